/*
 * Carries the values of one ad request: the caller fills them through the setters, and the request
 * is built from the getters. Several getters read a field under another name, and a few read
 * global state or return a fixed value instead of a field. Nothing is checked or defaulted on
 * setting, so an unset value reaches the request as null or 0.
 */
package com.jalnotra.bean;

import android.os.Build;

import com.jalnotra.util.AdUtils;

/**
 * The ad request. Some values are read under the name the request's query gives them:
 * the bundle id is the package name, the system type the OS type, and the like.
 */
public class ApplyAdBean {
	/**
	 * Unset strings stay null; makeBIDMd5Token concatenates appId, bundle id, uuid and time, so a
	 * null one enters the hashed text as "null".
	 */
	private String appId, sdkVersion, appName, packageName, appVersion, deviceId, time, osVersion,
			deviceModel, netType, latitude, longitude, adSize, token, screenSize, carrier, userAgent,
			macAddress;
	/**
	 * Unset ints read as 0.
	 */
	private int requestNum, osType, backLight, blockMode, instlType, source, orientation, logLevel,
			adWidth, adHeight, html5;
	/**
	 * Boxed, so getResolution returns null until setDensity is called.
	 */
	private Double density;

	public void setAppId(String appId) { this.appId = appId; }
	public void setRequestNum(int requestNum) { this.requestNum = requestNum; }
	public void setOsType(int osType) { this.osType = osType; }
	public void setBackLight(int backLight) { this.backLight = backLight; }
	public void setBlockMode(int blockMode) { this.blockMode = blockMode; }
	public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
	public void setAppName(String appName) { this.appName = appName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public void setTime(String time) { this.time = time; }
	public void setInstlType(int instlType) { this.instlType = instlType; }
	public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
	public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
	public void setSource(int source) { this.source = source; }
	public void setNetType(String netType) { this.netType = netType; }
	public void setOrientation(int orientation) { this.orientation = orientation; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
	public void setAdWidth(int adWidth) { this.adWidth = adWidth; }
	public void setAdHeight(int adHeight) { this.adHeight = adHeight; }
	public void setAdSize(String adSize) { this.adSize = adSize; }
	public void setToken(String token) { this.token = token; }
	public void setScreenSize(String screenSize) { this.screenSize = screenSize; }
	public void setCarrier(String carrier) { this.carrier = carrier; }
	public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
	public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
	public void setDensity(Double density) { this.density = density; }
	public void setHtml5(int html5) { this.html5 = html5; }

	public String getAppId() { return appId; }
	public String getAppName() { return appName; }
	public String getBundleId() { return packageName; }
	public String getSdkVersion() { return sdkVersion; }
	/**
	 * The client version is the appVersion field.
	 */
	public String getClientVersion() { return appVersion; }
	public int getSystemType() { return osType; }
	/**
	 * The SDK type is the instlType field.
	 */
	public int getSdkType() { return instlType; }
	public String getAdSize() { return adSize; }
	/**
	 * The ad count is the requestNum field.
	 */
	public int getAdCount() { return requestNum; }
	/**
	 * Read from AdUtils' static flag on each call rather than stored, so it follows setTestMode
	 * even after the bean was filled.
	 */
	public int getTestMode() { return AdUtils.isTestMode() ? 1 : 0; }
	public String getScreenSize() { return screenSize; }
	public String getTime() { return time; }
	/**
	 * getUuid and getAndroidId both return deviceId.
	 */
	public String getUuid() { return deviceId; }
	public String getAndroidId() { return deviceId; }
	/**
	 * Returns macAddress, not deviceId.
	 */
	public String getDeviceUuid() { return macAddress; }
	public String getToken() { return token; }
	public int getOrientation() { return orientation; }
	/**
	 * The resolution is the density field.
	 */
	public Double getResolution() { return density; }
	/**
	 * The device type is the deviceModel field.
	 */
	public String getDeviceType() { return deviceModel; }
	/**
	 * Read from Build on each call; there is no setter for it.
	 */
	public String getDeviceBrand() { return Build.BRAND; }
	public String getLatitude() { return latitude; }
	public String getLongitude() { return longitude; }
	/**
	 * Has no field behind it and ignores latitude and longitude.
	 */
	public String getGeoData() { return ""; }
	public String getNetType() { return netType; }
	public int getSource() { return source; }
	public String getUserAgent() { return userAgent; }
	public int getHtml5() { return html5; }
	/**
	 * The deny flag is the blockMode field.
	 */
	public int getDeny() { return blockMode; }
}
