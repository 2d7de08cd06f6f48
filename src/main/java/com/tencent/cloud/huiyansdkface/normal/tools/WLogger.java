package com.tencent.cloud.huiyansdkface.normal.tools;

import android.util.Log;

/** The face-check SDK's logger: Android's log. */
public final class WLogger {
    private WLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
