/*
 * Runs FyyqNoticeService against a local HTTP server from NoticeServer that serves one
 * pipe-separated record from a temporary file, and checks the notifications its NoticerThread
 * posts. serve rewrites the file for each record and starts the server only on its first call;
 * tearDown stops the server and deletes the file. startService finds the thread a start command
 * began by comparing the live threads before and after, then waits until it sleeps. awaitPosted
 * interrupts that thread to end its sleeps early until the wanted number of notices has been
 * posted. A further test delivers the boot broadcast to the receiver the manifest declares.
 */
package com.welnotra.sh.xcfy.m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NoticeServer;

/** The notice service against the stand-in notice server on the port that notice_url names. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final int PORT = 18090;
    private Path records;
    private HttpServer server;
    /**
     * Set by startService to the newest NoticerThread; awaitSleeping and awaitPosted act on it.
     */
    private NoticerThread thread;

    @Before
    public void setUp() throws IOException {
        records = Files.createTempFile("notices", ".txt");
    }

    @After
    public void tearDown() throws IOException {
        if (server != null) {
            server.stop(0);
        }
        Files.delete(records);
    }

    private void serve(String record) throws IOException {
        // The server is started only on the first call; later calls only replace the file's
        // contents.
        Files.write(records, record.getBytes(StandardCharsets.UTF_8));
        if (server == null) {
            server = NoticeServer.start(PORT, records);
        }
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Starts the service as Android does and finds the notice thread its start command began. */
    private void startService(Intent start) throws InterruptedException {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Builds and creates the service, then calls onStartCommand directly with the given
        // intent, no flags and start id 1.
        Robolectric.buildService(FyyqNoticeService.class).create().get().onStartCommand(start, 0, 1);
        for (Thread started : Thread.getAllStackTraces().keySet()) {
            // Only a NoticerThread that did not exist before counts; when the service is started
            // several times, each call picks up the thread its own start began.
            if (started instanceof NoticerThread && !before.contains(started)) {
                thread = (NoticerThread) started;
            }
        }
        awaitSleeping();
    }

    /** Waits until the thread sleeps: after a fetch that posted nothing, that is its 30 minute wait. */
    private void awaitSleeping() throws InterruptedException {
        // Polls every 20 ms for up to 500 tries, about 10 seconds, and returns without failing if
        // the thread never sleeps.
        for (int i = 0; i < 500 && thread.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(20);
        }
    }

    /** Cuts the thread's waits short until it has posted the given number of notices. */
    private void awaitPosted(int count) throws InterruptedException {
        // Each interrupt ends the thread's current sleep so its next fetch runs at once; after 500
        // tries the assertEquals reports the count actually reached.
        for (int i = 0; i < 500 && posted().size() < count; i++) {
            thread.interrupt();
            Thread.sleep(20);
        }
        assertEquals(count, posted().size());
    }

    @Test
    public void theServicesThreadPostsEachNoticeUnderTheNextId() throws Exception {
        serve("1|https://game.example/news|标题|正文|hysh");

        // Started again by Android after its process was killed: a sticky service gets no intent.
        startService(null);
        Context context = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE returns null instead of making a PendingIntent, so a non-null result
        // shows the service had already created one for MainActivity.
        assertNotNull(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        awaitPosted(1);
        Notification first = posted().get(0);
        assertEquals("标题", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正文", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("HYSH_PUSH_NOTIFY_ID", first.getChannelId());
        Intent tapped = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tapped.getAction());
        assertEquals("https://game.example/news", tapped.getDataString());

        // The same record is fetched and posted again as a second notice, after which the thread's
        // id stands at 2.
        awaitPosted(2);
        assertEquals(2, thread.id);
    }

    @Test
    public void badRecordsAndNoServerPostNothingAndTheThreadCarriesOn() throws Exception {
        // A record with four fields, one whose last field is not hysh, and one with a blank title
        // are each posted as nothing.
        for (String bad : new String[] {"1|u|标题|正文", "1|u|标题|正文|other", "1|u| |正文|hysh"}) {
            serve(bad);
            startService(new Intent());
            assertTrue(bad, posted().isEmpty());
        }
        // With the server gone the fetch fails; serving a good record afterwards still gets a
        // notice, which shows the thread kept running.
        server.stop(0);
        server = null;
        startService(new Intent());
        assertTrue(posted().isEmpty());

        serve("1|u|标题|正文|hysh");
        awaitPosted(1);
        // None of the bad records or the failed fetch moved id, so the first posted notice gets 1.
        assertEquals(1, thread.id);
    }

    @Test
    public void bootCompletedStartsTheNoticeService() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        // Delivered as Android does: to the receiver that the manifest registers for the action.
        List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(boot, 0);
        // Exactly one receiver in the manifest must match the boot action; it is built from its
        // class name and called directly.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(application, boot);

        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(FyyqNoticeService.class.getName(), started.getComponent().getClassName());
    }
}
