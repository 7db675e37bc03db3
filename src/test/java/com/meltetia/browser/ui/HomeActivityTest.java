/*
 * Robolectric tests of the app's entry and home screen. They cover LauncherActivity's launch
 * bookkeeping and HomeActivity's topic buttons, search box, recent-search, visited-page and
 * bookmark sections, and its settings menu. Each test builds HomeActivity through one controller,
 * and runs pause and resume wherever the sections must be refilled. Opened pages are checked
 * through assertOpened, which takes the next started activity and expects a VIEW intent to
 * BrowserActivity carrying the typed text or URL.
 */
package com.meltetia.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.meltetia.browser.Prefs;
import com.meltetia.browser.TestSupport;
import com.meltetia.browser.browserapp.BrowserActivity;
import com.meltetia.browser.browserapp.prefs.EditPreferencesHC;
import com.meltetia.browser.enity.ConfigurationEntity;
import com.meltetia.browser.service.AliveHitService;
import com.meltetia.browser.service.InstallHitService;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.utils.HitUtils;
import com.meltetia.browser.utils.ProviderUtils;
import com.meltetia.browser.utils.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own controller and a fresh
	 * activity.
	 */
	private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);

	@Test
	public void launchCountsStartsInstallHitAndOpensHome() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The first launch sets the launch count to 1.
		assertEquals(1, Prefs.get(launcher).getInt(Prefs.ANALYTICS_LAUNCH_COUNT, 0));
		assertEquals(InstallHitService.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// The launcher finishes itself after starting the service and HomeActivity.
		assertTrue(launcher.isFinishing());

		HomeActivity home = controller.setup().get();
		// HomeActivity, not the launcher, starts the alive service.
		assertEquals(AliveHitService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		// the home-screen shortcut is for devices before Honeycomb only
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		// No shortcut was added, so the flag stays unset.
		assertFalse(Prefs.get(home).getBoolean(Prefs.LAUNCHER_ICO_ADDED, false));
	}

	@Test
	public void topicButtonsFollowTheStoredLinks() {
		HomeActivity home = controller.setup().get();
		View topics = home.findViewById(R.id.activity_home_topic_layout);
		// With no stored links, the topic row is hidden.
		assertEquals(View.GONE, topics.getVisibility());

		HitUtils.storeTopicLinks(home, Arrays.asList(new ConfigurationEntity.TopicLink("News", "http://news.findhub.example/"),
				new ConfigurationEntity.TopicLink("Sport", "http://sport.findhub.example/")));
		// The running activity receives the stored links through the main looper, so the looper is
		// idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, topics.getVisibility());
		// Buttons follow the order of the links, so the second link fills button 2.
		Button second = (Button) home.findViewById(R.id.activity_home_topic_btn_2);
		assertEquals("Sport", second.getText().toString());
		second.performClick();
		assertOpened(home, "http://sport.findhub.example/");
	}

	@Test
	public void searchSavesTermsOnlyAndListsThemNewestFirst() {
		HomeActivity home = controller.setup().get();
		AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.activity_home_edtxt_search);
		box.setText("weather today");
		// Passing R.id.id_search as the action id counts as a search. So do IME_ACTION_SEARCH and
		// the Enter key further down.
		box.onEditorAction(R.id.id_search);
		assertOpened(home, "weather today");
		// Queries are saved on a background thread, so the test waits until the provider lists the
		// expected number.
		waitForRecentQueries(1);
		// a later search, as the device's clock tells it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// This query is saved at a later clock time than the first one, and the newest-first check
		// below depends on that.
		box.setText("web news");
		// Enter is sent as a key down and then a key up, as a hardware key would send it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertOpened(home, "web news");
		// The down and up pair opened exactly one page.
		assertNull(shadowOf(home).getNextStartedActivity());
		waitForRecentQueries(2);
		box.setText("www.findhub.example/page");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An address opens too, but it is not saved as a query; the rows checked later hold only
		// the two terms.
		assertOpened(home, "www.findhub.example/page");
		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Empty text opens nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		// The count covers the three searches that opened something, not the empty one.
		assertEquals(3, Prefs.get(home).getInt(Prefs.ANALYTICS_SEARCH_COUNT, 0));

		// Pause and resume refill the sections from the provider.
		controller.pause().resume();
		List<View> rows = rows(home, R.id.activity_home_most_recent_searches_layout);
		assertEquals(Arrays.asList("web news", "weather today"), texts(rows));
		// A recent-search row runs its query again.
		rows.get(1).performClick();
		assertOpened(home, "weather today");

		// the dropdown offers the saved queries that start with the typed text; a pick searches it
		box.setText("wea");
		// Filtering runs off the main thread. Only weather today starts with wea, because web news
		// does not, so the list settles at one entry.
		TestSupport.waitFor(() -> box.getAdapter().getCount() == 1);
		box.showDropDown();
		ListView dropdown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Picks the single dropdown entry, whose query then becomes the search.
		dropdown.performItemClick(null, 0, 0);
		assertOpened(home, "weather today");
	}

	@Test
	public void settingsClearTheRecentSearches() {
		HomeActivity home = controller.setup().get();
		AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.activity_home_edtxt_search);
		box.setText("weather today");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRecentQueries(1);
		controller.pause().resume();
		// The recent-search section shows once a query is saved.
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_most_recent_searches_layout).getVisibility());

		MenuBuilder menu = new MenuBuilder(home);
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(R.id.menu_prefs));
		Intent prefsIntent = shadowOf(home).getNextStartedActivity();
		// On this API level, the settings item starts the fragment-based screen.
		assertEquals(EditPreferencesHC.class.getName(), prefsIntent.getComponent().getClassName());
		EditPreferencesHC prefs = Robolectric.buildActivity(EditPreferencesHC.class, prefsIntent).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
		Preference clear = fragment.findPreference("clear_history");
		// Calls the entry's listener directly, which has the same effect as a click.
		clear.getOnPreferenceClickListener().onPreferenceClick(clear);

		controller.pause().resume();
		// After the history is cleared, the refill finds no queries and hides the section.
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_most_recent_searches_layout).getVisibility());
	}

	@Test
	public void visitedPagesAndBookmarksShowTheirDomains() {
		// The provider is registered before the activity is created, so the first fill finds it
		// empty.
		TestSupport.setupBrowser();
		HomeActivity home = controller.setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_most_visited_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_last_visited_layout).getVisibility());

		TestSupport.addPage("http://en.m.wikipedia.org/wiki/A", "A", 3, false, 1);
		TestSupport.addPage("http://www.wikipedia.org/wiki/B", "B", 2, false, 2);
		TestSupport.addPage("http://127.0.0.1:8080/local", "Local", 9, false, 3);
		TestSupport.addPage("https://www.findhub.example/", "Home", 1, true, 4);
		controller.pause().resume();

		List<View> visited = rows(home, R.id.activity_home_most_visited_layout);
		assertEquals(Arrays.asList("127.0.0.1", "wikipedia.org"), texts(visited));
		// Rows beyond the entries found stay in the layout but are hidden.
		assertEquals(View.GONE, visited.get(2).getVisibility());
		List<View> bookmarks = rows(home, R.id.activity_home_last_visited_layout);
		// The bookmark appears in its own section, and although it was visited, it is left out of
		// the most-visited list.
		assertEquals(Arrays.asList("findhub.example"), texts(bookmarks));
		visited.get(1).performClick();
		// The merged domain row opens the page with more visits, the one with 3.
		assertOpened(home, "http://en.m.wikipedia.org/wiki/A");
	}

	private static void waitForRecentQueries(int count) {
		// Asks for up to 4 queries, which is more than any test saves.
		TestSupport.waitFor(() -> ProviderUtils.getRecentSearchQueries(RuntimeEnvironment.getApplication(), 4).size() == count);
	}

	private static List<View> rows(HomeActivity home, int sectionId) {
		// Collects every row in the section, including hidden ones.
		return UiUtils.findAllViewsById((ViewGroup) home.findViewById(sectionId), R.id.activity_home_link_layout);
	}

	private static List<String> texts(List<View> rows) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows) {
			// Hidden rows are skipped, so the result lists only the shown text.
			if (row.getVisibility() == View.VISIBLE) {
				texts.add(((TextView) row.findViewById(R.id.activity_home_link_text)).getText().toString());
			}
		}
		return texts;
	}

	static void assertOpened(Activity from, String data) {
		// Takes the next started activity from the queue, so each call checks exactly one start.
		// With nothing started, the intent is null and the check fails with a
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(data, intent.getDataString());
	}
}
