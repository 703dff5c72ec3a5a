/*
 * Builds sets of image URLs from a JSON image record whose "sizes" object is keyed by names read
 * from ApiSettings. The first constructor fills only the small and medium URLs. The second fills
 * four lists, first from the record and then from each entry of a resized-images array. In that
 * constructor, with the debug flag off each URL is stored as given; with it on, the URL gets the
 * access-token value in front and width, height and fit parameters after it.
 */
package com.quiz.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.shop.api.request.ApiSettings;

public class ImageUrls {
	private String smallUrl;
	private String mediumUrl;
	private List<String> largeUrls;
	private List<String> altLargeUrls;
	private List<String> wideUrls;
	private List<String> altWideUrls;

	/**
	 * Sets only smallUrl and mediumUrl, so the four list fields stay null and their getters return
	 * null for objects built here. A missing key leaves its field null, and any exception inside
	 * is printed rather than thrown.
	 */
	public ImageUrls(JSONObject json) {
		try {
			if (!json.isNull("sizes")) {
				JSONObject sizes = json.getJSONObject("sizes");

				if (!sizes.isNull(ApiSettings.getInstance().getImageSize())) {
					JSONObject imageJSON = sizes.getJSONObject(ApiSettings.getInstance().getImageSize());
					if (!imageJSON.isNull("URL")) {
						// Unlike the list constructor, this prefix and the 256 by 256 fit
						// parameters are added whatever the debug flag says.
						setSmallUrl(ApiSettings.getInstance().getAccessToken() + imageJSON.getString("URL") + "&w=256&h=256&mode=fit");
					}
				}

				if (!sizes.isNull(ApiSettings.getInstance().getPreviewSize())) {
					JSONObject imageJSON = sizes.getJSONObject(ApiSettings.getInstance().getPreviewSize());
					if (!imageJSON.isNull("URL")) {
						// The preview size gets 298 by 298 fit parameters instead.
						setMediumUrl(ApiSettings.getInstance().getAccessToken() + imageJSON.getString("URL") + "&w=298&h=298&mode=fit");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists are created before parsing, so getters never return null even if parsing throws;
	 * entries added before the error stay. Each list holds the entry from json first, then resizedImages
	 * entries in array order.
	 */
	public ImageUrls(JSONObject json, JSONArray resizedImages) {
		largeUrls = new ArrayList<String>();
		altLargeUrls = new ArrayList<String>();
		wideUrls = new ArrayList<String>();
		altWideUrls = new ArrayList<String>();

		try {
			if (!json.isNull("sizes")) {
				JSONObject sizes = json.getJSONObject("sizes");

				// The appId and appKey entries feed largeUrls and altLargeUrls; the product and
				// section entries further down feed wideUrls and altWideUrls.
				if (!sizes.isNull(ApiSettings.getInstance().getAppId())) {
					JSONObject appId = sizes.getJSONObject(ApiSettings.getInstance().getAppId());

					// With debug off the URL is stored as given; with debug on it gets the
					// access-token prefix and 650 by 950 fit parameters. The same switch repeats
					// for every key below, using 550 by 950 for the wide lists.
					if (!ApiSettings.getInstance().getDebug()) {
						if (!appId.isNull("URL")) {
							largeUrls.add(appId.getString("URL"));
						}
					} else {
						if (!appId.isNull("URL")) {
							largeUrls.add(ApiSettings.getInstance().getAccessToken() + appId.getString("URL") + "&w=650&h=950&mode=fit");
						}
					}
				}

				if (!sizes.isNull(ApiSettings.getInstance().getAppKey())) {
					JSONObject appKey = sizes.getJSONObject(ApiSettings.getInstance().getAppKey());

					if (!ApiSettings.getInstance().getDebug()) {
						if (!appKey.isNull("URL")) {
							altLargeUrls.add(appKey.getString("URL"));
						}
					} else {
						if (!appKey.isNull("URL")) {
							altLargeUrls.add(ApiSettings.getInstance().getAccessToken() + appKey.getString("URL") + "&w=650&h=950&mode=fit");
						}
					}
				}

				// This loop sits inside the json "sizes" check, so without it resizedImages adds no large
				// URLs, while the wide loop below runs regardless.
				for (int i = 0; i < resizedImages.length(); i++) {
					JSONObject imageSet = resizedImages.getJSONObject(i);

					// A resized set without "sizes", or without a given key, is skipped, so a list
					// can be shorter than the array and the four lists can differ in length.
					if (!imageSet.isNull("sizes")) {
						JSONObject set = imageSet.getJSONObject("sizes");

						if (!set.isNull(ApiSettings.getInstance().getAppId())) {
							JSONObject appSize = set.getJSONObject(ApiSettings.getInstance().getAppId());

							if (!ApiSettings.getInstance().getDebug()) {
								if (!appSize.isNull("URL")) {
									largeUrls.add(appSize.getString("URL"));
								}
							} else {
								if (!appSize.isNull("URL")) {
									largeUrls.add(ApiSettings.getInstance().getAccessToken() + appSize.getString("URL") + "&w=650&h=950&mode=fit");
								}
							}
						}

						if (!set.isNull(ApiSettings.getInstance().getAppKey())) {
							JSONObject setKey = set.getJSONObject(ApiSettings.getInstance().getAppKey());

							if (!ApiSettings.getInstance().getDebug()) {
								if (!setKey.isNull("URL")) {
									altLargeUrls.add(setKey.getString("URL"));
								}
							} else {
								if (!setKey.isNull("URL")) {
									altLargeUrls.add(ApiSettings.getInstance().getAccessToken() + setKey.getString("URL") + "&w=650&h=950&mode=fit");
								}
							}
						}
					}
				}
			}

			// Reading "sizes" again here puts the json wide URLs ahead of any resized wide URLs.
			// Example: json with a product URL plus two resized sets that each have a product URL
			// gives wideUrls of size three, with the json entry at index 0.
			if (!json.isNull("sizes")) {
				JSONObject sizes = json.getJSONObject("sizes");

				if (!sizes.isNull(ApiSettings.getInstance().getProduct())) {
					JSONObject product = sizes.getJSONObject(ApiSettings.getInstance().getProduct());
					if (!ApiSettings.getInstance().getDebug()) {
						if (!product.isNull("URL")) {
							wideUrls.add(product.getString("URL"));
						}
					} else {
						if (!product.isNull("URL")) {
							wideUrls.add(ApiSettings.getInstance().getAccessToken() + product.getString("URL") + "&w=550&h=950&mode=fit");
						}
					}
				}

				if (!sizes.isNull(ApiSettings.getInstance().getSection())) {
					JSONObject section = sizes.getJSONObject(ApiSettings.getInstance().getSection());
					if (!ApiSettings.getInstance().getDebug()) {
						if (!section.isNull("URL")) {
							altWideUrls.add(section.getString("URL"));
						}
					} else {
						if (!section.isNull("URL")) {
							altWideUrls.add(ApiSettings.getInstance().getAccessToken() + section.getString("URL") + "&w=550&h=950&mode=fit");
						}
					}
				}
			}

			// A null resizedImages throws inside the try, and the lists keep the entries added so far.
			for (int i = 0; i < resizedImages.length(); i++) {
				JSONObject imageSet = resizedImages.getJSONObject(i);

				if (!imageSet.isNull("sizes")) {
					JSONObject set = imageSet.getJSONObject("sizes");

					if (!set.isNull(ApiSettings.getInstance().getProduct())) {
						JSONObject setProduct = set.getJSONObject(ApiSettings.getInstance().getProduct());
						if (!ApiSettings.getInstance().getDebug()) {
							if (!setProduct.isNull("URL")) {
								wideUrls.add(setProduct.getString("URL"));
							}
						} else {
							if (!setProduct.isNull("URL")) {
								wideUrls.add(ApiSettings.getInstance().getAccessToken() + setProduct.getString("URL") + "&w=550&h=950&mode=fit");
							}
						}
					}

					if (!set.isNull(ApiSettings.getInstance().getSection())) {
						JSONObject setSection = set.getJSONObject(ApiSettings.getInstance().getSection());
						if (!ApiSettings.getInstance().getDebug()) {
							if (!setSection.isNull("URL")) {
								altWideUrls.add(setSection.getString("URL"));
							}
						} else {
							if (!setSection.isNull("URL")) {
								altWideUrls.add(ApiSettings.getInstance().getAccessToken() + setSection.getString("URL") + "&w=550&h=950&mode=fit");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The object keeps whatever was parsed before the exception, and this constructor
			// never sets smallUrl or mediumUrl.
			e.printStackTrace();
		}
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	private void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getMediumUrl() {
		return mediumUrl;
	}

	private void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}

	/**
	 * Returns null when the object was built with the one-argument constructor; otherwise returns
	 * the internal list itself, so changes made by callers show up here.
	 */
	public List<String> getLargeUrls() {
		return largeUrls;
	}

	public List<String> getAltLargeUrls() {
		return altLargeUrls;
	}

	public List<String> getWideUrls() {
		return wideUrls;
	}

	public List<String> getAltWideUrls() {
		return altWideUrls;
	}
}
