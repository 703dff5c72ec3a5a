/*
 * Shows the shopping basket screen and drives its server round trips through the shared Basket and
 * Customer singletons. When the Basket holds products, initViews binds the item list, delivery
 * options, promo field, totals and customer buttons; otherwise only the empty message is shown.
 * Each user action shows the loader and then calls Basket or Customer with this fragment as the
 * callback. The replies arrive in the CartCallback and AddressCallback methods below, which reload
 * the basket and then redraw the list, its height and the totals from the Basket state.
 */
package com.quiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.a.a.checkout.ProductSummary;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.adapter.BasketAdapter;
import com.quiz.adapter.DeliveryPriceAdapter;
import com.quiz.callback.ItemListener;
import com.quiz.callback.Listener;
import com.quiz.model.DeliveryOption;
import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.ImageUtils;
import com.quizclothing.R;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link BasketFragment} Shows the basket items, delivery options, promo code
 * and totals.
 */
public class BasketFragment extends Fragment implements AddressCallback,
		CartCallback, Listener {

	/**
	 * Set in onCreate to the most recently created fragment. getInstance and
	 * ReturningCustomerClickListener read it, and setDeliveryMethod is given it as the callback.
	 */
	static BasketFragment instance;
	/**
	 * Static and reassigned in both onCreateView and initViews; applyPromoCode reads it to reach
	 * the input method service.
	 */
	private static FragmentActivity activity;
	/**
	 * The host activity, cast in onAttach; onCreateView reports ContentType.Empty through it.
	 */
	private ItemListener callback;

	/**
	 * Rebuilt from the Basket on each loadBasketItems call; updateBasketListHeight reads its size
	 * to size the list.
	 */
	private List<ProductSummary> basketItems;
	/**
	 * Home delivery options in the order the Basket returns them, followed by the collect option
	 * when one exists.
	 */
	private List<DeliveryOption> deliveryOptions;
	private BasketAdapter basketAdapter;
	private DeliveryPriceAdapter deliveryAdapter;
	/**
	 * After onDeliveryOptionSelected this holds the adapter's current selection, and its id is
	 * sent to the server.
	 */
	private DeliveryOption selectedOption;

	private boolean firstLoad = true;

	/**
	 * Package-visible so that the listener classes can replace the content frame through it.
	 */
	FragmentManager fragmentManager;

	protected View rootView;
	protected RelativeLayout topView;
	protected LinearLayout mainView;
	protected LinearLayout noItemsView;
	protected LinearLayout buttonContainer;
	protected TextViewFont headingText;
	protected ListView basketList;
	protected TextViewFont promoSubHeading;
	protected EditText promoCodeInput;
	protected Button promoCodeButton;
	protected ListView deliveryOptionsList;
	protected TextViewFont basketTotalLabel;
	protected TextViewFont basketTotalValue;
	protected TextViewFont deliveryMethodLabel;
	protected TextViewFont deliveryMethodValue;
	protected TextViewFont discountLabel;
	protected TextViewFont discountValue;
	protected TextViewFont grandTotalLabel;
	protected TextViewFont grandTotalValue;

	/* Buttons */
	protected Button returningCustomerButton;
	protected Button newCustomerButton;

	public static BasketFragment getInstance() {
		return instance;
	}

	/**
	 * The host must implement ItemListener; any other activity fails here with a
	 * ClassCastException that names it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	/**
	 * Looks up only the three containers whose visibility depends on the basket; everything else
	 * is bound later in initViews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		fragmentManager = activity.getSupportFragmentManager();
		rootView = inflater.inflate(R.layout.fragment_basket, container, false);
		mainView = (LinearLayout) rootView.findViewById(R.id.basket_main_view);
		noItemsView = (LinearLayout) rootView
				.findViewById(R.id.basket_no_items_text);
		buttonContainer = (LinearLayout) rootView
				.findViewById(R.id.basket_detail_button_container);

		// initViews runs only when there is at least one product. With none, the list and totals
		// views are never looked up, which is why onSaveInstanceState checks basketList for null.
		if (Basket.getInstance().getProductCount() != 0) {
			initViews(rootView);
		} else {
			mainView.setVisibility(View.GONE);
			noItemsView.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.GONE);
		}
		// Runs on both paths, so the host receives ContentType.Empty on every view creation.
		callback.onItemReceived(ContentType.Empty);

		if (firstLoad) {
			firstLoad = false;
		}

		return rootView;
	}

	/**
	 * Publishes this fragment as the static instance before any view exists, so listeners created
	 * later can hand it to network calls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list only exists when the basket had items
		if (basketList != null) {
			// Saves the index of the first visible row under the ListPosition key.
			outState.putInt("ListPosition", basketList.getFirstVisiblePosition());
		}
	}

	/**
	 * Binds every detail view and fills them from the Basket. The order matters because each
	 * height method reads the list that the preceding load call has just built.
	 */
	private void initViews(View view) {
		activity = getActivity();
		fragmentManager = activity.getSupportFragmentManager();
		topView = (RelativeLayout) view.findViewById(R.id.basket_top_view);
		noItemsView.setVisibility(View.GONE);

		// Top view
		headingText = (TextViewFont) view
				.findViewById(R.id.basket_detail_heading_my_basket);

		// Basket list
		basketList = (ListView) view.findViewById(R.id.basket_detail_list);
		basketList.setCacheColorHint(Color.TRANSPARENT);
		basketList.setOnScrollListener(scrollListener);
		basketList.setOnItemClickListener(basketClickListener);

		newCustomerButton = (Button) view
				.findViewById(R.id.basket_detail_new_customer_button);
		newCustomerButton.setOnClickListener(newCustomerClickListener);
		newCustomerButton.setVisibility(View.VISIBLE);

		// Promo code
		promoSubHeading = (TextViewFont) view
				.findViewById(R.id.basket_detail_sub_heading_promo_code);
		promoCodeInput = (EditText) view
				.findViewById(R.id.basket_detail_promo_code);
		promoCodeInput
				.setOnEditorActionListener(new PromoCodeEditorListener(this));
		promoCodeButton = (Button) view
				.findViewById(R.id.basket_detail_promo_code_button);
		promoCodeButton.setOnClickListener(promoClickListener);

		// Delivery options
		deliveryOptionsList = (ListView) view
				.findViewById(R.id.delivery_options_list);
		deliveryOptionsList.setCacheColorHint(Color.TRANSPARENT);

		// Must run before updateDeliveryListHeight, which reads deliveryOptions.size().
		loadDeliveryOptions();
		updateDeliveryListHeight();

		// Totals
		basketTotalLabel = (TextViewFont) view
				.findViewById(R.id.basket_detail_basket_total_label);
		basketTotalValue = (TextViewFont) view
				.findViewById(R.id.basket_detail_basket_total_value);
		deliveryMethodLabel = (TextViewFont) view
				.findViewById(R.id.basket_detail_delivery_method_label);
		deliveryMethodValue = (TextViewFont) view
				.findViewById(R.id.basket_detail_delivery_method_value);
		discountLabel = (TextViewFont) view
				.findViewById(R.id.basket_detail_discount_label);
		discountValue = (TextViewFont) view
				.findViewById(R.id.basket_detail_discount_value);
		grandTotalLabel = (TextViewFont) view
				.findViewById(R.id.basket_detail_total_label);
		grandTotalValue = (TextViewFont) view
				.findViewById(R.id.basket_detail_total_value);

		// Bottom buttons
		returningCustomerButton = (Button) view
				.findViewById(R.id.basket_detail_returning_customer_button);
		returningCustomerButton
				.setOnClickListener(returningClickListener);

		// Update components
		loadBasketItems();
		// loadBasketItems, just above, sets basketItems, which updateBasketListHeight then reads
		// for its size.
		updateTotals();
		updateBasketListHeight();

		// Hide the loading dialog
		MainActivity.getInstance().hideLoader();

		if (basketItems.size() == 0) {
			AnalyticsTracker.getInstance().trackScreen(null);
		}
	}

	/**
	 * Wraps each product, in Basket index order, in a ProductSummary. It then attaches a new
	 * adapter, replacing any earlier one, so it is safe to call on every reload.
	 */
	private void loadBasketItems() {
		basketItems = new ArrayList<ProductSummary>();
		for (int i = 0; i < Basket.getInstance().getProductCount(); i++) {
			basketItems.add(new ProductSummary(Basket.getInstance().getProductAt(i)));
		}
		// The adapter is given only the product count and layout, not basketItems.
		basketAdapter = new BasketAdapter(getActivity(),
				R.layout.basket_list_item, Basket.getInstance()
						.getProductCount());
		basketList.setAdapter(basketAdapter);
	}

	/**
	 * Gives the list 103 dp per item so every row is laid out at full height. Fewer than two
	 * items, including zero, still get one row's height. For example, three items request
	 * dpToPx(309).
	 */
	private void updateBasketListHeight() {
		if (basketItems.size() < 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					ImageUtils.dpToPx(103));
			basketList.setLayoutParams(params);
			basketList.requestLayout();
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					ImageUtils.dpToPx(103 * basketItems.size()));
			basketList.setLayoutParams(params);
			basketList.requestLayout();
		}
	}

	/**
	 * Each home option must carry ID, name, price.amount and selected keys. Any missing key
	 * throws, and the catch keeps the options parsed so far but skips attaching the adapter and
	 * click listener.
	 */
	private void loadDeliveryOptions() {
		deliveryOptions = new ArrayList<DeliveryOption>();
		try {
			// Home delivery options
			JSONArray homeDeliveryOptions = Basket.getInstance()
					.getHomeDeliveryOptions();
			// For example, a home option whose selected flag is true becomes a DeliveryOption that
			// starts checked.
			for (int i = 0; i < homeDeliveryOptions.length(); i++) {
				JSONObject object = homeDeliveryOptions.getJSONObject(i);
				String id = object.getString("ID");
				String name = object.getString("name");

				// Price
				JSONObject price = object.getJSONObject("price");
				String amount = price.getString("amount");

				// Determine if the option is selected
				boolean selected = object.getBoolean("selected");

				DeliveryOption option = new DeliveryOption(id, name, amount,
						selected);
				deliveryOptions.add(option);
			}

			// Click and collect
			if (Basket.getInstance().getClickAndCollectOption() != null) {
				JSONObject collectOption = Basket.getInstance()
						.getClickAndCollectOption();
				String id = collectOption.getString("ID");

				// The collect option is always named "Collect from store" and never starts
				// selected. onDeliveryOptionSelected compares against this exact name to open the
				// store screen, so the two strings must match.
				DeliveryOption option = new DeliveryOption(id,
						"Collect from store", collectOption.getJSONObject(
								"price").getString("amount"), false);
				deliveryOptions.add(option);
			}

			// The adapter receives this fragment as its listener, alongside the row click listener
			// set below.
			deliveryAdapter = new DeliveryPriceAdapter(getActivity(),
					R.layout.delivery_option_list_item, deliveryOptions, this);
			deliveryOptionsList.setAdapter(deliveryAdapter);
			deliveryOptionsList.setOnItemClickListener(deliveryClickListener);
		} catch (Exception e) {
			// Reached on any JSON error. deliveryOptions may then be partly filled, and
			// updateDeliveryListHeight still sizes the list from it.
			e.printStackTrace();
		}
	}

	/**
	 * Gives the list 50 dp per option, with a minimum of one row. For example, two home options
	 * plus collect request dpToPx(150).
	 */
	private void updateDeliveryListHeight() {
		if (deliveryOptions.size() < 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					ImageUtils.dpToPx(50));
			deliveryOptionsList.setLayoutParams(params);
			deliveryOptionsList.requestLayout();
		} else {
			// Reached with two or more options, so the height grows linearly with the option
			// count.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					ImageUtils.dpToPx(50 * deliveryOptions.size()));
			deliveryOptionsList.setLayoutParams(params);
			deliveryOptionsList.requestLayout();
		}
	}

	/**
	 * Clears every selected flag, then marks the tapped row and records it as the adapter's
	 * selection. Choosing collection opens the store screen. Any other option is sent to the
	 * server, whose reply runs onDeliveryMethodUpdated, then loadBasket, then onBasketLoaded, which
	 * redraws the basket.
	 */
	public void onDeliveryOptionSelected(int position) {
		// Clearing every flag first means that, after this method, at most the adapter's selection
		// can be marked as selected.
		for (int i = 0; i < deliveryOptions.size(); i++) {
			deliveryOptions.get(i).setSelected(false);
		}

		selectedOption = (DeliveryOption) deliveryOptionsList.getAdapter()
				.getItem(position);

		// A different row moves the selection: it marks the tapped option, unmarks the previous
		// one and stores the tapped option as the adapter's selection. Tapping the current row
		// flips its flag instead.
		if (!selectedOption.equals(deliveryAdapter.selected)) {
			// Select the chosen option
			selectedOption.setSelected(true);
			if (deliveryAdapter.selected != null) {
				deliveryAdapter.selected.setSelected(false);
			}
			deliveryAdapter.selected = selectedOption;
			deliveryAdapter.notifyDataSetChanged();
		} else {
			// Check or uncheck the radio
			if (selectedOption.isSelected()) {
				selectedOption.setSelected(false);
			} else {
				selectedOption.setSelected(true);
			}
			deliveryAdapter.notifyDataSetChanged();
		}

		// From here the adapter's selection drives the request. On the first branch it was just
		// set to the tapped option; on the second branch it equals the tapped option.
		selectedOption = deliveryAdapter.selected;

		// Routing depends on the display name, not the id. Every other option goes to
		// setDeliveryMethod.
		if (selectedOption.getName().equals("Collect from store")) {
			// Show loading dialog
			MainActivity.getInstance()
					.showLoader(R.string.loader_loading);
			// Load the click and collect fragment
			fragmentManager.popBackStack();
			// The current back stack entry is popped first, so the store screen replaces the
			// basket rather than stacking on top of it.
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, new StoreDeliveryFragment())
					.addToBackStack(null).commit();
		} else {
			// Update the delivery method
			MainActivity.getInstance()
					.showLoader(R.string.loader_loading);
			// The static instance is the callback, so the server's reply lands in
			// onDeliveryMethodUpdated.
			Basket.getInstance().setDeliveryMethod(selectedOption.getId(),
					instance);
		}
	}

	/**
	 * Updates the total amount information after an item has been incremented,
	 * decremented, or removed.
	 */
	private void updateTotals() {
		// All fields are set inside one try. A missing key stops the remaining updates, and the
		// later fields keep their previous text. With no home option flagged as selected, the
		// delivery method keeps its text.
		try {
			basketTotalValue.setText(Basket.getInstance()
					.getFormattedSubtotal());

			// Find the selected delivery option
			JSONArray homeDeliveryOptions = Basket.getInstance()
					.getHomeDeliveryOptions();
			JSONObject selectedObject = null;
			// The first home option whose selected flag is true wins; any later ones are ignored.
			for (int i = 0; i < homeDeliveryOptions.length(); i++) {
				JSONObject object = homeDeliveryOptions.getJSONObject(i);
				boolean selected = object.getBoolean("selected");
				if (selected) {
					selectedObject = object;
					break;
				}
			}
			if (selectedObject != null) {
				String name = selectedObject.getString("name");
				deliveryMethodLabel.setText(name);

				// Price
				JSONObject price = selectedObject.getJSONObject("price");
				String amount = price.getString("amount");
				// The raw amount string gets a pound sign prefix; for example, "3.95" is shown as
				// £3.95.
				deliveryMethodValue.setText("\u00A3" + amount);
			}

			discountValue.setText(Basket.getInstance().getFormattedSavings());
			grandTotalValue.setText(Basket.getInstance()
					.getFormattedBalanceToPay());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds another of the specified item to the basket.
	 * 
	 * @param position
	 */
	public void incrementItemQuantity(int position) {
		// Reads the product at the given Basket index. Its current quantity plus one is sent, and
		// the reply arrives in onQuantityUpdated.
		try {
			JSONObject object = Basket.getInstance().getProductAt(position);
			String sku = object.getString("SKU");
			// For example, a quantity of 2 is sent as 3.
			int quantity = object.getInt("quantity") + 1;

			// The request goes out before the analytics fields are read, so a missing name,
			// unitPrice or categories key skips only the tracking call.
			Basket.getInstance().updateQuantity(sku, quantity, this);

			String name = object.getString("name");
			String price = object.getJSONObject("unitPrice")
					.getString("amount");

			// Get the last category name
			JSONArray categories = object.getJSONArray("categories");
			// Uses the last category; an empty categories array makes the index -1, which throws
			// and is caught below.
			JSONObject category = categories
					.getJSONObject(categories.length() - 1);
			String categoryName = category.getString("name");

			// Analytics
			AnalyticsTracker.getInstance().trackEvent(sku, name,
					Integer.toString(quantity), price, categoryName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes one of the specified item from the basket.
	 * 
	 * @param position
	 */
	public void decrementItemQuantity(int position) {
		// Mirrors incrementItemQuantity with the quantity lowered by one; for example, 1 becomes
		// 0.
		try {
			JSONObject object = Basket.getInstance().getProductAt(position);
			String sku = object.getString("SKU");
			// This can reach 0. Once the cart reports no products, onBasketLoaded switches to the
			// empty view.
			int quantity = object.getInt("quantity") - 1;

			// Sent before the analytics fields are read, just as in incrementItemQuantity.
			Basket.getInstance().updateQuantity(sku, quantity, this);

			String name = object.getString("name");
			String price = object.getJSONObject("unitPrice")
					.getString("amount");

			// Get the last category name
			JSONArray categories = object.getJSONArray("categories");
			JSONObject category = categories
					.getJSONObject(categories.length() - 1);
			String categoryName = category.getString("name");

			// Analytics
			AnalyticsTracker.getInstance().trackEvent(sku, name,
					Integer.toString(quantity), price, categoryName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the promo code to the basket.
	 */
	public void applyPromoCode() {
		// Hides the soft keyboard before checking the text, so it closes even when nothing was
		// entered.
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(promoCodeInput.getWindowToken(), 0);

		// An empty field shows an alert and sends nothing; any other text goes to the server as
		// typed, and the reply arrives in onPromoCodeApplied.
		if (promoCodeInput.getText().toString().length() > 0) {
			// Show loading dialog
			MainActivity.getInstance()
					.showLoader(R.string.loader_validating_discount);
			Basket.getInstance().applyPromoCode(
					promoCodeInput.getText().toString(), this);
		} else {
			MainActivity.getInstance().showResourceAlert(
					R.string.basket_detail_promo_code_not_entered_title,
					R.string.basket_detail_promo_code_not_entered_message);
		}
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Each listener is built once with this fragment when the fragment is constructed, and
	 * initViews attaches them to their views.
	 */
	AdapterView.OnItemClickListener basketClickListener = new BasketItemClickListener(
			this);

	AdapterView.OnItemClickListener deliveryClickListener = new BasketDeliveryOptionClickListener(
			this);

	View.OnClickListener promoClickListener = new PromoButtonClickListener(
			this);

	View.OnClickListener returningClickListener = new ReturningCustomerClickListener(
			this);

	View.OnClickListener newCustomerClickListener = new NewCustomerClickListener(
			this);

	@Override
	public void onProductAdded(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onPostcodeLookedUp(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onCredentialsLogin(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onCustomerLoaded(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		// On success the loader stays up until the order summary opened by onCustomerSet hides it.
		if (success) {
			// Store the customer and set its details on the basket
			QuizApplication.getInstance().setCustomer(Customer.getInstance());
			// Passing this fragment routes the reply to onCustomerSet, which opens the order
			// summary on success.
			Basket.getInstance().setCustomerDetails(
					QuizApplication.getInstance().getCustomer(), this);
		} else {
			// Login failed, so show the login screen and inform the user
			fragmentManager
					.beginTransaction()
					.replace(R.id.content_frame, new CustomerLoginDialogFragment())
					.addToBackStack(null).commit();

			// Hide the loading dialog
			MainActivity.getInstance().hideLoader();

			MainActivity.getInstance().showResourceAlert(
					R.string.dialog_customer_login_login_failed_title,
					R.string.dialog_customer_login_login_failed_message);
		}
	}

	@Override
	public void onCustomerCreated(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	@Override
	public void onBasketLoaded(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (success) {
			// Same handling as the success path of onPromoCodeApplied, so keep the two in step. When no
			// products remain, the adapter is left as it was and only visibility changes.
			if (Basket.getInstance().getProductCount() == 0) {
				// Clear the basket
				Basket.getInstance().clear();

				// Show no items message
				mainView.setVisibility(View.GONE);
				noItemsView.setVisibility(View.VISIBLE);
				buttonContainer.setVisibility(View.GONE);

				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();
			} else {
				// Rebuilds the adapter before refreshing it and recomputing the height and totals.
				// It then pushes the new item count and balance to the activity.
				loadBasketItems();
				basketAdapter.refresh();
				updateBasketListHeight();
				updateTotals();
				MainActivity.getInstance()
						.updateBasketCount(Basket.getInstance().getTotalCount());
				MainActivity.getInstance().updateBasketTotal(Basket
						.getInstance().getFormattedBalanceToPay());

				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();
			}
		} else {
			// Hide the loading dialog
			MainActivity.getInstance().hideLoader();

			// Any failure to reload leaves the basket views showing their previous contents.
			MainActivity.getInstance().showAlert("Error",
					"Load cart failed.");
		}
	}

	@Override
	public void onCustomerSaved(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		// Hide the loading dialog
		MainActivity.getInstance().hideLoader();
	}

	@Override
	public void onCustomerSet(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		// On success the loader is left visible while the order summary replaces the basket.
		if (success) {
			fragmentManager
					.beginTransaction()
					.replace(R.id.content_frame, new OrderSummaryFragment())
					.addToBackStack(null).commit();
		} else {
			MainActivity.getInstance().hideLoader();
			MainActivity.getInstance().showAlert("Error",
					"An error has occurred.");
		}
	}

	@Override
	public void onBillingAddressSet(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (isAdded()) {
		}
	}

	/**
	 * Only hides the loader; success is not checked.
	 */
	@Override
	public void onStoreDeliverySet(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		// Hide the loading dialog
		MainActivity.getInstance().hideLoader();
	}

	@Override
	public void onPromoCodeApplied(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (success) {
			if (Basket.getInstance().getProductCount() == 0) {
				// Clear the basket
				Basket.getInstance().clear();

				// Show no items message
				mainView.setVisibility(View.GONE);
				noItemsView.setVisibility(View.VISIBLE);
				buttonContainer.setVisibility(View.GONE);

				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();
			} else {
				loadBasketItems();
				basketAdapter.refresh();
				updateBasketListHeight();
				updateTotals();
				MainActivity.getInstance()
						.updateBasketCount(Basket.getInstance().getTotalCount());
				MainActivity.getInstance().updateBasketTotal(Basket
						.getInstance().getFormattedBalanceToPay());

				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();
			}
		} else {
			// Failures are split by the request code.
			switch (requestInfo.getCode()) {
			case 405:
				// Code 405 clears the entered code before the not-applied alert is shown.
				promoCodeInput.setText("");

				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();

				// Show an alert
				MainActivity.getInstance().showResourceAlert(
						R.string.dialog_promo_code_not_applied_title,
						R.string.dialog_promo_code_not_applied_message);
				break;
			// Code 409 keeps the entered code and shows the out-of-stock alert.
			case 409:
				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();

				// Show an alert
				MainActivity.getInstance().showResourceAlert(
						R.string.dialog_out_of_stock_title,
						R.string.dialog_out_of_stock_message);
				break;
			// Any other code shows the request's own message as the alert body.
			default:
				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();

				// Show an alert
				MainActivity.getInstance().showAlert(
						"PVDC1", requestInfo.getMessage());
				break;
			}
		}
	}

	@Override
	public void onDeliveryMethodUpdated(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (success) {
			// A successful delivery method is followed by a basket reload, whose reply in
			// onBasketLoaded redraws the basket.
			Basket.getInstance().loadBasket(
					Basket.getInstance().getBasketId(), this);
		} else {
			// Hide the loading dialog
			MainActivity.getInstance().hideLoader();
		}
	}

	@Override
	public void onQuantityUpdated(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		// On success the basket is fetched again by its id, and onBasketLoaded redraws everything
		// from that reply.
		if (success) {
			Basket.getInstance().loadBasket(
					Basket.getInstance().getBasketId(), this);
		} else {
			// Code 409 hides the loader and shows the out-of-stock alert.
			switch (requestInfo.getCode()) {
			case 409:
				// Hide the loading dialog
				MainActivity.getInstance().hideLoader();

				// Show an alert
				MainActivity.getInstance().showResourceAlert(
						R.string.dialog_out_of_stock_title,
						R.string.dialog_out_of_stock_message);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStoresLookedUp(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (isAdded()) {
			if (success) {
			}
		}
	}

	@Override
	public void onPasswordReset(boolean success, RequestInfo requestInfo,
			JSONObject response) {
		if (isAdded()) {
		}
	}
}
