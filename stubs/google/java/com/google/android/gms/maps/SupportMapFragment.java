/*
 * Stand-in for Google Play services' map fragment, a support Fragment: getMap() gives its
 * GoogleMap. No map is drawn; the fragment's view is a scrolling list of the info windows of the
 * map's markers, and a tap on one calls the map's info window click listener.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public GoogleMap getMap() {
		// Never null here, even before the view is made; the library's getMap returns null until
		// the map is ready.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView view = new ScrollView(getActivity());
		LinearLayout infoWindows = new LinearLayout(getActivity());
		infoWindows.setOrientation(LinearLayout.VERTICAL);
		view.addView(infoWindows);
		getMap().show(infoWindows);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getMap().hide();
	}
}
