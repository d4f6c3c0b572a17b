/*
 * Non-instantiable holder of shared default resolvers; its DateTimeResolver ignores the calendar
 * and returns the date unchanged, so using it leaves every date as it is.
 */
package com.talverex.lorvidex.events;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.styles.Calendar;

/**
 * Default resolvers: each one hands back the value it is given.
 */
public final class DefaultResolvers {

	public static final DateTimeResolver DATETIME_RESOLVER = new DateTimeResolver() {
		public DateTime getDate(Calendar sender, DateTime date) {
			return date;
		}
	};

	private DefaultResolvers() {
	}
}
