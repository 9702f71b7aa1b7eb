package com.jalnotra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.jalnotra.bean.AdsBean;
import com.jalnotra.bean.ApplyAdBean;
import com.jalnotra.bean.RetAdBean;
import com.jalnotra.interfaces.OnAdInstlListener;
import com.jalnotra.interfaces.OnAdListener;
import com.jalnotra.util.AdUtils;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Base of the ad views: asks the ad server (whose address is the setting
 * AdUtils.SERVER_SETTING) for an ad, reports impressions and clicks to it and opens ad links.
 */
public abstract class KyAdBaseView extends RelativeLayout {
	public AdsBean adsBean;
	public RetAdBean retAdBean;
	public OnAdListener instlAdListener;
	public OnAdInstlListener onAdInstlListener;
	protected int adSize, adWidth, adHeight;
	protected String userAgent;

	public KyAdBaseView(Context context) {
		super(context);
		// Read once here, so each request reuses it instead of asking WebSettings again.
		userAgent = WebSettings.getDefaultUserAgent(context);
	}

	/** Size 4, the interstitial, is 600x500. */
	protected void calcAdSize() {
		// Only size 4 sets a size; other sizes leave adWidth and adHeight as they were.
		if (adSize == 4) {
			adWidth = 600;
			adHeight = 500;
		}
	}

	protected String getConfigUrl(int adType) {
		return AdUtils.getServer() + "/ad/" + adType;
	}

	protected String makeBIDMd5Token(ApplyAdBean bean) {
		try {
			// The four values are joined with no separator, in this order, so the server must hash
			// the same string; a null part joins as "null".
			byte[] digest = MessageDigest.getInstance("MD5").digest((bean.getAppId()
					+ bean.getBundleId() + bean.getUuid() + bean.getTime()).getBytes("UTF-8"));
			// BigInteger drops leading zero bytes, so the zero padding keeps the result at 32 hex
			// digits: a digest starting 0x0f would otherwise give 31.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure gives the empty token rather than an exception.
			return "";
		}
	}

	/** True when an ad was already received, so the view can show it at once. */
	protected boolean initCacheView() {
		return adsBean != null;
	}

	/** Opens url, or the ad's own link when url is null. */
	public void clickEvent(Context context, AdsBean adsBean, String url) {
		// NEW_TASK lets this start from a context that is not an Activity, where startActivity
		// would otherwise throw.
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(url != null ? url : adsBean.getClickUrl()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Asks the user whether to open the ad; yes handles the click. */
	public void createConfirmDialog(Context context, final MotionEvent event) {
		new AlertDialog.Builder(context).setMessage("Open the ad?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// event is the touch that opened the dialog; it is handled only on yes.
						handleClick(event);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void reportImpression(AdsBean adsBean, RetAdBean retAdBean,
			ApplyAdBean applyAdBean, ScheduledExecutorService scheduler) {
		report("impression", adsBean, applyAdBean, scheduler);
	}

	public static void reportClick(MotionEvent event, ApplyAdBean applyAdBean, AdsBean adsBean,
			RetAdBean retAdBean, ScheduledExecutorService scheduler) {
		report("click", adsBean, applyAdBean, scheduler);
	}

	private static void report(String kind, AdsBean adsBean, ApplyAdBean applyAdBean,
			ScheduledExecutorService scheduler) {
		// For example, a click gives <server>/click?aid=key1&ad=a1&to=<token>.
		final String url = AdUtils.getServer() + "/" + kind + "?aid=" + applyAdBean.getAppId()
				+ "&ad=" + adsBean.getAdId() + "&to=" + applyAdBean.getToken();
		// Network I/O runs on the scheduler, off the main thread; a failed report is only printed,
		// never retried.
		scheduler.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AdUtils.http(url, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public abstract boolean createBitmap(Object data);

	public abstract void handleClick(MotionEvent event);

	public abstract void handlerMsgs(Message message);

	/**
	 * Asks the ad server with query, or replays a cached response; keeps the response for the
	 * cache, fetches the ad's image and hands handlerMsgs message 0, or 1 with the error text.
	 */
	public class RequestTask implements Runnable {
		private final String query, url, cachedData;

		public RequestTask(String cachedData, int adCount) {
			this.query = null;
			this.url = null;
			this.cachedData = cachedData;
		}

		public RequestTask(String query, String url, int adCount) {
			this.query = query;
			this.url = url;
			this.cachedData = null;
		}

		@Override
		public void run() {
			final Message message = Message.obtain();
			try {
				// A cached response wins; otherwise url is asked with query as the body.
				String data = cachedData != null ? cachedData
						: new String(AdUtils.http(url, query), "UTF-8");
				JSONObject json = new JSONObject(data);
				// "ad" is required and throws when missing, giving message 1; a missing
				// confirmType reads as 0.
				adsBean = new AdsBean(json.getJSONObject("ad"));
				retAdBean = new RetAdBean(json.optInt("confirmType"));
				// The response is cached only after both parses succeed; commit runs on this
				// worker thread, so its blocking write is off the UI.
				getContext().getSharedPreferences("sp_instl_info", Context.MODE_PRIVATE).edit()
						.putString("sp_cacheData", data).commit();
				// A failure here still gives message 1, but the response stays cached.
				createBitmap(data);
				message.what = 0;
			} catch (Exception e) {
				message.what = 1;
				// obj is null when the exception has no message.
				message.obj = e.getMessage();
			}
			// handlerMsgs runs on the main thread so it can touch views.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handlerMsgs(message);
				}
			});
		}
	}
}
