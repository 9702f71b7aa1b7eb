package com.jalnotra.util;

import android.content.Context;
import android.webkit.WebView;

import com.jalnotra.bean.AdsBean;
import com.jalnotra.interstitial.WebAdCallback;

/**
 * The web view of HTML ads; the ad's script reports a click through the callback "adCallback".
 */
public class AdWebView extends WebView {
	/** Shows an image ad: image_path, bitmap_width and bitmap_height are filled in. */
	public static final String IMAGE_HTML = "<html><body style=\"margin:0\"><img src=\"image_path\""
			+ " width=\"bitmap_width\" height=\"bitmap_height\"/></body></html>";

	public AdWebView(Context context) {
		super(context);
	}

	public void bindAd(Context context, AdsBean adsBean) {
		// Scripts must run for the ad to call adCallback.
		getSettings().setJavaScriptEnabled(true);
	}

	public void setCallback(WebAdCallback callback) {
		// The script calls this as adCallback; the name must match the ad's HTML.
		addJavascriptInterface(callback, "adCallback");
	}
}
