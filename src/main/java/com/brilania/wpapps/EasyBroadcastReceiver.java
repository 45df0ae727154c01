/*
 * Logs the action of each broadcast it receives under the tag "TEST" and compares it with the
 * error actions of the easydownloader EasyConstants. Every branch is empty, so the log line is the
 * only effect. Null context or intent is skipped.
 */
package com.brilania.wpapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.lorreto.easydownloader.EasyConstants;

public class EasyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			if (intent != null) {
				String action = intent.getAction();
				Log.d("TEST", "action :" + action);
				// Code placed in one branch runs only for that action, and the checks stop at the
				// first action that matches.
				if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_MEMORY_FULL)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_SD_CARD_NOT_FOUND)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_SD_CARD_WRITE_ERROR)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_SD_CARD_MEMORY_FULL)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_NO_INTERNET_AVAILABLE)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_DQWNLOAD_QUEUE_FULL)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_FILE_ALREADY_EXIST)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_MALFORMED_URL)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_EXCEPTION_ERROR)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_LOW_MEMORY_THRESHOLD)) {
				} else if (action.equals(EasyConstants.EasyBroadcastListenerAction.ACTION_ILLEGAL_ARGUMENT_EXCEPTION)) {
				}
			}
		}
	}
}
