/*
 * Compile-time settings: a configuration number, the search base and a query prefix ending in q=
 * for appending a query, the hit endpoint (set to the production address), debug switches and the
 * alive-hit interval.
 */
package com.meltetia.browser;

public class Config {

	public static final int CONFIGURATION_ID = 6;
	public static final String SEARCH_BASE = "http://m.findhub.example/";

	public static final String SEARCH_QUERY = SEARCH_BASE + "search/mres.aspx?w=web&q=";

	private static final String URL_METHOD_HIT_PRODUCTION = "http://ams.findhub.example/process.ashx";
	private static final String URL_METHOD_HIT_TESTING = "http://192.168.2.5/mobilesearch/Process.ashx";

	public static final String URL_METHOD_HIT = URL_METHOD_HIT_PRODUCTION;

	public static final boolean DEBUG = false;
	public static final boolean HTTP_METHOD_DEBUG = DEBUG;

	/**
	 * One day in milliseconds, 86,400,000, taken from Consts.
	 */
	public static final long ALIVE_HIT_DELAY = Consts.TIME_UNIT_DAY;

}
