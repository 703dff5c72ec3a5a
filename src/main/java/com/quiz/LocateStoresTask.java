/*
 * Gets the device's best location off the main thread and turns it into a coordinate string. Back
 * on the main thread it either starts a store lookup with that string or hides the loader and
 * alerts. The lookup result goes to StoreDeliveryFragment.instance, whose onStoresLookedUp handles
 * it.
 */
package com.quiz;

import android.location.Location;
import android.os.AsyncTask;

import com.quiz.util.CoordinateFormatter;
import com.quiz.util.LocationHelper;
import com.a.a.checkout.Basket;

public class LocateStoresTask extends AsyncTask<Void, Void, String> {

    private final StoreDeliveryFragment outer;

    public LocateStoresTask(StoreDeliveryFragment outer) {
        this.outer = outer;
    }

    @Override
    protected String doInBackground(Void... params) {
        return locateStores(params);
    }

    @Override
    protected void onPostExecute(String coordinates) {
        onStoresLocated(coordinates);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        onLocating(values);
    }

    /**
     * Runs on the background thread and reads outer.hostActivity, so the fragment's onCreateView
     * must already have run.
     */
    protected String locateStores(Void... params) {
        /*

        This should get current location as lat and long.

         */

        Location location;
        location = LocationHelper.getInstance().getBestLocation(outer.hostActivity);

        // No location available: reported as an error in onStoresLocated
        if (location == null) {
            return null;
        }

        // The string returned here goes unchanged to Basket.lookupStores, the same call that a
        // typed postcode goes to.
        return CoordinateFormatter.format(location.getLatitude(), location.getLongitude(), 3);
    }

    protected void onLocating(Void... params) {
    }

    protected void onStoresLocated(String coordinates) {
        if( coordinates != null ) {
            // Uses the static instance rather than outer, so the most recently created fragment
            // receives the result.
            Basket.getInstance().lookupStores(coordinates, StoreDeliveryFragment.instance);
        }
        else {
            MainActivity.getInstance().hideLoader();
            MainActivity.getInstance().showAlert("Error", "Unable to find stores.");
        }
    }
}
