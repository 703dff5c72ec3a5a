/*
 * WebView client that blocks every link navigation and hides the loader when a page finishes or
 * fails to load; on failure it also shows an alert.
 */
package com.quiz;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoPageWebClient extends WebViewClient {
	final InfoPageFragment fragment;
	InfoPageWebClient(InfoPageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true means the WebView does not follow the URL itself.
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		 MainActivity.getInstance().hideLoader();
	}
	
	@Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        MainActivity.getInstance().hideLoader();
        MainActivity.getInstance()
        .showAlert("Initialising Payment Failed", "Please try another payment method.");
        
	}
}
