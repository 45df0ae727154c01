/*
 * Stand-in for android.net.http.AndroidHttpClient, which no Android of this app's host
 * (Robolectric on android-all 15) has any more. Only the members DownloadService calls; the work
 * is handed on to Apache httpclient 4.5.14.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {

	private final CloseableHttpClient mClient;

	private AndroidHttpClient(String userAgent) {
		mClient = HttpClientBuilder.create().setUserAgent(userAgent).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		try {
			mClient.close();
		} catch (IOException e) {
			// nothing is left to release
		}
	}
}
