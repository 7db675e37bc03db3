/*
 * Sends one usage hit to a remote endpoint and saves the topic links that the reply carries.
 * sendHit packs the stored device UID, version code, launch and search counters, referrer and last
 * topic-link sequence into an encrypted query parameter. If the reply has links, sendHit stores
 * its sequence marker and hands the links to storeTopicLinks, which writes up to eight url/title
 * pairs to the shared preferences and broadcasts that they changed. That stored sequence marker
 * goes out again on the next hit. Separately, createUid builds an MD5 id from an email, the device
 * model and the manufacturer, and getDeviceEmail picks the first account name shaped like an
 * email.
 */
package com.meltetia.browser.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Patterns;

import com.dalrera.cryptu.CryptU;
import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.CharStreams;
import com.meltetia.browser.Config;
import com.meltetia.browser.Prefs;
import com.meltetia.browser.enity.ConfigurationEntity;
import com.meltetia.browser.ui.HomeActivity;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Utility class for topic links and device identification
 * 
 */
public class HitUtils {
    private static final String TAG = "HitUtils";

    /**
     * Send one hit to the hit URL (the system property hit.url, else
     * Config.URL_METHOD_HIT) and store the topic links that the answer brings
     * 
     * @param c
     *            Current application context
     * @param method
     *            INSTALL or ALIVE
     * @return True when the server answered with success
     */
    public static boolean sendHit(Context c, String method) {
        // Being offline returns false before any preference read or connection, the same result a
        // failed request gives.
        if (!HelperUtils.isOnline(c)) {
            return false;
        }

        SharedPreferences prefs = Prefs.get(c);
        // Preference values are handed to add() unchanged, so UID, REFERRER and SEQ_TOPIC_LINK
        // arrive as null when their keys were never written; they leave the device only through
        // encrypt().
        CryptU.ToCryptHelper params = CryptU.toCryptHelper()
                .add("METHOD", method)
                .add("UID", prefs.getString(Prefs.DEVICE_UID, null))
                .add("CONFIGURATION_ID", String.valueOf(Config.CONFIGURATION_ID))
                .add("VERSION_CODE", String.valueOf(HelperUtils.getVersionCode(c)))
                .add("LAUNCH_COUNT", String.valueOf(prefs.getInt(Prefs.ANALYTICS_LAUNCH_COUNT, 0)))
                .add("SEARCH_COUNT", String.valueOf(prefs.getInt(Prefs.ANALYTICS_SEARCH_COUNT, 0)))
                .add("REFERRER", prefs.getString(Prefs.ANALYTICS_REFERRER, null))
                .add("SEQ_TOPIC_LINK", prefs.getString(Prefs.SEQ_TOPIC_LINK, null));
        // The readable parameters reach the log only when the debug flag is on.
        if (Config.HTTP_METHOD_DEBUG) {
            XaLog.d(TAG, "Hit: " + params);
        }

        HttpURLConnection conn = null;
        try {
            // A hit.url system property overrides the configured endpoint, and the encrypted
            // string is appended right after "?p=" with no further encoding here.
            URL url = new URL(System.getProperty("hit.url", Config.URL_METHOD_HIT) + "?p=" + params.encrypt());
            conn = (HttpURLConnection) url.openConnection();
            // Any status other than 200 counts as a refusal and returns false; the code is read a
            // second time only for the log line.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                XaLog.d(TAG, "Hit refused: " + conn.getResponseCode());
                return false;
            }
            // The whole body is read as UTF-8 text before ConfigurationEntity parses it.
            ConfigurationEntity config = new ConfigurationEntity(
                    CharStreams.toString(new InputStreamReader(conn.getInputStream(), Charsets.UTF_8)));
            // An empty link list leaves both the stored sequence marker and the saved links as
            // they were, yet the hit still returns true.
            if (!config.getTopicLinks().isEmpty()) {
                prefs.edit().putString(Prefs.SEQ_TOPIC_LINK, config.getSeqTopicLink()).commit();
                storeTopicLinks(c, config.getTopicLinks());
            }
            return true;
        } catch (Exception e) {
            XaLog.d(TAG, "Hit failed", e);
            return false;
        } finally {
            // Runs on every exit path, including the early refusal return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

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
        // A null or empty list returns without committing anything or sending the broadcast.
        if (links == null || links.isEmpty()) {
            return;
        }

        SharedPreferences prefs = Prefs.get(c);
        SharedPreferences.Editor e = prefs.edit();

        // The index is one-based and picks the key pair: the third link goes to TOPIC_LINK_3 and
        // TOPIC_LINK_NAME_3.
        int index = 1;
        for (ConfigurationEntity.TopicLink tl : links) {
            String title = tl.getTitle();
            String url = tl.getUrl();
            String stringKey = null;
            String stringKeyTitle = null;

            switch (index) {
            case 1:
                stringKey = Prefs.TOPIC_LINK_1;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_1;
                break;
            case 2:
                stringKey = Prefs.TOPIC_LINK_2;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_2;
                break;
            case 3:
                stringKey = Prefs.TOPIC_LINK_3;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_3;
                break;
            case 4:
                stringKey = Prefs.TOPIC_LINK_4;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_4;
                break;
            case 5:
                stringKey = Prefs.TOPIC_LINK_5;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_5;
                break;
            case 6:
                stringKey = Prefs.TOPIC_LINK_6;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_6;
                break;
            case 7:
                stringKey = Prefs.TOPIC_LINK_7;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_7;
                break;
            case 8:
                stringKey = Prefs.TOPIC_LINK_8;
                stringKeyTitle = Prefs.TOPIC_LINK_NAME_8;
                break;
            }

            // From the ninth link on, no case matches and the keys stay null, so those links are
            // skipped. Slots this list does not reach keep their old values: storing three links
            // after five leaves slots four and five as before.
            if (stringKey != null && stringKeyTitle != null) {
                e.putString(stringKey, url);
                e.putString(stringKeyTitle, title);
            }

            index++;
        }

        // All pairs are committed in one go before the broadcast, so receivers that read the
        // preferences see the new values.
        e.commit();

        // Notify listeners that the topic links were stored
        Intent intent = new Intent(HomeActivity.ACTION_TOPIC_CONFIG_RECEIVED);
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

        // A null or empty email, model or manufacturer becomes "NA", so the hash always takes
        // three non-empty parts.
        if (Strings.isNullOrEmpty(email)) {
            email = "NA";
        }
        if (Strings.isNullOrEmpty(model)) {
            model = "NA";
        }
        if (Strings.isNullOrEmpty(manufacturer)) {
            manufacturer = "NA";
        }

        // The three strings go in back to back as UTF-16 chars with no separator, so only their
        // joined character sequence decides the result.
        HashFunction hf = Hashing.md5();
        HashCode hc = hf
                .newHasher()
                .putUnencodedChars(email)
                .putUnencodedChars(model)
                .putUnencodedChars(manufacturer)
                .hash();

        // Guava renders the 16-byte MD5 as 32 lowercase hex characters.
        return hc.toString();
    }

    /**
     * Get the email address of the current device
     * 
     * @param context
     *            Current application context
     * @return The device email address
     */
    public static String getDeviceEmail(Context context) {
        // Returns the first matching account name in AccountManager order, or null when no account
        // matches or there are none.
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
