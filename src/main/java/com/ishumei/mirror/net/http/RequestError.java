package com.ishumei.mirror.net.http;

/**
 * A failed request. code is the HTTP status, the server's own error code, or a negative number
 * where nothing answered.
 */
public class RequestError extends Exception {
    public static final int NO_ANSWER = -1;

    public final int code;

    public RequestError(int code, String message) {
        super(message);
        this.code = code;
    }

    public RequestError(Throwable cause) {
        super(cause);
        this.code = NO_ANSWER;
    }
}
