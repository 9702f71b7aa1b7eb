/*
 * Runs when the interstitial's confirm dialog appears. It reports an impression through the ad's
 * scheduler and saves the activity's requested orientation into the ad so DialogCancelListener can
 * restore it. It then pins the orientation to the way the display is rotated at that moment, so
 * the dialog does not rotate while it is open.
 */
package com.jalnotra.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.Surface;

final class DialogShowListener implements DialogInterface.OnShowListener {
	private InterstitialAd ad;
	private final Context context;

	DialogShowListener(InterstitialAd ad, Context context) {
		this.ad=ad;
		this.context = context;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		InterstitialAd.reportImpression(ad.adsBean, ad.retAdBean,
				ad.applyAdBean,ad.scheduler);

		// This must be read before the switch below overwrites the requested orientation;
		// otherwise the cancel path would restore the locked value instead of the caller's.
		ad.originalOrientation = ((Activity) context)
				.getRequestedOrientation();
		// lock the orientation to the current rotation
		switch (((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			// Force to portrait mode
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Surface.ROTATION_90:
			// Force to landscape mode
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Surface.ROTATION_180:
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		case Surface.ROTATION_270:
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		// A rotation outside the four Surface constants leaves the requested orientation as it
		// was.
		default:
			break;
		}

	}

}
