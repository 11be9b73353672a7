/*
 * Shows a notice dialog that the user cannot cancel, with two buttons that act the same way. Each
 * button starts the registration screen if no user record was stored when the dialog opened, then
 * saves the current time as the popup time and dismisses the dialog. MyDialogs keeps the dialog in
 * a static field so that MyDialogStop can dismiss it later. MyDialogStop must run only after
 * MyDialogs, because the field is null before that.
 */
package cytaren;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.activity.user.RegisterActivity;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.util.Constants;
import com.yc.lockscreen.util.YcSharedPreference;

public class DuoBaoNoticeDialog {


    private final static boolean isRelease = Constants.duoBaoIsRelease;

    private static final String HOST_PATH = isRelease ?
            Constants.SERVER_URL : "http://192.168.1.196:8020/";

    private static final String PRIZE_DETAIL_PATH = "yichuadserver/xiamilock/awards/get.html";
    private static AlertDialog myDialog;
    private static Button mEnsure_btn;
    private static Button mleave_btn;

    private static UserBean bean;

    public static void MyDialogs(final Context context) {
        // The stored user is read once, when the dialog opens, and both listeners test this
        // snapshot at click time.
        bean = (UserBean) YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        myDialog = new AlertDialog.Builder(context).create();// 创建一个对话框
        // Outside touches and the back key cannot close the dialog. It closes only through a
        // button, which saves the popup time, or through MyDialogStop.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(false);
        myDialog.show();
        // The custom layout is set after show() because AlertDialog installs its own content when
        // it is first shown and would replace a view set earlier. The findViewById calls below
        // depend on this layout.
        myDialog.getWindow().setContentView(R.layout.mydialog_duobao);//设置窗口要显示的视图文件
        myDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);


        mEnsure_btn = (Button) myDialog.getWindow().findViewById(R.id.btn_ensure_duobao);
        mEnsure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    context.startActivity(new Intent(XMApplication.APPcontext, RegisterActivity.class));
                }
                long popupTime = System.currentTimeMillis();
                YcSharedPreference.getInstance(XMApplication.APPcontext).savePopupTime(popupTime);
                myDialog.dismiss();
            }
        });
        mleave_btn = (Button) myDialog.getWindow().findViewById(R.id.btn_cancel_duobao);
        mleave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    context.startActivity(new Intent(XMApplication.APPcontext, RegisterActivity.class));
                }
                long popupTime = System.currentTimeMillis();
                YcSharedPreference.getInstance(XMApplication.APPcontext).savePopupTime(popupTime);
                myDialog.dismiss();
            }
        });

    }


    public static void MyDialogStop() {
        myDialog.dismiss();
    }
}
