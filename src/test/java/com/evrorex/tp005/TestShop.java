package com.evrorex.tp005;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Test helper: the shop server replacement in-process on a free port, the app pointed at it
 * through the JVM's HTTP proxy, and the main looper idled until the answers have arrived.
 */
public final class TestShop {
	private static HttpServer server;

	/** Starts a fresh server (fresh state) and points http.proxyHost/http.proxyPort at it. */
	public static void start() throws Exception {
		stop();
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Idles the main looper until done holds; fails after ten seconds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the server's answer");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Idles the main looper for ms milliseconds, so that answers still on their way land first. */
	public static void idleFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		idleUntil(() -> System.currentTimeMillis() > end);
	}
}
