/*
 * Both search paths show the loader and call Basket.lookupStores with the static instance as the
 * AddressCallback. The location path first goes through NearMeClickListener and LocateStoresTask.
 * On success, onStoresLookedUp replaces the content frame with a StoreSelectionFragment holding
 * the stores array. Listeners and the location task reach back into the package-visible fields
 * that onCreateView sets.
 */
package com.quiz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.quiz.callback.ItemListener;
import com.quizclothing.R;
import com.a.a.checkout.Basket;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.RequestInfo;

import org.json.JSONObject;

/**
 * Finds stores by postcode or by current location; of all the callbacks, only onStoresLookedUp
 * acts, opening StoreSelectionFragment.
 */
public class StoreDeliveryFragment extends Fragment implements AddressCallback {

    /**
     * Set in onCreate to the most recently created fragment and never cleared here. Lookups and
     * listeners send results to it rather than to a particular instance.
     */
    static StoreDeliveryFragment instance;

    protected View rootView;
    protected EditText postcodeField;
    protected Button lookupButton;
    protected Button nearMeButton;
    FragmentActivity hostActivity;
    private FragmentManager fragmentManager;
    private ItemListener listener;

    /**
     * Field initialisers run at construction, before onCreateView, so these listeners exist when
     * bindViews attaches them.
     */
    View.OnClickListener lookupListener = new PostcodeLookupListener(this);
    View.OnClickListener nearMeListener = new NearMeClickListener(this);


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

        // Set only here; searchPostcode, NearMeClickListener, LocateStoresTask and
        // onStoresLookedUp need onCreateView to have run first.
        hostActivity = getActivity();
        // Kept for onStoresLookedUp, which commits the fragment swap through it.
        fragmentManager = hostActivity.getSupportFragmentManager();

        rootView = inflater.inflate(R.layout.fragment_store_delivery, container, false);
        // bindViews also hides any loader that is showing, once the views are wired.
        bindViews(rootView);

        listener.onItemReceived(ContentType.Empty);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, so callbacks can reach instance as soon as the fragment is
        // created.
        instance = this;
        setHasOptionsMenu(true);
    }

    private void bindViews(View rootView) {

        postcodeField = (EditText) rootView.findViewById(R.id.store_delivery_postcode);
        // The keyboard search action and the lookup button both end in searchPostcode.
        postcodeField.setOnEditorActionListener(new PostcodeEditorListener(this));

        lookupButton = (Button) rootView.findViewById(R.id.store_delivery_postcode_lookup);
        lookupButton.setOnClickListener(lookupListener);

        nearMeButton = (Button) rootView.findViewById(R.id.store_delivery_stores_near_me_button);
        nearMeButton.setOnClickListener(nearMeListener);

        MainActivity.getInstance().hideLoader();
    }

    /**
     * Any non-empty text is sent as typed, with no trimming or format check. Empty text hides the
     * loader again and shows the no-postcode alert. For example, AB1 is looked up, while an empty
     * field never gets past this method.
     */
    final void searchPostcode() {
        // Hide keyboard
        InputMethodManager inputManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(postcodeField.getWindowToken(), 0);

        // Show loader
        MainActivity.getInstance().showLoader(R.string.loader_loading);

        if (postcodeField.getText().toString().length() > 0) {
            // Passes the static instance as the callback, so onStoresLookedUp runs on the most
            // recently created fragment.
            Basket.getInstance().lookupStores(postcodeField.getText().toString(), instance);
        }
        else {
            MainActivity.getInstance().hideLoader();
            MainActivity.getInstance().showResourceAlert(R.string.dialog_store_delivery_no_postcode_entered_title, R.string.dialog_store_delivery_no_postcode_entered_message);
        }
    }

    final void findStoresNearMe() {
        // A new task is created on each call, because an AsyncTask can be executed only once.
        new LocateStoresTask(this).execute();
    }

    /**
     * This callback and the others apart from onStoresLookedUp only check isAdded and do nothing
     * more.
     */
    @Override
    public void onProductAdded(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }

    }

    @Override
    public void onBillingAddressSet(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }

    }

    @Override
    public void onBasketLoaded(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }
    }

    @Override
    public void onCustomerSet(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }

    }

    @Override
    public void onDeliveryMethodUpdated(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }

    }

    @Override
    public void onStoresLookedUp(boolean success, RequestInfo requestInfo, JSONObject response) {

        // Only a successful response while attached opens the store list; a failed one hides the
        // loader and alerts.
        if( isAdded() && success ) {
            try {
                StoreSelectionFragment storeSelectionFragment = new StoreSelectionFragment();
                // Expects a stores object that itself holds a stores array. Any other shape throws
                // into the catch, which only logs.
                storeSelectionFragment.setStores(response.getJSONObject("stores").getJSONArray("stores"));
                // addToBackStack lets the back button return to this search screen.
                fragmentManager.beginTransaction().replace(R.id.content_frame, storeSelectionFragment).addToBackStack(null).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if( isAdded() ) {
            MainActivity.getInstance().hideLoader();
            MainActivity.getInstance().showAlert("Error", "Unable to find stores.");
        }
    }

    @Override
    public void onQuantityUpdated(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }
    }

    @Override
    public void onStoreDeliverySet(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }
    }

    /**
     * As with the other callbacks besides onStoresLookedUp, only the isAdded check runs.
     */
    @Override
    public void onPromoCodeApplied(boolean success, RequestInfo requestInfo, JSONObject response) {

        if( isAdded() ) {

        }
    }
}
