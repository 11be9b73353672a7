/*
 * Shows a dialog with a custom layout on a transparent window and keeps it in a static field, so
 * the button listener and MyDialogStop both act on the most recently created dialog.
 */
package cytaren;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.R;

/**
 * Forwarding popup whose single button only closes it. Back or outside touches also still cancel
 * it.
 */
public class ZhuanFaDialog {
    private static AlertDialog myDialog;
        private static Button okButton;

        /**
         * 转发弹窗
         * @param context
         */
        public static void MyDialogs(Context context) {
            myDialog = new AlertDialog.Builder(context).create();// 创建一个对话框
            // Shown before setContentView so AlertDialog's own layout does not replace this view.
            myDialog.show();
            myDialog.getWindow().setContentView(R.layout.mydialog_zhuanfa);//设置窗口要显示的视图文件
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            myDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            // Found through the window because the layout was installed with setContentView after
            // show().
            okButton = (Button) myDialog.getWindow().findViewById(R.id.queding_zhuanfa);
            okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
    }
    /**
     * Closes the dialog last created by MyDialogs.
     */
    public static void MyDialogStop() {
        myDialog.dismiss();
    }

}
