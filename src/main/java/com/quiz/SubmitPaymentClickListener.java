/*
 * Runs when the pay button is tapped. It checks the card fields kept by PaymentDetailsFragment
 * and, if all pass, packs them into a JSONObject that an AccountRequest sends. The reply goes to
 * the fragment's static instance, whose purchase-report flag is raised just before sending.
 */
package com.quiz;

import android.view.View;

import com.quizclothing.R;
import com.a.a.checkout.AccountRequest;

import org.json.JSONObject;

/**
 * Validates the form, then sends the card details as a payment request.
 */
class SubmitPaymentClickListener implements View.OnClickListener {
	
	final PaymentDetailsFragment fragment;
	
	SubmitPaymentClickListener(PaymentDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		// Cleared on every tap, before any check, whatever the checks then decide.
		fragment.paymentInProgress = false;
		
		// Checks run in this order, and only the first failing one raises an alert; nothing is
		// sent until all pass. The card number check is on length only: 13 to 16 characters pass.
		if(fragment.cardNumberField.getText().toString() == null || fragment.cardNumberField.getText().toString().length() == 0) {
			MainActivity.getInstance().showAlert("Sorry!", "Please enter card number." );
    	} else if(fragment.cardNumberField.getText().toString().length() < 13 || fragment.cardNumberField.getText().toString().length() > 16) {
			MainActivity.getInstance().showAlert("Sorry!", "Please enter a valid card number." );
    	} else if(fragment.nameOnCardField.getText().toString() == null || fragment.nameOnCardField.getText().toString().length() == 0) {
			MainActivity.getInstance().showAlert("Sorry!", "Please enter name on card." );
    	} else if(fragment.securityCodeField.getText().toString() == null || fragment.securityCodeField.getText().toString().length() == 0) {
			MainActivity.getInstance().showAlert("Sorry!", "Please enter card security code." );
    	} else if(fragment.cardType.length() == 0) {
			MainActivity.getInstance().showAlert("Sorry!", "Please enter card type." );
    	} else if(fragment.expiryDate.length() == 0) {
			MainActivity.getInstance().showAlert("Sorry!", "Please enter card expiry date." );
    	} else {
    		try {
				JSONObject cardDetails = new JSONObject();
				// cardType holds the constant set by CardTypeSelectedListener, and expiryDate the
				// string set by ExpiryDateSetListener.
				cardDetails.put("type", fragment.cardType);
				// The number, security code and name are read from the fields again at send time,
				// untrimmed.
				cardDetails.put("PAN", fragment.cardNumberField.getText().toString());
				cardDetails.put("expires", fragment.expiryDate);
				cardDetails.put("CVV", fragment.securityCodeField.getText().toString());
				cardDetails.put("cardHolder", fragment.nameOnCardField.getText().toString());
				
				// The loader is shown before sending, and onPaymentResult hides it on its failure
				// paths.
				AccountRequest paymentRequest = new AccountRequest(3);
				MainActivity.getInstance().showLoader(R.string.loader_processing_payment);
				
				// Results go to the static instance set in PaymentDetailsFragment.onCreate.
				PaymentDetailsFragment.instance.purchaseReportPending = true;
				paymentRequest.sendRequest(cardDetails, PaymentDetailsFragment.instance);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}

}
