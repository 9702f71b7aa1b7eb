/*
 * Runs when the interstitial's confirm dialog is cancelled: restores the activity orientation that
 * DialogShowListener saved, tells the ad's listener the ad closed, and clears the ad's
 * onAdInstlListener; the context must be an Activity.
 */
package com.jalnotra.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	private InterstitialAd ad;
	private final Context context;

	DialogCancelListener(InterstitialAd ad, Context context) {
		this.ad=ad;
		this.context = context;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		((Activity) context).setRequestedOrientation(ad.originalOrientation);
		if (this.ad.instlAdListener != null) {
			this.ad.instlAdListener.onAdClose(ad);
		}
		if (ad.onAdInstlListener != null) {
			ad.onAdInstlListener = null;
		}
	}

}
