/*
 * Shows stores on a Google map, one marker per store, centred on the user when a location is
 * known. Stores come from the shared StoreLocator. If it has none yet, onCreate starts a load with
 * this fragment as callback and onText draws the markers when it arrives; otherwise onResume draws
 * them. updateMap needs both the map, created in onResume, and the store list, so it runs from
 * whichever of the two finds both ready. The user and store coordinates are kept in package fields
 * that MarkerInfoClickListener reads.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.util.LocationHelper;
import com.quizclothing.R;
import com.a.a.checkout.Store;
import com.a.a.checkout.StoreLocator;
import com.shop.api.listener.TextCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFinderFragment extends SupportMapFragment implements
		TextCallback {
	private GoogleMap map;
	private List<Store> stores;
	private LatLng userLatLng;
	/**
	 * User position as floats. updateMap sets it when a location is known, and
	 * MarkerInfoClickListener passes it on to the details screen.
	 */
	float userLat;
	float userLng;
	/**
	 * Position of the last store whose info window was tapped, written by MarkerInfoClickListener.
	 */
	float storeLat;
	float storeLng;

	/**
	 * The activity's support fragment manager, captured in onCreate for MarkerInfoClickListener's
	 * transactions.
	 */
	FragmentManager fragmentManager;

	/**
	 * Links the value from each marker's getId() to its store id, so MarkerInfoClickListener can find
	 * the store again.
	 */
	Map<String, String> markerStoreIds;

	private String distanceText = new String();
	private String snippetText = null;
	private ItemListener activityListener;

	/**
	 * Makes the page view count once per fragment instance, not on every resume.
	 */
	private boolean firstResume = true;

	public StoreFinderFragment() {
		// empty constructor required for fragment subclasses
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement ItemListener; any other activity fails here at attach time
			// with a clearer message.
			activityListener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Try and get the user's location
		userLatLng = LocationHelper.getInstance()
				.getLatLng(getActivity());
		
		fragmentManager = getActivity().getSupportFragmentManager();

		markerStoreIds = new HashMap<String, String>();
		
		// A null list means the stores were never loaded. The loader shown here is hidden again in
		// onText.
		if (StoreLocator.getInstance().getStores() == null) {
			StoreLocator.getInstance().loadAllStores(this);
			
			MainActivity.getInstance().showLoader(R.string.loader_loading);
		}
		else {
			stores = StoreLocator.getInstance().getStores();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		activityListener.onItemReceived(ContentType.Empty);
		
		if (firstResume) {
			AnalyticsTracker.getInstance().trackPageView("/storelocator");
			
			firstResume = false;
		}
		
		// The map is set up only once. If Play Services is missing, an alert is shown and the
		// method returns with no map, so the check repeats on the next resume.
		if (map == null) {
			if(GooglePlayServicesUtil
	    			.isGooglePlayServicesAvailable(this.getActivity()) != ConnectionResult.SUCCESS) {
				
				 MainActivity.getInstance().showAlert("Sorry!", "Play Store must be installed to use our Store Finder.");
				 
				 return;
			} 
			
			initMap();
		}

		// Checked again because this part also runs on later resumes, when the map already exists.
		if (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this.getActivity()) == ConnectionResult.SUCCESS) {
			if (stores != null) {
				updateMap();
			}
		}
		else {
			 MainActivity.getInstance().showAlert("Sorry!", "Play Store must be installed to use our Store Finder.");
		}
	}

	@Override
	public void onDestroyView() {
	   super.onDestroyView();
	   
	   // Looks up any fragment with the map id and removes it in a new transaction on the
	   // activity's manager.
	   Fragment fragment = (getFragmentManager().findFragmentById(R.id.map));

	   if (fragment != null) {
		   FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		   ft.remove(fragment);
		   ft.commit();
	   }
	}
	
	/**
	 * Callback for StoreLocator.loadAllStores. The response text is unused; on success the list is
	 * read back from StoreLocator.
	 */
	@Override
	public void onText(boolean success, String response) {

		// Only update if the fragment is still attached

		if (isAdded()) {

			MainActivity activity = MainActivity.getInstance();
			activity.hideLoader();
			
			if (success) {
				stores = StoreLocator.getInstance().getStores();
				
				// The map is null if onResume has not run yet or Play Services was missing; the
				// next onResume draws the markers in that case.
				if (stores != null && map != null) {
					updateMap();
				}
			}
			else {
				activity.showResourceAlert(R.string.dialog_loading_error_title,
						R.string.store_finder_error_message);
			}

		}
	}

	/**
	 * Called from onResume only after the Play Services check passes. The adapter gives every
	 * marker's info window the custom layout.
	 */
	private void initMap() {
		map = getMap();
		map.setMyLocationEnabled(true);
		
		map.setInfoWindowAdapter(new StoreInfoWindowAdapter(this));
	}

	/**
	 * Adds the markers, then places the camera. With a user position it sits on the user at zoom
	 * 10; without one it sits on a fixed centre at zoom 3 and animates to 5. The info window click
	 * listener is attached on both paths.
	 */
	private void updateMap() {
		if (userLatLng != null) {
			// Copied to floats for MarkerInfoClickListener's distance call.
			userLat = (float)userLatLng.latitude;
			userLng = (float)userLatLng.longitude;
			
			addStoreMarkers(userLatLng);

			// Center the camera on the user with a zoom of 10
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					userLatLng.latitude, userLatLng.longitude), 10.0F));
			// Zoom, animating the camera.
			map.animateCamera(CameraUpdateFactory.zoomTo(10.0F), 1000, null);
		} else {
			LatLng defaultCentre = new LatLng(53.88330, -2.16670);
			addStoreMarkers(defaultCentre);

			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(53.88330,
					-2.16670), 3.0F));
			map.animateCamera(CameraUpdateFactory.zoomTo(5.0F), 1000, null);
		}
		
		map.setOnInfoWindowClickListener(new MarkerInfoClickListener(this));
	}

	/**
	 * Skips stores with a null latitude or longitude. With a centre, the snippet is the postcode,
	 * a new line, and the distance with the miles text, so 1.25 miles gives "1.3" followed by that
	 * text. With no centre, the snippet is address3, the postcode and the unknown-distance text.
	 * Called with the default centre, distances are measured from that centre.
	 */
	private void addStoreMarkers(LatLng userLatLng) {
		for (int i = 0; i < stores.size(); i++) {
			Store store = stores.get(i);

			if (store.getLatitude() == null || store.getLongitude() == null) {
				continue;
			}

			float latitude = Float.parseFloat(store.getLatitude());
			float longitude = Float.parseFloat(store.getLongitude());

			if (userLatLng != null) {
				float dist = (float) LocationHelper.getInstance().distanceInMiles(
						(float) userLatLng.latitude, (float) userLatLng.longitude,
						latitude, longitude);
				// Saves the distance on the store object itself.
				store.setDistance(dist);
				distanceText = String.format("%.1f", dist);
				snippetText = store.getPostcode()
						+ "\n"
						+ distanceText
						+ " "
						+ getResources().getText(R.string.store_finder_miles);
			} else {
				snippetText = store.getAddress3() + " " + store.getPostcode()
						+ "\n" + getResources().getText(R.string.store_finder_unknown_distance);
			}

			// Ignore stores placed at 0,0
			if (latitude != (float) 0 && longitude != (float) 0) {

				// Both coordinates must be non-zero, so a store with either one at exactly 0 gets
				// no marker.
				Marker marker = map.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.anchor(0.5f, 0.2f)
						.title(store.getName()).snippet(snippetText));

				// Only markers that were actually added get an entry.
				markerStoreIds.put(marker.getId(), store.getStoreId());
			}
		}
	}
}
