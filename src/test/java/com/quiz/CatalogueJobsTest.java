/*
 * Runs MainActivity under Robolectric on a fixed 411 by 891 dp screen and works the catalogue as a
 * user would. The helpers tap views, open drawer entries, pick menu items and submit searches.
 * Each of them ends in ShopSupport.idle, so ShopServer replies, image loads and fragment
 * transactions finish before the screen is read. Screens are read from the fragment in
 * content_frame or by walking the window's decor view. setUp resets the ProductSearch and
 * FilterManager singletons before each start, because they outlive activities and would otherwise
 * carry over the previous test's search and filters.
 */
package com.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.a.a.checkout.ProductSearch;
import com.quiz.adapter.FacetValueAdapter;
import com.quiz.model.FilterManager;
import com.quiz.model.FilterValue;
import com.quizclothing.R;
import com.shop.api.listener.CartItemCallback;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue jobs from the app's start against the stand-in: browse, search, sort, refine,
 * product detail, gallery, reviews, share, wish list and barcode look-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = { CatalogueJobsTest.RealTabHost.class, CatalogueJobsTest.RealTabSpec.class })
public class CatalogueJobsTest {

	/**
	 * Robolectric's own TabHost shadow keeps tabs in a list of its own and finds the TabWidget only
	 * in an activity's views, so RefineFragment's tab styling would find no widget. These empty
	 * shadows let the platform's TabHost and TabSpec run as on a device.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		ShopSupport.startShop();
		ProductSearch.getInstance().reset();
		FilterManager.getInstance().reset();
		start();
	}

	private void start() {
		// setup() runs create, start and resume, so the home page is showing when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ShopSupport.idle();
	}

	@Test
	public void browseShowsTheGridAndLoadsPagesToTheEnd() {
		tapHome(3, 0); // the CATEGORY banner "Tops"
		assertEquals("Tops", text(R.id.product_list_summary_name));
		assertEquals("3 results", text(R.id.product_list_summary_results));
		View discounted = grid().getChildAt(1); // Black lace top, 15.40 was 22.00
		assertEquals("Lace Crop Top", text(discounted, R.id.product_list_item_name));
		Spanned price = (Spanned) ((TextView) discounted.findViewById(R.id.product_list_item_price)).getText();
		// The price text puts the old price first and the sale price after it; the next lines
		// check that only the old price carries the strike.
		assertEquals("£22.00 £15.40", price.toString());
		StrikethroughSpan strike = price.getSpans(0, price.length(), StrikethroughSpan.class)[0];
		assertEquals("£22.00", price.subSequence(price.getSpanStart(strike), price.getSpanEnd(strike)).toString());
		assertEquals(5f, ((RatingBar) discounted.findViewById(R.id.product_list_rating)).getRating(), 0f);
		// A drawable on the cell's image shows that the grid's image load finished during idle.
		assertNotNull(((ImageView) discounted.findViewById(R.id.product_list_item_image)).getDrawable());

		drawer("Clothing");
		drawer("Black Dresses"); // target dresses, filter colour black
		// One dress is left after the colour filter, priced 45.00.
		assertEquals("1 results", text(R.id.product_list_summary_results));
		assertEquals("£45.00", text(grid().getChildAt(0), R.id.product_list_item_price));

		drawer("Basics");
		assertEquals("26 results", text(R.id.product_list_summary_results));
		// Only the first 24 of the 26 are in the grid until the last cell is selected.
		assertEquals(24, grid().getCount());
		scrollToEnd();
		assertEquals(26, grid().getCount());
		scrollToEnd();
		// A second scroll, with all 26 already loaded, adds nothing.
		assertEquals(26, grid().getCount());
		// Counts the home page views the server recorded; the drawer and list navigation must not
		// report the home page again.
		int homePageViews = 0;
		for (String tag : ShopServer.analyticsTags()) {
			homePageViews += tag.contains("pi=home&") ? 1 : 0;
		}
		assertEquals("the start's home page only", 1, homePageViews);
	}

	@Test
	public void searchBannerAndSearchBoxListTheKeywordsProducts() {
		ViewPager pager = (ViewPager) ((ViewGroup) home().getChildAt(1)).getChildAt(0);
		// Moving to the second banner page and idling makes the pager lay it out before its child
		// is tapped.
		pager.setCurrentItem(1);
		ShopSupport.idle();
		tap(pager.getChildAt(1)); // the SEARCH banner "sequin"
		assertEquals("2 results", text(R.id.product_list_summary_results));
		assertEquals("Sequin Bodycon Dress", text(grid().getChildAt(0), R.id.product_list_item_name));

		search("block heel");
		assertEquals("block heel", text(R.id.product_list_summary_name));
		assertEquals("1 results", text(R.id.product_list_summary_results));
		assertEquals("Block Heel Sandals", text(grid().getChildAt(0), R.id.product_list_item_name));
		assertNull("the search box closes", find(activity.getWindow().getDecorView(), SearchView.class));
	}

	@Test
	public void fredhopperBannerOpensTheListWithItsAddress() {
		HomePageFragment page = new HomePageFragment();
		Bundle args = new Bundle();
		// The banner's navigation target is URL-encoded into the list's filter, with = as %3D and
		// each / as %2F, so fh_location=//catalog01/en_GB becomes
		// fh_location%3D%2F%2Fcatalog01%2Fen_GB.
		args.putString("holders", "[{\"template\": \"STATIC\", \"banners\": [{\"ID\": \"F1\", \"name\": \"Picks\","
				+ " \"navigationType\": \"FREDHOPPER_URL\", \"navigationTarget\": \"fh_location=//catalog01/en_GB\","
				+ " \"image\": \"" + activity.getString(R.string.api_domain) + "/images/banner-party.png\"}]}]");
		page.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
		ShopSupport.idle();
		tap(home().getChildAt(0));
		assertTrue(top() instanceof ProductListFragment);
		assertEquals("{\"fredhopper_url\":\"fh_location%3D%2F%2Fcatalog01%2Fen_GB\"}", top().getArguments().getString("filter"));
	}

	@Test
	public void sortMenuReordersTheListAndIsAbsentAtHome() {
		// At home the sort item exists but is hidden.
		assertFalse(menu().findItem(R.id.menu_sort).isVisible());
		drawer("Clothing");
		drawer("Tops");
		SubMenu modes = menu().findItem(R.id.menu_sort).getSubMenu();
		// Each row holds the sub-menu index, its title, and the expected prices of the first two
		// cells after choosing it.
		String[][] orders = { { "2", "Price: low to high", "£22.00 £15.40", "£18.00" }, { "1", "Price: high to low", "£22.00", "£18.00" } };
		for (String[] order : orders) {
			MenuItem mode = modes.getItem(Integer.parseInt(order[0]));
			assertEquals(order[1], mode.getTitle().toString());
			choose(mode.getItemId());
			// Low to high puts the discounted top first, shown as both prices; high to low starts
			// with the one at 22.00.
			assertEquals(order[1], order[2], text(grid().getChildAt(0), R.id.product_list_item_price));
			assertEquals(order[1], order[3], text(grid().getChildAt(1), R.id.product_list_item_price));
		}
	}

	@Test
	public void refineSelectsFacetValuesAndAcceptFiltersTheList() {
		drawer("Clothing");
		drawer("Dresses");
		tap(activity.findViewById(R.id.product_list_refine_button));
		// Refine counts the products of the list it was opened from: the three dresses.
		assertEquals("3 products", text(R.id.refine_product_count));
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost);
		assertEquals("Colour", text(tabs.getTabWidget().getChildTabViewAt(0), android.R.id.title));
		tap(facet("Black (1)"));
		tap(facet("Red (1)"));
		// Colour takes several values at once; a selected row shows its delete button, which is
		// what selected() reads.
		assertTrue(selected("Black (1)") && selected("Red (1)"));
		// The delete button inside a row deselects only that row's value.
		tap(facet("Red (1)").findViewById(R.id.selected_facet_list_item_delete_button));
		assertFalse(selected("Red (1)"));
		tap(tabs.getTabWidget().getChildTabViewAt(1)); // Size: one value at a time, of black dresses
		tap(facet("8 (1)"));
		tap(facet("12 (1)"));
		assertTrue(selected("12 (1)"));
		// Choosing 12 replaced 8, because this tab keeps a single value.
		assertFalse(selected("8 (1)"));
		tap(activity.findViewById(R.id.refine_cancel));
		// Cancel discards the choices and leaves the full three results.
		assertEquals("3 results", text(R.id.product_list_summary_results));

		choose(R.id.menu_refine);
		tap(facet("Black (1)"));
		tap(activity.findViewById(R.id.refine_accept));
		assertTrue(top() instanceof ProductListFragment);
		// Accept goes back to the list, narrowed to the one black dress.
		assertEquals("1 results", text(R.id.product_list_summary_results));
		assertEquals("£45.00", text(grid().getChildAt(0), R.id.product_list_item_price));
	}

	@Test
	public void refineOpenedAgainCountsTheNarrowedResults() {
		drawer("Clothing");
		drawer("Dresses");
		choose(R.id.menu_refine);
		tap(facet("Navy (1)"));
		tap(activity.findViewById(R.id.refine_accept));
		assertEquals("1 results", text(R.id.product_list_summary_results));
		choose(R.id.menu_refine);
		tap(((TabHost) activity.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		// After the navy filter, the size tab lists only that dress's sizes, each counted once.
		assertNotNull(facet("8 (1)"));
		assertNotNull(facet("16 (1)"));
	}

	@Test
	public void refineOptionsItemClearsTheFacetsValues() {
		drawer("Clothing");
		drawer("Dresses");
		choose(R.id.menu_refine);
		tap(facet("Black (1)"));
		// The options item is sent straight to the Colour tab's fragment, found by its tag,
		// without going through the menu.
		top().getChildFragmentManager().findFragmentByTag("Colour").onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		ShopSupport.idle();
		assertFalse(selected("Black (1)"));
		tap(((TabHost) activity.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		assertNotNull("the sizes of every dress again", facet("16 (1)"));
	}

	@Test
	public void singleValueDeletedCanBeChosenAgain() throws Exception {
		FilterValue eight = new FilterValue(new JSONObject("{\"displayName\": \"8\", \"value\": \"8\"}"));
		// Builds one row apart from any screen, so the adapter's own click handling is checked
		// alone.
		FacetValueAdapter sizes = new FacetValueAdapter(activity, R.layout.facet_value_list_item, Arrays.asList(eight), true);
		View row = sizes.getView(0, null, null);
		row.performClick();
		row.findViewById(R.id.selected_facet_list_item_delete_button).performClick();
		assertFalse(eight.isSelected());
		// A deleted value is not blocked: the same row selects it again.
		row.performClick();
		assertTrue(eight.isSelected());
	}

	@Test
	public void refineCancelledOnASearchShowsTheSearchAgain() {
		search("sequin");
		choose(R.id.menu_refine);
		tap(facet("Black (1)"));
		tap(activity.findViewById(R.id.refine_cancel));
		// Cancel brings back the search's own two results rather than a filtered list, and refine
		// still opens afterwards.
		assertEquals("2 results", text(R.id.product_list_summary_results));
		assertEquals(2, grid().getCount());
		choose(R.id.menu_refine);
		assertTrue(top() instanceof RefineFragment);
	}

	@Test
	public void refineDoesNotOpenOnAListWithoutResults() {
		search("velvet");
		assertEquals("0 results", text(R.id.product_list_summary_results));
		tap(activity.findViewById(R.id.product_list_refine_button));
		// With no results, the refine button leaves the list as the top fragment.
		assertTrue(top() instanceof ProductListFragment);
	}

	@Test
	public void productDetailShowsTheProductAndItsColoursSizesAndSections() {
		tapHome(2, 0); // the PRODUCT banner Q1001
		assertEquals("Sequin Bodycon Dress", text(R.id.product_details_summary_name));
		assertEquals("£45.00", text(R.id.product_details_summary_price));
		assertEquals("Order by 9pm for next day delivery", text(R.id.product_promotional_text));
		assertEquals("1 colour", text(R.id.product_variations_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.product_detail_reviews_header).getVisibility());
		assertEquals(5f, ((RatingBar) activity.findViewById(R.id.product_detail_reviews_rating_bar)).getRating(), 0f);
		assertTrue(text(R.id.product_detail_description_text).startsWith("A fitted bodycon dress"));

		Spinner sizes = (Spinner) activity.findViewById(R.id.product_detail_size_button);
		// Five sizes; the basket button stays disabled until one of them is chosen.
		assertEquals(5, sizes.getCount());
		assertFalse(activity.findViewById(R.id.product_detail_basket_button).isEnabled());
		sizes.setSelection(2); // 10
		ShopSupport.idle();
		assertTrue(activity.findViewById(R.id.product_detail_basket_button).isEnabled());

		View delivery = activity.findViewById(R.id.product_detail_delivery_text);
		View returns = activity.findViewById(R.id.product_detail_returns_text);
		// The section headers act as an accordion: opening one closes the others, and tapping an
		// open one closes it.
		activity.findViewById(R.id.product_detail_delivery_header).performClick();
		assertEquals(View.VISIBLE, delivery.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.product_detail_description_text).getVisibility());
		activity.findViewById(R.id.product_detail_returns_header).performClick();
		assertEquals(View.GONE, delivery.getVisibility());
		assertEquals(View.VISIBLE, returns.getVisibility());
		activity.findViewById(R.id.product_detail_returns_header).performClick();
		assertEquals(View.GONE, returns.getVisibility());

		// The first colour swatch loads the other colour, whose sale price shows beside the
		// struck-through 45.00.
		tap(((ViewGroup) activity.findViewById(R.id.product_colours_gallery_scroller)).getChildAt(0));
		TextView price = (TextView) activity.findViewById(R.id.product_details_summary_price);
		assertEquals("£45.00", price.getText().toString());
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("£30.00", text(R.id.product_details_sale_summary_price));
		assertEquals("Now a third off", text(R.id.product_promotional_text));
	}

	@Test
	public void listOrProductThatCannotLoadShowsTheError() {
		// A category list that cannot be loaded shows the list error dialog.
		activity.showFragment(new ProductListFragment(), "", "coats", null, null);
		ShopSupport.idle();
		assertEquals(activity.getString(R.string.dialog_product_list_error_message), alertMessage());

		drawer("Clothing");
		drawer("Dresses");
		// With the server stopped after the list has loaded, opening a product shows the detail
		// error dialog.
		ShopServer.stop();
		cell(0);
		assertEquals(activity.getString(R.string.dialog_product_detail_error_message), alertMessage());
	}

	@Test
	public void galleryImageOpensTheViewerAtThatImageAndCloseGoesBack() {
		tapHome(2, 1); // the PRODUCT banner Q1007
		ViewPager gallery = (ViewPager) activity.findViewById(R.id.product_image_gallery_pager);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.setCurrentItem(1);
		ShopSupport.idle();
		// Tapping the second image opens the viewer at index 1, over the same two images.
		tap(gallery.getChildAt(1));
		assertTrue(top() instanceof ImageViewerFragment);
		ViewPager viewer = (ViewPager) activity.findViewById(R.id.viewer);
		assertEquals(2, viewer.getAdapter().getCount());
		assertEquals(1, viewer.getCurrentItem());

		// Close takes the viewer away and shows the same product again.
		tap(activity.findViewById(R.id.btn_close));
		assertTrue(top() instanceof ProductDetailFragment);
		assertEquals("Block Heel Sandals", text(R.id.product_details_summary_name));
	}

	@Test
	public void viewerSentToTheBackgroundWhileLoadingShowsItsImageOnReturn() {
		tapHome(2, 1); // the PRODUCT banner Q1007
		// The latch keeps this AsyncTask blocked while the viewer opens and the activity is paused
		// and stopped, and it is released before the restart.
		final CountDownLatch slowNetwork = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				try {
					slowNetwork.await(); // the viewer's image requests wait behind this one
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		((ViewPager) activity.findViewById(R.id.product_image_gallery_pager)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		controller.pause().stop();
		slowNetwork.countDown();
		controller.restart().resume();
		ShopSupport.idle();
		ViewPager viewer = (ViewPager) activity.findViewById(R.id.viewer);
		// After the restart and resume, the viewer's first page must have its image, even though
		// the activity was stopped while the image loaded.
		assertNotNull(((ImageView) viewer.getChildAt(0)).getDrawable());
	}

	@Test
	public void reviewsHeaderListsTheReviewsAndProductsWithoutReviewsHaveNone() {
		drawer("Clothing");
		drawer("Dresses");
		cell(0); // Q1001
		assertEquals(View.VISIBLE, activity.findViewById(R.id.product_detail_reviews_header).getVisibility());
		tap(activity.findViewById(R.id.product_detail_reviews_header));
		assertTrue(top() instanceof ReviewsFragment);
		View first = ((ListView) activity.findViewById(R.id.review_list)).getChildAt(0);
		// The first row shows the rating as a score over five, then the title.
		assertEquals("5/5", text(first, R.id.product_rating_bar_text));
		assertEquals("Perfect party dress", text(first, R.id.product_review_title_text));
		assertEquals("20/5/2014", text(first, R.id.product_review_date_text));
		assertTrue(text(first, R.id.product_review_text).startsWith("Fits beautifully"));

		back();
		// Two backs close the list of reviews and then the product, returning to the dress grid.
		back();
		cell(2); // Q1003, no reviews
		assertEquals("Chiffon Maxi Dress", text(R.id.product_details_summary_name));
		assertEquals(View.GONE, activity.findViewById(R.id.product_detail_reviews_header).getVisibility());
	}

	@Test
	public void reviewsTabListsTheProductsReviewsAndComesBackWithTheActivity() {
		tapHome(2, 0); // Q1001, two reviews
		ProductDetailFragment detail = (ProductDetailFragment) top();
		// Page 1 of the product's pager adapter is added under a tag, so it can be found again
		// after the recreate.
		Fragment tab = new ProductPagerAdapter(detail).getItem(1);
		detail.getChildFragmentManager().beginTransaction().add(tab, "reviews").commit();
		ShopSupport.idle();
		assertEquals(2, ((ListView) tab.getView()).getAdapter().getCount());
		activity = controller.recreate().get(); // the app starts again at home, the product under it
		ShopSupport.idle();
		back();
		// The product's child fragment manager restored that page under its tag.
		assertNotNull(top().getChildFragmentManager().findFragmentByTag("reviews"));
	}

	@Test
	public void shareSendsTheProductsAddress() {
		drawer("Sale");
		cell(0); // Q1002
		activity.findViewById(R.id.btn_share).performClick();
		// Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/products/Q1002"));
	}

	@Test
	public void wishListSavesListsOpensAndDeletesAcrossARestart() {
		tapHome(2, 0); // Q1001
		activity.findViewById(R.id.btn_wishlist).performClick();
		assertEquals("Saved to your wishlist", ShadowToast.getTextOfLatestToast());
		actionItem(R.id.menu_wishlist).performClick();
		// Saving the same product a second time gives the already-saved message and no second
		// entry.
		assertEquals("This item is already in your wishlist", ShadowToast.getTextOfLatestToast());
		back();
		tapHome(2, 1); // Q1007
		actionItem(R.id.menu_wishlist).performClick();
		assertEquals("Saved to your wishlist", ShadowToast.getTextOfLatestToast());

		// Destroying the activity and starting a new one checks that the wish list is kept outside
		// the activity.
		controller.pause().stop().destroy();
		start();
		drawer("Sale");
		cell(0); // Q1002
		activity.findViewById(R.id.btn_wishlist).performClick();
		drawer("Wishlist");
		// Three items: the two saved before the restart and Q1002 after it.
		assertEquals("3 items", text(R.id.wish_list_summary_number));
		ListView rows = (ListView) activity.findViewById(R.id.wish_list);
		assertEquals("Block Heel Sandals", text(rows.getChildAt(1), R.id.wishlist_item_name));
		assertNotNull(((ImageView) rows.getChildAt(1).findViewById(R.id.wishlist_item_image)).getDrawable());
		// Clicking a row opens its product.
		rows.performItemClick(rows.getChildAt(1), 1, 1); // opens the product
		ShopSupport.idle();
		assertEquals("Block Heel Sandals", text(R.id.product_details_summary_name));

		back();
		rows = (ListView) activity.findViewById(R.id.wish_list);
		// Each pass deletes the first row and expects 2, 1 and then 0 left; a hidden list counts
		// as none.
		for (int left = 2; left >= 0; left--) {
			tap(rows.getChildAt(0).findViewById(R.id.wish_list_item_delete_button));
			assertEquals(left, rows.getVisibility() == View.VISIBLE ? rows.getChildCount() : 0);
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wish_list_empty_container).getVisibility());
		assertEquals("0 items", text(R.id.wish_list_summary_number));
	}

	@Test
	public void barcodeLookUpAnswersTheTrackingSku() throws Exception {
		ShopSupport.Replies replies = new ShopSupport.Replies();
		// A known barcode gives the product's trackingSKU in the reply's JSON; an unknown one
		// fails.
		ProductSearch.getInstance().lookupBarcode(replies.as(CartItemCallback.class), "5060000100105");
		ShopSupport.Call found = replies.await("onTrackingResult");
		assertTrue(found.success());
		assertEquals("Q1001", found.json().getString("trackingSKU"));

		ProductSearch.getInstance().lookupBarcode(replies.as(CartItemCallback.class), "5060000999999");
		assertFalse(replies.await("onTrackingResult").success());
	}

	// ---- acting as a user

	private void drawer(String title) {
		// Opens the navigation drawer entry with this title through ShopSupport.
		ShopSupport.openDrawer(activity, title);
	}

	/** Taps a banner of the home page: group row, then the tile in it. */
	private void tapHome(int group, int tile) {
		tap(((ViewGroup) home().getChildAt(group)).getChildAt(tile));
	}

	private ViewGroup home() {
		return (ViewGroup) activity.findViewById(R.id.homepage_container);
	}

	private void search(String keywords) {
		// The search action is opened first so that a SearchView exists; setQuery with true also
		// submits the query.
		actionItem(R.id.menu_search).performClick();
		find(activity.getWindow().getDecorView(), SearchView.class).setQuery(keywords, true);
		ShopSupport.idle();
	}

	private void tap(View view) {
		// Idling after every action lets replies and fragment changes finish before the next read.
		view.performClick();
		ShopSupport.idle();
	}

	private void cell(int position) {
		// Sends the click through the grid's item listener, as a tap on that cell does.
		grid().performItemClick(grid().getChildAt(position), position, 0);
		ShopSupport.idle();
	}

	private void scrollToEnd() {
		// Selecting the last index scrolls to the end, which is what makes the list load its next
		// page in the browse test.
		grid().setSelection(grid().getCount() - 1);
		ShopSupport.idle();
	}

	private void back() {
		activity.onBackPressed();
		ShopSupport.idle();
	}

	/** The action bar's view of a menu item, null while the item is hidden. */
	/** The action bar's menu, with the items in its overflow and sub-menus. */
	private Menu menu() {
		// The first ActionMenuView in the window holds the activity's menu, hidden items included.
		return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	/** Chooses a shown menu item, as a tap on it in the bar, its overflow or a sub-menu does. */
	private void choose(int id) {
		// Asserting visibility first means a hidden item fails the test instead of being run as if
		// the user could reach it.
		assertTrue(menu().findItem(id).isVisible());
		menu().performIdentifierAction(id, 0);
		ShopSupport.idle();
	}

	private View actionItem(int id) {
		return activity.getWindow().getDecorView().findViewById(id);
	}

	private View facet(String label) {
		ListView values = (ListView) activity.findViewById(R.id.facet_value_list);
		// Only rows laid out on screen are searched; a label not among them fails the test with
		// AssertionError.
		for (int i = 0; i < values.getChildCount(); i++) {
			if (label.equals(text(values.getChildAt(i), R.id.facet_value_list_item_text))) {
				return values.getChildAt(i);
			}
		}
		throw new AssertionError("No facet value " + label);
	}

	private boolean selected(String label) {
		// A row counts as selected while its delete button is visible.
		return facet(label).findViewById(R.id.selected_facet_list_item_delete_button).getVisibility() == View.VISIBLE;
	}

	// ---- reading the screen

	private static String alertMessage() {
		// The message of the last alert dialog that ShopSupport recorded.
		return shadowOf(ShopSupport.lastAlert()).getMessage().toString();
	}

	private Fragment top() {
		// The fragment in content_frame is the screen the user is seeing.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.gridview);
	}

	private String text(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static <T> T find(View view, Class<T> type) {
		// Depth-first search from the given view that returns the first view of the type, or null
		// when there is none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
