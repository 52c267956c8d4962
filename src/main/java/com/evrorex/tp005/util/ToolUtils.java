/*
 * Small Android helpers: network status from ConnectivityManager, a two-button AlertDialog built
 * and shown in one call, the app's versionName from PackageManager, and a check of the running API
 * level.
 */
package com.evrorex.tp005.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class ToolUtils {
	/** True when a network connection is up. */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives a null info, which is reported as false.
		return info != null && info.isConnected();
	}

	public static void showInfoDialog(Context context, String message, String title, String positiveText,
			DialogInterface.OnClickListener onPositive, String negativeText, DialogInterface.OnClickListener onNegative) {
		// The dialog is shown at once and not returned, so callers can't keep a handle to it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositive).setNegativeButton(negativeText, onNegative).show();
	}

	/** The versionName of the app, "" when it can't be read. */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * True when the device's API level is at least versionCode; for example, 19 on an API 21
	 * device gives true.
	 */
	public static boolean isMethodsCompat(int versionCode) {
		return Build.VERSION.SDK_INT >= versionCode;
	}
}
