package com.quiz.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import com.a.a.checkout.Basket;

/**
 * Model for storing the cart ID in offline storage if it is valid.
 *
 */
public class CartPersistence {

	private static CartPersistence instance = null;

	
	protected CartPersistence() {}

	public static CartPersistence getInstance() {
		if(instance == null) {
			instance = new CartPersistence();
		}
		return instance;
	}
	
	// store cart id
	public void save(Context context) {
		// The time is stored next to the id so restore can judge the cart's age.
		String cartId = Basket.getInstance().getBasketId();
		
		Date cartDate = new Date(System.currentTimeMillis());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("CARTPERSIST_CARTID", cartId);
		prefsEditor.putLong("CARTPERSIST_CARTDATE", cartDate.getTime());
		prefsEditor.commit();
	}

	// retrieve previously stored cart id
	public void restore(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// An empty string means no id is stored, so nothing is restored.
		String cartId    = prefs.getString("CARTPERSIST_CARTID", "");
		
		if (!cartId.equalsIgnoreCase("")) {
		
			// A missing date reads as 0, so the cart looks far too old to restore.
			Date cartDate = new Date(prefs.getLong("CARTPERSIST_CARTDATE", 0));
			
			if (cartDate!=null) {
			
				Date dateNow = new Date(System.currentTimeMillis());
				
				// Example: a cart saved one hour ago gives 3,600,000 ms. That is under the
				// 172,800,000 ms (48 h) limit, so the id is restored.
				long elapsed = elapsedMillis(cartDate, dateNow);
		
				// check for the cart being less than 2 days old
				if (elapsed < 172800000) {
					
					// set the basket id in the basket model
					Basket.getInstance().setBasketId(cartId);
				} 
			}
			
		}

	}
	
	private long elapsedMillis(Date from, Date to) {
		return to.getTime() - from.getTime();
	}
	
	/**
	 * Removes the stored id and zeroes the date, so restore finds no cart.
	 */
	public void clear(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("CARTPERSIST_CARTID", null);
		prefsEditor.putLong("CARTPERSIST_CARTDATE", 0);
		prefsEditor.commit();		
	}
}
