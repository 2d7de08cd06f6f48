/*
 * Two listener interfaces for a NetRequest's outcome: one takes the parsed response, the other the
 * RequestError.
 */
package com.ishumei.mirror.net.http;

public final class ResponseCallbacks {
    private ResponseCallbacks() {
    }

    public interface SuccessListener<T> {
        void onSuccess(T response);
    }

    public interface FailureListener {
        void onFailure(RequestError error);
    }
}
