package com.quiz.analytics;

import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Single shared front end that URL-encodes values before passing them on to the tag store
 * and to tracker.
 */
public class AnalyticsTracker
{

	private static AnalyticsTracker instance = null;

	private String pathPrefix = "";
	private CoremetricsTagStore tagStore;
	private static Tracker tracker;

	private static final Logger.LogLevel defaultLevel = Logger.LogLevel.INFO;
	private static final Logger.LogLevel fallbackLevel = Logger.LogLevel.INFO;

	protected AnalyticsTracker()
	{
	}

	/**
	 * Creates the one instance on first call and returns that same object on every later call.
	 */
	public static AnalyticsTracker getInstance()
	{
		if (instance == null)
		{
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	/**
	 * Hands over the tag store and the tracker that the track calls send to.
	 */
	public void init(CoremetricsTagStore tagStore, Tracker gaTracker)
	{
		this.tagStore = tagStore;
		tracker = gaTracker;
	}

	public void trackPageView(String path)
	{

		// A null path is ignored completely, so neither tag store nor tracker receives anything.
		if (path != null)
		{
			try
			{
				path = URLEncoder.encode(path, "utf-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// Only path is encoded, and before the prefix is added, so "a b" arrives as "a+b"
			// while the prefix is kept as it is.
			String gaPath = pathPrefix + path;

			// Paths containing "/product/" in any letter case skip the tag store's page view but
			// still reach tracker.
			if (!gaPath.toLowerCase(Locale.ENGLISH).contains("/product/".toLowerCase(Locale.ENGLISH)))
			{
				if (tagStore != null)
				{
					tagStore.firePageView(gaPath, "Services");
				}
			}

			if (tracker != null)
			{

				tracker.set("&cd", gaPath);
				tracker.send(MapBuilder.createAppView().build());

			}

		}
	}

	public void trackEvent(String productId, String productName, String quantity, String price, String category)
	{
		fireShopAction5(productId, productName, quantity, price, category, "GBP");
	}

	public void trackScreen(String name)
	{
		trackPageView(name);
	}

	/**
	 * Unlike trackPageView, tagStore and tracker are used here without null checks, so both must
	 * be set before this is called.
	 */
	public void trackLinkClick(String source, String linkName, String href)
	{
		try
		{
			source = URLEncoder.encode(source, "utf-8");
			linkName = URLEncoder.encode(linkName, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String gaPath = pathPrefix + source;

		tagStore.fireLinkClick(gaPath, linkName, href);

		tracker.set("&cd", "variant:" + gaPath);

		tracker.send(MapBuilder.createAppView().build());

	}

	public void trackOrder(String transactionId, String revenue, String tax, String shipping, String city,
			String region, String country)
	{
		try
		{
			city = URLEncoder.encode(city, "utf-8");
			country = URLEncoder.encode(country, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// The currency is fixed, so callers cannot report orders in another currency.
		String currency = "GBP";

		tagStore.fireOrder(transactionId, revenue, tax, shipping, city, region, country, currency);

	}

	public void trackShopAction(String productId, String productName, String quantity, String price,
			String category, String transactionId, String revenue, String city)
	{

		try
		{
			productName = URLEncoder.encode(productName, "utf-8");
			category = URLEncoder.encode(category, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// Keeps only the part before the first dot, so "123.4" becomes "123"; an id without a dot
		// is kept whole.
		productId = productId.split("\\.")[0];

		String currency = "GBP";

		tagStore.fireShopAction9(productId, productName, quantity, price, category, transactionId, revenue, city,
				currency);

	}

	public void trackAddToBasket(String productId, String productName, String quantity, String price,
			String currency)
	{
		fireShopAction5(productId, productName, quantity, price, "", currency);
	}

	/**
	 * A basket line's change as the shop action 5 tag: the name and category group encoded, the
	 * id up to its first dot.
	 */
	private void fireShopAction5(String productId, String productName, String quantity, String price,
			String category, String currency)
	{
		try
		{
			productName = URLEncoder.encode(productName, "utf-8");
			category = URLEncoder.encode(category, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		productId = productId.split("\\.")[0];

		tagStore.fireShopAction5(productId, productName, quantity, price, category, currency);
	}

	public void trackRegistration(String customerID, String email, String city, String region, String country)
	{
		try
		{
			city = URLEncoder.encode(city, "utf-8");
			region = URLEncoder.encode(region, "utf-8");
			country = URLEncoder.encode(country, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		tagStore.fireRegistration(customerID, email, city, region, country);

	}

	public void encodeParam(String original)
	{
		try
		{
			URLEncoder.encode(original, "utf-8");

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public void encodeParams(String original, String def, String delimeter)
	{
		try
		{
			URLEncoder.encode(def, "utf-8");
			URLEncoder.encode(delimeter, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
}
