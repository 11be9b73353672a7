/*
 * Adds nothing to BuHuaDongViewPage and only passes on the XML constructor.
 */
package com.yc.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;

public class NewHomeViewPage extends BuHuaDongViewPage {


    public NewHomeViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
