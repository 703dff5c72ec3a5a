/*
 * Lists looked-up addresses taken from the customer's delivery option list and hands a tapped row
 * to AddressLookupItemClickListener. It runs either embedded in the content frame or as a dialog.
 * When shown as a dialog, onCreateDialog runs before onCreateView and sets dialogCreated, so
 * onCreateView returns the base view instead of inflating the layout a second time. Both paths
 * read the three lookup flags from the arguments and call setupViews, which fills the list and
 * hides the shared loader. The host activity must implement ItemListener.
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
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.checkout.Customer;
import com.quiz.adapter.AddressOptionAdapter;
import com.quiz.callback.ItemListener;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressLookupSelectorFragment extends DialogFragment {

    /**
     * Only used to reach the support fragment manager.
     */
    private FragmentActivity hostActivity;

    /**
     * Package-visible so the item click listener can pop the back stack.
     */
    FragmentManager fragmentManager;
    protected View lookupView;
    protected TextView headingView;
    protected ListView optionsList;
    /**
     * Read by the item click listener to fetch the address at a tapped position.
     */
    AddressOptionAdapter adapter;

    /**
     * The three flags are copied from the arguments in both creation paths. The item click
     * listener checks them in the order billing, delivery, plain.
     */
    boolean lookingUpPostcode;
    boolean lookingUpBillingPostcode;
    boolean lookingUpDeliveryPostcode;

    /**
     * Backing list for the adapter. It is replaced on every setupViews call.
     */
    private List<JSONObject> addresses;

    private ItemListener listener;
    /**
     * Assigned in every onCreateView. The item click listener dismisses a selector shown as a
     * dialog through this field, so it refers to the most recently created instance.
     */
    static AddressLookupSelectorFragment instance;
    /**
     * Set in onCreateDialog. When true, onCreateView skips inflation because the dialog already
     * holds lookupView.
     */
    private boolean dialogCreated 					= false;

    /**
     * One listener per fragment, bound to this instance at construction.
     */
    AdapterView.OnItemClickListener itemClickListener   = new AddressLookupItemClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            // The cast runs at attach time, so a host without ItemListener fails early with a
            // message naming the activity.
            listener = (ItemListener) activity;
        }
        catch (ClassCastException exception)
        {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        instance = this;

        if (dialogCreated)
        {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        else
        {
            this.hostActivity = getActivity();
            fragmentManager = hostActivity.getSupportFragmentManager();

            // Arguments must be set before the fragment is shown. A missing key reads as false.
            lookingUpBillingPostcode   = getArguments().getBoolean("currentLookingUpBillingAddressPostcode");
            lookingUpDeliveryPostcode    = getArguments().getBoolean("currentLookingUpDeliveryAddressPostcode");
            lookingUpPostcode    = getArguments().getBoolean("currentLookingUpAddressPostcode");

            lookupView = inflater.inflate(R.layout.fragment_address_lookup_selector, container, false);

            setupViews(lookupView);

            // Only the embedded path notifies the host with ContentType.Empty. The dialog path
            // does not.
            listener.onItemReceived(ContentType.Empty);

            return lookupView;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogCreated = true;

        this.hostActivity = getActivity();
        fragmentManager = hostActivity.getSupportFragmentManager();

        lookingUpBillingPostcode = getArguments().getBoolean("currentLookingUpBillingAddressPostcode");
        lookingUpDeliveryPostcode    = getArguments().getBoolean("currentLookingUpDeliveryAddressPostcode");
        lookingUpPostcode    = getArguments().getBoolean("currentLookingUpAddressPostcode");

        // Inflated without a parent because the AlertDialog builder takes ownership of the view.
        lookupView = getActivity().getLayoutInflater().inflate(R.layout.fragment_address_lookup_selector, null);

        builder.setView(lookupView);
        builder.setTitle("Addresses");
        // The Cancel action sits in the dialog's positive button slot.
        builder.setPositiveButton("Cancel", new CancelLookupDialogListener(this));

        setupViews(lookupView);

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires the list to a fresh adapter over freshly loaded addresses, then hides the MainActivity
     * loader, whichever creation path called it.
     */
    private void setupViews(View view)
    {
        //  retrieve references to views and set listeners
        headingView = (TextView) view.findViewById(R.id.address_options_heading_address_options);

        optionsList = (ListView) view.findViewById(R.id.address_options_list);
        optionsList.setCacheColorHint(Color.TRANSPARENT);

        // A new list is created before loading, so a second setup does not append duplicate rows.
        addresses = new ArrayList<JSONObject>();

        loadAddresses();

        adapter = new AddressOptionAdapter(getActivity(), R.layout.address_lookup_selector_list_item, addresses);

        optionsList.setAdapter(adapter);
        optionsList.setOnItemClickListener(itemClickListener);

        MainActivity.getInstance().hideLoader();
    }


    /**
     * Copies each JSON object from the delivery option array in order. Any exception, such as a
     * null array or a bad entry, is printed and the list keeps the entries added so far. For
     * example, a failure at index 2 leaves two rows, and a failure at the start leaves an empty
     * list.
     */
    private void loadAddresses()
    {
        try
        {
            //	retrieve the list of looked-up addresses
            final JSONArray list = Customer.getInstance().getDeliveryOptionList();

            //	populate the address list
            for (int i = 0; i < list.length(); i++)
            {
                addresses.add(list.getJSONObject(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
