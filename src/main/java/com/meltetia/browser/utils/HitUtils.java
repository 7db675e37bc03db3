package com.meltetia.browser.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Patterns;

import com.google.common.base.Strings;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.meltetia.browser.Prefs;
import com.meltetia.browser.enity.ConfigurationEntity;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Utility class for topic links and device identification
 * 
 */
public class HitUtils {
    /**
     * Store the initial topic links to the shared preferences
     * 
     * @param c
     *            Current application context to get the shared preferences
     *            manager
     * @param links
     *            A list of all the topic links
     */
    public static void storeTopicLinks(Context c, List<ConfigurationEntity.TopicLink> links) {
        if (links == null || links.isEmpty()) {
            return;
        }

        SharedPreferences prefs = Prefs.get(c);
        SharedPreferences.Editor e = prefs.edit();

        int index = 1;
        for (ConfigurationEntity.TopicLink tl : links) {
            String title = tl.getTitle();
            String url = tl.getUrl();
            String stringKey = null;
            String stringKeyTitle = null;

            switch (index) {
            case 1:
                stringKey = "TOPIC_LINK_1";
                stringKeyTitle = "TOPIC_LINK_NAME_1";
                break;
            case 2:
                stringKey = "TOPIC_LINK_2";
                stringKeyTitle = "TOPIC_LINK_NAME_2";
                break;
            case 3:
                stringKey = "TOPIC_LINK_3";
                stringKeyTitle = "TOPIC_LINK_NAME_3";
                break;
            case 4:
                stringKey = "TOPIC_LINK_4";
                stringKeyTitle = "TOPIC_LINK_NAME_4";
                break;
            case 5:
                stringKey = "TOPIC_LINK_5";
                stringKeyTitle = "TOPIC_LINK_NAME_5";
                break;
            case 6:
                stringKey = "TOPIC_LINK_6";
                stringKeyTitle = "TOPIC_LINK_NAME_6";
                break;
            case 7:
                stringKey = "TOPIC_LINK_7";
                stringKeyTitle = "TOPIC_LINK_NAME_7";
                break;
            case 8:
                stringKey = "TOPIC_LINK_8";
                stringKeyTitle = "TOPIC_LINK_NAME_8";
                break;
            }

            if (stringKey != null && stringKeyTitle != null) {
                e.putString(stringKey, url);
                e.putString(stringKeyTitle, title);
            }

            index++;
        }

        e.commit();

        // Notify listeners that the topic links were stored
        Intent intent = new Intent("ACTION_TOPIC_CONFIG_RECEIVED");
        c.sendBroadcast(intent);
    }

    /**
     * Create a unique device id
     * 
     * @return A unique device id
     */
    public static String createUid(Context context, String email) {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        if (Strings.isNullOrEmpty(email)) {
            email = "NA";
        }
        if (Strings.isNullOrEmpty(model)) {
            model = "NA";
        }
        if (Strings.isNullOrEmpty(manufacturer)) {
            manufacturer = "NA";
        }

        HashFunction hf = Hashing.md5();
        HashCode hc = hf
                .newHasher()
                .putString(email)
                .putString(model)
                .putString(manufacturer)
                .hash();

        String uid = hc.toString();
        return uid;
    }

    /**
     * Get the email address of the current device
     * 
     * @param context
     *            Current application context
     * @return The device email address
     */
    public static String getDeviceEmail(Context context) {
        String possibleEmail = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                break;
            }
        }

        return possibleEmail;
    }
}
