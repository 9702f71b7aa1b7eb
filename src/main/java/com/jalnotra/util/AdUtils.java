package com.jalnotra.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device, app and network facts of the ad request, and the ad server's HTTP calls.
 */
public final class AdUtils {
	public static final String SDK_VERSION = "1.0";
	/** The setting that holds the ad server's address, such as http://127.0.0.1:8080. */
	public static final String SERVER_SETTING = "jalnotra.server";
	private static boolean testMode = false;

	public static void setTestMode(boolean mode) {
		testMode = mode;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static String getServer() {
		// Null when the setting is unset; callers put it straight into URLs.
		return System.getProperty(SERVER_SETTING);
	}

	/** Width and height in pixels, or in dp when dp is true. */
	public static int[] getScreenSize(Context context, boolean dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, 1080 pixels at density 3.0 give 360 dp, with any fraction cut off.
		float scale = dp ? metrics.density : 1;
		return new int[] { (int) (metrics.widthPixels / scale), (int) (metrics.heightPixels / scale) };
	}

	/** The last known latitude and longitude, or null without one or without the permission. */
	public static String[] getLocation(Context context) {
		try {
			// Only the network provider is asked; without the location permission it throws
			// SecurityException, caught below.
			Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			return location == null ? null : new String[] { String.valueOf(location.getLatitude()),
					String.valueOf(location.getLongitude()) };
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An unreadable version gives "" rather than null.
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static String getNetType(Context context) {
		// "" when offline.
		return isNetworkAvailable(context) ? getNetworkInfo(context).getTypeName() : "";
	}

	public static int getOrientation(Context context) {
		// One of the Configuration.ORIENTATION_ constants.
		return context.getResources().getConfiguration().orientation;
	}

	public static String getCarrier(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();
	}

	/** The Wi-Fi MAC address, or null where the app may not read it. */
	public static String getMacAddress(Context context) {
		try {
			// The Wi-Fi manager is taken from the application context, so it does not hold on to
			// an activity.
			return ((WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	/** Sends body by POST, or GETs when it is null, and returns the response's bytes. */
	public static byte[] http(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is 10 s on its own; the read timeout bounds a stall between reads, not the
		// whole download.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (body != null) {
			// Writing a body turns the request into a POST.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Any status but 200 throws, with the code and url in the message that reaches
		// onConnectFailed.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// With a non-empty buffer, read blocks until it has at least one byte or returns -1 at the
		// end, so the loop stops only at the end.
		for (int n; (n = in.read(buffer)) > 0;) {
			data.write(buffer, 0, n);
		}
		in.close();
		return data.toByteArray();
	}

	/** Downloads url into the app's own files and returns the file's path, or null on failure. */
	public static String downloadFile(Context context, String url, int type) {
		try {
			byte[] data = http(url, null);
			// The file is named after the url's last segment: .../img/ad.png becomes ad.png, and
			// the same name overwrites the earlier file.
			File file = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
