/*
 * Builds and shows a dialog-hosted interstitial ad. The constructor fills an ApplyAdBean with app,
 * device, network and location details and queues one request on a single-thread scheduler. Within
 * a few seconds of the last stored timestamp, it sends the cached request data instead. Results
 * come back through handlerMsgs, which calls onReceivedAd on the listener (this object by
 * default), and that renders the ad into adContainer. toggleConfirmDialog shows that container in
 * a dialog whose show and cancel listeners lock and restore screen orientation. Touches and web
 * view clicks report clicks and impressions through the same scheduler.
 */
package com.jalnotra.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnotra.KyAdBaseView;
import com.jalnotra.bean.AdsBean;
import com.jalnotra.bean.ApplyAdBean;
import com.jalnotra.interfaces.OnAdListener;
import com.jalnotra.util.AdUtils;
import com.jalnotra.util.AdViewHelper;
import com.jalnotra.util.AdWebView;
import com.jalnotra.util.PrefsHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InterstitialAd extends KyAdBaseView implements
		OnAdListener {
	/**
	 * The request bean built in the constructor; later click and impression reports reuse it.
	 */
	ApplyAdBean applyAdBean = null;
	private String bitmapPath = null;
	private String key = null;
	/**
	 * Window in seconds during which the constructor reuses the cached request data rather than
	 * building a new query.
	 */
	private int cacheTtl = 3;// seconds
	/**
	 * One of 997, 998 or 996, mapped in the constructor to instl type 0, 1 or 2; any other value
	 * leaves instl type unset.
	 */
	private int adType = 998;
	private RelativeLayout adContainer = null;
	private WebView imageWebView = null;
	/**
	 * Shared with TouchListener and the dialog listeners, which cancel it; null until
	 * toggleConfirmDialog first opens it.
	 */
	Dialog confirmDialog = null;
	/**
	 * Written by DialogShowListener when the dialog appears and read back by DialogCancelListener
	 * when it is cancelled.
	 */
	int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private boolean closeOnClick = true;
	/**
	 * Passed to every click and impression report and to WebAdCallback, so all network work for
	 * this ad runs on one thread.
	 */
	ScheduledExecutorService scheduler;
	
	/**
	 * The context is cast to Activity for density, so it must be an Activity or construction
	 * throws ClassCastException.
	 */
	public InterstitialAd(Context context, String key, int adType, int bgColor,
			boolean closeOnClick, boolean testMode, boolean outerTest) {
		super(context);
		instlAdListener = this;
		adSize = 4;
		this.key = key;
		this.adType = adType;
		this.closeOnClick = closeOnClick;
		calcAdSize();

		AdUtils.setTestMode(false);
		SharedPreferences sp = getContext().getSharedPreferences("sp_instl_info",
				Context.MODE_PRIVATE);
		long newTime = System.currentTimeMillis() / 1000;
		long oldTime = sp.getLong("sp_cacheTime", 0);
		String oldCachedata = null;
		// Example: timestamp saved at 100 and now 102 gives 2 < 3, so cached data is read; at 103
		// the difference is 3, so the timestamp is refreshed and a fresh query is built.
		if ((newTime - oldTime) < cacheTtl) {
			oldCachedata = sp.getString("sp_cacheData", null);
		} else{
			PrefsHelper.save(sp, "sp_cacheTime",
					System.currentTimeMillis() / 1000);
		}
		String adUrl = getConfigUrl(this.adType);
		int[] screenSize = AdUtils.getScreenSize(getContext(), false);
		long time = System.currentTimeMillis() / 1000;
		String[] location = AdUtils.getLocation(getContext());
		applyAdBean = new ApplyAdBean(); //create bean
		applyAdBean.setAppId(key);
		applyAdBean.setRequestNum(1);
		applyAdBean.setOsType(1);
		applyAdBean.setBackLight(0);
		applyAdBean.setBlockMode(0);
		applyAdBean.setSdkVersion(AdUtils.SDK_VERSION);
		applyAdBean.setAppName(AdUtils.getAppName(getContext()));
		applyAdBean.setPackageName(getContext().getPackageName());
		applyAdBean.setAppVersion(AdUtils.getAppVersion(getContext()));
		applyAdBean.setDeviceId(AdUtils.getDeviceId(getContext()));
		applyAdBean.setTime(String.valueOf(time));
		if (this.adType == 997) {
			applyAdBean.setInstlType(0);
		} else if (this.adType == 998) {
			applyAdBean.setInstlType(1);
		} else if (this.adType == 996) {
			applyAdBean.setInstlType(2);
		}
		applyAdBean.setOsVersion(AdUtils.getOsVersion());
		applyAdBean.setDeviceModel(AdUtils.getDeviceModel());
		applyAdBean.setSource(27);
		applyAdBean.setNetType(AdUtils.getNetType(getContext()));
		applyAdBean.setOrientation(AdUtils.getOrientation(getContext()));
		if (location != null) {
			applyAdBean.setLatitude(URLEncoder.encode(location[0]));
			applyAdBean.setLongitude(URLEncoder.encode(location[1]));
		} else {
			applyAdBean.setLatitude("");
			applyAdBean.setLongitude("");
		}

		applyAdBean.setLogLevel(0);
		applyAdBean.setAdWidth(adWidth);
		applyAdBean.setAdHeight(adHeight);
		applyAdBean.setAdSize(adWidth + "x" + adHeight); 
		
		// The token is taken from the bean as filled so far, so the screen size, carrier, user
		// agent, MAC address and density set below cannot affect the value returned here.
		applyAdBean.setToken(makeBIDMd5Token(applyAdBean));
		applyAdBean.setScreenSize(screenSize[0] + "x" + screenSize[1]);
		applyAdBean.setCarrier(AdUtils.getCarrier(getContext()));
		applyAdBean.setUserAgent(userAgent);
		// A null MAC address is stored as an empty string so the query never carries the text
		// "null" for it.
		applyAdBean.setMacAddress(AdUtils.getMacAddress(getContext())==null?"":AdUtils.getMacAddress(getContext()));
		applyAdBean.setDensity(Double.valueOf(AdUtils.getDensity((Activity) getContext())));
		//html5
		SharedPreferences dev = getContext().getSharedPreferences("sp_dev_info",
				Context.MODE_PRIVATE);
		applyAdBean.setHtml5(dev.getInt("html5", 0));
		
		// A single-thread scheduler runs the network tasks one at a time in submission order; its
		// thread ends when idle, so a discarded ad leaves none behind.
		if (scheduler == null || scheduler.isTerminated()) {
			ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
			pool.setKeepAliveTime(1, TimeUnit.SECONDS);
			pool.allowCoreThreadTimeOut(true);
			scheduler = pool;
		}
		// A blank cache counts as no cache; the full query string is then sent to the URL for this
		// ad type.
		if (oldCachedata != null && oldCachedata.trim().length() != 0) {
			scheduler.execute(new KyAdBaseView.RequestTask(//asyn task for data
					oldCachedata, 1));

		} else {

			scheduler.execute(new KyAdBaseView.RequestTask("bi="
					+ applyAdBean.getBundleId() + "&an="
					+ applyAdBean.getAppName() + "&aid="
					+ applyAdBean.getAppId() + "&sv="
					+ applyAdBean.getSdkVersion() + "&cv="
					+ applyAdBean.getClientVersion() + "&sy="
					+ applyAdBean.getSystemType() + "&st="
					+ applyAdBean.getSdkType() + "&as="
					+ applyAdBean.getAdSize() + "&ac="
					+ applyAdBean.getAdCount() + "&tm="
					+ applyAdBean.getTestMode()
					+ "&se=" + applyAdBean.getScreenSize() + "&ti="
					+ applyAdBean.getTime() + "&ud="
					+ applyAdBean.getUuid() + "&to="
					+ applyAdBean.getToken() + "&ro="
					+ applyAdBean.getOrientation() + "&re="
					+ applyAdBean.getResolution() + "&dt="
					+ applyAdBean.getDeviceType() + "&db="
					+ applyAdBean.getDeviceBrand() + "&lat="
					+ applyAdBean.getLatitude() + "&lon="
					+ applyAdBean.getLongitude() + "&nt="
					+ applyAdBean.getNetType() + "&src="
					+ applyAdBean.getSource()
					+ "&du=" + applyAdBean.getDeviceUuid()
					+ "&gd=" + applyAdBean.getGeoData()
					+ "&ua=" + applyAdBean.getUserAgent() + "&andid="
					+ applyAdBean.getAndroidId() + "&html5="
					+ applyAdBean.getHtml5()
					+ "&deny="
					+ applyAdBean.getDeny(), adUrl, 1));
			}

		// When a cached view is ready, the ad is rendered at once from a copy of adsBean instead
		// of waiting for the network reply.
		if (this.initCacheView()) { 
			this.renderAd(AdsBean.copy(adsBean));
		}
	}
	
	/**
	 * Without a network connection neither the click report nor the onAdClicked callback happens.
	 */
	private void reportTouchClick(MotionEvent motionevent) {
		if (AdUtils.isNetworkAvailable(getContext())) {
			reportClick(motionevent, applyAdBean, adsBean, retAdBean,scheduler);
			if (this.instlAdListener != null) {
				this.instlAdListener.onAdClicked(this);
			}
		}
	}

	public final View getAdContainer() {
		return this.adContainer;
	}

	/**
	 * Reports the click and then opens the ad's click URL; any exception is swallowed, so a failed
	 * click leaves no trace.
	 */
	public final void triggerClick() {
		try {
			reportTouchClick(null);
			clickEvent(getContext(), adsBean, adsBean.getClickUrl());
		} catch (Exception e) {
		}
	}

	public final void detachAdContainer(View view) {
		adContainer=null;
	}

	/**
	 * Builds the ad view from adBean and stores its container in adContainer. Type 4 with HTML
	 * takes its size from the bean; types other than 4 read the size of the file at bitmapPath
	 * from its header alone; otherwise 600 by 500 is used. The views are then wired: HTML goes to
	 * the ad web view, and an image is loaded into an image web view. Any exception is printed and
	 * leaves whatever was set up so far.
	 */
	public final void renderAd(AdsBean adBean) {
		try {
			int imageWidth = 600;
			int imageHeight = 500;
			AdViewHelper adViewHelper = new AdViewHelper(
					getContext(),applyAdBean,adBean);
			switch (adBean.getAdType()) {
			case 4:
				if (adBean.getHtmlData() != null
						&& adBean.getHtmlData().length() > 0) {
					imageHeight = adBean.getHeight();
					imageWidth = adBean.getWidth();
				}
				break;
			default:
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the bounds are decoded here, so the image size is known without loading its
				// pixels into memory.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(bitmapPath, options);
				imageHeight = options.outHeight;
				imageWidth = options.outWidth;
				break;
			}
			RelativeLayout.LayoutParams layoutParams = adViewHelper
					.createLayoutParams(imageWidth, imageHeight);
			adViewHelper.initViews(layoutParams, bitmapPath,
					closeOnClick, true, adBean.getAdType());
			adContainer = adViewHelper.getContainer();
			final AdWebView adWebView = adViewHelper.getWebView();
			LinearLayout adBrowser = adViewHelper.getBrowserLayout();
			ImageView closeBtn = adViewHelper.getCloseButton();
			if (adBrowser != null) {
				adBrowser.setOnTouchListener(new TouchListener(
						adBean));
			}
			if (closeBtn != null) {
				closeBtn.setOnClickListener(new CloseClickListener(this));
			}
			// Type 2 needs nothing beyond the views already set up; type 4 without HTML is left
			// without content or callbacks.
			switch (adBean.getAdType()) {
			case 2:
				break;
			case 4: 
				if (adBean.getHtmlData() != null
						&& adBean.getHtmlData().length() > 0) {

					adWebView.loadData(adBean.getHtmlData(),
							"text/html; charset=UTF-8", null);
					adWebView.bindAd(getContext(), adBean);
					adWebView.setWebViewClient(new AdWebViewClient(this, adBean));
					adWebView.setCallback(new WebAdCallback(this, getContext(), adBean,
							retAdBean, applyAdBean, scheduler));
				}
				break;
			default:
				// Image ads need createBitmap to have set a path; without one the container is
				// built but no image is loaded.
				if (bitmapPath == null) {
					return;
				}

					String imageInfo = AdWebView.IMAGE_HTML;
					this.imageWebView = adViewHelper.getImageWebView();
					imageWebView.loadDataWithBaseURL("file://"
							+ bitmapPath.substring(0,
									bitmapPath.lastIndexOf("/") + 1),
							imageInfo.replace("image_path", bitmapPath
									.substring(
											bitmapPath.lastIndexOf("/") + 1,
											bitmapPath.length()))
									.replace("bitmap_width",
											adWidth + "")
									.replace("bitmap_height",
											adHeight + ""),
							"text/html", "UTF-8", "");
					this.imageWebView
							.setOnTouchListener(new TouchListener(
									adBean));
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the dialog and returns false if it is showing; otherwise it builds a new one that
	 * only code can cancel and returns true. Cancelling runs DialogCancelListener, which restores
	 * the orientation and reports the close. The content view is set after show(), on the dialog's
	 * window. An exception is printed, the dialog is cancelled and false is returned.
	 */
	public final boolean toggleConfirmDialog() {
		Context hostContext = getContext();
		try {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.cancel();
				return false;
			} else {

				
				confirmDialog = new AlertDialog.Builder(hostContext)
						.create(); 
				confirmDialog.setCancelable(false);
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.setOnCancelListener(
						new DialogCancelListener(this, hostContext));
				confirmDialog.setOnShowListener(
						new DialogShowListener(this, hostContext));
				confirmDialog.show();
				confirmDialog.setContentView(adContainer);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			confirmDialog.cancel();
			return false;
		}
	}

	/**
	 * Handles touches on the ad browser layout and the image web view, reaching the outer ad's
	 * state through adView.
	 */
	public final class TouchListener implements View.OnTouchListener {
		private InterstitialAd adView = InterstitialAd.this; 

		public TouchListener(AdsBean adBean) {
		}

		/**
		 * Events are consumed by returning true, except a release on ids 20001, 20005, 20006 or
		 * 20002, which returns false. The first three click the ad, either through the confirm
		 * dialog when confirm type is 1 or directly, and then close the dialog; 20002 only closes
		 * it.
		 */
		public final boolean onTouch(View v, MotionEvent event) {
			try {
				// Only a release on one of the known view ids triggers a
				// click or dismissal.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case 20001: 
					case 20005: 
					case 20006: 
						if (AdUtils
								.isNetworkAvailable(adView.getContext())) {
							if (adView.retAdBean.getConfirmType() == 1) {
								adView
										.createConfirmDialog(
												adView
														.getContext(),
												event);
							} else {
								adView.handleClick(event);
							}
						}
						if (adView.confirmDialog != null
								&& adView.confirmDialog.isShowing()) {
							adView.confirmDialog.cancel();
						}
						return false;
					case 20002:
						if (adView.confirmDialog != null
								&& adView.confirmDialog.isShowing()) {
							adView.confirmDialog.cancel();
						}
						return false;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	@Override
	public boolean createBitmap(Object data) {
		try {
			switch (adsBean.getAdType()) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				if (adsBean.getImageUrls() != null
						&& !adsBean.getImageUrls().trim().equals("")) {
					// Only the first entry is used: for "a.png,b.png" the cache key is "a.png" and
					// the download URL is the URL prefix followed by "a.png".
					String[] images = adsBean.getImageUrls().split(
							",");
					SharedPreferences sp = getContext()
							.getSharedPreferences("sp_bitmap_local",
									Context.MODE_PRIVATE);
					bitmapPath = sp.getString(images[0], null);
					if (bitmapPath != null
							&& bitmapPath.length() > 0
							&& new File(bitmapPath).exists()) {
						return true;
					}
					bitmapPath = AdUtils
							.downloadFile(getContext(), adsBean.getUrlPrefix()
									+ images[0],
									1);
					if (bitmapPath != null) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(images[0], bitmapPath);
						editor.commit();
						return true;
					}
				}
				// Type 2 reports success only when a file path is set.
				return bitmapPath != null;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			default:
				;
			}
			if (adsBean.getIconUrls() != null
					&& !adsBean.getIconUrls().trim().equals("")) {
				String[] images = adsBean.getIconUrls().split(
						",");
				SharedPreferences sp = getContext()
						.getSharedPreferences("sp_bitmap_local",
								Context.MODE_PRIVATE);
				bitmapPath = sp.getString(images[0], null);
				if (bitmapPath != null && bitmapPath.length() > 0
						&& new File(bitmapPath).exists()) {
					return true;
				}
				bitmapPath = AdUtils.downloadFile(getContext(),
						adsBean.getUrlPrefix() + images[0], 1);
				if (bitmapPath != null) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(images[0], bitmapPath);
					editor.commit();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// bitmapPath is a field, so a call that finds no URLs still returns true if an earlier
		// call set a path.
		return bitmapPath != null;
	}

	@Override
	public void handleClick(MotionEvent me) {
		reportTouchClick(me);
		clickEvent(getContext(), adsBean, null);
	}

	@Override
	public void onDisplayed(KyAdBaseView component) {

		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for BACK leaves the key unconsumed by this view, so it goes on to other
		// handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onAdClicked(KyAdBaseView component) {
		
	}

	@Override
	public void onAdClosedByUser(KyAdBaseView component) {
		
	}

	/**
	 * The listener set in the constructor is this object, so a success in handlerMsgs ends up here
	 * and renders a fresh copy of adsBean.
	 */
	@Override
	public void onReceivedAd(KyAdBaseView component) {
		try {
			renderAd(AdsBean
					.copy(adsBean));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void reportImpression() {
		reportImpression(adsBean, retAdBean, applyAdBean,scheduler);
	}
	
	@Override
	public void onConnectFailed(KyAdBaseView component, String errMsg) {
		
	}

	/**
	 * Clears onAdInstlListener; DialogCancelListener calls this through instlAdListener and then
	 * does the same check again.
	 */
	@Override
	public void onAdClose(KyAdBaseView component) {
		if (onAdInstlListener != null) {
			onAdInstlListener = null;
		}
	}

	@Override
	public void onAdNotifyCustomCallback(ViewGroup component,
			int customEvent, int arg2) {
		
	}

	/**
	 * Message 0 means success: ad types 0, 2, 3, 4 and 5 notify onReceivedAd, and any other type,
	 * 1 included, gets no call. Message 1 means failure: the error text comes from message.obj,
	 * with null or empty becoming "UNKNOW_ERROR". The finally block makes sure onConnectFailed
	 * runs even if reading obj throws.
	 */
	@Override
	public void handlerMsgs(Message message) {
		String errText = "";
		switch (message.what) {
		case 0:// success
			switch (adsBean.getAdType()) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
				if (instlAdListener != null) {
					instlAdListener.onReceivedAd(this);
				}
				break;
			default:
				;
			}
			break;
		case 1:
			try {
				if (null == message.obj) {
					message.obj = "";
				}
				errText = String.valueOf(message.obj);
				if (errText.equals("")) {
					errText = "UNKNOW_ERROR";
				}
			} catch (Exception e) {
			} finally {
				if (this.instlAdListener != null) {
					instlAdListener.onConnectFailed(this, errText);
				}
			}
			break;
		default:
			break;
		}
		
	}
}
