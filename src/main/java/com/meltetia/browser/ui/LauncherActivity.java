/*
 * Counts a launch, starts InstallHitService and forwards to HomeActivity. It finishes itself right
 * away, so it does not stay in the back stack.
 */
package com.meltetia.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltetia.browser.Prefs;
import com.meltetia.browser.service.InstallHitService;

/**
 * Entry point activity which should be responsible for launching service(s) and jumping to the home activity.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh start rather than recreation, so only real launches raise
		// ANALYTICS_LAUNCH_COUNT.
		if (savedInstanceState == null) {
			Prefs.increaseInt(getApplicationContext(), Prefs.ANALYTICS_LAUNCH_COUNT);
		}
		final Intent serviceIntent = new Intent(this, InstallHitService.class);
		startService(serviceIntent);
		final Intent homeIntent = new Intent(this, HomeActivity.class);
		startActivity(homeIntent);
		finish();
	}
}
