/*
 * Builds the user-agent string from the app version and connection type (both from
 * PhoneInfoHelper), the Android release and the device model. It also reads the name of the active
 * network: the SSID for Wi-Fi, or the network info's extra text for other types.
 */
package com.evbetro.dio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Describes the client to the server, and names the network in use.
 */
public class UserAgentHelper {

	/** E.g. "dio/1.0 (Android 15; Pixel; WIFI)". */
	public static String getUserAgent(Context context) {
		PhoneInfoHelper info = PhoneInfoHelper.getInstance(context);
		return "dio/" + info.getProductVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
				+ PhoneInfoHelper.getNetConnectionType(context) + ")";
	}

	/** The Wi-Fi SSID (quoted, as Android gives it) or the APN name of the active network; "" if none. */
	public static String getApnInUse(Context context) {
		String name = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network, neither branch runs and the empty string is returned.
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				name = wifi.getConnectionInfo().getSSID();
			} else if (info != null) {
				name = info.getExtraInfo();
			}
		} catch (Exception e) {
			// Any exception here is logged and the method still returns "".
			e.printStackTrace();
		}
		return name == null ? "" : name;
	}
}
