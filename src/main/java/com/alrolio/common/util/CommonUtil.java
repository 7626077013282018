/*
 * Static helpers for a null-or-empty string check, an installed-package lookup, the device's
 * ANDROID_ID, Wi-Fi and mobile NetworkInfo lookups, and fetching the advertising ID. getAdId
 * stores the ID in PreferenceSettings and then announces it by broadcast.
 */
package com.alrolio.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class CommonUtil {

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty. A whitespace-only string such as " " does not.
		return str == null || str.equals("");
	}

	public static boolean isInstallPackage(Context context, String pkg) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// the only case reported as false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static NetworkInfo getWifiNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

	public static NetworkInfo getMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * 광고 ID를 백그라운드에서 얻어 저장하고, action으로 이 앱에만 브로드캐스트한다.
	 */
	public static void getAdId(final Context context, final String action) {
		// AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
		// the lookup runs on its own thread.
		new Thread() {
			@Override
			public void run() {
				// If the lookup fails, adid stays "" and is still saved and broadcast, so a
				// receiver waiting on action always hears back.
				String adid = "";
				try {
					adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
				} catch (Exception e) {
					Logger.e("CommonUtil", "getAdId : " + e.getMessage());
				}
				PreferenceSettings.getInstance(context).setAdid(adid);
				// Values written to PreferenceSettings become readable only after commit.
				PreferenceSettings.getInstance(context).commit();
				Intent intent = new Intent(action);
				// setPackage limits delivery to this app's own receivers.
				intent.setPackage(context.getPackageName());
				intent.putExtra("adid", adid);
				context.sendBroadcast(intent);
			}
		}.start();
	}
}
