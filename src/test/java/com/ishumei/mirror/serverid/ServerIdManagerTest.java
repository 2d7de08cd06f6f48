/*
 * Drives ServerIdManager.requestServerId against an HTTP server on local port 18091 under
 * Robolectric, checking what reaches the registered SmAntiFraud callback, IdStore, LocalCache and
 * the Smlog warnings. Each test starts with a fresh option, no IdState and no RequestDispatcher
 * singleton. Some tests put in a dispatcher that keeps the request unsent, so its body and flags
 * can be read directly.
 */
package com.ishumei.mirror.serverid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.ishumei.mirror.net.http.NetRequest;
import com.ishumei.mirror.request.RequestDispatcher;
import com.ishumei.mirror.smantifraud.SmAntiFraud;
import com.ishumei.mirror.storage.IdStore;
import com.ishumei.mirror.storage.cache.LocalCache;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.DeviceIdServer;

/** ServerIdManager.requestServerId against the stand-in device-id server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerIdManagerTest {
    /**
     * Must match both the server's port and the URL set below.
     */
    private static final int PORT = 18091;
    private final ServerIdManager manager = ServerIdManager.getInstance();
    private HttpServer server;
    private String deviceId;
    /**
     * Boxed, so null means no error callback has arrived yet.
     */
    private Integer errorCode;

    @Before
    public void setUp() throws Exception {
        server = DeviceIdServer.start(PORT);
        // A fresh option per test, so the URL and batch settings of one test don't reach the next.
        SmAntiFraud.option = new SmAntiFraud.SmOption();
        SmAntiFraud.option.setServerIdUrl("http://127.0.0.1:" + PORT + "/deviceprofile");
        SmAntiFraud.registerServerIdCallback(new SmAntiFraud.ServerIdCallback() {
            @Override
            public void onSuccess(String id) {
                deviceId = id;
            }

            @Override
            public void onError(int code) {
                errorCode = code;
            }
        });
        // Clears any state an earlier test left in the singleton.
        IdStateManager.getInstance().setState(null);
        // Drops any dispatcher an earlier test kept, so getInstance builds a real one.
        setDispatcher(null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        setDispatcher(null);
    }

    /**
     * Writes the private static field by reflection; null makes the next getInstance create a new
     * dispatcher.
     */
    private static void setDispatcher(RequestDispatcher dispatcher) throws Exception {
        Field instance = RequestDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, dispatcher);
    }

    private void request() throws InterruptedException {
        manager.requestServerId("vc-key", "app-key");
        // Up to 500 rounds of 10 ms, about 5 s; each round runs what the dispatcher posted to the
        // main looper, where the callbacks fire.
        for (int i = 0; i < 500 && deviceId == null && errorCode == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean reported() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Smlog");
        for (ShadowLog.LogItem item : logs) {
            // Only warnings that name this request's appKey count, matching ErrorReporter's
            // message format.
            if (item.type == Log.WARN && item.msg.contains("appKey=app-key")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void successStoresTheDeviceIdAndCacheAndCallsBack() throws Exception {
        request();

        // The expected id is derived by the server's helper from the app key and serverId, which
        // holds the body the manager sent.
        String expected = DeviceIdServer.deviceId("app-key", manager.serverId);
        assertEquals(expected, deviceId);
        assertEquals(expected, IdStore.getInstance().getDeviceId());
        assertEquals("stand-in", IdStore.getInstance().getExtraInfo());
        assertEquals("profile:" + expected, LocalCache.getInstance().get());
    }

    @Test
    public void anHttpErrorIsReportedAndCalledBackAsMinus3() throws Exception {
        // A path the server does not serve; the test expects -3 at the callback, not the HTTP
        // status.
        SmAntiFraud.option.setServerIdUrl("http://127.0.0.1:" + PORT + "/missing");

        request();

        assertEquals(Integer.valueOf(-3), errorCode);
        assertTrue(reported());
        assertNull(manager.serverId);
    }

    @Test
    public void noAnswerIsCalledBackWithItsNegativeCode() throws Exception {
        // With nothing listening the connection fails, so NetRequest ends with NO_ANSWER, -1,
        // after its retry.
        server.stop(0);

        request();

        assertEquals(Integer.valueOf(-1), errorCode);
        assertTrue(reported());
    }

    @Test
    public void code1902IsCalledBackWithoutAReport() throws Exception {
        // A state that can't be read leaves the payload out, and the server answers 1902.
        IdStateManager.getInstance().setState(new IdState(true) {
            @Override
            public boolean hasSubsequent() {
                throw new IllegalStateException("unreadable state");
            }
        });

        request();

        // The server's 1902 also arrives as -3; only the absence of a warning tells this case
        // apart.
        assertEquals(Integer.valueOf(-3), errorCode);
        assertFalse(reported());
    }

    /** A dispatcher that keeps the request instead of sending it. */
    private static class Keeping extends RequestDispatcher {
        NetRequest<?> request;

        @Override
        public void enqueue(NetRequest<?> request) {
            // Keeping it lets a test read the body with no network call.
            this.request = request;
        }
    }

    /**
     * Returns the flags field of the body the manager built for the given state and batch option.
     */
    private static int flags(IdState state, boolean needBatch) throws Exception {
        Keeping dispatcher = new Keeping();
        setDispatcher(dispatcher);
        IdStateManager.getInstance().setState(state);
        SmAntiFraud.option.setNeedBatch(needBatch);
        ServerIdManager.getInstance().requestServerId("vc-key", "app-key");
        return new JSONObject(new String(dispatcher.request.getBody(), "UTF-8")).getInt("flags");
    }

    @Test
    public void payloadFlagsComeFromTheStateAndTheBatchOption() throws Exception {
        // Value 2 is set when the state is null or has subsequent data, value 1 when needBatch is
        // on; for example IdState(false) with batch gives 0 + 1 = 1.
        assertEquals(2, flags(null, false));
        assertEquals(3, flags(null, true));
        assertEquals(0, flags(new IdState(false), false));
        assertEquals(1, flags(new IdState(false), true));
        assertEquals(2, flags(new IdState(true), false));
        assertEquals(3, flags(new IdState(true), true));
    }

    @Test
    public void theBodyIsBuiltOnceHoweverOftenItIsAsked() throws Exception {
        Keeping dispatcher = new Keeping();
        setDispatcher(dispatcher);
        manager.requestServerId("vc-key", "app-key");
        byte[] first = dispatcher.request.getBody();

        // Changing the state after the request is built must leave its body as it was.
        IdStateManager.getInstance().setState(new IdState(false));

        assertArrayEquals(first, dispatcher.request.getBody());
        // serverId holds the very text posted as the body.
        assertEquals(manager.serverId, new String(first, "UTF-8"));
    }
}
