/*
 * Lists the values of one active filter group and lets the user select one or many of them,
 * depending on the exclusive argument. The group is taken from FilterManager by the index argument
 * on every view creation. Taps go through FacetValueClickListener, which writes selections into
 * the shared FilterValue objects and applies the changes. Any options item deselects every value
 * of the group.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quiz.adapter.FacetValueAdapter;
import com.quiz.callback.ItemListener;
import com.quiz.model.FilterGroup;
import com.quiz.model.FilterManager;
import com.quiz.model.FilterValue;
import com.quizclothing.R;
import com.shop.api.listener.MessageCallback;

import java.util.List;

public class FacetValuesFragment extends Fragment {
	private ItemListener listener;
	MessageCallback refineListener;
	List<FilterValue> facetValues;
	FacetValueAdapter adapter;
	/**
	 * Position of the group among FilterManager's active filters, read from the arguments.
	 */
	private int index = 0;
	boolean exclusive = false;
	private boolean refreshOnPause;
	
	private FilterGroup facet;
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ItemListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_facet_values, container, false);
		ListView listView = (ListView) view.findViewById(R.id.facet_value_list);
		// The arguments must hold both the exclusive and index keys; a missing one fails on
		// unboxing.
		exclusive = (Boolean) getArguments().get("exclusive");
		if (exclusive) {
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		
		refineListener = new RefineCallback(this); 
		
		index = (Integer) getArguments().get("index");
		
		facet = FilterManager.getInstance().getActiveFilter(index);
		facetValues = facet.getValues();

		adapter = new FacetValueAdapter(this.getActivity(), R.layout.facet_value_list_item, facetValues, exclusive);
		
		listView.setOnItemClickListener(new FacetValueClickListener(this));
		// Registered on the adapter, so every notifyDataSetChanged, from a tap or from clearing,
		// reaches FacetChangeObserver.
		adapter.registerDataSetObserver(new FacetChangeObserver(this));
		
		FilterManager.getInstance().applyChanges();
		
		listView.setAdapter(adapter);
		
		listener.onItemReceived(ContentType.FacetValues);
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (refreshOnPause) {
			FilterManager.getInstance().resetActiveFilters();
		}
	}
	
	/**
	 * Any options item clears every value of this facet, and the redraw applies it, before the
	 * default handling runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FilterManager.getInstance().deselectAll(facet);
		adapter.notifyDataSetChanged();
		return super.onOptionsItemSelected(item);
	}
}
