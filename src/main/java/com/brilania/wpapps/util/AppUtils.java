/*
 * Static helpers that schedule a download through an alarm that starts the download service, pick
 * storage paths and file names for downloads, wrap post HTML in a page for a WebView, check
 * connectivity, open and share files or text through intents, format sizes, dates and text, and
 * load banner and interstitial ads. Most methods stand alone and work only on the Context and
 * values the caller passes. The only shared state is the alarm manager and pending intent kept by
 * scheduleDownload, so each new schedule replaces the one before it. Both ad helpers call
 * isInternetConnected first and show nothing when offline.
 */
package com.brilania.wpapps.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brilania.wpapps.DownloadService;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.trickstoweightloss.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AppUtils {
    /**
     * Fetched lazily on the first scheduleDownload call and reused after that; it is held in a
     * static field, so it lasts as long as the process.
     */
    private static AlarmManager mAlarmManager = null;
    /**
     * The last alarm operation scheduled by this class, kept so the next scheduleDownload can
     * cancel it and only one pending download alarm remains.
     */
    private static PendingIntent operation;
    
    /**
     * Returns an absolute wall-clock time two seconds from now (now + 2000 ms), in the form
     * scheduleDownload expects for its time argument.
     */
    public static long getNextActivationAlarmTime() {
		return System.currentTimeMillis() + 2*1000L;
	}
    
    /**
     * timeIntervals is an absolute wall-clock time in milliseconds, not a delay, because the alarm
     * uses RTC_WAKEUP; getNextActivationAlarmTime produces such a value.
     */
    public static void scheduleDownload(Context context, long timeIntervals, String url, String filename) {
		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		// A null operation only means nothing was scheduled in this process; an alarm left over
		// from earlier is still replaced below by FLAG_CANCEL_CURRENT, because the intent and
		// request code 0 match.
		if (operation != null) {
			mAlarmManager.cancel(operation);
		}
		Intent intent = new Intent(DownloadService.ACTION_DOWNLOAD);
		// Limiting the intent to this app's package makes the service action resolve only within
		// this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("url", url);
		intent.putExtra("filename", filename);
		// FLAG_CANCEL_CURRENT discards any matching earlier PendingIntent, so the new url and
		// filename extras reach the service and are not ignored in favour of the old ones.
		operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeIntervals, operation);
	}

    public static long getAvailableStorage() {
		long space = 0;
		String extStorageDir = Environment.getExternalStorageDirectory().toString();
		try {
			StatFs stat = new StatFs(extStorageDir);
			// The block count is cast to long before the multiply so the product cannot overflow
			// int; for example 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is more than
			// an int holds.
			space = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (RuntimeException ex) {
		}
		return space;
	}
    
	/**
	 * Only the downloads directory is created; the returned File names a file that is not created
	 * here, and null is returned when building the path throws.
	 */
	public static File createDownloadDirectoryAndFile(String url, String lastSegment) {
		File directory = null;
		try {
			directory = new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.DOWNLOADS_DIR_NAME);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// The extension is copied from the url, starting at its last dot; for example url
			// ending "/clip.mp3" with lastSegment "intro" gives "intro.mp3". A url with no dot
			// makes substring throw, and the catch returns null.
			directory = new File(directory.getPath(), lastSegment + url.substring(url.lastIndexOf("."), url.length()));
		} catch (Exception e) {
			e.printStackTrace();
			directory = null;
		}
		return directory;
	}
    
    /**
     * An empty or null page gives an empty string. Otherwise the title is inserted as a heading
     * and the body is inserted as raw HTML, with CSS that scales images, iframes and embeds to the
     * screen width and applies a font from the app assets.
     */
    public static String getResponsivePage(Context context, String title, String page) {
		String create_page = "";
		if (!TextUtils.isEmpty(page)) {
			String page_start = "<!doctype html> <html><head><meta name='viewport' content='user-scalable=yes'/>"
					+ "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>"
					+ "<style>"
					+ "@font-face {"
					+ "font-family: 'myface';"
					+ " src: url('file:///android_asset/fonts/description.ttf');"
					+ "}"
					+ "img{max-width:100%;margin:0auto;display:block;height:auto;}"
					+ "iframe{max-width:100%;height:auto;}"
					+ "embed{max-width:100%;height:auto;}"
					+ "a{color:#2776c6;}"
					+ "body{font-family:'myface'}"
					+ "</style>"
					+ "</head><body>";
			String page_end = "</body></html>";
			
			String title_content = "<h2 style='font-family:arial,sans-serif;font-size:1.2em;font-weight:bold;'>"+title+"</h2>";
			page = page_start + title_content + page + page_end;
			create_page = page;
		}
		return create_page;
	}
    
    /**
     * Returns true only when an active network exists and its state is CONNECTED; a network that
     * is still connecting counts as offline.
     */
    public static boolean isInternetConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The Content-Type of the first header is read before the finally block shuts down the
	 * connection manager; after shutdown the response can no longer be used.
	 */
	public static String getMimeTypeFromHttpost(String strUrl) throws IOException, Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(strUrl);
        try {
            HttpResponse response = httpclient.execute(httppost);
            Header header= response.getHeaders("Content-Type")[0];
            return header.getValue();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
	
	/**
	 * Returns the first path segment after the known download prefix, or else after the site root;
	 * for example prefix + "guide/2" gives "guide". A url matching neither is returned whole, and
	 * an empty url gives "".
	 */
	public static String getWebviewDownloadFileName(String url) {
		String title = "";
		if (!TextUtils.isEmpty(url)) {
			

			if (url.contains("http://blog.example/download/")) {
				String array[] = url.split("http://blog.example/download/");
				if (array.length > 1) {
					String arr[] = array[1].split("/");
					title = arr[0];
				}
			} else if (url.contains("http://blog.example/")) {
				String array[] = url.split("http://blog.example/");
				if (array.length > 1) {
					String arr[] = array[1].split("/");
					title = arr[0];
				}
			} else {
				title = url;
			}
		}
		Log.d("TEST", "title :"+title);
		return title;
	}
	
	public static String getFileNameFromUrl(String url) {
		String fileName = "";
		int index = url.lastIndexOf('?');
		// Only a '?' after position 1 marks a query string. The name is then the text between the
		// last '/' before it and the '?'; for example ".../files/My%20App.apk?v=2" gives
		// "My%20App.apk".
		if(index > 1){
			fileName = url.substring(url.lastIndexOf('/', index) + 1, index);
		}else{
			fileName = url.substring(url.lastIndexOf('/') + 1);
		}

		// A url ending in '/' gives an empty name, so a random UUID with an .apk extension is used
		// in its place.
		if (fileName == null || "".equals(fileName.trim())) {
			fileName = UUID.randomUUID() + ".apk";
		}
		// Percent escapes are decoded and '+' becomes a space, so "My%20App.apk" is returned as
		// "My App.apk".
		return URLDecoder.decode(fileName);
	}

    public static void openFile(Context context, String url) {
		File openfile = new File(url);
		try {
				Uri selectedUri = Uri.fromFile(openfile);
				// The MIME type comes from the file extension alone; an unknown extension gives a
				// null type, and the intent is then sent with no type.
				String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
				String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				Intent myIntent = new Intent();
				myIntent.setAction(Intent.ACTION_VIEW);
				myIntent.setDataAndType(
							Uri.fromFile(openfile), mimetype);
				context.startActivity(myIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, context.getString(R.string.file_open_error), Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Returns null when the url has no extension the platform map recognises.
     */
    public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}
    
    /**
     * Uses decimal units (1000), because si is fixed to true. For example 1,536,000 gives exp =
     * floor(ln 1536000 / ln 1000) = 2, prefix 'M', and 1536000 / 10^6 formatted as "1.5 MB";
     * values under 1000 print as "999 B". The decimal separator follows the default locale.
     */
    public static String bytes2(long size) {
		boolean si = true;
	    int unit = si ? 1000 : 1024;
	    if (size < unit) return size + " B";
	    int exp = (int) (Math.log(size) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
	}

	public static void saveTracking(Activity context, String postData) {
	}

	public static void sendTracking(Context context) {
	}

    public static void shareOnWhatsApp(Context context, String message) {
		Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
		whatsappIntent.setType("text/plain");
		// The package is set explicitly, so no chooser appears; if that app is missing,
		// startActivity throws and the toast is shown.
		whatsappIntent.setPackage("com.whatsapp");
		whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
		try {
			context.startActivity(whatsappIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
		}
	}
    
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

	public static void shareOnFB(Context context, String title, String description) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, description);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
		boolean isFacebookFound = false;

		// The first share target whose activity class name contains the searched word is launched
		// directly through an explicit component; the loop stops there, so later matches are
		// ignored.
		for (final ResolveInfo app : activityList) {
			if ((app.activityInfo.name).contains("facebook")) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);
				isFacebookFound = true;
				context.startActivity(shareIntent);
				break;
			}
		}
		if (!isFacebookFound) {
			Toast.makeText(context, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
		}
	}
    
    public static void shareFile(Context context, String type, String body) {
    	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    	shareIntent.setType(type);
		shareIntent.setPackage("com.whatsapp");
    	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+body));
		try {
			context.startActivity(Intent.createChooser(shareIntent, "Share"));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
		}
	}
    
    public static boolean isTabletDevice(Context activityContext) {
		// Large and extra-large screen sizes both count as tablets, because the size bits are
		// compared with >= LARGE; a null context gives false.
		return activityContext != null && (activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
    
    public static void hideKeypad(Context context, EditText v) {
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The window token of the given field is used, so the keyboard is hidden only if it
			// belongs to that field's window.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
    
    /**
     * Strips HTML to plain text, then keeps at most AppConstants.DESCRIPTION_TEXT_COUNT
     * characters; shorter text is returned whole, and null or empty content is returned unchanged.
     */
    public static String getDescriptionFromContent(String content) {
        if(!TextUtils.isEmpty(content)) {
            content = Html.fromHtml(content).toString();
    		if (content.length() >= AppConstants.DESCRIPTION_TEXT_COUNT) {
    			content = content.substring(0, AppConstants.DESCRIPTION_TEXT_COUNT);
    		} else {
    			content = content.substring(0, content.length());
    		}
        }
		return content;
	}
    
    public static String formatHtml(String content) {
        if(!TextUtils.isEmpty(content)) {
            content = Html.fromHtml(content).toString();
        }
        return content;
    }
    
    /**
     * Rounds up to whole pages and never returns less than 1. For example, with a page size of 10,
     * post 25 gives 2.5, which becomes 3; post 20 gives exactly 2; post 5 stays on page 1.
     */
    public static int getPageNumber(double postNumber) {
		double pageNumber = 1;
		if (postNumber >= AppConfig.BLOG_POST_NUMBER) {
			pageNumber = postNumber / AppConfig.BLOG_POST_NUMBER;
			if (pageNumber % 1 != 0) {
				pageNumber = (int) (pageNumber + 1);
			} else {
				pageNumber = (int) pageNumber;
			}
		}
		return (int) pageNumber;
	}
    
    public static String getDate(String date) {
		String outputDate = "";
		// Expects a value like yyyy-MM-dd followed by a time. Only the first two characters of the
		// third part are kept, which drops the time, and the result is rebuilt as dd-MM-yyyy
		// before reformatting as "MMM dd, yyyy".
		String[] dateVal = date.split("-");
		if(dateVal.length >= 3) {
			outputDate = dateVal[2].charAt(0) + String.valueOf(dateVal[2].charAt(1)) + "-"
								+ dateVal[1] + "-" + dateVal[0];
		} else {
			outputDate = date;
		}
		return formateDateFromstring("dd-MM-yyyy","MMM dd, yyyy",outputDate);
	}
    
    public static String getDateFromLong(String date) {
    	String outputDate = "";
    	if(!TextUtils.isEmpty(date)) {
    		// The string must hold epoch milliseconds; an empty value gives "", and non-numeric
    		// text makes parseLong throw NumberFormatException.
    		long milliSeconds= Long.parseLong(date);
        	outputDate = DateFormat.format("MMM dd, yyyy", new Date(milliSeconds)).toString();
    	}
		return outputDate;
	}
    
    /**
     * Both formats use the default locale, so month names follow the device language. A parse
     * failure is printed and an empty string is returned.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){
		Date parsed = null;
		String outputDate = "";

		SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
		SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

		try {
			parsed = df_input.parse(inputDate);
			outputDate = df_output.format(parsed);

		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		return outputDate;
	}
    
    public static String getWebsiteLink(String link) {
    	String website = "";
		return website;
	}
    
    public static int getScreenWidth(Context context) {
		// Pixels of the current display metrics, so width and height swap when the orientation
		// changes.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Requests an interstitial with this unit id and shows it as soon as it finishes loading,
	 * without waiting for any user action. No ad is requested when offline or when no unit id is
	 * configured; null is returned then.
	 */
	public static InterstitialAd showInterstitialAd(Context context, String adUnitId) {
		if (!isInternetConnected(context) || TextUtils.isEmpty(adUnitId)) {
			return null;
		}
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adUnitId);
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The isLoaded check makes show run only when an ad is actually ready at the time
				// of the callback.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
		return interstitialAd;
	}

	public static void setAdsView(Context context, RelativeLayout adsLayout,
			String ad_id) {
		if (isInternetConnected(context) && !TextUtils.isEmpty(ad_id)) {
			// Create Ad
			AdRequest adRequest = new AdRequest.Builder().build();
			// The context is cast to Activity, so callers must pass an Activity or this line
			// throws ClassCastException.
			AdView adView = new AdView((Activity) context);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(ad_id);

			// Load ad with the ad request
			adView.loadAd(adRequest);
			// Old children are removed first, so repeated calls keep one banner in the layout and
			// do not stack them.
			adsLayout.removeAllViews();
			adsLayout.addView(adView);
			adsLayout.setVisibility(View.VISIBLE);

		} else {
			adsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads in 16 KB chunks until end of stream, then decodes the whole with the default charset, so
	 * no character is split between chunks. The stream is not closed here.
	 */
	public static String readStream(InputStream in) throws IOException {
		StringBuffer data = new StringBuffer();
		byte[] b = new byte[16384];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		while (true) {
			// read may return fewer than 16384 bytes; only -1 ends the loop, so short reads just
			// continue.
			int r = in.read(b);
			if (r == -1)
				break;

			buffer.write(b, 0, r);
		}
		data.append(new String(buffer.toByteArray()));
		return data.toString();
	}
}
