/*
 * Holds the label settings and turns axis values into label text. labelValue picks a path from the
 * axis' date-time flag: numbers go through a DecimalFormat cached from valueFormat, dates through
 * a cached SimpleDateFormat or a default format the axis chooses from its increment or range. The
 * cached formatters are transient and dropped whenever their pattern changes, so they are rebuilt
 * lazily on the next call. labelWidth and labelHeight put the label font on the chart's graphics
 * and leave the measuring to the axis.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TextShape;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Labels of an axis: their look (the TextShape font, frame, brush), which labels are shown and
 * their text. Values are formatted with valueFormat (a java.text.DecimalFormat pattern such as
 * "#,##0.###"); date-time axes use dateTimeFormat (a java.text.SimpleDateFormat pattern) or,
 * when it is empty, a short date or time chosen from the axis step.
 */
public class AxisLabels extends TextShape {
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_VALUE_FORMAT = "#,##0.###";

	protected Axis axis;

	/** Labels are drawn at the axis line (true) or at the chart edge. */
	boolean bOnAxis = true;

	/** Screen position (x of vertical axes, y of horizontal ones) where labels start. */
	int position;

	/** Minimum gap between labels, in percent of the label size. */
	double iSeparation = 10;

	/** Texts containing "E" are drawn as mantissa and superscript exponent. */
	boolean bExponent;

	AxisLabelStyle iStyle = AxisLabelStyle.AUTO;

	private int angle;
	private int customSize;
	private boolean alternate;
	private boolean exactDateTime = true;
	private boolean roundFirstLabel = true;
	private AxisLabelAlign align = AxisLabelAlign.DEFAULT;
	private String valueFormat = DEFAULT_VALUE_FORMAT;
	private String dateTimeFormat = "";
	/**
	 * Stays null until getItems is first called; setChart skips the rebinding loop while it is
	 * null.
	 */
	private AxisLabelsItems items;

	/**
	 * Built lazily from valueFormat and cleared by setValueFormat; being transient, it is null
	 * after deserialization and is rebuilt on first use.
	 */
	private transient DecimalFormat iValueFormat;
	private transient DateFormat iDateTimeFormat;

	/**
	 * Labels start transparent, so their shape background is not filled until that is changed.
	 */
	public AxisLabels(Axis a) {
		super(a.getChart());
		axis = a;
		setTransparent(true);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);

		// Custom items are chart-bound shapes too, so each one is moved to the new chart along
		// with the labels.
		if (items != null)
			for (int t = 0; t < items.size(); t++)
				items.getItem(t).setChart(c);
	}

	/**
	 * Created on first request and bound to this axis, so an axis that never asks for custom
	 * labels keeps no list.
	 */
	public AxisLabelsItems getItems() {
		if (items == null)
			items = new AxisLabelsItems(axis);
		return items;
	}

	public int getAngle() {
		return angle;
	}

	/**
	 * Rotation of the labels in degrees, 0 to 359. 450 is stored as 90, -90 as 270.
	 */
	public void setAngle(int value) {
		// Java's remainder keeps the sign of the dividend, hence the correction for negative
		// values; -720 gives 0, which is not negative and stays 0.
		value %= 360;
		if (value < 0)
			value += 360;
		angle = setIntegerProperty(angle, value);
	}

	public int getSeparation() {
		// The field is a double, and the getter truncates it toward zero.
		return (int) iSeparation;
	}

	/**
	 * Minimum space between labels, in percent of the widest label. 150 leaves one and a half
	 * label sizes free between labels. A negative value keeps the desired increment unchanged.
	 */
	public void setSeparation(int value) {
		iSeparation = setDoubleProperty(iSeparation, value);
	}

	/**
	 * Fixed size of the labels area in pixels; 0 sizes it from the texts.
	 */
	public int getCustomSize() {
		return customSize;
	}

	public boolean getAlternate() {
		return alternate;
	}

	/**
	 * Draws labels in two rows, every other label in the outer one, so twice as many fit.
	 */
	public void setAlternate(boolean value) {
		alternate = setBooleanProperty(alternate, value);
	}

	/**
	 * Date-time axes with month or year steps put their labels at the start of the months (or
	 * half months) instead of at fixed day counts.
	 */
	public boolean getExactDateTime() {
		return exactDateTime;
	}

	/**
	 * True: labels sit at whole multiples of the increment (0, 10, 20...). False: they step down
	 * from the axis maximum.
	 */
	public boolean getRoundFirstLabel() {
		return roundFirstLabel;
	}

	/**
	 * Alignment of rotated labels (see AxisLabelAlign).
	 */
	public AxisLabelAlign getAlign() {
		return align;
	}

	public boolean getExponent() {
		return bExponent;
	}

	public void setExponent(boolean value) {
		bExponent = setBooleanProperty(bExponent, value);
	}

	public String getValueFormat() {
		return valueFormat;
	}

	/**
	 * DecimalFormat pattern of the value labels, for example "#,##0" or "0.00".
	 */
	public void setValueFormat(String value) {
		// The cached formatter is dropped, so the next labelValue call parses the new pattern;
		// invalidate is called only when the pattern really changes.
		if (!valueFormat.equals(value)) {
			valueFormat = value;
			iValueFormat = null;
			invalidate();
		}
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	/**
	 * SimpleDateFormat pattern of date-time labels, for example "dd/MM" or "HH:mm". Empty picks
	 * a short time format for steps up to one day and a short date format otherwise.
	 */
	public void setDateTimeFormat(String value) {
		// Same pattern-change handling as setValueFormat, for the cached date formatter.
		if (!dateTimeFormat.equals(value)) {
			dateTimeFormat = value;
			iDateTimeFormat = null;
			invalidate();
		}
	}

	/**
	 * Text of the label for the given axis value.
	 */
	public String labelValue(double value) {
		// Date-time axes go through formatDateTime; with no axis, or on a value axis, the
		// DecimalFormat path is used. For example 1234.5 with the default pattern gives "1,234.5"
		// in an English locale.
		if ((axis != null) && axis.iAxisDateTime) {
			return formatDateTime(value);
		} else {
			// The pattern is parsed once here and reused until setValueFormat changes it.
			if (iValueFormat == null)
				iValueFormat = new DecimalFormat(valueFormat);
			return iValueFormat.format(value);
		}
	}

	private String formatDateTime(double value) {
		DateFormat f;

		// A custom pattern wins; an empty one leaves the choice of format to the axis.
		if (dateTimeFormat.length() != 0) {
			if (iDateTimeFormat == null)
				iDateTimeFormat = new SimpleDateFormat(dateTimeFormat);
			f = iDateTimeFormat;
		} else {
			// A fixed increment decides; otherwise the whole range does.
			double step = axis.getIncrement() > 0 ? axis.getIncrement() : axis.getRange();
			// Values count in days, so an increment of 0.25 is a six-hour step; an increment of 0
			// falls back to the whole range.
			f = axis.dateTimeDefaultFormat(step);
		}

		// Date part from DateTime, time of day from the fraction of the day.
		DateTime d = new DateTime(value);
		// The fraction is the time of day; for example 45000.75 gives 0.75, which is 64800
		// seconds, or 18:00.
		double dayFraction = Math.abs(value - Math.floor(value));
		// Rounded to whole seconds; a fraction just below 1 can round to 86400, which the calendar
		// add carries into the next day.
		int seconds = (int) Math.round(dayFraction * 86400.0);

		// GregorianCalendar months start at 0, so the 1-based month from DateTime is lowered by
		// one.
		GregorianCalendar c = new GregorianCalendar(d.getYear(), d.getMonth() - 1, d.getDay());
		c.add(GregorianCalendar.SECOND, seconds);

		return f.format(c.getTime());
	}

	/**
	 * Width in pixels of the label for value (lines stacked, rotation 90/270 counting the line
	 * heights).
	 */
	public int labelWidth(double value) {
		// The label font is set on the shared graphics before the axis measures, so the size comes
		// from this font; it stays set after the call.
		chart.getGraphics3D().setFont(getFont());
		return axis.internalLabelSize(value, true);
	}

	public int labelHeight(double value) {
		// Same as labelWidth, but the axis is asked for the height.
		chart.getGraphics3D().setFont(getFont());
		return axis.internalLabelSize(value, false);
	}
}
