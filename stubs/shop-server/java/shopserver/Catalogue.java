// Stand-in for the app's shop server (stubs/shop-server): the catalogue side, built from
// shop-data.json. Navigation and banner pages, product lists with facets, sorting and paging,
// product details, reviews, barcodes, stores and store search, info pages and postcode look-up.
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Catalogue {

	/** The image size keys the app looks up under "sizes". */
	private static final String[] IMAGE_SIZES = { "256256", "298298", "iphone_app_x2_prod", "slideshow", "original" };
	private static final String[] DAYS = { "openMon", "openTues", "openWed", "openThurs", "openFri", "openSat", "openSun" };
	private static final Pattern POSTCODE = Pattern.compile("[A-Z]{1,2}[0-9][A-Z0-9]?[0-9][A-Z]{2}");
	private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

	private final JSONObject data;
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> sizes = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> productOfSize = new HashMap<String, JSONObject>();

	Catalogue(JSONObject data) throws JSONException {
		this.data = data;
		JSONArray list = data.getJSONArray("products");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			products.put(p.getString("SKU"), p);
			JSONArray options = p.getJSONArray("sizes");
			for (int j = 0; j < options.length(); j++) {
				JSONObject size = options.getJSONObject(j);
				sizes.put(size.getString("SKU"), size);
				productOfSize.put(size.getString("SKU"), p);
			}
		}
	}

	// ---- navigation and banner pages

	JSONObject nav(String base) throws JSONException {
		JSONObject navigation = data.getJSONObject("navigation");
		JSONObject reply = navigationPage(base, navigation.getString("home"));
		reply.put("navigation", navigation.getJSONArray("menu"));
		return reply;
	}

	JSONObject navigationPage(String base, String id) throws JSONException {
		JSONObject page = data.getJSONObject("navigationPages").optJSONObject(id);
		if (page == null)
			throw new ShopError(404, "Page not found.");
		JSONArray holders = new JSONArray();
		JSONArray groups = page.getJSONArray("holders");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			JSONArray banners = new JSONArray();
			for (int j = 0; j < group.getJSONArray("banners").length(); j++) {
				JSONObject banner = copy(group.getJSONArray("banners").getJSONObject(j));
				banner.put("image", imageUrl(base, banner.getString("image"), "banner"));
				banners.put(banner);
			}
			holders.put(new JSONObject().put("template", group.getString("template")).put("banners", banners));
		}
		return new JSONObject().put("ID", id).put("title", page.getString("title"))
				.put("bannerSet", new JSONObject().put("holders", holders));
	}

	// ---- product lists

	/** A category's products (category set) or a keyword search, with facets, sort and paging. */
	JSONObject products(String base, String category, Map<String, String> query) throws JSONException {
		List<String> facetKeys = new ArrayList<String>();
		String name;
		if (category != null) {
			JSONObject cat = data.getJSONObject("categories").optJSONObject(category);
			if (cat == null)
				throw new ShopError(404, "Category not found.");
			name = cat.getString("name");
			facetKeys.addAll(strings(cat.getJSONArray("facets")));
		} else {
			name = query.containsKey("keywords") ? query.get("keywords") : "All products";
			facetKeys.addAll(strings(data.getJSONObject("facets").names()));
		}

		List<JSONObject> scope = new ArrayList<JSONObject>();
		for (JSONObject p : products.values()) {
			if ((category == null || strings(p.getJSONArray("categories")).contains(category))
					&& matchesKeywords(p, query.get("keywords")))
				scope.add(p);
		}
		Map<String, List<String>> selected = new LinkedHashMap<String, List<String>>();
		for (String key : facetKeys) {
			String values = query.get(key);
			if (values != null && values.length() > 0)
				selected.put(key, Arrays.asList(values.toLowerCase(Locale.UK).split(",")));
		}

		final List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : scope) {
			if (matchesFacets(p, selected, null))
				found.add(p);
		}
		sort(found, query.get("sort"), "desc".equals(query.get("order")));

		int from = number(query.get("from"), 0);
		int max = number(query.get("max"), 24);
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + max; i++)
			page.put(summary(base, found.get(i)));

		JSONArray facets = new JSONArray();
		JSONArray selectedFacets = new JSONArray();
		for (String key : facetKeys) {
			JSONObject def = data.getJSONObject("facets").getJSONObject(key);
			// Every value found in scope, counted over the products the other facets leave.
			Map<String, String> names = new LinkedHashMap<String, String>();
			for (JSONObject p : scope) {
				for (String value : facetValues(p, key))
					names.put(slug(value), value);
			}
			JSONArray values = new JSONArray();
			JSONArray chosen = new JSONArray();
			for (Map.Entry<String, String> value : names.entrySet()) {
				int count = 0;
				for (JSONObject p : scope) {
					if (matchesFacets(p, selected, key) && slugs(facetValues(p, key)).contains(value.getKey()))
						count++;
				}
				boolean isSelected = selected.containsKey(key) && selected.get(key).contains(value.getKey());
				values.put(new JSONObject().put("displayName", value.getValue()).put("value", value.getKey())
						.put("selected", isSelected).put("count", count));
				if (isSelected)
					chosen.put(new JSONObject().put("displayName", value.getValue()).put("value", value.getKey()));
			}
			facets.put(new JSONObject().put("displayName", def.getString("displayName")).put("key", key)
					.put("isExclusive", def.getBoolean("isExclusive")).put("values", values));
			if (chosen.length() > 0)
				selectedFacets.put(new JSONObject().put("displayName", def.getString("displayName")).put("key", key)
						.put("values", chosen));
		}

		return new JSONObject().put("name", name).put("totalFound", found.size()).put("facets", facets)
				.put("selectedFacets", selectedFacets).put("products", page);
	}

	private boolean matchesKeywords(JSONObject p, String keywords) throws JSONException {
		if (keywords == null || keywords.trim().length() == 0)
			return true;
		StringBuilder text = new StringBuilder();
		text.append(p.getString("name")).append(' ').append(p.getString("brandName")).append(' ')
				.append(p.getString("colour")).append(' ').append(p.getString("longDescription"));
		for (String category : strings(p.getJSONArray("categories")))
			text.append(' ').append(data.getJSONObject("categories").getJSONObject(category).getString("name"));
		String haystack = text.toString().toLowerCase(Locale.UK);
		for (String word : keywords.toLowerCase(Locale.UK).trim().split("\\s+")) {
			if (!haystack.contains(word))
				return false;
		}
		return true;
	}

	/** True when p has one of the selected values of every facet but the one skipped. */
	private boolean matchesFacets(JSONObject p, Map<String, List<String>> selected, String skip) throws JSONException {
		for (Map.Entry<String, List<String>> facet : selected.entrySet()) {
			if (facet.getKey().equals(skip))
				continue;
			if (Collections.disjoint(slugs(facetValues(p, facet.getKey())), facet.getValue()))
				return false;
		}
		return true;
	}

	private List<String> facetValues(JSONObject p, String key) throws JSONException {
		List<String> values = new ArrayList<String>();
		if (key.equals("size")) {
			JSONArray options = p.getJSONArray("sizes");
			for (int i = 0; i < options.length(); i++)
				values.add(options.getJSONObject(i).getString("name"));
		} else if (!p.isNull(key)) {
			values.add(p.getString(key));
		}
		return values;
	}

	private void sort(List<JSONObject> found, String key, final boolean descending) {
		Comparator<JSONObject> order = null;
		if ("price".equals(key)) {
			order = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = lowestPrice(a).compareTo(lowestPrice(b));
					return descending ? -c : c;
				}
			};
		} else if ("age".equals(key)) {
			// Youngest first when ascending.
			order = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = b.optString("added").compareTo(a.optString("added"));
					return descending ? -c : c;
				}
			};
		}
		if (order != null)
			Collections.sort(found, order);
	}

	// ---- products

	JSONObject summary(String base, JSONObject p) throws JSONException {
		JSONObject s = new JSONObject();
		s.put("SKU", p.getString("SKU"));
		s.put("name", p.getString("name"));
		s.put("brandName", p.getString("brandName"));
		s.put("price", amount(lowestPrice(p)));
		boolean discounted = !p.isNull("previousPrice")
				&& new BigDecimal(p.getString("previousPrice")).compareTo(lowestPrice(p)) > 0;
		s.put("isDiscounted", discounted);
		if (discounted)
			s.put("previousPrice", amount(new BigDecimal(p.getString("previousPrice"))));
		s.put("resizedMainImage", resized(base, p.getJSONArray("images").getString(0)));
		JSONArray reviews = p.getJSONArray("reviews");
		if (reviews.length() > 0) {
			int total = 0;
			for (int i = 0; i < reviews.length(); i++)
				total += reviews.getJSONObject(i).getInt("rating");
			double average = (double) total / reviews.length();
			s.put("rating", new JSONObject().put("roundedValue", (int) Math.round(average))
					.put("averageValue", Math.round(average * 10) / 10.0).put("maxValue", 5).put("count", reviews.length()));
		}
		return s;
	}

	/** The product page; a size's SKU gives its product. expand may name variations and informationBlocks. */
	JSONObject product(String base, String sku, String expand) throws JSONException {
		JSONObject p = products.containsKey(sku) ? products.get(sku) : productOfSize.get(sku);
		if (p == null)
			throw new ShopError(404, "Product not found.");
		List<String> expanded = expand == null ? new ArrayList<String>() : Arrays.asList(expand.split(","));
		JSONObject d = summary(base, p);
		JSONArray images = p.getJSONArray("images");
		JSONArray more = new JSONArray();
		for (int i = 1; i < images.length(); i++)
			more.put(resized(base, images.getString(i)));
		d.put("resizedImages", more);
		d.put("longDescription", p.getString("longDescription"));
		d.put("hasImageSpinSet", false);
		if (expanded.contains("variations")) {
			JSONArray colours = new JSONArray();
			for (JSONObject other : products.values()) {
				if (other.getString("style").equals(p.getString("style")))
					colours.put(new JSONObject().put("SKU", other.getString("SKU"))
							.put("colourDescription", other.getString("colour"))
							.put("resizedMainImage", resized(base, other.getJSONArray("images").getString(0))));
			}
			d.put("variations", new JSONObject().put("COLOUR", colours));
		}
		JSONArray messages = new JSONArray();
		for (String text : strings(p.optJSONArray("productMessages")))
			messages.put(new JSONObject().put("text", text));
		d.put("productMessages", messages);
		JSONArray options = new JSONArray();
		JSONArray sizeList = p.getJSONArray("sizes");
		for (int i = 0; i < sizeList.length(); i++) {
			JSONObject size = sizeList.getJSONObject(i);
			int stock = size.getInt("stock");
			options.put(new JSONObject().put("name", size.getString("name")).put("product", new JSONObject()
					.put("SKU", size.getString("SKU")).put("price", amount(price(size.getString("SKU"))))
					.put("stockLevel", stock).put("isInStock", stock > 0)));
		}
		d.put("sortedOptions", options);
		if (expanded.contains("informationBlocks"))
			d.put("informationBlocks", data.getJSONArray("informationBlocks"));
		d.put("URL", base + "/products/" + p.getString("SKU"));
		BigDecimal lowest = lowestPrice(p);
		BigDecimal highest = highestPrice(p);
		d.put("hasPriceRange", lowest.compareTo(highest) != 0);
		if (lowest.compareTo(highest) != 0) {
			d.put("lowestPrice", amount(lowest));
			d.put("highestPrice", amount(highest));
		}
		JSONArray badges = new JSONArray();
		for (String badge : strings(p.optJSONArray("badges")))
			badges.put(new JSONObject().put("image", imageUrl(base, badge, "badge")));
		d.put("productBadges", badges);
		JSONArray categories = new JSONArray();
		for (String category : strings(p.getJSONArray("categories")))
			categories.put(new JSONObject().put("ID", category)
					.put("name", data.getJSONObject("categories").getJSONObject(category).getString("name")));
		d.put("categories", categories);
		return d;
	}

	JSONObject reviews(String sku) throws JSONException {
		JSONObject p = products.get(sku);
		if (p == null)
			throw new ShopError(404, "Product not found.");
		JSONArray reviews = new JSONArray();
		JSONArray list = p.getJSONArray("reviews");
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			// Dates go out as a time of day with its zone, the form the app reads.
			reviews.put(new JSONObject().put("rating", new JSONObject().put("roundedValue", r.getInt("rating")).put("maxValue", 5))
					.put("title", r.getString("title")).put("dateAdded", r.getString("dateAdded") + "T12:00:00+0000").put("review", r.getString("review")));
		}
		return new JSONObject().put("SKU", sku).put("reviews", reviews);
	}

	JSONObject barcode(String code) throws JSONException {
		String sku = data.getJSONObject("barcodes").optString(code, null);
		if (sku == null)
			throw new ShopError(404, "Barcode not recognised.");
		return new JSONObject().put("barcode", code).put("trackingSKU", productOfSize.get(sku).getString("SKU")).put("SKU", sku);
	}

	// ---- sizes, prices and stock, for the baskets

	JSONObject size(String sku) {
		return sizes.get(sku);
	}

	JSONObject productOfSize(String sku) {
		return productOfSize.get(sku);
	}

	boolean isProduct(String sku) {
		return products.containsKey(sku);
	}

	BigDecimal price(String sizeSku) {
		JSONObject size = sizes.get(sizeSku);
		return new BigDecimal(size.has("price") ? size.optString("price") : productOfSize.get(sizeSku).optString("price"));
	}

	private BigDecimal lowestPrice(JSONObject p) {
		BigDecimal lowest = null;
		JSONArray options = p.optJSONArray("sizes");
		for (int i = 0; i < options.length(); i++) {
			BigDecimal price = price(options.optJSONObject(i).optString("SKU"));
			if (lowest == null || price.compareTo(lowest) < 0)
				lowest = price;
		}
		return lowest;
	}

	private BigDecimal highestPrice(JSONObject p) {
		BigDecimal highest = null;
		JSONArray options = p.optJSONArray("sizes");
		for (int i = 0; i < options.length(); i++) {
			BigDecimal price = price(options.optJSONObject(i).optString("SKU"));
			if (highest == null || price.compareTo(highest) > 0)
				highest = price;
		}
		return highest;
	}

	// ---- stores

	JSONObject stores(String from) throws JSONException {
		JSONArray all = data.getJSONArray("stores");
		JSONArray stores = new JSONArray();
		for (int i = number(from, 0); i < all.length(); i++)
			stores.put(listed(all.getJSONObject(i)));
		return new JSONObject().put("stores", stores);
	}

	/** Stores nearest first to a postcode or to "lat,lng". */
	JSONObject nearestStores(String query) throws JSONException {
		double[] here;
		Matcher m = LAT_LNG.matcher(query);
		if (m.matches()) {
			here = new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
		} else {
			here = locate(query);
		}
		final JSONArray all = data.getJSONArray("stores");
		List<JSONObject> stores = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject store = listed(all.getJSONObject(i));
			double miles = miles(here[0], here[1], store.getDouble("latitude"), store.getDouble("longitude"));
			store.put("distance", String.format(Locale.UK, "%.1f", miles));
			stores.add(store);
		}
		Collections.sort(stores, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Double.parseDouble(a.optString("distance")), Double.parseDouble(b.optString("distance")));
			}
		});
		return new JSONObject().put("query", query).put("stores", new JSONArray(stores));
	}

	JSONObject store(String id) throws JSONException {
		JSONObject store = findStore(id);
		if (store == null)
			throw new ShopError(404, "Store not found.");
		return copy(store);
	}

	JSONObject findStore(String id) throws JSONException {
		JSONArray all = data.getJSONArray("stores");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("storeID").equals(id))
				return all.getJSONObject(i);
		}
		return null;
	}

	/** A store as lists show it: without its opening hours. */
	private JSONObject listed(JSONObject store) throws JSONException {
		JSONObject listed = copy(store);
		for (String day : DAYS)
			listed.remove(day);
		listed.put("country", "United Kingdom");
		return listed;
	}

	/** The coordinates of a postcode's district, or of its area. */
	private double[] locate(String postcode) throws JSONException {
		String code = postcode.toUpperCase(Locale.UK).replaceAll("\\s", "");
		if (code.length() == 0)
			throw new ShopError(400, "Enter a postcode or a location.");
		String outward = code.length() > 4 ? code.substring(0, code.length() - 3) : code;
		JSONObject areas = data.getJSONObject("postcodeAreas");
		JSONArray point = areas.optJSONArray(outward);
		if (point == null)
			point = areas.optJSONArray(outward.replaceAll("[0-9].*", ""));
		if (point == null)
			throw new ShopError(404, "We could not find " + postcode + ".");
		return new double[] { point.getDouble(0), point.getDouble(1) };
	}

	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- info pages and addresses

	JSONObject pages() throws JSONException {
		JSONArray all = data.getJSONArray("pages");
		JSONArray pages = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject page = copy(all.getJSONObject(i));
			page.remove("content");
			pages.put(page);
		}
		return new JSONObject().put("pages", pages);
	}

	JSONObject page(String id) throws JSONException {
		JSONArray all = data.getJSONArray("pages");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("ID").equals(id))
				return copy(all.getJSONObject(i));
		}
		throw new ShopError(404, "Page not found.");
	}

	/** The addresses at a postcode; a building (number or name) narrows them down. */
	JSONArray lookupAddresses(String postcode, String building) throws JSONException {
		String code = postcode == null ? "" : postcode.toUpperCase(Locale.UK).replaceAll("\\s", "");
		if (!POSTCODE.matcher(code).matches())
			throw new ShopError(400, "Please enter a valid UK postcode.");
		JSONArray all = data.getJSONArray("addressLookup");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject address = all.getJSONObject(i);
			if (!address.getString("postcode").replaceAll("\\s", "").equals(code))
				continue;
			String line = address.getString("address1").toLowerCase(Locale.UK);
			String b = building == null ? "" : building.trim().toLowerCase(Locale.UK);
			if (b.length() == 0 || line.equals(b) || line.startsWith(b + " ") || line.startsWith(b + ",")
					|| line.contains(", " + b + " "))
				found.put(copy(address));
		}
		return found;
	}

	// ---- helpers

	static JSONObject resized(String base, String image) throws JSONException {
		JSONObject sizes = new JSONObject();
		for (String size : IMAGE_SIZES)
			sizes.put(size, new JSONObject().put("URL", imageUrl(base, image, size)));
		return new JSONObject().put("sizes", sizes);
	}

	/** An image URL with a query already open, since the app appends "&w=..&h=..". */
	static String imageUrl(String base, String image, String size) {
		return base + "/images/" + image + ".png?size=" + size;
	}

	static JSONObject amount(BigDecimal value) throws JSONException {
		return new JSONObject().put("amount", value.setScale(2, RoundingMode.HALF_UP).toPlainString());
	}

	static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.getString(i));
		return list;
	}

	private static String slug(String value) {
		return value.toLowerCase(Locale.UK).replace(' ', '-');
	}

	private static List<String> slugs(List<String> values) {
		List<String> slugs = new ArrayList<String>();
		for (String value : values)
			slugs.add(slug(value));
		return slugs;
	}

	private static int number(String value, int otherwise) {
		Matcher m = Pattern.compile("^\\d+").matcher(value == null ? "" : value);
		return m.find() ? Integer.parseInt(m.group()) : otherwise;
	}
}
