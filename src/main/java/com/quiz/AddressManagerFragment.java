/*
 * Shows the customer's saved addresses, either embedded or as a dialog, and writes the user's
 * choice back through Customer.save. In selectable mode the list is enabled. A tap goes to
 * AddressSelectListener, which moves the primary flag and saves. onCustomerSaved then hands the
 * customer to the basket, and onCustomerSet opens the order summary. Otherwise the list is
 * disabled. onIndexChanged makes an address the primary billing address and saves, and
 * onIndexRemoved asks before deleting one. Saves name the static instance as their callback, so
 * results reach the most recently created manager.
 */
package com.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.checkout.Address;
import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.quiz.adapter.AddressManagerAdapter;
import com.quiz.callback.IndexListener;
import com.quiz.callback.ItemListener;
import com.quiz.util.CartUtils;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressManagerFragment extends DialogFragment implements AddressCallback, CartCallback, IndexListener {

    private FragmentActivity hostActivity;

    FragmentManager fragmentManager;
    /**
     * The inflated manager layout, from whichever creation path ran.
     */
    protected View view;
    protected TextView headingView;
    protected ListView addressList;
    /**
     * Rebuilt in every loadAddresses call.
     */
    private AddressManagerAdapter adapter;
    protected Button addButton;

    /**
     * A snapshot of the customer's addresses. It only changes when loadAddresses runs again.
     */
    private List<Address> addresses;

    private ItemListener listener;
    /**
     * Assigned in onCreateView. This file and its listeners pass it to Customer.save, so a save
     * result is delivered to the latest manager, not necessarily the one that started the save.
     */
    static AddressManagerFragment instance;
    /**
     * Set in onCreateDialog, so onCreateView returns the base view instead of inflating the layout
     * again.
     */
    private boolean dialogCreated 					= false;
    /**
     * Written by AddressSelectListener with the tapped position before it looks the address up.
     */
    int selectedIndex = 0;
    /**
     * Must be set through setSelectable before the views are built. setupViews reads it once for
     * the enabled state, and loadAddresses passes it to the adapter.
     */
    private boolean selectable = false;
    /**
     * Chooses which primary flag AddressSelectListener moves: the billing flag when true, the
     * primary address flag when false.
     */
    boolean billingMode = false;

    AdapterView.OnItemClickListener itemClickListener   = new AddressSelectListener(this);
    /**
     * Opens the blank address edit form.
     */
    View.OnClickListener addClickListener = new AddAddressClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            listener = (ItemListener) activity;
        }
        catch (ClassCastException exception)
        {
            // Rethrown with the activity's name so a host missing ItemListener is easy to spot.
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        instance = this;

        // When shown as a dialog, the dialog already holds the inflated view, so nothing is
        // inflated here.
        if (dialogCreated)
        {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        else
        {
            this.hostActivity = getActivity();
            fragmentManager = hostActivity.getSupportFragmentManager();

            view = inflater.inflate(R.layout.fragment_address_manager, container, false);

            setupViews(view);

            // Only the embedded path notifies the host with ContentType.Empty.
            listener.onItemReceived(ContentType.Empty);

            return view;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogCreated = true;

        this.hostActivity = getActivity();
        fragmentManager = hostActivity.getSupportFragmentManager();

        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_address_manager, null);

        builder.setView(view);
        builder.setTitle("Addresses");
        // The dialog's Cancel action just closes it without saving.
        builder.setPositiveButton("Cancel", new DismissDialogListener(this));

        setupViews(view);

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews(View view)
    {
        //  retrieve references to views and set listeners
        headingView = (TextView) view.findViewById(R.id.address_manager_heading_address_options);

        addressList = (ListView) view.findViewById(R.id.address_manager_list);
        addressList.setCacheColorHint(Color.TRANSPARENT);

        // The same flag also decides the selectable argument given to the adapter in
        // loadAddresses.
        if(this.selectable)
        {
            addressList.setEnabled(true);
        }
        else
        {
            addressList.setEnabled(false);
        }

        loadAddresses();

        addButton = (Button) view.findViewById(R.id.address_manager_add_address_button);
        addButton.setOnClickListener(addClickListener);

        // Runs after loadAddresses so the height matches the list just loaded.
        updateListHeight();

        MainActivity.getInstance().hideLoader();
    }

    /**
     * Changes only views built afterwards. An existing list keeps its enabled state and adapter.
     */
    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    private void loadAddresses()
    {
        // A fresh list and a fresh adapter each time, so a reload after a save or delete shows the
        // customer's current addresses without duplicates.
        this.addresses = new ArrayList<Address>();

        //	populate the address list
        try
        {
            // The count is read on every pass. If an exception stops the loop, the rows added
            // before it stay and the adapter is still attached below.
            for (int i = 0; i < Customer.getInstance().getAddressCount(); i++)
            {
                addresses.add(Customer.getInstance().getAddress(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The fragment passes itself to the adapter along with the selectable flag.
        adapter = new AddressManagerAdapter(getActivity(), R.layout.address_manager_list_item, addresses, this.selectable, this);
        addressList.setAdapter(adapter);
        addressList.setOnItemClickListener(this.itemClickListener);
    }


    /**
     * Sets the list height to 130 dp per address, with a floor of 130 dp. For example, zero or one
     * address gives 130 dp, and three addresses give 390 dp, converted to pixels by
     * CartUtils.dpToPx. The new params are LinearLayout params, so the list's parent is expected
     * to be a LinearLayout.
     */
    private void updateListHeight()
    {
        if(addresses.size() < 2)
        {
            addressList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CartUtils.dpToPx(130)));
            addressList.requestLayout();
        }
        else
        {
            addressList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CartUtils.dpToPx(addresses.size() * 130)));
            addressList.requestLayout();
        }
    }

    public void setBillingMode(boolean billingMode)
    {
        this.billingMode = billingMode;
    }

    /**
     * Acts only when the list is not selectable. It clears the billing flag on every address, sets
     * it on the address at index, and saves. Index must be a valid customer address index.
     */
    @Override
    public void onIndexChanged(int index) {

        if(selectable == false)
        {
            MainActivity.getInstance().showLoader(R.string.loader_updating);

            Address selectedAddress = Customer.getInstance().getAddress(index);

            for (int i = 0; i < Customer.getInstance().getAddressCount(); i++) {
                Customer.getInstance().getAddress(i).setPrimaryBillingAddress(false);
            }

            selectedAddress.setPrimaryBillingAddress(true);

            // The loader shown above is hidden in onCustomerSaved.
            Customer.getInstance().save(AddressManagerFragment.instance);

        }
    }

    /**
     * Builds a Yes/No confirmation. One DeleteConfirmListener, bound to this index, handles both
     * buttons.
     */
    @Override
    public void onIndexRemoved(int index) {

        DeleteConfirmListener dialogClickListener = new DeleteConfirmListener(this, index);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("Delete Address");
        builder.setMessage("Please confirm delete an address?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public void onCustomerLoaded(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }

    }

    @Override
    public void onCredentialsLogin(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }

    }

    /**
     * After a successful save, a manager shown as a dialog hides it without dismissing it. In
     * selectable mode the customer is then passed to the basket with this fragment as the
     * CartCallback, and the loader stays up. Otherwise the list is rebuilt and the loader hidden.
     */
    @Override
    public void onCustomerSaved(boolean success, RequestInfo info, JSONObject response) {

        // Results that arrive after the fragment is detached are ignored, which keeps getDialog,
        // getActivity and the views from being used too late.
        if(isAdded())
        {
            if(success)
            {
                if(getShowsDialog())
                {
                    getDialog().hide();
                }

                if(selectable)
                {
                    Basket.getInstance().setCustomerDetails(Customer.getInstance(), this);
                }
                else
                {
                    // The list and its height are rebuilt from the customer, so a deleted address
                    // or a moved flag shows at once.
                    this.loadAddresses();
                    updateListHeight();

                    MainActivity.getInstance().hideLoader();
                }
            }
            else
            {
                // A failed save hides the loader here, since no basket step follows.
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showAlert("Error", "Your address details have not been updated.");
            }
        }
    }

    @Override
    public void onPasswordReset(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }

    }

    @Override
    public void onCustomerCreated(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }

    }

    @Override
    public void onProductAdded(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }

    }

    @Override
    public void onBillingAddressSet(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }
    }

    @Override
    public void onPostcodeLookedUp(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }
    }

    @Override
    public void onStoresLookedUp(boolean success, RequestInfo info, JSONObject response) {

        if(isAdded())
        {

        }
    }

    @Override
    public void onQuantityUpdated(boolean success, RequestInfo info, JSONObject response){

        if(isAdded())
        {

        }
    }

    @Override
    public void onDeliveryMethodUpdated(boolean success, RequestInfo info, JSONObject response){

        if(isAdded())
        {

        }
    }

    @Override
    public void onStoreDeliverySet(boolean success, RequestInfo info, JSONObject response)
    {
        if(isAdded())
        {

        }
    }

    @Override
    public void onPromoCodeApplied(boolean success, RequestInfo info, JSONObject response)
    {
        if(isAdded())
        {

        }
    }

    @Override
    public void onBasketLoaded(boolean success, RequestInfo info, JSONObject response)
    {
        if(isAdded())
        {

        }
    }

    /**
     * Basket result for the selectable flow. On success it opens the order summary. On failure it
     * shows an error. A manager shown as a dialog is dismissed in both cases.
     */
    @Override
    public void onCustomerSet(boolean success, RequestInfo info, JSONObject response)
    {
        if(isAdded())
        {
            if(success)
            {
                if(getShowsDialog() == true)
                {
                    getDialog().dismiss();
                }

                // Replaces the content frame and adds the change to the back stack, so Back
                // returns to the previous screen. The dialog case was dismissed just above.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, new OrderSummaryFragment())
                        .addToBackStack(null)
                        .commit();
            }
            else
            {
                if(getShowsDialog() == true)
                {
                    getDialog().dismiss();
                }

                // The loader stays up from the save until this point on the failure path.
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showAlert("Error","Your address details have not been updated.");

            }
        }
    }
}
