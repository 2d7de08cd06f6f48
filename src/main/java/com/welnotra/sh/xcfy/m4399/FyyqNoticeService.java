/*
 * Starts a background notice thread on every start command. The thread is given the notification
 * manager, the device's ANDROID_ID, the application context, and an intent plus pending intent
 * that open MainActivity. Binding is not supported.
 */
package com.welnotra.sh.xcfy.m4399;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

/**
 * 软件后台通知服务
 * 负责开启后台通知线程NoticerThread
 */
public class FyyqNoticeService extends Service {

	/**
	 * 后台通知服务启动
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent;
		// Android 12 (S) and later require a mutability flag on each PendingIntent, so that branch
		// adds FLAG_IMMUTABLE, while older versions use FLAG_ONE_SHOT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		}
		// A new thread starts for every start command, so loginGame in MainActivity checks that
		// this service is not running before it starts it.
		Thread fyyqNoticerThread = new NoticerThread(deviceId, notificationManager, context, notificationIntent, contentIntent);
		fyyqNoticerThread.start();
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// method again.
		return START_STICKY;
	}

	/**
	 * 后台通知服务关闭
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 服务绑定
	 * 无绑定需求，直接返回null
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
