/*
 * Constructing an instance shows a non-cancelable horizontal progress dialog and starts a
 * background thread. That thread downloads the package from the URL stored under
 * Constants.DOWNLOAD_URL to Constants.DOWNLOAD_STORAGE_URL. Every UI change is posted to a handler
 * on the main looper: progress after each chunk; on success the dialog closes and the system
 * installer opens on the file; on an IOException the dialog closes with a failure toast.
 */
package com.mellemex.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mellemex.R;
import com.mellemex.utils.CommonStore;
import com.mellemex.utils.Constants;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面
 */
public class UpdateSoft {
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * Bound to the main looper so that runnables posted from the download thread run on the UI
	 * thread, where dialog and activity calls belong.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateSoft(Context context) {
		mContext = context;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(context.getString(R.string.downloading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		// Parent folders are created first so that the FileOutputStream below can open the file.
		final File apkFile = new File(Constants.DOWNLOAD_STORAGE_URL);
		try {
			UtilOperation.createFileDirectory(apkFile);
			String url = CommonStore.readString(mContext, Constants.DOWNLOAD_URL);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 status becomes an IOException so that it takes the same failure path as a
			// network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length; showProgress then
			// leaves the dialog maximum as it was.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			int read;
			int done = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				// One post per read. A 4,194,304-byte file read through the 8192-byte buffer gives
				// at least 512 posts.
				showProgress(done, total);
			}
			out.close();
			in.close();
			// Installation is reached only after the whole body has been written and the dialog
			// has closed.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mProgressDialog.dismiss();
					install(apkFile);
				}
			});
		} catch (IOException e) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mProgressDialog.dismiss();
					ToastUtil.makeShortText(mContext, mContext.getString(R.string.download_fail));
				}
			});
		}
	}

	private void showProgress(final int done, final int total) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// An unknown length (-1) keeps the dialog's existing maximum rather than setting a
				// negative one.
				if (total > 0) {
					mProgressDialog.setMax(total);
				}
				mProgressDialog.setProgress(done);
			}
		});
	}

	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is required because mContext may not be an Activity, and starting an activity
		// from another context needs it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
