/*
 * Fetches the flash resource over HTTP on a new thread when the fragment is created and again on
 * restartVerify, setting verifyStatus to GET_FLASH_RES first. The outcome is posted to the main
 * looper, where a FlashResHandler stores the text and marks it ready, or keeps the failure and
 * shows the retry dialog. quitVerify ends the host with RESULT_CANCELED and four extras.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.process.VerifyStatus;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ConfirmDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The face check's screen. When it starts it fetches the flash resource from the URL that its host
 * passes in ARG_FLASH_RES_URL; quitting ends the check with RESULT_CANCELED and the reason.
 */
public class FaceVerifyFragment extends Fragment {
    public static final String TAG = "FaceVerifyFragment";
    public static final String ARG_FLASH_RES_URL = "flash_res_url";
    public static final String RESULT_CODE = "code";
    public static final String RESULT_DESCRIPTION = "description";
    public static final String RESULT_REASON = "reason";
    public static final String RESULT_EXTRA = "extra";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Set by FlashResHandler when a fetch fails; null until then.
     */
    ConfirmDialog confirmDialog;
    boolean isRetry;
    final VerifyStatus verifyStatus = new VerifyStatus();
    /**
     * volatile so other threads see the latest text.
     */
    volatile String flashRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchFlashRes();
    }

    public void restartVerify() {
        WLogger.d(TAG, "restart verify, retry " + isRetry);
        fetchFlashRes();
    }

    /** Ends the check: the host gets RESULT_CANCELED with the four values, and finishes. */
    public void quitVerify(int code, String description, String reason, String extra) {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so this must run while it is
        // attached.
        activity.setResult(Activity.RESULT_CANCELED, new Intent()
                .putExtra(RESULT_CODE, code)
                .putExtra(RESULT_DESCRIPTION, description)
                .putExtra(RESULT_REASON, reason)
                .putExtra(RESULT_EXTRA, extra));
        activity.finish();
    }

    private void fetchFlashRes() {
        verifyStatus.setStatus(VerifyStatus.GET_FLASH_RES);
        // Read on the calling thread, before the worker starts.
        final String url = getArguments().getString(ARG_FLASH_RES_URL);
        // A new handler per fetch, so each attempt keeps its own failure details.
        final FlashResHandler handler = new FlashResHandler(this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Stays -1 when the connection fails before any status arrives, and the handler then
            // gets -1 as the code.
            int status = -1;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // A non-200 status takes the same failure path, keeping that status as the
                    // code.
                    throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
                }
                try (InputStream in = conn.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
                    // The \A delimiter makes next return the whole body; an empty body gives "".
                    final String res = body.useDelimiter("\\A").hasNext() ? body.next() : "";
                    // Results go through the main looper, so the handler and its dialog run on the
                    // UI thread.
                    main.post(() -> handler.onSuccess(res));
                }
            } catch (IOException e) {
                final int code = status;
                // Example: with nothing listening the handler gets -1, the refusal's message,
                // java.net.ConnectException and the URL.
                main.post(() -> handler.onFailure(code, e.getMessage(), e.getClass().getName(), url));
            }
        }).start();
    }
}
