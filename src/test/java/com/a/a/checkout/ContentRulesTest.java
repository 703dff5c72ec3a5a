/*
 * Checks StoreLocator, ContentPages, ProductSearch and the request classes against the ShopServer
 * that setUp starts. Most tests call the public loaders and wait for listener calls through
 * Replies. Some call onResponse directly with a hand-built JsonResponse to reach parsing branches
 * that a server reply does not give easily, such as a null object or a store without an id.
 */
package com.a.a.checkout;

import com.quiz.ShopSupport;
import com.quiz.ShopSupport.Call;
import com.quiz.ShopSupport.Replies;
import com.shop.api.listener.CartItemCallback;
import com.shop.api.listener.JsonCallback;
import com.shop.api.listener.MessageCallback;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.listener.StatusCallback;
import com.shop.api.listener.TextCallback;
import com.shop.api.request.ApiSettings;
import com.shop.api.request.HttpStatusError;
import com.shop.api.request.JsonResponseParser;
import com.shop.api.request.NetworkError;
import com.shop.api.request.PagesRequest;
import com.shop.api.request.RequestManager;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Store, page and product rules against the stand-in shop server: a store's hours merged into the
 * list, a page served from the cache, a product page parsed whole, replies that cannot be read,
 * a category search with keywords, and failed replies carried as errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

	private final Replies replies = new Replies();

	@Before
	public void setUp() throws Exception {
		ShopSupport.startShop();
	}

	@Test
	public void storeHoursAreMergedIntoTheList() {
		StoreLocator locator = new StoreLocator();
		TextCallback listener = replies.as(TextCallback.class);
		locator.loadAllStores(listener);
		// The full list holds the stores but no opening hours.
		assertTrue(replies.await("onText").success());
		assertNull(locator.findStore("ST02").getOpenMon());

		// Loading ST02 by id fills in the hours on the entry already in the list, which findStore
		// returns again.
		locator.loadStores(listener, "ST02");

		assertTrue(replies.await("onText").success());
		assertEquals("9:30am - 6:00pm", locator.findStore("ST02").getOpenMon());
		assertEquals("10:30am - 4:30pm", locator.findStore("ST02").getOpenSun());
	}

	@Test
	public void storesLoadedAgainAreListedOnceAndOneWithoutAnIdIsPassedOver() throws Exception {
		StoreLocator locator = new StoreLocator();
		TextCallback listener = replies.as(TextCallback.class);
		locator.loadAllStores(listener);
		replies.await("onText");
		int count = locator.getStores().size();
		locator.loadAllStores(listener);
		replies.await("onText");
		// Loading the same full list twice must not grow it.
		assertEquals(count, locator.getStores().size());

		// A store without storeID is passed over without ending the parse, so ST02, which follows
		// it, is still found.
		locator.onResponse(new JsonResponse("", null, new JSONObject("{stores: [{name: 'Pop-up'}, {storeID: 'ST02'}]}"), 47, null));
		assertNotNull(locator.findStore("ST02"));
	}

	@Test
	public void pageIsServedFromTheCache() {
		ContentPages pages = new ContentPages();
		StatusCallback listener = replies.as(StatusCallback.class);
		// With nothing cached, the first call returns null and starts a fetch; the page arrives
		// through onStatus.
		assertNull(pages.getPage(listener, "returns"));
		assertTrue(replies.await("onStatus").success());

		// The second call returns the cached HTML at once.
		String content = pages.getPage(listener, "returns");

		assertTrue(content.startsWith("<h2>Returns</h2>"));
		ShopSupport.idle();
		// No listener call is left after idling, so the cached read made no callback.
		assertTrue(replies.names().isEmpty());
	}

	@Test
	public void productPageIsParsedWhole() throws Exception {
		ProductSearch search = new ProductSearch();

		search.loadProductDetail(replies.as(CartItemCallback.class), "Q1001");

		Call call = replies.await("onItemResult");
		assertTrue(call.success());
		// The parsed ProductDetail is the first argument of onItemResult.
		ProductDetail detail = (ProductDetail) call.args[0];
		// The product's own colour is left out of its variations.
		assertEquals(1, detail.getColourVariations().length());
		assertEquals("Q1002", detail.getColourVariations().getJSONObject(0).getString("SKU"));
		// The third sorted option's product is Q1001-12, so the options come back in a fixed
		// order.
		assertEquals("Q1001-12", detail.getSortedOptions().getJSONObject(2).getJSONObject("product").getString("SKU"));
		assertNotNull(detail.getReturnsInfo());
		// Categories are read last, so the whole page was parsed.
		assertEquals("Dresses", detail.getCategoryName());
	}

	@Test
	public void repliesWithoutAnObjectAreFailuresAndAProductWithoutCategoriesHasNoName() throws Exception {
		ProductSearch search = new ProductSearch();
		search.loadProductDetail(replies.as(CartItemCallback.class), "Q1001");
		assertTrue(replies.await("onItemResult").success());
		// An empty body, as a 200 reply without content gives.
		search.onResponse(new JsonResponse("", null, null, 5, null));
		// A reply without a JSON object ends in a failed onItemResult, not an exception.
		assertFalse(replies.await("onItemResult").success());
		// An object with a SKU but no categories still parses, and getCategoryName is null.
		search.onResponse(new JsonResponse("", null, new JSONObject().put("SKU", "Q1009"), 5, null));
		assertNull(((ProductDetail) replies.await("onItemResult").args[0]).getCategoryName());

		search.search(replies.as(MessageCallback.class), "dresses", null, null);
		replies.await("onMessage");
		search.onResponse(new JsonResponse("", null, null, 3, null));
		// A search reply without an object likewise ends in a failed onMessage.
		assertFalse(replies.await("onMessage").success());
	}

	@Test
	public void categorySearchWithKeywordsNarrowsAndPages() {
		ProductSearch search = new ProductSearch();
		MessageCallback listener = replies.as(MessageCallback.class);
		search.search(listener, "basics", "vest", null);
		replies.await("onMessage");
		// Keywords narrow the category: vest finds 13 items in basics.
		assertEquals(13, search.getTotalFound());

		search.search(listener, "basics", "jersey", null);
		replies.await("onMessage");
		assertEquals(26, search.getTotalFound());
		// Of the 26 jersey results, the first page holds 24.
		assertEquals(24, search.getProductCount());
		// Repeating the search with the values it stored fetches the next page and adds the last
		// 2, giving 26.
		search.search(listener, search.getCategory(), search.getKeywords(), search.getFacetFilters());
		replies.await("onMessage");
		assertEquals(26, search.getProductCount());
	}

	@Test
	public void failedRepliesReachTheListenerAsErrors() {
		ApiResponse noContent = new JsonResponseParser().parseResponse(
				new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_NO_CONTENT, "No Content"), 0, null, "pages", 39);
		// A 204 reply without content is still an error, carried as HttpStatusError with that
		// code.
		assertEquals(204, ((HttpStatusError) noContent.getError()).getStatusCode());

		// An upload of a photo that is not there.
		RequestManager.getInstance().sendPost(ApiSettings.getInstance().getBaseUrl() + "pages",
				replies.as(ResponseCallback.class), JsonResponseParser.class.getName(), 63, "/no/such/photo.jpg", null, false);
		// The failed upload still calls onResponse, and its argument is an ApiResponse whose error
		// is a NetworkError.
		Object upload = replies.await("onResponse").args[0];
		assertTrue(upload instanceof ApiResponse);
		assertTrue(((ApiResponse) upload).getError() instanceof NetworkError);

		// requestPage reports to the callback that ApiSettings holds, so that callback is set
		// first, and it stays on the shared settings afterwards.
		ApiSettings.getInstance().setCallback(replies.as(JsonCallback.class));
		PagesRequest.getInstance().requestPage(ApiSettings.getInstance(), "no-such-page");
		assertFalse(replies.await("onResponse").success());
	}
}
