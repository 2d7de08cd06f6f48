/*
 * Posts a UTF-8 JSON body to a fixed URL and turns the answer into a typed response through the
 * subclass's parse. Attempts that fail with an IOException are retried under a TimeoutRetryPolicy.
 * send runs the whole exchange on the calling thread and returns a Runnable that hands either the
 * response or the RequestError to its listener, so the caller picks the listener's thread.
 */
package com.ishumei.mirror.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A POST of bodyText to a URL; the answer goes to the success or the failure listener.
 */
public abstract class NetRequest<T> {
    private final String url;
    private final ResponseCallbacks.SuccessListener<T> successListener;
    private final ResponseCallbacks.FailureListener failureListener;
    /**
     * Default: 2500 ms per attempt, one retry and factor 1, so at most two attempts, the second
     * with a 5000 ms timeout.
     */
    private TimeoutRetryPolicy retryPolicy = new TimeoutRetryPolicy(2500, 1, 1F);
    /**
     * Set by subclasses; null posts an empty body.
     */
    protected String bodyText;

    protected NetRequest(String url, ResponseCallbacks.SuccessListener<T> successListener,
                         ResponseCallbacks.FailureListener failureListener) {
        this.url = url;
        this.successListener = successListener;
        this.failureListener = failureListener;
    }

    /**
     * Encodes bodyText anew on each call and returns null while bodyText is null.
     */
    public byte[] getBody() {
        return bodyText == null ? null : bodyText.getBytes(StandardCharsets.UTF_8);
    }

    public void setRetryPolicy(TimeoutRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /** Turns the server's answer into the response, or fails with the server's error code. */
    protected abstract T parse(String answer) throws RequestError;

    /** Sends the request on the calling thread and returns the call that hands its answer to a listener. */
    public Runnable send() {
        try {
            final T response = perform();
            return () -> successListener.onSuccess(response);
        } catch (final RequestError error) {
            return () -> failureListener.onFailure(error);
        }
    }

    /** Attempts that got no answer are retried as the policy says. */
    private T perform() throws RequestError {
        int timeout = retryPolicy.timeoutMs;
        // attempt counts the retries made so far; with retries 0 the first IOException ends the
        // loop.
        for (int attempt = 0; ; attempt++) {
            try {
                // A RequestError from post or parse is not caught here, so HTTP errors and
                // rejected answers end the request without a retry.
                return parse(post(timeout));
            } catch (IOException e) {
                if (attempt >= retryPolicy.retries) {
                    // A wrapped IOException gets code RequestError.NO_ANSWER, -1.
                    throw new RequestError(e);
                }
                // The cast drops any fraction; with the default policy 2500 becomes 2500 + 2500 =
                // 5000.
                timeout += (int) (timeout * retryPolicy.backoff);
            }
        }
    }

    private String post(int timeout) throws IOException, RequestError {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = getBody();
            // Closing the stream ends the body before the status is read; a null body still opens
            // it and sends an empty one.
            try (OutputStream out = conn.getOutputStream()) {
                if (body != null) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RequestError(status, conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                // Decoding once, after every byte is in, keeps whole any multi-byte character that
                // straddles two reads.
                return answer.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
