// Stand-in of Umeng Feedback (com.umeng.fb) FeedbackAgent: the SDK is not served by any registry.
// Umeng's feedback conversation lives on Umeng's server, which is not there; both calls only log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        Log.d(TAG, "startFeedbackActivity (stand-in): no feedback service");
    }

    public void sync() {
        Log.d(TAG, "sync (stand-in): no feedback service");
    }
}
