package com.ishumei.mirror.request;

import android.os.Handler;
import android.os.Looper;

import com.ishumei.mirror.net.http.NetRequest;
import com.ishumei.mirror.smantifraud.SmAntiFraud;
import com.ishumei.mirror.storage.IdStore;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread, one at a time, and answers their listeners on the main thread.
 */
public class RequestDispatcher {
    private static RequestDispatcher instance;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected RequestDispatcher() {
    }

    public static synchronized RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    public void enqueue(final NetRequest<?> request) {
        executor.execute(() -> mainHandler.post(request.send()));
    }

    /** Hands the device id that was just stored to the server-id callback registered with SmAntiFraud. */
    public void notifySuccess() {
        SmAntiFraud.ServerIdCallback callback = SmAntiFraud.getServerIdCallback();
        if (callback != null) {
            callback.onSuccess(IdStore.getInstance().getDeviceId());
        }
    }
}
