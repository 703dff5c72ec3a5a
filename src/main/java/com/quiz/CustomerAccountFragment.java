/*
 * Account menu screen with buttons for personal details, the address book and logout, each handled
 * by a listener class that receives this fragment and uses its fragmentManager. When the view is
 * built the fragment checks whether the customer is logged in; if not, it shows a loader and
 * starts a login for the stored customer id with this fragment as the callback. onCustomerLoaded
 * hides the loader, and on failure alerts the user and replaces the content with the login
 * fragment.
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

import com.quiz.callback.ItemListener;
import com.quizclothing.R;
import com.a.a.checkout.Customer;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import org.json.JSONObject;

public class CustomerAccountFragment extends Fragment implements CartCallback {

	/**
	 * Set in onCreate, which runs before onCreateView, so loadAccount passes this same instance as
	 * the callback.
	 */
	private static CustomerAccountFragment sInstance;

	protected View rootView;

	protected Button yourDetailsButton;
	protected Button addressBookButton;
	protected Button logoutButton;

	FragmentManager fragmentManager;
	private FragmentActivity hostActivity;

	private ItemListener navigationListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			navigationListener = (ItemListener) activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ItemListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
		// The listener classes read this field only at click time, after it is set here; it is the
		// activity's manager, not a child one.
		fragmentManager = hostActivity.getSupportFragmentManager();
		// inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_customer_account, container, false);

		bindViews(rootView);

		navigationListener.onItemReceived(ContentType.Empty);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sInstance = this;

		setHasOptionsMenu(true);
	}

	private void bindViews(View rootView) {
		yourDetailsButton = (Button) rootView.findViewById(R.id.customer_account_your_details_button);
		yourDetailsButton.setOnClickListener(yourDetailsListener);

		addressBookButton = (Button) rootView.findViewById(R.id.customer_account_address_book_button);
		addressBookButton.setOnClickListener(addressBookListener);

		logoutButton = (Button) rootView.findViewById(R.id.customer_account_logout_button);
		logoutButton.setOnClickListener(logoutListener);

		// Runs on each view creation, so returning to this screen repeats the login check.
		loadAccount();
	}

	private void loadAccount() {
		if(Customer.getInstance().isLoggedIn()) {
			MainActivity.getInstance().hideLoader();
		} else {
			MainActivity.getInstance().showLoader(R.string.loader_loading);
			// The customer id comes from QuizApplication, and the loader stays up until a reply
			// hides it.
			Customer.getInstance().loginWithFacebook(QuizApplication.getInstance().getCustomerId(), sInstance);
		}
	}

	/**
	 * Of the callback methods here, only onCustomerLoaded acts on a reply; the others check
	 * isAdded and have empty bodies.
	 */
	@Override
	public void onPostcodeLookedUp(boolean success, RequestInfo info, JSONObject response) {
		if(isAdded()) {

		}
	}

	@Override
	public void onCustomerCreated(boolean success, RequestInfo info, JSONObject response) {
		if(isAdded()) {

		}
	}

	@Override
	public void onCustomerSaved(boolean success, RequestInfo info, JSONObject response) {
		if(isAdded()) {

		}
	}

	@Override
	public void onCustomerLoaded(boolean success, RequestInfo info, JSONObject response) {
		if(isAdded()) {
			if(success) {
				MainActivity.getInstance().hideLoader();
			} else {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Error", "Could not retrieve your account details.");
				// The login fragment replaces this screen with setCheckoutMode(false) and goes on
				// the back stack.
				CustomerLoginDialogFragment fragment = new CustomerLoginDialogFragment();
				fragment.setCheckoutMode(false);
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			}
		}
	}

	@Override
	public void onCredentialsLogin(boolean success, RequestInfo info, JSONObject response) {
		if(isAdded()) {

		}
	}

	@Override
	public void onPasswordReset(boolean success, RequestInfo info, JSONObject response) {
		if(isAdded()) {

		}
	}
	
	/**
	 * Created during construction with this as owner; each uses fragmentManager only when clicked,
	 * after onCreateView has set it.
	 */
	OnClickListener yourDetailsListener = new YourDetailsClickListener(this);

	OnClickListener addressBookListener = new AddressBookClickListener(this);

	OnClickListener logoutListener = new LogoutClickListener(this);
}
