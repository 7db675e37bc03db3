/*
 * Shows the browser's home screen: a search box with a suggestion dropdown, up to six topic
 * buttons read from shared preferences, and lists of recent queries, frequently visited pages and
 * bookmarks. onCreate builds the action bar, the search box and the topic buttons once. It also
 * starts AliveHitService and registers a receiver that rebuilds the topic buttons whenever
 * ACTION_TOPIC_CONFIG_RECEIVED is broadcast; onDestroy unregisters that receiver. onResume refills
 * the link and query lists each time the screen returns. Every search path, whether the keyboard
 * action, the Enter key or a picked suggestion, goes through attemptSearch.
 */
package com.meltetia.browser.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.common.base.Strings;
import com.meltetia.browser.Prefs;
import com.meltetia.browser.SearchSuggestionCursorAdapter;
import com.meltetia.browser.SearchSuggestionProvider;
import com.meltetia.browser.browserapp.prefs.EditPreferences;
import com.meltetia.browser.browserapp.prefs.EditPreferencesHC;
import com.meltetia.browser.browserapp.utils.SearchUtils;
import com.meltetia.browser.enity.UrlItem;
import com.meltetia.browser.service.AliveHitService;
import com.meltetia.browser.service.InstallHitService;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.utils.HelperUtils;
import com.meltetia.browser.utils.ProviderUtils;
import com.meltetia.browser.utils.UiUtils;

import java.util.List;

public class HomeActivity extends SherlockActivity {

	/**
	 * Broadcast action that makes a live instance reread the topic preferences; only instances
	 * between onCreate and onDestroy receive it.
	 */
	public static final String ACTION_TOPIC_CONFIG_RECEIVED = "ACTION_TOPIC_CONFIG_RECEIVED";

	/**
	 * Boolean intent extra; when true, the search box keeps focus on launch instead of handing it
	 * to the dummy view.
	 */
	public static final String EXTRA_LAUNCHED_FROM_WIDGET = "EXTRA_LAUNCHED_FROM_WIDGET";

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private BroadcastReceiver mAliveConfigReceiver;

	/**
	 * Read from the launch intent in onCreate before setupLayout runs, because setupLayout uses it
	 * to decide focus.
	 */
	private boolean mIsLaunchedFromWidget = false;

	/**
	 * Assigned in setupLayout; onResume clears it and attemptSearch reads it, so both rely on
	 * onCreate having run first.
	 */
	private AutoCompleteTextView mEdtxtSearch;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		HelperUtils.addShortcutToHomeScreen(this);
		final Intent serviceIntent = new Intent(this, AliveHitService.class);
		startService(serviceIntent);

		// Order matters: the flag must be set before setupLayout reads it, and mEdtxtSearch must
		// exist before onResume clears it.
		final Intent launchIntent = this.getIntent();
		if (launchIntent != null) {
			mIsLaunchedFromWidget = launchIntent.getBooleanExtra(EXTRA_LAUNCHED_FROM_WIDGET, false);
		}
		setupCustomActionBar();
		setupLayout();
		setupTopicLayout();
		// setupTopicLayout can run again here because each run overwrites the button text and
		// replaces the click listeners.
		mAliveConfigReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, final Intent intent) {
				if ((intent != null) && ACTION_TOPIC_CONFIG_RECEIVED.equals(intent.getAction())) {
					setupTopicLayout();
				}
			}
		};
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_TOPIC_CONFIG_RECEIVED);
		this.registerReceiver(mAliveConfigReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, not in onCreate, so the lists pick up searches and visits
		// made while the screen was away.
		setupRecentQueries();
		setupLinks(R.id.activity_home_most_visited_layout);
		setupLinks(R.id.activity_home_last_visited_layout);
		// Clears any query left over from the last search, so the box is empty on return.
		mEdtxtSearch.setText("");
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(mAliveConfigReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled;
		if (item.getItemId() == R.id.menu_prefs) {
			// API level 11 is Honeycomb; older devices get EditPreferences and newer ones get
			// EditPreferencesHC.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				startActivity(new Intent(this, EditPreferences.class));
			} else {
				startActivity(new Intent(this, EditPreferencesHC.class));
			}
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@SuppressWarnings("deprecation")
	private void setupCustomActionBar() {
		// The inflated view fills the action bar in both directions, and passing only
		// DISPLAY_SHOW_CUSTOM turns off the title and home icon.
		final View actionBarView = getLayoutInflater().inflate(R.layout.home_action_bar, null);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_ab_home));
		final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(actionBarView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * Binds six buttons to preference pairs TOPIC_LINK_n (URL) and TOPIC_LINK_NAME_n (label), each
	 * null when unset, and skips any button missing from the layout. Only slot 1's URL decides
	 * whether the whole topic section shows: if TOPIC_LINK_1 is empty the section is GONE even
	 * when later slots have values. Each listener captures its URL at bind time, so changing the
	 * targets needs this method to run again.
	 */
	private void setupTopicLayout() {
		final Button btnTopic1 = (Button) findViewById(R.id.activity_home_topic_btn_1);
		final Button btnTopic2 = (Button) findViewById(R.id.activity_home_topic_btn_2);
		final Button btnTopic3 = (Button) findViewById(R.id.activity_home_topic_btn_3);
		final Button btnTopic4 = (Button) findViewById(R.id.activity_home_topic_btn_4);
		final Button btnTopic5 = (Button) findViewById(R.id.activity_home_topic_btn_5);
		final Button btnTopic6 = (Button) findViewById(R.id.activity_home_topic_btn_6);
		final SharedPreferences prefs = Prefs.get(this);

		if (btnTopic1 != null) {
			final String url = prefs.getString(Prefs.TOPIC_LINK_1, null);
			final String title = prefs.getString(Prefs.TOPIC_LINK_NAME_1, null);
			btnTopic1.setText(title);
			final View topicLinkLayout = this.findViewById(R.id.activity_home_topic_layout);
			if (Strings.isNullOrEmpty(url)) {
				topicLinkLayout.setVisibility(View.GONE);
			} else {
				topicLinkLayout.setVisibility(View.VISIBLE);
			}
			btnTopic1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					startActivity(HelperUtils.getStartLinkIntent(HomeActivity.this, url));
				}
			});
		}

		if (btnTopic2 != null) {
			final String url = prefs.getString(Prefs.TOPIC_LINK_2, null);
			final String title = prefs.getString(Prefs.TOPIC_LINK_NAME_2, null);
			btnTopic2.setText(title);
			btnTopic2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					startActivity(HelperUtils.getStartLinkIntent(HomeActivity.this, url));
				}
			});
		}

		if (btnTopic3 != null) {
			final String url = prefs.getString(Prefs.TOPIC_LINK_3, null);
			final String title = prefs.getString(Prefs.TOPIC_LINK_NAME_3, null);
			btnTopic3.setText(title);
			btnTopic3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					startActivity(HelperUtils.getStartLinkIntent(HomeActivity.this, url));
				}
			});
		}

		if (btnTopic4 != null) {
			final String url = prefs.getString(Prefs.TOPIC_LINK_4, null);
			final String title = prefs.getString(Prefs.TOPIC_LINK_NAME_4, null);
			btnTopic4.setText(title);
			btnTopic4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					startActivity(HelperUtils.getStartLinkIntent(HomeActivity.this, url));
				}
			});
		}

		if (btnTopic5 != null) {
			final String url = prefs.getString(Prefs.TOPIC_LINK_5, null);
			final String title = prefs.getString(Prefs.TOPIC_LINK_NAME_5, null);
			btnTopic5.setText(title);
			btnTopic5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					startActivity(HelperUtils.getStartLinkIntent(HomeActivity.this, url));
				}
			});
		}

		if (btnTopic6 != null) {
			final String url = prefs.getString(Prefs.TOPIC_LINK_6, null);
			final String title = prefs.getString(Prefs.TOPIC_LINK_NAME_6, null);
			btnTopic6.setText(title);
			btnTopic6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					startActivity(HelperUtils.getStartLinkIntent(HomeActivity.this, url));
				}
			});
		}
	}

	/**
	 * Wires the search box and sets the initial focus; it must run after mIsLaunchedFromWidget is
	 * set.
	 */
	private void setupLayout() {
		mEdtxtSearch = (AutoCompleteTextView) findViewById(R.id.activity_home_edtxt_search);
		mEdtxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
				// Returning true stops further handling of the action; unmatched actions return
				// false and fall through.
				boolean handled = true;
				// Accepts the custom search id or the standard IME search action. The Enter branch
				// checks ACTION_DOWN so that one key press, which also sends ACTION_UP, runs only
				// one search.
				if ((actionId == R.id.id_search) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
					attemptSearch();
				} else if ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
					attemptSearch();
				} else {
					handled = false;
				}
				return handled;
			}
		});
		// Outside a widget launch, focus moves to the dummy view so the search box starts
		// unfocused. From the widget, the dummy view is removed so the box can keep focus.
		final View dummyFocusView = findViewById(R.id.activity_home_dummy_focus);
		if (!mIsLaunchedFromWidget) {
			mEdtxtSearch.clearFocus();
			dummyFocusView.requestFocus();
		} else {
			dummyFocusView.setVisibility(View.GONE);
		}

		// The adapter starts with no cursor. When a suggestion is chosen, AutoCompleteTextView
		// writes it into the box before calling the item listener, so attemptSearch reads the
		// chosen text.
		final SearchSuggestionCursorAdapter searchSuggestionCursorAdapter = new SearchSuggestionCursorAdapter(this, null);
		mEdtxtSearch.setAdapter(searchSuggestionCursorAdapter);
		mEdtxtSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				attemptSearch();
			}
		});
	}

	/**
	 * Fills one section of link rows. The number of row views under layoutId caps how many items
	 * are requested, so adding rows to the layout shows more entries. The last-visited layout is
	 * filled by getMostVisitedBookmarks and the most-visited layout by getMostVisitedUrls. Any
	 * other id leaves the list null and hides the section.
	 */
	private void setupLinks(final int layoutId) {
		final ViewGroup linksLayoutViewGroup = (ViewGroup) findViewById(layoutId);
		final List<View> linkViews = UiUtils.findAllViewsById(linksLayoutViewGroup, R.id.activity_home_link_layout);

		List<UrlItem> myUrlItems = null;

		if (layoutId == R.id.activity_home_last_visited_layout) {
			// most visited bookmarks
			myUrlItems = ProviderUtils.getMostVisitedBookmarks(this, linkViews.size());
		} else if (layoutId == R.id.activity_home_most_visited_layout) {
			// most visited web pages
			myUrlItems = ProviderUtils.getMostVisitedUrls(this, linkViews.size());
		}

		if ((myUrlItems == null) || myUrlItems.isEmpty()) {
			linksLayoutViewGroup.setVisibility(View.GONE);
		} else {
			linksLayoutViewGroup.setVisibility(View.VISIBLE);
			// Rows are paired with items in order by taking the head of the list. With 5 rows and
			// 3 items, rows 1 to 3 are shown and rows 4 and 5 are hidden. remove(0) needs the
			// provider to return a modifiable list.
			for (final View linkView : linkViews) {
				if ((myUrlItems != null) && (myUrlItems.size() > 0)) {
					linkView.setVisibility(View.VISIBLE);
					final UrlItem urlItem = myUrlItems.remove(0);

					final TextView linkText = (TextView) linkView.findViewById(R.id.activity_home_link_text);
					final ImageView linkFav = (ImageView) linkView.findViewById(R.id.activity_home_link_favico);
					// View.findViewById checks the view itself first, and linkView was found by
					// this same id, so this returns linkView.
					final View linkLayout = linkView.findViewById(R.id.activity_home_link_layout);
					linkLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View view) {
							// Captures this row's urlItem, so each row opens its own URL even
							// after the list has been drained.
							HelperUtils.startLinkIntent(HomeActivity.this, urlItem.getUrl());
						}
					});
					linkText.setText(urlItem.getUrlTitle());
					final byte[] favData = urlItem.getFavData();
					// Without favicon bytes, the ImageView is left unchanged and keeps its layout
					// default or an icon set on an earlier refresh.
					if (favData != null) {
						linkFav.setImageBitmap(BitmapFactory.decodeByteArray(favData, 0, favData.length));
					}
				} else {
					linkView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Uses the same row-filling scheme as setupLinks, for recent search queries. Tapping a row
	 * reruns its query through HelperUtils.startSearchIntent without saving it again.
	 */
	private void setupRecentQueries() {
		final ViewGroup recentQueriesView = (ViewGroup) findViewById(R.id.activity_home_most_recent_searches_layout);
		final List<View> recentQueryLinkViews = UiUtils.findAllViewsById(recentQueriesView, R.id.activity_home_link_layout);
		final List<String> queries = ProviderUtils.getRecentSearchQueries(this, recentQueryLinkViews.size());
		if ((queries == null) || queries.isEmpty()) {
			recentQueriesView.setVisibility(View.GONE);
		} else {
			recentQueriesView.setVisibility(View.VISIBLE);

			for (final View linkView : recentQueryLinkViews) {
				if (queries.size() > 0) {
					linkView.setVisibility(View.VISIBLE);
					final String query = queries.remove(0);
					final TextView linkText = (TextView) linkView.findViewById(R.id.activity_home_link_text);
					linkText.setText(query);
					final View linkLayout = linkView.findViewById(R.id.activity_home_link_layout);
					linkLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View view) {
							HelperUtils.startSearchIntent(HomeActivity.this, query);
						}
					});
				} else {
					linkView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Ignores an empty box. The query is saved to recent suggestions only when
	 * SearchUtils.isQuerySearchTerm accepts it and it is not blank after trimming, so "   " is
	 * never stored. The untrimmed text is what gets saved. The search intent starts for any
	 * non-empty text, including whitespace or input the check rejects.
	 */
	private void attemptSearch() {
		final String query = mEdtxtSearch.getText().toString();
		if (!TextUtils.isEmpty(query)) {
			// The mode given here must match the mode the suggestion provider was set up with, and
			// the authority must name that provider.
			final SearchRecentSuggestions recentSuggestions = new SearchRecentSuggestions(this, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE);
			if (SearchUtils.isQuerySearchTerm(query)) {
				if (!Strings.isNullOrEmpty(query.trim())) {
					recentSuggestions.saveRecentQuery(query, null);
				}
			}
			HelperUtils.startSearchIntent(HomeActivity.this, query);
		}
	}

	/**
	 * A public method taking a View fits an android:onClick handler; it starts InstallHitService
	 * directly.
	 */
	public void btnTest1(final View v) {
		final Intent intent = new Intent(this, InstallHitService.class);
		startService(intent);
	}

	/**
	 * Starts AliveHitService directly, the same service onCreate starts.
	 */
	public void btnTest2(final View v) {
		final Intent intent = new Intent(this, AliveHitService.class);
		startService(intent);
	}
}
