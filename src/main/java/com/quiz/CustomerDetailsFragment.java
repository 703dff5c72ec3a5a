/*
 * Shows the signed-in customer's name, email and phone, plus a list of their addresses, all read
 * from the shared Customer singleton. Helper listeners in the package change that singleton and
 * call save with the static instance as callback, so save results return to onCustomerSaved here.
 * The updatingAddress flag tells that callback where a save came from. For an address change it
 * rebuilds and resizes the list; for the details form it shows a success alert. onCustomerLoaded
 * refills both the fields and the list.
 */
package com.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.a.a.checkout.Address;
import com.a.a.checkout.Customer;
import com.quiz.adapter.AddressManagerAdapter;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.IndexListener;
import com.quiz.callback.ItemListener;
import com.quiz.util.CartUtils;
import com.quizclothing.R;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerDetailsFragment extends Fragment implements CartCallback, IndexListener {
    protected View rootView;

    // UI Fields
    protected EditText firstNameField;
    protected EditText surnameField;
    protected EditText emailField;
    protected EditText telephoneField;

    protected Button saveButton;

    protected ListView addressListView;

    // Data
    static CustomerDetailsFragment instance;
    /**
     * Set in onCreateView. DetailsSaveClickListener reads it to reach the input method service.
     */
    FragmentActivity activity;

    /**
     * Written by AddressItemClickListener with the tapped list position.
     */
    int selectedAddressIndex = 0;

    private ItemListener activityListener;
    private List<Address> addresses;
    private AddressManagerAdapter addressAdapter;
    /**
     * Passed to AddressManagerAdapter each time the list is rebuilt.
     */
    private boolean selectableAddresses = false;
    /**
     * Chooses whether tapping an address sets the primary billing address or the primary address.
     */
    boolean billingMode = false;
    /**
     * Set before an address-related save so that onCustomerSaved rebuilds the list instead of
     * showing the details-saved alert. It is cleared there after a successful save.
     */
    boolean updatingAddress = false;
    /**
     * Limits screen tracking to the first view creation of this fragment object, not each
     * recreation.
     */
    private boolean firstLoad = true;

    /**
     * Fails at attach with a descriptive ClassCastException if the host activity does not
     * implement ItemListener, since onCreateView calls it unconditionally.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            activityListener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement ItemListener");
        }
    }

    View.OnClickListener saveClickListener = new DetailsSaveClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_customer_details, container, false);

        // Binding also fills the text fields from the singleton. The address list is only filled
        // later, by onCustomerLoaded or onCustomerSaved.
        bindViews(rootView);

        activityListener.onItemReceived(ContentType.Empty);

        if (firstLoad) {
            AnalyticsTracker.getInstance().trackScreen("customer-details");
            firstLoad = false;
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners pass this static instance to Customer.save as the callback. A newer fragment
        // replaces it.
        instance = this;
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews(View view) {
        firstNameField = (EditText) view.findViewById(R.id.customer_details_details_firstname);
        surnameField = (EditText) view.findViewById(R.id.customer_details_details_surname);
        emailField = (EditText) view.findViewById(R.id.customer_details_details_email);
        // Email is shown but not editable, and the save listener never writes it back.
        emailField.setEnabled(false);
        telephoneField = (EditText) view.findViewById(R.id.customer_details_details_telephone);
        addressListView = (ListView) view.findViewById(R.id.customer_details_address_list);

        saveButton = (Button) view.findViewById(R.id.customer_details_save_button);
        saveButton.setOnClickListener(saveClickListener);

        populateFields();
    }

    private void populateFields() {
        final Customer customer = Customer.getInstance();
        final String first = customer.getFirstName();
        final String last = customer.getLastName();
        final String email = customer.getEmail();
        final String telephone = customer.getPhone();

        // A null value leaves the field's current text unchanged rather than clearing it.
        if (first != null) firstNameField.setText(first);
        if (last != null) surnameField.setText(last);
        if (email != null) emailField.setText(email);
        if (telephone != null) telephoneField.setText(telephone);
    }

    /**
     * Builds a new list from the singleton's addresses and binds a fresh adapter and item
     * listener. If reading fails partway, the addresses read so far are still shown.
     */
    private void loadAddresses() {
        addresses = new ArrayList<Address>();

        try {
            for (int index = 0; index < Customer.getInstance().getAddressCount(); index++) {
                addresses.add(Customer.getInstance().getAddress(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addressAdapter = new AddressManagerAdapter(getActivity(), R.layout.address_manager_list_item, addresses, selectableAddresses, this);
        addressListView.setAdapter(addressAdapter);
        addressListView.setOnItemClickListener(addressItemClickListener);
    }

    AdapterView.OnItemClickListener addressItemClickListener = new AddressItemClickListener(this);

    /**
     * Sizes the list to show every row without scrolling, at 130 dp per address with a 130 dp
     * minimum. For example, 0 or 1 address gives 130 dp and 3 give 390 dp. It needs loadAddresses
     * to have run first, since it reads addresses.
     */
    private void resizeAddressList() {
        if (addresses.size() < 2) {
            addressListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CartUtils.dpToPx(130)));
            addressListView.requestLayout();
        } else {
            addressListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CartUtils.dpToPx(addresses.size() * 130)));
            addressListView.requestLayout();
        }
    }

    @Override
    public void onCustomerSaved(boolean success, RequestInfo requestInfo, JSONObject data) {
        // Results that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            if (success) {
                if (updatingAddress) {
                    updatingAddress = false;
                    loadAddresses();
                    resizeAddressList();
                    MainActivity.getInstance().hideLoader();
                } else {
                    MainActivity.getInstance().hideLoader();
                    MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_details_save_success_title, R.string.dialog_customer_details_save_success_message);
                }
            } else {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_details_save_failed_title, R.string.dialog_customer_details_save_failed_message);
            }
        }
    }

    /**
     * Makes the address at index the only primary billing address and saves it. Unlike
     * AddressItemClickListener, it does not consult billingMode.
     */
    @Override
    public void onIndexChanged(int index) {
        // Set before saving so onCustomerSaved treats the result as an address update.
        updatingAddress = true;

        MainActivity.getInstance().showLoader(R.string.loader_updating);

        final Address selectedAddress = Customer.getInstance().getAddress(index);

        //First set all addresses as non primary
        for (int i = 0; i < Customer.getInstance().getAddressCount(); i++) {
            Customer.getInstance().getAddress(i).setPrimaryBillingAddress(false);
        }

        //Second, set selected address as primary
        selectedAddress.setPrimaryBillingAddress(true);
        // The save result comes back to onCustomerSaved.
        Customer.getInstance().save(instance);
    }

    /**
     * Asks for confirmation before deleting. Both buttons share one listener, which acts only on
     * the positive button.
     */
    @Override
    public void onIndexRemoved(int index) {
        final DeleteAddressDialogListener deleteAddressDialogListener = new DeleteAddressDialogListener(this, index);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete Address");
        builder.setMessage("Please confirm delete an address?");
        builder.setPositiveButton("Yes", deleteAddressDialogListener);
        builder.setNegativeButton("No", deleteAddressDialogListener);
        builder.show();
    }

    @Override
    public void onCustomerLoaded(boolean success, RequestInfo requestInfo, JSONObject data) {
        // On success the fields and list are refreshed from the singleton before the loader is
        // hidden.
        if (isAdded()) {
            if (success) {
                populateFields();
                loadAddresses();
                resizeAddressList();
                MainActivity.getInstance().hideLoader();
            } else {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showAlert("Error", "Could not retrieve your account details.");
            }
        }
    }

    /**
     * This screen takes no action on these CartCallback results.
     */
    @Override
    public void onCustomerCreated(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onPostcodeLookedUp(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onCredentialsLogin(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onPasswordReset(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    /**
     * Opens the address editor on top of this screen.
     */
    View.OnClickListener newAddressClickListener = new OpenNewAddressClickListener(this);

    /**
     * Logs the customer out and clears the back stack.
     */
    View.OnClickListener logoutClickListener = new ClearAccountClickListener(this);
}
