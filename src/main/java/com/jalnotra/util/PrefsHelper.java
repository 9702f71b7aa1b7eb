package com.jalnotra.util;

import android.content.SharedPreferences;

/** Saves the ad library's settings. */
public final class PrefsHelper {
	public static void save(SharedPreferences sp, String key, long value) {
		// commit blocks until written; its success flag is ignored.
		sp.edit().putLong(key, value).commit();
	}
}
