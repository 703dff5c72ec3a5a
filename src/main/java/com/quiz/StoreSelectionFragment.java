/*
 * Lists the click-and-collect stores given as JSON through setStores and moves checkout on once
 * one is picked. setStores must be called before the view is created, because onCreateView parses
 * storesJson into the list's StoreItems. A tap goes through StoreItemClickListener to Basket.
 * onStoreDeliverySet then reloads the basket, and onBasketLoaded continues to sign-up or the order
 * summary. The loader stays up across these calls and is hidden on errors.
 */
package com.quiz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.model.StoreItem;
import com.quiz.adapter.DeliveryOptionAdapter;
import com.quizclothing.R;
import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreSelectionFragment extends Fragment implements AddressCallback {

	protected View rootView;
	
	protected TextView headingView;

	protected ListView listView;
	
	private ItemListener listener;
	private List<StoreItem> stores;
	private JSONArray storesJson;

	private DeliveryOptionAdapter storeAdapter;
	private FragmentActivity activity; 
	private FragmentManager fragmentManager;
	
	/**
	 * Built when the field is initialised and holds this fragment, but it sends the Basket
	 * callback to the static instance.
	 */
	AdapterView.OnItemClickListener itemClickListener = new StoreItemClickListener(this);
	
	/**
	 * Limits screen tracking to the first view creation of this instance.
	 */
	private boolean firstShow = true;
	/**
	 * Set in onCreate to the newest fragment; StoreItemClickListener uses it as the Basket
	 * callback.
	 */
	static StoreSelectionFragment instance;
	
	public StoreSelectionFragment() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host must implement ItemListener; any other activity fails here at attach time.
			listener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		activity = this.getActivity();
		// Captured here for onBasketLoaded, which runs it only after checking isAdded.
		fragmentManager = activity.getSupportFragmentManager();

		rootView = inflater.inflate(R.layout.fragment_store_selection, container, false);
        
        initViews(rootView);

        listener.onItemReceived(ContentType.Empty);
        
        if (firstShow) {
			AnalyticsTracker.getInstance().trackScreen("select-store");
			
			firstShow = false;
		}
        
        return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		setHasOptionsMenu(true);
	}
	
	private void initViews(View rootView) {
		headingView = (TextView) rootView.findViewById(R.id.store_selection_heading_store_selection);

		listView = (ListView) rootView.findViewById(R.id.store_selection_list);
		listView.setCacheColorHint(Color.TRANSPARENT); // Remove flashing on scroll
		
		// A new list each time the view is built, so coming back from the back stack does not add
		// the stores twice.
		stores = new ArrayList<StoreItem>();
		
		populateStores();
		
		storeAdapter = new DeliveryOptionAdapter(getActivity(),
				R.layout.store_selection_list_item, stores);

		listView.setAdapter(storeAdapter);
		listView.setOnItemClickListener(itemClickListener);
		
		// Hides any showing loader once the list is filled.
		MainActivity.getInstance().hideLoader();
	}
	
	/**
	 * Only stores the array. It is read when the view is next created, so a call after that leaves
	 * the shown list unchanged.
	 */
	public void setStores(JSONArray stores) {
		this.storesJson = stores;
	}
	
	/**
	 * Reads storeID and name from each object, so {"storeID":"12","name":"Example"} becomes
	 * StoreItem("12", "Example", false). Any exception, including a missing key or storesJson
	 * never being set, is printed and stops parsing; entries added so far are kept.
	 */
	private void populateStores() {
		try {
			for (int i = 0; i < storesJson.length(); i++) {
				JSONObject store = storesJson.getJSONObject(i);
				String id = store.getString("storeID");
				String name = store.getString("name");
				
				stores.add(new StoreItem(id, name, false));
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A failed load shows its error. Otherwise goes to sign-up when logged out, otherwise to the
	 * order summary. Both keep this screen on the back stack. The summary shows the cart's
	 * customer and addresses, so a logged-in customer is first loaded and put on the cart, as the
	 * basket's returning customer button does; the basket screen's onCustomerSet then opens the
	 * summary.
	 */
	@Override
	public void onBasketLoaded(boolean success, RequestInfo request,
			JSONObject response) {

		if (isAdded()) {
			
			if (!success) {
				MainActivity.getInstance().hideLoader();
				// The error text is the request's own message.
				MainActivity.getInstance().showAlert("Error", request.getMessage());
			}
			// Continue to sign-up or to the order summary
			else if (!QuizApplication.getInstance().isLoggedIn()) {
				MainActivity.getInstance().showLoader(R.string.loader_loading);
				fragmentManager.beginTransaction().replace(R.id.content_frame, new CustomerCreateStep1Fragment())
										.addToBackStack(null)
										.commit();
			}
			else {
				MainActivity.getInstance().showLoader(R.string.loader_loading);
				Customer.getInstance().loginWithFacebook(QuizApplication.getInstance().getCustomerId(), BasketFragment.instance);
			}
		}
	}
	
	/**
	 * The remaining AddressCallback methods are not needed by this screen and do nothing, attached
	 * or not.
	 */
	@Override
	public void onProductAdded(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	/**
	 * When success is true, the basket is loaded again with this fragment as
	 * the callback. Otherwise the loader is hidden and an error is shown.
	 */
	@Override
	public void onStoreDeliverySet(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
			if (success) {
				Basket.getInstance().loadBasket(Basket.getInstance().getBasketId(), this);
			}
			else {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Error", "Unable to update delivery method.");
			}
		}
	}

	@Override
	public void onQuantityUpdated(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onCustomerSet(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onBillingAddressSet(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onStoresLookedUp(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onDeliveryMethodUpdated(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onPromoCodeApplied(boolean success, RequestInfo request,
			JSONObject response) {
		if (isAdded()) {
		}
	}

}
