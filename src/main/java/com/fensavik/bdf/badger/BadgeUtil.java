/*
 * Sets the launcher icon badge number by broadcasting the badge update action with the package
 * name and launcher activity class; resetBadgeCount sends a count of 0.
 */
package com.fensavik.bdf.badger;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

	/**
	 * 角标清零
	 */
	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}

	/**
	 * 通过启动器的角标广播设置数字
	 */
	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch component there is no class name to put in the broadcast, so nothing is
		// sent.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
