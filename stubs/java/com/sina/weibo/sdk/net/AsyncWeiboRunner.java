// Stand-in for the Weibo SDK's AsyncWeiboRunner: makes the real HTTP request (form-encoded POST,
// or GET with a query) on a worker thread and calls the listener back on the main thread:
// onComplete with the body on a 2xx answer, onWeiboException with the error body otherwise.
// The system property weibo.server, when set, takes the place of the https://api.weibo.com host.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {
	private static final String HOST = "https://api.weibo.com";

	public static void requestAsync(final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread("AsyncWeiboRunner") {
			@Override
			public void run() {
				String body = null;
				WeiboException error = null;
				try {
					HttpURLConnection conn = open(url, params, httpMethod);
					int code = conn.getResponseCode();
					boolean ok = code >= 200 && code < 300;
					String text = read(ok ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
					if (ok) {
						body = text;
					} else {
						error = new WeiboException(text);
					}
				} catch (IOException e) {
					error = new WeiboException(e.toString());
				}
				final String response = body;
				final WeiboException exception = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (exception == null) {
							listener.onComplete(response);
						} else {
							listener.onWeiboException(exception);
						}
					}
				});
			}
		}.start();
	}

	private static HttpURLConnection open(String url, WeiboParameters params, String httpMethod)
			throws IOException {
		String server = System.getProperty("weibo.server");
		if (server != null && server.length() > 0 && url.startsWith(HOST)) {
			url = server + url.substring(HOST.length());
		}
		String query = params == null ? "" : params.encode();
		boolean post = "POST".equalsIgnoreCase(httpMethod);
		if (!post && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
