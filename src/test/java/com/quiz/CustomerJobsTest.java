/*
 * Drives the app's customer screens from start to finish through MainActivity under Robolectric by
 * pressing real views. Each test checks which fragment sits in the content frame, what the
 * Customer and Basket singletons hold, what the default shared preferences store and what the shop
 * server recorded, read back through ShopSupport.server. Every test begins in setUp, which resets
 * the singletons and builds a fresh activity. The tests then chain the private helpers at the
 * bottom: open and click navigate, type fills fields, press fires a keyboard action, choose taps a
 * list row and alert reads the last message. Every acting helper except type calls
 * ShopSupport.idle before returning, so the next assertion runs after that call.
 */
package com.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.quizclothing.R;
import com.shop.api.listener.AddressCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import shopserver.ShopServer;

/**
 * The customer jobs from the app's start against the stand-in shop server: log in, reset a
 * password, register, the account screens, the address book and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

	/**
	 * Rebuilt in every setUp. All view lookups go through its support fragment manager's content
	 * frame, so a test reads only the screen that is on top.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Started first, ahead of the singleton resets and the activity build.
		ShopSupport.startShop();
		// The app's own resets: no customer, no basket.
		Customer.getInstance().updateFromResponse(null);
		// Customer and Basket are reached through getInstance, so they outlive a single activity.
		// Without these resets, a login or basket left by one test would carry into the next.
		Basket.getInstance().clear();
		// setup() takes the activity through create, start and resume, so its views and first
		// fragment exist before any test touches them.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles once more, so the first test step starts from the screen the startup leaves.
		ShopSupport.idle();
	}

	/**
	 * Covers the returning-customer path from the basket: login dialog, correct credentials, then
	 * the order summary. It also checks the persisted id and logged-in flag, and that the server's
	 * cart now names customer C1001 with billing address A1001.
	 */
	@Test
	public void returningCustomerLogsInAndGoesToTheOrderSummary() throws Exception {
		openBasketWithAProduct();
		click(R.id.basket_detail_returning_customer_button);
		assertTrue(top() instanceof CustomerLoginDialogFragment);

		type(R.id.customer_login_email_address_value, "jane.doe@example.com");
		type(R.id.customer_login_password_value, "Password1");
		click(R.id.customer_login_login_button);

		assertTrue(top() instanceof OrderSummaryFragment);
		assertEquals("C1001", prefs().getString("CUSTOMERPERSIST_CUSTID", null));
		assertTrue(prefs().getBoolean("CUSTOMERPERSIST_ISLOGGEDIN", false));
		JSONObject cart = ShopSupport.server("carts/" + Basket.getInstance().getBasketId());
		assertEquals("C1001", cart.getString("customerID"));
		assertEquals("A1001", cart.getJSONObject("billingAddress").getString("ID"));
	}

	/**
	 * Tests the login form's rules. Login with empty fields shows the reset-password "no email"
	 * message. A wrong password shows the login-failed message and keeps the dialog on top. The
	 * password field's keyboard action logs in like the button, and from My Account it opens the
	 * account screen, not the order summary.
	 */
	@Test
	public void myAccountLoginChecksTheFormThenOpensTheAccount() throws Exception {
		open("My Account");
		assertTrue(top() instanceof CustomerLoginDialogFragment);

		click(R.id.customer_login_login_button);
		assertEquals(activity.getString(R.string.dialog_customer_reset_password_no_email_provided_message), alert());

		type(R.id.customer_login_email_address_value, "jane.doe@example.com");
		type(R.id.customer_login_password_value, "wrong");
		press(R.id.customer_login_password_value);
		assertEquals(activity.getString(R.string.dialog_customer_login_login_failed_message), alert());
		assertTrue(top() instanceof CustomerLoginDialogFragment);

		type(R.id.customer_login_password_value, "Password1");
		press(R.id.customer_login_password_value);
		assertTrue(top() instanceof CustomerAccountFragment);
		assertEquals("C1001", prefs().getString("CUSTOMERPERSIST_CUSTID", null));
	}

	/**
	 * The action key on the email field asks for a password reset rather than a login: an empty
	 * email gives the no-email message and a filled one gives the success message.
	 */
	@Test
	public void emailKeyboardActionSendsAPasswordReset() {
		open("My Account");
		press(R.id.customer_login_email_address_value);
		assertEquals(activity.getString(R.string.dialog_customer_reset_password_no_email_provided_message), alert());

		type(R.id.customer_login_email_address_value, "jane.doe@example.com");
		press(R.id.customer_login_email_address_value);
		assertEquals(activity.getString(R.string.dialog_customer_reset_password_success_message), alert());
	}

	/**
	 * With a login already in preferences, Returning customer skips the dialog. The customer is
	 * loaded, shown by the first name being set, and the cart is linked to it on the server.
	 */
	@Test
	public void storedLoginTakesTheBasketStraightToTheOrderSummary() throws Exception {
		storeLogin("C1001");
		openBasketWithAProduct();
		click(R.id.basket_detail_returning_customer_button);

		assertTrue(top() instanceof OrderSummaryFragment);
		assertEquals("Jane", Customer.getInstance().getFirstName());
		assertEquals("C1001", ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getString("customerID"));
	}

	/**
	 * Step 1 checks its fields one rule per click of Next, stopping at the first failure, so the
	 * test fixes one field per round. The order is: first name, password ("ab" refused, "secret"
	 * accepted), re-entered password (a different capital letter is enough to refuse it), email
	 * shape, then phone. Only when all pass does step 2 show, with email and phone kept on the
	 * Customer singleton.
	 */
	@Test
	public void newCustomerStep1ChecksEachFieldThenKeepsTheDetails() {
		openBasketWithAProduct();
		click(R.id.basket_detail_new_customer_button);
		assertTrue(top() instanceof CustomerCreateStep1Fragment);

		click(R.id.customer_create_step1_next_button);
		assertEquals("First Name: Field Missing", alert());
		type(R.id.customer_create_step1_details_firstname, "Sam");
		type(R.id.customer_create_step1_details_surname, "Smith");
		type(R.id.customer_create_step1_details_password, "ab");
		click(R.id.customer_create_step1_next_button);
		assertEquals(activity.getString(R.string.dialog_customer_create_invalid_password_message), alert());
		type(R.id.customer_create_step1_details_password, "secret");
		type(R.id.customer_create_step1_details_reenter_password, "Secret");
		click(R.id.customer_create_step1_next_button);
		assertEquals(activity.getString(R.string.dialog_customer_create_invalid_reenter_password_message), alert());
		type(R.id.customer_create_step1_details_reenter_password, "secret");
		type(R.id.customer_create_step1_details_email, "sam.smith");
		click(R.id.customer_create_step1_next_button);
		assertEquals(activity.getString(R.string.dialog_customer_create_invalid_email_message), alert());
		type(R.id.customer_create_step1_details_email, "sam.smith@example.com");
		type(R.id.customer_create_step1_details_telephone, "call me");
		click(R.id.customer_create_step1_next_button);
		assertEquals(activity.getString(R.string.dialog_customer_create_invalid_phone_message), alert());
		type(R.id.customer_create_step1_details_telephone, "07700900456");
		click(R.id.customer_create_step1_next_button);

		assertTrue(top() instanceof CustomerCreateAddressFragment);
		assertEquals("sam.smith@example.com", Customer.getInstance().getEmail());
		assertEquals("07700900456", Customer.getInstance().getPhone());
	}

	@Test
	public void newCustomerStep2FindsTheBillingAddressByNumberAndCreatesTheCustomer() throws Exception {
		registerStep1("sam.smith@example.com");
		type(R.id.customer_create_step2_billing_address_house_name, "12");
		type(R.id.customer_create_step2_billing_address_postcode, "M20 2AB");
		click(R.id.customer_create_step2_billing_address_postcode_lookup);
		// With a number typed, the lookup fills the fields directly. The lookup test below, with
		// no number, gets three matches to pick from instead.
		assertEquals("12 Oak Road", text(R.id.customer_create_step2_billing_address_address_1));
		assertEquals("Manchester", text(R.id.customer_create_step2_billing_address_town));

		click(R.id.customer_create_step2_continue_button);

		assertTrue(top() instanceof OrderSummaryFragment);
		String id = Customer.getInstance().getId();
		JSONObject customer = ShopSupport.server("customers/" + id);
		assertEquals("sam.smith@example.com", customer.getString("email"));
		JSONObject address = customer.getJSONArray("addresses").getJSONObject(0);
		assertEquals("12 Oak Road", address.getString("address1"));
		assertTrue(address.getBoolean("isPrimaryBillingAddress") && address.getBoolean("isPrimaryAddress"));
		assertEquals(id, ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getString("customerID"));
		assertEquals(id, prefs().getString("CUSTOMERPERSIST_CUSTID", null));
	}

	/**
	 * Tests the lookup's alerts. No postcode gives one message. A postcode with no matches gives
	 * another and opens the typed form, with the address 1 container visible. Continue on that
	 * empty form is then refused.
	 */
	@Test
	public void newCustomerStep2LookupAlertsAndTheMatchList() {
		registerStep1("sam.smith@example.com");
		click(R.id.customer_create_step2_billing_address_postcode_lookup);
		assertEquals(activity.getString(R.string.dialog_customer_create_no_postcode_entered_message), alert());

		type(R.id.customer_create_step2_billing_address_postcode, "SW1A 1AA");
		click(R.id.customer_create_step2_billing_address_postcode_lookup);
		assertEquals(activity.getString(R.string.dialog_customer_create_postcode_lookup_no_addresses_message), alert());
		assertEquals(View.VISIBLE, view(R.id.customer_create_step2_billing_address_address_1_container).getVisibility());

		click(R.id.customer_create_step2_continue_button);
		assertEquals(activity.getString(R.string.dialog_customer_create_invalid_address_message), alert());

		// Lookup again: the button first cancels the typed form, then looks the postcode up.
		click(R.id.customer_create_step2_billing_address_postcode_lookup);
		type(R.id.customer_create_step2_billing_address_postcode, "M20 2AB");
		click(R.id.customer_create_step2_billing_address_postcode_lookup);
		assertTrue(top() instanceof AddressLookupSelectorFragment);
		// choose returns the row count read before the tap: three matches for this postcode.
		// Picking position 2 closes the selector and returns to step 2 with the third match filled
		// in.
		assertEquals(3, choose(R.id.address_options_list, 2));

		assertTrue(top() instanceof CustomerCreateAddressFragment);
		assertEquals("14 Oak Road", text(R.id.customer_create_step2_billing_address_address_1));
	}

	/**
	 * Picking France for billing hides the postcode lookup, so that address is typed. The delivery
	 * fields are opened separately and get their own country and lookup, and picking a delivery
	 * country leaves the billing country unchanged. Continue sends the two addresses to the cart
	 * as different records.
	 */
	@Test
	public void newCustomerStep2CountriesAndASeparateDeliveryAddress() throws Exception {
		registerStep1("sam.smith@example.com");
		click(R.id.customer_create_step2_billing_address_country);
		assertTrue(top() instanceof CountrySelectorDialogFragment);
		choose(R.id.country_options_list, 2);
		assertEquals("France", text(R.id.customer_create_step2_billing_address_country));
		assertEquals(View.GONE, view(R.id.customer_create_step2_billing_address_postcode_lookup).getVisibility());
		type(R.id.customer_create_step2_billing_address_address_1, "1 Rue de la Paix");
		type(R.id.customer_create_step2_billing_address_town, "Paris");
		type(R.id.customer_create_step2_billing_address_postcode, "75002");

		assertEquals(View.GONE, view(R.id.customer_create_step2_delivery_address_postcode_container).getVisibility());
		// The delivery postcode starts hidden, meaning delivery follows billing; this click turns
		// that link off.
		click(R.id.customer_create_step2_delivery_address_same_as_billing_address);
		assertEquals(View.VISIBLE, view(R.id.customer_create_step2_delivery_address_postcode_container).getVisibility());
		click(R.id.customer_create_step2_delivery_address_country);
		choose(R.id.country_options_list, 0);
		assertEquals("United Kingdom", text(R.id.customer_create_step2_delivery_address_country));
		assertEquals("France", text(R.id.customer_create_step2_billing_address_country));
		type(R.id.customer_create_step2_delivery_address_postcode, "LS1 5HD");
		click(R.id.customer_create_step2_delivery_address_postcode_lookup);
		choose(R.id.address_options_list, 1);
		assertEquals("Flat 4, 27 Park Row", text(R.id.customer_create_step2_delivery_address_address_1));

		click(R.id.customer_create_step2_continue_button);

		assertTrue(top() instanceof OrderSummaryFragment);
		JSONObject cart = ShopSupport.server("carts/" + Basket.getInstance().getBasketId());
		assertEquals("Paris", cart.getJSONObject("billingAddress").getString("town"));
		assertEquals("France", cart.getJSONObject("billingAddress").getString("country"));
		assertEquals("LS1 5HD", cart.getJSONObject("deliveryAddress").getString("postcode"));
	}

	/**
	 * Registering with an email that an existing account already uses is refused on Continue with
	 * the already-exists message, and the user stays on step 2.
	 */
	@Test
	public void newCustomerWithATakenEmailIsToldItAlreadyExists() {
		registerStep1("jane.doe@example.com");
		type(R.id.customer_create_step2_billing_address_house_name, "10");
		type(R.id.customer_create_step2_billing_address_postcode, "M20 2AB");
		click(R.id.customer_create_step2_billing_address_postcode_lookup);
		click(R.id.customer_create_step2_continue_button);

		assertEquals(activity.getString(R.string.dialog_customer_create_address_already_exists_message), alert());
		assertTrue(top() instanceof CustomerCreateAddressFragment);
	}

	/**
	 * A stored login is enough for My Account to load that customer and open the account screen
	 * without the dialog.
	 */
	@Test
	public void myAccountLoadsTheStoredCustomerAndOpensItsScreens() {
		storeLogin("C1001");
		open("My Account");
		assertTrue(top() instanceof CustomerAccountFragment);
		assertEquals("C1001", Customer.getInstance().getId());

		click(R.id.customer_account_your_details_button);
		assertTrue(top() instanceof CustomerDetailsFragment);
		// back is needed because view only searches the top fragment, and the address book button
		// lives on CustomerAccountFragment.
		back();
		click(R.id.customer_account_address_book_button);
		assertTrue(top() instanceof AddressManagerFragment);
	}

	/**
	 * An id the server cannot load gives a fixed error message and falls back to the login dialog
	 * instead of the account screen.
	 */
	@Test
	public void myAccountThatCannotLoadShowsTheLogin() {
		storeLogin("C9999");
		open("My Account");

		assertEquals("Could not retrieve your account details.", alert());
		assertTrue(top() instanceof CustomerLoginDialogFragment);
	}

	/**
	 * Your details is prefilled from the loaded customer. It refuses a blank first name with the
	 * same message step 1 uses. On save it writes first name, surname and phone to the server
	 * record for C1001.
	 */
	@Test
	public void yourDetailsSavesNameAndPhone() throws Exception {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_your_details_button);
		assertEquals("Jane", text(R.id.customer_details_details_firstname));
		assertEquals("jane.doe@example.com", text(R.id.customer_details_details_email));

		type(R.id.customer_details_details_firstname, "");
		click(R.id.customer_details_save_button);
		assertEquals("First Name: Field Missing", alert());

		type(R.id.customer_details_details_firstname, "Janet");
		type(R.id.customer_details_details_surname, "Smith");
		type(R.id.customer_details_details_telephone, "07700900999");
		click(R.id.customer_details_save_button);
		assertEquals(activity.getString(R.string.dialog_customer_details_save_success_message), alert());
		JSONObject customer = ShopSupport.server("customers/C1001");
		assertEquals("Janet", customer.getString("firstName"));
		assertEquals("Smith", customer.getString("lastName"));
		assertEquals("07700900999", customer.getString("phone"));
	}

	/**
	 * Saving details must be logged under the CustomerAPI tag, but no message under that tag may
	 * contain the typed phone number or the account's email.
	 */
	@Test
	public void savedDetailsStayOutOfTheLog() {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_your_details_button);
		type(R.id.customer_details_details_telephone, "07700900999");
		click(R.id.customer_details_save_button);

		List<LogItem> logs = ShadowLog.getLogsForTag("CustomerAPI");
		// Proves the save went through the logged call first, so the loop below cannot pass merely
		// because the tag logged nothing.
		assertTrue(logs.toString(), logs.toString().contains("customerUpdate()"));
		for (LogItem log : logs)
			assertFalse(log.msg, log.msg.contains("07700900999") || log.msg.contains("jane.doe@example.com"));
	}

	/**
	 * The book lists two addresses, with the first marked as default billing by its active home
	 * drawable. Tapping the second row's home button moves that mark on screen and on the server,
	 * clearing the flag on the first address.
	 */
	@Test
	public void addressBookMovesTheDefaultBillingAddress() throws Exception {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_address_book_button);
		assertEquals(2, ((ListView) view(R.id.address_manager_list)).getAdapter().getCount());
		// The row label joins the address lines with newlines; only its start is compared.
		assertTrue(text(row(0, R.id.address_manager_address_name)).startsWith("12 Oak Road\nDidsbury\nManchester"));
		assertEquals(R.drawable.address_home_active, background(row(0, R.id.address_manager_address_home_button)));
		assertEquals(R.drawable.address_home_deactive, background(row(1, R.id.address_manager_address_home_button)));

		// Uses row rather than click because every row has a view with this id, and a lookup on
		// the fragment's view would return only the first.
		row(1, R.id.address_manager_address_home_button).performClick();
		ShopSupport.idle();

		assertEquals(R.drawable.address_home_active, background(row(1, R.id.address_manager_address_home_button)));
		JSONArray addresses = ShopSupport.server("customers/C1001").getJSONArray("addresses");
		assertFalse(addresses.getJSONObject(0).getBoolean("isPrimaryBillingAddress"));
		assertTrue(addresses.getJSONObject(1).getBoolean("isPrimaryBillingAddress"));
	}

	/**
	 * From the order summary, each edit button opens the address book as a picker. Tapping a row
	 * sets that address on the cart and returns to the summary, first for billing and then,
	 * independently, for delivery.
	 */
	@Test
	public void orderSummaryEditChoosesTheAddressFromTheAddressBook() throws Exception {
		storeLogin("C1001");
		openBasketWithAProduct();
		click(R.id.basket_detail_returning_customer_button);
		click(R.id.order_summary_billing_address_edit_button);
		assertTrue(top() instanceof AddressManagerFragment);

		choose(R.id.address_manager_list, 1);

		assertTrue(top() instanceof OrderSummaryFragment);
		assertEquals("A1002", ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getJSONObject("billingAddress").getString("ID"));

		click(R.id.order_summary_delivery_address_edit_button);
		choose(R.id.address_manager_list, 0);
		assertTrue(top() instanceof OrderSummaryFragment);
		assertEquals("A1001", ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getJSONObject("deliveryAddress").getString("ID"));
	}

	/**
	 * Tests adding an address. Lookup without a postcode alerts. This postcode gives two matches.
	 * Saving shows a confirmation and returns to the book, which now lists three, with the new
	 * address appended as the third on the server.
	 */
	@Test
	public void addAddressFindsItByPostcodeAndSavesIt() throws Exception {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_address_book_button);
		click(R.id.address_manager_add_address_button);
		assertTrue(top() instanceof AddressEditFragment);

		click(R.id.address_edit_address_postcode_lookup);
		assertEquals(activity.getString(R.string.dialog_address_edit_no_postcode_entered_message), alert());
		type(R.id.address_edit_address_postcode, "B91 3QS");
		click(R.id.address_edit_address_postcode_lookup);
		assertEquals(2, choose(R.id.address_options_list, 0));
		assertEquals("Rose Cottage", text(R.id.address_edit_address_address_1));
		click(R.id.address_edit_save_button);

		assertEquals("Your details have been updated.", alert());
		assertTrue(top() instanceof AddressManagerFragment);
		assertEquals(3, ((ListView) view(R.id.address_manager_list)).getAdapter().getCount());
		JSONObject added = ShopSupport.server("customers/C1001").getJSONArray("addresses").getJSONObject(2);
		assertEquals("Rose Cottage", added.getString("address1"));
		assertEquals("B91 3QS", added.getString("postcode"));
	}

	/**
	 * A country other than the default hides the lookup and shows the typed fields at once. An
	 * empty typed form is refused. The saved address carries both the country name and a locale
	 * code, IE for Ireland.
	 */
	@Test
	public void addAddressInAnotherCountryIsTyped() throws Exception {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_address_book_button);
		click(R.id.address_manager_add_address_button);
		click(R.id.address_edit_address_country);
		choose(R.id.country_options_list, 1);
		assertEquals("Ireland", text(R.id.address_edit_address_country));
		assertEquals(View.GONE, view(R.id.address_edit_address_postcode_lookup).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.address_edit_address_address_1_container).getVisibility());

		click(R.id.address_edit_save_button);
		assertEquals(activity.getString(R.string.dialog_address_edit_invalid_address_message), alert());

		type(R.id.address_edit_address_address_1, "5 Main Street");
		type(R.id.address_edit_address_town, "Cork");
		type(R.id.address_edit_address_postcode, "T12 AB34");
		click(R.id.address_edit_save_button);
		JSONObject added = ShopSupport.server("customers/C1001").getJSONArray("addresses").getJSONObject(2);
		assertEquals("Cork", added.getString("town"));
		assertEquals("Ireland", added.getString("country"));
		assertEquals("IE", added.getString("locale"));
	}

	/**
	 * After a lookup finds nothing, changing the country still works and hides the lookup button.
	 */
	@Test
	public void addAddressTakesAnotherCountryAfterALookupFindsNothing() {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_address_book_button);
		click(R.id.address_manager_add_address_button);
		type(R.id.address_edit_address_postcode, "SW1A 1AA");
		click(R.id.address_edit_address_postcode_lookup);
		assertEquals(activity.getString(R.string.dialog_address_edit_postcode_lookup_no_addresses_message), alert());

		click(R.id.address_edit_address_country);
		choose(R.id.country_options_list, 1);
		assertEquals("Ireland", text(R.id.address_edit_address_country));
		assertEquals(View.GONE, view(R.id.address_edit_address_postcode_lookup).getVisibility());
	}

	/**
	 * With the large qualifier the same screens run in the tablet layout. Moving the default and
	 * adding by lookup behave as on a phone. The country picker opens as a dialog outside the
	 * content frame, so its row is tapped on the latest dialog directly instead of through choose.
	 */
	@Test
	@Config(qualifiers = "large")
	public void onATabletTheAddressBookSetsTheDefaultAndAddsAnAddress() throws Exception {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_address_book_button);
		row(1, R.id.address_manager_address_home_button).performClick();
		ShopSupport.idle();
		assertTrue(ShopSupport.server("customers/C1001").getJSONArray("addresses").getJSONObject(1).getBoolean("isPrimaryBillingAddress"));

		click(R.id.address_manager_add_address_button);
		type(R.id.address_edit_address_postcode, "B91 3QS");
		click(R.id.address_edit_address_postcode_lookup);
		choose(R.id.address_options_list, 0);
		assertEquals("Rose Cottage", text(R.id.address_edit_address_address_1));

		// Here the country picker is a dialog.
		click(R.id.address_edit_address_country);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.country_options_list)).performItemClick(null, 1, 1);
		ShopSupport.idle();
		assertEquals("Ireland", text(R.id.address_edit_address_country));
		// Counts analytics tags that record a view of the country picker; exactly one must exist
		// after the dialog has been opened once.
		int pickerViews = 0;
		for (String tag : ShopServer.analyticsTags())
			pickerViews += tag.contains("pi=select-country&") ? 1 : 0;
		assertEquals(1, pickerViews);
	}

	/**
	 * In the tablet layout, the step 2 billing country list is still found on the top fragment, so
	 * choose works here, unlike in the address editor above; France then hides the lookup.
	 */
	@Test
	@Config(qualifiers = "large")
	public void onATabletRegistrationTakesAnotherBillingCountry() {
		registerStep1("sam.smith@example.com");
		click(R.id.customer_create_step2_billing_address_country);
		choose(R.id.country_options_list, 2);

		assertEquals("France", text(R.id.customer_create_step2_billing_address_country));
		assertEquals(View.GONE, view(R.id.customer_create_step2_billing_address_postcode_lookup).getVisibility());
	}

	/**
	 * Calls loginWithFacebook with two receivers. With CustomerDetailsFragment, the loaded
	 * customer's two addresses fill its list. With QuizApplication, after clearCustomer, the
	 * application ends up holding id C1001 and reports being logged in.
	 */
	@Test
	public void aLoadedAccountReachesYourDetailsAndTheApplication() {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_your_details_button);
		Customer.getInstance().loginWithFacebook("C1001", (CustomerDetailsFragment) top());
		ShopSupport.idle();
		assertEquals(2, ((ListView) view(R.id.customer_details_address_list)).getAdapter().getCount());

		QuizApplication.getInstance().clearCustomer();
		Customer.getInstance().loginWithFacebook("C1001", QuizApplication.getInstance());
		ShopSupport.idle();
		assertEquals("C1001", QuizApplication.getInstance().getCustomerId());
		assertTrue(QuizApplication.getInstance().isLoggedIn());
	}

	/**
	 * Logout returns to the home page, writes the logged-in flag as false and removes the stored
	 * id. Opening My Account again then asks for a login.
	 */
	@Test
	public void logoutForgetsTheCustomerAndGoesBackToTheStart() {
		storeLogin("C1001");
		open("My Account");
		click(R.id.customer_account_logout_button);

		assertTrue(top() instanceof HomePageFragment);
		// The default of true makes this fail if the key is missing, so the flag must be present
		// and false, not removed.
		assertFalse(prefs().getBoolean("CUSTOMERPERSIST_ISLOGGEDIN", true));
		assertFalse(prefs().contains("CUSTOMERPERSIST_CUSTID"));
		assertFalse(Customer.getInstance().isLoggedIn());
		open("My Account");
		assertTrue(top() instanceof CustomerLoginDialogFragment);
	}

	// ---- helpers

	private void back() {
		// Goes through the activity's own back handling, then idles so the previous fragment is on
		// top before the next lookup.
		activity.onBackPressed();
		ShopSupport.idle();
	}

	/** A view in a row of the address book. */
	private View row(int position, int id) {
		ListView list = (ListView) view(R.id.address_manager_list);
		// getChildAt counts only laid-out rows, so the adapter position is shifted by the first
		// visible one; position 1 with first visible 0 is child 1. A row that is not laid out
		// gives null and fails here with its position named.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null)
			throw new AssertionError("Row " + position + " is not laid out");
		return row.findViewById(id);
	}

	private static int background(View view) {
		// Gives the drawable resource id the background was created from, so tests compare it with
		// R.drawable values.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Basket, New customer, step 1 filled in and Next: step 2 shows. */
	private void registerStep1(String email) {
		// Fills every step 1 field with values that pass all its checks. The email comes from the
		// caller, so one test can use an address that is already taken.
		openBasketWithAProduct();
		click(R.id.basket_detail_new_customer_button);
		type(R.id.customer_create_step1_details_firstname, "Sam");
		type(R.id.customer_create_step1_details_surname, "Smith");
		type(R.id.customer_create_step1_details_email, email);
		type(R.id.customer_create_step1_details_telephone, "07700900456");
		type(R.id.customer_create_step1_details_password, "secret");
		type(R.id.customer_create_step1_details_reenter_password, "secret");
		click(R.id.customer_create_step1_next_button);
		assertTrue(top() instanceof CustomerCreateAddressFragment);
	}

	/** Taps a row of a list on the top screen; gives the number of rows. */
	private int choose(int listId, int position) {
		ListView list = (ListView) view(listId);
		// The count is read before the tap, because the tap may replace the top fragment and its
		// list with it.
		int count = list.getAdapter().getCount();
		// No row view is passed; the click listener receives only the position, used here as the
		// id too.
		list.performItemClick(null, position, position);
		ShopSupport.idle();
		return count;
	}

	private String text(int id) {
		return text(view(id));
	}

	private void openBasketWithAProduct() {
		// A product must be in the basket before its customer buttons are used. The reply goes to
		// a ShopSupport.Replies object viewed as an AddressCallback, and idle runs before the
		// basket is opened.
		Basket.getInstance().addProduct("Q1001-10", 1, new ShopSupport.Replies().as(AddressCallback.class));
		ShopSupport.idle();
		open("My Basket");
		assertTrue(top() instanceof BasketFragment);
	}

	private void storeLogin(String customerId) {
		// Writes the same two keys the tests check after a real login, so a test can skip the
		// login dialog. commit writes synchronously, so the values are in place before the next
		// step runs.
		prefs().edit().putBoolean("CUSTOMERPERSIST_ISLOGGEDIN", true).putString("CUSTOMERPERSIST_CUSTID", customerId).commit();
	}

	private SharedPreferences prefs() {
		// Gives the activity's default shared preferences, where the persisted login keys are read
		// and written.
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private void open(String title) {
		// Navigation goes by the drawer entry's visible title, such as "My Account" or "My
		// Basket".
		ShopSupport.openDrawer(activity, title);
	}

	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private View view(int id) {
		// Searches only the top fragment's view, so ids on a screen underneath or in a dialog are
		// not found. The error names the id's resource entry and the fragment on top.
		View view = top().getView().findViewById(id);
		if (view == null)
			throw new AssertionError("No view " + activity.getResources().getResourceEntryName(id) + " on " + top());
		return view;
	}

	private void click(int id) {
		// performClick returns false when the view has no click listener, so the assertion catches
		// a button that does nothing.
		assertTrue(view(id).performClick());
		ShopSupport.idle();
	}

	/**
	 * Sets the text without idling. Nothing is checked until a later click or press acts on it.
	 */
	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** The keyboard's action key in a field. */
	private void press(int id) {
		EditText field = (EditText) view(id);
		// Masking with IME_MASK_ACTION keeps only the action part of the field's IME options, so
		// flag bits set beside it do not change which action code the field's listener receives.
		field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		ShopSupport.idle();
	}

	/** The message of the last alert shown (the loader is a dialog too, and is skipped). */
	private String alert() {
		// Returns plain text, so tests compare it with strings resolved through activity.getString
		// or with literal messages.
		return shadowOf(ShopSupport.lastAlert()).getMessage().toString();
	}

}
