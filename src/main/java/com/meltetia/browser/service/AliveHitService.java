/*
 * Runs on the IntentService worker thread. It compares the stored time of the last alive hit with
 * now and sends an ALIVE hit through HitUtils once Config.ALIVE_HIT_DELAY has passed. The new time
 * is stored only when sendHit reports success, so a failed hit is tried again on the next start.
 */
package com.meltetia.browser.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meltetia.browser.Config;
import com.meltetia.browser.Prefs;
import com.meltetia.browser.utils.HitUtils;

/**
 * Sends the alive hit at most once per Config.ALIVE_HIT_DELAY.
 */
public class AliveHitService extends IntentService {

	public AliveHitService() {
		super("AliveHitService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences prefs = Prefs.get(this);
		long now = System.currentTimeMillis();
		// A missing time reads as 0, which passes the check. Because of short-circuit evaluation,
		// no hit is sent while still inside the delay. For example, with the last hit 60 s less
		// than the delay ago, the elapsed time is below the delay and nothing happens.
		if (now - prefs.getLong(Prefs.DATE_LAST_ALIVE_HIT, 0) >= Config.ALIVE_HIT_DELAY && HitUtils.sendHit(this, "ALIVE")) {
			prefs.edit().putLong(Prefs.DATE_LAST_ALIVE_HIT, now).commit();
		}
	}
}
