/*
 * Keeps one shipping or billing address as a JSONObject that every getter and setter reads or
 * writes. A new Address holds only country and locale. populate swaps in a new object copied field
 * by field from a server reply, then calls the onPopulated hook. Getters catch lookup failures and
 * return null or false instead of throwing. toString renders the six postal lines, with a dash for
 * each blank one.
 */
package com.a.a.checkout;

import java.util.ArrayList;

import org.json.JSONObject;

public class Address {

	/**
	 * Replaced outright by populate, so a JSONObject obtained from getData before that call no
	 * longer reflects this address.
	 */
	JSONObject data = new JSONObject();

	/**
	 * Defaults only country and locale. Other keys stay absent, so getAddress1 and toString return
	 * null until populate runs.
	 */
	public Address() {
		try {
			data.put("country", "United Kingdom");
			data.put("country", "United Kingdom");
			data.put("locale", "gb");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void populate(final JSONObject jsonData, final boolean isBillingAddress) {
		try {
			// Starts from an empty object, so earlier keys, including the constructor defaults, do
			// not survive.
			data = new JSONObject();
			ArrayList<String> fields = new ArrayList<String>();
			fields.add("address1");
			fields.add("address2");
			fields.add("country");
			fields.add("county");
			fields.add("isPrimaryAddress");
			fields.add("isPrimaryBillingAddress");
			fields.add("locale");
			fields.add("postcode");
			fields.add("town");
			// ID is copied only for billing addresses; otherwise getId finds no key and returns
			// null.
			if (isBillingAddress) {
				fields.add("ID");
			}
			for (String field : fields) {
				// getBoolean throws when a flag is missing or not a boolean, and the catch then
				// ends the loop. For example, a reply without isPrimaryAddress leaves only
				// address1, address2, country and county copied. Other fields use optString, which
				// gives an empty string for a missing key.
				if (field.equals("isPrimaryBillingAddress") || field.equals("isPrimaryAddress")) {
					data.put(field, jsonData.getBoolean(field));
				}
				else {
					data.put(field, jsonData.optString(field));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a failed copy; the base hook does nothing, so a subclass can override it
		// to react to new data.
		onPopulated();
	}

	public JSONObject getData() {
		return data;
	}

	public void onPopulated() {

	}

	public String getId() {
		String result = null;
		try {
			result = data.getString("ID");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getAddress1() {
		String result = null;
		try {
			result = data.getString("address1");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getAddress2() {
		String result = null;
		try {
			result = data.getString("address2");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getTown() {
		String result = null;
		try {
			result = data.getString("town");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCounty() {
		String result = null;
		try {
			result = data.getString("county");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getPostcode() {
		String result = null;
		try {
			result = data.getString("postcode");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCountry() {
		String result = null;
		try {
			result = data.getString("country");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isPrimaryAddress() {
		boolean result = false;
		try {
			result = data.getBoolean("isPrimaryAddress");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setPrimaryAddress(final boolean value) {
		try {
			data.put("isPrimaryAddress", value);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPrimaryBillingAddress() {
		boolean result = false;
		try {
			result = data.getBoolean("isPrimaryBillingAddress");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setPrimaryBillingAddress(final boolean value) {
		try {
			data.put("isPrimaryBillingAddress", value);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		String result = null;
		try {
			ArrayList<String> lines = new ArrayList<String>();
			// Each key must be present. After a complete populate they all are, though some may be
			// empty strings; a missing one makes the result null.
			lines.add(data.getString("address1"));
			lines.add(data.getString("address2"));
			lines.add(data.getString("town"));
			lines.add(data.getString("county"));
			lines.add(data.getString("postcode"));
			lines.add(data.getString("country"));
			result = formatLines(lines);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Emits each value as its own newline-terminated line, e.g. ["1 High St", "", "Leeds"] becomes
	 * "1 High St\n-\nLeeds\n".
	 */
	public String formatLines(final ArrayList<String> lines) {
		StringBuilder result = new StringBuilder();
		for (String value : lines) {
			if (value.equals("")) {
				result.append(String.format("%s\n", "-"));
			}
			else {
				result.append(String.format("%s\n", value));
			}
		}
		return result.toString();
	}

}
