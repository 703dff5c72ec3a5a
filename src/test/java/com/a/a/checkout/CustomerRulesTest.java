/*
 * Exercises a fresh Customer, placed in the class's static instance field so that code reading the
 * singleton sees it, against the ShopServer that setUp starts. Each result is read through Replies
 * from the CartCallback listener: the success flag, and on failure the error code and the server's
 * message.
 */
package com.a.a.checkout;

import com.quiz.ShopSupport;
import com.quiz.ShopSupport.Call;
import com.quiz.ShopSupport.Replies;
import com.shop.api.listener.CartCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Customer rules against the stand-in shop server: addresses rebuilt from replies, and the 409 and
 * 404 branches with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerRulesTest {

	private final Replies replies = new Replies();
	private final CartCallback listener = replies.as(CartCallback.class);
	private final Customer customer = new Customer();

	@Before
	public void setUp() throws Exception {
		ShopSupport.startShop();
		// The singleton holds this test's customer, whatever other tests left in it.
		ReflectionHelpers.setStaticField(Customer.class, "instance", customer);
	}

	@Test
	public void addressesAreRebuiltFromEachReply() throws Exception {
		customer.login("jane.doe@example.com", "Password1", listener);
		assertTrue(replies.await("onCredentialsLogin").success());

		// The login reply carries two addresses: billing A1001 and delivery A1002.
		assertEquals(2, customer.getAddressCount());
		assertEquals("A1001", customer.getBillingAddress().getId());
		assertEquals("M20 2AB", customer.getBillingAddress().getPostcode());
		assertEquals("A1002", customer.getDeliveryAddress().getId());

		Address added = new Address();
		added.populate(new JSONObject().put("address1", "14 Oak Road").put("address2", "Didsbury")
				.put("country", "United Kingdom").put("county", "Greater Manchester").put("isPrimaryAddress", false)
				.put("isPrimaryBillingAddress", false).put("locale", "gb").put("postcode", "M20 2AB")
				.put("town", "Manchester"), false);
		// The added address has no id until the save reply comes back.
		customer.addAddress(added);
		customer.save(listener);
		assertTrue(replies.await("onCustomerSaved").success());

		// After the save, the list is rebuilt from the reply: A1001 keeps index 0, and the added
		// address is third, now with a server id.
		assertEquals(3, customer.getAddressCount());
		assertEquals("A1001", customer.getAddress(0).getId());
		assertNotNull(customer.getAddress(2).getId());
		assertEquals("14 Oak Road", customer.getAddress(2).getAddress1());
	}

	@Test
	public void registeringATakenEmailIsAConflict() {
		customer.register("jane.doe@example.com", "secret", listener);

		// Registering an email that is taken fails with 409, and the message names that email.
		Call call = replies.await("onCustomerCreated");
		assertFalse(call.success());
		assertEquals(409, call.info().getCode());
		assertEquals("An account already exists for jane.doe@example.com.", call.info().getMessage());
	}

	@Test
	public void registeringWithoutAConnectionFails() {
		ShopServer.stop();
		customer.register("new.person@example.com", "secret", listener);

		Call call = replies.await("onCustomerCreated");
		assertFalse(call.success());
		// A failed connection is reported as code 400, not as an HTTP status sent by the server.
		assertEquals(400, call.info().getCode());
	}

	@Test
	public void unknownCustomerIsNotFound() {
		// Logging in with an id the server does not know gives 404 and the server's message.
		customer.loginWithFacebook("C9999", listener);

		Call call = replies.await("onCustomerLoaded");
		assertFalse(call.success());
		assertEquals(404, call.info().getCode());
		assertEquals("Customer not found.", call.info().getMessage());
	}
}
