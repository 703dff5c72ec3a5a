/*
 * Shows filter values as rows of display name and count, tinting the selected ones and showing a
 * delete button on them. Each bind attaches a select listener to the row and a delete listener to
 * its button, both bound to that row's FilterValue. The listeners change the value's flag and the
 * shared selectedFacet, then call notifyDataSetChanged so the rows redraw.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.quiz.model.FilterValue;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.List;

public class FacetValueAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResId;
    private List<FilterValue> facets = null;
    /**
     * Read by FacetSelectClickListener. When true, selecting one value clears the one held in
     * selectedFacet.
     */
    boolean singleSelect;

    public FilterValue selectedFacet = null;

    @Override
    public Object getItem(int position) {
        return getFacet(position);
    }

    public FacetValueAdapter(Context context, int layoutResId, List<FilterValue> facets, boolean singleSelect) {
        // The parent ArrayAdapter gets no list. getCount and getItem are overridden to read facets
        // instead.
        super(context, layoutResId);
        this.layoutResId = layoutResId;
        this.context = context;
        this.facets = facets;
        this.singleSelect = singleSelect;
    }

    public View getView(int position, View view, ViewGroup parent) {
        FacetViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new FacetViewHolder();
            holder.valueText = (TextViewFont)view.findViewById(R.id.facet_value_list_item_text);
            holder.deleteButton = (Button)view.findViewById(R.id.selected_facet_list_item_delete_button);
            view.setTag(holder);
        } else {
            holder = (FacetViewHolder) view.getTag();
        }

        FilterValue facet = getFacet(position);

        // For example, a value Red with count 12 shows as "Red (12)".
        holder.valueText.setText(facet.getDisplayName() + " (" + facet.getCount() + ")");
        // New listeners are attached on each bind, since a recycled row must act on its new facet.
        view.setOnClickListener(new FacetSelectClickListener(this, facet));

        holder.deleteButton.setOnClickListener(new FacetDeleteClickListener(this, facet));

        if(facet.isSelected()) {
            view.setBackgroundResource(R.color.selected_facet_list_item_background_colour);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.color.selected_facet_list_item_text_colour);
            // INVISIBLE rather than GONE keeps the button's space, so the text does not shift when
            // the selection changes.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public int getCount() {
        return facets.size();
    }

    public FilterValue getFacet(int position) {
        return facets.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
