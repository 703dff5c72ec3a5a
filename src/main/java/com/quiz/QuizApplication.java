/*
 * Keeps the signed-in customer and a login flag, persists both to default shared preferences under
 * two keys, and receives customer loading results. getInstance builds the object lazily and
 * reloads the flag and id from preferences on every call, overwriting the values held in memory.
 * Because each setter saves at once, later getInstance calls read back the same values.
 */
package com.quiz;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.a.a.checkout.Customer;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;

import org.json.JSONObject;

public class QuizApplication extends Application implements CartCallback {
	private static QuizApplication instance = null;
	
	protected QuizApplication() {
	}
	
	/**
	 * Every call reads preferences through MainActivity's instance, which must already exist.
	 */
	public static QuizApplication getInstance() {
		if (instance == null) {
			instance = new QuizApplication();
		}
		instance.loadPreferences();
		return instance;
	}
	
	private Customer customer;
	private Customer pendingCustomer;
	private String customerId;
	private boolean loggedIn;
	
	public String getCustomerId() {
		return customerId;
	}
	
	/**
	 * customer must not be null, since its id is read. The flag is true whenever the id is non-null,
	 * and the change is written at once.
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
		this.customerId = customer.getId();
		loggedIn = customerId != null;
		
		savePreferences();
	}
	
	/**
	 * Also drops the pending customer. Saving a null id removes that key from the preferences, so
	 * later loads read the id as an empty string and the flag as false.
	 */
	public void clearCustomer() {
		this.customer = null;
		this.customerId = null;
		this.pendingCustomer = null;
		loggedIn = false;
		
		savePreferences();
	}

	public Customer getCustomer() {
		return customer;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	/**
	 * Results this class does not act on are left empty.
	 */
	@Override
	public void onPostcodeLookedUp(boolean success, RequestInfo request, JSONObject response) {
	     
	    }
	 
	    @Override
	    public void onCustomerLoaded(boolean success, RequestInfo request, JSONObject response) {
	        // On success the loaded customer becomes the current one and is persisted.
	        if (success) {
	        	setCustomer(Customer.getInstance());
	        } else {
	        	// A 404 clears the stored customer and logs out without an alert; any other
	        	// failure keeps the stored state and shows an error.
	        	if (request.getCode() == 404) {
	        		clearCustomer();
	        		MainActivity.getInstance().hideLoader();
	        	} else {
	        		MainActivity.getInstance().hideLoader();
	        		MainActivity.getInstance().showAlert("Error", "CUSTP1");
	        	}
	        }
	    }
	 
	    @Override
		public void onCustomerSaved(boolean success, RequestInfo request, JSONObject response) {
	        
	    }
	    
	    @Override
		public void onCredentialsLogin(boolean success, RequestInfo request, JSONObject response) {
	        
	    }
	    
	    @Override
	    public void onPasswordReset(boolean success, RequestInfo request, JSONObject response) {
	        
	    }
	 
	    @Override
	    public void onCustomerCreated(boolean success, RequestInfo request, JSONObject response) {
	        
	    }
	    
	    public void savePreferences() {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance().getBaseContext());
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("CUSTOMERPERSIST_ISLOGGEDIN", loggedIn);
			editor.putString("CUSTOMERPERSIST_CUSTID", customerId);
			// commit writes synchronously and returns a success flag, which is not read.
			editor.commit();
		}
		
		public void loadPreferences() {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance().getBaseContext());
			loggedIn = settings.getBoolean("CUSTOMERPERSIST_ISLOGGEDIN", false);
			// An absent id reads as an empty string rather than null.
			customerId = settings.getString("CUSTOMERPERSIST_CUSTID", "");
		}
}
