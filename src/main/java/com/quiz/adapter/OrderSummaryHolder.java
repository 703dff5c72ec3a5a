/*
 * Caches one order-summary row's image and text views for reuse.
 */
package com.quiz.adapter;

import android.widget.ImageView;

import com.quiz.util.font.TextViewFont;

class OrderSummaryHolder
{
	ImageView image;
	TextViewFont title;
	TextViewFont sizeLabel;
	TextViewFont size;
	TextViewFont subTotal;
	TextViewFont quantity;
}
