/*
 * Shows the basket's products as order-summary rows, each with an image, name, size, unit price
 * and quantity. The row count is fixed when the adapter is built. Each row's data is read by
 * position from the Basket singleton on every getView call, so the count and the basket contents
 * must agree. refresh asks the list to redraw, which re-reads the basket for each visible row.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.checkout.Basket;
import com.quiz.MainActivity;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import org.json.JSONObject;

public class OrderSummaryAdapter extends BaseAdapter
{
    private Context context;
    private int layoutResId;
    /**
     * Number of rows reported to the list; it is set only in the constructor.
     */
    private int count; 
	
	 public OrderSummaryAdapter(Context context, int layoutResId, int count)
	 {
		 this.context = context;
		 this.layoutResId = layoutResId; 		 
		 this.count = count;
	 }
	 
	 public void refresh()
	 {
		 this.notifyDataSetChanged();
	 }
	 

	 @Override
	public View getView(int position, View row, ViewGroup parent) 
	{
		 View view = row;
		 OrderSummaryHolder holder = null;
		
		 if(view == null)
	     {
			 // The context must be an Activity for this cast to succeed.
			 LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			 view = inflater.inflate(layoutResId, parent, false);
	            
			 holder = new OrderSummaryHolder();
			 holder.image = (ImageView)view.findViewById(R.id.order_summary_list_item_image);
			 holder.title = (TextViewFont)view.findViewById(R.id.order_list_item_product_title);
			 
			 holder.sizeLabel = (TextViewFont)view.findViewById(R.id.order_summary_list_item_size_label);
			 holder.size = (TextViewFont)view.findViewById(R.id.order_summary_list_item_size);
			 
			 holder.subTotal = (TextViewFont)view.findViewById(R.id.order_summary_list_item_sub_total);
			 holder.quantity = (TextViewFont)view.findViewById(R.id.order_summary_list_item_quantity);
	            
	          view.setTag(holder); 
	    }
	    else
	    {
	          holder = (OrderSummaryHolder)view.getTag();
	    }
        
		// Any failure, such as a missing JSON key, is printed and the row is still returned;
		// fields after the failing one are not set on this call.
		try
		{
			Basket basket = Basket.getInstance();
			JSONObject productObject = basket.getProductAt(position);  
			
			MainActivity.getInstance().imageLoader.loadImage(productObject.getString("image"), holder.image); 
			
			holder.title.setText(productObject.getString("name"));

			holder.sizeLabel.setText("Size: ");
			JSONObject optionValues = productObject.getJSONObject("optionValues");
			// Reads the Size entry of the product's option values; a product without it stops the
			// fill here through the catch.
			holder.size.setText(optionValues.getString("Size"));
			
			JSONObject unitPriceObject = productObject.getJSONObject("unitPrice");
			// The unit price amount string is shown after a pound sign, so an amount of "12.00"
			// reads £12.00.
			holder.subTotal.setText("\u00A3" + unitPriceObject.getString("amount"));
			
			holder.quantity.setText(String.valueOf(productObject.getInt("totalQuantity")));
	    }
		catch(Exception e)
		{
			e.printStackTrace();
		}
	        
	    return view;
	}

	@Override
	public int getCount() 
	{
		return count;
	}
	
	@Override
    public Object getItem(int position)
    {
         
        // No item object or id is offered; rows are addressed only by their position in the
        // basket.
        return null;
    }
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
}
