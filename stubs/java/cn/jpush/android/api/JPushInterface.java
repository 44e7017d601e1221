/*
 * Stand-in for the JPush Android SDK's JPushInterface, which no registry here serves. Push
 * messaging is an outside service that is not rebuilt; these are the two calls the activities
 * make, and they do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
