/*
 * Shows a dialog with two buttons: one dismisses it, and the other starts the order screen while
 * leaving the dialog open. The dialog is kept in a static field so that MyDialogStop can dismiss
 * it later. That call needs MyDialogs to have run first, because otherwise the field is still
 * null.
 */
package cytaren;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.money.DuiBaOrderActivity;

public class ZhouErDialog {
        private static AlertDialog myDialog;
        private static Button okButton;
        private static Button mBtn_order;
        public static void MyDialogs(final Context context) {
            myDialog = new AlertDialog.Builder(context).create();// 创建一个对话框
            myDialog.show();
            // The layout must be set after show() because AlertDialog builds its own content on
            // first show. Both findViewById lookups below rely on this layout.
            myDialog.getWindow().setContentView(R.layout.mydialog_zhouer);//设置窗口要显示的视图文件
            myDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            okButton = (Button) myDialog.getWindow().findViewById(R.id.queding_zhuanfa);
            mBtn_order = (Button) myDialog.getWindow().findViewById(R.id.zhouerdialog_duihuanorder);
            okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
            // This listener does not dismiss the dialog, so it is still open when the user returns
            // from the order screen.
            mBtn_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,DuiBaOrderActivity.class);
                    context.startActivity(intent);
                }
            });

    }
    public static void MyDialogStop() {
        myDialog.dismiss();
    }

    }
