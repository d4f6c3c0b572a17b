package com.talverex.lorvidex;

/** The chart axis automatically increments DateTime values depending on the time span range of the chart data.
	*
	*/
public final class DateTimeStep extends com.talverex.lorvidex.misc.Enum
{
	/**
	 * Version tag for Java serialization of the step object.
	 */
	private static final long serialVersionUID = 1L;

	/** Time step of one microsecond (1 millionth of a second). */
	public static final int ONEMICROSECOND = 0;

	/** The generated DateTime labels are separated by an equivalent time step of one millisecond (1 thousand
	* 	milliseconds is equal to 1 second).
	*/
	public static final int ONEMILLISECOND = 1;

	/** The generated DateTime labels are separated by an equivalent time step of one second (60 seconds is
	* 	equal to 1 minute).
	*/
	public static final int ONESECOND = 2;

	/** The generated DateTime labels are separated by an equivalent time step of five seconds (60 seconds
	*	is equal to 1 minute).
	*/
	public static final int FIVESECONDS = 3;

	/** The generated DateTime labels are separated by an equivalent time step of ten seconds (60 seconds is
	*	equal to 1 minute).
	*/
	public static final int TENSECONDS = 4;

	/** The generated DateTime labels are separated by an equivalent time step of fifteen seconds (60
	*	seconds is equal to 1 minute).
	*/
	public static final int FIFTEENSECONDS = 5;

	/** The generated DateTime labels are separated by an equivalent time step of thirty seconds (60
	*	seconds is equal to 1 minute).
	*/
	public static final int THIRTYSECONDS = 6;

	/** The generated DateTime labels are separated by an equivalent time step of one minute (60 seconds is
	*	equal to 1 minute).
	*/
	public static final int ONEMINUTE = 7;

	/** The generated DateTime labels are separated by an equivalent time step of five minutes (60 minutes is equal to 1 hour). */
	public static final int FIVEMINUTES = 8;

	/** The generated DateTime labels are separated by an equivalent time step of ten minutes (60 minutes is equal to 1 hour). */
	public static final int TENMINUTES = 9;

	/** The generated DateTime labels are separated by an equivalent time step of fifteen minutes (60 minutes is equal to 1 hour). */
	public static final int FIFTEENMINUTES = 10;

	/** The generated DateTime labels are separated by an equivalent time step of thirty minutes (60 minutes is equal to 1 hour). */
	public static final int THIRTYMINUTES = 11;

	/** The generated DateTime labels are separated by an equivalent time step of one hour (24 hours is equal to 1 day). */
	public static final int ONEHOUR = 12;

	/** The generated DateTime labels are separated by an equivalent time step of two hours (24 hours is equal to 1 day). */
	public static final int TWOHOURS = 13;

	/** The generated DateTime labels are separated by an equivalent time step of six hours (24 hours is equal to 1 day). */
	public static final int SIXHOURS = 14;

	/** The generated DateTime labels are separated by an equivalent time step of twelve hours (24 hours is equal to 1 day). */
	public static final int TWELVEHOURS = 15;

	/** The generated DateTime labels are separated by an equivalent time step of one day. */
	public static final int ONEDAY = 16;

	/** The generated DateTime labels are separated by an equivalent time step of two days. */
	public static final int TWODAYS = 17;

	/** The generated DateTime labels are separated by an equivalent time step of three days. */
	public static final int THREEDAYS = 18;

	/** The generated DateTime labels are separated by an equivalent time step of one week. */
	public static final int ONEWEEK = 19;

	/** The generated DateTime labels are separated by an equivalent time step of half month (15 days). */
	public static final int HALFMONTH = 20;

	/** The generated DateTime labels are separated by an equivalent time step of one calendar month. */
	public static final int ONEMONTH = 21;

	/** The generated DateTime labels are separated by an equivalent time step of two calendar months. */
	public static final int TWOMONTHS = 22;

	/** The generated DateTime labels are separated by an equivalent time step of three calendar months. */
	public static final int THREEMONTHS = 23;

	/** The generated DateTime labels are separated by an equivalent time step of four calendar months. */
	public static final int FOURMONTHS = 24;

	/** The generated DateTime labels are separated by an equivalent time step of six calendar months. */
	public static final int SIXMONTHS = 25;

	/** The generated DateTime labels are separated by an equivalent time step of one calendar year. */
	public static final int ONEYEAR = 26;

	/** Unspecified time step. */
	public static final int NONE = 27;

	/**
	 * Steps are passed around as the int constants above, so no instances are created outside this
	 * class.
	 */
	private DateTimeStep(int value)
	{	super(value);
	}

	/**
	 * Length of each step in days, indexed by the int constants, so the entries must stay in the
	 * same order as those constants. For example ONESECOND is 1/86400 = 1.1574e-05 and SIXHOURS is
	 * 6/24 = 0.25. Month steps use fixed day counts (30, 60, 90, 120, 182, 365), not calendar
	 * lengths. There are 28 entries, so every constant up to NONE is a valid index.
	 */
	public static final double[] DAYSTEP =
		{ // MicroSecond
	        1.1574074074074074e-11,
			// MilliSecond:
			1.1574074074074074e-08,
			// Second:
			1.1574074074074073e-05,
			// FiveSeconds:
			5.787037037037037e-05,
			// TenSeconds:
			0.00011574074074074075,
			// FifteenSeconds:
			0.00017361111111111112,
			// ThirtySeconds:
			0.00034722222222222224,
			// Minute:
			0.0006944444444444445,
			// FiveMinutes:
			0.003472222222222222,
			// TenMinutes:
			0.006944444444444444,
			// FifteenMinutes:
			0.010416666666666666,
			// ThirtyMinutes:
			0.020833333333333332,
			// Hour:
			0.041666666666666664,
			// TwoHours:
			0.08333333333333333,
			// SixHours:
			0.25,
			// TwelveHours:
			0.5,
			// Day:
			1.0,
			// TwoDays:
			2.0,
			// ThreeDays:
			3.0,
			// Week:
			7.0,
			// HalfMonth:
			15.0,
			// Month:
			30.0,
			// TwoMonths:
			60.0,
			// ThreeMonths:
			90.0,
			// FourMonths:
			120.0,
			// SixMonths:
			182.0,
			// Year:
			365.0,
			// None:
			1.0 };

	/**
	 * The same steps in milliseconds, with the same indexing as DAYSTEP. From ONEDAY on, each
	 * entry is the DAYSTEP value times 8.64E07; for example ONEWEEK is 7 × 8.64E07 = 6.048E08 and
	 * SIXMONTHS is 182 × 8.64E07 = 1.57248E10. ONEMICROSECOND is 0.001 because it is a thousandth
	 * of a millisecond.
	 */
	public static final double[] STEP =
		{0.001, // MicroSecond
		// MilliSecond:
		1.0,
		// Second:
		1000.0,
		// FiveSeconds:
		5000.0,
		// TenSeconds:
		10000.0,
		// FifteenSeconds:
		15000.0,
		// ThirtySeconds:
		30000.0,
		// Minute:
		60000.0,
		// FiveMinutes:
		300000.0,
		// TenMinutes:
		600000.0,
		// FifteenMinutes:
		900000.0,
		// ThirtyMinutes:
		1.8E06,
		// Hour:
		3.6E06,
		// TwoHours:
		7.2E06,
		// SixHours:
		2.16E07,
		// TwelveHours:
		4.32E07,
		// Day:
		8.64E07,
		// TwoDays:
		1.728E08,
		// ThreeDays:
		2.592E08,
		// Week:
		6.048E08,
		// HalfMonth:
		1.296E09,
		// Month:
		2.592E09,
		// TwoMonths:
		5.184E09,
		// ThreeMonths:
		7.776E09,
		// FourMonths:
		1.0368E10,
		// SixMonths:
		1.57248E10,
		// Year:
		3.1536E10,
		// None:
		1.0 };

	/** Returns NONE for any supplied time span. */
	public static int find(double value)
	{ int result = NONE;
		// The value argument is not read.
		return result;
	}
}
