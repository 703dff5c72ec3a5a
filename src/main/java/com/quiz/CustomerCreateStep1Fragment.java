/*
 * First step of customer sign-up: a form with first name, surname, email, telephone and a password
 * entered twice, plus a Next button handled by CreateCustomerClickListener, which receives this
 * fragment. Each view creation binds the inputs, passes ContentType.Empty to the host, hides the
 * loader and records the create-customer-yourdetails screen with AnalyticsTracker. isValidEmail
 * checks a string against emailPattern. Every callback method only checks isAdded and has an empty
 * body, so replies have no effect on this screen.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quizclothing.R;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class CustomerCreateStep1Fragment extends Fragment implements AddressCallback, CartCallback {
    private static CustomerCreateStep1Fragment sInstance;

    protected View rootView;

    protected LinearLayout headerContainer;

    /**
     * Bound in bindViews on each view creation; protected, so other classes in this package can
     * read them.
     */
    protected EditText firstNameInput;
    protected EditText surnameInput;
    protected EditText emailInput;
    protected EditText telephoneInput;
    protected EditText passwordInput;
    protected EditText reenterPasswordInput;

    protected Button nextButton;

    /**
     * Set from the host activity in onCreateView, together with hostActivity; null until then.
     */
    FragmentManager fragmentManager;
    private FragmentActivity hostActivity;

    private ItemListener navigationListener;

    /**
     * The whole string must match: a local part of 1 to 256 letters, digits or + . _ % -, then @,
     * then a label that starts with a letter or digit followed by up to 64 letters, digits or
     * hyphens, then one or more dot-separated labels of the same form with at most 25 characters
     * after the first. A string with no dot after the @ fails because that final group must occur
     * at least once, and so does a label starting with a hyphen.
     */
    public final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement ItemListener; a failed cast is rethrown naming the activity.
            navigationListener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        fragmentManager = hostActivity.getSupportFragmentManager();
        rootView = inflater.inflate(R.layout.fragment_customer_create_step1, container, false);

        bindViews(rootView);

        navigationListener.onItemReceived(ContentType.Empty);

        // Recorded on each onCreateView, so coming back to this screen from the back stack records
        // it again.
        AnalyticsTracker.getInstance().trackScreen("create-customer-yourdetails");

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sInstance = this;

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews(View rootView) {
        headerContainer = (LinearLayout) rootView.findViewById(R.id.customer_create_step1_header);

        firstNameInput = (EditText) rootView.findViewById(R.id.customer_create_step1_details_firstname);
        surnameInput = (EditText) rootView.findViewById(R.id.customer_create_step1_details_surname);
        emailInput = (EditText) rootView.findViewById(R.id.customer_create_step1_details_email);
        telephoneInput = (EditText) rootView.findViewById(R.id.customer_create_step1_details_telephone);
        passwordInput = (EditText) rootView.findViewById(R.id.customer_create_step1_details_password);
        reenterPasswordInput = (EditText) rootView.findViewById(R.id.customer_create_step1_details_reenter_password);

        nextButton = (Button) rootView.findViewById(R.id.customer_create_step1_next_button);
        nextButton.setOnClickListener(nextClickListener);

        // Hides any loader still on screen once the form is bound.
        MainActivity.getInstance().hideLoader();
    }

    /**
     * Created during construction with this fragment as owner.
     */
    OnClickListener nextClickListener = new CreateCustomerClickListener(this);

    /**
     * Uses matches(), so the entire string must fit the pattern; a leading or trailing space makes
     * it fail, since space is in none of its character classes.
     */
    boolean isValidEmail(String email) {
        return emailPattern.matcher(email).matches();
    }

    @Override
    public void onPostcodeLookedUp(boolean success, RequestInfo info, JSONObject response) {
        if(isAdded()) {

        }
    }

    @Override
    public void onCustomerCreated(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onCustomerSaved(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onCustomerLoaded(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onCredentialsLogin(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onProductAdded(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onQuantityUpdated(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onCustomerSet(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onBillingAddressSet(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onDeliveryMethodUpdated(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onStoreDeliverySet(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onBasketLoaded(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onStoresLookedUp(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }

    @Override
    public void onPromoCodeApplied(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }
    @Override
    public void onPasswordReset(boolean success, RequestInfo info, JSONObject response) {
        if (isAdded()) {

        }
    }
}
