/*
 * Handles Parse push broadcasts by reading the JSON in the "com.parse.Data" extra and turning it
 * into a notification or a scheduled download. showNotification takes message, title, type and url
 * from the payload. Type "2" with a url schedules a download at the next activation alarm time and
 * shows nothing, type "3" with a url passes the url to HomeActivity as an extra, and every other
 * case opens HomeActivity plainly. onReceive overrides the base receiver without calling super, so
 * the base class's own handling of the push does not run.
 */
package com.brilania.wpapps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParsePushBroadcastReceiver;
import com.brilania.wpapps.activity.fragment.DownloadActivity;
import com.brilania.wpapps.activity.fragment.HomeActivity;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends ParsePushBroadcastReceiver {

	private static final String TAG = "TEST";

	// Notification related information
	private Context mContext;
	private NotificationManager mNotificationManager;

	private static final String TITLE = "title";
	private static final String MESSAGE = "alert";
	public static final String URL = "url";
	private static final String PUSH_TYPE = "type";

	public static final String TYPE_1 = "1";
	public static final String TYPE_2 = "2";
	public static final String TYPE_3 = "3";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TEST","action:" + intent.getAction());
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Parse.setLogLevel(Parse.LOG_LEVEL_VERBOSE);
		Bundle extras = intent.getExtras();
		// Without extras the data stays an empty string, which the JSONObject constructor rejects,
		// so no notification appears.
		String data = "";
		if (extras != null) {
			data = extras.getString("com.parse.Data");
		}
		// Catch-all, so a bad payload never escapes the broadcast callback.
		try {
			showNotification(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to display Notifications
	 */
	private void showNotification(String data) {

		try {
			// Without an "alert" field the raw push data is shown
			String msg = data;
			String title = "";
			String type = "";
			String url = "";
			JSONObject jObject = new JSONObject(data);

			if (jObject != null) {
				// isNull is true both for a missing key and for a JSON null, so such fields keep
				// their defaults.
				if (!jObject.isNull(MESSAGE)) {
					msg = jObject.getString(MESSAGE);
				}
				if (!jObject.isNull(TITLE)) {
					title = jObject.getString(TITLE);
				} else {
					title = mContext.getResources().getString(R.string.app_name);
				}
				if (!jObject.isNull(PUSH_TYPE)) {
					type = jObject.getString(PUSH_TYPE);
				}
				if (!jObject.isNull(URL)) {
					url = jObject.getString(URL);
				}
			}
			Intent notifyIntent = null;
			if (!TextUtils.isEmpty(type)) {
				if (type.equalsIgnoreCase(TYPE_1)) {
					notifyIntent = new Intent(mContext, HomeActivity.class);
				} else if (type.equalsIgnoreCase(TYPE_2)) {
					if (!TextUtils.isEmpty(url)) {
						// The url is trimmed and handed to the scheduler together with the title;
						// the return skips the notification for this push.
						long nextScheduledTime = AppUtils.getNextActivationAlarmTime();
						AppUtils.scheduleDownload(mContext, nextScheduledTime, url.trim(), title);
						return;
					} else {
						notifyIntent = new Intent(mContext, HomeActivity.class);
					}
				} else if (type.equalsIgnoreCase(TYPE_3)) {
					if (!TextUtils.isEmpty(url)) {
						notifyIntent = new Intent(mContext, HomeActivity.class);
						// Stored under the same "url" key that is read from the payload.
						notifyIntent.putExtra(URL,url.trim());
					} else {
						notifyIntent = new Intent(mContext, HomeActivity.class);
					}
				} else {
					notifyIntent = new Intent(mContext, HomeActivity.class);
				}
			} else {
				notifyIntent = new Intent(mContext, HomeActivity.class);
			}

			// An empty alert string suppresses the notification entirely.
			if (!TextUtils.isEmpty(msg)) {
				// The time in milliseconds, cut to int, is used both as the notification id and as
				// the PendingIntent request code, so pushes posted in different milliseconds get
				// separate entries and separate intents instead of replacing each other.
				long notificationId = Math.abs(System.currentTimeMillis());
				Notification notification = new Notification(R.drawable.push_icon, msg,
						System.currentTimeMillis());
				// NEW_TASK is needed to start an activity from a receiver context, and SINGLE_TOP
				// with CLEAR_TOP reuses an existing HomeActivity instead of stacking a new one.
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pending = PendingIntent.getActivity(mContext, (int) notificationId,
						notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(mContext, title, msg, pending);
				// The notification is removed when tapped, and its sound plays only the first time
				// it is posted.
				notification.flags |= Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_ONLY_ALERT_ONCE;
				Uri alarmSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				notification.sound = alarmSound;
				mNotificationManager.notify((int) notificationId, notification);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void generate_notification(Context context, JSONObject pushData) {
		// Uses the app name as the title and sends a tap to DownloadActivity. Fixed id 0 means
		// each notification it posts replaces the previous one.
		String message = null;
		String title = context.getResources().getString(R.string.app_name);
		try {
			message = pushData.getString(MESSAGE);
			// The url is read only so that a missing key throws. Either failure is just logged and
			// the notification is still posted, with null text if "alert" was missing.
			pushData.getString(URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(context, DownloadActivity.class);
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						context,
						0,
						intent,
						0
				);

		Notification n  = new NotificationCompat.Builder(context)
				.setContentTitle(title)
				.setContentText(message)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(resultPendingIntent)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.build();


		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, n);
	}


}
