/*
 * Keeps one shared basket: the last basket JSON received from the cart API, with its products
 * array and ID copied out of it. Getters read prices, delivery options and addresses from that
 * JSON, turning a missing or malformed field into a fallback such as null, "", 0 or -1. Each
 * request method stores its AddressCallback in one shared field, then sends a CartApi request that
 * answers to this object. onResponse branches on the response type, stores the returned basket for
 * some types and reports to the stored callback, so a request made before an earlier one answers
 * takes over that earlier listener.
 */
package com.a.a.checkout;

import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.RequestInfo;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.request.ApiSettings;
import com.shop.api.request.CartApi;
import com.shop.api.request.HttpStatusError;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 - manages basket
 	- contains order data
 	- sends basket requests
 - gets updated from basket responses
 */
public class Basket implements ResponseCallback {
	/**
	 * Created by the first getInstance call; every later call returns the same object, so all
	 * callers share one basket state.
	 */
	private static Basket instance = null;

	/**
	 * Server basket id. While null, addProduct creates a new basket; otherwise it changes
	 * quantities in this one. Overwritten by the "ID" of each stored response and set to null by
	 * clear.
	 */
	private String basketId;
	/**
	 * The "products" array of the stored basket; starts empty and becomes null after clear, which
	 * getProductCount allows for.
	 */
	private JSONArray products = new JSONArray();
	/**
	 * Null before the first stored response and after clear; the getters then fail inside their
	 * try blocks or null checks and return their fallback.
	 */
	private JSONObject basket; // raw basket json received from the API
	private JSONObject extras = new JSONObject();
	
	/**
	 * Listener for whichever request was sent last; onResponse reports every result to it,
	 * whichever request the response belongs to.
	 */
	private AddressCallback callback;
	
	/**
	 * Protected so callers go through getInstance, while subclasses can still be created.
	 */
	protected Basket() {}
	
	public static Basket getInstance() {
		if(instance == null) {
			instance = new Basket();
		}
		return instance;
	}
	
	public String getBasketId() {
		return basketId;
	}
	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}
	
	// Return product count.
	public int getProductCount() {
		if(products != null)
			return products.length();
		else
			return 0;
	}
	
	// Return product data (JSONObject) from a known position in json response.
	public JSONObject getProductAt(int index) {
		JSONObject product = null;
		
		try {
			// Throws JSONException for an index outside 0..length-1 or a non-object entry; that is
			// caught and null is returned.
			product = products.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return product;
	}
	
	// Attempt to return a product (JSONObject) where the SKU matches the supplied string.
	public JSONObject getProductBySku(String sku) {
		JSONObject product = null;
		
		try {
			String skuCurrent;
			int i = 0;

			// Linear scan returning the first case-insensitive match, so "abc" finds "ABC". An
			// entry without a "SKU" string throws, ending the scan with null even if a later entry
			// would match; with products null the scan throws at once and also returns null.
			while (i < products.length()) {
				product = products.getJSONObject(i);
				skuCurrent = product.getString("SKU");
				if(skuCurrent.equalsIgnoreCase(sku)) {
					return product;
				}
				
				i = i + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}
	
	/**
	 * Quantity of the product with that SKU, or 0 when no product matches or it has no integer
	 * quantity.
	 */
	public int getQuantity(String sku) {
		try {
			JSONObject product = getProductBySku(sku);
			if(product != null) {
				return product.getInt("quantity");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	// Return the basket's "count" value, or -1 if there is no basket data.
	public int getTotalCount() {
		if(basket != null) {
			// optString gives the value as text even when the JSON holds a number, so 3 becomes
			// "3" and parses back to 3; a missing key gives null and falls through to -1.
			String count = basket.optString("count", null);
			if(count != null) {
				return Integer.parseInt(count);
			}
		}
		return -1;
	}
	
	/*
	 *  PRICING  
	 */
	
	public String getSubtotal() {
		String subtotal = null;
		
		try {
			// optJSONObject yields null when productsSubtotal is missing, so the chained call
			// throws and is caught, as is a null basket; both leave subtotal null.
			subtotal = basket.optJSONObject("productsSubtotal").optString("amount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return subtotal;
	}
	
	public String getFormattedSubtotal() {
		String subtotal = getSubtotal();
		// Prepends the character with code 163 to the amount, e.g. "12.50" gives that character
		// followed by "12.50"; no subtotal gives an empty string.
		return (subtotal != null ? String.format("%s%s", (char)163, subtotal) : "");
	}
	
	// 0 when there is no basket or no subtotal amount.
	public float getSubtotalAsFloat() {
		try {
			// parseFloat(null) throws a NullPointerException and a non-numeric amount a
			// NumberFormatException, both caught; "12.50" returns 12.5.
			return Float.parseFloat(getSubtotal());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public String getBalanceToPay() {
		if(basket != null) {
			try {
				// getJSONObject and getString throw JSONException when balanceToPay or its amount
				// is missing, which ends in the "" fallback.
				String amount = basket.getJSONObject("balanceToPay").getString("amount");
				if(amount != null) {
					return amount;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
		return "";
	}
	
	public String getFormattedBalanceToPay() {
		String amount = getBalanceToPay();
		// getBalanceToPay returns "" instead of null on failure, so with no balance the result is
		// the code-163 character on its own.
		return (amount != null ? String.format("%s%s", (char)163, amount) : "");
	}
	
	/**
	 * Path is totalSavings.productSavings.amount; a missing level or no basket yields "".
	 */
	public String getSavings() {
		// This starting value is what comes back when any level is missing or the basket is null.
		String savings = "";
		
		try {
			savings = basket.getJSONObject("totalSavings").getJSONObject("productSavings").getString("amount");
			if(savings != null) {
				return savings;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return savings;
	}
	
	public String getFormattedSavings() {
		String amount = getSavings();
		// getSavings falls back to "" rather than null, so a missing savings amount also yields
		// the code-163 character alone.
		return amount != null ? String.format("%s%s", (char)163, amount) : null;
	}
	
	/*
	 * DELIVERY OPTIONS 
	 */
	
	// Return all non-click&collect delivery options in json.
	public JSONArray getHomeDeliveryOptions() {
		JSONArray options = null;
		
		try {
			// A fresh array on each call, holding the matching option objects from the stored
			// basket.
			options = new JSONArray();
			
			boolean isCandC;
			JSONArray deliveryOptions = basket.getJSONArray("deliveryOptions");
			JSONObject deliveryOption;
			
			for(int i = 0; i < deliveryOptions.length(); i++) {
				deliveryOption = deliveryOptions.getJSONObject(i);

				// getBoolean throws if isCAndC is missing or not a boolean; the whole result then
				// becomes null rather than a partial list.
				isCandC = deliveryOption.getBoolean("isCAndC");
				if(!isCandC) {
					options.put(deliveryOption);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Null marks failure, while an empty array means the basket has only click&collect
			// options or none at all.
			options = null;
		}
		
		return options;
	}
	
	// Get the click&collect option, if any.
	public JSONObject getClickAndCollectOption() {
		JSONObject option = null;
		
		try {
			JSONArray deliveryOptions = basket.getJSONArray("deliveryOptions");
			JSONObject deliveryOption;
			boolean isCandC;
			
			for(int i = 0; i < deliveryOptions.length(); i++) {
				deliveryOption = deliveryOptions.getJSONObject(i);
	
				isCandC = deliveryOption.getBoolean("isCAndC");
				// The first click&collect entry wins; any later ones are ignored.
				if(isCandC) {
					option = deliveryOption;
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			option = null;
		}
		
		return option;
	}
	
	// Indicates whether or not click&collect is the current delivery method.
	public boolean isClickAndCollectSelected() {
		boolean selected = false;
		
		try {
			JSONArray deliveryOptions = basket.getJSONArray("deliveryOptions");
			JSONObject deliveryOption;
			boolean isCandC;
			
			for(int i = 0; i < deliveryOptions.length(); i++) {
				deliveryOption = deliveryOptions.getJSONObject(i);
	
				isCandC = deliveryOption.getBoolean("isCAndC");
				if(isCandC) {
					// Only the first click&collect entry's flag counts; with no such entry, no
					// basket or a missing field the result stays false.
					selected = deliveryOption.getBoolean("selected");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selected;
	}
	
	/*
	 * Addresses
	 */
	public Address getBillingAddress() {
		Address billingAddress = null;
		
		try {
			// A missing billingAddress object, a null basket or a failure in populate all end in
			// null.
			JSONObject billingAddressData = basket.getJSONObject("billingAddress");
			billingAddress = new Address();
			billingAddress.populate(billingAddressData, true);
		} catch (Exception e) {
			e.printStackTrace();
			billingAddress = null;
		}
		
		return billingAddress;
	}
	
	public Address getDeliveryAddress() {
		Address deliveryAddress = null;
		
		try {
			JSONObject deliveryAddressData = basket.getJSONObject("deliveryAddress");
			deliveryAddress = new Address();
			deliveryAddress.populate(deliveryAddressData, true);
		} catch (Exception e) {
			e.printStackTrace();
			deliveryAddress = null;
		}
		
		return deliveryAddress;
	}
	
	/*
	 *  BASKET MANAGEMENT
	 * 	Basket is the central container for order data. The following methods can be used to
	 * 	modify the basket. New basket data is provided with the callbacks.
	 */ 
	
	// Clear the local basket data.
	public void clear() {
		// products is left null rather than empty; getProductCount and getProductBySku cope with
		// that, the latter through its catch.
		basket = null;
		products = null;
		basketId = null;
	}
	
	// Without a basket id a new basket is created with the product, otherwise the quantity is raised by one.
	public void addProduct(String sku, int quantity, AddressCallback callback) {
		this.callback = callback;
		
		// The quantity argument is used only when creating a basket; with an existing basket it is
		// ignored.
		if(this.basketId == null) {
			try {
				// Request body is {"channel": <configured channel>, "products": [{"SKU": sku,
				// "quantity": quantity}]}.
				JSONObject jData = new JSONObject();
				jData.put("channel", ApiSettings.getInstance().getChannel());
				
				JSONArray products = new JSONArray();
				
				JSONObject p1 = new JSONObject();
				p1.put("SKU", sku);
				p1.put("quantity", quantity);
				products.put(p1);
				
				jData.put("products", products);
				
				CartApi.getInstance().addToCart(jData.toString(), Basket.this);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		} else {
			// Example: a SKU already at quantity 2 sends updateQuantity(sku, 3); a SKU not in the
			// basket sends quantity 1.
			int orderQuantity = getQuantity(sku);
			
			if(orderQuantity != 0) {
				updateQuantity(sku, ++orderQuantity, callback);
			} else {
				updateQuantity(sku, 1, callback);
			}
		}
	}
	
	public void updateQuantity(String sku, int quantity, AddressCallback callback) {
		this.callback = callback;
		
		try {
			JSONObject o = new JSONObject();
			o.put("quantity", quantity);
			// Body holds only {"quantity": n}; the basket id and SKU are passed as separate
			// arguments.
			CartApi.getInstance().updateProduct(o.toString(), this.basketId, sku, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setCustomerDetails(Customer customer, AddressCallback callback) {
		this.callback = callback;
		
		try {
			JSONObject o = new JSONObject();
			o.put("customerID", customer.getId());
			o.put("billingAddressID", customer.getBillingAddress().getId());
			// The click&collect check reads the stored basket, so that basket should already be
			// loaded; with click&collect selected no delivery address id is sent. A customer
			// without a primary billing address throws on the line above, the exception is caught
			// and no request is sent.
			if(!isClickAndCollectSelected()) {
				o.put("deliveryAddressID", customer.getDeliveryAddress().getId());
			}
			
			CartApi.getInstance().setCustomer(o.toString(), basketId, Basket.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Set delivery method
	public void setDeliveryMethod(String deliveryMethodId, AddressCallback callback) {
		this.callback = callback;
		
		try {
			JSONObject o = new JSONObject();
			o.put("deliveryMethodID", deliveryMethodId);
			CartApi.getInstance().updateDelivery(o.toString(), basketId, Basket.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void applyPromoCode(String promo, AddressCallback callback) {
		this.callback = callback;
		// The promo code goes to the API as the raw string, not wrapped in JSON.
		CartApi.getInstance().applyDiscount(promo, basketId, Basket.this);
	}
	
	// Click and Collect methods.
	
	// Set click&collect store together with the click&collect delivery option.
	public void setClickAndCollectStore(String storeId, AddressCallback callback) {
		this.callback = callback;
		
		try {
			// Without a click&collect option getClickAndCollectOption returns null, the call on it
			// throws and no request is sent.
			String cAndCDeliveryId = getClickAndCollectOption().getString("ID");

			JSONObject o = new JSONObject();
			o.put("deliveryMethodID", cAndCDeliveryId);
			o.put("storeID", storeId);
			CartApi.getInstance().updateStoreDelivery(o.toString(), basketId, Basket.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setDeliveryOption(String deliveryId, AddressCallback callback) {
		// Same request as setDeliveryMethod; the option id is sent as deliveryMethodID.
		setDeliveryMethod(deliveryId, callback);
	}
	
	public void lookupStores(String postcode, AddressCallback callback) {
		this.callback = callback;
		// Store lookup sends only the postcode, not the basket id.
		CartApi.getInstance().lookupStoreDeliveryPostcode(postcode, Basket.this);
	}
	
	public void loadBasket(String basketId, AddressCallback callback) {
		this.callback = callback;
		CartApi.getInstance().getCart(basketId, Basket.this);
	}
	
	/* 
	 * API callback modifies internal json and returns with appropriate listener.
	 * If null is passed to method, all internal data is cleared.
	 */
	private void updateFromResponse(ApiResponse response) {
		// A null response wipes basket, products and id together.
		if(response == null) {
			clear();
		} else {
			try {
				// Fields are set in order, so if "products" or "ID" is missing the basket is
				// already replaced while the later fields keep their old values; a response that
				// is not a JsonResponse fails the cast and changes nothing.
				basket = ((JsonResponse)response).getJsonObject();
								
				products = basket.getJSONArray("products");
				basketId = basket.getString("ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponse(ApiResponse response) {
		// On success, types 6, 8, 48 and 9 store the returned basket before notifying; the others
		// only notify. Only type 6 checks for a missing callback.
		if(response.error == null) {
			
			if(response.type == 6) {
				updateFromResponse(response);
				if(callback != null) {
					callback.onBasketLoaded(true, new RequestInfo(0, null), null);
				}			
			} else if(response.type == 8) {
				updateFromResponse(response);
				callback.onProductAdded(true, new RequestInfo(0, null), null);			
			} else if(response.type == 48) {
				updateFromResponse(response);
				callback.onCustomerSet(true, new RequestInfo(0, null), null);			
			} else if(response.type == 9) {
				updateFromResponse(response);
				callback.onCustomerSet(true, new RequestInfo(0, null), null);			
			} else if(response.type == 10) {
				callback.onBillingAddressSet(true, new RequestInfo(0, null), null);		
			} else if(response.type == 12) {
				callback.onDeliveryMethodUpdated(true, new RequestInfo(0, null), null);
			} else if(response.type == 13) {
				callback.onStoreDeliverySet(true, new RequestInfo(0, null), null);
			} else if(response.type == 14) {
				try {
					JSONObject stores = ((JsonResponse)response).getJsonObject();
					JSONObject extras = new JSONObject();
					extras.put("stores", stores);
					callback.onStoresLookedUp(true, new RequestInfo(0, null), extras);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(response.type == 11) {
				callback.onQuantityUpdated(true, new RequestInfo(0, null), null);
			} else if(response.type == 15) {
				// Fetches the basket again, answering to this object with the same stored
				// callback; the promo listener is told of success straight away, before the
				// refreshed basket arrives.
				CartApi.getInstance().getCart(basketId, this);
				callback.onPromoCodeApplied(true, new RequestInfo(0, null), null);
			}
			/* handle errors */
		} else {
			// Types without a branch of their own reach the last else, which reports
			// onBillingAddressSet with status 400.
			if(response.type == 6) {
				if(callback != null) {
					callback.onBasketLoaded(false, new RequestInfo(0, "Unable to load basket."), null);
				}
			} else if(response.type == 8) {
				callback.onProductAdded(false, new RequestInfo(409, "Currently out of stock."), null);
			} else if(response.type == 10) {
				// For type 10 only status 409 is reported, other codes and network errors are silent.
				int statusCode = response.error instanceof HttpStatusError ? ((HttpStatusError)response.error).getStatusCode() : 0;
				if(statusCode == HttpStatus.SC_CONFLICT) {
					callback.onBillingAddressSet(false, new RequestInfo(409, "Currently out of stock."), null);
				}
			} else if(response.type == 11) {
				// Status 409 is reported as 409 with an out-of-stock message; any other status, or
				// a non-HTTP error read as 0, gives RequestInfo(0, null).
				int statusCode = response.error instanceof HttpStatusError ? ((HttpStatusError)response.error).getStatusCode() : 0;
				if(statusCode == HttpStatus.SC_CONFLICT) {
					callback.onQuantityUpdated(false, new RequestInfo(409, "Currently out of stock."), null);
				} else {
					callback.onQuantityUpdated(false, new RequestInfo(0, null), null);
				}
			} else if(response.type == 12) {
				callback.onDeliveryMethodUpdated(false, new RequestInfo(409, "Unable to set delivery option."), null);
			} else if(response.type == 13) {
				callback.onStoreDeliverySet(false, new RequestInfo(409, "Unable to set delivery option."), null);
			} else if(response.type == 14) {
				callback.onStoresLookedUp(false, new RequestInfo(409, "Unable to lookup stores."), null);
			} else if(response.type == 15) {
				callback.onPromoCodeApplied(false, new RequestInfo(405, "Promo code not applied."), null);
			} else if(response.type == 48 || response.type == 9) {
				// Passes the server's error text through instead of a fixed message.
				callback.onCustomerSet(false, new RequestInfo(400, response.getErrorMessage()), null);
			} else callback.onBillingAddressSet(false, new RequestInfo(400, "Bad request."), null);
		}
	}	
}
