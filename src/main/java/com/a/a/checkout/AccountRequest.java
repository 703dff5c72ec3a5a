/*
 * Sends order and payment requests for the current basket and turns each reply into one call on an
 * OrderCallback. sendRequest stores the listener and passes the basket id, the caller's parameters
 * and this object, as the ResponseCallback, to the order request singleton. onResponse branches on
 * the numeric request type and on whether the reply carries an error, so the listener has to be
 * set by sendRequest before a reply is handled. Create and confirm replies also store the returned
 * order JSON and its ID on this object.
 */
package com.a.a.checkout;

import com.shop.api.listener.OrderCallback;
import com.shop.api.listener.RequestInfo;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.request.HttpStatusError;
import com.shop.api.request.MagentoOrderRequest;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class AccountRequest implements ResponseCallback {

    /**
     * Last order JSON from a create or confirm reply; it is replaced on each successful read and
     * kept as it was when the cast or the read fails.
     */
    private JSONObject orderData;
	
    /**
     * Value of the reply's "ID" field, read by parseOrderData only after orderData has been set.
     */
    private String orderId;
    /**
     * Request kind given at construction; onResponse branches on response.requestType, not on this
     * field.
     */
    private int type; 
    
	/**
	 * Overwritten by every sendRequest call, so replies go to whichever listener was set last.
	 */
	private OrderCallback orderListener;
	
	public AccountRequest(int type) {
		this.type = type;
	}
	    
	public void sendRequest(JSONObject parameters, OrderCallback listener) {
    	    // Stored before the request goes out because onResponse calls this listener for every
    	    // handled reply type.
    	    this.orderListener = listener;
    	    
    	    // The basket id is read from the Basket singleton at send time, so the request targets
    	    // whatever basket is current then.
    	    String basketId = Basket.getInstance().getBasketId();
    	    MagentoOrderRequest.getInstance().sendRequest(basketId, parameters, this);
	}
	
	/**
	 * Gets order data from Json and stores the id 
	 * @param response Order creation response from the server
	 */
    public void parseOrderData(ApiResponse response) {
        // Any failure is printed and swallowed. With a null response nothing changes. If the cast
        // works but "ID" is missing, orderData is updated while orderId keeps its old value.
        try {
            JsonResponse jsonResponse = (JsonResponse) response;
            this.orderData = jsonResponse.getJsonObject();
            this.orderId = this.orderData.getString("ID");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
	@Override
	public void onResponse(ApiResponse response) {
		// request types: 49 create, 50 update, 51 cancel, 52 confirm, 53 client id,
		// 54 payment start, 55 payment complete, 56 payment fail, 58 card payment result
		if (response.error == null) {
			// Success branch: each type calls its listener method with true and a RequestInfo of 0
			// with no message, and only types 53 and 58 pass a data object. A type not listed here
			// reaches no callback.
			if (response.requestType == 49) {
				// Parsed before the callback, so orderData and orderId already hold the new values
				// when onOrderCreated runs.
				this.parseOrderData(response);
				this.orderListener.onOrderCreated(true, new RequestInfo(0, null), null);
			} else if (response.requestType == 50) {
				this.orderListener.onOrderUpdated(true, new RequestInfo(0, null), null);
			} else if (response.requestType == 51) {
				this.orderListener.onOrderCancelled(true, new RequestInfo(0, null), null);
			} else if (response.requestType == 52) {
				this.parseOrderData(response);
				this.orderListener.onOrderConfirmed(true, new RequestInfo(0, null), null);
			} else if (response.requestType == 53) {	
				// Built before the read, so if reading fails the listener still gets success with
				// an empty object.
				JSONObject clientData = new JSONObject();
			    try {
			    	    JSONObject jsonObject = ((JsonResponse) response).getJsonObject();
			    	    // For a body {"clientID":"abc"} the listener gets {"clientID":"abc"}; a
			    	    // missing key leaves clientData empty.
			    	    clientData.put("clientID", jsonObject.getString("clientID"));
			    } catch (Exception e) { e.printStackTrace(); }				
				this.orderListener.onClientIdReceived(true, new RequestInfo(0, null), clientData);
			} else if (response.requestType == 54) {
				this.orderListener.onPaymentStarted(true, new RequestInfo(0, null), null);
			} else if (response.requestType == 55) {
				this.orderListener.onPaymentCompleted(true, new RequestInfo(0, null), null);
			} else if (response.requestType == 56) {
				this.orderListener.onPaymentFailed(true, new RequestInfo(0, null), null);
			} else if (response.requestType == 58) {
				// A paid result holds only isPaid; an unpaid one also holds the message from the
				// nested "response" object. If that object or its message is missing, cardData
				// keeps just isPaid.
				JSONObject cardData = new JSONObject();
				try {
					JSONObject jsonObject = ((JsonResponse) response).getJsonObject();
					// A missing isPaid throws before anything is put, so cardData reaches the
					// listener empty.
					Boolean isPaid = jsonObject.getBoolean("isPaid");
					cardData.put("isPaid", isPaid);
					if (!isPaid) {
						JSONObject errorObject = jsonObject.getJSONObject("response");
						cardData.put("message", errorObject.getString("message"));
					}
			    } catch (Exception e) { e.printStackTrace(); }	
				this.orderListener.onPaymentResult(true, new RequestInfo(0, null), cardData);
			}
		} else {
			// Error branch: every listed type reports false with no data, and apart from type 58
			// the RequestInfo carries 0 and no message.
			if (response.requestType == 49) {
				this.parseOrderData(null);
				this.orderListener.onOrderCreated(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 50) {
				this.orderListener.onOrderUpdated(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 51) {
				this.orderListener.onOrderCancelled(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 52) {
				this.orderListener.onOrderConfirmed(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 53) {
				this.orderListener.onClientIdReceived(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 54) {
				this.orderListener.onPaymentStarted(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 55) {
				this.orderListener.onPaymentCompleted(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 56) {
				this.orderListener.onPaymentFailed(false, new RequestInfo(0, null), null);
			} else if (response.requestType == 58) {
				// Only for type 58 is the error read as an HTTP status. 409 is passed through and
				// every other status, or a lost connection, is reported as 400, both with the
				// response message.
				HttpStatusError error = response.error instanceof HttpStatusError ? (HttpStatusError)response.error : null;
				if (error != null && error.getStatusCode() == HttpStatus.SC_CONFLICT) {
					this.orderListener.onPaymentResult(false, new RequestInfo(409, response.getMessage()), null);	
				} else {
					this.orderListener.onPaymentResult(false, new RequestInfo(400, response.getMessage()), null);
				}				
			}
		} 
		
	}

}
