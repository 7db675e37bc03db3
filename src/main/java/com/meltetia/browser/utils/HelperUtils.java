package com.meltetia.browser.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.meltetia.browser.Prefs;
import com.meltetia.browser.browserapp.BrowserActivity;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.ui.LauncherActivity;

/**
 * Helper utility class
 * 
 */
public class HelperUtils {
    public static final String TAG = "HelperUtils";

    public static final boolean IS_PRE_HONEYCOMB = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    public static final boolean IS_PRE_FROYO = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    public static final boolean IS_PRE_GINGER = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
    public static final boolean IS_PRE_ECLAIR = Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;

    /**
     * Add shortcut icon to the home screen
     * 
     * @param c
     *            Current context
     */
    public static void addShortcutToHomeScreen(Context c) {
        if (IS_PRE_HONEYCOMB) {
            SharedPreferences prefs = Prefs.get(c);
            boolean launcherIcoAdded = prefs.getBoolean(Prefs.LAUNCHER_ICO_ADDED, false);
            if (!launcherIcoAdded) {
                // The shortcut opens the launcher activity
                Intent shortcutIntent = new Intent(c, LauncherActivity.class);

                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, c.getResources().getString(R.string.app_name));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(c,
                        R.drawable.ic_launcher));
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                c.sendBroadcast(addIntent);

                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(Prefs.LAUNCHER_ICO_ADDED, true);
                edit.commit();
            }
        }
    }

    /**
     * Utility method to extract a file extension from a Url
     * 
     * @param url
     *            The url to extract the extension from
     * @return file extension or null if failed
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return null;
        }

        int dotPos = url.lastIndexOf('.');
        if (dotPos > url.lastIndexOf('/')) {
            return url.substring(dotPos + 1);
        }

        return null;
    }

    /**
     * Get the stored version code
     * 
     * @param c
     *            Current application context
     * @return The version code or 0 if not found
     */
    public static int getVersionCode(Context c) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            XaLog.d(TAG, "No package name found");
        }
        return versionCode;
    }

    /**
     * Helper method to copy text to the clipboard
     * 
     * @param context
     *            Current activity context
     * @param data
     *            The string data to copy
     * @param clipboardTitle
     *            The clipboard title
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, CharSequence data, String clipboardTitle) {
        // Old deprecated way but must support for Android 2.3 devices
        if (IS_PRE_HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(data);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(clipboardTitle, data);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Start activity with search intent
     * 
     * @param context
     *            Current activity context
     * @param searchItem
     *            String to search for
     */
    public static void startSearchIntent(Context context, String searchItem) {
        Prefs.increaseInt(context, Prefs.ANALYTICS_SEARCH_COUNT);

        Intent i = new Intent(context, BrowserActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(searchItem));
        context.startActivity(i);
    }

    /**
     * Start activity with link intent
     * 
     * @param context
     *            Current activity context
     * @param url
     *            URL link string
     */
    public static void startLinkIntent(Context context, String url) {
        Intent i = getStartLinkIntent(context, url);
        context.startActivity(i);
    }

    /**
     * Get an intent for viewing a link in the main activity
     * 
     * @param context
     *            Current activity context
     * @param url
     *            URL link string
     * @return The url link intent
     */
    public static Intent getStartLinkIntent(Context context, String url) {
        Intent i = new Intent(context, BrowserActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        return i;
    }

    /**
     * Check if network is connected
     * 
     * @param c
     *            Current context
     * @return True if connected, else false
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager conMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
