/*
 * Callbacks for a dialog: onOkClick receives a text value, and onCancelClick takes none.
 */
package com.yc.lockscreen.notice;

public interface MyDialogListener {

	void onOkClick(String text);
    void onCancelClick();
}
