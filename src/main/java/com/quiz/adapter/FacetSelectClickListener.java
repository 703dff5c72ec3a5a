/*
 * Marks its facet selected when the row is tapped, then redraws the adapter. In single-select mode
 * it also clears the previous selection.
 */
package com.quiz.adapter;

import android.view.View;

import com.quiz.model.FilterValue;

class FacetSelectClickListener implements View.OnClickListener {

    final FacetValueAdapter adapter;
    final FilterValue facet;

    FacetSelectClickListener(FacetValueAdapter adapter, FilterValue facet) {
        this.adapter = adapter;
        this.facet = facet;
    }

    @Override
    public void onClick(View v) {
        if(adapter.singleSelect == true) {
            // Acts only for a facet not yet selected. With A selected, tapping B selects B, clears
            // A and records B. Tapping B again changes nothing.
            if (facet.isSelected() == false && !facet.equals(adapter.selectedFacet)) {
                facet.setSelected(true);
                if(adapter.selectedFacet != null) {
                    adapter.selectedFacet.setSelected(false);
                }
                adapter.selectedFacet = facet;
            }
        } else {
            if (facet.isSelected() == false) {
                facet.setSelected(true);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
