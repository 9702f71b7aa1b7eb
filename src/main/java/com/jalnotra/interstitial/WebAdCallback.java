/*
 * Gives an HTML ad's script a Java object to call. The constructor captures the ad, request and
 * scheduler, and onClick uses them in order: it queues the click report on the scheduler, then
 * starts the link activity through the ad's clickEvent. Because the report runs on the scheduler,
 * the link opens without waiting for the server.
 */
package com.jalnotra.interstitial;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jalnotra.bean.AdsBean;
import com.jalnotra.bean.ApplyAdBean;
import com.jalnotra.bean.RetAdBean;

import java.util.concurrent.ScheduledExecutorService;

/**
 * What an HTML ad's script calls as adCallback.onClick(): reports the click and opens the link.
 */
public final class WebAdCallback {
	private final InterstitialAd ad;
	private final Context context;
	private final AdsBean adsBean;
	private final RetAdBean retAdBean;
	private final ApplyAdBean applyAdBean;
	private final ScheduledExecutorService scheduler;

	WebAdCallback(InterstitialAd ad, Context context, AdsBean adsBean, RetAdBean retAdBean,
			ApplyAdBean applyAdBean, ScheduledExecutorService scheduler) {
		this.ad = ad;
		this.context = context;
		this.adsBean = adsBean;
		this.retAdBean = retAdBean;
		this.applyAdBean = applyAdBean;
		this.scheduler = scheduler;
	}

	/**
	 * Without this annotation WebView does not expose the method to script on current Android
	 * versions.
	 */
	@JavascriptInterface
	public void onClick() {
		InterstitialAd.reportClick(null, applyAdBean, adsBean, retAdBean, scheduler);
		ad.clickEvent(context, adsBean, adsBean.getClickUrl());
	}
}
