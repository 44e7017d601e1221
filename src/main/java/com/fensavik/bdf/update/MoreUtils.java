/*
 * Returns the running app's versionName from the package manager, or "0" when the package lookup
 * throws NameNotFoundException.
 */
package com.fensavik.bdf.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本工具
 */
public class MoreUtils {

	/**
	 * 当前应用的版本名 (versionName)
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}
	}
}
