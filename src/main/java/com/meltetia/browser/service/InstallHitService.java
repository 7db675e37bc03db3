/*
 * Runs on the IntentService worker thread and returns at once after an earlier success has been
 * recorded. Otherwise it makes sure a device UID is stored, built by HitUtils.createUid from the
 * device email. It then sends the INSTALL hit and sets the success flag only when sendHit returns
 * true.
 */
package com.meltetia.browser.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meltetia.browser.Prefs;
import com.meltetia.browser.utils.HitUtils;

/**
 * Sends the install hit until one has succeeded; the device id is made once and kept.
 */
public class InstallHitService extends IntentService {

	public InstallHitService() {
		super("InstallHitService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences prefs = Prefs.get(this);
		if (prefs.getBoolean(Prefs.INSTALL_HIT_SUCCESSFULLY_EXECUTED, false)) {
			return;
		}
		// The UID is written only when none exists and before the hit goes out. It is kept even
		// when the hit fails, so every retry reuses the same id.
		if (prefs.getString(Prefs.DEVICE_UID, null) == null) {
			prefs.edit().putString(Prefs.DEVICE_UID, HitUtils.createUid(this, HitUtils.getDeviceEmail(this))).commit();
		}
		if (HitUtils.sendHit(this, "INSTALL")) {
			prefs.edit().putBoolean(Prefs.INSTALL_HIT_SUCCESSFULLY_EXECUTED, true).commit();
		}
	}
}
