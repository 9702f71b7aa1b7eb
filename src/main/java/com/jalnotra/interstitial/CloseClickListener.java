/*
 * Cancels the InterstitialAd's confirmDialog only when it exists and is showing, so a tap before
 * showing or a second tap does nothing.
 */
package com.jalnotra.interstitial;

import android.view.View;

/**
 * The close button: cancels the ad's dialog.
 */
final class CloseClickListener implements View.OnClickListener {
	private final InterstitialAd ad;

	CloseClickListener(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public final void onClick(View view) {
		if (ad.confirmDialog != null && ad.confirmDialog.isShowing()) {
			ad.confirmDialog.cancel();
		}
	}
}
