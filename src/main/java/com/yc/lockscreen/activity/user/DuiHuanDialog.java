/*
 * A dialog in the dialog_time style that shows the duihuan_item layout and dismisses itself when
 * its one button is tapped.
 */
package com.yc.lockscreen.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.R;

public class DuiHuanDialog extends Dialog {

    private Button button;

    protected static final String TAG = "LoadingDialog";

    public DuiHuanDialog(Context context) {
        super(context, R.style.dialog_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duihuan_item);

        // The button can only be found after setContentView has inflated the layout.
        button = (Button) findViewById(R.id.duihuan_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
