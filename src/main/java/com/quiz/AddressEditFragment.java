/*
 * Screen for entering a delivery address, either by postcode lookup or by typing it in full. It
 * switches between a collapsed layout (house name, postcode, country) and an expanded one with
 * every address field, and addressExpanded records which one is showing so onResume can restore
 * it. A lookup sets awaitingLookup and asks Customer to look up the postcode with this fragment as
 * the callback. onPostcodeLookedUp then either takes the first result or opens an address list,
 * and onResume fills the form once an address sits in addressJson. A country pick arrives through
 * setCountry and is applied by onResume.
 */
package com.quiz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quiz.callback.ItemListener;
import com.quiz.util.CartUtils;
import com.quizclothing.R;
import com.a.a.checkout.Address;
import com.a.a.checkout.Customer;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import org.json.JSONObject;

/**
 * Of the callback methods here, only onPostcodeLookedUp and onCustomerSaved have bodies.
 */
public class AddressEditFragment extends Fragment implements AddressCallback, CartCallback {
    /**
     * Set to the newest instance in onCreate; ListItemClickListener reaches the fragment through
     * getInstance to deliver a picked country.
     */
    static AddressEditFragment sInstance;

    protected View rootView;

    protected LinearLayout houseNameContainer;
    protected EditText houseNameInput;

    protected LinearLayout address1Container;
    protected EditText address1Input;

    protected LinearLayout address2Container;
    protected EditText address2Input;

    protected LinearLayout townContainer;
    protected EditText townInput;

    protected LinearLayout countyContainer;
    protected EditText countyInput;

    protected RelativeLayout postcodeContainer;
    protected EditText postcodeInput;
    protected Button postcodeLookupButton;

    protected LinearLayout countryContainer;
    protected Button countryButton;

    protected Button saveButton;

    /**
     * Taken from the host activity in onCreateView, so every transaction here acts on the
     * activity's back stack rather than a child one.
     */
    FragmentManager fragmentManager;
    private FragmentActivity hostActivity;

    /**
     * Starts as the first entry of country_names and changes only through setCountry.
     */
    private String countryName;
    String countryCode;
    /**
     * Set when the country picker opens; onResume acts on it once and clears it.
     */
    boolean countryChanged;
    /**
     * Parallel arrays loaded on the first resume; index 0 is the default country and the only one
     * for which postcode lookup is offered.
     */
    private String[] countryNames;
    private String[] countryCodes;
    /**
     * Address chosen by a lookup, set by setAddress or onPostcodeLookedUp, applied by onResume
     * only while awaitingLookup is true, and cleared when the user cancels.
     */
    private JSONObject addressJson;
    private Address savedAddress;

    /**
     * False for the collapsed postcode layout, true for the full address layout; only
     * showPostcodeEntry and showAddressDetails assign it.
     */
    private boolean addressExpanded;
    /**
     * True from startLookup until onResume consumes the result, or until a reply fails or finds no
     * address. Lookup responses are handled only while it is set.
     */
    private boolean awaitingLookup;
    /**
     * Lets the country defaults load on the first resume only, so later resumes keep the chosen
     * country.
     */
    private boolean firstResume = true;

    /**
     * Empty means no house name was typed. onPostcodeLookedUp then opens the address list instead of
     * taking the first result.
     */
    private String pendingHouseName = "";

    private ItemListener navigationListener;

    /**
     * Returns the instance created last, or null before any instance has been created.
     */
    public static AddressEditFragment getInstance() {
        return sInstance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement ItemListener; a failed cast is rethrown with a message naming
        // the activity.
        try {
            navigationListener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        // Must be set before any click, since the listeners use fragmentManager and
        // onLookupClicked uses hostActivity.
        fragmentManager = hostActivity.getSupportFragmentManager();
        // inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_address_edit, container, false);

        bindViews(rootView);

        navigationListener.onItemReceived(ContentType.Empty);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before the view exists, so a country picker opened later can find this
        // fragment.
        sInstance = this;

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A recreated view starts from the layout XML, so the layout recorded in addressExpanded
        // is applied again here.
        if (!addressExpanded) {
            showPostcodeEntry();
        } else {
            showAddressDetails();
        }

        // Only one branch runs per call, in this order of priority. This method is also called
        // directly from onPostcodeLookedUp and, on tablets, from the country picker, not only by the
        // lifecycle.
        if (awaitingLookup) {
            // A lookup result is being consumed; the results held in Customer's delivery option
            // list are cleared before the form is filled.
            Customer.getInstance().clearDeliveryOptions();
            awaitingLookup = false;
            // When no address has been set, only the flag is cleared and the form stays as it is.
            if (addressJson != null) {
                fillAddress(addressJson);
                // The lookup button becomes a cancel button; pressing it in the expanded layout
                // resets the form through onLookupClicked.
                postcodeLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);
            }
        } else if (countryChanged) {
            // Cleared first so a later resume does not apply the same country again.
            countryChanged = false;
            // Any country other than index 0 has no lookup: the button is hidden, the postcode
            // field takes a 30px right margin and a Next action instead of Search, and the full
            // form opens for typing. Picking index 0 again restores the lookup layout. This relies
            // on countryNames having been loaded by the firstResume branch.
            if (!countryName.equalsIgnoreCase(countryNames[0])) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postcodeInput.getLayoutParams();
                params.rightMargin = 30;

                postcodeInput.setLayoutParams(params);
                postcodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                postcodeLookupButton.setVisibility(View.GONE);
                countryButton.setText(countryName);
                showAddressDetails();
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postcodeInput.getLayoutParams();
                params.rightMargin = 0;

                postcodeInput.setLayoutParams(params);
                postcodeInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                postcodeLookupButton.setVisibility(View.VISIBLE);
                countryButton.setText(countryName);
                showPostcodeEntry();
            }
        } else if (firstResume) {
            firstResume = false;
            // Both arrays must be in the same order, so index 0 of each describes the same default
            // country.
            countryNames = getCountryNames();
            countryCodes = getCountryCodes();
            countryName = countryNames[0];
            countryCode = countryCodes[0];
            countryButton.setText(countryName);
            // Begins in the collapsed layout with the lookup icon on the button.
            showLookupReady();
        }
    }

    /**
     * Runs on each onCreateView, so the view fields always refer to the current layout; it wires
     * the postcode keyboard action and the three buttons.
     */
    private void bindViews(View rootView) {
        houseNameContainer = (LinearLayout) rootView.findViewById(R.id.address_edit_address_house_name_number_container);
        houseNameInput = (EditText) rootView.findViewById(R.id.address_edit_address_house_name);

        address1Container = (LinearLayout) rootView.findViewById(R.id.address_edit_address_address_1_container);
        address1Input = (EditText) rootView.findViewById(R.id.address_edit_address_address_1);

        address2Container = (LinearLayout) rootView.findViewById(R.id.address_edit_address_address_2_container);
        address2Input = (EditText) rootView.findViewById(R.id.address_edit_address_address_2);

        townContainer = (LinearLayout) rootView.findViewById(R.id.address_edit_address_town_container);
        townInput = (EditText) rootView.findViewById(R.id.address_edit_address_town);

        countyContainer = (LinearLayout) rootView.findViewById(R.id.address_edit_address_county_container);
        countyInput = (EditText) rootView.findViewById(R.id.address_edit_address_county);

        postcodeContainer = (RelativeLayout) rootView.findViewById(R.id.address_edit_address_postcode_container);
        postcodeInput = (EditText) rootView.findViewById(R.id.address_edit_address_postcode);
        postcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Search action starts a lookup too. The Enter key arrives with
                // IME_NULL and a key event, so event is read only after that check. Returning false
                // keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || ((actionId == EditorInfo.IME_NULL) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    onLookupClicked();
                }
                return false;
            }
        });
        postcodeLookupButton = (Button) rootView.findViewById(R.id.address_edit_address_postcode_lookup);
        postcodeLookupButton.setOnClickListener(lookupClickListener);

        countryContainer = (LinearLayout) rootView.findViewById(R.id.address_edit_address_country_container);
        countryButton = (Button) rootView.findViewById(R.id.address_edit_address_country);
        countryButton.setOnClickListener(countryClickListener);

        saveButton = (Button) rootView.findViewById(R.id.address_edit_save_button);
        saveButton.setOnClickListener(saveClickListener);

        if (savedAddress != null) {
            showSavedAddress(savedAddress);
        }

        // Hides any loader still on screen once the form is built.
        MainActivity.getInstance().hideLoader();
    }

    /**
     * Expands the form and copies each part of address into its field; the house name field is not
     * filled.
     */
    private void showSavedAddress(Address address) {
        showAddressDetails();
        address1Input.setText(address.getAddress1());
        address2Input.setText(address.getAddress2());
        townInput.setText(address.getTown());
        countyInput.setText(address.getCounty());
        postcodeInput.setText(address.getPostcode());
        countryButton.setText(address.getCountry());
    }

    private String[] getCountryNames() {
        return getResources().getStringArray(R.array.country_names);
    }

    private String[] getCountryCodes() {
        return getResources().getStringArray(R.array.country_codes);
    }

    OnClickListener countryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The currentlyUpdatingAddressCountry argument routes the picked country back to this
            // fragment, and countryChanged makes onResume show it. Tablets show the picker as a
            // dialog, while phones add it to content_frame with a back stack entry.
            // ListItemClickListener closes it the matching way.
            countryChanged = true;
            CountrySelectorDialogFragment fragment = new CountrySelectorDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("currentlyUpdatingAddressCountry", true);
            fragment.setArguments(args);
            if (CartUtils.isTablet(getActivity())) {
                fragment.show(getFragmentManager(), "");
            } else {
                fragmentManager.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        }
    };

    /**
     * Only stores the pick; the button text and layout change when onResume sees countryChanged,
     * which ListItemClickListener triggers by calling onResume for a dialog picker or by popping
     * back to this fragment otherwise.
     */
    public void setCountry(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    OnClickListener lookupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onLookupClicked();
        }
    };

    /**
     * Collapsed layout plus the lookup icon, which replaces the cancel icon set after a fill.
     */
    private void showLookupReady() {
        showPostcodeEntry();
        postcodeLookupButton.setBackgroundResource(R.drawable.ic_action_light_lookup);
    }

    /**
     * Collapsed layout; the typed address lines stay in their hidden fields.
     */
    private void showPostcodeEntry() {
        addressExpanded = false;
        houseNameContainer.setVisibility(View.VISIBLE);
        address1Container.setVisibility(View.GONE);
        address2Container.setVisibility(View.GONE);
        townContainer.setVisibility(View.GONE);
        countyContainer.setVisibility(View.GONE);
        postcodeContainer.setVisibility(View.VISIBLE);
        countryContainer.setVisibility(View.VISIBLE);
    }

    private void showAddressDetails() {
        addressExpanded = true;
        // Every expansion also clears Customer's delivery options, whatever caused it.
        Customer.getInstance().clearDeliveryOptions();
        houseNameContainer.setVisibility(View.GONE);
        address1Container.setVisibility(View.VISIBLE);
        address2Container.setVisibility(View.VISIBLE);
        townContainer.setVisibility(View.VISIBLE);
        countyContainer.setVisibility(View.VISIBLE);
        postcodeContainer.setVisibility(View.VISIBLE);
        countryContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the address without touching the form; onResume applies it only while awaitingLookup
     * is true.
     */
    void setAddress(JSONObject address) {
        addressJson = address;
    }

    /**
     * Copies the keys address1, address2, town, county, postcode and country into the form, then
     * expands it.
     */
    private void fillAddress(JSONObject address) {
        try {
            address1Input.setText(address.getString("address1"));
            address2Input.setText(address.getString("address2"));
            townInput.setText(address.getString("town"));
            countyInput.setText(address.getString("county"));
            postcodeInput.setText(address.getString("postcode"));
            countryButton.setText(address.getString("country"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showAddressDetails();
    }

    final void onLookupClicked() {
        // Hides the keyboard for both the lookup and the reset path.
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(postcodeInput.getWindowToken(), 0);
        // One button, two jobs: in the collapsed layout it starts a lookup, in the expanded one it
        // cancels back to postcode entry. An empty postcode gives an alert and no request.
        if (!addressExpanded) {
            if (postcodeInput.getText().length() > 0) {
                MainActivity.getInstance().showLoader(R.string.loader_loading);
                startLookup(postcodeInput.getText().toString(), houseNameInput.getText().toString());
            } else {
                MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_no_postcode_entered_title, R.string.dialog_address_edit_no_postcode_entered_message);
            }
        } else {
            // Reset: lookup icon, collapsed layout, empty postcode, and any chosen address
            // dropped.
            postcodeLookupButton.setBackgroundResource(R.drawable.ic_action_light_lookup);
            showPostcodeEntry();
            postcodeInput.setText("");
            addressJson = null;
        }
    }

    /**
     * Its only caller passes the typed postcode as postcodeOrAddressId.
     */
    private void startLookup(String postcodeOrAddressId, String houseNumber) {
        awaitingLookup = true;

        // Only a non-empty house number is recorded; an empty one leaves the previous value.
        if(houseNumber.length() > 0)
            pendingHouseName = houseNumber;
        // This fragment is passed as the callback, and onPostcodeLookedUp handles the reply.
        Customer.getInstance().lookupPostcode(postcodeOrAddressId, houseNumber, this);
    }

    @Override
    public void onPostcodeLookedUp(boolean success, RequestInfo info, JSONObject response) {
        // Replies are dropped once the fragment has left its activity, and also when no lookup is
        // pending.
        if (isAdded()) {
            if (awaitingLookup) {
                if(success) {
                    if(Customer.getInstance().getDeliveryOptionList().length() > 0) {
                        if (pendingHouseName.length() > 0) { // House name entered: take the first matching address
                            try {
                                // The first entry is used as the address; optJSONObject returns
                                // null when that entry is not a JSONObject, which is reported as
                                // no addresses found.
                                JSONObject firstResult = Customer.getInstance().getDeliveryOptionList().optJSONObject(0);
                                if (firstResult != null) {
                                    addressJson = firstResult;
                                    // Called directly to apply the address now: awaitingLookup is
                                    // still true, so onResume's first branch fills the form and
                                    // clears the flag.
                                    onResume();
                                    MainActivity.getInstance().hideLoader();
                                } else {
                                    showAddressDetails();
                                    postcodeLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);
                                    MainActivity.getInstance().hideLoader();
                                    MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_postcode_lookup_no_addresses_title, R.string.dialog_address_edit_postcode_lookup_no_addresses_message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { // No house name: open the address list for this postcode
                            // awaitingLookup stays true while the address list is open, so when
                            // this fragment resumes after it, onResume applies whatever address
                            // was set through setAddress; hideLoader is not called here.
                            MainActivity.getInstance().showLoader(R.string.loader_loading);
                            AddressLookupSelectorFragment fragment = new AddressLookupSelectorFragment();
                            Bundle args = new Bundle();
                            args.putBoolean("currentLookingUpAddressPostcode", true);
                            fragment.setArguments(args);
                            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                        }
                    } else {
                        // No addresses for the postcode: the flag is cleared and the full form
                        // opens with the cancel icon so the address can be typed.
                        awaitingLookup = false;
                        showAddressDetails();
                        postcodeLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);
                        MainActivity.getInstance().hideLoader();
                        MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_postcode_lookup_no_addresses_title, R.string.dialog_address_edit_postcode_lookup_no_addresses_message);
                    }
                } else {
                    // Failed request: the layout is left collapsed with the postcode still in its
                    // field.
                    awaitingLookup = false;
                    MainActivity.getInstance().hideLoader();
                    MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_postcode_lookup_failed_title, R.string.dialog_address_edit_postcode_lookup_failed_message);
                }
                // Reset after every handled reply, so the next lookup without a house name opens
                // the address list.
                pendingHouseName = "";
            }
        }
    }

    /**
     * Saves the form as a new address of the customer.
     */
    OnClickListener saveClickListener = new AddressSaveListener(this);

    /**
     * These callback methods have empty bodies, so those replies change nothing on this screen.
     */
    @Override
    public void onProductAdded(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onCustomerSet(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onBillingAddressSet(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onDeliveryMethodUpdated(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onQuantityUpdated(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onBasketLoaded(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onStoresLookedUp(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onStoreDeliverySet(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onCustomerCreated(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onCustomerLoaded(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onCredentialsLogin(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onPromoCodeApplied(boolean success, RequestInfo info, JSONObject response) {}
    @Override
    public void onPasswordReset(boolean success, RequestInfo info, JSONObject response) {}

    /**
     * On success the loader is hidden, a message shown, the back stack popped and this fragment
     * detached; on failure the form stays for another try.
     */
    @Override
    public void onCustomerSaved(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {
            if(success) {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showAlert("Saved", "Your details have been updated.");
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().detach(this).commit();
            } else {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showAlert("Error", "Details not saved.");
            }
        }
    }
}
