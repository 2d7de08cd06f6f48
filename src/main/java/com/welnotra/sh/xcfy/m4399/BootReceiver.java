/*
 * Starts FyyqNoticeService for any broadcast delivered here, because onReceive never looks at the
 * intent's action and keeps no state.
 */
package com.welnotra.sh.xcfy.m4399;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	private PendingIntent mAlarmSender;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, FyyqNoticeService.class);
		context.startService(i);

	}
}
