/*
 * Names the kind of network connection. getTypeByCode sorts a TelephonyManager mobile subtype into
 * the 2G, 3G or 4G groups. Every subtype not listed falls to MOBILE_UNKNOWN, and NONE and WIFI are
 * never returned by that method.
 */
package com.evbetro.dio.utils;

import android.telephony.TelephonyManager;

/**
 * Kind of the active network connection.
 */
public enum NetConnectionType {
	NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_UNKNOWN;

	/** The mobile kind of a TelephonyManager.NETWORK_TYPE_* subtype. */
	public static NetConnectionType getTypeByCode(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return MOBILE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return MOBILE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return MOBILE_4G;
		default:
			return MOBILE_UNKNOWN;
		}
	}
}
