/*
 * Builds the pre-payment summary from the Basket and Customer singletons: bindViews copies the
 * basket's products into items, sizes the list to fit them, and fills the customer, address and
 * total fields. Edit buttons open the address manager and the pay button opens payment details,
 * each pushed onto the back stack through the fragmentManager field these listeners read. As a
 * checkout callback it acts mainly on basket reloads and delivery-method updates; a successful
 * delivery update reloads the basket, and a successful reload refreshes the adapter and totals.
 * The host activity must implement ItemListener.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.a.a.checkout.ProductSummary;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.adapter.OrderSummaryAdapter;
import com.quiz.callback.ItemListener;
import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.ImageUtils;
import com.quizclothing.R;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.OrderCallback;
import com.shop.api.listener.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Displays an order summary for the user (before they pay)
 */
public class OrderSummaryFragment extends Fragment implements AddressCallback, CartCallback, OrderCallback {

	/**
	 * Set in onCreate.
	 */
	private OrderSummaryFragment instance;
	
	/**
	 * Reassigned each time a view is built.
	 */
	private FragmentActivity activity;

	/**
	 * Host activity cast in onAttach; told the content is Empty on each view creation.
	 */
	private ItemListener listener;
	
	/**
	 * True when the basket has click-and-collect selected; if reading that throws, it keeps its
	 * previous value, false at first.
	 */
	private boolean collectFromStore = false;
	
	/**
	 * One summary per basket product, rebuilt on each bindViews; its size drives the list height,
	 * while the adapter is given only a count.
	 */
	private List<ProductSummary> items;
	private OrderSummaryAdapter adapter;
	
	protected View rootView;
	protected TextViewFont myOrderHeading;
	protected ListView orderList;
	protected TextViewFont customerDetailsHeading;
	protected TextViewFont customerDetails;
	protected LinearLayout collectionStoreContainer;
	protected TextViewFont collectionStoreDetails;
	protected TextViewFont billingAddressDetails;
	protected Button billingAddressEditButton;
	protected TextViewFont deliveryAddressDetails;
	protected Button deliveryAddressEditButton;
	protected TextViewFont basketTotalLabel;
	protected TextViewFont basketTotalValue;
	protected TextViewFont deliveryMethodLabel;
	protected TextViewFont deliveryMethodValue;
	protected TextViewFont discountLabel;
	protected TextViewFont discountValue;
	protected TextViewFont totalLabel;
	protected TextViewFont totalValue;
	protected Button payByCardButton;
	
	/**
	 * Package-visible so the edit and pay listeners can push fragments with it; set during view
	 * creation.
	 */
	FragmentManager fragmentManager;
	
	/**
	 * Instance field, so the screen is tracked once per fragment object and not again when the
	 * view is rebuilt on return from the back stack.
	 */
	private boolean firstView = true;
	
	/**
	 * Listeners are created once per fragment and reused across view rebuilds; each holds a
	 * reference back to this fragment.
	 */
	AbsListView.OnScrollListener scrollListener = new OrderListScrollListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ItemClickNoOpListener(this);
	View.OnClickListener billingEditListener = new BillingEditClickListener(this);
	View.OnClickListener deliveryEditListener = new DeliveryEditClickListener(this);
	View.OnClickListener payListener = new PayClickListener(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting here fails fast with a clearer message if the host cannot receive content-type
		// updates.
		try {
			listener = (ItemListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ItemListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Called before any view exists, so the host sees Empty content before this screen is
		// built.
		listener.onItemReceived(ContentType.Empty);

		activity = getActivity();
		fragmentManager = activity.getSupportFragmentManager();

		rootView = inflater.inflate(R.layout.fragment_order_summary, container, false);
		bindViews(rootView);
		
		// Submit analytics
		if (firstView) {
			AnalyticsTracker.getInstance().trackScreen("order-summary");
			firstView = false;
		}
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setHasOptionsMenu(true);
	}
	
	private void bindViews(View rootView) {
		// Shown at the start of binding and hidden at its end, after every field has been filled.
		MainActivity.getInstance().showLoader(R.string.loader_loading);
		
		activity = getActivity();
		fragmentManager = activity.getSupportFragmentManager();

		myOrderHeading = (TextViewFont)rootView.findViewById(R.id.order_summary_heading_my_order);
		
		orderList = (ListView)rootView.findViewById(R.id.order_summary_list);
		// A transparent cache hint keeps the list from drawing a solid background while it
		// scrolls.
		orderList.setCacheColorHint(Color.TRANSPARENT);
		orderList.setOnScrollListener(scrollListener);
		orderList.setOnItemClickListener(itemClickListener);
		
		customerDetailsHeading = (TextViewFont)rootView.findViewById(R.id.order_summary_sub_heading_customer_details);
		customerDetails = (TextViewFont)rootView.findViewById(R.id.order_summary_customer_details_details);
		collectionStoreContainer = (LinearLayout)rootView.findViewById(R.id.order_summary_collection_store_container);
		collectionStoreDetails = (TextViewFont)rootView.findViewById(R.id.order_summary_collection_store_details);
		billingAddressDetails = (TextViewFont)rootView.findViewById(R.id.order_summary_billing_address_details);
		billingAddressEditButton = (Button)rootView.findViewById(R.id.order_summary_billing_address_edit_button);
		billingAddressEditButton.setOnClickListener(billingEditListener);
		deliveryAddressDetails = (TextViewFont)rootView.findViewById(R.id.order_summary_delivery_address_details);
		deliveryAddressEditButton = (Button)rootView.findViewById(R.id.order_summary_delivery_address_edit_button);
		deliveryAddressEditButton.setOnClickListener(deliveryEditListener);
		
		//totals area
		basketTotalLabel = (TextViewFont)rootView.findViewById(R.id.order_summary_basket_total_label);
		basketTotalValue = (TextViewFont)rootView.findViewById(R.id.order_summary_basket_total_value);
		deliveryMethodLabel = (TextViewFont)rootView.findViewById(R.id.order_summary_delivery_method_label);
		deliveryMethodValue = (TextViewFont)rootView.findViewById(R.id.order_summary_delivery_method_value);
		discountLabel = (TextViewFont)rootView.findViewById(R.id.order_summary_discount_label);
		discountValue = (TextViewFont)rootView.findViewById(R.id.order_summary_discount_value);
		totalLabel = (TextViewFont)rootView.findViewById(R.id.order_summary_total_label);
		totalValue = (TextViewFont)rootView.findViewById(R.id.order_summary_total_value);
		
		payByCardButton = (Button)rootView.findViewById(R.id.order_summary_pay_by_card_button);
		payByCardButton.setOnClickListener(payListener);
		
		// Hide the address edit buttons for guest customers
		if (Customer.getInstance().isGuest()) {
			billingAddressEditButton.setVisibility(View.GONE);
			deliveryAddressEditButton.setVisibility(View.GONE);
		}
		
		// Setup the list
		items = new ArrayList<ProductSummary>();
		
		// Runs right after items is replaced, so it holds exactly the current basket products,
		// with no duplicates from an earlier view.
		loadItems();
		
		// The adapter receives a row layout and the product count, not the items list built above.
		adapter = new OrderSummaryAdapter(
				getActivity(), 
				R.layout.order_list_item, 
				Basket.getInstance().getProductCount());
		orderList.setAdapter(adapter);
		
		try {
			// Any failure reading the selection is printed and ignored.
			collectFromStore = Basket.getInstance().isClickAndCollectSelected();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The collection store block is hidden in every case, even when collecting from store.
		hideCollectionStore();
		
		updateCustomerDetails();
		updateBillingDetails();
		updateDeliveryDetails();
		// updateTotals reads collectFromStore, so it must run after that flag is set above.
		updateTotals();
		
		// Adjust the height of the list view
		updateListHeight();
		
		MainActivity.getInstance().hideLoader();
	}
	
	private void updateListHeight() {
		// Fewer than two items still reserve one 102-unit row, so an empty basket keeps one row of
		// space; three items give toPixels(306).
		if (items.size() < 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				    ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.toPixels(102));
			orderList.setLayoutParams(params);
			orderList.requestLayout();
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				    ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.toPixels(items.size() * 102));
			orderList.setLayoutParams(params);
			orderList.requestLayout();
		}
	}
	
	private void updateCustomerDetails() {
		// Lines are first and last name, email, then phone; a null part appears as the text null.
		StringBuilder sb = new StringBuilder()
			.append(Customer.getInstance().getFirstName() + " " + Customer.getInstance().getLastName() + "\n")
			.append(Customer.getInstance().getEmail() + "\n")
			.append(Customer.getInstance().getPhone());
		customerDetails.setText(sb);
	}
	
	private void updateBillingDetails() {
		// The address object's toString is used as the display text.
		String address = Basket.getInstance().getBillingAddress().toString();
		billingAddressDetails.setText(address);
	}
	
	private void updateDeliveryDetails() {
		String address = Basket.getInstance().getDeliveryAddress().toString();
		deliveryAddressDetails.setText(address);
	}
	
	private void loadItems() {
		// Walks products by index up to getProductCount, wrapping each JSON object in a
		// ProductSummary.
		for (int i = 0; i < Basket.getInstance().getProductCount(); i++) {
			JSONObject obj = Basket.getInstance().getProductAt(i);
			ProductSummary summary = new ProductSummary(obj);
			items.add(summary);
		}
	}
	
	private void updateTotals() {
		try {
			// Any exception below, such as a missing JSON key, is printed and skips the remaining
			// updates, so later fields keep their old text.
			basketTotalValue.setText(Basket.getInstance().getFormattedSubtotal());
			
			if (collectFromStore == true) {
				// Store collection shows fixed text and a zero discount instead of the basket's
				// savings.
				deliveryMethodLabel.setText("Collect from store");
				deliveryMethodValue.setText("FREE");
				discountValue.setText("£0.00");
			} else {
				JSONArray options = Basket.getInstance().getHomeDeliveryOptions();
				// Each option flagged selected writes its name and price, so with several selected
				// the last one wins; with none, the labels keep their previous text.
				for (int i = 0; i < options.length(); i++) {
					JSONObject obj = options.getJSONObject(i);
					if (obj.getBoolean("selected")) {
						String name = obj.getString("name");
						deliveryMethodLabel.setText(name);
						
						JSONObject price = obj.getJSONObject("price");
						String amount = price.getString("amount");
						// The amount is shown as stored with a pound sign, so 3.95 becomes £3.95.
						deliveryMethodValue.setText("£" + amount);
					}
				}
				discountValue.setText(Basket.getInstance().getFormattedSavings());
			}
			
			totalValue.setText(Basket.getInstance().getFormattedBalanceToPay());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hideCollectionStore() {
		collectionStoreContainer.setVisibility(View.GONE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);

		// Saves the index of the first visible row under the key ListPosition.
		outState.putInt("ListPosition", orderList.getFirstVisiblePosition());
	}
	
	@Override
	public void onBasketLoaded(boolean success, RequestInfo info, JSONObject response) {
		// Results that arrive after the fragment is detached are ignored, since its views and
		// activity may be gone.
		if (isAdded()) {
			if (success == true) {
				// Success refreshes list rows and totals; failure shows an alert and leaves the
				// loader as it is.
				adapter.refresh();
				updateTotals();
				
				MainActivity.getInstance().hideLoader();
			} else {
				MainActivity.getInstance().showResourceAlert(R.string.dialog_order_summary_cart_load_failed_title,
						R.string.dialog_order_summary_cart_load_failed_message);
			}
		}
	}

	/**
	 * This and the other handlers below with empty bodies meet the callback interfaces without
	 * acting on their results.
	 */
	@Override
	public void onCustomerSaved(boolean success, RequestInfo info, JSONObject response) {
		if (success == true) {
			if (isAdded()) {
			}
		}
	}
	
	@Override
	public void onCredentialsLogin(boolean success, RequestInfo info, JSONObject response) {
		if (success == true) {
			if (isAdded()) {
			}
		}
	}
	
	@Override
	public void onBillingAddressSet(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (success == true) {
			if (isAdded()) {
			}
		}
	}
	
	@Override
	public void onCustomerSet(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (success == true) {
			if (isAdded()) {
			}
		}
	}
	
	@Override
	public void onPostcodeLookedUp(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onStoresLookedUp(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onPromoCodeApplied(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onQuantityUpdated(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		// Hides the loader whatever the result, as long as the fragment is still attached.
		if (isAdded()) {
			MainActivity.getInstance().hideLoader();
		}
	}

	@Override
	public void onClientIdReceived(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (isAdded() && result.optString("clientID") != null) {
			
		}
	}

	@Override
	public void onPaymentStarted(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (isAdded() && result.optString("clientID") != null) {
			
		}
	}

	@Override
	public void onOrderConfirmed(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onOrderCancelled(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onOrderUpdated(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onOrderCreated(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onPasswordReset(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onCustomerCreated(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		
	}

	@Override
	public void onStoreDeliverySet(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		// Hides the loader on success or failure, as long as the fragment is still attached.
		if (isAdded()) {
			MainActivity.getInstance().hideLoader();
		}
	}

	@Override
	public void onDeliveryMethodUpdated(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (isAdded()) {
			if (success == true) {
				// Success reloads the current basket with this fragment
				// as the callback; failure only hides the loader.
				Basket.getInstance().loadBasket(Basket.getInstance().getBasketId(), this);
			} else {
				MainActivity.getInstance().hideLoader();
			}
		}
	}

	@Override
	public void onPaymentResult(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (success == true) {
			if (isAdded()) {
				
			}
		}
	}

	@Override
	public void onCustomerLoaded(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (success == true) {
			if (isAdded()) {
				
			}
		}
	}

	@Override
	public void onPaymentCompleted(boolean success, RequestInfo requestInfo,
			JSONObject result) {
		if (success == true) {
			if (isAdded()) {
				
			}
		}
	}

    @Override
    public void onProductAdded(boolean success, RequestInfo requestInfo, JSONObject result) {
        if (success) {
            if (isAdded()) {

            }
        }
    }

    @Override
    public void onPaymentFailed(boolean success, RequestInfo requestInfo, JSONObject result) {
        if (isAdded()) {

        }
    }
}
