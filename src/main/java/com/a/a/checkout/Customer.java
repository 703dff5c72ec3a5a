/*
 * Holds one shared customer: the details JSON from the customer API, the Address objects parsed
 * out of its "addresses" array, and a delivery option list set from postcode lookups. Getters read
 * single fields and fall back to null or "" on a missing key. Each request method stores its
 * CartCallback in one shared field and calls CustomerApi with this object as listener; onResponse
 * branches on the response type, stores a returned customer through updateFromResponse and reports
 * to that callback. updateFromResponse moves addresses out of the JSON into the list, and toJson
 * puts them back before save sends the details.
 */
package com.a.a.checkout;

import java.util.ArrayList;
import java.util.Iterator;

import com.shop.api.listener.CartCallback;
import com.shop.api.listener.RequestInfo;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.request.CustomerApi;
import com.shop.api.request.HttpStatusError;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Customer implements ResponseCallback {
	private static Customer instance = null;

	/**
	 * Replaced whole by each stored response or by setDetails; toJson and prepareForSave write
	 * into this same object.
	 */
	private JSONObject customerJson = new JSONObject();
	private JSONArray deliveryOptions;
	/**
	 * The only copy of the addresses between a response and a save, since updateFromResponse
	 * removes them from customerJson.
	 */
	private ArrayList<Address> addresses = new ArrayList<Address>();
	
	private CartCallback callback;
	
	protected Customer() {}
	
	public static Customer getInstance() {
		if(instance == null) {
			instance = new Customer();
		}
		return instance;
	}
	
	public JSONObject toJson() {
		// json is the stored object itself, not a copy, so the "addresses" key written below stays
		// in customerJson.
		JSONObject json = customerJson;
		
		try {
			JSONArray addressArray = new JSONArray();
			
			for(Iterator<Address> i = addresses.iterator(); i.hasNext(); ) {
				// Each address contributes its getData() value, in list order.
				addressArray.put(i.next().getData());
			}
			
			json.put("addresses", addressArray);
			
			if (json.optString("phone") == null) {
				json.put("phone", "");
			}
			
			if (json.optString("email") == null) {
				json.put("email", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	public void setDetails(JSONObject json) {
		customerJson = json;
	}
	
	public void addAddress(Address address) {
		addresses.add(address);
	}
	
	public int getAddressCount() {
		return addresses.size();
	}
	
	public Address getAddress(int index) {
		Address address = null;
		
		try {
			address = addresses.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return address;
	}
	
	public void removeAddress(int index) {
		// Later addresses shift down by one index.
		addresses.remove(index);
	}
	
	public void clearAddresses() {
		try {
			addresses = new ArrayList<Address>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getFirstName() {
		String firstName = null;
		try {
			firstName = customerJson.getString("firstName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstName;
	}

	public void setFirstName(String firstName) {
		try {
			customerJson.put("firstName", firstName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getLastName() {
		String lastName = null;
		try {
			lastName = customerJson.getString("lastName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastName;
	}
	
	public void setLastName(String lastName) {
		try {
			customerJson.put("lastName", lastName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getEmail() {
		String email = null;
		try {
			email = customerJson.getString("email");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return email;
	}
	
	public String getPhone() {
		String phone = null;
		try {
			phone = customerJson.getString("phone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}
	
	public void setPhone(String phone) {
		try {
			customerJson.put("phone", phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Address getBillingAddress() {
		Address billingAddress = null;
		
		for (Iterator<Address> i = addresses.iterator(); i.hasNext();) {
			Address address = i.next();
			// First address flagged as primary billing; null when none is.
			if(address.isPrimaryBillingAddress()) {
				billingAddress = address;
				break;
			}
		}
		
		return billingAddress;
	}
	
	public Address getDeliveryAddress() {
		Address deliveryAddress = null;
		
		for (Iterator<Address> i = addresses.iterator(); i.hasNext();) {
			Address address = i.next();
			if(address.isPrimaryAddress()) {
				deliveryAddress = address;
				break;
			}
		}
		
		return deliveryAddress;
	}
	
	public String getId() {
		String id = null;
		
		try {
			// optString gives "" for a missing ID, which isLoggedIn treats as not logged in.
			id = customerJson.optString("ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	public String getPassword() {
		String pass = "";
		
		try {
			String p = customerJson.optString("password");
			pass = (p != null ? p : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pass;
	}
	
	public String getFbId() {
		String fbId = "";
		
		try {
			String fb = customerJson.optString("FBID");
			fbId = (fb != null ? fb : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fbId;
	}
	
	// A customer flagged as guest is no guest once a facebook id or password is set.
	public boolean isGuest() {
		boolean guest = true;
		
		try {
			// optBoolean gives false for a missing flag. Example: isGuest true with an empty FBID
			// and password "abc" returns false.
			guest = customerJson.optBoolean("isGuest");
			
			if(guest) {
				int fbIdLength = getFbId().length();
				int passLength = getPassword().length();
				
				if(fbIdLength > 0 || passLength > 0) {
					guest = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return guest;
	}
	
	public boolean isLoggedIn() {
		String id = getId();
		// A non-empty id means the server already knows the customer, and save then updates
		// instead of adding.
		if((id != null) && (id.length() > 0)) {
			return true;
		} else return false;
	}
	
	/* 
	 * CUSTOMER MANAGEMENT
	 */
	public JSONArray getDeliveryOptionList() {
		return deliveryOptions;
	}

	public void setDeliveryOptionList(JSONArray deliveryOptionList) {
		deliveryOptions = deliveryOptionList;
	}
	
	public void clearDeliveryOptions() {
		deliveryOptions = null;
	}
	
	public void login(String username, String password, CartCallback callback) {
		this.callback = callback;
		
		try {
			JSONObject p = new JSONObject();
			p.put("username", username);
			p.put("password", password);
			
			CustomerApi.getInstance().loginWithCredentials(Customer.this, p.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void lookupPostcode(String postcode, String building, CartCallback callback) {
		this.callback = callback;
		
		CustomerApi.getInstance().lookupPostcode(Customer.this, postcode, building);
	}
	
	public void loginWithFacebook(String customerId, CartCallback callback) {
		this.callback = callback;
		
		CustomerApi.getInstance().loginWithCustomerId(Customer.this, customerId);
	}
	
	public void register(String username, String password, CartCallback callback) {
		this.callback = callback;
		
		try {
			JSONObject p = new JSONObject();
			p.put("email", username);
			p.put("password", password);
			
			CustomerApi.getInstance().addCustomer(Customer.this, p.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Save the customer
	public void save(CartCallback callback) {
		this.callback = callback;
		
		if(isLoggedIn()) {
			// Both paths send toJson passed through prepareForSave, which also writes addresses,
			// isGuest, title and gender into the stored details.
			CustomerApi.getInstance().updateCustomer(Customer.this, prepareForSave(toJson()).toString(), getId());
		} else {
			CustomerApi.getInstance().addCustomer(Customer.this, prepareForSave(toJson()).toString());
		}
	}
	
	private JSONObject prepareForSave(JSONObject o) {
		try {
			// isGuest() still reads the stored flag before its result replaces it, so a guest with
			// a password or FBID is saved as isGuest false.
			o.put("isGuest", isGuest());
			o.put("title", "");
			o.put("gender", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
	
	// Request password reset
	public void requestPasswordReset(String username, CartCallback callback) {
		this.callback = callback;
		
		try {
			JSONObject p = new JSONObject();
			p.put("username", username);
			
			CustomerApi.getInstance().resetPassword(Customer.this, p.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateFromResponse(ApiResponse response) {
		JsonResponse res = null;
		
		if(response != null) {
			try {
				res = (JsonResponse)response;
				customerJson = res.getJsonObject();
				
				// Addresses are rebuilt only when the response carries an array; otherwise the old
				// list stays.
				if(customerJson.optJSONArray("addresses") != null) {
					addresses = new ArrayList<Address>();
					JSONArray addressList = customerJson.getJSONArray("addresses");
					JSONObject addressData;
					
					for(int i = 0; i < addressList.length(); i++) {
						addressData = addressList.getJSONObject(i);
						Address address = new Address();
						address.populate(addressData, true);
						addresses.add(address);
					}
					
					// org.json removes a key when null is put, so the addresses live only in the
					// list until toJson adds them back.
					customerJson.put("addresses", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			// A null response clears both the details and the address list.
			customerJson = null;
			addresses = null;
		}
	}

	@Override
	public void onResponse(ApiResponse response) {
		if(response.error == null) {
			
			if(response.type == 23) {
				try {
					// If the body is not an array the exception is caught, the previous list stays
					// and success is still reported.
					setDeliveryOptionList(((JsonResponse)response).getJsonArray());
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onPostcodeLookedUp(true, new RequestInfo(0, null), null);
			} else if(response.type == 18) {
				updateFromResponse(response);
				callback.onCustomerCreated(true, new RequestInfo(0, null), null);
			} else if(response.type == 21) {
				updateFromResponse(response);
				callback.onCustomerSaved(true, new RequestInfo(0, null), null);
			} else if(response.type == 24) {
				updateFromResponse(response);
				callback.onCustomerLoaded(true, new RequestInfo(0, null), null);
			} else if(response.type == 26) {
				updateFromResponse(response);					
				callback.onCredentialsLogin(true, new RequestInfo(0, null), null);
			} else if(response.type != 28 && response.type == 27) {
				callback.onPasswordReset(true, new RequestInfo(0, null), null);
			}
			
		// handle errors
		} else {
			if(response.type == 23) {
				callback.onPostcodeLookedUp(false, new RequestInfo(0, response.getErrorMessage()), null);
			} else if(response.type == 18) {
				// Status 409 is passed on as 409; every other code, and a network error, as 400.
				int code = response.error instanceof HttpStatusError ? ((HttpStatusError)response.error).getStatusCode() : 0;
				if(code == HttpStatus.SC_CONFLICT) {
					callback.onCustomerCreated(false, new RequestInfo(409, response.getErrorMessage()), null);
				} else callback.onCustomerCreated(false, new RequestInfo(400, response.getErrorMessage()), null);
			} else if(response.type == 21) {
				// Each remaining type reports a fixed status code with the server's error text.
				callback.onCustomerSaved(false, new RequestInfo(409, response.getErrorMessage()), null);
			} else if(response.type == 24) {
				callback.onCustomerLoaded(false, new RequestInfo(404, response.getErrorMessage()), null);
			} else if(response.type == 26) {
				callback.onCredentialsLogin(false, new RequestInfo(401, response.getErrorMessage()), null);
			} else if(response.type != 28 && response.type == 27) {
				callback.onPasswordReset(false, new RequestInfo(409, response.getErrorMessage()), null);
			}
		}
	}
}
