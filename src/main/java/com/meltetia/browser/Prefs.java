/*
 * Names the keys kept in the app's default shared preferences and gives two helpers over that
 * store. get returns the default SharedPreferences for a context. increaseInt reads an int counter
 * through get, adds one and writes it back, so callers passing the same key share one counter. The
 * topic link keys come in eight numbered pairs of a name key and a value key.
 */
package com.meltetia.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs {

	public static final String DEVICE_UID = "DEVICE_UID";
	public static final String INSTALL_HIT_SUCCESSFULLY_EXECUTED = "INSTALL_HIT_SUCCESSFULLY_EXECUTED";
	public static final String LAUNCHER_ICO_ADDED = "LAUNCHER_ICO_ADDED";
	public static final String DATE_LAST_ALIVE_HIT = "DATE_LAST_ALIVE_HIT";

	public static final String ANALYTICS_LAUNCH_COUNT = "ANALYTICS_LAUNCH_COUNT";
	public static final String ANALYTICS_SEARCH_COUNT = "ANALYTICS_SEARCH_COUNT";
	public static final String ANALYTICS_REFERRER = "ANALYTICS_REFERRER";

	// sequence of the topic links
	public static final String SEQ_TOPIC_LINK = "SEQ_TOPIC_LINK";

	public static final String SEQ_CONF_VALUE = "SEQ_CONF_VALUE";

	// name of the link
	public static final String TOPIC_LINK_NAME_1 = "TOPIC_LINK_NAME_1";
	public static final String TOPIC_LINK_NAME_2 = "TOPIC_LINK_NAME_2";
	public static final String TOPIC_LINK_NAME_3 = "TOPIC_LINK_NAME_3";
	public static final String TOPIC_LINK_NAME_4 = "TOPIC_LINK_NAME_4";
	public static final String TOPIC_LINK_NAME_5 = "TOPIC_LINK_NAME_5";
	public static final String TOPIC_LINK_NAME_6 = "TOPIC_LINK_NAME_6";
	public static final String TOPIC_LINK_NAME_7 = "TOPIC_LINK_NAME_7";
	public static final String TOPIC_LINK_NAME_8 = "TOPIC_LINK_NAME_8";

	// link values
	public static final String TOPIC_LINK_1 = "TOPIC_LINK_1";
	public static final String TOPIC_LINK_2 = "TOPIC_LINK_2";
	public static final String TOPIC_LINK_3 = "TOPIC_LINK_3";
	public static final String TOPIC_LINK_4 = "TOPIC_LINK_4";
	public static final String TOPIC_LINK_5 = "TOPIC_LINK_5";
	public static final String TOPIC_LINK_6 = "TOPIC_LINK_6";
	public static final String TOPIC_LINK_7 = "TOPIC_LINK_7";
	public static final String TOPIC_LINK_8 = "TOPIC_LINK_8";

	public static SharedPreferences get(Context applicationContext) {
		return PreferenceManager.getDefaultSharedPreferences(applicationContext);
	}

	/**
	 * Read-modify-write with a default of 0: a key never written holds 1 after the first call and
	 * 5 after five calls. commit writes synchronously, so the new value is stored when the method
	 * returns.
	 */
	public static void increaseInt(Context context, String prefName) {
		SharedPreferences sharedPreferences = get(context);
		int count = sharedPreferences.getInt(prefName, 0);
		count++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(prefName, count);
		editor.commit();
	}

}
