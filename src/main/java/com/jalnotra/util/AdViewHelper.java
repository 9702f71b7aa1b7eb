/*
 * Builds an interstitial's view tree in initViews and hands it out through the getters, which
 * return null until initViews has run. Each initViews call makes a new container and box, and only
 * the branch chosen by adType assigns its web view field. The caller supplies the box's layout
 * params, usually from createLayoutParams, so the box's size and centring come from there.
 */
package com.jalnotra.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnotra.bean.AdsBean;
import com.jalnotra.bean.ApplyAdBean;

/**
 * Builds an interstitial's views: the ad in a box (20001) centred in the container, and a close
 * button (20002) at its top right. Type 2 shows the downloaded image, type 4 its HTML in an
 * AdWebView (20005), the other types the image through IMAGE_HTML in a web view (20006).
 */
public class AdViewHelper {
	private final Context context;
	private RelativeLayout container;
	private LinearLayout browserLayout;
	private AdWebView webView;
	private WebView imageWebView;
	private ImageView closeButton;

	public AdViewHelper(Context context, ApplyAdBean applyAdBean, AdsBean adsBean) {
		this.context = context;
	}

	/**
	 * Width and height may be pixel counts or the MATCH_PARENT and WRAP_CONTENT constants;
	 * CENTER_IN_PARENT centres the box in the container.
	 */
	public RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	/**
	 * Calling it again replaces the container, box and close button; webView and imageWebView keep
	 * any earlier value when the new adType does not assign them.
	 */
	public void initViews(RelativeLayout.LayoutParams params, String bitmapPath,
			boolean closeOnClick, boolean showClose, int adType) {
		container = new RelativeLayout(context);
		browserLayout = new LinearLayout(context);
		// The box needs its id before the close button's ALIGN_TOP and ALIGN_RIGHT rules, which
		// refer to 20001 among siblings of the same RelativeLayout.
		browserLayout.setId(20001);
		container.addView(browserLayout, params);
		View ad;
		if (adType == 2) {
			// decodeFile returns null for a missing or undecodable path, which leaves the
			// ImageView empty.
			ad = new ImageView(context);
			((ImageView) ad).setImageBitmap(BitmapFactory.decodeFile(bitmapPath));
		} else if (adType == 4) {
			// The chained assignment keeps the view both as ad and in the field read by
			// getWebView.
			ad = webView = new AdWebView(context);
			ad.setId(20005);
		} else {
			ad = imageWebView = new WebView(context);
			ad.setId(20006);
		}
		// MATCH_PARENT both ways makes the ad fill the box at whatever size params gave it.
		browserLayout.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (showClose) {
			closeButton = new ImageView(context);
			closeButton.setId(20002);
			// close.png is read as a class resource beside AdViewHelper's package, not as an
			// Android resource.
			closeButton.setImageBitmap(BitmapFactory.decodeStream(
					AdViewHelper.class.getResourceAsStream("close.png")));
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.ALIGN_TOP, 20001);
			closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 20001);
			container.addView(closeButton, closeParams);
		}
	}

	public RelativeLayout getContainer() {
		return container;
	}

	public LinearLayout getBrowserLayout() {
		return browserLayout;
	}

	public AdWebView getWebView() {
		return webView;
	}

	public WebView getImageWebView() {
		return imageWebView;
	}

	public ImageView getCloseButton() {
		return closeButton;
	}
}
