/*
 * Renders product summaries as rows with a thumbnail, name, price and optional star rating. Views
 * are cached in a holder on the row tag. Each call rebinds the image click to a
 * ProductClickListener, which reports the position to the shared selection listener. The thumbnail
 * size is chosen by screen density, and the image is loaded through the main activity's image
 * loader. Discounted products show the old price struck through before the new one.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.a.a.checkout.ProductSummary;
import com.quiz.MainActivity;
import com.quiz.callback.SelectionListener;
import com.quiz.util.ImageUrls;
import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.RecyclingImageView;
import com.quizclothing.R;

import java.util.List;

public class ProductListAdapter extends BaseAdapter
{
	/**
	 * Package-private so ProductClickListener can call it with a row's position.
	 */
	SelectionListener listener;
	int layoutResId;
	private Context context;
	/**
	 * Must be non-null, because getCount and getView read it directly.
	 */
	private List<ProductSummary> products = null;
	
	public ProductListAdapter(Context context, int layoutResId, List<ProductSummary> products, SelectionListener listener)
	{
		this.context = context;
		this.layoutResId = layoutResId;
		this.products = products;
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) 
	{
		View view = row;
		ProductReviewViewHolder holder = null;    
        
        if(view == null)
        {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            
            holder = new ProductReviewViewHolder();
            holder.image = (RecyclingImageView)view.findViewById(R.id.product_list_item_image);
            
            holder.titleText = (TextViewFont)view.findViewById(R.id.product_list_item_name);
            holder.subtitleText = (TextViewFont)view.findViewById(R.id.product_list_item_price);
            holder.ratingBar = (RatingBar)view.findViewById(R.id.product_list_rating);
            
            view.setTag(holder);
        }
        else
        {
            holder = (ProductReviewViewHolder)view.getTag();
        }
        
        // Rebound on every call so a recycled row reports its current position
        holder.image.setOnClickListener(new ProductClickListener(this, position));
        
        ProductSummary product = products.get(position);
        
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ImageUrls imageUrls = new ImageUrls(product.getThumbnailImage());
        String imageUrl;
        
        // Screens up to high density (240 dpi) get the small thumbnail and denser screens get the
        // medium one; a 320 dpi screen, for example, takes the medium URL.
        if(metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
        {
        	imageUrl = imageUrls.getSmallUrl();
        }
        else
        {
        	imageUrl = imageUrls.getMediumUrl();
        }
        
		MainActivity mainActivity = MainActivity.getInstance();
		mainActivity.imageLoader.loadImage(imageUrl, holder.image);
						        
        holder.titleText.setText(product.getName());

        if(product.isDiscounted())
    	{
    		SpannableString spannable = new SpannableString(context.getResources().getString(R.string.product_detail_currency_unit) + product.getPreviousPrice() + " " + context.getResources().getString(R.string.product_detail_currency_unit) + product.getPrice()); 
        	
    		// Strikes through only the currency unit plus the old price. With a one-character unit
    		// and an old price of "20.00", the first six characters are struck, and the space and
    		// the new price are not.
    		spannable.setSpan(new StrikethroughSpan(), 0, context.getResources().getString(R.string.product_detail_currency_unit).length() + product.getPreviousPrice().length(), 0);
    		holder.subtitleText.setMovementMethod(LinkMovementMethod.getInstance());
    		holder.subtitleText.setText(spannable, TextView.BufferType.SPANNABLE);
    	}
    	else
    	{
    		// Non-discounted prices are wrapped in a black font tag and parsed as HTML.
    		String priceText = "<font color='#000000'>" + context.getResources().getString(R.string.product_detail_currency_unit) + product.getPrice() + "</font>";
        	holder.subtitleText.setText(Html.fromHtml(priceText));
    	}
        
        if(product.hasRating())
        {
        	holder.ratingBar.setRating(product.getRoundedRating());
        	holder.ratingBar.setVisibility(View.VISIBLE);
        }
        else
        {
        	// INVISIBLE rather than GONE keeps the bar's space, so rows with and without ratings
        	// lay out alike.
        	holder.ratingBar.setVisibility(View.INVISIBLE);
        }
        
        return view;
	}

	@Override
	public int getCount() 
	{
		return products.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Items and ids are not exposed; selection goes through the click listener's position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
}
