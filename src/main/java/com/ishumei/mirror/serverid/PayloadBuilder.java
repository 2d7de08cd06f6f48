/*
 * Serializes the caller's flags together with the OS name, SDK level, model, brand and
 * manufacturer from Build into one JSON string.
 */
package com.ishumei.mirror.serverid;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the device payload of a server-id request as JSON. */
public class PayloadBuilder {
    private static final PayloadBuilder INSTANCE = new PayloadBuilder();

    public static PayloadBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * flags is written exactly as given; a JSONException from put reaches the caller.
     */
    public String build(int flags) throws JSONException {
        return new JSONObject()
                .put("flags", flags)
                .put("os", "android")
                .put("sdk", Build.VERSION.SDK_INT)
                .put("model", Build.MODEL)
                .put("brand", Build.BRAND)
                .put("manufacturer", Build.MANUFACTURER)
                .toString();
    }
}
