/*
 * Maps the card-type spinner's selected position to a fixed card-type code and writes it straight
 * into the fragment's cardType field. It keeps no state of its own beyond the fragment reference.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

class CardTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	final PaymentDetailsFragment fragment;
	
	CardTypeSelectedListener(PaymentDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
	 @Override
     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		 
		 // Positions match cardTypeNames. Position 0 is the prompt and leaves cardType unchanged;
		 // while cardType is still empty, SubmitPaymentClickListener blocks submission.
		 switch(position) {
		 
		 case 1:
			 fragment.cardType="VISA";
			 break;
		 // Position 2 is labelled "VISA Debit" in cardTypeNames but stores DELTA, so the stored
		 // code is not always the displayed label.
		 case 2:
			 fragment.cardType="DELTA";
			 break;
		 case 3:
			 fragment.cardType="VISA_ELECTRON";
			 break;
		 case 4:
			 fragment.cardType="MASTERCARD";
			 break;
		 case 5:
			 fragment.cardType="MAESTRO";
			 break;
		 case 6:
			 fragment.cardType="AMERICAN_EXPRESS";
			 break;
		 // Position 0 lands here. Since cardType is not reset, reselecting the prompt keeps the
		 // last chosen code.
		 default:
			 break;
		 }
     }

     @Override
     public void onNothingSelected(AdapterView<?> parent) {
     }
}
