/*
 * Title-less dialog that summarises a product and offers continue and checkout buttons.
 * newInstance packs name, price and size into the argument bundle, onCreate copies them into
 * fields, and onCreateView writes them into the layout and wires the two button listeners.
 */
package com.quiz;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

/**
 * Dialog showing a product summary with continue and checkout buttons.
 */
public class CheckoutDialogFragment extends DialogFragment {
	String name;
	String price;
	String size;

	/**
	 * Passing the values as arguments keeps them with the fragment when Android recreates it.
	 * onCreate reads them back, so the fragment must be built here: without arguments,
	 * getArguments returns null.
	 */
	static CheckoutDialogFragment newInstance(String name, String price,
			String size) {
		CheckoutDialogFragment fragment = new CheckoutDialogFragment();

		// Supply the product details as arguments.
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("price", price);
		args.putString("size", size);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = getArguments().getString("name");
		price = getArguments().getString("price");
		size = getArguments().getString("size");

		// Theme 0 keeps the default dialog theme, with the title area removed.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each field gets a prefix: the price is shown with a pound sign, so "20.00" becomes
		// £20.00, and the size is shown after "Size: ".
		View view = inflater.inflate(R.layout.fragment_dialog, container, false);

		((TextViewFont) view
				.findViewById(R.id.check_product_details_summary_name))
				.setText(name);
		((TextViewFont) view
				.findViewById(R.id.check_product_details_summary_price))
				.setText("\u00A3" + price);
		((TextViewFont) view
				.findViewById(R.id.check_product_details_summary_size))
				.setText("Size: " + size);

		// The buttons
		Button continueButton = (Button) view
				.findViewById(R.id.checkout_continue_button);
		Button checkoutButton = (Button) view
				.findViewById(R.id.checkout_checkout_button);
		continueButton.setOnClickListener(new CheckoutContinueClickListener(
				this));
		checkoutButton.setOnClickListener(new CheckoutCheckoutClickListener(
				this));

		return view;
	}
}
