/*
 * Shows one post in a WebView under a themed title bar. onCreate reads the PostItem from the
 * intent, colours the bar and the progress ring with the theme, and applies the user's saved
 * JavaScript, cache, zoom and scrollbar settings. It then either renders the post's content
 * locally or loads the post's address. A WebChromeClient drives the CircleProgressBar from the
 * page's load progress, and onDestroy destroys the WebView.
 */
package com.brilania.wpapps.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.CircleProgressBar;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.SettingsPreferences;

/**
 * Shows the PostItem passed under AppConstants.EXTRA_WEBVIEW_URL: its content when
 * AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED, else its address, with the web view settings the user
 * saved.
 */
public class WebviewActivity extends ActionBarActivity {

	private Context mContext;
	private WebView mWebView;
	private CircleProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		mContext = this;
		// This is null when the extra is missing. The bar and settings are still set up, but
		// nothing is loaded and the title keeps its layout text.
		PostItem postItem = (PostItem) getIntent().getSerializableExtra(AppConstants.EXTRA_WEBVIEW_URL);
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.webview_titlebar_layout);
		titlebar.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
		findViewById(R.id.webview_back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProgressBar = (CircleProgressBar) findViewById(R.id.webview_progress_bar);
		mProgressBar.setColorSchemeColors(ThemeContentManager.getInstance().getTheme(mContext));
		mWebView = (WebView) findViewById(R.id.webview_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(SettingsPreferences.isJavascriptEnabled(mContext));
		// LOAD_DEFAULT uses the cache under normal HTTP rules, while LOAD_NO_CACHE always fetches
		// from the network.
		settings.setCacheMode(SettingsPreferences.isCacheEnabled(mContext) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(SettingsPreferences.isZoomEnabled(mContext));
		mWebView.setVerticalScrollBarEnabled(SettingsPreferences.isScrollbarEnabled(mContext));
		mWebView.setHorizontalScrollBarEnabled(SettingsPreferences.isScrollbarEnabled(mContext));
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgressBar.setProgress(progress);
				// Example: progress 45 draws a 162-degree arc; at 100 the ring is hidden.
				mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		if (postItem != null) {
			((TextView) findViewById(R.id.webview_title)).setText(AppUtils.formatHtml(postItem.getTitle()));
			if (AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED) {
				// The post's address serves as the base URL, so relative links and images in the
				// content resolve against the post's site. The trailing null is the history URL.
				mWebView.loadDataWithBaseURL(postItem.getuRL(),
						AppUtils.getResponsivePage(mContext, postItem.getTitle(), postItem.getContent()), "text/html", "UTF-8", null);
			} else {
				mWebView.loadUrl(postItem.getuRL());
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The WebView is destroyed to release its resources, and the field is cleared so
			// nothing later reaches the destroyed view.
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
