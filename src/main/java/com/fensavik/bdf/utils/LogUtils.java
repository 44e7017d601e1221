/*
 * Writes msg at error level; String.valueOf logs a null msg as the text "null".
 */
package com.fensavik.bdf.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
