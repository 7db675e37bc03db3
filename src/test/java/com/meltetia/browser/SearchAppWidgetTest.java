/*
 * Robolectric tests of the search home-screen widget. ShadowAppWidgetManager creates
 * SearchAppWidgetProvider instances and renders their views, while TestSupport puts pages into the
 * browser provider. The tests cover the link rows filled from the most-visited pages, the clicks
 * that start BrowserActivity or lead to HomeActivity, and SearchAppWidgetConfig returning the
 * widget id and applying a look.
 */
package com.meltetia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.meltetia.browser.browserapp.BrowserActivity;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SearchAppWidgetTest {

	/**
	 * The four link rows, in display order. Both the visible and the hidden checks walk this
	 * array.
	 */
	private static final int[] LINK_LAYOUTS = { R.id.search_appwidget_link_layout_1, R.id.search_appwidget_link_layout_2,
			R.id.search_appwidget_link_layout_3, R.id.search_appwidget_link_layout_4 };

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * createWidget returns a new widget id, and getViewFor returns the view rendered for that id.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	@Before
	public void setupBrowser() {
		// The provider is registered before any widget is created, so each widget reads its pages
		// from it when it is rendered.
		TestSupport.setupBrowser();
	}

	@Test
	public void widgetShowsFourMostVisitedLinksAndOpensTheSearchBox() {
		for (int i = 1; i <= 5; i++) {
			// Visits are 10 minus i, so site1 has 9 visits and site5 has 5. The four most visited
			// are site1 to site4, and site5 falls off the end.
			TestSupport.addPage("http://site" + i + ".example/", "Site " + i, 10 - i, false, i);
		}
		View widget = widgets.getViewFor(widgets.createWidget(SearchAppWidgetProvider.class, R.layout.search_appwidget));
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, widget.findViewById(LINK_LAYOUTS[i]).getVisibility());
		}
		// The fourth row holds the fourth most visited page, site4 with 6 visits, shown as its
		// host name without scheme or path.
		assertEquals("site4.example", ((TextView) widget.findViewById(R.id.search_appwidget_link_text_4)).getText().toString());

		widget.findViewById(R.id.search_appwidget_link_layout_2).performClick();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
		// A row click starts BrowserActivity with the page's full URL, not with the shortened text
		// shown in the row.
		assertEquals("http://site2.example/", link.getDataString());

		widget.findViewById(R.id.search_appwidget_layout_search).performClick();
		Intent search = shadowOf(app).getNextStartedActivity();
		// Runs the intent started by the search area through HomeActivity, which must leave
		// activity_home_dummy_focus gone.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_dummy_focus).getVisibility());
	}

	@Test
	public void widgetWithoutVisitedPagesHidesItsLinkRows() {
		View widget = widgets.getViewFor(widgets.createWidget(SearchAppWidgetProvider.class, R.layout.search_appwidget));
		for (int id : LINK_LAYOUTS) {
			// With an empty provider, every link row is hidden.
			assertEquals(View.GONE, widget.findViewById(id).getVisibility());
		}
	}

	@Test
	public void configurationPicksALookAndReturnsTheWidgetId() {
		int widgetId = widgets.createWidget(SearchAppWidgetProvider.class, R.layout.search_appwidget);
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		SearchAppWidgetConfig config = Robolectric.buildActivity(SearchAppWidgetConfig.class, intent).setup().get();
		// Before a look is picked, the result is RESULT_CANCELED. A widget host treats that as the
		// setup being abandoned.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());

		config.findViewById(R.id.btn_widget_preview_2).performClick();
		// Picking preview 2 sets RESULT_OK, hands back the same widget id and finishes the
		// activity.
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(config.isFinishing());
		// The chosen look is applied to the existing widget at once, as a fully opaque 0xFF616161
		// background.
		assertEquals(0xFF616161, ((ColorDrawable) widgets.getViewFor(widgetId).getBackground()).getColor());
	}
}
