/*
 * Reacts to each back-stack change by matching the drawer indicator to the stack depth, then
 * checking the fragment now in the content frame. Depending on its type, it reruns address
 * screens' resume logic, flags delivery options for refresh, hides the keyboard, unwinds checkout
 * or reports content to the activity. The checks run in sequence, and the basket refresh runs for
 * every fragment.
 */
package com.quiz;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.a.a.checkout.Basket;
import com.quizclothing.R;

class MainActivityBackStackListener implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {
	final MainActivity activity;
	
	MainActivityBackStackListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackStackChanged() {
	    // The drawer indicator shows only when the stack is empty; any entry on it hides the
	    // indicator.
	    if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
	    	activity.drawerToggle.setDrawerIndicatorEnabled(true);
	    } else {
	    	activity.drawerToggle.setDrawerIndicatorEnabled(false);
	    }
	    
	    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	    
	    // These address screens get onResume called directly, so their resume logic runs again
	    // when they come back to the top.
	    if (fragment instanceof CustomerCreateAddressFragment || 
	    		fragment instanceof AddressEditFragment || 
	    		fragment instanceof AddressManagerFragment) {
	    	fragment.onResume();
	    }
	    
	    // Delivery options are only flagged here; the refresh itself is left to that fragment.
	    if (fragment instanceof DeliveryOptionsFragment) { 
	    	((DeliveryOptionsFragment)fragment).setRefreshPending(true);
	    }

	    // Runs for every fragment type, including null when nothing is in the frame.
	    activity.refreshBasket(fragment);
	    	
	    if (fragment instanceof HomePageFragment) {
			// Only on the home page is the keyboard hidden, and only if some view holds focus,
			// since a window token is needed.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = activity.getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
	    }
	    
	    // Reaching payment with an empty basket pops the whole stack, as there is nothing left to
	    // pay for.
	    if (fragment instanceof PaymentDetailsFragment && Basket.getInstance().getProductCount() == 0) {
	    	activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	    }
	    
	    // The confirmation screen on top reports Default content to the activity.
	    if (fragment instanceof OrderConfirmationFragment) {
	    	activity.onItemReceived(ContentType.Default);
	    }
	}
}
