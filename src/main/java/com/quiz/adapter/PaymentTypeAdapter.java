/*
 * Fills a spinner with payment types from parallel icon and label arrays. The labels are also
 * given to the ArrayAdapter, so its count equals their length. Both the closed view and the
 * drop-down rows come from getRowView.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quizclothing.R;

public class PaymentTypeAdapter extends ArrayAdapter<String> 
{
    private Context context;
    private String[] labels;
    /**
     * Drawable ids indexed like labels; this array must be at least as long as labels.
     */
    private int[] icons;

    public PaymentTypeAdapter(Context context, int textViewResourceId, int[] icons, String[] labels) 
    {
        super(context, textViewResourceId, labels);
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) 
    {
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	return getRowView(position, convertView, parent);        
    }
    
    public View getRowView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A fresh row is inflated on every call and convertView is not reused, so a hidden icon
        // never carries over to another row.
        View rowView = inflater.inflate(R.layout.payment_type_list_item, parent, false);
        ImageView icon = (ImageView) rowView.findViewById(R.id.image);
        
        // An icon of -1 means the row has no image
        if(icons[position] == -1)
        {
        	icon.setVisibility(View.GONE);	
        }
        else
        {
        	icon.setImageResource(icons[position]);
        }
        
        TextView itemLabelTextView = (TextView) rowView.findViewById(R.id.label);
        itemLabelTextView.setText(labels[position]);
        return rowView;
    }
}
