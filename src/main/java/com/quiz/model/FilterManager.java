/*
 * Keeps two parallel static lists of FilterGroup built from the current ProductSearch facets:
 * defaultFilters holds the selection last applied, activeFilters is the copy the user edits.
 * applyChanges compares them position by position and pushes each difference to ProductSearch as a
 * facet filter. getInstance loads both lists on its first call; reset drops the instance and
 * clears the search facets, so the next getInstance reloads.
 */
package com.quiz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.a.a.checkout.FacetFilter;
import com.a.a.checkout.ProductSearch;
import com.quiz.analytics.AnalyticsTracker;

/**
 * Manages the filters across the app
 *
 */
public class FilterManager {
	private static FilterManager instance = null;
	private static List<FilterGroup> defaultFilters;
	private static List<FilterGroup> activeFilters;
	/**
	 * Set to true by applyChanges only when at least one value's selection flipped; callers can
	 * also set it directly.
	 */
	private boolean changed = false;
	
	protected FilterManager() {}

	public static FilterManager getInstance() {
		if(instance == null) {
			instance = new FilterManager();
			init();
		}
		return instance;
	}
	
	public static void init() {
		defaultFilters = new ArrayList<FilterGroup>();
		activeFilters = new ArrayList<FilterGroup>();
		loadFilters();
	}
	
	public void reset() {
		instance = null;
		ProductSearch.getInstance().clearFacetFilters();
	}
	
	/**
	 * Each list gets its own FilterGroup objects parsed from the same facet JSON, so selecting a
	 * value in activeFilters leaves defaultFilters untouched; with no facets both lists end empty.
	 */
	public static void loadFilters() {
		defaultFilters.clear();
		activeFilters.clear();
		
		// check for current search
		JSONArray facets = ProductSearch.getInstance().getFacets();
		if (facets != null) {
			for (int i=0; i<facets.length(); i++) {
				try {
					JSONObject facetJSON = facets.getJSONObject(i);
					FilterGroup filterGroup = new FilterGroup(facetJSON);
					defaultFilters.add(filterGroup);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// make copy of the defaults to active filters
		if (facets != null) {
			for (int i=0; i<facets.length(); i++) {
				try {
					JSONObject facetJSON = facets.getJSONObject(i);
					FilterGroup filterGroup = new FilterGroup(facetJSON);
					activeFilters.add(filterGroup);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	public FilterGroup getActiveFilter(int position) {
		return activeFilters.get(position);
	}
	
	public List<FilterGroup> getActiveFilters() {
		return activeFilters;
	}
	
	/**
	 * Discards unapplied edits; clone reparses the group's original JSON, so selected flags come
	 * from that JSON, not from earlier setSelected calls.
	 */
	public void resetActiveFilters() {
		activeFilters = new ArrayList<FilterGroup>();
		for(FilterGroup filter : defaultFilters) {
			activeFilters.add((FilterGroup)filter.clone());
		}
	}
	
	public void deselectAll(FilterGroup filter) {
		for(FilterValue value : filter.getValues()) {
			value.setSelected(false);
		}
	}
	
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	public boolean isChanged() {
		return changed;
	}
	
	public void applyChanges() {
		changed = false;
		// Groups and values are paired by index, which depends on both lists coming from the same
		// facet array in the same order.
		for(int i=0; i<defaultFilters.size(); i++) {
			FilterGroup defaultFilter = defaultFilters.get(i);
			FilterGroup activeFilter = activeFilters.get(i);
			List<FilterValue> defaultValues = defaultFilter.getValues();
			List<FilterValue> activeValues = activeFilter.getValues();
			
			for(int j=0; j<defaultValues.size(); j++) {
				FilterValue defaultValue = defaultValues.get(j);
				FilterValue activeValue = activeValues.get(j);
				
				// Example: a value unselected in defaults but selected in active is marked
				// applied; an exclusive group replaces its filter via setFacetFilter, otherwise
				// the filter is added and a page view named FILTER plus group and value names is
				// tracked.
				if(activeValue.isSelected() && !defaultValue.isSelected()) {
					defaultValue.setSelected(true);
					changed = true;
					
					System.out.println("ADDING THIS FILTER TO MESH : "+defaultValue.getValue());
					FacetFilter filter = new FacetFilter(null, defaultFilter.getKey(), defaultValue.getDisplayName(), defaultValue.getValue());
					if(defaultFilter.isExclusive())
						ProductSearch.getInstance().setFacetFilter(filter);
					else {
						ProductSearch.getInstance().addFacetFilter(filter);

						// track the filter value selection ...
						String trackingName = "FILTER"+defaultFilter.getDisplayName()+":"+defaultValue.getDisplayName();
						AnalyticsTracker.getInstance().trackPageView(trackingName);
					}
					
				} else if(!activeValue.isSelected() && defaultValue.isSelected()) {
					defaultValue.setSelected(false);
					changed = true;
					
					FacetFilter filter = new FacetFilter(defaultFilter.getDisplayName(), defaultFilter.getKey(), defaultValue.getDisplayName(), defaultValue.getValue());
					if(defaultFilter.isExclusive())
						ProductSearch.getInstance().removeFacet(filter);
					else
						ProductSearch.getInstance().removeFacetValue(filter);
				}
			}
		}
	}
}
