/*
 * A runnable entry that starts the app under Robolectric and prints the visible text of the home
 * screen. main runs the single test through JUnitCore, prints each failure's trace and exits with
 * 0 on success or 1 otherwise. The test prepares the hit server and browser provider before any
 * activity runs. It then runs the launcher, builds HomeActivity from the intent the launcher
 * started, and runs the install and alive services.
 */
package com.meltetia.browser;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltetia.browser.service.AliveHitService;
import com.meltetia.browser.service.InstallHitService;
import com.meltetia.browser.ui.HomeActivity;
import com.meltetia.browser.ui.LauncherActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric, its host here: LauncherActivity, then what it starts, with the
 * stand-ins of stubs/ registered and running, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code reports the outcome to whatever started the process.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// Started first so that hit.url points at it before any service sends a hit.
		HttpServer server = TestSupport.startHitServer();
		TestSupport.setupBrowser();
		// One visited page and one bookmark, so that both home sections have rows to print.
		TestSupport.addPage("http://www.wikipedia.org/wiki/Search", "Wikipedia", 5, false, 1);
		TestSupport.addPage("http://docs.findhub.example/help", "Help", 1, true, 2);

		ShadowActivity launcher = shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get());
		// HomeActivity is built from the intent the launcher actually started, as the device would
		// start it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher.getNextStartedActivity()).setup().get();
		// The launcher starts the install service and HomeActivity starts the alive service. Each
		// is run to completion here, install first.
		TestSupport.runService(InstallHitService.class, launcher.getNextStartedService());
		TestSupport.runService(AliveHitService.class, shadowOf(home).getNextStartedService());
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);

		System.out.println("Home screen:");
		print(home.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Skips invisible and gone views together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as Button and EditText print as well, with the hint in brackets
		// when one is set.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() != null ? "[" + text.getHint() + "]" : ""));
		} else if (view instanceof ViewGroup) {
			// Each level of nesting adds two spaces of indent.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
