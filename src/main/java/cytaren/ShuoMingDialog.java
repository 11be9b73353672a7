/*
 * Opens the explanation layout in a dialog with a transparent background, closed by its single
 * button. The dialog and button live in static fields, so each call replaces the references kept
 * from the previous one.
 */
package cytaren;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.R;

public class ShuoMingDialog {
    private static AlertDialog myDialog;
        private static Button okButton;

        public static void MyDialogs(Context context) {
            myDialog = new AlertDialog.Builder(context).create();// 创建一个对话框
            myDialog.show();
            // This is set after show() so that AlertDialog's own content does not overwrite it.
            myDialog.getWindow().setContentView(R.layout.activity_xgsm);//设置窗口要显示的视图文件
            myDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            okButton = (Button) myDialog.getWindow().findViewById(R.id.queding_zhuanfa);
            okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
    }

}
