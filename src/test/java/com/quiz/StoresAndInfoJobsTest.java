/*
 * Each test resets ShopServer and the StoreLocator and ContentPages singletons, starts
 * MainActivity and walks the app through the drawer via ShopSupport.openDrawer. Device state such
 * as the GPS fix, telephony, installed packages and the network is set on Robolectric shadows
 * before the screen that reads it is opened. Assertions look at the top fragment in content_frame,
 * its views, the next started intent, the latest alert and the analytics tags ShopServer has
 * collected. Every click helper idles afterwards, so each assertion sees the screen once requests
 * and posted work are done.
 */
package com.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.checkout.ContentPages;
import com.a.a.checkout.StoreLocator;
import com.quiz.model.NavigationMenu;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * The store finder, store details, info pages, tutorial and the rate and share prompts, each
 * reached from the drawer of the running app against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresAndInfoJobsTest {

	/** The device's last known position: Didsbury, Manchester (M20). */
	private static final double LAT = 53.4185, LNG = -2.2318;

	private MainActivity activity;
	private ListView drawer;

	@Before
	public void setUp() throws Exception {
		ShopSupport.startShop();
		// The store list and the page cache live for the process: start each test without them.
		ReflectionHelpers.setStaticField(StoreLocator.class, "instance", null);
		ReflectionHelpers.setStaticField(ContentPages.class, "instance", null);
		// The activity is built only after the reset, so nothing it creates sees the previous
		// test's singletons.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShopSupport.idle();
		drawer = (ListView) activity.findViewById(R.id.left_drawer);
	}

	@Test
	public void storeFinderMarksTheStoresWithTheirDistanceAndOpensOne() {
		// Leeds reads 38.6 miles from this fix but 26.1 from the default centre in the next test,
		// so the fix must be set before Store Finder opens.
		placeDevice();
		open("Store Finder");
		assertTrue(top() instanceof StoreFinderFragment);

		List<String> windows = infoWindows();
		// Each window's description is the store name, postcode and distance on separate lines.
		assertEquals(4, windows.size());
		assertTrue(windows.toString(), windows.contains("Manchester Market Street\nM1 1PW\n4.4 miles"));
		assertTrue(windows.toString(), windows.contains("Leeds Briggate\nLS1 6LY\n38.6 miles"));

		// Matched on the name plus a newline, so a name that prefixes another store's can't pick
		// the wrong window.
		tapInfoWindow("Leeds Briggate");
		assertTrue(top() instanceof StoreDetailsFragment);
		// The details screen receives the store's id in its arguments under StoreID.
		assertEquals("ST02", top().getArguments().getString("StoreID"));
	}

	@Test
	public void storeFinderWithoutAPositionMeasuresFromTheDefaultCentre() {
		open("Store Finder");
		assertTrue(infoWindows().toString(), infoWindows().contains("Leeds Briggate\nLS1 6LY\n26.1 miles"));
	}

	@Test
	public void storeFinderReportsStoresThatCannotBeLoaded() {
		// With the server down the store request fails and must surface as the
		// store_finder_error_message alert.
		ShopServer.stop();
		open("Store Finder");
		assertEquals(activity.getString(R.string.store_finder_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void storeDetailsShowTheHoursAndCallAndDirectionsOrTheInstallPrompt() {
		placeDevice();
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		open("Store Finder");
		tapInfoWindow("Leeds Briggate");

		assertEquals("Leeds Briggate", text(R.id.store_name));
		assertTrue(text(R.id.address_data), text(R.id.address_data).endsWith("Leeds Briggate\n101 Briggate\nLS1 6LY"));
		assertEquals("9:30am - 6:00pm\n9:30am - 6:00pm\n9:30am - 6:00pm\n9:30am - 7:00pm\n9:30am - 7:00pm\n"
				+ "9:00am - 6:30pm\n10:30am - 4:30pm", text(R.id.opening_data));
		// The same 38.6 miles the info window showed, measured from the GPS fix.
		assertTrue(text(R.id.directions_button), text(R.id.directions_button).endsWith("38.6 miles"));

		click(R.id.call_button);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0113 496 0456", dial.getData().toString());

		// A PackageInfo whose ApplicationInfo carries the same package name is installed on the
		// shadow, so the app finds the maps package and opens directions directly.
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		shadowOf(activity.getPackageManager()).installPackage(maps);
		click(R.id.directions_button);
		Intent directions = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// saddr is the device fix LAT,LNG and daddr the store's coordinates.
		assertEquals("http://maps.google.com/maps?saddr=53.4185,-2.2318&daddr=53.7986,-1.5418",
				directions.getData().toString());

		// Without the maps app, Directions offers to install it.
		shadowOf(activity.getPackageManager()).deletePackage(maps.packageName);
		click(R.id.directions_button);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cancel", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cancel only dismisses the prompt: no activity may be started.
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prompt.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		click(R.id.directions_button);
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Install starts the store_details_google_maps_url intent and also finishes the activity,
		// which isFinishing confirms.
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.store_details_google_maps_url),
				shadowOf(activity).getNextStartedActivity().getData().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoEntryShowsThePageHtml() {
		open("Delivery");
		assertTrue(top() instanceof InfoPageFragment);
		WebView page = (WebView) top().getView().findViewById(R.id.info_page_webview);
		// The page reaches the WebView through loadDataWithBaseURL, whose last data the shadow
		// keeps.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<h2>Delivery</h2><p>Standard delivery takes 3 to 5 working days"));
	}

	@Test
	public void infoPageTheServerLacksShowsTheError() {
		// gift-cards is a page ShopServer does not hold, so the info request fails and the error
		// alert is expected.
		activity.showFragment(new InfoPageFragment(), "", "gift-cards", null, null);
		ShopSupport.idle();
		assertEquals(activity.getString(R.string.dialog_info_page_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void infoEntryWithoutATitleOpensItsPage() throws Exception {
		// An entry with only an ID is appended as the menu's last item; clicking it must still
		// open an InfoPageFragment.
		NavigationMenu.getInstance().addInfoPages(new JSONArray("[{\"ID\": \"returns\"}]"), activity);
		int entry = NavigationMenu.getInstance().getItems().size() - 1;
		drawer.performItemClick(null, entry, entry);
		ShopSupport.idle();
		assertTrue(top() instanceof InfoPageFragment);
	}

	@Test
	public void tutorialPagesThroughSixImagesWithTheEndArrowsDimmed() {
		open("Tutorials");
		assertTrue(top() instanceof TutorialFragment);
		TutorialFragment tutorial = (TutorialFragment) top();
		ViewPager pager = tutorial.viewPager;
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, tutorial.getView().findViewById(R.id.indicator).getVisibility());
		// 127 marks a dimmed arrow and 255 a full one: on the first page only the left arrow is
		// dimmed.
		assertEquals(127, tutorial.leftArrow.getImageAlpha());
		assertEquals(255, tutorial.rightArrow.getImageAlpha());

		tutorial.rightArrow.performClick();
		ShopSupport.idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(255, tutorial.leftArrow.getImageAlpha());

		// Five more clicks from page 1 would reach 6, but with six pages the last index is 5, so
		// the pager stops there and the right arrow dims.
		for (int i = 0; i < 5; i++) {
			tutorial.rightArrow.performClick();
		}
		ShopSupport.idle();
		assertEquals(5, pager.getCurrentItem());
		assertEquals(127, tutorial.rightArrow.getImageAlpha());
	}

	@Test
	public void tutorialDoneReturnsToThePreviousScreen() {
		// Delivery is opened first so the tutorial's done button has a screen to return to.
		open("Delivery");
		open("Tutorials");
		((TutorialFragment) top()).button.performClick();
		ShopSupport.idle();
		assertTrue(top() instanceof InfoPageFragment);
	}

	@Test
	public void rateOpensTheStorePageCancelClosesAndRecommendShares() {
		open("Scan a Barcode");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), market.getData().toString());

		open("Scan a Barcode");
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prompt.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// The order confirmation screen's Recommend button shares the app.
		activity.showFragment(new OrderConfirmationFragment(), "", null, null, null);
		ShopSupport.idle();
		click(R.id.order_confirmation_recommend_button);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is a chooser; the ACTION_SEND intent it wraps is in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
	}

	@Test
	public void pageViewsASwatchsLinkClickAnAdditionAndAPlusReachTheTagEndpoint() {
		// The home button slides the drawer open: the clock runs on, then a frame is drawn.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// One second on the paused clock lets the drawer's slide run to its end.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View screen = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so the window must already be laid
		// out here.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		ShopSupport.idle();
		assertTrue(activity.drawerLayout.isDrawerOpen(drawer));
		// Each entry, the product, swatch, size, basket and checkout steps add tags that
		// ShopServer keeps; they are all checked together at the end.
		open("Store Finder");
		open("Clothing");
		open("Dresses");
		GridView grid = (GridView) top().getView().findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		ShopSupport.idle();
		ViewGroup swatches = (ViewGroup) top().getView().findViewById(R.id.product_colours_gallery_scroller);
		swatches.getChildAt(0).performClick();
		ShopSupport.idle();
		ProductDetailFragment detail = (ProductDetailFragment) top();
		// Size index 2 is chosen before adding to the basket; that addition's tag below carries
		// qt=1.
		detail.sizeSpinner.setSelection(2);
		ShopSupport.idle();
		detail.basketButton.performClick();
		ShopSupport.idle();
		// Checkout, + on the basket line, then the checkout's login screen.
		activity.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.checkout_checkout_button).performClick();
		ShopSupport.idle();
		// The basket line is built afresh from the adapter and its + pressed, raising the quantity
		// from 1 to 2, which the last tag shows as qt=2.
		ListView lines = (ListView) top().getView().findViewById(R.id.basket_detail_list);
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.basket_detail_list_item_increment_quantity_button).performClick();
		ShopSupport.idle();
		click(R.id.basket_detail_returning_customer_button);

		// Only substrings are checked, so tag order and extra tags don't matter here; detail.sku
		// ties the addition tags to the product opened.
		String tags = ShopServer.analyticsTags().toString();
		assertTrue(tags, tags.contains("pi=home&cg=Services"));
		assertTrue(tags, tags.contains("pi=%2Fnavigation-menu&cg=Services"));
		assertTrue(tags, tags.contains("pi=Store+Finder&cg=Services"));
		assertTrue(tags, tags.contains("pi=%2Fstorelocator&cg=Services"));
		assertTrue(tags, tags.contains("pi=%2Fproduct-list&cg=Services"));
		assertTrue(tags, tags.contains("tid=8&ti="));
		assertTrue(tags, tags.contains("&pi=Sequin+Bodycon+Dress&nm=Red&hr=Dresses"));
		assertTrue(tags, tags.contains("tid=4&at=5&pr=" + detail.sku + "&pm=Sequin+Bodycon+Dress&qt=1&bp=30.00&cg=&cc=GBP"));
		assertTrue(tags, tags.contains("pi=login-in&cg=Services"));
		assertTrue(tags, tags.contains("tid=4&at=5&pr=" + detail.sku + "&pm=Sequin+Bodycon+Dress&qt=2&bp=30.00&cg=Dresses&cc=GBP"));
	}

	@Test
	public void tagsMadeOfflineAreKeptAndSentOnceOnline() {
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The network is off only for Store Finder: its tags must not reach the server, so the
		// count stays at 1.
		shadowOf(network).setActiveNetworkInfo(null);
		open("Store Finder");
		assertEquals(1, ShopServer.analyticsTags().size());

		shadowOf(network).setActiveNetworkInfo(online);
		open("Returns");
		List<String> tags = ShopServer.analyticsTags();
		// The new tag goes first, then the kept ones, newest first.
		assertEquals(tags.toString(), 6, tags.size());
		// Indexes 2 and 3 are the Store Finder tags held back while offline, newest first, after
		// the Returns tag made online.
		assertTrue(tags.get(1), tags.get(1).contains("pi=Returns&"));
		assertTrue(tags.get(2), tags.get(2).contains("pi=%2Fstorelocator&"));
		assertTrue(tags.get(3), tags.get(3).contains("pi=Store+Finder&"));
	}

	/** Gives the device a GPS fix at LAT, LNG, taken now. */
	private void placeDevice() {
		// Both the GPS feature and its provider are enabled before the last known fix is set on
		// the shadow.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Clicks the drawer entry with that title. */
	private void open(String title) {
		ShopSupport.openDrawer(activity, title);
	}

	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The map's listed info windows: each is the adapter's window drawn, described by its text. */
	private List<ImageView> infoWindowViews() {
		// The first child of the fragment's root holds the windows; a different layout there
		// breaks the ImageView cast.
		ViewGroup list = (ViewGroup) ((ViewGroup) top().getView()).getChildAt(0);
		List<ImageView> windows = new ArrayList<ImageView>();
		for (int i = 0; i < list.getChildCount(); i++) {
			windows.add((ImageView) list.getChildAt(i));
		}
		return windows;
	}

	private List<String> infoWindows() {
		List<String> texts = new ArrayList<String>();
		for (ImageView window : infoWindowViews()) {
			texts.add(window.getContentDescription().toString());
		}
		return texts;
	}

	private void tapInfoWindow(String storeName) {
		for (ImageView window : infoWindowViews()) {
			if (window.getContentDescription().toString().startsWith(storeName + "\n")) {
				window.performClick();
				ShopSupport.idle();
				return;
			}
		}
		throw new AssertionError("No info window for " + storeName + " in " + infoWindows());
	}

	private String text(int id) {
		return ((TextView) top().getView().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		top().getView().findViewById(id).performClick();
		ShopSupport.idle();
	}

	private static void press(AlertDialog dialog, int button) {
		// performClick runs the button's listener; the idle lets any intent or request it starts
		// finish before the caller asserts.
		dialog.getButton(button).performClick();
		ShopSupport.idle();
	}
}
