/*
 * Shows an HTML content page in a WebView. onCreateView shows the loader and calls loadInfo, which
 * passes this fragment as the StatusCallback to ContentPages.getPage. A null result shows nothing
 * yet; a later onStatus either retries loadInfo or hides the loader and alerts. InfoPageWebClient
 * hides the loader when the page finishes.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a.a.checkout.ContentPages;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quizclothing.R;
import com.shop.api.listener.StatusCallback;

public class InfoPageFragment extends Fragment implements StatusCallback {
	private String target;
	private WebView webView;
	private ItemListener listener;

	public InfoPageFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_info_page,
				container, false);

		AnalyticsTracker.getInstance().trackPageView("/info");

		listener.onItemReceived(ContentType.Empty);

		MainActivity.getInstance()
				.showLoader(R.string.loader_loading);

		
		
		webView = (WebView) rootView.findViewById(R.id.info_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The second call replaces the plain client, so InfoPageWebClient is the one in effect.
		webView.setWebViewClient(new InfoPageWebClient(this));
		
		// Chooses the page and the analytics path, and must be set before loadInfo reads it.
		target = (String) getArguments().get("target");
		loadInfo();

	
		return rootView;

	}

	@Override
	public void onStatus(boolean isOk, String message) {
		// Callbacks that arrive after the fragment is detached are ignored.
		if (isAdded()) {
			if (isOk) {
				loadInfo();
			} else {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance()
						.showResourceAlert(
								R.string.dialog_loading_error_title,
								R.string.dialog_info_page_error_message);
			}
		}
	}
	
	private void loadInfo() {
		String html = ContentPages.getInstance().getPage(this, target);
		if (html != null) {
			// Backslash-escaped single quotes become plain ones, so \' turns into ' before
			// display.
			html = html.replace("\\'", "'");
			// A null base URL loads the markup as standalone data decoded as UTF-8.
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			AnalyticsTracker.getInstance().trackPageView("/info/" + target);
		}
	}
}
