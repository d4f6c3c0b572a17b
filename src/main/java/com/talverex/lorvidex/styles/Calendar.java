/*
 * Draws one month as a seven-column grid of day numbers on the chart, with optional title and
 * weekday header rows above it, and lets taps on a cell or on the drawn "<" and ">" buttons change
 * the selected date. xCell and yCell map 1-based column and row numbers onto the axis extents,
 * rectCell turns them into cell rectangles, and draw places the title, the weekday headers, the
 * neighbouring months' trailing days and the month's own days in that grid. draw also records
 * dayOneRow and dayOneColumn, which clickedDate and cellDate read back to turn a tap position into
 * a date, so hit-testing follows the last drawn layout. Taps and buttons change the date through
 * setDate, which passes the value through the resolver in customDate and notifies
 * CalendarChangeListener instances before storing it.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TextShape;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.events.DateTimeResolver;
import com.talverex.lorvidex.events.DefaultResolvers;
import com.talverex.lorvidex.events.SeriesMouseAdapter;
import com.talverex.lorvidex.events.SeriesMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.MathUtils;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import java.text.DateFormatSymbols;
import java.util.EventListener;
import java.util.GregorianCalendar;

public class Calendar extends Series {
	/**
	 * Transient, so it is null after deserialization until readResolve restores the default
	 * resolver; setDate calls it on every value.
	 */
	protected transient DateTimeResolver customDate;

	@Override
	protected Object readResolve() {
		// Restores the transient resolver after deserialization; the constructor also calls this
		// to set the initial default.
		customDate = DefaultResolvers.DATETIME_RESOLVER;
		return super.readResolve();
	}

	public void setDateTimeResolver(DateTimeResolver value) {
		// Null restores the default resolver, so customDate is never set to null here.
		if (value != null)
			customDate = value;
		else
			removeDateTimeResolver();
	}

	public void removeDateTimeResolver() {
		customDate = DefaultResolvers.DATETIME_RESOLVER;
	}

	/**
	 * A TextShape bound to this series; its font, colour and shadow style one kind of cell, and
	 * drawBack stores the last drawn rectangle in its shape bounds.
	 */
	public class CalendarCell extends TextShape {
		public Calendar series;

		/**
		 * Built with no chart; setChart on the series later passes its chart to each of the six
		 * cell fields.
		 */
		public CalendarCell() {
			super(null);
		}

		public CalendarCell(Calendar s) {
			super(s.chart);
			series = s;
		}
	}

	/**
	 * Adds an upper-case flag and a DateTime format pattern, which draw applies to the weekday
	 * header and the month title.
	 */
	public final class CalendarCellUpper extends CalendarCell {
		private boolean upper;
		private String format = "";

		public CalendarCellUpper() {
			super();
		}

		public CalendarCellUpper(Calendar s) {
			super(s);
			series = s;
		}

		public boolean getUpperCase() {
			return upper;
		}

		public void setUpperCase(boolean value) {
			upper = setBooleanProperty(upper, value);
		}

		public String getFormat() {
			return format;
		}

		public void setFormat(String value) {
			format = setStringProperty(format, value);
		}
	}

	/**
	 * The selected date: its month is the one drawn, and its day number gets the today style.
	 */
	private DateTime date;
	private CalendarCell days;
	private CalendarCellUpper months;
	private TextShape nextMonth;
	private TextShape previousMonth;
	private transient Menu popupMenu;
	private CalendarCell sunday;
	private CalendarCell today;
	private CalendarCell trailing;
	private CalendarCellUpper weekDays;
	/**
	 * Seven weekday columns and eight row bands: month title, weekday header and six week rows.
	 */
	private final transient int iColumns = 7;
	/**
	 * First weekday from the default GregorianCalendar, in java.util.Calendar numbering (1 for
	 * SUNDAY, 2 for MONDAY); it shifts both the header names and the day columns.
	 */
	private transient int iFirstDay;
	private final transient int iRows = 8;
	private ChartPen pen;

	public Calendar() {
		this(null);
	}

	public Calendar(IBaseChart c) {
		super(c);

		date = DateTime.getNow();

		GregorianCalendar calendar = new GregorianCalendar();
		iFirstDay = calendar.getFirstDayOfWeek();

		calcVisiblePoints = false;

		setShowInLegend(false);

		if (chart != null) {
			add();
		}

		// The buttons are only built when the chart already has a parent widget; otherwise they
		// stay null until setChart.
		nextMonth = setButton(nextMonth, ">", 30, true);

		previousMonth = setButton(previousMonth, "<", 6, false);

		date = DateTime.getNow();

		weekDays = new CalendarCellUpper(this);
		weekDays.getPen().setVisible(false);
		weekDays.setFormat("E");

		months = new CalendarCellUpper(this);
		months.setTransparent(true);
		months.setFormat("MMMM, yyyy");

		days = new CalendarCell(this);
		days.setTransparent(true);

		today = new CalendarCell(this);
		today.getShadow().setVisible(false);
		today.getFont().setColor(Color.WHITE);
		today.setColor(Color.BLUE);

		sunday = new CalendarCell(this);
		sunday.getShadow().setVisible(false);
		sunday.setColor(Color.RED);
		sunday.getFont().setColor(Color.WHITE);

		trailing = new CalendarCell(this);
		trailing.setTransparent(true);
		trailing.getFont().setColor(Color.DARK_GRAY);

		getMarks().getBrush().setColor(Color.GOLD);
		useSeriesColor = false;
		
		// Sets customDate to the default resolver; without it setDate would throw a
		// NullPointerException on the null field.
		readResolve();

		useAxis = false;

		// Taps on the series go to checkClick, which handles the month buttons and day selection.
		addSeriesMouseListener(new SeriesMouseAdapter() {
			@Override
			public void seriesClicked(SeriesMouseEvent e) {
				checkClick(e.getPoint());
			}
		});
	}

	/**
	 * Grid pen, created lazily in black; drawGrid only draws while it is visible.
	 */
	public ChartPen getPen() {
		if (pen == null)
			pen = new ChartPen(chart, Color.BLACK);
		return pen;
	}

	public DateTime getDate() {
		return date;
	}

	public void setDate(DateTime value) {
		// The resolver may replace the value. The change test compares references, so an equal
		// date in a new object still fires, and listeners run before date is assigned, so
		// getDate() inside a listener still returns the previous date while the event carries the
		// new one.
		value = customDate.getDate(this, value);
		if (value != date) {
			fireCalendarChangeEvent(new CalendarChangeEvent(this,
					CalendarChangeEvent.SERIES_CHANGED, value));

			date = value;
			invalidate();
		}
	}

	/**
	 * x is the middle of the column band (column - 0.5) and y the middle of the row band raised by
	 * half the font height, with the caller setting centre alignment. A visible shadow moves the
	 * text left and up by half its size, matching drawBack shrinking the background by the whole
	 * shadow.
	 */
	protected void drawCell(CalendarCell cell, int column, int row, String text) {
		int fontH = chart.getGraphics3D().getFontHeight();
		int x = xCell(column - 0.5);
		int y = yCell(row - 0.5) - (fontH / 2);

		if (cell.getShadow().getVisible()) {
			x -= cell.getShadow().getWidth() / 2;
			y -= cell.getShadow().getHeight() / 2;
		}

		chart.getGraphics3D().textOut(x, y, text);
	}

	public void addCalendarChangeListener(CalendarChangeListener l) {
		listenerList.add(CalendarChangeListener.class, l);
	}

	public void removeCalendarChangeListener(CalendarChangeListener l) {
		listenerList.remove(CalendarChangeListener.class, l);
	}

	protected void fireCalendarChangeEvent(CalendarChangeEvent se) {
		Object[] listeners = listenerList.getListenerList();

		// The list holds class and listener in alternating slots; walking the pairs from the end
		// notifies the most recently added listener first, and only SERIES_CHANGED events are
		// delivered.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CalendarChangeListener.class) {
				switch (se.getID()) {
				case CalendarChangeEvent.SERIES_CHANGED:
					((CalendarChangeListener) listeners[i + 1])
							.seriesChanged(se);
					break;
				}
			}
		}
	}

	@Override
	public void prepareForGallery(boolean isEnabled) {
		super.prepareForGallery(isEnabled);

		getPen().setVisible(false);
		getDays().getFont().setSize(6);
		getMonths().setVisible(false);
		getWeekDays().getFont().setSize(5);
		getWeekDays().getShadow().setVisible(false);
		getSunday().getFont().setSize(6);
		getToday().getFont().setSize(6);
		getTrailing().setVisible(false);
		setShowButtons(false);
	}

	/**
	 * Each cell getter creates a default cell when its field is null, so callers never receive
	 * null.
	 */
	public CalendarCell getDays() {
		if (days == null)
			days = new CalendarCell(this);
		return days;
	}

	public CalendarCellUpper getWeekDays() {
		if (weekDays == null)
			weekDays = new CalendarCellUpper(this);
		return weekDays;
	}

	public CalendarCellUpper getMonths() {
		if (months == null)
			months = new CalendarCellUpper(this);
		return months;
	}

	public CalendarCell getToday() {
		if (today == null)
			today = new CalendarCell(this);
		return today;
	}

	public CalendarCell getSunday() {
		if (sunday == null)
			sunday = new CalendarCell(this);
		return sunday;
	}

	public CalendarCell getTrailing() {
		if (trailing == null)
			trailing = new CalendarCell(this);
		return trailing;
	}

	public TextShape getNextMonthButton() {
		return nextMonth;
	}

	public TextShape getPreviousMonthButton() {
		return previousMonth;
	}

	/**
	 * Column 0 is the left edge and 7 the right edge. Example: iStartPos 10, iAxisSize 350, column
	 * 2.5 gives 10 + round(2.5 * 350 / 7) = 135.
	 */
	private int xCell(double column) {
		return getHorizAxis().iStartPos
				+ MathUtils.round(column * getHorizAxis().iAxisSize / iColumns);
	}

	/**
	 * Divides by getRows(), so hiding the title or header rows makes the remaining bands taller.
	 */
	private int yCell(double row) {
		return getVertAxis().iStartPos
				+ MathUtils.round(row * getVertAxis().iAxisSize / getRows());
	}

	@Override
	protected int numSampleValues() {
		return 1;
	}

	@Override
	public int clicked(int x, int y) {
		// 0 means hit and -1 miss; the month buttons count even outside the series rectangle.
		return (getActive() && (seriesRect().contains(x, y) || buttonAt(x, y) != null)) ? 0 : -1;
	}

	/**
	 * Returns null on a miss. Column and row are 1-based bands from integer division of the offset
	 * by the cell size; for example, a cell width of 350 / 7 = 50 and an offset of 120 give column
	 * 1 + 2 = 3. Rows count from the top of the axis, header bands included.
	 */
	public DateTime clickedDate(int x, int y) {
		DateTime d = null;

		if (clicked(x, y) == 0) {
			int tmpC = 1
					+ (x - getHorizAxis().iStartPos)
					/ (getHorizAxis().iAxisSize / getColumns());
			int tmpR = 1
					+ (y - getVertAxis().iStartPos)
					/ (getVertAxis().iAxisSize / getRows());
			d = cellDate(tmpC, tmpR);
		}

		return d;
	}

	/**
	 * 1-based: column c spans xCell(c - 1) to xCell(c). The +1 leaves the shared edge, where
	 * drawGrid draws its line, outside the cell.
	 */
	public Rectangle rectCell(int column, int row) {
		return Rectangle.fromLTRB(
				xCell(column - 1) + 1, 
				yCell(row - 1) + 1,
				xCell(column),
				yCell(row)
				);
	}

	/**
	 * Returns b unchanged while the chart or its parent is missing. Otherwise it builds a new
	 * visible, opaque, shadowless shape at aLeftPos, 6 dp from the top and 20 by 15 dp, which
	 * replaces any earlier button.
	 */
	private TextShape setButton(TextShape b, String text, int aLeftPos, boolean next) {
		if (chart != null && chart.getParent() != null) {

			// Android: the button is a text shape the series draws on the chart (drawButton), and
			// a tap on it reaches monthClick through the series click (checkClick). Bounds in dp.
			IGraphics3D g = chart.getGraphics3D();
			b = new TextShape(chart);
			b.setShapeBounds(new Rectangle(g.sizeToDIP(aLeftPos), g.sizeToDIP(6), g.sizeToDIP(20), g.sizeToDIP(15)));
			b.setText(text);
			b.setVisible(true);
			b.setTransparent(false);
			b.getShadow().setVisible(false);
		}
		return b;
	}

	/** The visible month button at x,y, or null. */
	private TextShape buttonAt(int x, int y) {
		// The next button is tested first.
		if (nextMonth != null && nextMonth.getVisible() && nextMonth.getShapeBounds().contains(x, y))
			return nextMonth;
		if (previousMonth != null && previousMonth.getVisible() && previousMonth.getShapeBounds().contains(x, y))
			return previousMonth;
		return null;
	}

	private void drawButton(TextShape b) {
		if (b != null && b.getVisible()) {
			IGraphics3D g = chart.getGraphics3D();
			Rectangle r = b.getShapeBounds();
			// The text is centred horizontally on the button's midpoint and vertically by the
			// leftover height after the font height.
			b.drawRectRotated(g, new Rectangle(r.x, r.y, r.width, r.height), 0, getStartZ());
			g.setFont(b.getFont());
			g.setTextAlign(StringAlignment.CENTER);
			g.textOut(r.x + r.width / 2, r.y + (r.height - g.getFontHeight()) / 2, b.getText());
		}
	}

	public void monthClick(Object sender) {
		// Any sender other than nextMonth, including null, goes back one month.
		if (sender == nextMonth)
			nextMonth();
		else
			previousMonth();
	}

	@Override
	public void setActive(boolean value) {
		super.setActive(value);

		// The buttons follow getVisible() once super has updated the active state.
		setShowButtons(getVisible());
	}

	// The buttons are null until setChart finds a parent widget.
	public void setShowButtons(boolean value) {
		// Both buttons come from the same pair of setButton calls, so checking one is enough.
		if (previousMonth != null) {
			previousMonth.setVisible(value);
			nextMonth.setVisible(value);
		}
	}

	@Override
	public void setChart(IBaseChart c) {
		super.setChart(c);

		// Cells built before the series had a chart receive it here, and the buttons are rebuilt
		// so they exist once the chart has a parent.
		getDays().setChart(chart);
		getWeekDays().setChart(chart);
		getMonths().setChart(chart);
		getToday().setChart(chart);
		getSunday().setChart(chart);
		getTrailing().setChart(chart);

		nextMonth = setButton(nextMonth, ">", 30, true);
		previousMonth = setButton(previousMonth, "<", 6, false);
	}

	/**
	 * Gives the day area: the axis rectangle with its top moved down one band for each visible
	 * header. Example: iAxisSize 400 gives a band of 400 / 8 = 50, and with both headers visible y
	 * moves down by 100.
	 */
	private Rectangle seriesRect() {
		Rectangle result = new Rectangle();

		result.x = getHorizAxis().iStartPos;
		result.width = getHorizAxis().iEndPos - result.x;
		result.y = getVertAxis().iStartPos;
		result.height = getVertAxis().iEndPos - result.y;

		int tmpRowSize = MathUtils.round(getVertAxis().iAxisSize / iRows);

		if (getWeekDays().getVisible())
			result.y += tmpRowSize;

		if (getMonths().getVisible())
			result.y += tmpRowSize;
		
		return result;
	}

	private void drawGrid() {
		if (getPen().getVisible()) {
			// minRowLines counts the visible header bands, and the lines start below them, so the
			// headers get no grid.
			int minRowLines = getWeekDays().getVisible() ? 1 : 0;

			if (getMonths().getVisible())
				minRowLines++;
			
			IGraphics3D g = chart.getGraphics3D();
			g.setPen(pen);

			// Eight vertical lines, one at each column edge from 0 to 7.
			for (int c = 0; c <= iColumns; c++)
				g.verticalLine(xCell(c), yCell(minRowLines), 
					getVertAxis().iEndPos, getStartZ());
			for (int r = minRowLines; r <= getRows(); r++)
				g.horizontalLine(getHorizAxis().iStartPos, 
					getHorizAxis().iEndPos, yCell(r), getStartZ());
		}
	}

	private void drawBack(CalendarCell aCell, Rectangle rect) {
		// remove shadow
		if (aCell.getShadow().getVisible()) {
			rect.height -= aCell.getShadow().getHeight();
			rect.width -= aCell.getShadow().getWidth();
		}

		aCell.drawRectRotated(chart.getGraphics3D(), rect, 0, getStartZ());
		aCell.setShapeBounds(rect);
	}

	private void drawDay(CalendarCell aCell, int c, int r, int d) {
		// Hidden cell kinds are skipped entirely, background and text.
		if (aCell.getVisible()) {
			drawBack(aCell, rectCell(c, r));
			chart.getGraphics3D().setFont(aCell.getFont());
			chart.getGraphics3D().setTextAlign(StringAlignment.CENTER);
			drawCell(aCell, c, r, Integer.toString(d));
		}
	}

	/**
	 * A mutable cursor that lets nextDay advance the day, column and row together.
	 */
	private final class NextDayData {
		int d;
		int c;
		int r;
	}
	
	/**
	 * Moves one cell right and wraps column 8 to column 1 of the next row; for example, c 7 and r
	 * 3 become c 1 and r 4.
	 */
	private void nextDay(NextDayData value) {
		value.d++;
		value.c++;
		if (value.c > iColumns) {
			value.c = 1;
			value.r++;
		}
	}
	
	public int getRows() {
		// Eight bands minus one for each hidden header row, so 6 when both are hidden.
		int result = iRows;
		if (!weekDays.getVisible())
			result--;
		if (!months.getVisible())
			result--;
		return result;
	}

	@Override
	protected void draw() {
		int c, d, r, y, m, tmpToday, tmpDays;

		NextDayData data = new NextDayData();
		
		super.draw();

		IGraphics3D g = chart.getGraphics3D();

		// First draw week headers
		if (getWeekDays().getVisible()) {
			g.setFont(getWeekDays().getFont());
			g.setTextAlign(StringAlignment.CENTER);

			// The weekday header is band 2 below a title, or band 1 without one.
			r = 1;

			if (getMonths().getVisible())
				r++;

			for (int col = 1; col <= 7; col++) {
				drawBack(getWeekDays(), rectCell(col, r));

				// Consecutive columns format consecutive dates offset by iFirstDay, so the seven
				// columns show seven different weekday names.
				String tmpSt = new DateTime(1970, 2, col + iFirstDay - 1)
						.toString(getWeekDays().getFormat());

				if (getWeekDays().getUpperCase())
					tmpSt = tmpSt.toUpperCase();

				drawCell(getWeekDays(), col, r, tmpSt);
			}
		}

		// Title
		if (getMonths().getVisible()) {
			g.setFont(getMonths().getFont());
			g.setTextAlign(StringAlignment.CENTER);

			Rectangle rect = seriesRect();
			// The title spans the day area's width but only band 1 vertically, from yCell(0) to
			// yCell(1).
			rect.y = rectCell(4, 0).getBottom();
			rect.height = rectCell(4, 1).getBottom() - rect.y;
			drawBack(getMonths(), rect);

			String tmpSt = getDate().toString(getMonths().getFormat());

			if (getMonths().getUpperCase())
				tmpSt = tmpSt.toUpperCase();

			// Column 4 is the middle of seven, which centres the title.
			drawCell(getMonths(), 4, 1, tmpSt);
		}

		// calc 1st day of month
		y = getDate().getYear();
		m = getDate().getMonth();
		tmpToday = getDate().getDay();

		d = 1;

		DateTime temp = new DateTime(y, m, d);

		c = temp.getDayOfWeek() + 1;

		if (c == 0)
			c = 7;

		// c becomes the column just before day 1 (1 to 7), because the day loop advances before
		// drawing. Example: getDayOfWeek() 3 and iFirstDay 1 give c = 4, then 1 + (4 + 6 - 1) % 7
		// = 3, so day 1 lands in column 4; when c ends at 7, day 1 starts the next row.
		c = 1 + (c + (7 - iFirstDay) - 1) % 7;

		r = 3; // row 0:blank, row 1:months, row 2:week headers

		// Each hidden header moves the day rows up one band.
		if (!getWeekDays().getVisible())
			r--;

		if (!getMonths().getVisible())
			r--;

		// Stored for cellDate, which reverses this layout for taps.
		dayOneRow = r;
		dayOneColumn = c;

		tmpDays = DateTime.getDaysInMonth(y, m);

		// Draw trailing previous days
		if (getTrailing().getVisible() && c > 1) {
			int m2 = m - 1; // previous month
			int y2 = y;
			
			// Month -1 wraps to 11 in the year before.
			if (m2 == -1) {
				m2 = 11;
				y2--;
			}

			int tmpPrevDays = DateTime.getDaysInMonth(y2, m2);

			// Fills columns 1 to c, ending with the previous month's last day in column c; a
			// 31-day previous month with c 3 gives 29, 30, 31.
			for (int t = 1; t <= c; t++)
				drawDay(getTrailing(), t, r, tmpPrevDays - (c - t));
		}

		// Draw all days of month
		data.c = c;
		data.r = r;
		// nextDay runs first, so day 1 lands in column c + 1. Today is tested before Sunday, so
		// the today style wins, and it matches only the day number of the selected date.
		do {
			nextDay(data);
			d = data.d;
			c = data.c;
			r = data.r;
			
			if ((d == tmpToday) && getToday().getVisible())
				drawDay(getToday(), c, r, d);
			else if (new DateTime(y, m, d).getDayOfWeek() == 0) // Sunday
				drawDay(getSunday(), c, r, d);
			else
				drawDay(getDays(), c, r, d);
			
		} while (d < tmpDays);

		// Draw trailing next days
		data.c = c++;
		data.r = r;
		
		if (getTrailing().getVisible() && (c <= 7 || r < getRows())) {
			m++; // next month
			// Next-month numbers restart at 1, and nextDay from day 0 moves the cursor to the cell
			// after the month's last day.
			d = 1; // first day
			data.d = 0;
			nextDay(data);
			c = data.c;
			r = data.r;
			// After nextDay, c is at most 7, so this runs until the cursor passes the last row
			// band and the following days fill every remaining cell.
			while (c <= 7 && r <= getRows()) {
				drawDay(getTrailing(), c, r, d);

				nextDay(data);
				d = data.d;
				c = data.c;
				r = data.r;
			}
		}

		if (getPen().getVisible())
			drawGrid();

		// The buttons are drawn last, over the cells and the grid.
		drawButton(previousMonth);
		drawButton(nextMonth);
	}

	@Override
	public String getDescription() {
		return Language.getString("CalendarSeries");
	}

	/**
	 * Reverses draw's layout using dayOneRow and dayOneColumn, with day 1 at dayOneColumn + 1.
	 * Rows above dayOneRow, and days past the month end while trailing days are hidden, return the
	 * selected date unchanged.
	 */
	protected DateTime cellDate(int aCol, int aRow) {
		int y, m, tmpD;

		DateTime result = getDate();

		y = result.getYear();
		m = result.getMonth();
		int tmpDay = result.getDay();

		if (aRow == dayOneRow) {
			if (aCol >= dayOneColumn)
				result = new DateTime(y, m, aCol - dayOneColumn);
			else if (getTrailing().getVisible()) {
				m -= 1;
				
				if (m == -1) {
					m = 11;
					y = y - 1;
				}

				// For example, with a 30-day previous month, dayOneColumn 4 and aCol 2: 30 - 4
				// + 2 = 28.
				tmpD = DateTime.getDaysInMonth(y, m) - dayOneColumn
						+ aCol;
				result = new DateTime(y, m, tmpD);
			}
		} else if (aRow > dayOneRow) {
			// Example: dayOneColumn 3, one row below, column 2 gives 7 + 2 - 3 = 6.
			tmpD = 7 * (aRow - dayOneRow) + aCol - dayOneColumn;

			if (tmpD > DateTime.getDaysInMonth(y, m)) {
				if (!getTrailing().getVisible())
					return result;
				
				tmpD -= DateTime.getDaysInMonth(y, m);
				m += 1;

				if (m > 12) {
					m = 1;
					y += 1;
				}
			}

			result = new DateTime(y, m, tmpD);
		}

		return result;
	}

	public int getColumns() {
		return iColumns;
	}
	
	/**
	 * Keeps the year and day, switches to month 1 and clamps the day to that month's length, so
	 * day 31 in a 28-day month becomes 28; sender is not read.
	 */
	private void changeMonthMenu(Object sender) {
		int tmp = 0;
		int y = getDate().getYear();
		int d = getDate().getDay();

		int m = 1;
		int tmpDays = DateTime.getDaysInMonth(y, m);

		if (d > tmpDays)
			d = tmpDays;

		setDate(new DateTime(y, m, d));
	}
	
	public Menu getPopupMenu() {
		// Built on the first call only. chart.getParent() must be an Android View, which gives the
		// anchor and context; the items get ids and order 1 to 12 and default-locale month names
		// as titles.
		if (popupMenu == null) {
			View view = (View) chart.getParent();
			popupMenu = new PopupMenu(view.getContext(), view).getMenu();
			for (int t = 1; t <= 12; t++) {
				MenuItem tmp = popupMenu.add(Menu.NONE, t, t, "");

				DateFormatSymbols symbols = new DateFormatSymbols();
				tmp.setTitle(symbols.getMonths()[t - 1]);

			}
		}
		return popupMenu;
	}

	protected void checkClick(int x, int y) {
	}

	protected void checkClick(Point p) {
		// Buttons take priority. Taps inside the title's last drawn bounds are ignored, and other
		// hits select the date under the tap; mouse handling is cancelled for the chart in every
		// case.
		if (buttonAt(p.x, p.y) != null)
			monthClick(buttonAt(p.x, p.y));
		else if (!getMonths().getShapeBounds().contains(p)) {
			if (clicked(p) == 0) {
				DateTime d = clickedDate(p.x, p.y);

				if (d != null)
					setDate(d);
			}
		}

		chart.setCancelMouse(true);
	}

	public void nextMonth() {
		// The clone gives setDate an object other than date, so its reference test sees a change.
		DateTime tmp = (DateTime) date.clone();
		setDate(tmp.addMonths(1));
		invalidate();
	}

	public final void previousMonth() {
		DateTime tmp = (DateTime) date.clone();
		setDate(tmp.addMonths(-1));
		invalidate();
	}

	public int getMonth() {
		return date.getMonth();
	}

	public int dayOneRow;
	public int dayOneColumn;

	public class CalendarChangeEvent {

		/**
		 * The only id that fireCalendarChangeEvent delivers.
		 */
		public static final int SERIES_CHANGED = 982383866;

		private int id;

		// source
		private ISeries series;

		private DateTime value;

		public CalendarChangeEvent(ISeries s, int id, DateTime v) {
			this.series = s;
			this.id = id;
			value = v;
		}

		public ISeries getSeries() {
			return series;
		}

		public int getID() {
			return id;
		}

		public DateTime getValue() {
			return value;
		}
	}

	public interface CalendarChangeListener extends EventListener {
		public void seriesChanged(CalendarChangeEvent se);
	}

}
