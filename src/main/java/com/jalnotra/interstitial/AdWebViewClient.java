/*
 * Intercepts link navigation inside an ad's web view. For ads with link type 4 it rebuilds the URL
 * with the text after "?url=" percent-encoded as UTF-8. For ads with a positive click type it
 * keeps the web view from navigating and, when the network is up, asks the owning interstitial for
 * its confirm dialog.
 */
package com.jalnotra.interstitial;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnotra.bean.AdsBean;
import com.jalnotra.util.AdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class AdWebViewClient extends WebViewClient {
	private InterstitialAd ad;
	private final AdsBean adsBean;

	AdWebViewClient(InterstitialAd ad, AdsBean adsBean) {
		this.ad=ad;
		this.adsBean = adsBean;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean overridden = false;
		if (adsBean.getLinkType() == 4) {
			try {
				if (-1 != url.indexOf("?url=")) {
					String baseUrl = url.substring(0, url
							.indexOf("?url="));
					String encodeUrl = url.substring(url
							.indexOf("?url=") + 5);
					encodeUrl = URLEncoder.encode(encodeUrl, "UTF-8");
					url = baseUrl + "?url=" + encodeUrl;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Returning true stops the web view from loading the URL itself; with click type 0 or
		// below, false is returned and the page navigates as usual.
		if (adsBean.getClickType() > 0) {
			//clicked
			if (AdUtils.isNetworkAvailable(ad.getContext())) {
				ad.createConfirmDialog(ad.getContext(), null);
			}
			overridden = true;
		} 
		return overridden;
	}
}
