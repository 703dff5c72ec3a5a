// Stand-in for the app's shop server (stubs/shop-server): the state that changes while it runs.
// Baskets (lines, totals, delivery, store, discount codes, customer and addresses), customers
// (create, update, load, login, password reset) and card payments.
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Checkout {

	private static final String[] ADDRESS_FIELDS = { "address1", "address2", "country", "county", "locale", "postcode", "town" };

	/** Kept across resets, so an id a client still holds never names a newer record. */
	private static int nextCart = 1001;
	private static int nextCustomer = 2001;
	private static int nextAddress = 5001;

	private final JSONObject data;
	private final Catalogue catalogue;
	private final Map<String, Cart> carts = new HashMap<String, Cart>();
	private final Map<String, JSONObject> customers = new LinkedHashMap<String, JSONObject>();

	private static class Cart {
		String id;
		final Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
		String deliveryId;
		String storeId;
		String discountCode;
		String customerId;
		JSONObject billingAddress;
		JSONObject deliveryAddress;
		String orderNumber;
	}

	Checkout(JSONObject data, Catalogue catalogue) throws JSONException {
		this.data = data;
		this.catalogue = catalogue;
		JSONArray list = data.getJSONArray("customers");
		for (int i = 0; i < list.length(); i++)
			customers.put(list.getJSONObject(i).getString("ID"), list.getJSONObject(i));
	}

	// ---- baskets

	JSONObject createCart(String base, JSONObject body) throws JSONException {
		Cart cart = new Cart();
		cart.deliveryId = data.getJSONArray("deliveryOptions").getJSONObject(0).getString("ID");
		JSONArray products = body.optJSONArray("products");
		for (int i = 0; products != null && i < products.length(); i++) {
			JSONObject line = products.getJSONObject(i);
			setQuantity(cart, line.optString("SKU"), line.optInt("quantity", 1));
		}
		cart.id = "K" + nextCart++;
		carts.put(cart.id, cart);
		return cartJson(base, cart);
	}

	JSONObject cart(String base, String id) throws JSONException {
		return cartJson(base, find(id));
	}

	/** Sets a line to an absolute quantity; 0 removes it. */
	JSONObject updateQuantity(String base, String id, String sku, JSONObject body) throws JSONException {
		Cart cart = open(id);
		if (!body.has("quantity"))
			throw new ShopError(400, "A quantity is required.");
		setQuantity(cart, sku, body.getInt("quantity"));
		return cartJson(base, cart);
	}

	private void setQuantity(Cart cart, String sku, int quantity) throws JSONException {
		JSONObject size = catalogue.size(sku);
		if (size == null && catalogue.isProduct(sku))
			throw new ShopError(400, "Please choose a size.");
		if (size == null)
			throw new ShopError(404, "Product not found.");
		if (quantity < 0)
			throw new ShopError(400, "The quantity cannot be negative.");
		checkStock(sku, quantity);
		if (quantity == 0)
			cart.lines.remove(sku);
		else
			cart.lines.put(sku, quantity);
	}

	private void checkStock(String sku, int quantity) throws JSONException {
		int stock = catalogue.size(sku).getInt("stock");
		if (quantity > stock)
			throw new ShopError(409, stock == 0 ? "Currently out of stock." : "Only " + stock + " left in stock.");
	}

	/** Attaches a customer with a billing address and, unless collecting from a store, a delivery address. */
	JSONObject setCustomer(String base, String id, JSONObject body) throws JSONException {
		Cart cart = open(id);
		JSONObject customer = customers.get(body.optString("customerID"));
		if (customer == null)
			throw new ShopError(404, "Customer not found.");
		if (!body.has("billingAddressID"))
			throw new ShopError(400, "A billing address is required.");
		JSONObject billing = address(customer, body.getString("billingAddressID"));
		JSONObject delivery = body.has("deliveryAddressID") ? address(customer, body.getString("deliveryAddressID")) : null;
		cart.customerId = customer.getString("ID");
		cart.billingAddress = billing;
		cart.deliveryAddress = delivery;
		return cartJson(base, cart);
	}

	private JSONObject address(JSONObject customer, String addressId) throws JSONException {
		JSONArray addresses = customer.getJSONArray("addresses");
		for (int i = 0; i < addresses.length(); i++) {
			if (addresses.getJSONObject(i).getString("ID").equals(addressId))
				return Catalogue.copy(addresses.getJSONObject(i));
		}
		throw new ShopError(404, "Address not found.");
	}

	/** Chooses a delivery option; click and collect needs a store. */
	JSONObject setDelivery(String base, String id, JSONObject body) throws JSONException {
		Cart cart = open(id);
		JSONObject option = deliveryOption(body.optString("deliveryMethodID"));
		if (option == null)
			throw new ShopError(404, "Delivery option not found.");
		String storeId = null;
		if (option.getBoolean("isCAndC")) {
			if (body.optString("storeID").length() == 0)
				throw new ShopError(400, "Please choose a store to collect from.");
			if (catalogue.findStore(body.getString("storeID")) == null)
				throw new ShopError(404, "Store not found.");
			storeId = body.getString("storeID");
		}
		cart.deliveryId = option.getString("ID");
		cart.storeId = storeId;
		return cartJson(base, cart);
	}

	JSONObject applyDiscount(String base, String id, String code) throws JSONException {
		Cart cart = open(id);
		if (data.getJSONObject("discountCodes").isNull(code.toUpperCase(Locale.UK)))
			throw new ShopError(404, "The discount code " + code + " is not recognised.");
		cart.discountCode = code.toUpperCase(Locale.UK);
		return cartJson(base, cart);
	}

	/** Pays for the basket with the card given, or declines it. */
	JSONObject pay(String id, JSONObject card) throws JSONException {
		Cart cart = find(id);
		if (cart.orderNumber != null)
			throw new ShopError(409, "This basket has already been paid for.");
		if (cart.lines.isEmpty())
			throw new ShopError(409, "Your basket is empty.");
		if (cart.billingAddress == null)
			throw new ShopError(409, "Please add a billing address before paying.");
		for (Map.Entry<String, Integer> line : cart.lines.entrySet())
			checkStock(line.getKey(), line.getValue());
		String pan = card.optString("PAN").replaceAll("\\s", "");
		String expires = card.optString("expires");
		if (pan.length() == 0 || expires.length() == 0 || card.optString("CVV").length() == 0
				|| card.optString("cardHolder").length() == 0)
			throw new ShopError(400, "Please fill in all the card details.");

		String declined = null;
		if (!luhn(pan))
			declined = "The card number is not valid.";
		else if (expired(expires))
			declined = "The card has expired.";
		else if (!data.getJSONObject("declinedCards").isNull(pan))
			declined = data.getJSONObject("declinedCards").getString(pan);
		if (declined != null)
			return new JSONObject().put("isPaid", false).put("response", new JSONObject().put("message", declined));

		String balance = totals(cart).get("balance").toPlainString();
		for (Map.Entry<String, Integer> line : cart.lines.entrySet()) {
			JSONObject size = catalogue.size(line.getKey());
			size.put("stock", size.getInt("stock") - line.getValue());
		}
		cart.orderNumber = "ORD" + cart.id.substring(1);
		return new JSONObject().put("isPaid", true).put("orderNumber", cart.orderNumber)
				.put("amount", new JSONObject().put("amount", balance));
	}

	private static boolean luhn(String pan) {
		if (!pan.matches("\\d{12,19}"))
			return false;
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int digit = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1)
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** "MM/YYYY" before this month. */
	private static boolean expired(String expires) {
		String[] parts = expires.split("/");
		try {
			int month = Integer.parseInt(parts[0].trim());
			int year = Integer.parseInt(parts[1].trim());
			Calendar now = Calendar.getInstance();
			return year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
		} catch (RuntimeException e) {
			return true;
		}
	}

	private Cart find(String id) {
		Cart cart = carts.get(id);
		if (cart == null)
			throw new ShopError(404, "Basket not found.");
		return cart;
	}

	/** A basket that can still change. */
	private Cart open(String id) {
		Cart cart = find(id);
		if (cart.orderNumber != null)
			throw new ShopError(409, "This basket has already been ordered.");
		return cart;
	}

	private JSONObject deliveryOption(String id) throws JSONException {
		JSONArray options = data.getJSONArray("deliveryOptions");
		for (int i = 0; i < options.length(); i++) {
			if (options.getJSONObject(i).getString("ID").equals(id))
				return options.getJSONObject(i);
		}
		return null;
	}

	/** subtotal, savings, discount, delivery and balance, from the lines. */
	private Map<String, BigDecimal> totals(Cart cart) throws JSONException {
		BigDecimal subtotal = BigDecimal.ZERO;
		BigDecimal savings = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> line : cart.lines.entrySet()) {
			BigDecimal quantity = new BigDecimal(line.getValue());
			BigDecimal price = catalogue.price(line.getKey());
			subtotal = subtotal.add(price.multiply(quantity));
			JSONObject product = catalogue.productOfSize(line.getKey());
			if (!product.isNull("previousPrice")) {
				BigDecimal saved = new BigDecimal(product.getString("previousPrice")).subtract(price);
				if (saved.signum() > 0)
					savings = savings.add(saved.multiply(quantity));
			}
		}
		BigDecimal discount = BigDecimal.ZERO;
		if (cart.discountCode != null) {
			JSONObject code = data.getJSONObject("discountCodes").getJSONObject(cart.discountCode);
			if (code.has("percent"))
				discount = subtotal.multiply(new BigDecimal(code.getInt("percent"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
			else
				discount = new BigDecimal(code.getString("amount")).min(subtotal);
		}
		BigDecimal delivery = cart.lines.isEmpty() ? BigDecimal.ZERO
				: new BigDecimal(deliveryOption(cart.deliveryId).getString("price"));
		Map<String, BigDecimal> totals = new HashMap<String, BigDecimal>();
		totals.put("subtotal", subtotal);
		totals.put("savings", savings);
		totals.put("discount", discount);
		totals.put("delivery", delivery);
		totals.put("balance", subtotal.subtract(discount).add(delivery).setScale(2));
		return totals;
	}

	private JSONObject cartJson(String base, Cart cart) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ID", cart.id);
		json.put("status", cart.orderNumber == null ? "OPEN" : "ORDERED");
		if (cart.orderNumber != null)
			json.put("orderNumber", cart.orderNumber);
		int count = 0;
		JSONArray products = new JSONArray();
		for (Map.Entry<String, Integer> line : cart.lines.entrySet()) {
			JSONObject size = catalogue.size(line.getKey());
			JSONObject product = catalogue.productOfSize(line.getKey());
			JSONArray categories = new JSONArray();
			for (String category : Catalogue.strings(product.getJSONArray("categories")))
				categories.put(new JSONObject().put("name", data.getJSONObject("categories").getJSONObject(category).getString("name")));
			BigDecimal price = catalogue.price(line.getKey());
			products.put(new JSONObject().put("SKU", line.getKey()).put("productSKU", product.getString("SKU"))
					.put("quantity", line.getValue()).put("totalQuantity", line.getValue())
					.put("name", product.getString("name"))
					.put("image", Catalogue.imageUrl(base, product.getJSONArray("images").getString(0), "basket"))
					.put("optionValues", new JSONObject().put("Size", size.getString("name")).put("Colour", product.getString("colour")))
					.put("unitPrice", Catalogue.amount(price))
					.put("totalPrice", Catalogue.amount(price.multiply(new BigDecimal(line.getValue()))))
					.put("categories", categories));
			count += line.getValue();
		}
		json.put("count", count);
		json.put("products", products);

		Map<String, BigDecimal> totals = totals(cart);
		json.put("productsSubtotal", Catalogue.amount(totals.get("subtotal")));
		json.put("totalSavings", new JSONObject().put("productSavings", Catalogue.amount(totals.get("savings")))
				.put("discountSavings", Catalogue.amount(totals.get("discount"))));
		JSONArray codes = new JSONArray();
		if (cart.discountCode != null)
			codes.put(new JSONObject().put("code", cart.discountCode)
					.put("description", data.getJSONObject("discountCodes").getJSONObject(cart.discountCode).getString("description"))
					.put("amount", Catalogue.amount(totals.get("discount"))));
		json.put("discountCodes", codes);

		JSONArray options = new JSONArray();
		JSONArray all = data.getJSONArray("deliveryOptions");
		for (int i = 0; i < all.length(); i++) {
			JSONObject option = all.getJSONObject(i);
			options.put(new JSONObject().put("ID", option.getString("ID")).put("name", option.getString("name"))
					.put("price", Catalogue.amount(new BigDecimal(option.getString("price"))))
					.put("isCAndC", option.getBoolean("isCAndC")).put("selected", option.getString("ID").equals(cart.deliveryId)));
		}
		json.put("deliveryOptions", options);
		json.put("deliveryPrice", Catalogue.amount(totals.get("delivery")));

		JSONObject store = cart.storeId == null ? null : catalogue.findStore(cart.storeId);
		if (store != null)
			json.put("store", catalogue.store(cart.storeId));
		if (cart.customerId != null)
			json.put("customerID", cart.customerId);
		if (cart.billingAddress != null)
			json.put("billingAddress", cart.billingAddress);
		if (store != null) {
			// Collected: the store is where it goes.
			JSONObject address = new JSONObject().put("ID", store.getString("storeID")).put("address1", store.getString("name"))
					.put("address2", store.getString("address1")).put("country", "United Kingdom").put("county", "")
					.put("isPrimaryAddress", false).put("isPrimaryBillingAddress", false).put("locale", "gb")
					.put("postcode", store.getString("postcode")).put("town", store.getString("address3"));
			json.put("deliveryAddress", address);
		} else if (cart.deliveryAddress != null) {
			json.put("deliveryAddress", cart.deliveryAddress);
		}
		json.put("balanceToPay", Catalogue.amount(totals.get("balance")));
		return json;
	}

	// ---- customers

	JSONObject createCustomer(JSONObject body) throws JSONException {
		String email = body.optString("email").trim();
		if (email.length() == 0)
			throw new ShopError(400, "An e-mail address is required.");
		if (byEmail(email) != null)
			throw new ShopError(409, "An account already exists for " + email + ".");
		String id = "C" + nextCustomer++;
		JSONObject customer = record(id, body, new JSONArray());
		customers.put(id, customer);
		return customerJson(customer);
	}

	/** Replaces the record; addresses it did not have before get new IDs. */
	JSONObject updateCustomer(String id, JSONObject body) throws JSONException {
		JSONObject old = customers.get(id);
		if (old == null)
			throw new ShopError(404, "Customer not found.");
		String email = body.optString("email").trim();
		JSONObject other = email.length() == 0 ? null : byEmail(email);
		if (other != null && other != old)
			throw new ShopError(409, "An account already exists for " + email + ".");
		JSONObject customer = record(id, body, old.getJSONArray("addresses"));
		if (email.length() == 0)
			customer.put("email", old.getString("email"));
		if (customer.optString("password").length() == 0 && old.has("password"))
			customer.put("password", old.getString("password"));
		customers.put(id, customer);
		return customerJson(customer);
	}

	JSONObject customer(String id) throws JSONException {
		JSONObject customer = customers.get(id);
		if (customer == null)
			throw new ShopError(404, "Customer not found.");
		return customerJson(customer);
	}

	JSONObject login(JSONObject body) throws JSONException {
		JSONObject customer = byEmail(body.optString("username").trim());
		if (customer == null || customer.optString("password").length() == 0
				|| !customer.optString("password").equals(body.optString("password")))
			throw new ShopError(401, "The e-mail address or password is incorrect.");
		return customerJson(customer);
	}

	JSONObject passwordReset(JSONObject body) throws JSONException {
		JSONObject customer = byEmail(body.optString("username").trim());
		if (customer == null)
			throw new ShopError(404, "There is no account for that e-mail address.");
		return new JSONObject().put("message", "We have sent a link to reset your password to " + customer.getString("email") + ".");
	}

	private JSONObject byEmail(String email) throws JSONException {
		for (JSONObject customer : customers.values()) {
			if (customer.optString("email").equalsIgnoreCase(email))
				return customer;
		}
		return null;
	}

	/** The stored form of a customer: the body's fields, the ID, and its addresses made whole. */
	private JSONObject record(String id, JSONObject body, JSONArray oldAddresses) throws JSONException {
		JSONObject customer = Catalogue.copy(body);
		customer.put("ID", id);
		List<String> oldIds = new ArrayList<String>();
		for (int i = 0; i < oldAddresses.length(); i++)
			oldIds.add(oldAddresses.getJSONObject(i).getString("ID"));
		JSONArray addresses = new JSONArray();
		JSONArray given = body.optJSONArray("addresses");
		for (int i = 0; given != null && i < given.length(); i++) {
			JSONObject in = given.getJSONObject(i);
			JSONObject address = new JSONObject();
			String addressId = in.optString("ID");
			address.put("ID", oldIds.contains(addressId) ? addressId : "A" + nextAddress++);
			for (String field : ADDRESS_FIELDS)
				address.put(field, in.optString(field));
			if (address.getString("country").length() == 0)
				address.put("country", "United Kingdom");
			if (address.getString("locale").length() == 0)
				address.put("locale", "gb");
			address.put("isPrimaryAddress", in.optBoolean("isPrimaryAddress"));
			address.put("isPrimaryBillingAddress", in.optBoolean("isPrimaryBillingAddress"));
			addresses.put(address);
		}
		customer.put("addresses", addresses);
		customer.put("isGuest", body.optBoolean("isGuest"));
		return customer;
	}

	/** A customer as the client sees it: everything but the password. */
	private static JSONObject customerJson(JSONObject customer) throws JSONException {
		JSONObject json = Catalogue.copy(customer);
		json.remove("password");
		return json;
	}
}
