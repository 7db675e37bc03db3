/*
 * Robolectric tests of BrowserActivity. They check how the intent's data becomes the URL loaded in
 * the WebView, and what the bookmarks fragment opened from the options menu does. Pages are added
 * through TestSupport. Helpers read the WebView's last loaded URL, lay out the bookmark list so
 * its rows exist as children, and pick context-menu items through the latest alert dialog.
 */
package com.meltetia.browser.browserapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.meltetia.browser.Config;
import com.meltetia.browser.TestSupport;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.utils.HelperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loadsTheSearchOrTheAddressOfItsIntent() {
		// Text with a space is a search term. It is URL-encoded, with the space written as +, and
		// appended to Config.SEARCH_QUERY.
		assertEquals(Config.SEARCH_QUERY + "weather+today", lastLoaded(open("weather today")));
		assertEquals("http://www.findhub.example/page", lastLoaded(open("www.findhub.example/page")));
		// An address that already has a scheme loads unchanged.
		assertEquals("https://findhub.example/", lastLoaded(open("https://findhub.example/")));
	}

	@Test
	public void bookmarksListOpensCopiesAndDeletes() {
		TestSupport.setupBrowser();
		// Two bookmarks and one visited page that is not a bookmark. Only the bookmarks are
		// listed, the latest created first.
		TestSupport.addPage("http://old.example/", "Old", 1, true, 1);
		TestSupport.addPage("http://new.example/", "New", 1, true, 2);
		TestSupport.addPage("http://visited.example/", "Visited", 5, false, 3);
		BrowserActivity browser = open("http://start.example/");

		ListView list = showBookmarks(browser);
		assertEquals("http://new.example/", url(list, 0));
		assertEquals("http://old.example/", url(list, 1));
		// A row click loads the page in this activity and pops the fragment. The pop happens
		// asynchronously, which is why the test waits for the container to empty.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		TestSupport.waitFor(() -> browser.getSupportFragmentManager().findFragmentById(android.R.id.content) == null);
		assertEquals("http://new.example/", lastLoaded(browser));

		list = showBookmarks(browser);
		contextMenuItem(list, 1, 0);
		// Context item 0 opens the older bookmark in a new activity. It is also the first activity
		// started in this test, so the earlier row click started none.
		assertEquals("http://old.example/", shadowOf(browser).getNextStartedActivity().getDataString());
		// Context item 1 copies the row's URL to the clipboard.
		contextMenuItem(list, 1, 1);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://old.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Context item 2 deletes the newer bookmark, and the list reloads to the one that remains.
		contextMenuItem(list, 0, 2);
		// list is reassigned above, so a lambda cannot capture it. This final copy can be
		// captured.
		ListView shown = list;
		TestSupport.waitFor(() -> shown.getCount() == 1);
		assertEquals("http://old.example/", url(list, 0));
		// Neither the copy nor the delete started an activity.
		assertNull(shadowOf(browser).getNextStartedActivity());
	}

	private BrowserActivity open(String data) {
		// Uses the same link intent the app builds elsewhere, so the data arrives as it would on
		// the device.
		return Robolectric.buildActivity(BrowserActivity.class, HelperUtils.getStartLinkIntent(app, data)).setup().get();
	}

	private static String lastLoaded(BrowserActivity browser) {
		// The WebView is the content view. It stays at index 0 of the content frame even after the
		// bookmarks fragment is added to that frame.
		WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	private static ListView showBookmarks(BrowserActivity browser) {
		// Inflates the options menu into a hand-built MenuBuilder and selects the bookmarks item,
		// as a tap would.
		MenuBuilder menu = new MenuBuilder(browser);
		browser.onCreateOptionsMenu(menu);
		browser.onOptionsItemSelected(menu.findItem(R.id.menu_bookmarks));
		// The fragment transaction commits later, so the test waits for the fragment to appear.
		TestSupport.waitFor(() -> browser.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
		ListView list = ((BookmarksFragment) browser.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		// The rows arrive after the fragment shows, so the test also waits for both bookmarks.
		TestSupport.waitFor(() -> list.getCount() == 2);
		return list;
	}

	private static String url(ListView list, int position) {
		// Lays the list out at 480x800 so that its rows exist as child views. Child index matches
		// list position only while every row fits from the top, as the two rows do here.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Each row's tag is its ViewHolder, whose url view holds the full URL.
		return ((BookmarksAdapter.ViewHolder) list.getChildAt(position).getTag()).url.getText().toString();
	}

	/** Long-presses the row and picks the context menu's item. */
	private static void contextMenuItem(ListView list, int position, int item) {
		// Called only for its layout side effect, so that the row's child view exists before the
		// menu opens for it.
		url(list, position);
		list.showContextMenuForChild(list.getChildAt(position));
		// The menu is read back as the latest alert dialog, and item is the position of the entry
		// in that dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
