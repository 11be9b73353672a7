/*
 * Builds and shows a custom dialog from a layout, then wires two pieces of state. The radio group
 * listener records which option is checked, and the confirm button reads that choice to send a
 * view intent for a chat link before it dismisses the dialog. The dialog and all its views live in
 * static fields, so MyDialogs must run before MyDialogStop, and only the most recently created
 * dialog can be closed through it.
 */
package cytaren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yc.lockscreen.R;
import com.yc.lockscreen.util.YcString;

/**
 * Static helper for a two-choice dialog. The checked radio button decides which chat link the
 * confirm button opens. Each call replaces the stored dialog and views.
 */
public class BusinessQQDialog {
    private static AlertDialog myDialog;
    private static Button button;
    private static RadioButton r1;
    private static RadioButton r2;
    private static RadioGroup rg;
    /**
     * 1 or 2 for the checked button, 0 before any button is checked. Any other value makes confirm
     * only close the dialog.
     */
    private static int checkedOption;

    public static void MyDialogs(final Context context) {
        myDialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown, which would replace a view set earlier. The findViewById calls below depend on
        // this layout.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.mydialog_business_qq);//设置窗口要显示的视图文件
        myDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        r1 = (RadioButton) myDialog.getWindow().findViewById(R.id.businessradioButton1);
        r2 = (RadioButton) myDialog.getWindow().findViewById(R.id.businessradioButton2);
        rg = (RadioGroup) myDialog.getWindow().findViewById(R.id.group12);
        // Only the two known button ids change the option; any other id leaves the previous value
        // in place.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.businessradioButton1) {
                    checkedOption = 1;
                }
                if (checkedId == R.id.businessradioButton2) {
                    checkedOption = 2;
                }
            }
        });

        // The button comes from the same layout, so it can only be found after the setContentView
        // call above.
        button = (Button) myDialog.getWindow().findViewById(R.id.ensure_qq);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Options 1 and 2 each open a chat with a fixed number. With no choice made, the
                // dialog just closes.
                if (checkedOption == 1) {
                    try {
                        String qq = "100000001";

                        // Uri.parse does not check the scheme, so whether anything opens depends
                        // on an installed app that handles this URI.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim();
                        // startActivity throws when no activity handles the URI. The failure is
                        // shown as a toast, and the dialog still closes.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        YcString.showToastText("启动QQ失败!");
                    }
                }

                if (checkedOption == 2) {
                    try {
                        String qq = "100000002";

                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim();
                        // Same launch path as option 1 but with the second number. Only one of the
                        // two branches can run, because checkedOption holds a single value.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        YcString.showToastText("启动QQ失败!");
                    }
                }


                // Dismissed whether or not the launch worked.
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
