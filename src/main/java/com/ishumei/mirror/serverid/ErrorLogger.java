/*
 * Writes a throwable to Android's error log under ErrorReporter's tag, through the single instance
 * kept in Holder.
 */
package com.ishumei.mirror.serverid;

import android.util.Log;

/** Logs errors of the server-id piece. */
final class ErrorLogger {
    private ErrorLogger() {
    }

    static final class Holder {
        static final ErrorLogger INSTANCE = new ErrorLogger();
    }

    void log(Throwable e) {
        Log.e(ErrorReporter.TAG, "server id error", e);
    }
}
