/*
 * Stand-in for android.net.http.AndroidHttpClient, which no Android of this app's host
 * (Robolectric on android-all 15) has any more. Only the members DownloadService calls; the work
 * is handed on to Apache httpclient 4.5.14 (its DefaultHttpClient, which runs beside the
 * org.apache.http classes android-all still carries).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	private final DefaultHttpClient mClient;

	private AndroidHttpClient(String userAgent) {
		mClient = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
