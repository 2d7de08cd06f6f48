/*
 * Writes each face-check event, with its value and properties, as one debug line through WLogger
 * under the tag EventReporter.
 */
package com.tencent.cloud.huiyansdkface.facelight.report;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.util.Properties;

/** Records the face check's events through WLogger. */
public class EventReporter {
    public static final String TAG = "EventReporter";
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void reportEvent(Context context, String event, String value, Properties properties) {
        // Properties prints through its toString, so a test can find an event by searching the
        // message text.
        WLogger.d(TAG, "event " + event + ", value " + value + ", properties " + properties);
    }
}
