/*
 * Millisecond lengths of a second, minute, hour and day, each built from the one before; a day
 * comes to 86,400,000.
 */
package com.meltetia.browser;

public class Consts {

	public static final long TIME_UNIT_SECOND = 1000;
	public static final long TIME_UNIT_MINUTE = TIME_UNIT_SECOND * 60;
	public static final long TIME_UNIT_HOUR = TIME_UNIT_MINUTE * 60;
	public static final long TIME_UNIT_DAY = TIME_UNIT_HOUR * 24;

}
