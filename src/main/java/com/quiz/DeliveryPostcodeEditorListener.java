/*
 * Runs the fragment's delivery postcode lookup when the keyboard's search action fires in the
 * delivery postcode field. It returns false for other actions, such as NEXT, so default editor
 * handling continues.
 */
package com.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DeliveryPostcodeEditorListener implements TextView.OnEditorActionListener 
{
	final CustomerCreateAddressFragment fragment;
	DeliveryPostcodeEditorListener(CustomerCreateAddressFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			fragment.lookupDeliveryPostcode();
			handled = true;
		}
		return handled;
	}
}
