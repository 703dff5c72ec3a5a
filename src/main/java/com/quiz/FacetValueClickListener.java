/*
 * Handles taps on a facet value. In exclusive mode the tapped value takes the adapter's single
 * selection from the previous one, while in multiple mode it toggles. The filter changes are
 * applied after every tap.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

import com.quiz.model.FilterManager;
import com.quiz.model.FilterValue;

class FacetValueClickListener implements AdapterView.OnItemClickListener {
    final FacetValuesFragment outer;
    FacetValueClickListener(FacetValuesFragment fragment) {
        super();

        outer = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterValue selectedFacet = outer.facetValues.get(position);
        if (outer.exclusive) {
	        // Tapping the value that is already selected in exclusive mode changes nothing and
	        // skips the redraw, but the changes are still applied.
	        if (!selectedFacet.equals(outer.adapter.selectedFacet)) {
	        	selectedFacet.setSelected(true);
	        	if (outer.adapter.selectedFacet != null) {
	        		outer.adapter.selectedFacet.setSelected(false);
	        	}
	        	outer.adapter.selectedFacet = selectedFacet;
		        outer.adapter.notifyDataSetChanged();
	        }
        } else {
        	if (selectedFacet.isSelected()) {
        		selectedFacet.setSelected(false);
        	} else {
        		selectedFacet.setSelected(true);
        	}
        	outer.adapter.notifyDataSetChanged();
        }
        FilterManager.getInstance().applyChanges();
    }
}
