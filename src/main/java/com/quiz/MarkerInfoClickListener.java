/*
 * Opens the store details screen when a map marker's info window is tapped. The marker id is
 * turned into a store id through the finder's markerStoreIds, and that id finds the store in
 * StoreLocator. The store's id, the user's position and the computed distance then go into the new
 * fragment's arguments. A store that cannot be found is ignored.
 */
package com.quiz;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quiz.util.LocationHelper;
import com.quizclothing.R;
import com.a.a.checkout.Store;
import com.a.a.checkout.StoreLocator;

class MarkerInfoClickListener implements GoogleMap.OnInfoWindowClickListener {

	final StoreFinderFragment	storeFinder;

	MarkerInfoClickListener(StoreFinderFragment finder	) {
		storeFinder = finder;

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		String id = storeFinder.markerStoreIds.get(marker.getId());
		
		Store store = StoreLocator.getInstance().findStore(id);

		if (store != null) {
			
			// Writes the store's position into the finder's shared fields before the distance uses
			// them; Float.parseFloat throws if either string is not a number.
			storeFinder.storeLat = Float.parseFloat(store.getLatitude());
			storeFinder.storeLng = Float.parseFloat(store.getLongitude());
			
			StoreDetailsFragment fragment = new StoreDetailsFragment();
			
			Bundle arguments = new Bundle();
			arguments.putString("StoreID", store.getStoreId());

			arguments.putString("latitude", Float.toString(storeFinder.userLat));
			arguments.putString("longitude", Float.toString(storeFinder.userLng));
			
			float dist = LocationHelper.getInstance().distanceInMiles(
					storeFinder.userLat, storeFinder.userLng,
					storeFinder.storeLat, storeFinder.storeLng);
			
			// Distance is rounded to one decimal in the default locale, so 2.36 miles becomes
			// "2.4".
			arguments.putString("Distance", String.format("%.1f", dist));
			
			fragment.setArguments(arguments);
			
			FragmentTransaction transaction = storeFinder.fragmentManager
					.beginTransaction();
			transaction.replace(R.id.content_frame, fragment);
			// Kept on the back stack so Back returns to the map.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
	
}
