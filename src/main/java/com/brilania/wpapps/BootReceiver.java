/*
 * On a boot-completed broadcast, schedules a single wake-up alarm Constants.TIME_OUT milliseconds
 * (20 seconds) later that starts IntervalService with its ACTION_REBOOT action. The intent is
 * limited to this app's package, and FLAG_CANCEL_CURRENT replaces any earlier pending intent with
 * request code -1 for it.
 */
package com.brilania.wpapps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && context != null) {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				Intent intervalServiceActionIntent = new Intent(IntervalService.ACTION_REBOOT);
				intervalServiceActionIntent.setPackage(context.getPackageName());
		        PendingIntent pendingIntervalServiceActionIntent = PendingIntent.getService(context, -1, intervalServiceActionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		        // Schedule the alarm.
		        long triggerTime = System.currentTimeMillis() + Constants.TIME_OUT;
		        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntervalServiceActionIntent);
			}
		}
	}

}
