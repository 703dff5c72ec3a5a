package com.quiz.adapter;

import android.view.View;

import com.quiz.model.FilterValue;

/**
 * Clears its facet's selected flag, and the adapter's single selection if it was this facet, and
 * redraws. Clicking an unselected facet only redraws.
 */
class FacetDeleteClickListener implements View.OnClickListener {

    final FacetValueAdapter adapter;
    final FilterValue facet;

    FacetDeleteClickListener(FacetValueAdapter adapter, FilterValue facet) {
        this.adapter = adapter;
        this.facet = facet;
    }

    @Override
    public void onClick(View v) {
        if(facet.isSelected() == true) {
            facet.setSelected(false);
            if (facet.equals(adapter.selectedFacet)) {
                adapter.selectedFacet = null;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
