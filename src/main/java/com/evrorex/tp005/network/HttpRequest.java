/*
 * Runs one GET on a new background thread and reports back through HttpCallback on the main
 * thread. start checks the network, posts onStartRequest and launches run, which reads the whole
 * body and posts onFinish, or onScokedTimeOut on a timeout.
 */
package com.evrorex.tp005.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrorex.tp005.util.ToolUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 一次GET请求: 在后台线程中执行, 回调在主线程中执行
 */
public class HttpRequest {
	private static final int TIMEOUT = 15000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final HttpCallback callback;
	private final String url;
	private final String threadName;
	private boolean debug;

	HttpRequest(Context context, HttpCallback callback, String url, String threadName) {
		this.context = context;
		this.callback = callback;
		this.url = url;
		this.threadName = threadName;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
		if (debug) {
			Log.d("HttpRequest", url);
		}
	}

	void start() {
		// With no network, only onScokedNo(false) is posted and no thread starts, so
		// onStartRequest never fires.
		if (!ToolUtils.checkNet(context)) {
			handler.post(() -> callback.onScokedNo(false));
			return;
		}
		handler.post(() -> callback.onStartRequest(threadName));
		// onStartRequest is posted before the thread starts, so on the main queue it always comes
		// before the result.
		new Thread(this::run).start();
	}

	private void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			String body = out.toString("UTF-8").trim();
			handler.post(() -> {
				if (debug) {
					Log.d("HttpRequest", url + " -> " + body);
				}
				callback.onFinish(true, body, threadName);
			});
		} catch (SocketTimeoutException e) {
			handler.post(() -> callback.onScokedTimeOut(true));
		} catch (Exception e) {
			// Any other failure, including an HTTP error status that makes getInputStream throw,
			// ends as onFinish(false, "", threadName).
			handler.post(() -> callback.onFinish(false, "", threadName));
		}
	}
}
