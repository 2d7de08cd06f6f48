package com.ishumei.mirror.net.http;

/**
 * How long one attempt may take, how many times a request that got no answer is sent again, and by
 * what factor the timeout grows for each retry.
 */
public class TimeoutRetryPolicy {
    final int timeoutMs;
    final int retries;
    final float backoff;

    public TimeoutRetryPolicy(int timeoutMs, int retries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.retries = retries;
        this.backoff = backoff;
    }
}
