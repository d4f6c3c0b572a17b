/*
 * Callback given the calendar series asking and a candidate date, and returning the date to use
 * instead.
 */
package com.talverex.lorvidex.events;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.styles.Calendar;

/**
 * Lets the application change the date a calendar series is about to show. The returned date
 * is used.
 */
public interface DateTimeResolver {
	public DateTime getDate(Calendar sender, DateTime date);
}
