package com.meltetia.browser.browserapp;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltetia.browser.Config;
import com.meltetia.browser.browserapp.utils.SearchUtils;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.utils.HelperUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the page or the search given as the intent's data, and hosts BookmarksFragment.
 */
public class BrowserActivity extends SherlockFragmentActivity implements CombinedBookmarksCallbacks {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		// keeps navigation inside this view
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		Uri data = getIntent().getData();
		if (data != null) {
			load(data.toString());
		}
	}

	/**
	 * A search term loads the search page for it, an address loads as it is (http:// added when it
	 * has no scheme).
	 */
	private void load(String text) {
		if (SearchUtils.isQuerySearchTerm(text)) {
			try {
				mWebView.loadUrl(Config.SEARCH_QUERY + URLEncoder.encode(text, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		} else {
			mWebView.loadUrl(text.contains("://") ? text : "http://" + text);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.browser, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_bookmarks) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookmarksFragment())
					.addToBackStack(null).commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void openUrl(String url) {
		load(url);
		close();
	}

	@Override
	public void openInNewTab(String... urls) {
		for (String url : urls) {
			startActivity(HelperUtils.getStartLinkIntent(this, url));
		}
	}

	@Override
	public void openSnapshot(long id) {
		// the app keeps no snapshots
	}

	@Override
	public void close() {
		getSupportFragmentManager().popBackStack();
	}
}
