package com.jalnotra.interfaces;

/**
 * The app's interstitial listener.
 */
public interface OnAdInstlListener {
}
