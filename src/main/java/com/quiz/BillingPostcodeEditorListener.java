/*
 * Runs the fragment's billing postcode lookup when the keyboard's search action fires in the
 * billing postcode field. It returns false for any other action, so default editor handling still
 * applies.
 */
package com.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class BillingPostcodeEditorListener implements TextView.OnEditorActionListener 
{
	final CustomerCreateAddressFragment fragment;
	BillingPostcodeEditorListener(CustomerCreateAddressFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) 
	{
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			fragment.lookupBillingPostcode();
			handled = true;
		}
		return handled;
	}
}
