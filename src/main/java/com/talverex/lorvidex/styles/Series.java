/*
 * Holds a series' points as parallel per-point data: every ValueList in valuesList, plus labels
 * and iColors, share one index, and add, delete, swapPoints and sortBy keep them aligned. Every
 * change ends in dataChanged, which, outside a beginUpdate/endUpdate batch, recalculates the
 * series linked to this one through setDataSource and then invalidates the chart. Drawing runs
 * drawSeries, then calcFirstLastVisibleIndex, then draw with one drawValue per visible point, then
 * drawMarks; subclasses override drawValue and the hooks. A null point is one whose colour is
 * Color.TRANSPARENT. Mark and legend texts are built from the labels, the mandatory values and the
 * value and percent formats.
 */
package com.talverex.lorvidex.styles;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.editors.gallery.Gallery;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.EventListenerList;
import com.talverex.lorvidex.events.SeriesMouseEvent;
import com.talverex.lorvidex.events.SeriesMouseListener;
import com.talverex.lorvidex.events.SeriesPaintListener;
import com.talverex.lorvidex.functions.Function;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.legend.LegendTextStyle;
import com.talverex.lorvidex.themes.Theme;

/**
 * Base class of all series: the point values (an X and a Y ValueList, plus any extra list a
 * series type adds), their labels and colours, the marks, and the drawing of the points
 * against the chart's axes.
 *
 * A series created with a chart is added to that chart's series list.
 */
public class Series extends TeeBase implements ISeries {

	private static final long serialVersionUID = 1L;

	/**
	 * True for series that a function or tool creates for its own use.
	 */
	public boolean InternalUse;

	/**
	 * vxValues and vyValues always hold X and Y; mandatory (the point's value) and notMandatory
	 * (its position, which sets the point order) are aliases of them that setHorizontal swaps.
	 */
	protected ValueList vxValues;
	protected ValueList vyValues;
	protected ValueList mandatory;
	protected ValueList notMandatory;

	/**
	 * All value lists of the series, X and Y first.
	 */
	ArrayList<ValueList> valuesList = new ArrayList<ValueList>();

	/**
	 * Indexed like the value lists, but it can be shorter than getCount(), because add only
	 * extends it for a non-empty text or an insertion inside it.
	 */
	protected StringList labels;
	/**
	 * A null entry means the point has no colour of its own and getValueColor falls back;
	 * Color.TRANSPARENT marks a null point.
	 */
	protected ColorList iColors;
	protected SeriesMarks marks;
	protected ChartBrush bBrush;
	/**
	 * When true, points without their own colour take the palette colour of their index instead of
	 * the series colour.
	 */
	protected boolean bColorEach;

	/**
	 * Stores listener classes and listeners in alternating slots, which is how the fire methods
	 * and hasClickEvents read it.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * False for series that are not drawn against the axes (calendar, pies, gauges).
	 */
	protected boolean useAxis = true;
	/**
	 * False for series that draw all their points whatever the axis range.
	 */
	protected boolean calcVisiblePoints = true;
	protected boolean useSeriesColor = true;
	/**
	 * Set by prepareForGallery.
	 */
	protected boolean iInGallery;

	/**
	 * Set by calcFirstLastVisibleIndex; draw, drawMarks and clicked loop from firstVisible to
	 * lastVisible, and -1 means no point.
	 */
	protected int firstVisible = -1;
	protected int lastVisible = -1;

	/**
	 * Depth range of the series in 3D; drawMarks places the marks at middleZ.
	 */
	protected int startZ;
	protected int middleZ;
	protected int endZ;

	private Color color = Color.EMPTY;
	private boolean active = true;
	private boolean showInLegend = true;
	private String title = "";
	/**
	 * A DecimalFormat pattern; when it is invalid, formatValue falls back to Double.toString.
	 */
	private String valueFormat = Language.getString("DefValueFormat");
	/**
	 * It contains '%', so DecimalFormat multiplies by 100 itself (see calcPercentSt).
	 */
	private String percentFormat = "##0.## %";
	/**
	 * The mandatory value stored for the null points that add() creates.
	 */
	private double defaultNullValue = 0;

	private Function function;
	private Object dataSource;
	/**
	 * The series that use this one as a data source; their setDataSource keeps this list, and
	 * refreshSeries recalculates them.
	 */
	private ArrayList<Series> linkedSeries = new ArrayList<Series>();
	/**
	 * Blocks re-entry while the old and new functions are being linked in setFunction.
	 */
	private transient boolean settingFunction;
	/**
	 * True while the chart draws the points clipped to the chart rectangle: line series then
	 * also join the hidden neighbours of the first and last visible points.
	 */
	protected transient boolean iClipped;
	/**
	 * Nesting depth of beginUpdate; while it is above zero, dataChanged does nothing.
	 */
	private transient int updateCount;

	/**
	 * Used only while verticalAxis is CUSTOM.
	 */
	private Axis customVertAxis;
	private VerticalAxis verticalAxis = VerticalAxis.LEFT;

	public Series() {
		this(null);
	}

	/**
	 * A non-null chart gets this series added to its series list.
	 */
	public Series(IBaseChart c) {
		super(c);

		vxValues = new ValueList(this, "X");
		// An ascending X list makes add insert each point in X order rather than at the end.
		vxValues.setOrder(ValueListOrder.ASCENDING);
		vyValues = new ValueList(this, "Y");
		// By default the points are vertical: Y is the value and X the position.
		notMandatory = vxValues;
		mandatory = vyValues;

		labels = new StringList();
		iColors = new ColorList();
		// The brush is made with the chart passed in; setChart re-points it later.
		bBrush = new ChartBrush(c);

		marks = new SeriesMarks(this);

		if (c != null) {
			c.getSeries().add(this);
		}
	}

	/**
	 * Creates a series of the given class by reflection, through its public (IBaseChart)
	 * constructor, or its public no-arg one followed by setChart. A Function (or a Function
	 * class) passed as aFunction is set as the series function.
	 */
	public static Series createNewSeries(IBaseChart chart, Class type, Object aFunction)
			throws InstantiationException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Series result;
		try {
			// getConstructor throws NoSuchMethodException when the class has no (IBaseChart)
			// constructor, which sends it to the no-arg path; a class with neither constructor
			// lets the second exception reach the caller.
			result = (Series) type.getConstructor(IBaseChart.class).newInstance(chart);
		} catch (NoSuchMethodException e) {
			result = (Series) type.getConstructor().newInstance();
			if (chart != null) {
				result.setChart(chart);
			}
		}

		// A Function class is instantiated through Function.newInstance; an argument of any other
		// type is ignored.
		if (aFunction instanceof Class) {
			result.setFunction(Function.newInstance((Class) aFunction));
		} else if (aFunction instanceof Function) {
			result.setFunction((Function) aFunction);
		}
		return result;
	}

	/**
	 * Used by horizontal series types: X becomes the mandatory list and the points are kept
	 * sorted by Y.
	 */
	protected void setHorizontal() {
		// After the swap, getCount reads the X count, add sorts by Y, and add(double) stores the
		// value as X.
		mandatory = vxValues;
		notMandatory = vyValues;
		vxValues.setOrder(ValueListOrder.NONE);
		vyValues.setOrder(ValueListOrder.ASCENDING);
	}

	/**
	 * Moves the series to another chart: it leaves the old chart's series list and joins the
	 * new one's.
	 */
	public void setChart(IBaseChart c) {
		if (chart != c) {
			// The old chart is kept because super.setChart replaces the chart field.
			IBaseChart old = chart;
			super.setChart(c);
			if (old != null) {
				old.getSeries().remove(this);
				old.invalidate();
			}
			if (c != null) {
				c.getSeries().add(this);
			}
		}
		// The brush, marks and callout are re-pointed on every call, even when the chart has not
		// changed.
		if (bBrush != null) {
			bBrush.setChart(c);
		}
		if (marks != null) {
			marks.setChart(c);
			marks.getCallout().setChart(c);
		}
	}

	public void repaint() {
		invalidate();
	}

	protected Object readResolve() {
		// Rebuilds lists the stream left null, so later add, remove and fire calls find them.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		if (linkedSeries == null) {
			linkedSeries = new ArrayList<Series>();
		}
		// Null points are compared with Color.TRANSPARENT by reference; deserialization made
		// copies of it.
		for (int t = 0; t < iColors.size(); t++) {
			if (Color.TRANSPARENT.equals(iColors.get(t))) {
				iColors.set(t, Color.TRANSPARENT);
			}
		}
		// Transient back references of the parts.
		if (marks != null) {
			marks.iSeries = this;
		}
		// Restores the function's back link to this series if it does not already point here.
		if ((function != null) && (function.getSeries() != this)) {
			function.setSeries(this);
		}
		return this;
	}

	/**
	 * Removes the series from its chart and from the series it takes data from.
	 */
	public void dispose() {
		// Unlinking the sources first removes this series from their linkedSeries, so they stop
		// recalculating it.
		setDataSource(null);
		if (function != null) {
			// Clears the function's link back to this series.
			setFunction(null);
		}
		if (chart != null) {
			IBaseChart c = chart;
			c.getSeries().remove(this);
			c.invalidate();
		}
	}

	/*-------------------------------------------------------------------------
	 * Values
	 *-------------------------------------------------------------------------*/

	public int getCount() {
		// All value lists hold the same number of entries, so the mandatory count is the point
		// count.
		return mandatory.count;
	}

	public ValueList getXValues() {
		return vxValues;
	}

	public ValueList getYValues() {
		return vyValues;
	}

	public ValueList getMandatory() {
		return mandatory;
	}

	public ValueList getNotMandatory() {
		return notMandatory;
	}

	public boolean getYMandatory() {
		return mandatory == vyValues;
	}

	public ArrayList<ValueList> getValuesLists() {
		return valuesList;
	}

	public ValueList getValueList(int index) {
		return valuesList.get(index);
	}

	/**
	 * The value list of that name (case ignored); the mandatory list when there is none.
	 */
	public ValueList getValueList(String name) {
		// Lists without a name are skipped; callers never get null, because an unknown name falls
		// back to mandatory.
		for (ValueList v : valuesList) {
			if (v.getName() != null && v.getName().equalsIgnoreCase(name)) {
				return v;
			}
		}
		return mandatory;
	}

	public ValueList getYValueList(String name) {
		return getValueList(name);
	}

	/**
	 * Copies the values of value into the list old of this series.
	 */
	public void setValueList(ValueList old, ValueList value) {
		// Passing the same list, or null, changes nothing.
		if ((old != value) && (value != null)) {
			old.assign(value);
			invalidate();
		}
	}

	public StringList getLabels() {
		return labels;
	}

	public boolean getHasZValues() {
		return false;
	}

	public boolean getAllowSinglePoint() {
		return true;
	}

	public double getMinXValue() {
		return vxValues.getMinimum();
	}

	public double getMaxXValue() {
		return vxValues.getMaximum();
	}

	public double getMinYValue() {
		return vyValues.getMinimum();
	}

	public double getMaxYValue() {
		return vyValues.getMaximum();
	}

	public double getMinZValue() {
		return 0;
	}

	public double getMaxZValue() {
		return 0;
	}

	public double getDefaultNullValue() {
		return defaultNullValue;
	}

	/*-------------------------------------------------------------------------
	 * Adding and removing points
	 *-------------------------------------------------------------------------*/

	/**
	 * Index where a point with this not-mandatory value goes: after the last equal value when
	 * the list is sorted, else at the end.
	 */
	private int insertionIndex(double value) {
		ValueList v = notMandatory;
		int n = getCount();
		// A value at or beyond the last one appends at once, which is the usual case for growing
		// data.
		if (v.getOrder() == ValueListOrder.ASCENDING) {
			if ((n == 0) || (value >= v.value[n - 1])) {
				return n;
			}
			int t = n - 1;
			// Walks back from the end while the previous value is larger. Example: X values 1, 2,
			// 3 with value 2.5 stop at index 2; value 2 also gives 2, after the existing 2; value
			// 0 gives 0.
			while ((t > 0) && (v.value[t - 1] > value)) {
				t--;
			}
			return t;
		} else if (v.getOrder() == ValueListOrder.DESCENDING) {
			if ((n == 0) || (value <= v.value[n - 1])) {
				return n;
			}
			int t = n - 1;
			while ((t > 0) && (v.value[t - 1] < value)) {
				t--;
			}
			return t;
		}
		// An unsorted position list always appends.
		return n;
	}

	/**
	 * Adds a point and returns its index. The extra value lists (beyond X and Y) take their
	 * tempValue.
	 */
	public int add(double x, double y, String text, Color color) {
		// The sort key is the position value: X for vertical series, Y for horizontal ones.
		int index = insertionIndex(getYMandatory() ? x : y);

		// Every list is inserted at the same index, so a point's values stay aligned across lists.
		for (ValueList v : valuesList) {
			double tmp;
			if (v == vxValues) {
				tmp = x;
			} else if (v == vyValues) {
				tmp = y;
			} else {
				tmp = v.tempValue;
			}
			v.insert(index, tmp);
		}

		// Labels are touched only for a non-empty text, or when the insertion falls inside the
		// existing labels and must shift them. Example: with no labels, adding "A" at index 3
		// first pads three empty labels; adding an unlabelled point at the end leaves labels
		// shorter.
		if ((text != null) && (text.length() > 0) || (index < labels.size())) {
			while (labels.size() < index) {
				labels.add("");
			}
			labels.add(index, text == null ? "" : text);
		}

		// Colours are always padded and inserted, so entries after index keep matching their
		// points; an empty colour is stored as null.
		while (iColors.size() < index) {
			iColors.add(null);
		}
		iColors.add(index, ((color == null) || color.isEmpty()) ? null : color);

		dataChanged();
		return index;
	}

	public int add(double x, double y, String text) {
		return add(x, y, text, Color.EMPTY);
	}

	public int add(double x, double y) {
		return add(x, y, "", Color.EMPTY);
	}

	/**
	 * Adds a point with value as the mandatory value, one step after the last point (at 0 for
	 * the first point).
	 */
	public int add(double value) {
		return add(value, "", Color.EMPTY);
	}

	public int add(double value, String text, Color color) {
		int n = getCount();
		// The new position is one past the largest position: positions 0, 1 and 5 give 6 for the
		// next point, and the first point goes at 0.
		double tmp = (n == 0) ? 0 : notMandatory.getMaximum() + 1;
		if (getYMandatory()) {
			return add(tmp, value, text, color);
		} else {
			return add(value, tmp, text, color);
		}
	}

	/**
	 * Adds a null point: a point that is not painted. Its mandatory value is the default
	 * null value.
	 */
	public int add() {
		int n = getCount();
		double tmp = (n == 0) ? 0 : notMandatory.getMaximum() + 1;
		// Color.TRANSPARENT is what makes isNull true for this point.
		int result = getYMandatory() ? add(tmp, defaultNullValue, "", Color.TRANSPARENT) : add(
				defaultNullValue, tmp, "", Color.TRANSPARENT);
		return result;
	}

	/**
	 * Adds each value as a new point (see add(double)).
	 */
	public void add(double[] values) {
		// Inside the batch each add skips dataChanged; endUpdate runs it once for all the values.
		beginUpdate();
		for (int t = 0; t < values.length; t++) {
			add(values[t]);
		}
		endUpdate();
	}

	/**
	 * Adds the pairs of xValues and yValues; without append the series is cleared first.
	 */
	public void add(double[] xValues, double[] yValues, boolean append) {
		beginUpdate();
		if (!append) {
			clear();
		}
		// Elements of the longer array beyond the shorter length are ignored.
		int n = Math.min(xValues.length, yValues.length);
		for (int t = 0; t < n; t++) {
			add(xValues[t], yValues[t]);
		}
		endUpdate();
	}

	/**
	 * Removes the point at index.
	 */
	public void delete(int index) {
		delete(index, 1);
	}

	/**
	 * Removes count points from index on.
	 */
	public void delete(int index, int count) {
		int n = getCount();
		// A non-positive count or an index outside the points is ignored.
		if ((count <= 0) || (index < 0) || (index >= n)) {
			return;
		}
		// The count is clipped to the points that exist: 5 points, index 3 and count 10 remove 2.
		if (index + count > n) {
			count = n - index;
		}
		for (ValueList v : valuesList) {
			v.delete(index, count);
		}
		// Removing at the same index again takes the next point each time; labels and colours can
		// be shorter than the values, so each removal is checked.
		for (int t = 0; t < count; t++) {
			if (index < labels.size()) {
				labels.remove(index);
			}
			if (index < iColors.size()) {
				iColors.remove(index);
			}
		}
		if (marks != null) {
			// Cached mark positions are removed too, so the remaining ones line up with their
			// points.
			MarkPositions p = marks.getPositions();
			for (int t = 0; (t < count) && (index < p.size()); t++) {
				p.remove(index);
			}
		}
		dataChanged();
	}

	/**
	 * Removes all points.
	 */
	public void clear() {
		for (ValueList v : valuesList) {
			v.clear();
		}
		labels.clear();
		iColors.clear();
		if (marks != null) {
			marks.clear();
		}
		dataChanged();
	}

	public void beginUpdate() {
		updateCount++;
	}

	/**
	 * Ends a batch of changes: the series that take their data from this one are recalculated
	 * once and the chart repainted.
	 */
	public void endUpdate() {
		// An endUpdate without a matching beginUpdate is ignored, and only the outermost one
		// triggers dataChanged.
		if (updateCount > 0) {
			updateCount--;
			if (updateCount == 0) {
				dataChanged();
			}
		}
	}

	private void dataChanged() {
		// The linked series are recalculated before the chart is invalidated, so the repaint shows
		// their new points.
		if (updateCount == 0) {
			refreshSeries();
			invalidate();
		}
	}

	/**
	 * Recalculates the series that use this one as data source.
	 */
	private void refreshSeries() {
		if (linkedSeries != null) {
			// Each linked series rebuilds its points from its sources, which include this series.
			for (int t = 0; t < linkedSeries.size(); t++) {
				linkedSeries.get(t).checkDataSource();
			}
		}
	}

	public boolean isNull(int index) {
		// Only Color.TRANSPARENT marks a null point; a null or other colour is a normal point.
		return Color.TRANSPARENT.equals(iColors.getColor(index));
	}

	/**
	 * Makes the point at index a null point, one that is not painted.
	 */
	public void setNull(int index) {
		iColors.setColor(index, Color.TRANSPARENT);
		invalidate();
	}

	/**
	 * Sorts the points by the list v (ascending or descending); every list, label and colour
	 * moves with its point.
	 */
	void sortBy(ValueList v, boolean ascending) {
		// An insertion sort that moves points by adjacent swaps, so every list, label and colour
		// moves with its point and equal values keep their order. Example: 3, 1, 2 ascending
		// becomes 1, 3, 2 and then 1, 2, 3.
		int n = getCount();
		for (int i = 1; i < n; i++) {
			int j = i;
			while ((j > 0) && (ascending ? v.value[j - 1] > v.value[j] : v.value[j - 1] < v.value[j])) {
				swapPoints(j - 1, j);
				j--;
			}
		}
	}

	private void swapPoints(int a, int b) {
		for (ValueList l : valuesList) {
			l.exchange(a, b);
		}
		// Labels and colours can be shorter than the values; they are swapped when at least one
		// index is inside them.
		if ((a < labels.size()) || (b < labels.size())) {
			String tmp = labels.getString(a);
			labels.setString(a, labels.getString(b));
			labels.setString(b, tmp);
		}
		if ((a < iColors.size()) || (b < iColors.size())) {
			// A colour index past the end reads as null, which means no own colour.
			Color tmp = (a < iColors.size()) ? iColors.get(a) : null;
			iColors.setColor(a, (b < iColors.size()) ? iColors.get(b) : null);
			iColors.setColor(b, tmp);
		}
	}

	/*-------------------------------------------------------------------------
	 * Sample values
	 *-------------------------------------------------------------------------*/

	/**
	 * Replaces the points with numSampleValues() random sample points.
	 */
	public void fillSampleValues() {
		fillSampleValues(0);
	}

	/**
	 * Replaces the points with numValues random sample points (numSampleValues() when 0 or
	 * less).
	 */
	public void fillSampleValues(int numValues) {
		// Values of 0 or less take numSampleValues().
		if (numValues <= 0) {
			numValues = numSampleValues();
		}
		// Clearing and refilling run as one batch, so linked series recalculate once.
		beginUpdate();
		clear();
		addSampleValues(numValues);
		endUpdate();
	}

	/**
	 * Subclasses override this for their own sample size.
	 */
	protected int numSampleValues() {
		return 25;
	}

	/**
	 * Default sample: a random walk, one point per step of the not-mandatory values.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// The walk runs along the position list and the random value goes to the mandatory
			// list, so horizontal series get the same shape on their side.
			if (getYMandatory()) {
				add(r.tmpX, Math.round(r.tmpY));
			} else {
				add(Math.round(r.tmpY), r.tmpX);
			}
			r.tmpX += r.StepX;
			// For Random() between 0 and 1 each step moves by at most DifY / 16, which is 62.5
			// with the DifY of 1000 from randomBounds.
			r.tmpY += (r.DifY / 8.0) * (r.Random() - 0.5);
			if (r.tmpY < r.MinY) {
				// A value below MinY is mirrored back above it: -20 with MinY 0 becomes 20. There
				// is no upper bound.
				r.tmpY = r.MinY + Math.abs(r.tmpY - r.MinY);
			}
		}
	}

	/**
	 * Ranges for numValues sample points: X from 0 (today for date-time X values) in steps of
	 * 1 (one day), Y within 0..1000 starting at a random value.
	 */
	public SeriesRandom randomBounds(int numValues) {
		SeriesRandom r = new SeriesRandom();
		if (getNotMandatory().getDateTime()) {
			long day = 24L * 60 * 60 * 1000;
			// Date-time positions start at the current whole day, counted from the Java epoch and
			// shifted by the fixed 25569, so StepX 1 moves one day.
			r.tmpX = 25569 + Math.floor(System.currentTimeMillis() / (double) day);
		} else {
			r.tmpX = 0;
		}
		r.StepX = 1;
		r.MinY = 0;
		r.DifY = 1000;
		r.tmpY = r.MinY + r.DifY * r.Random();
		return r;
	}

	/*-------------------------------------------------------------------------
	 * Functions and data sources
	 *-------------------------------------------------------------------------*/

	public Function getFunction() {
		return function;
	}

	/**
	 * Links the function to this series (and unlinks the old one), then calculates the points.
	 */
	public void setFunction(Function value) {
		// Both the re-entry guard and setting the same function return without a recalculation.
		if (settingFunction || (function == value)) {
			return;
		}
		settingFunction = true;
		try {
			Function old = function;
			function = value;
			// The old function is released only while it still points to this series.
			if ((old != null) && (old.getSeries() == this)) {
				old.setSeries(null);
			}
			if (value != null) {
				// If setSeries calls back into setFunction, settingFunction makes that call return
				// at once.
				value.setSeries(this);
			}
		} finally {
			// The guard is reset even when setSeries throws.
			settingFunction = false;
		}
		// Removing the function leaves the points it produced in place.
		if (function != null) {
			checkDataSource();
		}
		invalidate();
	}

	/**
	 * Sets the series (one, or an array or collection of them) this series takes its data
	 * from, and recalculates.
	 */
	public void setDataSource(Object value) {
		// The old sources drop this series from their linkedSeries before the new ones add it, so
		// setting the same source again leaves exactly one link.
		for (Series s : sourcesOf(dataSource)) {
			s.linkedSeries.remove(this);
		}
		dataSource = value;
		for (Series s : sourcesOf(dataSource)) {
			if (!s.linkedSeries.contains(this)) {
				s.linkedSeries.add(this);
			}
		}
		// A null source leaves the current points as they are.
		if (value != null) {
			checkDataSource();
		}
	}

	/**
	 * Takes a single Series, a Collection (skipping non-Series elements) or a Series[] (skipping
	 * nulls); anything else gives an empty list, never null.
	 */
	private static ArrayList<Series> sourcesOf(Object source) {
		ArrayList<Series> result = new ArrayList<Series>();
		if (source instanceof Series) {
			result.add((Series) source);
		} else if (source instanceof Collection) {
			for (Object o : (Collection) source) {
				if (o instanceof Series) {
					result.add((Series) o);
				}
			}
		} else if (source instanceof Series[]) {
			for (Series s : (Series[]) source) {
				if (s != null) {
					result.add(s);
				}
			}
		}
		return result;
	}

	/**
	 * The source series of this series, as a list.
	 */
	public ArrayList dataSourceArray() {
		return sourcesOf(dataSource);
	}

	/**
	 * Recalculates the points from the data source: through the function when there is one,
	 * else as a copy of a single source series.
	 */
	public void checkDataSource() {
		ArrayList src = dataSourceArray();
		if (function != null) {
			beginUpdate();
			clear();
			// Functions with noSourceRequired produce points even without a source; otherwise an
			// empty source leaves the series cleared.
			if ((src.size() > 0) || function.noSourceRequired) {
				function.addPoints(src);
			}
			endUpdate();
		} else if (src.size() == 1) {
			beginUpdate();
			assignValues((Series) src.get(0));
			endUpdate();
		}
	}

	/**
	 * Whether value can be the data source of this series.
	 */
	public boolean isValidSourceOf(ISeries value) {
		return value != this;
	}

	/**
	 * A new series of the same class, with the settings and points of this one.
	 */
	public Series cloneSeries() {
		try {
			// The clone is created without a chart, so it joins no series list; any failure in
			// creating it or copying into it returns null.
			Series result = createNewSeries(null, getClass(), null);
			result.assign(this);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies the settings and the points of source.
	 */
	public void assign(Series source) {
		color = source.color;
		bColorEach = source.bColorEach;
		title = source.title;
		showInLegend = source.showInLegend;
		active = source.active;
		valueFormat = source.valueFormat;
		percentFormat = source.percentFormat;
		verticalAxis = source.verticalAxis;
		customVertAxis = source.customVertAxis;
		// The brush is copied through assign; of the marks only the visibility and style are
		// copied, and the custom axis reference is shared.
		getBrush().assign(source.getBrush());
		marks.setVisible(source.getMarks().getVisible());
		marks.setStyle(source.getMarks().getStyle());
		assignValues(source);
	}

	/**
	 * Copies the points of source: its value lists (by position), labels and colours.
	 */
	public void assignValues(Series source) {
		// Lists are matched by position up to the shorter of the two lists of lists; any further
		// lists of this series keep their old values.
		int n = Math.min(valuesList.size(), source.valuesList.size());
		for (int t = 0; t < n; t++) {
			valuesList.get(t).assign(source.valuesList.get(t));
		}
		labels.clear();
		labels.addAll(source.labels);
		iColors.clear();
		// The colour entries themselves are shared between the two lists.
		iColors.addAll(source.iColors);
		dataChanged();
	}

	/*-------------------------------------------------------------------------
	 * Axes and positions
	 *-------------------------------------------------------------------------*/

	public Axis getHorizAxis() {
		// The horizontal axis is always the chart's bottom axis.
		return (chart == null) ? null : chart.getAxes().getBottom();
	}

	public Axis getVertAxis() {
		if (chart == null) {
			return null;
		}
		// CUSTOM without an axis falls back to the left axis, as does any other value.
		if ((verticalAxis == VerticalAxis.CUSTOM) && (customVertAxis != null)) {
			return customVertAxis;
		} else if (verticalAxis == VerticalAxis.RIGHT) {
			return chart.getAxes().getRight();
		}
		return chart.getAxes().getLeft();
	}

	public Axis getCustomVertAxis() {
		return customVertAxis;
	}

	/**
	 * A non-null axis makes the series draw against it.
	 */
	public void setCustomVertAxis(Axis value) {
		customVertAxis = value;
		// Clearing the custom axis returns a CUSTOM series to the left axis, but leaves LEFT or
		// RIGHT as they are.
		if (value != null) {
			verticalAxis = VerticalAxis.CUSTOM;
		} else if (verticalAxis == VerticalAxis.CUSTOM) {
			verticalAxis = VerticalAxis.LEFT;
		}
		invalidate();
	}

	public VerticalAxis getVerticalAxis() {
		return verticalAxis;
	}

	public void setVerticalAxis(VerticalAxis value) {
		if (verticalAxis != value) {
			verticalAxis = value;
			invalidate();
		}
	}

	public boolean associatedToAxis(Axis a) {
		return useAxis && (a != null) && ((a == getHorizAxis()) || (a == getVertAxis()));
	}

	public int calcXPos(int index) {
		// Needs a chart, since getHorizAxis is null without one; X is used whatever the
		// orientation.
		return getHorizAxis().calcXPosValue(vxValues.value[index]);
	}

	public int calcYPos(int index) {
		return getVertAxis().calcYPosValue(vyValues.value[index]);
	}

	public int calcXPosValue(double value) {
		return getHorizAxis().calcXPosValue(value);
	}

	public int calcYPosValue(double value) {
		return getVertAxis().calcYPosValue(value);
	}

	public int calcXSizeValue(double value) {
		return getHorizAxis().calcSizeValue(value);
	}

	public int calcYSizeValue(double value) {
		return getVertAxis().calcSizeValue(value);
	}

	public double xScreenToValue(int screenPos) {
		return getHorizAxis().calcPosPoint(screenPos);
	}

	public int getStartZ() {
		return startZ;
	}

	public void setStartZ(int value) {
		startZ = value;
	}

	public int getMiddleZ() {
		return middleZ;
	}

	public void setMiddleZ(int value) {
		middleZ = value;
	}

	public int getEndZ() {
		return endZ;
	}

	public void setEndZ(int value) {
		endZ = value;
	}

	public int getFirstVisible() {
		return firstVisible;
	}

	public int getLastVisible() {
		return lastVisible;
	}

	/**
	 * Finds the first and last points inside the range of the axis of the not-mandatory
	 * values (all points when the list is not sorted or the series does not use axes). Both
	 * are -1 when no point is visible.
	 */
	public void calcFirstLastVisibleIndex() {
		firstVisible = -1;
		lastVisible = -1;
		int n = getCount();
		if (n == 0) {
			return;
		}
		// The axis of the positions: bottom for vertical series, the vertical axis for horizontal
		// ones.
		Axis a = getYMandatory() ? getHorizAxis() : getVertAxis();
		ValueListOrder order = notMandatory.getOrder();
		// An unsorted position list cannot be narrowed to the axis range, so every point counts as
		// visible.
		if (!calcVisiblePoints || !useAxis || (a == null) || (order == ValueListOrder.NONE)) {
			firstVisible = 0;
			lastVisible = n - 1;
			return;
		}
		double min = a.getMinimum();
		double max = a.getMaximum();
		double[] v = notMandatory.value;
		// Example: positions 0 to 9 against an axis range of 2.5 to 6 give firstVisible 3 and
		// lastVisible 6.
		for (int t = 0; t < n; t++) {
			if ((v[t] >= min) && (v[t] <= max)) {
				if (firstVisible == -1) {
					firstVisible = t;
				}
				lastVisible = t;
			}
		}
	}

	/**
	 * Whether the points are drawn from first to last (false when the axis of the
	 * not-mandatory values is inverted).
	 */
	public boolean drawValuesForward() {
		// Uses the same axis choice as calcFirstLastVisibleIndex.
		Axis a = getYMandatory() ? getHorizAxis() : getVertAxis();
		return (a == null) || !a.getInverted();
	}

	/*-------------------------------------------------------------------------
	 * Drawing
	 *-------------------------------------------------------------------------*/

	/**
	 * Called by the chart for each series before the axes are calculated.
	 */
	public void doBeforeDrawChart() {
	}

	/**
	 * Draws the series: finds the visible points, then draws them and their marks, between
	 * the seriesPainting and seriesPainted events.
	 */
	public void drawSeries() {
		if ((chart == null) || !getActive()) {
			return;
		}
		// The painting events fire even when no point is visible.
		fireSeriesPaint(true);

		calcFirstLastVisibleIndex();
		// With no point in range, points and marks are skipped entirely.
		if ((firstVisible != -1) || !calcVisiblePoints) {
			// When the chart clips the points (an axis with a range of its own: zoom, scroll),
			// line types also join the hidden neighbours of the visible points.
			iClipped = useAxis && chart.getAspect().getClipPoints()
					&& (fixedRange(getHorizAxis()) || fixedRange(getVertAxis()));
			doBeforeDrawValues();
			draw();
			doAfterDrawValues();
			// iClipped holds only while the points are drawn, not while the marks are.
			iClipped = false;
			// Marks come after all points, so they are painted over them.
			if (marks.getVisible()) {
				drawMarks();
			}
		}

		fireSeriesPaint(false);
	}

	private static boolean fixedRange(Axis a) {
		// A non-automatic axis has a range of its own.
		return (a != null) && !a.getAutomatic();
	}

	protected void doBeforeDrawValues() {
	}

	protected void doAfterDrawValues() {
	}

	/**
	 * Draws the visible points, one drawValue each.
	 */
	protected void draw() {
		// Guards against an empty series, whose bounds are both -1.
		if (firstVisible == -1) {
			return;
		}
		if (drawValuesForward()) {
			for (int t = firstVisible; t <= lastVisible; t++) {
				drawValue(t);
			}
		} else {
			for (int t = lastVisible; t >= firstVisible; t--) {
				drawValue(t);
			}
		}
	}

	/**
	 * Draws one point. Series types draw their own shape here.
	 */
	public void drawValue(int valueIndex) {
	}

	/**
	 * Draws the mark of each visible point (every drawEvery-th) above the point, with its
	 * arrow.
	 */
	protected void drawMarks() {
		if (firstVisible == -1) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setFont(marks.getFont());
		// A drawEvery of 0 or less counts as 1, so every point gets a mark.
		int tmpEvery = Math.max(1, marks.getDrawEvery());
		// In 3D the marks and their arrows stand at the middle depth of the series.
		marks.zPosition = getMiddleZ();

		for (int t = firstVisible; t <= lastVisible; t++) {
			// The step counts absolute indexes: with drawEvery 3, points 0, 3 and 6 get marks
			// wherever the visible range starts; null points never get one.
			if ((t % tmpEvery == 0) && !isNull(t)) {
				String st = getMarkText(t);
				if ((st != null) && (st.length() > 0)) {
					SeriesMarksPosition p = new SeriesMarksPosition();
					// The -1 limit keeps trailing empty lines, so they also count toward the
					// height.
					int lines = st.split(java.util.regex.Pattern.quote(Language.lineSeparator), -1).length;
					// Example: two lines with a font height of 12 give a box 26 pixels high, and
					// the text width plus 6 pixels wide.
					p.width = marks.textWidth(t) + 6;
					p.height = lines * g.getFontHeight() + 2;
					p.arrowFrom = new Point(calcXPos(t), calcYPos(t));
					p.arrowTo = new Point(p.arrowFrom.x, p.arrowFrom.y);
					// The box starts centred over the point with its bottom on it, and
					// applyArrowLength works from that position.
					p.leftTop = new Point(p.arrowTo.x - (p.width / 2), p.arrowTo.y - p.height);
					marks.applyArrowLength(p);
					drawMark(t, st, p);
				}
			}
		}
	}

	/**
	 * Draws the mark of one point at the given position.
	 */
	protected void drawMark(int valueIndex, String st, SeriesMarksPosition aPosition) {
		marks.internalDraw(valueIndex, getValueColor(valueIndex), st, aPosition);
	}

	/*-------------------------------------------------------------------------
	 * Legend
	 *-------------------------------------------------------------------------*/

	public boolean getShowInLegend() {
		return showInLegend;
	}

	public void setShowInLegend(boolean value) {
		showInLegend = setBooleanProperty(showInLegend, value);
	}

	public int getCountLegendItems() {
		return countLegendItems();
	}

	protected int countLegendItems() {
		return getCount();
	}

	public int legendToValueIndex(int legendIndex) {
		return legendIndex;
	}

	public Color legendItemColor(int legendIndex) {
		return getValueColor(legendToValueIndex(legendIndex));
	}

	/**
	 * The legend text of a point in the given style; the parts are separated by the legend
	 * column separator.
	 */
	public String getLegendString(int legendIndex, LegendTextStyle legendTextStyle) {
		int valueIndex = legendToValueIndex(legendIndex);
		// The separator is a character code that is turned into a one-character string.
		String sep = String.valueOf((char) Language.columnSeparator);
		String label = labels.getString(valueIndex);
		String value = formatValue(getMarkValue(valueIndex));

		if (legendTextStyle == LegendTextStyle.VALUE) {
			return value;
		} else if (legendTextStyle == LegendTextStyle.LEFTVALUE) {
			return value + sep + label;
		} else if (legendTextStyle == LegendTextStyle.RIGHTVALUE) {
			return label + sep + value;
		} else if (legendTextStyle == LegendTextStyle.PERCENT) {
			return calcPercentSt(getMarkValue(valueIndex));
		} else if (legendTextStyle == LegendTextStyle.LEFTPERCENT) {
			return calcPercentSt(getMarkValue(valueIndex)) + sep + label;
		} else if (legendTextStyle == LegendTextStyle.RIGHTPERCENT) {
			return label + sep + calcPercentSt(getMarkValue(valueIndex));
		} else if (legendTextStyle == LegendTextStyle.XVALUE) {
			return formatValue(notMandatory.value[valueIndex]);
		} else if (legendTextStyle == LegendTextStyle.XANDVALUE) {
			return formatValue(notMandatory.value[valueIndex]) + sep + value;
		} else if (legendTextStyle == LegendTextStyle.XANDPERCENT) {
			return formatValue(notMandatory.value[valueIndex]) + sep
					+ calcPercentSt(getMarkValue(valueIndex));
		}
		// Any other style shows the label, or the value when there is no label.
		return (label.length() == 0) ? value : label;
	}

	/**
	 * Draws the legend symbol of a point (valueIndex -1: of the whole series) in r.
	 */
	public void drawLegend(int valueIndex, Rectangle r) {
		IGraphics3D g = chart.getGraphics3D();
		Color c = (valueIndex == -1) ? getColor() : getValueColor(valueIndex);
		prepareLegendCanvas(g, valueIndex, c, getBrush());
		drawLegendShape(g, valueIndex, r);
	}

	protected void prepareLegendCanvas(IGraphics3D g, int valueIndex, Color backColor,
			ChartBrush aBrush) {
		g.setBrush(aBrush);
		g.getBrush().setColor(backColor);
		g.getBrush().setVisible(true);
		// The legend's symbol pen when it has one, else a plain black frame.
		ChartPen legendPen = chart.getLegendPen();
		// A new pen is made on each call when the legend has none.
		g.setPen((legendPen != null) ? legendPen : new ChartPen(chart, Color.BLACK));
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		g.rectangle(rect);
	}

	/*-------------------------------------------------------------------------
	 * Marks and texts
	 *-------------------------------------------------------------------------*/

	public SeriesMarks getMarks() {
		return marks;
	}

	public String getValueFormat() {
		return valueFormat;
	}

	/**
	 * The value formatted with getValueFormat().
	 */
	private String formatValue(double value) {
		try {
			// A new DecimalFormat is built on every call; an invalid pattern throws and falls back
			// to Double.toString.
			return new DecimalFormat(valueFormat).format(value);
		} catch (Exception e) {
			return Double.toString(value);
		}
	}

	public double getMarkValue(int valueIndex) {
		return mandatory.value[valueIndex];
	}

	/**
	 * The share of value in the total of the absolute mandatory values, with the percent
	 * format.
	 */
	public String calcPercentSt(double value) {
		// Example: values 10 and -30 have a total of 40, so -30 gives 0.75, shown as "75 %" with
		// the default format; a total of 0 gives 0.
		double total = mandatory.getTotalABS();
		double tmp = (total == 0) ? 0 : Math.abs(value) / total;
		try {
			DecimalFormat f = new DecimalFormat(percentFormat);
			// Without '%' in the pattern DecimalFormat would print 0.75, so the value is scaled to
			// 75 here.
			if (percentFormat.indexOf('%') == -1) {
				tmp *= 100;
			}
			return f.format(tmp);
		} catch (Exception e) {
			// The fallback is scaled by 100 whatever the pattern held.
			return Double.toString(tmp * 100) + " %";
		}
	}

	/**
	 * The text of the mark of a point, as the marks style says.
	 */
	public String getMarkText(int valueIndex) {
		MarksStyle style = marks.getStyle();
		// Multi-line marks put the label and value on separate lines; otherwise a space separates
		// them.
		String sep = marks.getMultiLine() ? Language.lineSeparator : " ";
		String label = labels.getString(valueIndex);
		String value = formatValue(getMarkValue(valueIndex));

		if (style == MarksStyle.VALUE) {
			return value;
		} else if (style == MarksStyle.PERCENT) {
			return marks.percentString(valueIndex, false);
		} else if (style == MarksStyle.LABELPERCENT) {
			return label.length() == 0 ? marks.percentString(valueIndex, false) : label + sep
					+ marks.percentString(valueIndex, false);
		} else if (style == MarksStyle.LABELVALUE) {
			return label.length() == 0 ? value : label + sep + value;
		} else if (style == MarksStyle.LEGEND) {
			// Needs a chart, as it reads the legend's text style.
			return getLegendString(valueIndex, chart.getLegend().getTextStyle());
		} else if (style == MarksStyle.PERCENTTOTAL) {
			return marks.percentString(valueIndex, true);
		} else if (style == MarksStyle.LABELPERCENTTOTAL) {
			return label.length() == 0 ? marks.percentString(valueIndex, true) : label + sep
					+ marks.percentString(valueIndex, true);
		} else if (style == MarksStyle.XVALUE) {
			return formatValue(notMandatory.value[valueIndex]);
		} else if (style == MarksStyle.XY) {
			return formatValue(vxValues.value[valueIndex]) + sep + formatValue(vyValues.value[valueIndex]);
		}
		// LABEL: the label, or the value when there is no label
		return label.length() == 0 ? value : label;
	}

	/*-------------------------------------------------------------------------
	 * Appearance
	 *-------------------------------------------------------------------------*/

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = setColorProperty(color, value);
	}

	public boolean getColorEach() {
		return bColorEach;
	}

	public void setColorEach(boolean value) {
		bColorEach = setBooleanProperty(bColorEach, value);
	}

	public ColorList getColors() {
		return iColors;
	}

	public void setColors(ColorList value) {
		// The list is stored as given, not copied; null becomes an empty list.
		iColors = (value == null) ? new ColorList() : value;
		invalidate();
	}

	/**
	 * The colour of a point: its own colour when set, else (with colorEach) the chart
	 * palette colour of its index, else the series colour.
	 */
	public Color getValueColor(int valueIndex) {
		// Checks the point's own colour first, then the palette (with colorEach), then the series
		// colour.
		Color result = iColors.getColor(valueIndex);
		if ((result == null) || result.isEmpty()) {
			if (bColorEach) {
				result = paletteColor(valueIndex);
			} else {
				result = getColor();
			}
		}
		return result;
	}

	private Color paletteColor(int index) {
		if (chart != null) {
			IGraphics3D g = chart.getGraphics3D();
			// Other graphics types and a missing chart use the theme palette, cycled by index with
			// modulo.
			if (g instanceof Graphics3D) {
				return ((Graphics3D) g).getDefaultColor(index);
			}
		}
		return Theme.OperaPalette[index % Theme.OperaPalette.length];
	}

	public ChartBrush getBrush() {
		// Created on first use with the current chart.
		if (bBrush == null) {
			bBrush = new ChartBrush(chart);
		}
		return bBrush;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		title = setStringProperty(title, value);
	}

	public String toString() {
		return title;
	}

	public String getDescription() {
		return Language.getString("GallerySeries");
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean value) {
		active = setBooleanProperty(active, value);
	}

	public boolean getVisible() {
		return getActive();
	}

	/*-------------------------------------------------------------------------
	 * Mouse and events
	 *-------------------------------------------------------------------------*/

	/**
	 * Index of the point at x,y (within 3 pixels of its position), or -1.
	 */
	public int clicked(int x, int y) {
		// Series that do not use the axes never report a click here.
		if ((chart == null) || !useAxis) {
			return -1;
		}
		// Before the first draw the visible range is not known, so it is computed here.
		if (firstVisible == -1) {
			calcFirstLastVisibleIndex();
		}
		for (int t = firstVisible; (t != -1) && (t <= lastVisible); t++) {
			// A point matches within 3 pixels in both directions; the first match in index order
			// wins.
			if ((Math.abs(calcXPos(t) - x) <= 3) && (Math.abs(calcYPos(t) - y) <= 3)) {
				return t;
			}
		}
		return -1;
	}

	public int clicked(Point p) {
		return clicked(p.x, p.y);
	}

	public void addSeriesMouseListener(SeriesMouseListener l) {
		listenerList.add(SeriesMouseListener.class, l);
	}

	public void addSeriesPaintListener(SeriesPaintListener l) {
		listenerList.add(SeriesPaintListener.class, l);
	}

	public boolean hasClickEvents() {
		Object[] listeners = listenerList.getListenerList();
		// Classes sit at even slots and listeners at the following odd ones, hence the step of 2.
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == SeriesMouseListener.class) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells this series' mouse listeners that one of its points was clicked.
	 */
	public void fireSeriesClick(SeriesMouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		// Listeners are called from the last added to the first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == SeriesMouseListener.class) {
				((SeriesMouseListener) listeners[i + 1]).seriesClicked(e);
			}
		}
	}

	private void fireSeriesPaint(boolean painting) {
		Object[] listeners = listenerList.getListenerList();
		// No event object is built when nobody listens.
		if (listeners.length == 0) {
			return;
		}
		ChartDrawEvent e = new ChartDrawEvent(this, painting ? ChartDrawEvent.PAINTING
				: ChartDrawEvent.PAINTED, ChartDrawEvent.SERIES);
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == SeriesPaintListener.class) {
				if (painting) {
					((SeriesPaintListener) listeners[i + 1]).seriesPainting(e);
				} else {
					((SeriesPaintListener) listeners[i + 1]).seriesPainted(e);
				}
			}
		}
	}

	/*-------------------------------------------------------------------------
	 * Gallery
	 *-------------------------------------------------------------------------*/

	/**
	 * Sets the series up for a small gallery preview; disabled previews are grey.
	 */
	public void prepareForGallery(boolean isEnabled) {
		iInGallery = true;
		// A preview uses 4 sample points and no marks.
		fillSampleValues(4);
		marks.setVisible(false);
		if (!isEnabled) {
			setColor(Color.SILVER);
		}
	}

	/**
	 * Adds the sub-styles of this series type to the gallery; the first one, "Normal", is the
	 * type as it is.
	 */
	public void createSubGallery(Gallery addSubChart) {
		addSubChart.createSubChart(Language.getString("Normal"));
	}

	/**
	 * Applies a sub-style of createSubGallery; 0 ("Normal") changes nothing.
	 */
	public void setSubGallery(int index) {
	}

	public void galleryChanged3D(boolean is3D) {
		// Needs a chart; the setting changes the whole chart's 3D view, not just this series.
		chart.getAspect().setView3D(is3D);
	}
}
