/*
 * Shows the basket's home delivery options in a list where one can be chosen, plus a store
 * collection entry when the basket offers one, and then applies the choice. The options are built
 * from the basket's JSON each time the view is created. The next button either opens store
 * selection or sends the chosen method to the basket. The basket answers through the
 * AddressCallback methods: a successful method update reloads the basket, and a successful reload
 * replaces this screen with account creation or the order summary, depending on login state. The
 * static instance set in onCreate lets the button listener name this fragment as the callback.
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
import android.widget.Button;
import android.widget.ListView;

import com.a.a.checkout.Basket;
import com.quiz.adapter.DeliveryPriceAdapter;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.model.DeliveryOption;
import com.quizclothing.R;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryOptionsFragment extends Fragment implements AddressCallback {
	protected View view;
	protected ListView listView;
	protected Button nextButton;
	FragmentManager fragmentManager;
	private List<DeliveryOption> deliveryOptions;
	DeliveryPriceAdapter adapter;
	DeliveryOption selectedOption;
	private FragmentActivity activity;
	private ItemListener listener;
	/**
	 * Set from outside through setRefreshPending; onResume clears it and reloads the basket once.
	 */
	private boolean refreshPending;
	
	protected boolean loaded = false;

	private boolean firstView = true;
	
	/**
	 * Last created instance. NextButtonClickListener passes it to setDeliveryMethod, so it is set
	 * in onCreate before any button exists.
	 */
	static DeliveryOptionsFragment instance;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ItemListener; any other host fails at attach with a
			// ClassCastException naming it.
			listener = (ItemListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		fragmentManager = activity.getSupportFragmentManager();
		view = inflater.inflate(R.layout.fragment_delivery_options, container, false);
		bindViews(view);
		
		listener.onItemReceived(ContentType.Empty);
		
		// The flag lives on the fragment object, so the screen is tracked only on the first view
		// creation and later view recreations of the same object skip it.
		if (firstView) {
			AnalyticsTracker.getInstance().trackScreen("delivery-method");
			firstView = false;
		}
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the request, so a further resume does not start a second
		// load; the result arrives in onBasketLoaded.
		if (refreshPending) {
			refreshPending = false;
			MainActivity.getInstance().showLoader(R.string.loader_loading);
			Basket.getInstance().loadBasket(Basket.getInstance().getBasketId(), this);
		}
	}
	
	public void setRefreshPending(boolean pending) {
		this.refreshPending = pending;
	}
	
	private void bindViews(View view) {
		listView = (ListView) view.findViewById(R.id.delivery_options_list);
		nextButton = (Button) view.findViewById(R.id.delivery_next_button);
		// A transparent cache colour hint stops the list drawing a solid background while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		// Loading runs after both views are found because it sets the adapter and listeners on
		// them. The loader is hidden even when loading failed.
		loadDeliveryOptions();
		MainActivity.getInstance().hideLoader();
	}
	
	private void loadDeliveryOptions() {
		deliveryOptions = new ArrayList<DeliveryOption>();
		try {
			JSONArray options = Basket.getInstance().getHomeDeliveryOptions();
			// Each entry needs ID, name, price.amount and selected. A missing key throws before
			// the adapter is built, so the list is left without an adapter or click listeners.
			for (int i = 0; i < options.length(); i++) {
				JSONObject option = options.getJSONObject(i);
				String id = option.getString("ID");
				String name = option.getString("name");
				String cost = option.getJSONObject("price").getString("amount");
				boolean selected = option.getBoolean("selected");
				
				DeliveryOption deliveryOption = new DeliveryOption(id, name, cost, selected);
				deliveryOptions.add(deliveryOption);
			}
			
			// The collect entry is added last and never preselected, and NextButtonClickListener
			// recognises it only by this display name.
			if (Basket.getInstance().getClickAndCollectOption() != null) {
				JSONObject option = Basket.getInstance().getClickAndCollectOption();
				deliveryOptions.add(new DeliveryOption(option.getString("ID"), "Collect from store", option.getJSONObject("price").getString("amount"), false));
			}
			
			adapter = new DeliveryPriceAdapter(this.getActivity(), R.layout.delivery_option_list_item, deliveryOptions, null);
    		listView.setAdapter(adapter);
    		
    		nextButton.setOnClickListener(new NextButtonClickListener(this));
    		listView.setOnItemClickListener(itemClickListener);
    		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A field initialiser, so the listener holds this fragment from construction, before any view
	 * exists.
	 */
	AdapterView.OnItemClickListener itemClickListener = new DeliveryOptionClickListener(this);

	@Override
	public void onBasketLoaded(boolean success, RequestInfo requestInfo, JSONObject response) {
		// Results that arrive after the fragment is detached are dropped.
		if (this.isAdded()) {
			if (success) {
				// Guests go on to account creation and logged-in customers to the order summary.
				// In both cases the top back-stack entry is popped before the next screen is
				// pushed.
				if (!QuizApplication.getInstance().isLoggedIn()) {
					MainActivity.getInstance().showLoader(R.string.loader_loading);
					fragmentManager.popBackStack();
					fragmentManager.beginTransaction().replace(R.id.content_frame, new CustomerCreateStep1Fragment()).addToBackStack(null).commit();
				} else {
					MainActivity.getInstance().showLoader(R.string.loader_loading);
					fragmentManager.popBackStack();
					fragmentManager.beginTransaction().replace(R.id.content_frame, new OrderSummaryFragment()).addToBackStack(null).commit();
				}
			} else {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Error", "Unable to update cart.");
			}
		}
	}
	
	@Override
	public void onDeliveryMethodUpdated(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {
			if (success) {
				// Success moves on to reloading the basket, and the loader stays up until that result
				// arrives.
				Basket.getInstance().loadBasket(Basket.getInstance().getBasketId(), this);
			} else {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Error", "Unable to update delivery method.");
			}
		}
	}

	/**
	 * Basket results this screen does not use are ignored.
	 */
	@Override
	public void onProductAdded(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {}
	}

	@Override
	public void onQuantityUpdated(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {}
	}

	@Override
	public void onCustomerSet(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {}
	}

	@Override
	public void onBillingAddressSet(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {}
	}

	@Override
	public void onStoreDeliverySet(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {}
	}

	@Override
	public void onStoresLookedUp(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {}
	}

	@Override
	public void onPromoCodeApplied(boolean success, RequestInfo requestInfo, JSONObject response) {
		if (this.isAdded()) {}
	}
}
