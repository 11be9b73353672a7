/*
 * Shows at most one modal loading dialog at a time and keeps it in a static field, so any caller
 * can dismiss it later.
 */
package com.yc.lockscreen.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class MyDialog {

	private static ProgressDialog myDialog;

	public static void MyDialogs(Context context) {
		// Closes any dialog that is still open first, so a second call does not leave the earlier
		// one on screen with no reference to it.
		MyDialogStop();
		myDialog = new ProgressDialog(context);
		myDialog.setMessage("加载中...");
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
	}

	public static void MyDialogStop() {
		if (myDialog != null) {
			try {
				// Exceptions from dismiss are swallowed, for example when the window that owns the
				// dialog is already gone.
				myDialog.dismiss();
			} catch (Exception e) {
			}
			myDialog = null;
		}
	}
}
