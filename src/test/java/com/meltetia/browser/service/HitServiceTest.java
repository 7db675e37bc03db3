/*
 * Robolectric tests of InstallHitService and AliveHitService against a local HTTP hit server,
 * started before each test and stopped after it. They check what each service writes to Prefs when
 * a hit succeeds: the device UID, the success flag, the last-alive time, and the topic sequence
 * and links from the server's answer. They also check that refused or unanswered hits leave those
 * values unset.
 */
package com.meltetia.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meltetia.browser.Config;
import com.meltetia.browser.Prefs;
import com.meltetia.browser.TestSupport;
import com.meltetia.browser.ui.HomeActivity;
import com.meltetia.browser.utils.HitUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HitServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same store the services read and write, so tests arrange and check state directly
	 * through it.
	 */
	private final SharedPreferences prefs = Prefs.get(app);
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startHitServer();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void installHitKeepsTheUidAndStoresTheTopicLinksOnce() {
		// A non-ASCII referrer is stored first, and the install hit must still succeed with it.
		prefs.edit().putString(Prefs.ANALYTICS_REFERRER, "Zürich €").commit();
		TestSupport.runService(InstallHitService.class, new Intent(app, InstallHitService.class));
		assertTrue(prefs.getBoolean(Prefs.INSTALL_HIT_SUCCESSFULLY_EXECUTED, false));
		// The stored UID equals createUid called with a null email, which is what the device email
		// comes to here.
		assertEquals(HitUtils.createUid(app, null), prefs.getString(Prefs.DEVICE_UID, null));
		// The sequence and the links come from the topics file the server answers with. Each link
		// is stored under its 1-based position.
		assertEquals("1", prefs.getString(Prefs.SEQ_TOPIC_LINK, null));
		assertEquals("News", prefs.getString(Prefs.TOPIC_LINK_NAME_1, null));
		assertEquals("http://sport.findhub.example/", prefs.getString(Prefs.TOPIC_LINK_3, null));
		// After the links are stored, the first broadcast sent carries HomeActivity's topic-config
		// action.
		assertEquals(HomeActivity.ACTION_TOPIC_CONFIG_RECEIVED, shadowOf(app).getBroadcastIntents().get(0).getAction());

		// after a success the service does nothing more
		prefs.edit().remove(Prefs.DEVICE_UID).commit();
		// The UID was removed above and is not written again, which shows that the service
		// returned at the flag check.
		TestSupport.runService(InstallHitService.class, new Intent(app, InstallHitService.class));
		assertNull(prefs.getString(Prefs.DEVICE_UID, null));
	}

	@Test
	public void aliveHitAtMostOncePerDay() {
		TestSupport.runService(AliveHitService.class, new Intent(app, AliveHitService.class));
		long first = prefs.getLong(Prefs.DATE_LAST_ALIVE_HIT, 0);
		assertTrue(first > 0);
		// The alive hit stores topic links just as the install hit does.
		assertEquals("Weather", prefs.getString(Prefs.TOPIC_LINK_NAME_2, null));

		// 60 s short of Config.ALIVE_HIT_DELAY, so the elapsed time is below the delay. No hit is
		// sent and the time stays as it was set.
		long almostADayAgo = System.currentTimeMillis() - Config.ALIVE_HIT_DELAY + 60000;
		prefs.edit().putLong(Prefs.DATE_LAST_ALIVE_HIT, almostADayAgo).commit();
		TestSupport.runService(AliveHitService.class, new Intent(app, AliveHitService.class));
		assertEquals(almostADayAgo, prefs.getLong(Prefs.DATE_LAST_ALIVE_HIT, 0));

		// 60 s further back, so the elapsed time is the delay plus the time spent running. This
		// passes the >= check, and the stored time moves to now.
		prefs.edit().putLong(Prefs.DATE_LAST_ALIVE_HIT, almostADayAgo - 60000).commit();
		TestSupport.runService(AliveHitService.class, new Intent(app, AliveHitService.class));
		assertTrue(prefs.getLong(Prefs.DATE_LAST_ALIVE_HIT, 0) >= first);
	}

	@Test
	public void refusedOrUnansweredHitsLeaveTheFlagsUnset() {
		// The root handler now answers 503 with no body, since a length of -1 means no body. The
		// hit therefore fails.
		server.removeContext("/");
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		TestSupport.runService(InstallHitService.class, new Intent(app, InstallHitService.class));
		assertFalse(prefs.getBoolean(Prefs.INSTALL_HIT_SUCCESSFULLY_EXECUTED, false));
		// A failed install hit stores no topic links.
		assertNull(prefs.getString(Prefs.TOPIC_LINK_1, null));

		// With the server stopped, the connection fails, and the alive time keeps its unset value
		// of 0.
		server.stop(0);
		TestSupport.runService(AliveHitService.class, new Intent(app, AliveHitService.class));
		assertEquals(0, prefs.getLong(Prefs.DATE_LAST_ALIVE_HIT, 0));
	}
}
