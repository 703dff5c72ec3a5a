/*
 * Shows one store's name, address, opening times, and call and directions buttons. onCreateView
 * reads StoreID, Distance and origin coordinates from the arguments. With a StoreID it asks
 * StoreLocator to load stores and waits for onText; otherwise it draws at once. showStoreDetails
 * reads the store from StoreLocator and fills phoneNumber and the destination coordinates, which
 * CallStoreListener and DirectionsClickListener use.
 */
package com.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;
import com.a.a.checkout.Store;
import com.a.a.checkout.StoreLocator;
import com.shop.api.listener.TextCallback;

public class StoreDetailsFragment extends Fragment implements TextCallback {

	private String storeId;
    private String distance;

	private ItemListener listener;

	/**
	 * True until this instance's first onCreateView, so the page view is tracked once even if the
	 * view is recreated.
	 */
	private boolean firstView = true;
    private View rootView;
    /**
     * Set in showStoreDetails and read by CallStoreListener.
     */
    String phoneNumber;

    //Directions Related
    String originLatitude;
    /**
     * Origin values come from the latitude and longitude arguments. When they are null,
     * DirectionsClickListener fills them from the device location, and the filled values persist.
     */
    String originLongitude;
    String destinationLatitude;
    String destinationLongitude;
    /**
     * Written by DirectionsClickListener on each click; it is null when no location is available.
     */
    LatLng currentLocation;

    /**
     * The activity captured in onCreateView, used for the telephony check here and in
     * CallStoreListener.
     */
    Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ItemListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        context = this.getActivity();

		listener.onItemReceived(ContentType.Empty);

		// Fetch store data
		storeId = getArguments().getString("StoreID");
        // Distance is shown as received in the directions label, followed by the miles string.
        distance = getArguments().getString("Distance");

        //For Directions
        originLatitude = getArguments().getString("latitude");
        originLongitude = getArguments().getString("longitude");

        // A rootView kept from an earlier creation is detached from its old parent before a new
        // one is inflated.
        if(rootView != null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }

        try{
            rootView = inflater.inflate(R.layout.fragment_store_details, container, false);
        }catch(InflateException e){

        }

        // With a StoreID, the view is filled only after onText reports success. Without one,
        // showStoreDetails runs at once with a null id.
        if(storeId!=null) {
            StoreLocator.getInstance().loadStores(this, storeId);
            MainActivity.getInstance().showLoader(R.string.loader_loading);
        }else{
            showStoreDetails();
        }

        if(firstView) {
			// The tracked path is /storelocator/ followed by the id, so a null id gives
			// /storelocator/null.
			AnalyticsTracker.getInstance().trackPageView("/storelocator/" + storeId);
			firstView = false;
		}

		return rootView;
	}

    private void showStoreDetails(){
        TextViewFont storeName = (TextViewFont)rootView.findViewById(R.id.store_name);
        TextViewFont storeAddress = (TextViewFont)rootView.findViewById(R.id.address_data);
        TextViewFont storeDays = (TextViewFont)rootView.findViewById(R.id.days_of_week);
        TextViewFont storeOpenTimes = (TextViewFont)rootView.findViewById(R.id.opening_data);
        Button callButton = (Button)rootView.findViewById(R.id.call_button);
        Button directionsButton = (Button)rootView.findViewById(R.id.directions_button);

        // findStore must return a store, because the getters below are read without a null check.
        Store store = StoreLocator.getInstance().findStore(storeId);

        String storeNameStr = store.getName();
        phoneNumber = store.getPhone();

        storeName.setText(storeNameStr);


        // The address block has four lines: the store_details_fascia string, the store name, the
        // first address line and the postcode.
        String storeAddressStr= getResources().getString(R.string.store_details_fascia) + " \n" +
                store.getName() + "\n" +
                store.getAddress1() + "\n" +
                store.getPostcode();
        storeAddress.setText(storeAddressStr);
        String daysOfWeek = getResources().getString(R.string.store_details_days_of_week);
        // One line per day, Monday to Sunday, set beside the days-of-week string.
        String openTimes =  store.getOpenMon() + "\n" +
                store.getOpenTues()+ "\n"  +
                store.getOpenWed()+ "\n"  +
                store.getOpenThurs()+ "\n"  +
                store.getOpenFri() + "\n" +
                store.getOpenSat() + "\n" +
                store.getOpenSun();

        storeDays.setText(daysOfWeek);
        storeOpenTimes.setText(openTimes);


        //If phone not exists its a tablet
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

            // The label is HTML: a bold call caption, a line break, then the number.
            String string = "<b>"+ getResources().getString(R.string.store_details_call_store)+"</b><br>" + phoneNumber;
            callButton.setText(Html.fromHtml(string));


            callButton.setOnClickListener(new CallStoreListener(this));
        }else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            callButton.setVisibility(View.INVISIBLE);
        }

        destinationLatitude = store.getLatitude();
        destinationLongitude = store.getLongitude();

        // For example, a Distance of 1.2 gives a bold directions caption over 1.2 followed by the
        // miles string.
        String string = "<b>"+getResources().getString(R.string.store_details_directions)+"</b><br>" +distance + " "+ getResources().getString(R.string.store_details_miles);
        directionsButton.setText(Html.fromHtml(string));
        directionsButton.setOnClickListener(new DirectionsClickListener(this));
    }


    /**
     * Looks up the maps package by name through the package manager; a NameNotFoundException means
     * it is not installed.
     */
    public boolean isMapsInstalled()
    {
        try
        {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

	/** Response to the store details request */
	@Override
	public void onText(boolean success, String response) {
        // Ignored once the fragment is detached.
        if(isAdded()) {

            // Hide loader
            MainActivity.getInstance().hideLoader();

            if (success) {
                showStoreDetails();
            } else {
                // On failure showStoreDetails is not called, so the buttons get no listeners.
                MainActivity.getInstance().showResourceAlert(R.string.dialog_loading_error_title, R.string.store_detail_error_message);
            }
        }
    }

}
