/*
 * Reacts to a change in the facet value list's data by committing pending edits to the shared
 * FilterManager. Only when the filters are then changed does it show the loader and rerun the
 * product search with the current category, keywords and facet filters. The reply to that search
 * goes to the fragment's refineListener.
 */
package com.quiz;

import android.database.DataSetObserver;

import com.a.a.checkout.ProductSearch;
import com.quiz.model.FilterManager;
import com.quizclothing.R;

/**
 * Applies a value's change as soon as its row redraws. A change searches again with the new
 * filters, and refineListener then reloads the groups with the counts of that search.
 */
class FacetChangeObserver extends DataSetObserver {
    final FacetValuesFragment outer;

    FacetChangeObserver(FacetValuesFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onChanged() {
        FilterManager.getInstance().applyChanges();
        // isChanged is read only after applyChanges; with no change, no loader is shown and no
        // request is sent.
        if (FilterManager.getInstance().isChanged()) {
            MainActivity.getInstance().showLoader(R.string.loader_loading);
            ProductSearch.getInstance().search(outer.refineListener,
                    ProductSearch.getInstance().getCategory(),
                    ProductSearch.getInstance().getKeywords(),
                    ProductSearch.getInstance().getFacetFilters());
        }
    }
}
