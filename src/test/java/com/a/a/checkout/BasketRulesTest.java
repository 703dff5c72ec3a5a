/*
 * Drives the Basket singleton and AccountRequest against the ShopServer that setUp starts.
 * Replies.as makes a listener whose calls are recorded, and await(name) waits for the named call
 * and gives its success flag, error info, JSON or arguments. The basket is cleared before every
 * test, so no test's basket id reaches another.
 */
package com.a.a.checkout;

import com.quiz.ShopSupport;
import com.quiz.ShopSupport.Call;
import com.quiz.ShopSupport.Replies;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartCallback;
import com.shop.api.listener.OrderCallback;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Basket and payment rules against the stand-in shop server: a created basket (201), the stock,
 * discount and payment branches of Basket and AccountRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketRulesTest {

	private final Replies replies = new Replies();
	private final AddressCallback basketListener = replies.as(AddressCallback.class);
	private final Basket basket = Basket.getInstance();

	@Before
	public void setUp() throws Exception {
		ShopSupport.startShop();
		basket.clear();
	}

	private void addToNewBasket(String sku) {
		basket.addProduct(sku, 1, basketListener);
		// Waiting here means later calls act on the basket id that this first add created.
		assertTrue(replies.await("onProductAdded").success());
	}

	@Test
	public void createdBasketIsStoredWithItsTotals() {
		addToNewBasket("Q1001-10");

		assertNotNull(basket.getBasketId());
		assertEquals(1, basket.getTotalCount());
		assertEquals("45.00", basket.getSubtotal());
		// Standard delivery is chosen until another is set.
		assertEquals("48.95", basket.getBalanceToPay());
		// Home delivery options come as a JSON array; click and collect is held apart and read by
		// its ID.
		assertEquals(2, basket.getHomeDeliveryOptions().length());
		assertEquals("CC", basket.getClickAndCollectOption().optString("ID"));
	}

	@Test
	public void quantityBeyondStockIsOutOfStock() {
		// One size 12 is left.
		addToNewBasket("Q1001-12");

		// Two of an item with one left in stock is refused with 409, and the server's message is
		// passed on as the error info.
		basket.updateQuantity("Q1001-12", 2, basketListener);

		Call call = replies.await("onQuantityUpdated");
		assertFalse(call.success());
		assertEquals(409, call.info().getCode());
		assertEquals("Currently out of stock.", call.info().getMessage());
	}

	@Test
	public void unknownDiscountCodeIsNotApplied() {
		addToNewBasket("Q1001-10");

		basket.applyPromoCode("NOSUCHCODE", basketListener);

		Call call = replies.await("onPromoCodeApplied");
		assertFalse(call.success());
		assertEquals(405, call.info().getCode());
		// A refused code leaves the balance the basket holds unchanged at 48.95.
		assertEquals("48.95", basket.getBalanceToPay());
	}

	@Test
	public void basketIsRefetchedAfterDiscount() {
		addToNewBasket("Q1001-10");

		basket.applyPromoCode("SAVE10", basketListener);

		assertTrue(replies.await("onPromoCodeApplied").success());
		// The discounted balance is read only after onBasketLoaded, because after the code is
		// applied the basket is loaded again from the server.
		assertTrue(replies.await("onBasketLoaded").success());
		// 45.00 less 10%, plus 3.95 delivery.
		assertEquals("44.45", basket.getBalanceToPay());
	}

	@Test
	public void failedBasketRequestsReachTheirCallbacks() {
		// A basket the server no longer holds, then a lost connection.
		basket.setBasketId("B9999");
		// B9999 is an id the server does not hold, so the load's reply has success false.
		basket.loadBasket(basket.getBasketId(), basketListener);
		assertFalse(replies.await("onBasketLoaded").success());

		basket.clear();
		addToNewBasket("Q1001-10");
		// Stopping the server once a real basket exists shows that a lost connection also reaches
		// onQuantityUpdated as a failure.
		ShopServer.stop();
		basket.updateQuantity("Q1001-10", 2, basketListener);
		assertFalse(replies.await("onQuantityUpdated").success());
	}

	@Test
	public void noBasketHasNoSavingsAndANoughtSubtotal() {
		assertEquals("", basket.getSavings());
		// With no basket at all, the savings text is empty rather than null and the subtotal is 0.
		assertEquals(0f, basket.getSubtotalAsFloat(), 0f);
	}

	@Test
	public void cardIsDeclinedThenPaidThenRefused() throws Exception {
		Customer customer = new Customer();
		// Logging in first gives setCustomerDetails a customer, whose billing address A1001 the
		// basket then reports.
		customer.login("jane.doe@example.com", "Password1", replies.as(CartCallback.class));
		assertTrue(replies.await("onCredentialsLogin").success());
		addToNewBasket("Q1004-10");
		basket.setCustomerDetails(customer, basketListener);
		assertTrue(replies.await("onCustomerSet").success());
		assertEquals("A1001", basket.getBillingAddress().getId());
		OrderCallback orderListener = replies.as(OrderCallback.class);

		new AccountRequest(3).sendRequest(card("4000000000000002"), orderListener);
		Call declined = replies.await("onPaymentResult");
		// A decline is a successful request: the refusal lives in isPaid and message of the JSON
		// body, not in the error info.
		assertTrue(declined.success());
		assertFalse(declined.json().getBoolean("isPaid"));
		assertEquals("Your card was declined by your bank.", declined.json().getString("message"));

		new AccountRequest(3).sendRequest(card("4111111111111111"), orderListener);
		Call paid = replies.await("onPaymentResult");
		assertTrue(paid.success());
		assertTrue(paid.json().getBoolean("isPaid"));

		new AccountRequest(3).sendRequest(card("4111111111111111"), orderListener);
		Call again = replies.await("onPaymentResult");
		// Paying for a basket already paid is an error reply with 409, unlike the decline above.
		assertFalse(again.success());
		assertEquals(409, again.info().getCode());
		assertEquals("This basket has already been paid for.", again.info().getMessage());

		ShopServer.stop();
		new AccountRequest(3).sendRequest(card("4111111111111111"), orderListener);
		// With the server stopped, the payment fails with code 400, the same code registration
		// gets without a connection.
		assertEquals(400, replies.await("onPaymentResult").info().getCode());
	}

	private static JSONObject card(String pan) throws Exception {
		// The expiry year is two ahead of the device clock's year, so the card is never expired
		// whenever the test runs.
		return new JSONObject().put("type", "VISA").put("PAN", pan)
				.put("expires", "12/" + (Calendar.getInstance().get(Calendar.YEAR) + 2))
				.put("CVV", "123").put("cardHolder", "Jane Doe");
	}
}
