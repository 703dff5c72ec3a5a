/*
 * Drives the app's shopping flow end to end under Robolectric, tapping through the drawer,
 * product, basket, delivery, login, order summary, payment and confirmation screens. Each test
 * checks both the text on screen and the cart kept by ShopServer, which it reads back through
 * ShopSupport.server with a "carts/" path and the cart id. The private helpers build on one
 * another: addToBag underlies openBasket, and most later tests follow it with logIn and
 * openPayment. Every tap is followed by ShopSupport.idle() before anything is read. Tests share
 * the Basket and Customer singletons and the default shared preferences, which setUp resets.
 */
package com.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.quizclothing.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import shopserver.ShopServer;

/**
 * The basket and checkout jobs, from the app's start against the stand-in, through the screens
 * as the app joins them: add to bag, the basket, promo codes, delivery, click and collect, the
 * customer step, the order summary, card payment and the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

	/**
	 * Rebuilt in setUp and again in savedCartIsBackAfterARestart; every helper reads through this
	 * field, so after a rebuild they all work on the newest activity.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The shop is started and the singletons are reset before the activity is built. Basket
		// and Customer are reached through getInstance, so without this a cart or customer left by
		// an earlier test would carry into this one.
		ShopSupport.startShop();
		Basket.getInstance().clear();
		Customer.getInstance().updateFromResponse((ApiResponse) null);
		// setup() takes the activity through create, start and resume, so its views exist before
		// any findViewById.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShopSupport.idle();
		// The customer is cleared after the activity is built, so anything the new activity loaded
		// on start is dropped too.
		QuizApplication.getInstance().clearCustomer();
	}

	@Test
	public void addToBagFillsTheBagAndOffersContinueOrCheckout() throws Exception {
		addToBag("Clothing", "Dresses", "Q1001", "10");

		View dialog = dialogView();
		assertEquals("Sequin Bodycon Dress", text(dialog, R.id.check_product_details_summary_name));
		assertEquals("\u00A345.00", text(dialog, R.id.check_product_details_summary_price));
		assertEquals("Size: 10", text(dialog, R.id.check_product_details_summary_size));
		// One 45.00 dress shows a bag total of 48.95, which is 3.95 above the item price. Two
		// dresses give 93.95 (2 × 45.00 + 3.95), so the 3.95 is counted once per bag, not once per
		// item.
		assertEquals("Bag 1 \u00A348.95", bagText());
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// The cart id is stored in the default preferences under this key, and the test uses it to
		// ask the server for the cart.
		String cartId = PreferenceManager.getDefaultSharedPreferences(activity).getString("CARTPERSIST_CARTID", null);
		assertEquals(1, ShopSupport.server("carts/" + cartId).getJSONArray("products").getJSONObject(0).getInt("quantity"));

		// Continue closes the dialog but leaves the product screen showing. A second add of the
		// same size then raises the quantity of the first product entry to 2 instead of adding a
		// second entry.
		dialog.findViewById(R.id.checkout_continue_button).performClick();
		ShopSupport.idle();
		assertTrue(top() instanceof ProductDetailFragment);
		activity.findViewById(R.id.product_detail_basket_button).performClick();
		ShopSupport.idle();
		assertEquals(2, ShopSupport.server("carts/" + cartId).getJSONArray("products").getJSONObject(0).getInt("quantity"));
		assertEquals("Bag 2 \u00A393.95", bagText());

		// The second add opens a fresh dialog, so dialogView() is looked up again rather than
		// reusing the earlier view.
		dialogView().findViewById(R.id.checkout_checkout_button).performClick();
		ShopSupport.idle();
		assertTrue(top() instanceof BasketFragment);
	}

	@Test
	public void savedCartIsBackAfterARestart() {
		addToBag("Clothing", "Dresses", "Q1001", "10");
		// Only the in-memory basket is cleared. The cart id in preferences is kept, and from it
		// the new activity restores the bag.
		Basket.getInstance().clear();

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShopSupport.idle();
		// After the restart the bag shows only the count, with no price.
		assertEquals("Bag 1", bagText());
		activity.bagItem.getActionView().performClick();
		ShopSupport.idle();
		assertEquals("Sequin Bodycon Dress", text(basketRow(0), R.id.basket_list_item_product_title));
	}

	@Test
	public void sizeOutOfStockShowsTheAlert() {
		// Size 7 of this product is out of stock. The basket id stays null, so a refused add
		// creates no cart.
		addToBag("Shoes & Accessories", "Shoes", "Q1007", "7");

		assertAlert(R.string.dialog_out_of_stock_title);
		assertNull(Basket.getInstance().getBasketId());
	}

	@Test
	public void basketChangesQuantitiesOnTheServerUntilEmpty() throws Exception {
		addToBag("Clothing", "Dresses", "Q1001", "10");
		dialogView().findViewById(R.id.checkout_continue_button).performClick();
		ShopSupport.idle();
		// This reaches the basket through the bag icon in the action bar, not through the dialog's
		// Checkout button.
		activity.bagItem.getActionView().performClick();
		ShopSupport.idle();
		assertTrue(top() instanceof BasketFragment);
		View row = basketRow(0);
		assertEquals("Sequin Bodycon Dress", text(row, R.id.basket_list_item_product_title));
		assertEquals("10", text(row, R.id.basket_list_item_size));
		assertEquals("\u00A345.00", text(row, R.id.basket_list_item_sub_total));
		assertTrue(((ImageView) row.findViewById(R.id.basket_list_item_image)).getDrawable() != null);

		row.findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
		ShopSupport.idle();
		assertEquals("2", text(basketRow(0), R.id.basket_detail_list_item_quantity));
		// Two items make a 90.00 basket total; the 93.95 grand total below adds the 3.95 charge.
		assertEquals("\u00A390.00", screenText(R.id.basket_detail_basket_total_value));
		assertEquals("\u00A393.95", screenText(R.id.basket_detail_total_value));
		assertEquals(2, ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getInt("count"));
		assertLoaderHidden();

		// The id is read before the decrements, and the server check after them uses it.
		String cartId = Basket.getInstance().getBasketId();
		basketRow(0).findViewById(R.id.basket_detail_list_item_decrement_quantity_button).performClick();
		ShopSupport.idle();
		// The quantity goes 2 → 1 → 0. At zero the row leaves the basket, and the server's product
		// array becomes empty instead of keeping a line with quantity 0.
		basketRow(0).findViewById(R.id.basket_detail_list_item_decrement_quantity_button).performClick();
		ShopSupport.idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.basket_no_items_text).getVisibility());
		assertEquals(0, ShopSupport.server("carts/" + cartId).getJSONArray("products").length());

		// Opening the basket again from the drawer still shows the empty state, so the emptied
		// basket is not refilled from a stale copy.
		openDrawerItem("My Basket");
		assertTrue(top() instanceof BasketFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.basket_no_items_text).getVisibility());
	}

	@Test
	public void plusBeyondTheStockShowsOutOfStock() throws Exception {
		// One size 12 is left.
		addToBag("Clothing", "Dresses", "Q1001", "12");
		dialogView().findViewById(R.id.checkout_checkout_button).performClick();
		ShopSupport.idle();

		// This asks for a second unit when only one exists. The quantity stays at 1 and the
		// progress dialog is closed again.
		basketRow(0).findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
		ShopSupport.idle();

		assertAlert(R.string.dialog_out_of_stock_title);
		assertEquals("1", text(basketRow(0), R.id.basket_detail_list_item_quantity));
		assertLoaderHidden();
	}

	@Test
	public void promoCodeLowersTheTotalOrIsRefused() throws Exception {
		openBasket();
		// With the field still empty, the button is refused with an alert.
		activity.findViewById(R.id.basket_detail_promo_code_button).performClick();
		assertAlert(R.string.basket_detail_promo_code_not_entered_title);
		EditText promo = (EditText) activity.findViewById(R.id.basket_detail_promo_code);

		promo.setText("NOSUCHCODE");
		// The keyboard's send action on the field submits the code just as the button does.
		promo.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ShopSupport.idle();
		assertAlert(R.string.dialog_promo_code_not_applied_title);
		// A refused code is cleared from the field.
		assertEquals("", promo.getText().toString());

		promo.setText("SAVE10");
		activity.findViewById(R.id.basket_detail_promo_code_button).performClick();
		ShopSupport.idle();
		// 44.45 is 48.95 less 4.50, which is ten percent of the 45.00 item total, so only the
		// goods are discounted and the 3.95 charge is not.
		assertEquals("\u00A344.45", screenText(R.id.basket_detail_total_value));
		assertEquals("SAVE10", ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getJSONArray("discountCodes")
				.getJSONObject(0).getString("code"));
		assertLoaderHidden();
	}

	@Test
	public void deliveryOptionIsSetOnTheCartAndPriced() throws Exception {
		openBasket();

		chooseDelivery("Next Day Delivery");

		assertEquals("Next Day Delivery", screenText(R.id.basket_detail_delivery_method_label));
		assertEquals("\u00A36.95", screenText(R.id.basket_detail_delivery_method_value));
		assertEquals("\u00A351.95", screenText(R.id.basket_detail_total_value));
		// The server keeps the delivery price as a string amount. 45.00 + 6.95 gives the 51.95
		// shown above, replacing the standard 3.95.
		assertEquals("6.95", ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getJSONObject("deliveryPrice").getString("amount"));
		assertLoaderHidden();
	}

	@Test
	public void collectFromStoreFindsStoresByPostcodeOrPositionAndSetsTheStore() throws Exception {
		openBasket();
		chooseDelivery("Collect from store");
		assertTrue(top() instanceof StoreDeliveryFragment);

		// A lookup with an empty postcode is refused with an alert before any store list appears.
		activity.findViewById(R.id.store_delivery_postcode_lookup).performClick();
		ShopSupport.idle();
		assertAlert(R.string.dialog_store_delivery_no_postcode_entered_title);

		((EditText) activity.findViewById(R.id.store_delivery_postcode)).setText("M20 2AB");
		activity.findViewById(R.id.store_delivery_postcode_lookup).performClick();
		ShopSupport.idle();
		assertTrue(top() instanceof StoreSelectionFragment);
		assertEquals("Manchester Market Street", storeName(0));

		// Popping the store list returns to the delivery screen, so the same flow can be tried
		// with the device position instead of a postcode.
		activity.getSupportFragmentManager().popBackStack();
		ShopSupport.idle();
		Location leeds = new Location(LocationManager.GPS_PROVIDER);
		leeds.setLatitude(53.80);
		leeds.setLongitude(-1.55);
		// The fix is given the current time, not a zero timestamp.
		leeds.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled on the shadow manager before the location is simulated, then the "near
		// me" button searches from that fix.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(leeds);
		activity.findViewById(R.id.store_delivery_stores_near_me_button).performClick();
		ShopSupport.idle();
		assertEquals("Leeds Briggate", storeName(0));

		ListView stores = (ListView) activity.findViewById(R.id.store_selection_list);
		// The first store is picked. Because no one is logged in, the flow goes on to the first
		// customer-creation step, and the cart on the server now holds the store.
		stores.performItemClick(null, 0, 0);
		ShopSupport.idle();
		JSONObject cart = ShopSupport.server("carts/" + Basket.getInstance().getBasketId());
		assertEquals("ST02", cart.getJSONObject("store").getString("storeID"));
		assertTrue(top() instanceof CustomerCreateStep1Fragment);
	}

	@Test
	public void collectFromStoreReportsAnUnknownPostcodeAndTheBasketKeepsItsTotal() throws Exception {
		openBasket();
		chooseDelivery("Collect from store");
		EditText postcode = (EditText) activity.findViewById(R.id.store_delivery_postcode);
		postcode.setText("ZZ9 9ZZ");
		activity.findViewById(R.id.store_delivery_postcode_lookup).performClick();
		ShopSupport.idle();
		// An unknown postcode gives this exact error text and leaves the progress dialog closed.
		assertAlert("Error", "Unable to find stores.");
		assertLoaderHidden();

		postcode.setText("M20 2AB");
		activity.findViewById(R.id.store_delivery_postcode_lookup).performClick();
		ShopSupport.idle();
		((ListView) activity.findViewById(R.id.store_selection_list)).performItemClick(null, 0, 0);
		ShopSupport.idle();
		openDrawerItem("My Basket");
		// After a store is picked, the basket total stays at the 45.00 item price: collecting adds
		// none of the 3.95 charged for standard delivery.
		assertEquals("\u00A345.00", screenText(R.id.basket_detail_total_value));
	}

	@Test
	public void returningCustomerWhoseCartIsGoneIsToldSo() throws Exception {
		// The logged-in flag and customer id are written to preferences before the basket opens,
		// so the returning-customer button acts as if already logged in.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("CUSTOMERPERSIST_ISLOGGEDIN", true)
				.putString("CUSTOMERPERSIST_CUSTID", "C1001").commit();
		openBasket();
		// The stand-in goes back to its data file, so it no longer knows the cart.
		ShopServer.reset();

		activity.findViewById(R.id.basket_detail_returning_customer_button).performClick();
		ShopSupport.idle();
		// A lost cart gives only the generic error text, not a message about the cart.
		assertAlert("Error", "An error has occurred.");
		assertLoaderHidden();
	}

	@Test
	public void collectingWhenLoggedInGoesToTheSummary() throws Exception {
		// When logged in, picking a store skips the customer step and goes straight to the
		// summary. The customer id is set on the server cart at the same time.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("CUSTOMERPERSIST_ISLOGGEDIN", true)
				.putString("CUSTOMERPERSIST_CUSTID", "C1001").commit();
		openBasket();

		chooseDelivery("Collect from store");
		((EditText) activity.findViewById(R.id.store_delivery_postcode)).setText("M20 2AB");
		activity.findViewById(R.id.store_delivery_postcode_lookup).performClick();
		ShopSupport.idle();
		((ListView) activity.findViewById(R.id.store_selection_list)).performItemClick(null, 0, 0);
		ShopSupport.idle();

		assertTrue(top() instanceof OrderSummaryFragment);
		assertEquals("C1001", ShopSupport.server("carts/" + Basket.getInstance().getBasketId()).getString("customerID"));
		assertEquals("Collect from store", screenText(R.id.order_summary_delivery_method_label));
		// For collection, the delivery address on the summary is the chosen store's address, not
		// the customer's.
		assertTrue(screenText(R.id.order_summary_delivery_address_details).contains("M1 1PW"));
		assertEquals("\u00A345.00", screenText(R.id.order_summary_total_value));
	}

	@Test
	public void orderSummaryShowsTheOrderThenOpensPayment() throws Exception {
		openBasket();
		// logIn signs in with the returning-customer dialog. On success the order summary is the
		// screen the next checks read.
		logIn();

		ListView lines = (ListView) activity.findViewById(R.id.order_summary_list);
		assertEquals(1, lines.getAdapter().getCount());
		View line = lines.getAdapter().getView(0, null, lines);
		assertEquals("Sequin Bodycon Dress", text(line, R.id.order_list_item_product_title));
		assertEquals("10", text(line, R.id.order_summary_list_item_size));
		assertEquals("1", text(line, R.id.order_summary_list_item_quantity));
		// The phone line is taken from the Customer singleton, so only the name and email are
		// fixed by the test.
		assertEquals("Jane Doe\njane.doe@example.com\n" + Customer.getInstance().getPhone(),
				screenText(R.id.order_summary_customer_details_details));
		assertTrue(screenText(R.id.order_summary_billing_address_details).contains("M20 2AB"));
		// The billing and delivery addresses are different postcodes here, so the two fields are
		// filled from separate addresses.
		assertTrue(screenText(R.id.order_summary_delivery_address_details).contains("LS1 5HD"));
		assertEquals("\u00A345.00", screenText(R.id.order_summary_basket_total_value));
		// 45.00 + 3.95 = 48.95, the same total the bag showed after the first add.
		assertEquals("\u00A348.95", screenText(R.id.order_summary_total_value));

		openPayment();
		assertLoaderHidden();
	}

	@Test
	public void cardPaymentIsCheckedThenDeclined() throws Exception {
		openBasket();
		logIn();
		openPayment();
		assertEquals("\u00A348.95", screenText(R.id.payment_details_native_basket_total_value));
		Spinner types = (Spinner) activity.findViewById(R.id.payment_details_native_card_type);
		// Spinner position 1 is the first real card type. Until it is chosen, submit still reports
		// that no card type was entered, so position 0 counts as none chosen.
		View visa = types.getAdapter().getView(1, null, types);
		assertEquals("VISA", text(visa, R.id.label));
		assertTrue(((ImageView) visa.findViewById(R.id.image)).getDrawable() != null);

		// Each submit reports only the first problem, in this fixed order: number, valid number,
		// name, security code, type, expiry. Each field is then filled to reach the next message.
		submitCard("Please enter card number.");
		((EditText) activity.findViewById(R.id.payment_details_native_card_number)).setText("4000");
		submitCard("Please enter a valid card number.");
		((EditText) activity.findViewById(R.id.payment_details_native_card_number)).setText("4000000000000002");
		submitCard("Please enter name on card.");
		((EditText) activity.findViewById(R.id.payment_details_native_name_on_card)).setText("Jane Doe");
		submitCard("Please enter card security code.");
		((EditText) activity.findViewById(R.id.payment_details_native_card_security_code)).setText("123");
		submitCard("Please enter card type.");
		((Spinner) activity.findViewById(R.id.payment_details_native_card_type)).setSelection(1);
		// Idling after the selection lets the spinner's selection take effect before the next
		// submit reads it.
		ShopSupport.idle();
		submitCard("Please enter card expiry date.");
		String expiry = chooseExpiry();
		assertEquals(expiry, screenText(R.id.payment_details_native_card_end_date));

		submitCard();
		// A declined card shows the bank's message and returns to the order summary, so the user
		// can try again.
		assertAlert("Payment Failed", "Your card was declined by your bank.");
		assertTrue(top() instanceof OrderSummaryFragment);
		assertLoaderHidden();
	}

	@Test
	public void paidOrderIsConfirmedThenRatedRecommendedAndLeft() throws Exception {
		openBasket();
		// The id must be read before paying, because a paid order clears the basket and removes
		// the saved cart id.
		String cartId = Basket.getInstance().getBasketId();
		logIn();
		openPayment();

		fillCard("4111111111111111");
		submitCard();

		assertTrue(top() instanceof OrderConfirmationFragment);
		// Payment marks the cart as ORDERED on the server, while on the device the basket empties
		// and the preference key is removed.
		assertEquals("ORDERED", ShopSupport.server("carts/" + cartId).getString("status"));
		assertEquals(0, Basket.getInstance().getProductCount());
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("CARTPERSIST_CARTID", null));
		String tags = ShopServer.analyticsTags().toString();
		// The amounts 45.00 and 3.95 in this tag match the item total and the delivery charge on
		// the summary. Each tag is checked as a substring of the whole list.
		assertTrue(tags, tags.contains("tid=3&on=&tr=45.00&sg=3.95&cd=&ct=Manchester"));
		assertTrue(tags, tags.contains("tid=2&cd=&em=jane.doe@example.com&ct=Manchester"));
		assertTrue(tags, tags.contains("tid=4&at=9&pr=Q1001-10&pm=Sequin+Bodycon+Dress&qt=1&bp=45.00&cg=Dresses"));

		activity.findViewById(R.id.order_confirmation_rate_button).performClick();
		// getNextStartedActivity returns the started intents in order, so each call here reads the
		// intent the button just before it started.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
		activity.findViewById(R.id.order_confirmation_recommend_button).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		// Recommend starts a chooser whose wrapped intent, stored in EXTRA_INTENT, is the SEND
		// action.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		activity.findViewById(R.id.order_confirmation_continue_shopping_button).performClick();
		ShopSupport.idle();
		assertTrue(top() instanceof HomePageFragment);
		// Continuing shopping returns to the home page with an empty bag.
		assertEquals("Bag 0", bagText());
	}

	@Test
	public void cardPaymentIsLoggedWithoutTheApiKey() {
		openBasket();
		logIn();
		openPayment();
		fillCard("4111111111111111");
		submitCard();

		List<LogItem> logs = ShadowLog.getLogsForTag("PaymentAPI");
		// The list must not be empty, so the loop below cannot pass by checking nothing.
		assertFalse(logs.isEmpty());
		for (LogItem log : logs)
			assertFalse(log.msg, log.msg.contains(activity.getString(R.string.api_key)));
	}

	/** From the drawer: the category, its product, the size, then Add to bag. */
	private void addToBag(String parent, String category, String sku, String size) {
		// The parent entry is opened first so that the category entry is present in the drawer.
		openDrawerItem(parent);
		openDrawerItem(category);
		ProductListFragment list = (ProductListFragment) top();
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gridview);
		// Grid positions match indexes in the fragment's products list, so the matching index is
		// clicked.
		for (int i = 0; i < list.products.size(); i++) {
			if (list.products.get(i).getSku().equals(sku)) {
				grid.performItemClick(null, i, i);
				ShopSupport.idle();
			}
		}
		Spinner sizes = (Spinner) activity.findViewById(R.id.product_detail_size_button);
		// The size is matched by the spinner's item value, and the spinner is set to that
		// position.
		for (int i = 0; i < sizes.getCount(); i++) {
			if (sizes.getItemAtPosition(i).equals(size)) {
				sizes.setSelection(i);
				ShopSupport.idle();
			}
		}
		activity.findViewById(R.id.product_detail_basket_button).performClick();
		ShopSupport.idle();
	}

	private View dialogView() {
		// The add-to-bag dialog is found by its fragment tag, "dialog".
		return activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
	}

	private String bagText() {
		return ((TextView) activity.bagItem.getActionView()).getText().toString();
	}

	/** A size 10 black sequin dress in the bag, then Checkout. */
	private void openBasket() {
		addToBag("Clothing", "Dresses", "Q1001", "10");
		dialogView().findViewById(R.id.checkout_checkout_button).performClick();
		ShopSupport.idle();
	}

	private View basketRow(int position) {
		ListView lines = (ListView) activity.findViewById(R.id.basket_detail_list);
		// The row is built fresh from the adapter with no view to reuse, so it reflects the data
		// at call time. Tests fetch it again after each change.
		return lines.getAdapter().getView(position, null, lines);
	}

	private void chooseDelivery(String name) {
		ListView options = (ListView) activity.findViewById(R.id.delivery_options_list);
		// Each row is built and its name compared; an option that is not found fails the test with
		// an AssertionError.
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (text(options.getAdapter().getView(i, null, options), R.id.delivery_option_name).equals(name)) {
				options.performItemClick(null, i, i);
				ShopSupport.idle();
				return;
			}
		}
		throw new AssertionError("No delivery option " + name);
	}

	private String storeName(int position) {
		ListView stores = (ListView) activity.findViewById(R.id.store_selection_list);
		// Store rows use the same name id as delivery options.
		return text(stores.getAdapter().getView(position, null, stores), R.id.delivery_option_name);
	}

	private void logIn() {
		activity.findViewById(R.id.basket_detail_returning_customer_button).performClick();
		ShopSupport.idle();
		// Login opens as the fragment in the content frame before its fields are filled.
		assertTrue(top() instanceof CustomerLoginDialogFragment);
		((EditText) activity.findViewById(R.id.customer_login_email_address_value)).setText("jane.doe@example.com");
		((EditText) activity.findViewById(R.id.customer_login_password_value)).setText("Password1");
		activity.findViewById(R.id.customer_login_login_button).performClick();
		ShopSupport.idle();
	}

	private void openPayment() {
		activity.findViewById(R.id.order_summary_pay_by_card_button).performClick();
		ShopSupport.idle();
		assertTrue(top() instanceof PaymentDetailsFragment);
	}

	/** Fills in the card form on the payment screen. */
	private void fillCard(String number) {
		((EditText) activity.findViewById(R.id.payment_details_native_card_number)).setText(number);
		((EditText) activity.findViewById(R.id.payment_details_native_name_on_card)).setText("Jane Doe");
		((EditText) activity.findViewById(R.id.payment_details_native_card_security_code)).setText("123");
		((Spinner) activity.findViewById(R.id.payment_details_native_card_type)).setSelection(1);
		// Idling here lets the card-type selection take effect before the expiry picker opens.
		ShopSupport.idle();
		chooseExpiry();
	}

	/** Picks December two years on in the expiry picker; returns it as the screen shows it. */
	private String chooseExpiry() {
		activity.findViewById(R.id.payment_details_native_card_end_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The year is two ahead of the current one, so the date stays in the future. Calendar
		// months start at 0, so 11 is December: in year Y this returns "12/" + (Y + 2).
		int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
		picker.updateDate(year, 11, 1);
		// Only the positive button commits the date to the end-date field.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShopSupport.idle();
		return "12/" + year;
	}

	private void submitCard(String refusal) {
		submitCard();
		// All form-validation refusals share the title "Sorry!", so only the message tells them
		// apart.
		assertAlert("Sorry!", refusal);
	}

	private void submitCard() {
		activity.findViewById(R.id.payment_details_native_submit_button).performClick();
		ShopSupport.idle();
	}

	private void openDrawerItem(String title) {
		ShopSupport.openDrawer(activity, title);
	}

	private Fragment top() {
		// The current screen is whatever fragment fills the content frame.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String screenText(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void assertAlert(int titleId) {
		// Only the title is compared here, since it is resolved from the same string resource the
		// app uses.
		assertEquals(activity.getString(titleId), shadowOf(ShopSupport.lastAlert()).getTitle().toString());
	}

	private void assertAlert(String title, String message) {
		AlertDialog alert = ShopSupport.lastAlert();
		assertEquals(title, shadowOf(alert).getTitle().toString());
		assertEquals(message, shadowOf(alert).getMessage().toString());
	}

	private void assertLoaderHidden() {
		// This passes when no progress dialog was ever shown. It fails only if one is still
		// showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog)
				assertFalse(dialog.isShowing());
		}
	}

}
