/*
 * Keeps a date and time as one double day number and converts it to and from calendar fields. The
 * constructors turn year, month, day and time into that number through daysFromCivil. The getters
 * run it back through civilFromDays via parts(), so every getter recomputes the fields from value.
 * addMonths is the only method that changes value after construction. For text, toDate rebuilds a
 * java.util.Date in the default time zone and the java.text formatters render it.
 */
package com.talverex.lorvidex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * A date and time held as a day number: whole days since 30 December 1899 (day 0), with the
 * time of day as the fraction (0.5 = noon). Example: 1 January 2000 at 06:00 is 36526.25.
 */
public class DateTime implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private static final double MS_PER_DAY = 86400000.0;

	/** Days from 1970-01-01 back to 1899-12-30. */
	private static final long EPOCH_OFFSET = 25569;

	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	private double value;

	/** The date at the day number value (the fraction is the time of day). */
	public DateTime(double value) {
		this.value = value;
	}

	/**
	 * The date year/month/day at 00:00; month is 1..12. Days and months out of range roll
	 * over, so day 0 is the last day of the previous month and month 13 is January of the next
	 * year.
	 */
	public DateTime(int year, int month, int day) {
		this(year, month, day, 0, 0, 0, 0);
	}

	private DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		int m0 = month - 1;
		// Normalises the month before counting days: month 0 gives m0 = -1, floorDiv moves to the
		// previous year and floorMod makes m0 11, December.
		year += Math.floorDiv(m0, 12);
		m0 = Math.floorMod(m0, 12);
		// daysFromCivil counts from 1970-01-01, so EPOCH_OFFSET moves day 0 to 30 December 1899.
		// day - 1 is added linearly, which is what makes out-of-range days roll over.
		long days = daysFromCivil(year, m0 + 1, 1) + (day - 1) + EPOCH_OFFSET;
		value = days + ((((hour * 60.0) + minute) * 60.0 + second) * 1000.0 + millisecond) / MS_PER_DAY;
	}

	/** The current local date and time. */
	public static DateTime getNow() {
		GregorianCalendar c = new GregorianCalendar();
		// GregorianCalendar months run 0..11, hence the +1.
		return new DateTime(c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH) + 1,
				c.get(GregorianCalendar.DAY_OF_MONTH), c.get(GregorianCalendar.HOUR_OF_DAY),
				c.get(GregorianCalendar.MINUTE), c.get(GregorianCalendar.SECOND),
				c.get(GregorianCalendar.MILLISECOND));
	}

	/** Number of days of month (1..12) in year. */
	public static int getDaysInMonth(int year, int month) {
		if ((month == 2) && isLeapYear(year)) {
			return 29;
		}
		return DAYS_IN_MONTH[Math.floorMod(month - 1, 12)];
	}

	private static boolean isLeapYear(int year) {
		return ((year % 4) == 0) && (((year % 100) != 0) || ((year % 400) == 0));
	}

	/** Days from 1970-01-01 to year/month/day of the proleptic Gregorian calendar. */
	private static long daysFromCivil(long y, int m, int d) {
		// Treats January and February as the last months of the previous year, so the leap day
		// falls at the end of the shifted year and doy needs no leap test.
		y -= (m <= 2) ? 1 : 0;
		// An era is 400 years or 146097 days, after which the Gregorian calendar repeats. floorDiv
		// keeps yoe in 0..399 for years before 0.
		long era = Math.floorDiv(y, 400);
		long yoe = y - era * 400;
		long doy = (153 * (m + ((m > 2) ? -3 : 9)) + 2) / 5 + d - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		// Example: 1970-01-01 gives y 1969, era 4, yoe 369, doy 306, doe 135080, and 4 * 146097 +
		// 135080 = 719468, so the result is 0.
		return era * 146097 + doe - 719468;
	}

	/** {year, month 1..12, day} of a count of days from 1970-01-01. */
	private static int[] civilFromDays(long z) {
		z += 719468;
		long era = Math.floorDiv(z, 146097);
		long doe = z - era * 146097;
		// Takes out the leap days within the era (doe / 1460, corrected by the century terms)
		// before dividing by 365. For z = 0, doe is 135080 and yoe is 369.
		long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
		long y = yoe + era * 400;
		long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
		long mp = (5 * doy + 2) / 153;
		int d = (int) (doy - (153 * mp + 2) / 5 + 1);
		int m = (int) (mp + ((mp < 10) ? 3 : -9));
		// Months 1 and 2 belong to the shifted year before, hence the +1. For z = 0 this gives mp
		// 10, month 1, day 1 and year 1970.
		return new int[] { (int) (y + ((m <= 2) ? 1 : 0)), m, d };
	}

	private int[] parts() {
		// floor, not a cast, so values before day 0 keep the right date: -0.25 floors to -1, which
		// is 29 December 1899 at 18:00.
		return civilFromDays((long) Math.floor(value) - EPOCH_OFFSET);
	}

	/** The day number (see the class comment). */
	public double toDouble() {
		return value;
	}

	public int getYear() {
		return parts()[0];
	}

	/** The month, 1..12. */
	public int getMonth() {
		return parts()[1];
	}

	/** The day of the month, 1..31. */
	public int getDay() {
		return parts()[2];
	}

	/** The day of the week: 0 = Sunday, 1 = Monday ... 6 = Saturday. */
	public int getDayOfWeek() {
		// Day 0 (30 December 1899) was a Saturday.
		return (int) Math.floorMod((long) Math.floor(value) + 6, 7L);
	}

	/**
	 * Moves this date by months calendar months, keeping the time of day; the day is cut to the
	 * length of the new month (31 January + 1 month = 28 or 29 February). Returns this date.
	 */
	public DateTime addMonths(int months) {
		int[] p = parts();
		// Works on a zero-based month so floorDiv and floorMod carry whole years: March 2001 minus
		// 3 months gives m0 -1, year 2000, month 12.
		int m0 = p[1] - 1 + months;
		int year = p[0] + Math.floorDiv(m0, 12);
		int month = Math.floorMod(m0, 12) + 1;
		int day = Math.min(p[2], getDaysInMonth(year, month));
		// The time of day is split off and added back because new DateTime(year, month, day) gives
		// midnight.
		double time = value - Math.floor(value);
		value = new DateTime(year, month, day).value + time;
		return this;
	}

	/** The same local date and time as a java.util.Date. */
	private java.util.Date toDate() {
		int[] p = parts();
		GregorianCalendar c = new GregorianCalendar(p[0], p[1] - 1, p[2]);
		// The fraction becomes milliseconds added to midnight of the same day, in the default time
		// zone.
		long ms = Math.round((value - Math.floor(value)) * MS_PER_DAY);
		c.add(GregorianCalendar.MILLISECOND, (int) ms);
		return c.getTime();
	}

	/** The date in the short format of the default locale. */
	public String toShortDateString() {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(toDate());
	}

	/** The time of day in the short format of the default locale. */
	public String toShortTimeString() {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(toDate());
	}

	/** The date written with a java.text.SimpleDateFormat pattern, e.g. "MMMM yyyy". */
	public String toString(String format) {
		return new SimpleDateFormat(format).format(toDate());
	}

	public String toString() {
		return toShortDateString() + " " + toShortTimeString();
	}

	public Object clone() {
		return new DateTime(value);
	}
}
