/*
 * Opens a notice's web page in WebBrower after renaming the extra it reads.
 */
package com.yc.lockscreen.notice;

import android.os.Bundle;

import com.yc.lockscreen.activity.main.WebBrower;

/**
 * 公告详情网页：就是 WebBrower，只是公告列表把地址放在 "URL" 里，WebBrower 读的是 "Url"。
 */
public class Notice_WebView_Activity extends WebBrower {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which reads the extra during creation. getIntent
        // returns the same Intent, so the added extra is visible there.
        getIntent().putExtra("Url", getIntent().getStringExtra("URL"));
        super.onCreate(savedInstanceState);
    }
}
