package com.meltetia.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Browser;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.BrowserProvider;
import stubs.HitServer;

/**
 * What the device does for the app under Robolectric: runs started services, lets the main
 * thread's queue run, and holds the stand-ins of stubs/.
 */
public class TestSupport {

	/** Runs the main thread's queue until done holds, for up to ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the service as the device does for startService, and waits until it stops itself. */
	public static <T extends Service> T runService(Class<T> serviceClass, Intent intent) {
		T service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	/** Starts the hit server stand-in on a free port and points the app's hit URL at it. */
	public static HttpServer startHitServer() throws Exception {
		HttpServer server = HitServer.start(0, "stubs/topics.json");
		System.setProperty("hit.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/process.ashx");
		return server;
	}

	/** Registers the browser provider stand-in. */
	public static void setupBrowser() {
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
	}

	/** Puts a page into the browser's provider, as the browser would. */
	public static void addPage(String url, String title, int visits, boolean bookmark, long created) {
		ContentValues values = new ContentValues();
		values.put(Browser.BookmarkColumns.URL, url);
		values.put(Browser.BookmarkColumns.TITLE, title);
		values.put(Browser.BookmarkColumns.VISITS, visits);
		values.put(Browser.BookmarkColumns.BOOKMARK, bookmark ? 1 : 0);
		values.put(Browser.BookmarkColumns.CREATED, created);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Browser.BOOKMARKS_URI, values);
	}
}
