package com.ishumei.mirror.serverid;

import android.util.Log;

/** Reports a failed server-id request to the log. */
final class ErrorReporter {
    static final String TAG = "Smlog";

    private ErrorReporter() {
    }

    static void report(String appKey, String payload, IdState state) {
        Log.w(TAG, "server id request failed: appKey=" + appKey + ", payload=" + payload + ", state=" + state);
    }
}
