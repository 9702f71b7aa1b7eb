/*
 * Each getter reads its key from the wrapped JSON with optString or optInt at call time, so a
 * missing key gives an empty string or 0 rather than an exception.
 */
package com.jalnotra.bean;

import org.json.JSONObject;

/**
 * One ad of the ad server's response, read from its JSON object.
 */
public class AdsBean {
	private final JSONObject json;

	public AdsBean(JSONObject json) {
		this.json = json;
	}

	public static AdsBean copy(AdsBean adsBean) {
		// The new bean holds the same JSONObject reference, so a change to that object shows
		// through both beans.
		return new AdsBean(adsBean.json);
	}

	public String getAdId() { return json.optString("adId"); }
	public int getAdType() { return json.optInt("adType"); }
	public int getClickType() { return json.optInt("clickType"); }
	public int getLinkType() { return json.optInt("linkType"); }
	public String getClickUrl() { return json.optString("clickUrl"); }
	public String getHtmlData() { return json.optString("htmlData"); }
	public int getWidth() { return json.optInt("width"); }
	public int getHeight() { return json.optInt("height"); }
	public String getImageUrls() { return json.optString("imageUrls"); }
	public String getIconUrls() { return json.optString("iconUrls"); }
	public String getUrlPrefix() { return json.optString("urlPrefix"); }
}
