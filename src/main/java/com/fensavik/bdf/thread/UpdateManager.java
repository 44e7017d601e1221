/*
 * Offers and runs an app update. checkUpdateInfo shows a dialog built from the version, content
 * and url fields, and the confirm button opens a progress dialog and starts a download thread.
 * That thread writes the file to bdf.apk in the app's external files directory. It reports
 * progress, completion or failure to a Handler, which updates or closes the dialog and, on
 * completion, starts the system package installer with the file.
 */
package com.fensavik.bdf.thread;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.widget.Toast;

import com.fensavik.bdf.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：提示新版本，下载安装包并交给系统安装
 */
public class UpdateManager {

	/**
	 * Message codes from the download thread to the handler; DOWN_UPDATE carries the percentage in
	 * arg1.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private File apkFile;
	private ProgressDialog downloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示更新提示 data: version, url, content
	 */
	public void checkUpdateInfo(JSONObject data) {
		// Stored for the download thread. optString gives an empty string if url is missing, which
		// makes new URL throw, so the failure toast shows.
		apkUrl = data.optString("url");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本 " + data.optString("version"));
		builder.setMessage(data.optString("content"));
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("正在下载");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so it stays until the handler closes it on completion or failure.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// App-specific external storage; FileOutputStream overwrites the same name on each
		// download.
		apkFile = new File(mContext.getExternalFilesDir(null), "bdf.apk");
		new Thread(downloadRunnable).start();
	}

	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				// getContentLength is -1 when the server sends no length, and then no progress
				// messages are sent.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[4096];
				int count = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					if (length > 0) {
						// Percent done: 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25.
						handler.obtainMessage(DOWN_UPDATE, count * 100 / length, 0).sendToTarget();
					}
				}
				out.close();
				in.close();
				handler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				LogUtils.e("UpdateManager", String.valueOf(e));
				// Any exception on the way, including a bad URL or a write error, ends here and
				// closes the dialog with a toast.
				handler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};

	/**
	 * Built with the object on the constructing thread, which needs a Looper; the main thread is
	 * required because it updates dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 安装下载的文件
	 */
	private void installApk() {
		// 允许以 file:// 交给安装程序
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package archive type hands the file to the installer; NEW_TASK
		// allows starting from a non-activity context.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
