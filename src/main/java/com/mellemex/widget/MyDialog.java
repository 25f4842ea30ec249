/*
 * Keeps at most one static progress dialog and shows confirm dialogs built on CommonDialog. For a
 * confirm dialog a DialogClick is created first and passed into the dialog; showCommonDialog then
 * hands the dialog back to it before show, so the click handler can dismiss it.
 */
package com.mellemex.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.mellemex.R;

public class MyDialog {
	private static ProgressDialog mProgressDialog;

	/** 显示进度框，仍在显示的进度框先关闭，同一时间只有一个 */
	public static void onCreateDialog(Context context, String message) {
		// Any dialog still showing is closed first, so a second call never stacks two spinners.
		onfinishDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public static void onfinishDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the static field does not hold on to
		// the old dialog and its context.
		mProgressDialog = null;
	}

	/** 单按钮提示框 */
	public static void confirmWhiteCommonDialog(Context context, String title, String detail, boolean cancelable,
			CommitConfiListener listener) {
		DialogClick click = new DialogClick(listener);
		showCommonDialog(new CommonDialog(context, R.style.common_dialog, title, detail, click), click, cancelable);
	}

	/** 确定和取消两个按钮的提示框 */
	public static void confirmAndCancleCommonDialog(Context context, String title, String detail, boolean cancelable,
			CommitConfiListener listener) {
		DialogClick click = new DialogClick(listener);
		// The trailing true is the only difference from the one-button call above.
		showCommonDialog(new CommonDialog(context, R.style.common_dialog, title, detail, click, true), click,
				cancelable);
	}

	private static void showCommonDialog(CommonDialog dialog, DialogClick click, boolean cancelable) {
		// Must be set before show, because onClick dismisses through this field.
		click.dialog = dialog;
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/** 确定按钮关闭提示框并回调，取消按钮只关闭 */
	private static class DialogClick implements CommonDialog.MyDialogListener {
		private CommonDialog dialog;
		private CommitConfiListener listener;

		DialogClick(CommitConfiListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Every click other than cancelBtn counts as confirm, so the one-button dialog always
			// calls the listener.
			if (v.getId() != R.id.cancleBtn) {
				listener.onClik();
			}
		}
	}

	public interface CommitConfiListener {
		void onClik();
	}
}
