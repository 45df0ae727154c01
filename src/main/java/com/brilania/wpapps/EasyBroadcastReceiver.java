package com.brilania.wpapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EasyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			if (intent != null) {
				String action = intent.getAction();
				Log.d("TEST", "action :" + action);
				if (action.equals("action.intent.MEMORY_FULL")) {
				} else if (action.equals("action.intent.SD_CARD_NOT_FOUND")) {
				} else if (action.equals("action.intent.SD_CARD_WRITE_ERROR")) {
				} else if (action.equals("action.intent.SD_CARD_MEMORY_FULL")) {
				} else if (action.equals("action.intent.NO_INTERNET_AVAILABLE")) {
				} else if (action.equals("action.intent.DQWNLOAD_QUEUE_FULL")) {
				} else if (action.equals("action.intent.FILE_ALREADY_EXIST")) {
				} else if (action.equals("action.intent.MALFORMED_UR")) {
				} else if (action.equals("action.intent.EXCEPTION_ERROR")) {
				} else if (action.equals("action.intent.LOW_MEMORY_THRESHOLD")) {
				} else if (action.equals("action.intent.ILLEGAL_ARGUMENT_EXCEPTION")) {
				}
			}
		}
	}
}
