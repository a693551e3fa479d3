/*
 * Hosts one WebView, built fresh in each onCreateView from the Config passed to the constructor.
 * The config decides JavaScript, the client, and whether the page is POSTed with a body or loaded
 * with GET and optional headers. The view reference is dropped in onDestroyView, so getWebView
 * returns null outside a view lifecycle. A fragment made with the no-argument constructor has no
 * config and shows a blank WebView.
 */
package app.core.ui.controllers.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A fragment showing one web page in a WebView: fetched with GET, or with POST and its body.
 */
public class WebViewController extends Fragment {

	/**
	 * The page and how to load it.
	 */
	public static class Config {
		@NonNull
		public final ContextContainer contextContainer;
		/**
		 * Sent only on a GET load; a POST goes out without these headers.
		 */
		@Nullable
		public final Map<String, String> headers;
		/**
		 * When null, a plain WebViewClient is used, which keeps followed links inside this WebView
		 * rather than handing them to another app.
		 */
		@Nullable
		public final WebViewClient client;
		@NonNull
		public final String url;
		/**
		 * Read only when the method is POST; for any other method it is ignored.
		 */
		@Nullable
		public final String postData;
		@NonNull
		public final HTTPMethod httpMethod;
		public final boolean javaScriptEnabled;

		public Config(@NonNull ContextContainer contextContainer, @Nullable Map<String, String> headers,
				@Nullable WebViewClient client, @NonNull String url, @Nullable String postData,
				@NonNull HTTPMethod httpMethod, boolean javaScriptEnabled) {
			this.contextContainer = contextContainer;
			this.headers = headers;
			this.client = client;
			this.url = url;
			this.postData = postData;
			this.httpMethod = httpMethod;
			this.javaScriptEnabled = javaScriptEnabled;
		}
	}

	@Nullable
	private Config config;
	@Nullable
	private WebView webView;

	public WebViewController() {
	}

	public WebViewController(@NonNull Activity activity, @NonNull Config config) {
		this.config = config;
	}

	@Nullable
	public WebView getWebView() {
		return webView;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		webView = new WebView(inflater.getContext());
		// With no config there is nothing to load, so an empty WebView is returned.
		if (config == null) {
			return webView;
		}
		webView.getSettings().setJavaScriptEnabled(config.javaScriptEnabled);
		webView.setWebViewClient(config.client != null ? config.client : new WebViewClient());
		// POST is recognised by the enum constant's name. A POST whose postData is null falls
		// through to a GET-style load of the same URL, with headers if there are any.
		if ("POST".equals(config.httpMethod.name()) && config.postData != null) {
			webView.postUrl(config.url, config.postData.getBytes(StandardCharsets.UTF_8));
		} else if (config.headers != null) {
			webView.loadUrl(config.url, config.headers);
		} else {
			webView.loadUrl(config.url);
		}
		return webView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the field keeps a destroyed view from being held by a fragment that outlives
		// it.
		webView = null;
	}
}
