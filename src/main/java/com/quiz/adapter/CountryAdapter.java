/*
 * Lists country name strings, one per row, reusing the holder kept in each recycled view's tag.
 * getItem returns the name string.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

    private Context context;
    int layoutResId;
    private List<String> countries;

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public CountryAdapter(Context context, int layoutResId, List<String> countries) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.countries = countries;
    }

    public View getView(int position, View view, ViewGroup parent) {
        CountryViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new CountryViewHolder();
            holder.nameText = (TextViewFont)view.findViewById(R.id.country_option_name);
            view.setTag(holder);
        } else {
            holder = (CountryViewHolder) view.getTag();
        }

        // No try block surrounds this, so an out-of-range position throws to the caller.
        String country = countries.get(position);

        holder.nameText.setText(country);

        return view;
    }

    public int getCount() {
        // Counts the list as given, so the list must not be null.
        return countries.size();
    }

    public Object getItem(int position) {
        return countries.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }    
}
