package com.jalnotra.interfaces;

import android.view.ViewGroup;

import com.jalnotra.KyAdBaseView;

/**
 * What happens to an ad view: received, failed, shown, clicked and closed.
 */
public interface OnAdListener {
	void onReceivedAd(KyAdBaseView component);

	/**
	 * In the tests, a 404 from the server arrives here as a message starting "HTTP 404".
	 */
	void onConnectFailed(KyAdBaseView component, String errMsg);

	void onDisplayed(KyAdBaseView component);

	void onAdClicked(KyAdBaseView component);

	void onAdClosedByUser(KyAdBaseView component);

	void onAdClose(KyAdBaseView component);

	void onAdNotifyCustomCallback(ViewGroup component, int customEvent, int arg2);
}
