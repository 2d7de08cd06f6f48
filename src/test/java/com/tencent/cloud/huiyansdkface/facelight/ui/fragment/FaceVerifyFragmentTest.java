/*
 * Hosts FaceVerifyFragment in a Robolectric Activity with its flash-resource URL on local port
 * 18092, where nothing listens at first, so every test begins with the failed fetch's retry dialog
 * showing. Tests then press a button and check either the retry event, the refetch and its result,
 * or the quit event with the canceled result and the kept failure details.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.cloud.huiyansdkface.facelight.process.VerifyStatus;
import com.tencent.cloud.huiyansdkface.facelight.report.EventReporter;

import java.net.ConnectException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.FlashResServer;

/** The flash-resource retry dialog, with a plain Activity as the face check's host. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyFragmentTest {
    private static final int PORT = 18092;
    /**
     * Nothing serves it until a test starts FlashResServer on PORT.
     */
    private static final String URL = "http://127.0.0.1:" + PORT + "/flashres";
    private Activity host;
    private FaceVerifyFragment fragment;
    private HttpServer server;

    /** Starts the check with nothing answering at the URL, and waits for the failed fetch's dialog. */
    @Before
    public void startWithTheFetchFailing() {
        // setup takes the activity through create, start and resume, so the fragment can attach to
        // it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new FaceVerifyFragment();
        Bundle args = new Bundle();
        args.putString(FaceVerifyFragment.ARG_FLASH_RES_URL, URL);
        fragment.setArguments(args);
        // commitNow attaches at once, so onCreate starts the fetch before the wait below.
        host.getFragmentManager().beginTransaction().add(fragment, FaceVerifyFragment.TAG).commitNow();
        // The dialog exists only after the fetch fails and its result runs on the main looper.
        await(() -> fragment.confirmDialog != null);
    }

    @After
    public void stopServer() {
        // Only tests that started a server have one to stop.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void await(BooleanSupplier condition) {
        // Up to 500 rounds of about 10 ms; idling first runs posted results before the next check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Presses the dialog's button and runs its click, and nothing that was posted after it. */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Running only one task leaves the new fetch's result queued, so a test still sees
        // GET_FLASH_RES right after pressing.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static boolean logged(String event) {
        // Matches the event name inside the message EventReporter writes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventReporter.TAG)) {
            if (item.msg.contains(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFailedFetchShowsTheRetryDialog() {
        // A failure leaves the status at GET_FLASH_RES; only a success moves it on.
        assertTrue(fragment.confirmDialog.isShowing());
        assertEquals(VerifyStatus.GET_FLASH_RES, fragment.verifyStatus.getStatus());
    }

    @Test
    public void tryAgainDismissesReportsAndFetchesAgain() throws Exception {
        // Started before pressing, so the refetch finds a server.
        server = FlashResServer.start(PORT);

        press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(fragment.confirmDialog.isShowing());
        assertTrue(logged("facepage_get_flash_res_retry"));
        assertTrue(fragment.isRetry);
        assertEquals(VerifyStatus.GET_FLASH_RES, fragment.verifyStatus.getStatus());
        await(() -> fragment.verifyStatus.getStatus() == VerifyStatus.FLASH_RES_READY);
        // The body must be a comma-separated list of at least two six-digit hex colors; the
        // message shows the body if it is not.
        assertTrue(fragment.flashRes, fragment.flashRes.matches("#[0-9a-f]{6}(,#[0-9a-f]{6})+"));
    }

    @Test
    public void quitEndsTheCheckWithTheKeptFailure() {
        press(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(logged("facepage_get_flash_res_quit"));
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        // -1 is the code a refused connection leaves, since no status was ever read.
        assertEquals(-1, result.getIntExtra(FaceVerifyFragment.RESULT_CODE, 0));
        assertEquals(ConnectException.class.getName(), result.getStringExtra(FaceVerifyFragment.RESULT_REASON));
        // The description is the exception's message, which for a refused connection contains
        // "refused".
        assertTrue(result.getStringExtra(FaceVerifyFragment.RESULT_DESCRIPTION).contains("refused"));
        assertEquals(URL, result.getStringExtra(FaceVerifyFragment.RESULT_EXTRA));
    }
}
