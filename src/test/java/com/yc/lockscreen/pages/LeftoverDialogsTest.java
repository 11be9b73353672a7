/*
 * Opens each dialog on a bare Activity and clicks its button. ShuoMingDialog and ZhuanFaDialog are
 * shown through static helpers, so their dialogs are fetched from ShadowDialog. DuiHuanDialog and
 * Time_Dialog are built and shown directly. Time_Dialog reports through MyDialogListener, and the
 * list records the calls in order.
 */
package com.yc.lockscreen.pages;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.user.DuiHuanDialog;
import com.yc.lockscreen.notice.MyDialogListener;
import com.yc.lockscreen.util.Time_Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cytaren.ShuoMingDialog;
import cytaren.ZhuanFaDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The dialogs nothing calls: each shows its layout and its button does its part. */
@RunWith(RobolectricTestRunner.class)
public class LeftoverDialogsTest {

    @Test
    public void leftoverDialogsShowAndClose() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShuoMingDialog.MyDialogs(a);
        // The static helper returns nothing, so the dialog it showed is taken as the latest one
        // Robolectric recorded.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.queding_zhuanfa).performClick();
        assertFalse(d.isShowing());
        ZhuanFaDialog.MyDialogs(a);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.queding_zhuanfa).performClick();
        assertFalse(d.isShowing());
        DuiHuanDialog duiHuan = new DuiHuanDialog(a);
        duiHuan.show();
        duiHuan.findViewById(R.id.duihuan_dialog).performClick();
        assertFalse(duiHuan.isShowing());

        final List<String> got = new ArrayList<String>();
        Time_Dialog time = new Time_Dialog(a, new MyDialogListener() {
            public void onOkClick(String text) {
                got.add(text);
            }

            public void onCancelClick() {
                got.add("cancel");
            }
        });
        time.show();
        ((DatePicker) time.findViewById(R.id.datePicker2)).updateDate(2016, 4, 7);
        time.findViewById(R.id.but1).performClick();
        // but2 is the cancel button, so "cancel" follows the OK text, and that order shows both
        // clicks reached the listener.
        time.findViewById(R.id.but2).performClick();
        assertEquals("[2016-05-07, cancel]", got.toString());
    }
}
