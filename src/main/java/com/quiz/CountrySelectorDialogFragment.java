/*
 * Lists country names for the user to choose from, either as a popup dialog or as an embedded
 * view. When shown as a dialog, DialogFragment calls onCreateDialog before onCreateView. That
 * builds an AlertDialog around the list and sets dialogCreated, so onCreateView then defers to the
 * superclass. When embedded, onCreateView reads the same arguments and inflates the layout itself.
 * Both paths call bindViews, which loads the names and codes from CartUtils and fills the adapter.
 * Row taps go to ListItemClickListener, which can read the package-visible codes, list and
 * updating flags.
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

import com.quiz.adapter.CountryAdapter;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.util.CartUtils;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the country listing.
 */
public class CountrySelectorDialogFragment extends DialogFragment {
	/**
	 * Set in both onCreate and onCreateView to the latest fragment.
	 */
	static CountrySelectorDialogFragment instance;
	private FragmentActivity activity;
	private ItemListener callback;
	private String[] countryNames;
	String[] countryCodes;
	List<String> countries;
	private CountryAdapter countryAdapter;

	FragmentManager fragmentManager;

	/* Whether the country list comes from the API */
	private boolean fetchFromApi;

	boolean updatingBillingCountry;
	boolean updatingDeliveryCountry;
	boolean updatingAddressCountry;

	/**
	 * True once onCreateDialog has run. It makes onCreateView skip its own inflation, so the views
	 * are not bound twice.
	 */
	private boolean dialogCreated = false;

	/* Layout */
	protected View rootView;
	protected TextView headingText;
	protected ListView countryList;

	/**
	 * As in BasketFragment, the host must implement ItemListener or attachment fails with a
	 * ClassCastException.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;

		if (dialogCreated) {
			return super.onCreateView(inflater, container, savedInstanceState);
		} else {
			activity = getActivity();
			fragmentManager = activity.getSupportFragmentManager();
			// Bundle.getBoolean returns false for a missing key, so absent arguments mean using
			// the local country array with no updating flag set.
			fetchFromApi = getArguments().getBoolean("getCountriesListFromAPI");
			updatingBillingCountry = getArguments().getBoolean(
					"currentlyUpdatingBillingAddressCountry");
			updatingDeliveryCountry = getArguments().getBoolean(
					"currentlyUpdatingDeliveryAddressCountry");
			updatingAddressCountry = getArguments().getBoolean(
					"currentlyUpdatingAddressCountry");

			rootView = inflater.inflate(R.layout.fragment_country_selector,
					container, false);
			bindViews(rootView);

			callback.onItemReceived(ContentType.Empty);

			AnalyticsTracker.getInstance().trackScreen("select-country");
			return rootView;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		dialogCreated = true;

		activity = getActivity();
		fragmentManager = activity.getSupportFragmentManager();
		fetchFromApi = getArguments().getBoolean("getCountriesListFromAPI");
		updatingBillingCountry = getArguments().getBoolean(
				"currentlyUpdatingBillingAddressCountry");
		updatingDeliveryCountry = getArguments().getBoolean(
				"currentlyUpdatingDeliveryAddressCountry");
		updatingAddressCountry = getArguments().getBoolean(
				"currentlyUpdatingAddressCountry");

		// No parent is passed, because the AlertDialog supplies the container for the view.
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_country_selector, null);
		builder.setView(rootView);
		builder.setTitle("Countries");
		// The only button is the positive one, labelled Cancel and handled by
		// DismissClickListener.
		builder.setPositiveButton("Cancel", new DismissClickListener(this));
		bindViews(rootView);

		AnalyticsTracker.getInstance().trackScreen("select-country");
		return builder.create();
	}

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

	/**
	 * Shared by both creation paths. It reloads the names and codes and builds a fresh countries
	 * list each time it is called, then hides the loader.
	 */
	private void bindViews(View view) {
		// Country list
		headingText = (TextView) view
				.findViewById(R.id.country_options_heading_country_options);
		countryList = (ListView) view.findViewById(R.id.country_options_list);
		countryList.setCacheColorHint(Color.TRANSPARENT);

		countryNames = CartUtils.getCountryNames(getActivity());
		countryCodes = CartUtils.getCountryCodes(getActivity());
		countries = new ArrayList<String>();

		populateCountries();

		countryAdapter = new CountryAdapter(getActivity(),
				R.layout.country_selector_list_item, countries);
		countryList.setAdapter(countryAdapter);
		countryList.setOnItemClickListener(countryClickListener);

		// Hide the loading dialog
		MainActivity.getInstance().hideLoader();
	}

	/**
	 * Adds the names in array order, so a row's position equals its index in countryNames.
	 */
	private void populateCountries() {
		if (!fetchFromApi) {
			for (int i = 0; i < countryNames.length; i++) {
				countries.add(countryNames[i]);
			}
		}
	}

	/**
	 * Built with this fragment when the fragment is constructed, and attached to the list in
	 * bindViews.
	 */
	AdapterView.OnItemClickListener countryClickListener = new ListItemClickListener(
			this);
}
