/*
 * Fetches per-app ad identifiers and two flags from a remote endpoint and keeps them in the
 * "app_prefs" SharedPreferences file, where the static getters read them back with built-in
 * defaults. The constructor registers a connectivity receiver and, if a network is available, runs
 * FetchTask. FetchTask calls parseContent on a background thread, which posts the package name
 * through getJSONFromUrl and stores the banner id, interstitial id, status and promotion strings
 * from the reply. Request and JSON errors write "true" as status and "false" as promotion instead,
 * while a body that no parse attempt accepts leaves stored values as they were. Callers call
 * cleanUp to unregister the receiver the constructor registered.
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

public class AppStatusChecker {
	
	/**
	 * Same string as the platform's connectivity-change broadcast action; it is the only action
	 * the receiver is registered for.
	 */
	public static final String ACTION_CONNECTIVITY_UPDATE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Name of the preferences file, followed by the keys each setter and getter pair shares.
     */
    private static final String APP_PREFS = "app_prefs";
    private static final String APP_STATUS = "app_status";
    private static final String ADS_INTERSTITIAL = "app_interstitial";
    private static final String ADS_BANNER = "app_banner";
    private static final String APP_STATUS_PROMO = "app_status_pro";
    
    /**
     * Status written on every request or JSON error, and returned by getAppStatus when no status
     * has been stored yet.
     */
    public static final String APP_STATUS_VALUE = "true";
    /**
     * Promotion value written on every request or JSON error, and the default of
     * getAppStatusPromotion.
     */
    public static final String APP_STATUS_DO_PROMOTION = "false";
    
    /**
     * Returned by getInterstitialId and getBannerId only while no id from the server has been
     * stored.
     */
    public static final String INTERSTITIAL_ADS_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_ADS_ID = "ca-app-pub-0000000000000000/1111111111";
	
    public static final String APP_CHECKER_URL = "http://app-status.example/AppStatus/get_app_status.php";
    /**
     * Sent as the "tag" form field next to the package name.
     */
    private static String TAG = "package";
    
	/**
	 * Set to true only by the constructor when it starts a fetch; the receiver reads it but never
	 * sets it, so it fetches on each connectivity broadcast only when the constructor found no
	 * network.
	 */
	private boolean isUpdated;
	
	private Context mContext;

	/**
	 * Runs the network request and parsing off the main thread; anything that still escapes
	 * parseContent falls back to the default status and promotion.
	 */
	private class FetchTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				parseContent(mContext.getPackageName());
			}
			catch(Exception e) {
				setAppStatus(mContext, APP_STATUS_VALUE);
				setAppStatusPromotion(mContext, APP_STATUS_DO_PROMOTION);
			}
			return null;
		}
	}
	
	/**
	 * The context is held until cleanUp, and the receiver is registered before the first fetch so
	 * a later connectivity change can still trigger one.
	 */
	public AppStatusChecker(Context context) {
		mContext = context;
		
		actionBroadcastReceiver = new ActionBrodcastListener();
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONNECTIVITY_UPDATE);
        mContext.registerReceiver(actionBroadcastReceiver, intentFilter);
        
        // Without a network no fetch starts here; the receiver starts it once connectivity
        // returns.
        if (isNetworkAvailable(mContext)) {
        	if (!isUpdated) {
				isUpdated = true;
				FetchTask mTask = new FetchTask();
				mTask.execute();
			}
        }
	}
	
	/**
	 * Posts "tag" and "package" form fields and reads only the first entry of the "app_detail"
	 * array. Its four values are stored one by one, so a missing key keeps the earlier writes: if
	 * "status" is absent, the new banner and interstitial ids stay stored, and the JSONException
	 * then sets status to "true" and promotion to "false".
	 */
	public void parseContent(String package_name) {
		JSONObject jObj = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tag", TAG));
			params.add(new BasicNameValuePair("package", package_name));
			jObj = getJSONFromUrl(APP_CHECKER_URL, params);
			
			// Null when every parse attempt failed; nothing is stored here then, though
			// getJSONFromUrl may already have written defaults after a request error.
			if (jObj != null) {
				JSONArray jArray = jObj.getJSONArray("app_detail");
					
					// An empty array makes this throw JSONException, which leads to the default
					// status and promotion.
					JSONObject jObjData = jArray.getJSONObject(0);
					setBannerId(mContext, jObjData.getString("banner_id"));
					setInterstitialId(mContext, jObjData.getString("interistitial"));
					setAppStatus(mContext, jObjData.getString("status"));
					setAppStatusPromotion(mContext, jObjData.getString("promotion"));
			}
		}
		catch (JSONException e) {
			setAppStatus(mContext, APP_STATUS_VALUE);
			setAppStatusPromotion(mContext, APP_STATUS_DO_PROMOTION);
		}
		catch (Exception e) {
			setAppStatus(mContext, APP_STATUS_VALUE);
			setAppStatusPromotion(mContext, APP_STATUS_DO_PROMOTION);
		}
	}
	
	/**
	 * Works in three steps: POST the form, read the whole body into a string, then try several
	 * ways of parsing it. After a request error the stream stays null, so reading throws, the
	 * empty catch keeps json empty, every parse attempt fails and null is returned.
	 */
	private JSONObject getJSONFromUrl(String url, List<NameValuePair> parm) {
	
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
	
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
			setAppStatus(mContext, APP_STATUS_VALUE);
			setAppStatusPromotion(mContext, APP_STATUS_DO_PROMOTION);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			setAppStatus(mContext, APP_STATUS_VALUE);
			setAppStatusPromotion(mContext, APP_STATUS_DO_PROMOTION);
		} catch (IOException e) {
			e.printStackTrace();
			setAppStatus(mContext, APP_STATUS_VALUE);
			setAppStatusPromotion(mContext, APP_STATUS_DO_PROMOTION);
		}
		
		// Rebuilds the body line by line, appending a newline after each line, with a buffer of
		// only 8 characters.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			reader.close();
			json = sb.toString();
		} catch (Exception e) {
			
		}
		 
		// try parse the string to a JSON object
		try {
			// Fallbacks for a reply with extra text around the object: first the text between the
			// first "{" and last "}" (so "ab{"k":1}cd" becomes "{"k":1}"), then the body with its
			// first one, two or three characters dropped.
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
		 
		// Null when the whole body and every fallback failed to parse.
		return jObj;
	}
	
	/**
	 * Reports true when the context is null; otherwise false when there is no active network or it
	 * is neither connected nor connecting.
	 */
	private boolean isNetworkAvailable(Context mContext) {
        boolean isNetworkAvailable = true;
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                isNetworkAvailable = false;
            }
        }
        return isNetworkAvailable;
    }
	
	/**
	 * Registered by the constructor for connectivity changes; each broadcast that finds a network
	 * while isUpdated is false starts a new FetchTask.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == ACTION_CONNECTIVITY_UPDATE) {
                if (isNetworkAvailable(mContext)) {
                	if (!isUpdated) {
						FetchTask mTask = new FetchTask();
						mTask.execute();
					}
                }
            }

        }

    }
	
	/**
	 * Created in the constructor and set to null by cleanUp, so a second cleanUp does not
	 * unregister it again.
	 */
	private ActionBrodcastListener actionBroadcastReceiver;
	
	/**
	 * Unregisters the receiver and drops the context; once mContext is null, later calls do
	 * nothing.
	 */
	public void cleanUp() {
		if (mContext != null) {
			if (actionBroadcastReceiver != null) {
				mContext.unregisterReceiver(actionBroadcastReceiver);
				actionBroadcastReceiver = null;
			}
			mContext = null;
		}
	}
	
	/**
	 * Each getter opens the same preferences file and returns the stored string or the matching
	 * public default; each setter stores one string and commits it synchronously.
	 */
	public static String getAppStatusPromotion(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		return preferences.getString(APP_STATUS_PROMO, APP_STATUS_DO_PROMOTION);
	}
	
	public static void setAppStatusPromotion(Context context, String string) {
		SharedPreferences preferencesa = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor prefEditor = preferencesa.edit();
		prefEditor.putString(APP_STATUS_PROMO, string);
		prefEditor.commit();
	}
	
	public static String getAppStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		return preferences.getString(APP_STATUS, APP_STATUS_VALUE);
	}
	
	public static void setAppStatus(Context context, String string) {
		SharedPreferences preferencesa = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor prefEditor = preferencesa.edit();
		prefEditor.putString(APP_STATUS, string);
		prefEditor.commit();
	}
	
	public static void setInterstitialId(Context context, String id) {
		SharedPreferences preferencesa = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor prefEditor = preferencesa.edit();
		prefEditor.putString(ADS_INTERSTITIAL, id);
		prefEditor.commit();
	}
	
	public static String getInterstitialId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		return preferences.getString(ADS_INTERSTITIAL, INTERSTITIAL_ADS_ID);
	}
	
	public static void setBannerId(Context context, String id) {
		SharedPreferences preferencesa = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		SharedPreferences.Editor prefEditor = preferencesa.edit();
		prefEditor.putString(ADS_BANNER, id);
		prefEditor.commit();
	}
	
	public static String getBannerId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(APP_PREFS, Context.MODE_WORLD_WRITEABLE);
		return preferences.getString(ADS_BANNER, ADMOB_ADS_ID);
	}
}
