/*
 * Builds the device-id request's URL from SmAntiFraud.option's server-id URL with both keys
 * URL-encoded into the query, and accepts the JSON answer only when its code is 1100.
 */
package com.ishumei.mirror.request;

import com.ishumei.mirror.net.http.NetRequest;
import com.ishumei.mirror.net.http.RequestError;
import com.ishumei.mirror.net.http.ResponseCallbacks;
import com.ishumei.mirror.smantifraud.SmAntiFraud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for a device id, sent to the server-id URL of SmAntiFraud's option with both keys.
 */
public class ServerIdRequest extends NetRequest<ServerIdResponse> {
    public static final int SUCCESS_CODE = 1100;

    public ServerIdRequest(String vcKey, String appKey, ResponseCallbacks.SuccessListener<ServerIdResponse> success,
                           ResponseCallbacks.FailureListener failure) {
        super(SmAntiFraud.option.getServerIdUrl() + "?appKey=" + encode(appKey) + "&vcKey=" + encode(vcKey),
                success, failure);
    }

    private static String encode(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this does not occur.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected ServerIdResponse parse(String answer) throws RequestError {
        try {
            JSONObject json = new JSONObject(answer);
            int code = json.getInt("code");
            if (code != SUCCESS_CODE) {
                // Any other code becomes the error's code, with the answer's message, or an empty
                // string if there is none.
                throw new RequestError(code, json.optString("message"));
            }
            return new ServerIdResponse(json);
        } catch (JSONException e) {
            // Malformed JSON, or a code that is missing or not an integer, gives code -2.
            throw new RequestError(-2, "unreadable answer: " + e.getMessage());
        }
    }
}
