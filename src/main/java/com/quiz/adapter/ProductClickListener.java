/*
 * Forwards a tap on a product row's image to the adapter's selection listener, passing the row
 * position fixed at creation.
 */
package com.quiz.adapter;

import android.view.View;

class ProductClickListener implements View.OnClickListener
{
	final ProductListAdapter adapter;
	final int position;
    
    ProductClickListener(ProductListAdapter adapter, int position)
    {
    	this.adapter = adapter;
    	this.position = position;
    }
    
    @Override
    public void onClick(View v) 
    {	
    	this.adapter.listener.onIndexSelected(position);
    }
}
