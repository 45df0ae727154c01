/*
 * Keeps ad unit ids and interstitial counts in a private SharedPreferences file and refreshes them
 * from a remote JSON service. Static getters and setters each read or write one key, and the
 * getters fall back to the default ids or counts when nothing is stored. Creating an instance
 * registers a connectivity receiver and, when a network is up, starts FetchTask, which posts the
 * app's package name, parses the first admob_detail entry and saves each value through the
 * setters. The receiver holds the instance's context, so cleanUp should be called to unregister it
 * before that context goes away.
 */
package com.brilania.wpapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsProvider {
	/**
	 * The system connectivity-change action, used both to build the receiver's filter and to check
	 * each received intent.
	 */
	public static final String ACTION_CONNECTIVITY_UPDATE = ConnectivityManager.CONNECTIVITY_ACTION;
	
	// Key
	private static final String ADS_INTERSTITIAL1 = "interstitial1";
	private static final String ADS_INTERSTITIAL2 = "interstitial2";
	/**
	 * Preference keys for the two interstitial counts; the ids and counts share the single
	 * ADS_PREFS file.
	 */
	private static final String ADS_INTERSTITIAL1_COUNT = "interstitial1_count";
	private static final String ADS_INTERSTITIAL2_COUNT = "interstitial2_count";

	private static final String ADS_BANNER1 = "banner1";
	private static final String ADS_BANNER2 = "banner2";
	private static final String ADS_BANNER3 = "banner3";
	private static final String ADS_BANNER4 = "banner4";
	private static final String ADS_BANNER5 = "banner5";
	private static final String ADS_BANNER6 = "banner6";

	private static final String ADS_PREFS = "ads_prefs";
	public static final String ADS_URL = "http://ads.example/admob_apps_ids/get_admob_id.php";
	// Default IDs
	public static final String ADMOB_ADS_ID = "";
	public static final String INTERSTITIAL_ADS_ID = "";

	/**
	 * Mutable and static, so every instance shares them; parseSetId overwrites them with server
	 * values instead of saving those values to preferences, and the count getters return them only
	 * when no count has been stored.
	 */
	public static int DEFAULT_ADS_INTERSTITIAL1_COUNT = 3;
	public static int DEFAULT_ADS_INTERSTITIAL2_COUNT = 3;
	private static String id_tag = "package";
	/**
	 * Set by the constructor before it starts a fetch, so a second fetch from the constructor path
	 * is skipped; the receiver also checks it before starting one.
	 */
	private boolean isUpdated = false;
	private Context mContext;
	private ActionBrodcastListener actionBroadcastReceiver;

	/**
	 * Each setter opens the ADS_PREFS file and writes one key with commit, which writes to disk
	 * before returning, so a getter called afterwards sees the new value.
	 */
	public static void setInterstitial1Count(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(ADS_INTERSTITIAL1_COUNT, value);
		prefEditor.commit();

	}

	/**
	 * Returns the stored count, or the current static default if setInterstitial1Count has never
	 * run.
	 */
	public static int getInterstitial1Count(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getInt(ADS_INTERSTITIAL1_COUNT,
				DEFAULT_ADS_INTERSTITIAL1_COUNT);

	}

	public static void setInterstitial2Count(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(ADS_INTERSTITIAL2_COUNT, value);
		prefEditor.commit();

	}

	public static int getInterstitial2Count(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getInt(ADS_INTERSTITIAL2_COUNT,
				DEFAULT_ADS_INTERSTITIAL2_COUNT);

	}

	public static void setInterstitialId2(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_INTERSTITIAL2, value);
		prefEditor.commit();

	}

	/**
	 * Id getters return the stored string, or the matching default constant when the key is
	 * absent.
	 */
	public static String getInterstitialId2(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_INTERSTITIAL2, INTERSTITIAL_ADS_ID);

	}

	public static void setInterstitialId1(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_INTERSTITIAL1, value);
		prefEditor.commit();

	}

	public static String getInterstitialId1(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_INTERSTITIAL1, INTERSTITIAL_ADS_ID);

	}

	public static void setBannerId1(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER1, value);
		prefEditor.commit();

	}

	public static String getBannerId1(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER1, ADMOB_ADS_ID);

	}

	public static void setBannerId2(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER2, value);
		prefEditor.commit();

	}

	public static String getBannerId2(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER2, ADMOB_ADS_ID);

	}

	public static void setBannerId3(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER3, value);
		prefEditor.commit();

	}

	public static String getBannerId3(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER3, ADMOB_ADS_ID);

	}

	public static void setBannerId4(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER4, value);
		prefEditor.commit();

	}

	public static String getBannerId4(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER4, ADMOB_ADS_ID);

	}

	public static void setBannerId5(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER5, value);
		prefEditor.commit();

	}

	public static String getBannerId5(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER5, ADMOB_ADS_ID);

	}

	public static void setBannerId6(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(ADS_BANNER6, value);
		prefEditor.commit();

	}

	public static String getBannerId6(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ADS_PREFS,
				Context.MODE_PRIVATE);
		return prefs.getString(ADS_BANNER6, ADMOB_ADS_ID);

	}

	
	/**
	 * Registration must come before the fetch check so that a network coming up later can still
	 * trigger the receiver.
	 */
	public AdsProvider(Context context) {
		mContext = context;

		actionBroadcastReceiver = new ActionBrodcastListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CONNECTIVITY_UPDATE);
		mContext.registerReceiver(actionBroadcastReceiver, intentFilter);

		// A fetch starts only when a network is connected or connecting; otherwise the first
		// connectivity broadcast with a network up does it.
		if (isNetworkAvailable(mContext) && !isUpdated) {
			isUpdated = true;
			new FetchTask().execute();
		}
		
		
	}

	/**
	 * Runs the blocking HTTP request, so it must be called off the main thread, as FetchTask does.
	 */
	public void parseSetId(String package_name) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The form body carries two fields: the fixed tag value and the package name.
			params.add(new BasicNameValuePair("tag", id_tag));
			params.add(new BasicNameValuePair("package", package_name));

			JSONObject json = getJSONFromUrl(
					AdsProvider.ADS_URL, params);

			// A null result means the request or every parse attempt failed, and nothing is
			// written.
			if (json != null) {
				JSONArray admobDetails = json.getJSONArray("admob_detail");
				// Only the first array element is read; an empty array throws and is swallowed by
				// the catch below.
				JSONObject detail = admobDetails.getJSONObject(0);
				// The setters run in this order, so if a later key is missing the ids already
				// saved stay saved and the rest keep their old values.
				setBannerId1(mContext, detail.getString("banner_id1"));
				setBannerId2(mContext, detail.getString("banner_id2"));
				setBannerId3(mContext, detail.getString("banner_id3"));
				setBannerId4(mContext, detail.getString("banner_id4"));
				setBannerId5(mContext, detail.getString("banner_id5"));
				setBannerId6(mContext, detail.getString("banner_id6"));
				setInterstitialId1(mContext,
						detail.getString("interistitial1"));
				setInterstitialId2(mContext,
						detail.getString("interistitial2"));
				// Counts arrive as strings; a non-numeric value throws NumberFormatException,
				// caught by the generic handler, after all ids have been saved.
				DEFAULT_ADS_INTERSTITIAL1_COUNT = Integer.parseInt(detail
						.getString("interistitial1_count"));
				DEFAULT_ADS_INTERSTITIAL2_COUNT = Integer.parseInt(detail
						.getString("interistitial2_count"));

			}
		} catch (JSONException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * Posts the form-encoded parameters, reads the whole body as UTF-8 and returns it as a
	 * JSONObject, or null when no parse attempt succeeds.
	 */
	private JSONObject getJSONFromUrl(String url, List<NameValuePair> parm) {

		InputStream is = null;
		String json = "";
		JSONObject jObj = null;
		// Making HTTP request
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);

			httpPost.setEntity(new UrlEncodedFormEntity(parm));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the request failed, is is still null, the reader throws, json stays empty, and every
		// parse below fails, so null is returned.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			reader.close();
			json = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (is != null)
					is.close();
			} catch (IOException closing) {
			}
		}

		// try parse the string to a JSON object and remove junk

		try {
			// Parsing falls back step by step: first the text between the first opening brace and
			// the last closing brace, then the body with its first one, two or three characters
			// dropped.
			jObj = new JSONObject(json);
		} catch (Exception e) {

			try {
				jObj = new JSONObject(json.substring(json.indexOf("{"),
						json.lastIndexOf("}") + 1));
			} catch (Exception e1) {

				try {
					jObj = new JSONObject(json.substring(1));
				} catch (Exception e2) {
					try {
						jObj = new JSONObject(json.substring(2));
					} catch (Exception e3) {
						try {
							jObj = new JSONObject(json.substring(3));
						} catch (Exception e4) {

						}

					}
				}

			}
		}
		return jObj;
	}

	/**
	 * Moves parseSetId onto a background thread; any exception is swallowed so the task always
	 * finishes quietly.
	 */
	private class FetchTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				parseSetId(mContext.getPackageName());
			} catch (Exception e) {

			}

			return null;
		}

	}

	/**
	 * Reports true when the context is null, and otherwise true only if an active network is
	 * connected or connecting.
	 */
	private boolean isNetworkAvailable(Context context) {

		boolean isNetworkAvailable = true;

		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
				isNetworkAvailable = false;
			}
		}
		return isNetworkAvailable;

	}

	
	/**
	 * Clean up.
	 */
	public void cleanUp() {
		// Unregisters the receiver once and clears the context, so a second call does nothing.
		if (mContext != null) {
			if (actionBroadcastReceiver != null) {
				mContext.unregisterReceiver(actionBroadcastReceiver);
				actionBroadcastReceiver = null;
			}

			mContext = null;
		}

	}

	/**
	 * Restarts the fetch when a connectivity broadcast arrives, a network is available and
	 * isUpdated is still false.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (ACTION_CONNECTIVITY_UPDATE.equals(action)) {
				if (isNetworkAvailable(mContext) && !isUpdated) {
					new FetchTask().execute();
				}

			}
		}

	}
}
