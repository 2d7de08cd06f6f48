/*
 * Copies deviceId, extraInfo and cache from the JSON answer; optString turns each missing key into
 * an empty string.
 */
package com.ishumei.mirror.request;

import org.json.JSONObject;

/** The device-id server's answer to a server-id request. */
public class ServerIdResponse {
    public final String deviceId;
    public final String extraInfo;
    private final String cacheData;

    ServerIdResponse(JSONObject answer) {
        deviceId = answer.optString("deviceId");
        extraInfo = answer.optString("extraInfo");
        cacheData = answer.optString("cache");
    }

    public String getCacheData() {
        return cacheData;
    }
}
