/*
 * Collects card details for a payment and reacts to the payment result. onCreate publishes the
 * instance in a static field; onCreateView inflates the layout, and bindViews wires the spinner,
 * expiry button and submit button to listeners that write cardType and expiryDate back into this
 * object. onAttach requires the host activity to implement ItemListener, which onCreateView then
 * notifies. Of the OrderCallback methods only onPaymentResult acts: a paid result reports
 * analytics, empties the basket and stored cart, and replaces the back stack with an order
 * confirmation; otherwise one entry is popped and an alert is shown.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.model.CartPersistence;
import com.quiz.adapter.PaymentTypeAdapter;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;
import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.shop.api.listener.OrderCallback;
import com.shop.api.listener.RequestInfo;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsFragment extends Fragment implements
		OrderCallback {

	/**
	 * Set in onCreate to the most recently created fragment. SubmitPaymentClickListener passes it
	 * as the callback for the payment request.
	 */
	static PaymentDetailsFragment instance;

	protected View rootView;

	protected EditText cardNumberField;
	protected EditText nameOnCardField;
	protected Spinner cardTypeSpinner;
	protected Button  expiryDateButton;
	protected EditText securityCodeField;
	protected TextViewFont basketTotalView;
	protected Button submitButton;
	
	Boolean paymentInProgress = false;
	
	/**
	 * Parallel to cardTypeNames and to the positions CardTypeSelectedListener switches on. Index 0
	 * is the prompt row, with -1 in place of a drawable.
	 */
	private int[] cardTypeIcons= {
		-1,
		R.drawable.visa,
		R.drawable.delta,
		R.drawable.visa_electron,
		R.drawable.mastercard,
		R.drawable.maestro,
		R.drawable.american_express
	};
	
	/**
	 * Must keep the same length and order as cardTypeIcons, because both arrays go to the same
	 * adapter.
	 */
	private String[] cardTypeNames= {
			"Select card type",
			"VISA",
			"VISA Debit",
			"VISA Electron",
			"Mastercard",
			"Maestro",
			"American Express"
	};

	private android.support.v4.app.FragmentManager fragmentManager;

	private FragmentActivity hostActivity;

	/**
	 * Both stay empty until the spinner and expiry listeners assign them directly.
	 */
	String cardType = "";
	String expiryDate = "";
	
	/**
	 * Passed to analytics in reportPurchase.
	 */
	private String transactionId = "";
	private String paymentReference = "";
	/**
	 * reportPurchase sends analytics only while this is true and clears it on every call, so each
	 * set produces at most one report.
	 */
	boolean purchaseReportPending = false;
		
	/**
	 * Set in onAttach and used in onCreateView, which the fragment lifecycle always runs after
	 * onAttach.
	 */
	private ItemListener paymentHostListener;

	public PaymentDetailsFragment() {
	}

	@Override
	public void onResume() {
	  super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
	  super.onAttach(activity);

	  // This makes sure that the container activity has implemented
	  // the callback interface. If not, it throws an exception
	  try {
		  // A host that is not an ItemListener fails here with a message naming the activity,
		  // rather than later with a null listener.
		  paymentHostListener = (ItemListener) activity;
	  } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement ItemListener");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		hostActivity = getActivity();
		// Kept for the back-stack changes in onPaymentResult.
		fragmentManager = hostActivity.getSupportFragmentManager();

		rootView = inflater.inflate(R.layout.fragment_payment_details_native,
				container, false);

		bindViews(rootView);

		paymentHostListener.onItemReceived(ContentType.Empty);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new fragment overwrites this, so only the latest one is reachable through instance.
		instance = this;

	}

	private void bindViews(View v) {

		cardNumberField = (EditText) v.findViewById(R.id.payment_details_native_card_number);
		nameOnCardField = (EditText) v.findViewById(R.id.payment_details_native_name_on_card);
		cardTypeSpinner = (Spinner) v.findViewById(R.id.payment_details_native_card_type);
		cardTypeSpinner.setAdapter(new PaymentTypeAdapter(getActivity(), R.layout.payment_type_list_item, cardTypeIcons, cardTypeNames));
		cardTypeSpinner.setOnItemSelectedListener(new CardTypeSelectedListener(this));
		
		// Today's date seeds the expiry picker, with a zero-based month.
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		expiryDateButton= (Button) v.findViewById(R.id.payment_details_native_card_end_date);
		expiryDateButton.setOnClickListener(new ExpiryDateClickListener(this, year, month, day));

		securityCodeField = (EditText) v.findViewById(R.id.payment_details_native_card_security_code);
		basketTotalView = (TextViewFont) v.findViewById(R.id.payment_details_native_basket_total_value);
		// The balance is appended with String.valueOf, so no fixed number of decimals is applied.
		basketTotalView.setText("\u00A3" + String.valueOf(Basket.getInstance().getBalanceToPay()));
		submitButton = (Button) v.findViewById(R.id.payment_details_native_submit_button);
		submitButton.setOnClickListener(this.submitClickListener );
		
		MainActivity.getInstance().hideLoader();
		
	}

	
	/**
	 * As a field initializer, this runs during construction, so the listener already exists when
	 * bindViews attaches it to submitButton.
	 */
	View.OnClickListener submitClickListener = new SubmitPaymentClickListener(this);

	/**
	 * These OrderCallback methods ignore their events; only onPaymentResult handles a response.
	 */
	@Override
	public void onOrderCreated(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onOrderUpdated(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onOrderCancelled(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onPaymentFailed(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onOrderConfirmed(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onClientIdReceived(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onPaymentStarted(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onPaymentCompleted(boolean success, RequestInfo info, JSONObject details) {
		
	}

	@Override
	public void onPaymentResult(boolean success, RequestInfo info, JSONObject details) {
		// A result can arrive after the fragment is detached. Without this check, getActivity and
		// the fragment manager calls below would act on a fragment no longer shown.
		if (!isAdded()) return;

		if(success) {
			try {
				// success only means a response came back; isPaid chooses between confirmation and
				// failure. A missing isPaid or message key throws JSONException, which is caught
				// below and leaves the screen unchanged.
				if(details.getBoolean("isPaid")) {
					// Runs before the basket is cleared, because reportPurchase reads the subtotal
					// and products from it.
					reportPurchase();
					
					Basket.getInstance().clear();
					CartPersistence.getInstance().clear(getActivity());
			
					OrderConfirmationFragment orderConfirmationFragment = new OrderConfirmationFragment();
					
					// Popping with null and POP_BACK_STACK_INCLUSIVE empties the whole back stack,
					// so Back from the confirmation cannot return to the checkout screens.
					fragmentManager.popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					fragmentManager.beginTransaction()
					.add(R.id.content_frame,
							orderConfirmationFragment)
							.addToBackStack(null).commit();
					
				} else {
					String message = details.getString("message");
				
					// Failure paths pop only one back-stack entry, then hide the loader and show
					// the reason.
					fragmentManager.popBackStack();
					MainActivity.getInstance().hideLoader();
					MainActivity.getInstance().showAlert("Payment Failed", message );
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			// When success is false, info supplies the message; without info, a generic prompt is
			// shown.
			if(info != null) {
				fragmentManager.popBackStack();
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Payment Failed", info.getMessage() );
			} else {
				fragmentManager.popBackStack();
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Payment Failed", "Please try another payment method." );
			}
		}
	}
	
	private void reportPurchase() {
		if(purchaseReportPending)
		{
			String shippingAmount = "";
			try {
				// Shipping is the price of the first home delivery option. If any key is missing,
				// it stays empty and tracking still proceeds.
				shippingAmount = Basket.getInstance().getHomeDeliveryOptions().getJSONObject(0).getJSONObject("price").getString("amount");		
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			float floatSubTotal = Basket.getInstance().getSubtotalAsFloat();
			// Uses the default locale, so 12.5 becomes "12.50" or "12,50" depending on the device.
			String subTotal = String.format(Locale.getDefault(), "%.2f",floatSubTotal);
			AnalyticsTracker.getInstance().trackOrder(paymentReference, subTotal, shippingAmount, transactionId, Customer.getInstance().getBillingAddress().getTown(), Customer.getInstance().getBillingAddress().getCounty(), Customer.getInstance().getBillingAddress().getCountry());
			AnalyticsTracker.getInstance().trackRegistration(transactionId, Customer.getInstance().getEmail(), Customer.getInstance().getBillingAddress().getTown(), Customer.getInstance().getBillingAddress().getCounty(), Customer.getInstance().getBillingAddress().getCountry());
			
			// getProductCount is re-read on every pass. A product missing a key is skipped by its
			// own catch, while the rest are still tracked.
			for (int lcv = 0; lcv < Basket.getInstance().getProductCount(); lcv++) {
				try {
					JSONObject currentProduct = Basket.getInstance().getProductAt(lcv);
					String productCode = currentProduct.getString("SKU");
					String productName = currentProduct.getString("name");
					String itemPrice = currentProduct.getJSONObject("unitPrice").getString("amount");
					String quantity = currentProduct.getString("totalQuantity");		
					JSONArray categories = currentProduct.getJSONArray("categories");
					// Uses the last category entry. An empty array gives index -1 and a
					// JSONException, which skips that product.
					String lastCategory = categories.getJSONObject(categories.length()-1).getString("name");
					AnalyticsTracker.getInstance().trackShopAction(productCode, productName, quantity, itemPrice, lastCategory, paymentReference, subTotal, transactionId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Cleared even when nothing was reported, so a later call sends nothing until the flag is
		// set again.
		purchaseReportPending = false;
	}

}
