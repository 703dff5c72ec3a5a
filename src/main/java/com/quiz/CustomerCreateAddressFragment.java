/*
 * An Android fragment that collects a billing address and, unless "same as billing" is ticked, a
 * delivery address, then moves to the order summary. Each form is either collapsed (house name,
 * postcode and country) or expanded (full address lines), and the expanded flags let onResume
 * restore that state. A postcode lookup is sent with this fragment as the callback.
 * onPostcodeLookedUp then either stores the first matching address and calls onResume to fill the
 * form, or opens an AddressLookupSelectorFragment. onResume acts on one pending event per call:
 * billing lookup, delivery lookup, billing country change, delivery country change, or first load.
 * A successful onCustomerCreated hands the customer to the basket, and onCustomerSet opens the
 * order summary.
 */
package com.quiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.util.CartUtils;
import com.quiz.util.PatternMatcher;
import com.quizclothing.R;
import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import org.json.JSONObject;

/**
 * Implements both callback interfaces, so this one instance receives postcode lookup, customer
 * creation and basket replies.
 */
public class CustomerCreateAddressFragment extends Fragment implements AddressCallback, CartCallback
{
	// Layout items
	protected View rootView;

	/**
	 * Every view field is assigned in bindViews, so none can be used before onCreateView has run.
	 */
	protected LinearLayout billingHouseNameContainer;
	protected EditText billingHouseNameInput;
	protected LinearLayout billingAddress1Container;
	protected EditText billingAddress1Input;
	protected LinearLayout billingAddress2Container;
	protected EditText billingAddress2Input;
	protected LinearLayout billingTownContainer;
	protected EditText billingTownInput;
	protected LinearLayout billingCountyContainer;
	protected EditText billingCountyInput;
	protected EditText billingPostcodeInput;
	protected Button billingLookupButton;
	protected LinearLayout billingCountryContainer;
	protected Button billingCountryButton;

	protected LinearLayout deliveryContainer;
	protected LinearLayout continueContainer;
	protected LinearLayout sameAsBillingContainer;
	protected CheckBox sameAsBillingCheckBox;
	protected LinearLayout deliveryHouseNameContainer;
	protected EditText deliveryHouseNameInput;
	protected LinearLayout deliveryAddress1Container;
	protected EditText deliveryAddress1Input;
	protected LinearLayout deliveryAddress2Container;
	protected EditText deliveryAddress2Input;
	protected LinearLayout deliveryTownContainer;
	protected EditText deliveryTownInput;
	protected LinearLayout deliveryCountyContainer;
	protected EditText deliveryCountyInput;
	protected RelativeLayout deliveryPostcodeContainer;
	protected EditText deliveryPostcodeInput;
	protected Button deliveryLookupButton;
	protected LinearLayout deliveryCountryContainer;
	protected Button deliveryCountryButton;

	protected Button continueButton;

	// State
	static CustomerCreateAddressFragment instance;

	private ItemListener activityListener;
	/**
	 * True while the full address lines of that form are shown; set only by the expand and
	 * collapse methods, and reapplied at the end of every onResume.
	 */
	private boolean billingAddressExpanded, deliveryAddressExpanded;
	/**
	 * Mark which form the outstanding lookup reply belongs to. The start methods set one and clear
	 * the other, and onResume clears it once handled.
	 */
	private boolean billingLookupPending, deliveryLookupPending;
	/**
	 * When set, the next onResume re-lays-out that form's postcode row for the chosen country and
	 * clears the flag.
	 */
	boolean billingCountryChanged, deliveryCountryChanged;

	/**
	 * Parallel arrays, where index 0 is the default country; they stay null until the first
	 * onResume loads them.
	 */
	private String[] countryNames, countryCodes;
	/**
	 * The chosen lookup address for each form, applied by onResume and set to null when the user
	 * cancels a lookup.
	 */
	private JSONObject billingLookupResult, deliveryLookupResult;

	private FragmentActivity hostActivity;
	FragmentManager fragmentManager;

	/**
	 * Makes the country lists and default state load only on the first onResume, so later resumes
	 * keep the user's entries.
	 */
	private boolean initialLoad = true;
	private String billingCountry = "";
	private String deliveryCountry = "";
	
	/**
	 * Hold the country code paired with the displayed name, set together with it on first load or
	 * through the setters.
	 */
	String billingCountryCode = "";
	String deliveryCountryCode = "";

	/**
	 * The house name sent with the current lookup; a non-empty value makes the reply fill the form
	 * from the first result instead of offering a list.
	 */
	private String pendingBillingHouseName = "";
	private String pendingDeliveryHouseName = "";

	/**
	 * Returns the fragment most recently created through onCreate, or null if none has been
	 * created yet.
	 */
	public static CustomerCreateAddressFragment getInstance()
	{
		return instance;
	}

	/**
	 * Fails straight away with a ClassCastException naming the activity if the host does not
	 * implement ItemListener, because onCreateView calls it without checking.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			activityListener = (ItemListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}
	
	/**
	 * The host activity and its support FragmentManager are cached here, because the lookup and
	 * customer replies later use them to switch fragments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		hostActivity = getActivity();
		fragmentManager = hostActivity.getSupportFragmentManager();

		rootView = inflater.inflate(R.layout.fragment_customer_create_step2, container, false);

		bindViews(rootView);

		activityListener.onItemReceived(ContentType.Empty);

		AnalyticsTracker.getInstance().trackScreen("create-customer-addresses");
		
		return rootView;
	}
	
    /**
     * Publishes this instance for getInstance before any view exists.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setHasOptionsMenu(true);
	}
    
	/**
	 * At most one of the pending branches runs per call, in this order of priority. The common
	 * visibility steps after the chain always run.
	 */
	@Override
	@TargetApi(11)
	public void onResume()
	{
		super.onResume();

		if (billingLookupPending)
		{
			// The lookup's option list is cleared once the reply has been consumed here.
			Customer.getInstance().clearDeliveryOptions();
			
			billingLookupPending = false;
			
			// If no result was stored, such as after a failed lookup, only the common steps below
			// run.
			if (billingLookupResult != null)
			{
				fillBillingFromJson(billingLookupResult);
				
				updateDeliveryVisibility();

				// The cancel icon means the next tap of the lookup button collapses the form and
				// clears it, because lookupBillingPostcode sees billingAddressExpanded as true.
				billingLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);
			}
		}
		else if (deliveryLookupPending)
		{
			Customer.getInstance().clearDeliveryOptions();
			
			deliveryLookupPending = false;
			
			if (deliveryLookupResult != null)
			{
				fillDeliveryFromJson(deliveryLookupResult);

				updateDeliveryVisibility();

				deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);
			}
		}
		else if (billingCountryChanged)
		{
			billingCountryChanged = false;

			// For example, choosing a country other than countryNames[0] hides the lookup button,
			// switches the keyboard action to NEXT and expands the form for manual entry. Choosing
			// the default country restores SEARCH and the collapsed form.
			if (!billingCountry.equalsIgnoreCase(countryNames[0]))
			{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) billingPostcodeInput.getLayoutParams();
				// The margin, in pixels, fills the space left by the hidden lookup button; the
				// default-country branch sets it back to 0.
				layoutParams.rightMargin = 30;
				billingPostcodeInput.setLayoutParams(layoutParams);
				billingPostcodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

				billingLookupButton.setVisibility(View.GONE);

				billingCountryButton.setText(billingCountry);

				expandBillingAddress();
			}
			else
			{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) billingPostcodeInput.getLayoutParams();
				layoutParams.rightMargin = 0;
				billingPostcodeInput.setLayoutParams(layoutParams);
				billingPostcodeInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

				billingLookupButton.setVisibility(View.VISIBLE);

				billingCountryButton.setText(billingCountry);

				collapseBillingAddress();
			}
		}
		else if (deliveryCountryChanged)
		{
			deliveryCountryChanged = false;

			// While "same as billing" is ticked, the flag is still cleared but the delivery row is
			// not changed.
			if (!sameAsBillingCheckBox.isChecked())
			{
				if (!deliveryCountry.equalsIgnoreCase(countryNames[0]))
				{
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deliveryPostcodeInput.getLayoutParams();
					layoutParams.rightMargin = 30;
					deliveryPostcodeInput.setLayoutParams(layoutParams);
					deliveryPostcodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

					deliveryLookupButton.setVisibility(View.GONE);

					deliveryCountryButton.setText(deliveryCountry);

					expandDeliveryAddress();
				}
				else
				{
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deliveryPostcodeInput.getLayoutParams();
					layoutParams.rightMargin = 0;
					deliveryPostcodeInput.setLayoutParams(layoutParams);
					deliveryPostcodeInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

					deliveryLookupButton.setVisibility(View.VISIBLE);

					deliveryCountryButton.setText(deliveryCountry);

					collapseDeliveryAddress();
				}
			}
		}
		else if (initialLoad)
		{
			initialLoad = false;
		
			// Index i of countryNames pairs with index i of countryCodes, and both forms start on
			// entry 0.
			countryNames = CartUtils.getCountryNames(getActivity());
			countryCodes = CartUtils.getCountryCodes(getActivity());
	
			billingCountry = countryNames[0];
			deliveryCountry = countryNames[0];
	
			billingCountryCode = countryCodes[0];
			deliveryCountryCode = countryCodes[0];
			
			billingCountryButton.setText(billingCountry);
			deliveryCountryButton.setText(deliveryCountry);
			
			// Ticks "same as billing", so the updateDeliveryVisibility call below hides the
			// delivery fields on first load.
			initDefaultState();
		}

		updateDeliveryVisibility();

		// Reapplies the saved expansion state, because a recreated view shows its layout defaults.
		if (!billingAddressExpanded)
			collapseBillingAddress();
		else
			expandBillingAddress();

		if (!sameAsBillingCheckBox.isChecked())
		{
			if (!deliveryAddressExpanded)
				collapseDeliveryAddress();
			else
				expandDeliveryAddress();
		}
		
		// Click and collect hides the whole delivery container whatever the checkbox says.
		if (Basket.getInstance().isClickAndCollectSelected())
			deliveryContainer.setVisibility(View.GONE);
	}

	/**
	 * Looks up every view and attaches the listener fields, which exist already because field
	 * initialisers run at construction. The country buttons show the stored names, which are empty
	 * until the first onResume.
	 */
	private void bindViews(View v)
	{
		billingHouseNameContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_billing_address_house_name_number_container);
		billingHouseNameInput = (EditText)v.findViewById(R.id.customer_create_step2_billing_address_house_name);
		billingAddress1Container = (LinearLayout)v.findViewById(R.id.customer_create_step2_billing_address_address_1_container);
		billingAddress1Input = (EditText)v.findViewById(R.id.customer_create_step2_billing_address_address_1);
		billingAddress2Container = (LinearLayout)v.findViewById(R.id.customer_create_step2_billing_address_address_2_container);
		billingAddress2Input = (EditText)v.findViewById(R.id.customer_create_step2_billing_address_address_2);
		billingTownContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_billing_address_town_container);
		billingTownInput = (EditText)v.findViewById(R.id.customer_create_step2_billing_address_town);
		billingCountyContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_billing_address_county_container);
		billingCountyInput = (EditText)v.findViewById(R.id.customer_create_step2_billing_address_county);
		billingPostcodeInput = (EditText)v.findViewById(R.id.customer_create_step2_billing_address_postcode);
		billingPostcodeInput.setOnEditorActionListener(new BillingPostcodeEditorListener(this));
		billingLookupButton = (Button)v.findViewById(R.id.customer_create_step2_billing_address_postcode_lookup);
		billingLookupButton.setOnClickListener(billingLookupClickListener);
		billingCountryContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_billing_address_country_container);
		billingCountryButton = (Button)v.findViewById(R.id.customer_create_step2_billing_address_country);
		billingCountryButton.setOnClickListener(billingCountryClickListener);
		billingCountryButton.setText(billingCountry);

		deliveryContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_container);
		sameAsBillingContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_same_as_billing_address_container);
		sameAsBillingCheckBox = (CheckBox)v.findViewById(R.id.customer_create_step2_delivery_address_same_as_billing_address);
		sameAsBillingCheckBox.setOnClickListener(sameAsBillingClickListener);
		deliveryHouseNameContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_house_name_number_container);
		deliveryHouseNameInput = (EditText)v.findViewById(R.id.customer_create_step2_delivery_address_house_name);
		deliveryAddress1Container = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_address_1_container);
		deliveryAddress1Input = (EditText)v.findViewById(R.id.customer_create_step2_delivery_address_address_1);
		deliveryAddress2Container = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_address_2_container);
		deliveryAddress2Input = (EditText)v.findViewById(R.id.customer_create_step2_delivery_address_address_2);
		deliveryTownContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_town_container);
		deliveryTownInput = (EditText)v.findViewById(R.id.customer_create_step2_delivery_address_town);
		deliveryCountyContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_county_container);
		deliveryCountyInput = (EditText)v.findViewById(R.id.customer_create_step2_delivery_address_county);
		deliveryPostcodeContainer = (RelativeLayout)v.findViewById(R.id.customer_create_step2_delivery_address_postcode_container);
		deliveryPostcodeInput = (EditText)v.findViewById(R.id.customer_create_step2_delivery_address_postcode);
		deliveryPostcodeInput.setOnEditorActionListener(new DeliveryPostcodeEditorListener(this));
		deliveryLookupButton = (Button)v.findViewById(R.id.customer_create_step2_delivery_address_postcode_lookup);
		deliveryLookupButton.setOnClickListener(deliveryLookupClickListener);
		deliveryCountryContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_delivery_address_country_container);
		deliveryCountryButton = (Button)v.findViewById(R.id.customer_create_step2_delivery_address_country);
		deliveryCountryButton.setOnClickListener(deliveryCountryClickListener);
		deliveryCountryButton.setText(deliveryCountry);

		continueContainer = (LinearLayout)v.findViewById(R.id.customer_create_step2_continue_container);
		continueButton = (Button)v.findViewById(R.id.customer_create_step2_continue_button);
		continueButton.setOnClickListener(continueClickListener);

		// Hides any loader left from the previous step once the form is ready.
		MainActivity.getInstance().hideLoader();
	}

	// Country selection
	View.OnClickListener billingCountryClickListener = new BillingCountryClickListener(this);

	/**
	 * Like the other listener fields, these are built with this fragment when it is constructed,
	 * and bindViews attaches them to their views.
	 */
	View.OnClickListener deliveryCountryClickListener = new DeliveryCountryClickListener(this);

	/**
	 * Only stores the name and code; the button text changes on the next onResume, and only if
	 * billingCountryChanged is set.
	 */
	public void setBillingCountry(String billingCountry, String countryCode)
	{
		this.billingCountry = billingCountry;
		this.billingCountryCode = countryCode;
	}

	public void setDeliveryCountry(String deliveryCountry, String countryCode)
	{
		this.deliveryCountry = deliveryCountry;
		this.deliveryCountryCode = countryCode;
	}
	
	// Initial state
	private void initDefaultState()
	{
		// The billing form starts collapsed and the delivery form is covered by "same as billing".
		collapseBillingAddress();
		sameAsBillingCheckBox.setChecked(true);

		// Both lookup buttons start on the lookup icon, not the cancel icon.
		billingLookupButton.setBackgroundResource(R.drawable.ic_action_light_lookup);
		deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_lookup);
	}

	// Address expansion
	private void collapseBillingAddress()
	{
		// Collapsed shows the house name and country; the billing postcode field has no container
		// here, so it is not toggled.
		billingAddressExpanded = false;

		billingHouseNameContainer.setVisibility(View.VISIBLE);
		billingAddress1Container.setVisibility(View.GONE);
		billingAddress2Container.setVisibility(View.GONE);
		billingTownContainer.setVisibility(View.GONE);
		billingCountyContainer.setVisibility(View.GONE);
		billingCountryContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * In expanded mode the address lines replace the house name row.
	 */
	private void expandBillingAddress()
	{
		billingAddressExpanded = true;

		billingHouseNameContainer.setVisibility(View.GONE);
		billingAddress1Container.setVisibility(View.VISIBLE);
		billingAddress2Container.setVisibility(View.VISIBLE);
		billingTownContainer.setVisibility(View.VISIBLE);
		billingCountyContainer.setVisibility(View.VISIBLE);
		billingCountryContainer.setVisibility(View.VISIBLE);
	}
	
	// Billing postcode lookup
	View.OnClickListener billingLookupClickListener = new AddressDeleteClickListener(this);

	/**
	 * Only stores the address; it is shown only when onResume finds billingLookupPending set.
	 */
	void setBillingLookupResult(JSONObject result)
	{
		billingLookupResult = result;
	}

	/**
	 * getString throws on a missing key. Fields already set keep their text, the rest are skipped,
	 * and the form still expands. The country button text changes, but billingCountry and its code
	 * do not.
	 */
	private void fillBillingFromJson(JSONObject json)
	{
		try
		{
			billingAddress1Input.setText(json.getString("address1"));
			billingAddress2Input.setText(json.getString("address2"));
			billingTownInput.setText(json.getString("town"));
			billingCountyInput.setText(json.getString("county"));
			billingPostcodeInput.setText(json.getString("postcode"));
			billingCountryButton.setText(json.getString("country"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		expandBillingAddress();
	}

	/**
	 * Unlike the billing form, the delivery postcode row has its own container, shown in both
	 * states.
	 */
	private void collapseDeliveryAddress()
	{
		deliveryAddressExpanded = false;

		deliveryHouseNameContainer.setVisibility(View.VISIBLE);
		deliveryAddress1Container.setVisibility(View.GONE);
		deliveryAddress2Container.setVisibility(View.GONE);
		deliveryTownContainer.setVisibility(View.GONE);
		deliveryCountyContainer.setVisibility(View.GONE);
		deliveryPostcodeContainer.setVisibility(View.VISIBLE);
		deliveryCountryContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Also called by other classes in the package, so it stays non-private.
	 */
	final void expandDeliveryAddress()
	{
		deliveryAddressExpanded = true;

		deliveryHouseNameContainer.setVisibility(View.GONE);
		deliveryAddress1Container.setVisibility(View.VISIBLE);
		deliveryAddress2Container.setVisibility(View.VISIBLE);
		deliveryTownContainer.setVisibility(View.VISIBLE);
		deliveryCountyContainer.setVisibility(View.VISIBLE);
		deliveryPostcodeContainer.setVisibility(View.VISIBLE);
		deliveryCountryContainer.setVisibility(View.VISIBLE);
	}
	
	// Delivery postcode lookup
	View.OnClickListener deliveryLookupClickListener = new AddressEditClickListener(this);

	/**
	 * Only stores the address; it is shown only when onResume finds deliveryLookupPending set.
	 */
	void setDeliveryLookupResult(JSONObject result)
	{
		deliveryLookupResult = result;
	}

	/**
	 * Same rules as fillBillingFromJson: a missing key stops the remaining fields, but the form
	 * still expands.
	 */
	private void fillDeliveryFromJson(JSONObject json)
	{
		try
		{
			deliveryAddress1Input.setText(json.getString("address1"));
			deliveryAddress2Input.setText(json.getString("address2"));
			deliveryTownInput.setText(json.getString("town"));
			deliveryCountyInput.setText(json.getString("county"));
			deliveryPostcodeInput.setText(json.getString("postcode"));
			deliveryCountryButton.setText(json.getString("country"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		expandDeliveryAddress();
	}

	// "Same as billing address"
	View.OnClickListener sameAsBillingClickListener = new AddressSaveClickListener(this);
	
	/**
	 * A ticked checkbox hides every delivery field; otherwise the fields matching
	 * deliveryAddressExpanded are shown.
	 */
	final void updateDeliveryVisibility()
	{
		if (sameAsBillingCheckBox.isChecked())
			hideDeliverySection();
		else
			showDeliverySection();
	}

	/**
	 * Needs API 11 for setAlpha. This method only enables the continue row and never disables it.
	 */
	@TargetApi(11)
	private void showDeliverySection()
	{
		if (CartUtils.isContinueEnabled(getActivity()))
		{
			continueContainer.setEnabled(true);
			continueContainer.setAlpha(1.0f);
		}

		// When collapsed, only three containers are made visible; the address lines keep whatever
		// visibility they had, which hideDeliverySection leaves as GONE.
		if (deliveryAddressExpanded)
		{
			deliveryHouseNameContainer.setVisibility(View.VISIBLE);
			deliveryAddress1Container.setVisibility(View.VISIBLE);
			deliveryAddress2Container.setVisibility(View.VISIBLE);
			deliveryTownContainer.setVisibility(View.VISIBLE);
			deliveryCountyContainer.setVisibility(View.VISIBLE);
			deliveryPostcodeContainer.setVisibility(View.VISIBLE);
			deliveryCountryContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			deliveryHouseNameContainer.setVisibility(View.VISIBLE);
			deliveryPostcodeContainer.setVisibility(View.VISIBLE);
			deliveryCountryContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * deliveryAddressExpanded is left unchanged, so unticking the checkbox later restores the
	 * previous expansion state.
	 */
	private void hideDeliverySection()
	{
		deliveryHouseNameContainer.setVisibility(View.GONE);
		deliveryAddress1Container.setVisibility(View.GONE);
		deliveryAddress2Container.setVisibility(View.GONE);
		deliveryTownContainer.setVisibility(View.GONE);
		deliveryCountyContainer.setVisibility(View.GONE);
		deliveryPostcodeContainer.setVisibility(View.GONE);
		deliveryCountryContainer.setVisibility(View.GONE);

		deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_lookup);
	}
	
	/**
	 * Acts as a toggle. When collapsed it validates the postcode and starts a lookup; when
	 * expanded it cancels, collapsing the form and discarding the postcode and any stored result.
	 */
	final void lookupBillingPostcode()
	{
		// The keyboard is hidden first, so it does not cover the loader or alerts shown next.
		InputMethodManager inputMethodManager = (InputMethodManager)hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);		
		inputMethodManager.hideSoftInputFromWindow(billingPostcodeInput.getWindowToken(), 0);

		if (!billingAddressExpanded)
		{
			if (billingPostcodeInput.getText().length() > 0)
			{	
				// The postcode is checked against the country shown on the button. A mismatch
				// skips the network call and opens the full form for manual entry.
				if (!PatternMatcher.matches(getActivity(), billingCountryButton.getText().toString(), billingPostcodeInput.getText().toString()))
				{
					MainActivity.getInstance().hideLoader();
					expandBillingAddress();
					
					billingLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);

					MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_postcode_lookup_no_addresses_title, R.string.dialog_address_edit_postcode_lookup_no_addresses_message);
				}
				else
				{
					MainActivity.getInstance().showLoader(R.string.loader_loading);
					
					startBillingLookup(billingPostcodeInput.getText().toString(), billingHouseNameInput.getText().toString());
				}
			}
			else
			{
				MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_no_postcode_entered_title, R.string.dialog_customer_create_no_postcode_entered_message);
			}
		}
		else
		{
			billingLookupButton.setBackgroundResource(R.drawable.ic_action_light_lookup);

			collapseBillingAddress();
			// Clearing the result keeps a later onResume from filling the form with the cancelled
			// address.
			billingPostcodeInput.setText("");
			billingLookupResult = null;
		}
	}
	
	/**
	 * Clears the delivery flag first, so the reply is routed to the billing branch only.
	 * pendingBillingHouseName is set only for a non-empty house name; otherwise it stays empty from
	 * the last reply.
	 */
	private void startBillingLookup(String postcode, String houseName)
	{
		deliveryLookupPending = false;
		billingLookupPending = true;
		
		if(houseName.length() > 0)
		{
			this.pendingBillingHouseName = houseName;
		}

		// The reply is handled in onPostcodeLookedUp, with this fragment passed as the
		// callback.
		Customer.getInstance().lookupPostcode(postcode, houseName, this);
	}
	
	/**
	 * Delivery counterpart of lookupBillingPostcode, with the same toggle, validation and cancel
	 * rules.
	 */
	final void lookupDeliveryPostcode()
	{
		InputMethodManager inputMethodManager = (InputMethodManager)hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);		
		inputMethodManager.hideSoftInputFromWindow(deliveryPostcodeInput.getWindowToken(), 0);

		if (!deliveryAddressExpanded)
		{
			if (deliveryPostcodeInput.getText().length() > 0)
			{
				if (!PatternMatcher.matches(getActivity(), deliveryCountryButton.getText().toString(), deliveryPostcodeInput.getText().toString()))
				{
					MainActivity.getInstance().hideLoader();
					expandDeliveryAddress();
					
					deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);

					MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_postcode_lookup_no_addresses_title, R.string.dialog_address_edit_postcode_lookup_no_addresses_message);
				}
				else
				{
					MainActivity.getInstance().showLoader(R.string.loader_loading);
					
					startDeliveryLookup(deliveryPostcodeInput.getText().toString(), deliveryHouseNameInput.getText().toString());
				}
			}
			else
			{
				MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_no_postcode_entered_title, R.string.dialog_customer_create_no_postcode_entered_message);
			}
		}
		else
		{
			deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_lookup);

			collapseDeliveryAddress();
			deliveryPostcodeInput.setText("");
			deliveryLookupResult = null;
		}
	}
	
	/**
	 * Mirrors startBillingLookup: the billing flag is cleared first so the reply is routed to the
	 * delivery branch only.
	 */
	private void startDeliveryLookup(String postcode, String houseName)
	{
		billingLookupPending = false;
		deliveryLookupPending = true;
		
		if(houseName.length() > 0)
		{
			this.pendingDeliveryHouseName = houseName;
		}

		Customer.getInstance().lookupPostcode(postcode, houseName, this);
	}
	
	/**
	 * The isAdded check drops replies that arrive after the fragment has left its activity,
	 * because the branches below use views and the fragment manager.
	 */
	@Override
	public void onPostcodeLookedUp(boolean success, RequestInfo requestInfo, JSONObject response)
	{
		if (!isAdded())
		{
			return;
		}
		
		if (billingLookupPending)
		{
			if (success)
			{
				// A successful call with an empty option list is treated like a no-address result.
				if (Customer.getInstance().getDeliveryOptionList().length() > 0)
				{					
					// With a house name, the first option is taken as the address without asking
					// the user.
					if(pendingBillingHouseName.length() > 0)
					{
						try 
						{
							JSONObject lookupResult = Customer.getInstance().getDeliveryOptionList().optJSONObject(0);

							if(lookupResult != null) 
							{
								setBillingLookupResult(lookupResult);

								// Calling onResume while billingLookupPending is still true runs
								// its billing branch, which fills and expands the form and clears
								// the flag.
								onResume();

								MainActivity.getInstance().hideLoader();
							}
							else
							{
								expandBillingAddress();

								billingLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);

								MainActivity.getInstance().hideLoader();
								MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_postcode_lookup_no_addresses_title, R.string.dialog_customer_create_postcode_lookup_no_addresses_message);
							}
						}
						catch (Exception e) 
						{e.printStackTrace();}
					}
					else
					{
						// Without a house name, the options go to a selector screen. The pending
						// flag stays set, so the resume after returning runs the billing branch
						// using whatever billingLookupResult holds then.
						MainActivity.getInstance().showLoader(R.string.loader_loading);

						AddressLookupSelectorFragment addressLookupSelector = new AddressLookupSelectorFragment();
						Bundle args = new Bundle();
						// The two flags tell the selector which form the lookup was for.
						args.putBoolean("currentLookingUpBillingAddressPostcode", true);
						args.putBoolean("currentLookingUpDeliveryAddressPostcode", false);
						addressLookupSelector.setArguments(args);
						fragmentManager.beginTransaction().replace(R.id.content_frame, addressLookupSelector).addToBackStack(null).commit();
					}
				}
				else
				{
					// No options: the full form opens for manual entry with the cancel icon.
					expandBillingAddress();

					billingLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);

					MainActivity.getInstance().hideLoader();
					MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_postcode_lookup_no_addresses_title, R.string.dialog_customer_create_postcode_lookup_no_addresses_message);
				}
			}
			else
			{
				// On failure the pending flag is not cleared here; the next onResume clears it,
				// and with no stored result nothing is filled.
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_postcode_lookup_failed_title, R.string.dialog_customer_create_postcode_lookup_failed_message);
			}

			// Reset on every billing reply, so a later lookup without a house name shows the
			// selector.
			pendingBillingHouseName = "";
		}
		else if (deliveryLookupPending)
		{
			// Same handling as the billing branch, applied to the delivery form.
			if (success)
			{
				if (Customer.getInstance().getDeliveryOptionList().length() > 0)
				{					
					if(pendingDeliveryHouseName.length() > 0)
					{
						try 
						{
							JSONObject lookupResult = Customer.getInstance().getDeliveryOptionList().optJSONObject(0);

							if(lookupResult != null) 
							{
								setDeliveryLookupResult(lookupResult);

								onResume();

								MainActivity.getInstance().hideLoader();
							}
							else
							{
								expandDeliveryAddress();

								deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);

								MainActivity.getInstance().hideLoader();
								MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_postcode_lookup_no_addresses_title, R.string.dialog_customer_create_postcode_lookup_no_addresses_message);
							}
						}
						catch (Exception e) 
						{e.printStackTrace();}
					}
					else
					{
						MainActivity.getInstance().showLoader(R.string.loader_loading);

						AddressLookupSelectorFragment addressLookupSelector = new AddressLookupSelectorFragment();
						Bundle args = new Bundle();
						args.putBoolean("currentLookingUpBillingAddressPostcode", false);
						args.putBoolean("currentLookingUpDeliveryAddressPostcode", true);
						addressLookupSelector.setArguments(args);
						fragmentManager.beginTransaction().replace(R.id.content_frame, addressLookupSelector).addToBackStack(null).commit();
					}
				}
				else
				{
					expandDeliveryAddress();

					deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);

					MainActivity.getInstance().hideLoader();
					MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_postcode_lookup_no_addresses_title, R.string.dialog_customer_create_postcode_lookup_no_addresses_message);
				}
			}
			else
			{
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_postcode_lookup_failed_title, R.string.dialog_customer_create_postcode_lookup_failed_message);
			}

			// Reset on every delivery reply, for the same reason as pendingBillingHouseName.
			pendingDeliveryHouseName = "";
		}
	}

	/**
	 * A 409 reply means the address already exists; any other failure shows the server message. On
	 * success, the customer is stored on the application and sent to the basket. The flow then
	 * continues in onCustomerSet.
	 */
	@Override
	public void onCustomerCreated(boolean success, RequestInfo requestInfo, JSONObject response)
	{
		if (!isAdded())
		{
			return;
		}

		if (success)
		{
			// The customer is stored before the next call, because that call reads it back from
			// the application.
			QuizApplication.getInstance().setCustomer(Customer.getInstance());
			
			Basket.getInstance().setCustomerDetails(QuizApplication.getInstance().getCustomer(), this);
		}
		else
		{
			if (requestInfo.getCode() == 409)
			{
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_address_already_exists_title, R.string.dialog_customer_create_address_already_exists_message);
			}
			else
			{
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Error", requestInfo.getMessage());
			}
		}
	}
	
	// Continue button
    View.OnClickListener continueClickListener = new SaveAddressesClickListener(this);
	
	/**
	 * Basket callbacks this step does not use are left empty.
	 */
	@Override
	public void onProductAdded(boolean success, RequestInfo requestInfo, JSONObject response) 
	{
		
	}

	/**
	 * Runs after the basket accepts the customer details sent in onCustomerCreated.
	 */
	@Override
	public void onCustomerSet(boolean success, RequestInfo requestInfo, JSONObject json) {
		if(isAdded()) {
			if(success) {
				// The top back-stack entry is popped before the order summary is pushed, so that
				// entry is not returned to on back.
				fragmentManager.popBackStack();
				
				fragmentManager.beginTransaction().replace(R.id.content_frame, new OrderSummaryFragment()).addToBackStack(null).commit();
			} else {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Error", "An error has occurred.");
			}
		}
	}

	/**
	 * Further callbacks this step ignores; they do nothing.
	 */
	@Override
	public void onQuantityUpdated(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onBasketLoaded(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onDeliveryMethodUpdated(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onStoreDeliverySet(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onCredentialsLogin(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onPasswordReset(boolean success, RequestInfo requestInfo, JSONObject response) {}

	@Override
	public void onStoresLookedUp(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onBillingAddressSet(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onPromoCodeApplied(boolean success, RequestInfo requestInfo, JSONObject json) {}

	@Override
	public void onCustomerLoaded(boolean success, RequestInfo requestInfo, JSONObject response) {}

	@Override
	public void onCustomerSaved(boolean success, RequestInfo requestInfo, JSONObject response) {}
}
