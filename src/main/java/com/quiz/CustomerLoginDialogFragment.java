/*
 * Signs a customer in by email and password, either as an ordinary fragment or, through
 * onCreateDialog, as an alert dialog that wraps the same layout. submitLogin starts Customer.login
 * with this fragment as callback. On success, onCredentialsLogin stores the customer in the
 * application. In checkoutMode it then hands the customer to the basket, and onCustomerSet opens
 * the order summary; otherwise it opens the account screen. submitPasswordReset uses the same
 * email field and reports through onPasswordReset. Failures hide the loader and show an alert.
 */
package com.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quizclothing.R;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class CustomerLoginDialogFragment extends DialogFragment implements AddressCallback, CartCallback {
    protected View rootView;

    // UI Fields
    protected EditText emailField;
    protected EditText passwordField;

    protected Button loginButton;

    // Data
    FragmentActivity activity;
    /**
     * Set in both onCreateView and onCreateDialog, and used by every navigation callback.
     */
    private FragmentManager fragmentManager;
    private ItemListener activityListener;
    /**
     * Set by onCreateDialog. A DialogFragment shown as a dialog creates the dialog before its
     * view, so onCreateView then skips inflating a second copy of the layout.
     */
    private boolean useDefaultView = false;
    /**
     * Decides where a successful login leads: to the order summary through the basket, or to the
     * account screen. It must be set through setCheckoutMode before the fragment is shown.
     */
    private boolean checkoutMode = false;

    /**
     * Fails at attach with a descriptive ClassCastException if the host activity does not
     * implement ItemListener, which onCreateView calls.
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

    View.OnClickListener loginClickListener = new SubmitClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // In dialog mode the layout already lives inside the AlertDialog, so the superclass view
        // is returned.
        if (useDefaultView) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            activity = getActivity();
            fragmentManager = activity.getSupportFragmentManager();
            rootView = inflater.inflate(R.layout.fragment_customer_login, container, false);

            bindViews(rootView);

            activityListener.onItemReceived(ContentType.Empty);

            if (checkoutMode) {
                // Tracked only in checkout mode, on each creation of the view.
                AnalyticsTracker.getInstance().trackScreen("login-in");
            }

            return rootView;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        useDefaultView = true;
        activity = getActivity();
        fragmentManager = activity.getSupportFragmentManager();
        // Inflated with no parent because the dialog itself hosts the view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_customer_login, null);
        builder.setView(rootView);
        builder.setTitle("Please Sign In To Your Account");
        // The positive button serves as Cancel and only dismisses the dialog.
        builder.setPositiveButton("Cancel", new CancelLoginDialogListener(this));

        bindViews(rootView);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews(View view) {
        //Login
        emailField = (EditText) view.findViewById(R.id.customer_login_email_address_value);
        // Each field gets its own editor-action handler, and the button submits the login.
        emailField.setOnEditorActionListener(new HideKeyboardEditorListener(this));

        passwordField = (EditText) view.findViewById(R.id.customer_login_password_value);
        passwordField.setOnEditorActionListener(new DoneEditorListener(this));

        loginButton = (Button) view.findViewById(R.id.customer_login_login_button);
        loginButton.setOnClickListener(loginClickListener);
    }

    public void setCheckoutMode(boolean checkoutMode) {
        this.checkoutMode = checkoutMode;
    }

    final void submitLogin() {
        // Relies on activity having been set by onCreateView or onCreateDialog.
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

        // Only an empty email is rejected here, using the reset-password "no email" alert. The
        // password is not checked.
        if (emailField.getText().length() == 0) {
            MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_reset_password_no_email_provided_title, R.string.dialog_customer_reset_password_no_email_provided_message);
        } else {
            MainActivity.getInstance().showLoader(R.string.loader_logging_in);
            // The result arrives in onCredentialsLogin with this fragment as the callback.
            Customer.getInstance().login(emailField.getText().toString(), passwordField.getText().toString(), this);
        }
    }

    final void submitPasswordReset() {
        if (emailField.getText().toString().length() == 0) {
            MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_reset_password_no_email_provided_title, R.string.dialog_customer_reset_password_no_email_provided_message);
        } else {
            MainActivity.getInstance().showLoader(R.string.loader_loading);
            // The result arrives in onPasswordReset, which hides the loader and shows a
            // success or failure alert.
            Customer.getInstance().requestPasswordReset(emailField.getText().toString(), this);
        }
    }

    @Override
    public void onProductAdded(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onQuantityUpdated(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onBillingAddressSet(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onDeliveryMethodUpdated(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onStoreDeliverySet(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onPostcodeLookedUp(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    /**
     * Result of a basket customer update. Success opens the order summary, and failure hides the
     * loader and shows a generic error.
     */
    @Override
    public void onCustomerSet(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {
            if (success) {
                fragmentManager.beginTransaction().replace(R.id.content_frame, new OrderSummaryFragment()).addToBackStack(null).commit();
            } else {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showAlert("Error", "An error has occurred.");
            }
        }
    }

    @Override
    public void onBasketLoaded(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onCustomerLoaded(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {
            // Success navigates to the same destinations as a credentials login, chosen by
            // checkoutMode.
            if (success) {
                if (checkoutMode) {
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new OrderSummaryFragment()).addToBackStack(null).commit();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new CustomerAccountFragment()).addToBackStack(null).commit();
                }
            } else {
                // Only a 401 Unauthorized response shows the login-failed alert. Other failures
                // produce no alert here.
                if (requestInfo.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    MainActivity.getInstance().hideLoader();
                    MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_login_login_failed_title, R.string.dialog_customer_login_login_failed_message);
                }
            }
        }
    }

    @Override
    public void onCredentialsLogin(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {
            if (success) {
                if (checkoutMode) {
                    // The logged-in singleton is stored in the application in both modes. Checkout
                    // mode then sends it to the basket instead of navigating directly.
                    QuizApplication.getInstance().setCustomer(Customer.getInstance());
                    Basket.getInstance().setCustomerDetails(QuizApplication.getInstance().getCustomer(), this);
                } else {
                    QuizApplication.getInstance().setCustomer(Customer.getInstance());
                    fragmentManager.beginTransaction().replace(R.id.content_frame, new CustomerAccountFragment()).addToBackStack(null).commit();
                }
            } else {
                // A 401 shows the standard login-failed alert. Any other error shows the request's
                // message under a fixed title.
                if (requestInfo.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    MainActivity.getInstance().hideLoader();
                    MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_login_login_failed_title, R.string.dialog_customer_login_login_failed_message);
                } else {
                    MainActivity.getInstance().hideLoader();
                    MainActivity.getInstance().showAlert("JDCLVC1", requestInfo.getMessage());
                }
            }
        }
    }

    @Override
    public void onStoresLookedUp(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onPromoCodeApplied(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    @Override
    public void onCustomerCreated(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }

    /**
     * Hides the loader started by submitPasswordReset and reports the outcome.
     */
    @Override
    public void onPasswordReset(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {
            if (success) {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_reset_password_success_title, R.string.dialog_customer_reset_password_success_message);
            } else {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_reset_password_failed_title, R.string.dialog_customer_reset_password_failed_message);
            }
        }
    }

    @Override
    public void onCustomerSaved(boolean success, RequestInfo requestInfo, JSONObject data) {
        if (isAdded()) {

        }
    }
}
