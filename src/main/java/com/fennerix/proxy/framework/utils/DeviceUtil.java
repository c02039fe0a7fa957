/*
 * Describes the current connection as text: "WIFI", a mobile generation, or "null". Wi-Fi is
 * detected from the active network's type name; mobile connections are classed by the telephony
 * network type.
 */
package com.fennerix.proxy.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	/**
	 * Returns "WIFI", a mobile generation from getMobileNetworkType, or the text "null" when
	 * nothing is connected; other connected types such as ethernet give "".
	 */
	public static String getNetWork(Context mContext){
		String mNetWorkType = "";
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// A network that exists but is not connected falls into the "null" branch.
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();

			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = "WIFI";
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// The generation comes from TelephonyManager rather than from this NetworkInfo's
				// subtype.
				mNetWorkType = getMobileNetworkType(mContext);
			}
		} else {
			// The literal text "null", not a null reference.
			mNetWorkType = "null";
		}
		return mNetWorkType;
	}

	/**
	 * 判断网络类型
	 */
	private static String getMobileNetworkType(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// For example NETWORK_TYPE_EDGE gives "2G", HSPAP gives "3G" and LTE gives "4G".
		switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				// Any type not listed, including unknown, gives "other".
				return "other";
		}
	}
}
