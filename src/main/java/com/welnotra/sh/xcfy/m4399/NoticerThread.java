/*
 * Runs forever as a background thread. Every 30 minutes, if any network reports connected, it
 * fetches a notice string by HTTP GET from a URL in the string resources, with the device ID
 * appended, and turns it into a system notification. The notice is a pipe-separated record, and a
 * notification is posted only when the record has at least five fields: a non-empty URI, title and
 * text, and a fifth field equal to "hysh". Tapping the notification opens the URI with
 * ACTION_VIEW. The counter id gives each notification and its PendingIntent a new number, so a
 * later notice does not replace an earlier one.
 */
package com.welnotra.sh.xcfy.m4399;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NoticerThread extends Thread {

    /**
     * Channel ID and user-visible channel name used on Android 8.0 and later.
     */
    private static final String ID = "HYSH_PUSH_NOTIFY_ID" ;
    private static final String NAME = "HYSH_PUSH_NOTIFY_NAME" ;

    private String mDeviceID;
    private NotificationManager mNotificationManager;
    private Context context;
    /**
     * Serves as both the notification ID and the PendingIntent request code, and is incremented
     * after each post.
     */
    public int id = 0;
    private Intent notificationIntent;
    private PendingIntent contentIntent;

    public NoticerThread(String deviceID, NotificationManager notificationManager,Context context, Intent notificationIntent, PendingIntent contentIntent){
        super();
        this.mDeviceID = deviceID;
        this.mNotificationManager = notificationManager;
        this.context = context;
        this.notificationIntent = notificationIntent;
        this.contentIntent = contentIntent;
    }

    private void showNotice(String value){
        String title = "";
        String contentText = "";
        String uriString = "";
        String flag = "";

        if (value != null && !value.equals("")){
            // The character class matches a literal pipe; a plain "|" would be an empty regex
            // alternation and split between every character. Example: "1|U|T|C|hysh" gives
            // uriString "U", title "T", contentText "C" and flag "hysh".
            String[] segments = value.split("[|]");
            if ( segments != null && segments.length >= 5 ) {
                segments[0].equals("1");
                uriString = segments[1].trim();
                title = segments[2].trim();
                contentText = segments[3].trim();
                flag = segments[4].trim();   //flag should be "hysh".
                if(segments.length > 5) Integer.parseInt(segments[5].trim());
            }
        }

        // Any empty field, or a flag other than "hysh", posts nothing. Fields were trimmed above,
        // so " hysh\n" still passes.
        if (title.equals("") || contentText.equals("") || uriString.equals("") || !flag.equals("hysh") ){
        }else {

            long now = System.currentTimeMillis();    //timestamp, not local time.

            Notification.Builder builder = new Notification.Builder(context);
            // Notification channels exist only from API 26, and on those versions a notification
            // must name a channel to be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId(ID) ;
            }


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
            // so the new URI is the one used. FLAG_IMMUTABLE is required when targeting Android 12
            // and later.
            PendingIntent hysh_intent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle(title) ;
            builder.setContentText(contentText) ;
            builder.setDefaults(Notification.DEFAULT_ALL) ;
            builder.setSmallIcon(R.drawable.ic_launcher) ;
            builder.setLargeIcon(BitmapFactory. decodeResource(context.getResources() , R.drawable.ic_launcher)) ;
            builder.setContentIntent(hysh_intent);
            // The same view intent also serves as the full-screen intent, with high priority
            // requested.
            builder.setFullScreenIntent(hysh_intent,true);
            builder.setAutoCancel(true) ;             // 设置用户点击后，自动取消通知
            Notification notification = builder.build();

            // Post-increment: the first notice gets ID 0, the next gets 1, and so on.
            mNotificationManager.notify(id++, notification);

            try {
                // After a notice is posted, this thread blocks a further 5 seconds on top of the
                // 30-minute wait in run.
                sleep(5000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as any network's state is CONNECTED. A null service or a null array
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the whole response body with "\n" after each line, or "" when the URL is malformed
     * or any request step throws. The trailing newline ends up in the last field, where trim in
     * showNotice removes it.
     */
    private String getNoticeFromServer(){
        String nurl = context.getString(R.string.notice_url);   //notice url
        // The device ID is sent as the deviceid query parameter.
        nurl += "?deviceid=" + mDeviceID;

        URL url = null;
        try {
            url = new URL(nurl);
        } catch (MalformedURLException e) {
            // invalid URL: nothing is fetched
        }
        String result = "";
        if (url != null) {
            HttpURLConnection conn = null;
            InputStreamReader in = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");

                conn.connect();
                in = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                String line = null;
                while ((line = bufferedReader.readLine()) != null)
                    result += line + "\n";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so that the reader is closed and the connection dropped after
                // both success and failure.
                try {
                    if (in != null)
                        in.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The loop has no exit. InterruptedException is caught and printed, so an interrupt only cuts
     * one sleep short and does not stop the thread.
     */
    public void run() {
        while (true) {
            if (isNetworkAvailable() ) {
                showNotice(getNoticeFromServer());
            }

            try {
                // 1,800,000 ms is 30 minutes between polls.
                sleep(1800000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
