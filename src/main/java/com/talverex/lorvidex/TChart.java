/*
 * Hosts a chart model inside an Android View: the constructor creates a Chart, gives it a
 * Graphics3DAndroid drawing surface and registers the view as its own touch listener, while most
 * public getters and setters just delegate to that Chart. The public do* hooks build draw, motion,
 * click or print events and fire them to listeners kept as class/listener pairs in one
 * EventListenerList. onDraw copies the view's drawing rectangle into the chart bounds and points
 * the shared graphics object at the frame canvas before painting. Touches pass through the gesture
 * detector first, then onTouch either forwards them as FrameworkMouseEvents or, depending on the
 * zoom style, rescales axes or the aspect zoom from a two-finger pinch. Pinch state (saved scales,
 * touch points, finger distance) is shared between the down, move and up handlers, and resetView
 * restores the saved scales on double tap or long press.
 */
package com.talverex.lorvidex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talverex.lorvidex.android.Graphics3DAndroid;
import com.talverex.lorvidex.axis.AllAxisSavedScales;
import com.talverex.lorvidex.axis.Axes;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.axis.AxisLabelAdapter;
import com.talverex.lorvidex.axis.AxisLabelResolver;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartEvent;
import com.talverex.lorvidex.events.ChartListener;
import com.talverex.lorvidex.events.ChartMotionListener;
import com.talverex.lorvidex.events.ChartMouseEvent;
import com.talverex.lorvidex.events.ChartMouseListener;
import com.talverex.lorvidex.events.ChartPaintListener;
import com.talverex.lorvidex.events.ChartPrintListener;
import com.talverex.lorvidex.events.EventListenerList;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.events.GetAxesChartRectListener;
import com.talverex.lorvidex.events.SeriesMouseEvent;
import com.talverex.lorvidex.events.SeriesMouseListener;
import com.talverex.lorvidex.exports.Exports;
import com.talverex.lorvidex.imports.Imports;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.legend.Legend;
import com.talverex.lorvidex.legend.LegendAdapter;
import com.talverex.lorvidex.legend.LegendResolver;
import com.talverex.lorvidex.printer.Printer;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesCollection;
import com.talverex.lorvidex.tools.Rotate;
import com.talverex.lorvidex.tools.Tool;
import com.talverex.lorvidex.tools.ToolsCollection;

import java.io.InputStream;

public class TChart extends View implements IChart, View.OnTouchListener{

	/**
	 * Holds listeners as consecutive (listener class, listener) pairs; each fire method walks the
	 * array backwards in steps of two and casts the element after a matching class.
	 */
	private transient EventListenerList listenerList = new EventListenerList();	

	/**
	 * The model every delegating getter and setter acts on; setChart can swap it for another
	 * instance.
	 */
	private Chart chart;
	/**
	 * Reused by every onDraw call, so no Rect is allocated per frame.
	 */
	private Rect tmpRect;
	/**
	 * Created once in the constructor and also given to any chart passed to setChart; onDraw
	 * points it at the frame canvas and image() points it at an offscreen canvas for a while.
	 */
	private Graphics3DAndroid androidGraphics;

	/**
	 * Replaced by mouseDragged and mouseMoved with the point of the latest event.
	 */
	public Point mousePosition=new Point();

	/**
	 * The static defaults are set when the class loads, before any instance exists, so these
	 * initializers see them non-null even though they are declared further down.
	 */
	protected transient LegendResolver legendResolver=defaultLegendResolver;
	protected transient AxisLabelResolver axisLabelResolver=defaultAxisLabelResolver;
	private static final transient LegendResolver defaultLegendResolver=new LegendAdapter();
	private static final transient AxisLabelResolver defaultAxisLabelResolver=new AxisLabelAdapter();

	/**
	 * Field initializers run after the View super constructor, so getContext() is already valid
	 * here. onTouch passes every event to this detector before its own handling.
	 */
	GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());

	/**
	 * A scrollable TChart receives notification of any scroll request.
	 *
	 * The user can allow or deny any scroll request through the "allow" field
	 * of the {@link ScrollResult} wrapper object, which is true by default.
	 *
	 * @see ScrollResult
	 */
	public interface Scrollable {

		/**
		 * Allow or deny any scroll.
		 * @param axis The corresponding axis, wanting to scroll.
		 * @param result Wrapper object holding the result of the scroll request.
		 */
		ScrollResult isScrollable(Axis axis, ScrollResult result);
	}

	/**
	 * Each add/remove pair files the listener under its interface class, which is the key the
	 * matching fire method compares with ==, so a listener is reached only by fire methods for
	 * that type.
	 */
	public void addChartListener(ChartListener listener) {
		listenerList.add(ChartListener.class, listener);
	}

	public void removeChartListener(ChartListener listener) {
		listenerList.remove(ChartListener.class, listener);
	}

	public void addChartMouseListener(ChartMouseListener listener) {
		listenerList.add(ChartMouseListener.class, listener);
	}

	public void removeChartMouseListener(ChartMouseListener listener) {
		listenerList.remove(ChartMouseListener.class, listener);
	}

	public void addChartMotionListener(ChartMotionListener listener) {
		listenerList.add(ChartMotionListener.class, listener);
	}

	public void removeChartMotionListener(ChartMotionListener listener) {
		listenerList.remove(ChartMotionListener.class, listener);
	}

	public void addChartPaintListener(ChartPaintListener listener) {
		listenerList.add(ChartPaintListener.class, listener);
	}

	public void removeChartPaintListener(ChartPaintListener listener) {
		listenerList.remove(ChartPaintListener.class, listener);
	}

	public void addChartPrintListener(ChartPrintListener listener) {
		listenerList.add(ChartPrintListener.class, listener);
	}

	public void removeChartPrintListener(ChartPrintListener listener) {
		listenerList.remove(ChartPrintListener.class, listener);
	}

	public void addSeriesMouseListener(SeriesMouseListener listener) {
		listenerList.add(SeriesMouseListener.class, listener);
	}

	public void removeSeriesMouseListener(SeriesMouseListener listener) {
		listenerList.remove(SeriesMouseListener.class, listener);
	}

	public void addGetAxesChartRectListener(GetAxesChartRectListener listener) {
		listenerList.add(GetAxesChartRectListener.class, listener);
	}

	public void removeGetAxesChartRectListener(GetAxesChartRectListener listener) {
		listenerList.remove(GetAxesChartRectListener.class, listener);
	}


	/**
	 * Calls seriesClicked on every registered SeriesMouseListener; nothing is returned and no
	 * listener can stop the others.
	 */
	protected void fireSeriesClick (SeriesMouseEvent seriesClickEvent) {
		Object[] listeners = listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == SeriesMouseListener.class)
			((SeriesMouseListener) listeners[i + 1]).seriesClicked( seriesClickEvent);
		}
	}

	/**
	 * Chooses the callback by the event source: a Series source goes to seriesAdded, a Tool source
	 * to toolAdded, and any other source reaches no listener.
	 */
	protected void fireChartAdded (ChartEvent e) {
		Object source = e.getSource();
		Object[] listeners = listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChartListener.class) {
				if (source instanceof Series)
					((ChartListener) listeners[i + 1]).seriesAdded(e);
				else if (source instanceof Tool)
					((ChartListener) listeners[i + 1]).toolAdded(e);
			}
		}
	}

	/**
	 * Returns true only if at least one ChartMouseListener exists and the clicked part is one of
	 * the handled values; for example part 5 calls titleClicked and returns true, while with no
	 * listeners even a legend click returns false.
	 */
	protected boolean fireChartClicked(ChartMouseEvent e) {
		boolean tmpClicked = false;
		Object[] listeners = listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChartMouseListener.class) {
				// 1: legend, 3: axis, 4-7: titles, 8: chart background
				switch (e.getClickedPart().getValue()) {
				case 4:
				case 5:
				case 6:
				case 7:
					tmpClicked = true;
					((ChartMouseListener) listeners[i + 1]).titleClicked(e);
					break;
				case 3:
					tmpClicked = true;
					((ChartMouseListener) listeners[i + 1]).axesClicked(e);
					break;
				case 1:
					tmpClicked = true;
					((ChartMouseListener) listeners[i + 1]).legendClicked(e);
					break;
				case 8:
					tmpClicked = true;
					((ChartMouseListener) listeners[i + 1]).backgroundClicked(e);
			        break;	
				}
			}
		}
		return tmpClicked;
	}

	/**
	 * Only the zoomed, unzoomed and scrolled IDs are dispatched; any other ID is ignored.
	 */
	protected void fireChartMotion(ChartEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChartMotionListener.class) {
				switch (e.getID()) {
				case ChartEvent.CHART_ZOOMED :
					((ChartMotionListener) listeners[i + 1]).zoomed(e);
					break;
				case ChartEvent.CHART_UNZOOMED :
					((ChartMotionListener) listeners[i + 1]).unzoomed(e);
					break;
				case ChartEvent.CHART_SCROLLED :
					((ChartMotionListener) listeners[i + 1]).scrolled(e);
					break;
				}
			}
		}
	}

	/**
	 * For the AXES part only the PAINTING ID has a callback, so a PAINTED axes event reaches no
	 * listener.
	 */
	protected void fireChartPaint(ChartDrawEvent e) {
		Object[] listeners = listenerList.getListenerList();

		// Draw parts: 1 chart, 2 axes, 3 series. IDs: 54874549 before drawing, 54874550 after drawing
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChartPaintListener.class) {
				switch (e.getDrawPart()) {
				case ChartDrawEvent.CHART:
					if (e.getID() == ChartDrawEvent.PAINTING)
						((ChartPaintListener) listeners[i + 1]).chartPainting(e);
					else if (e.getID() == ChartDrawEvent.PAINTED)
						((ChartPaintListener) listeners[i + 1]).chartPainted(e);
					break;
				case ChartDrawEvent.AXES:
					if (e.getID() == ChartDrawEvent.PAINTING)
						((ChartPaintListener) listeners[i + 1]).axesPainting(e);
					break;
				case ChartDrawEvent.SERIES:
					if (e.getID() == ChartDrawEvent.PAINTING)
						((ChartPaintListener) listeners[i + 1]).seriesPainting(e);
					else if (e.getID() == ChartDrawEvent.PAINTED)
						((ChartPaintListener) listeners[i + 1]).seriesPainted(e);	
				}
			}
		}		
	}

	/**
	 * Every ChartPrintListener receives chartPrinted with the same event.
	 */
	protected void fireChartPrint (ChartDrawEvent ce) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChartPrintListener.class)
				((ChartPrintListener) listeners[i + 1]).chartPrinted(ce);
		}
	}
	
	/**
	 * Chains the rectangle through listeners: each gets the rectangle returned by the one before,
	 * and the chart recalculates its axis elements after each step; with no listeners the input
	 * comes back unchanged.
	 */
	protected Rectangle fireGetAxesChartRect(Rectangle rect)
	{
		Object[] listeners = listenerList.getListenerList();
		
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == GetAxesChartRectListener.class) {
				rect = ((GetAxesChartRectListener) listeners[i + 1]).doGetAxesChartRect(rect);
				getChart().reCalcAxesElements(rect);
			}
		}
		return rect;
	}
	
	/**
	 * While null every scroll is allowed, because doAllowScroll sets allow to true before asking
	 * it.
	 */
	protected Scrollable scrollable;
	/**
	 * drawZoomOnCachedImage uses this only when both the image and its bitmap are non-null.
	 */
	public transient Image cachedImage;
	
	/**
	 * Both shorter constructors end in the three-argument form, so all setup happens there.
	 */
	public TChart(Context context)	{
		this(context, null);
	}

	public TChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Language.isDesignTime is a static field, so the most recently constructed view sets it
		// for all of them.
		Language.isDesignTime=isDesignTime();

		chart=new Chart(this);
		chart.setParent(this);
		
		tmpRect=new Rect();
		androidGraphics= new Graphics3DAndroid(chart);
		chart.setGraphics3D(androidGraphics);
		// Without this registration onTouch would never be called and no zoom, panning or clicks
		// would work.
		setOnTouchListener(this);
		getLegend().setUseMaxWidth(true);
		// Touch input is always reported as BUTTON1, so panning has to listen on that button to
		// react.
		chart.getPanning().setMouseButton(FrameworkMouseEvent.BUTTON1);
	}

	/**
	 * Paints at the view's current size; the fallback graphics object is used only if
	 * androidGraphics is null.
	 */
	public void paint() {
		Graphics3DAndroid g3d;
		if (androidGraphics==null)
			g3d=new Graphics3DAndroid(chart);
		else
			g3d=androidGraphics;
		chart.paint(g3d, getWidth(), getHeight());
	}
	
	/**
	 * Chart bounds are rewritten on every frame, so values set through setWidth or setHeight last
	 * only until the next draw.
	 */
	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The canvas must be set before chart.paint(), because the chart draws only through
		// androidGraphics.
		androidGraphics.setGraphics(canvas);
		getDrawingRect(tmpRect);
		chart.chartBounds.x=tmpRect.left;
		chart.chartBounds.y=tmpRect.top;
		chart.chartBounds.width=tmpRect.width();
		chart.chartBounds.height=tmpRect.height();

 		chart.paint();
	}
	
	/**
	 * Returns a new Cursor(0) on each call.
	 */
	public Cursor getTeeCursor() {
		return new Cursor(0);
	}

	/**
	 * Fires the same AXES PAINTING event as doBeforeDrawAxes, so listeners cannot tell a zoom
	 * reset from a normal axes paint.
	 */
	public void doOnResetZoom() {
		fireChartPaint(new ChartDrawEvent(TChart.this, ChartDrawEvent.PAINTING, ChartDrawEvent.AXES));		
	}

	public void doBeforeDrawAxes() {
		fireChartPaint(new ChartDrawEvent(TChart.this, ChartDrawEvent.PAINTING, ChartDrawEvent.AXES));		
	}

	public void doAfterDrawSeries() {
		fireChartPaint(new ChartDrawEvent(TChart.this, ChartDrawEvent.PAINTED, ChartDrawEvent.SERIES));
	}

	public void doBeforeDrawSeries() {
		fireChartPaint(new ChartDrawEvent(TChart.this, ChartDrawEvent.PAINTING, ChartDrawEvent.SERIES));		
	}

	public void doAfterDraw() {
		fireChartPaint(new ChartDrawEvent(TChart.this, ChartDrawEvent.PAINTED, ChartDrawEvent.CHART));		
	}

	public void doBeforeDraw() {
		fireChartPaint(new ChartDrawEvent(TChart.this, ChartDrawEvent.PAINTING, ChartDrawEvent.CHART));		
	}

	public void doClickSeries(Object sender, Series s, int valueIndex, FrameworkMouseEvent e) {
		fireSeriesClick(new SeriesMouseEvent(s, SeriesMouseEvent.SERIES_CLICKED, valueIndex, e));
	}

	/**
	 * allow is reset to true first so an earlier denial does not carry over; the Scrollable can
	 * then set it false, e.g. to lock one axis.
	 */
	public void doAllowScroll(Axis a, double delta, ScrollResult result) {
		result.allow=true;
		if (scrollable!=null)
			scrollable.isScrollable(a, result);
	}

	public Rectangle doGetAxesChartRect(Rectangle rect) {
		return fireGetAxesChartRect(rect);
	}

	public void setCursor(Cursor cursor) {
		// NOOP
	}

	public void setOpaque(boolean value) {
		// NOOP
	}

	/**
	 * Only sets the tooltip's text.
	 */
	public void setToolTip(ToolTip tooltip, String tip) {
		tooltip.setText(tip);
	}
	
	/**
	 * Marks the chart dirty, then invalidate() makes Android schedule onDraw, which repaints.
	 */
	public void refreshControl() {
		chart.isDirty=true;
		invalidate();
	}

	/**
	 * When any mouse listener takes the title click, cancelMouse becomes true and iClicked copies
	 * it; zoom and panning are checked only while iClicked is false, which includes a true value
	 * left from an earlier click.
	 */
	public void checkTitle(Title aTitle, FrameworkMouseEvent e, ClickedParts c) {
		if (fireChartClicked(new ChartMouseEvent(aTitle, ChartMouseEvent.MOUSE_CLICKED, c, e))) {
			chart.cancelMouse = chart.cancelMouse || true;
			chart.iClicked = chart.cancelMouse;
		}

		if (!chart.iClicked) {
			chart.checkZoomPanning(e);
		}
	}

	/**
	 * Same click rule as checkTitle but without the zoom/panning check afterwards.
	 */
	public void doClickLegend(Legend legend, FrameworkMouseEvent e) {
        if (fireChartClicked(new ChartMouseEvent(legend, ChartMouseEvent.MOUSE_CLICKED, ClickedParts.LEGEND, e)))
        {
        	chart.cancelMouse = chart.cancelMouse || true;
			chart.iClicked = chart.cancelMouse;
        }
	}

	/**
	 * The scroll, zoom and unzoom hooks differ only in the event ID they send to fireChartMotion.
	 */
	public void doScroll(Object sender) {
		fireChartMotion( new ChartEvent(sender, ChartEvent.CHART_SCROLLED));
	}

	public void doZoomed(Object sender) {
		fireChartMotion( new ChartEvent(sender, ChartEvent.CHART_ZOOMED));
	}

	public void doSetBuffered(boolean value) {
		// NOOP
	}

	public void doUnZoomed(Object sender) {
		fireChartMotion( new ChartEvent(sender, ChartEvent.CHART_UNZOOMED));
	}

	/**
	 * Same as refreshControl: dirty flag plus invalidate.
	 */
	public void doInvalidate() {
		refreshControl();
	}

	/**
	 * Returns its argument unchanged; no coordinate conversion happens.
	 */
	public Point pointToScreen(Point p) {
		return p;
	}

   public Chart getChart() {
	return chart;
   }
   
	/**
	 * Only sets cancelMouse on the chart.
	 */
	public void showEditor() {
		getChart().setCancelMouse(true);	
	}

	/**
	 * Gives an empty string, not null, when no chart exists.
	 */
	public String getText() {
		return (chart==null)? "" : chart.getHeader().getText();
	}
	
	public void setText(String value) {
		if (chart!=null)
			chart.getHeader().setText(value);
	}
	
	public Panel getPanel() {
		return chart.getPanel();
	}

	public Printer getPrinter() {
		return chart.getPrinter();
	}
	
	public Page getPage() {
		return chart.getPage();
	}
	
	public Legend getLegend() {
		return chart.getLegend();
	}
	
	public Header getHeader() {
		return chart.getHeader();
	}
	
	public Header getSubHeader() {
		return chart.getSubHeader();
	}
	
	public Footer getFooter() {
		return chart.getFooter();
	}
	
	public Zoom getZoom() {
		return chart.getZoom();
	}
	
	public Scroll getPanning() {
		return chart.getPanning();
	}
	
	public Footer getSubFooter() {
		return chart.getSubFooter();
	}
	
	public Aspect getAspect() {
		return chart.getAspect();
	}
	
	public IGraphics3D getCanvas() {
		return getGraphics3D();
	}
	
	/**
	 * After installing the new graphics object, calls invalidate on it.
	 */
	public void setCanvas(Graphics3D value) {
		setGraphics3D(value);
		value.invalidate();
	}
	
	public IGraphics3D getGraphics3D() {
		return chart.getGraphics3D();
	}
	
	public void setGraphics3D(Graphics3D value) {
		chart.setGraphics3D(value);
	}
	
	public SeriesCollection getSeries() {
		return chart.getSeries();
	}
	
	public ToolsCollection getTools() {
		return chart.getTools();
	}
	
	public Walls getWalls() {
		return chart.getWalls();
	}
	
	public Axes getAxes() {
		return chart.getAxes();
	}
	
	public Exports getExport() {
		return chart.getExport();
	}
	
	public Imports getImport() {
		return chart.getImport();
	}
	
	public Series getSeries(int index) {
		 return chart.getSeries(index);
	}
	
	public void setAxes(Axes axes) {
		chart.setAxes(axes);
	}
	
	public void setFooter(Footer footer) {
		chart.setFooter(footer);		
	}

	public void setHeader(Header header) {
		chart.setHeader(header);
	}
	
	public void setLegend(Legend legend) {
		chart.setLegend(legend);
	}
	
	public void setSubFooter(Footer value) {
		chart.setSubFooter(value);
	}
	
	public void setSubHeader(Header subHeader) {
		chart.setSubHeader(subHeader);
	}
	
	public void setWalls(Walls walls) {
		chart.setWalls(walls);
	}
	
	public void setZoom(Zoom zoom) {
		chart.setZoom(zoom);
	}

	/**
	 * Replaces the series at index inside the chart's collection.
	 */
	public void setSeries(int index, Series value) {
		chart.getSeries().setSeries(index, value);
	}
	
	public void setPanel(Panel panel) {
		chart.setPanel(panel);	
	}
	
	public void setPage(Page page) {
		chart.setPage(page);
	}
	
	public void setPrinter(Printer printer) {
		chart.setPrinter(printer);
	}
	
	public void setPanning(Scroll panning) {
		chart.setPanning(panning);
	}
	
    /**
     * Sets the chart panel color, not the Android View background.
     */
    public void setBackground(Color value) {
    	chart.getPanel().setColor(value);
    }
    
	 public void mouseDragged(FrameworkMouseEvent e) {
		  mousePosition=e.getPoint();
	 }

	 public void mouseMoved(FrameworkMouseEvent e) {
		  mousePosition=e.getPoint();
	 }
	 
	 /** 
	  *  Add the series.
	  * 
	  * @param s Series to add
	  * @return Serie added
	  */
	 public Series addSeries(Series s) {
		// The ChartEvent is fired after the add and carries the passed series as its source, not
		// the value that add returned.
		Series series=chart.getSeries().add(s);
		fireChartAdded(new ChartEvent(s, ChartEvent.CHART_ADDED));
		return series;
	 }
	 
	 public boolean getAutoRepaint() {
		return chart.getAutoRepaint();
	 }
	 
	 public void setAutoRepaint(boolean value) {
		 chart.setAutoRepaint(value);
	 }

	 /**
	  * Changes only the chart bounds; onDraw overwrites them from the drawing rectangle on the
	  * next frame.
	  */
	 public void setHeight(int value) {
		 chart.chartBounds.height=value;
	 }
	 
	 public void setWidth(int value) {
		 chart.chartBounds.width=value;
	 }
	 
	 /**
	  * Also clears the legend's series, so the legend drops the removed series.
	  */
	 public void removeAllSeries() {
		 chart.getSeries().clear();
		 chart.getLegend().setSeries(null);
	 }

	 public int getSeriesCount() {
		 return chart.getSeries().size();
	 }

	 public void setScrollable(Scrollable scrollable) {
	 this.scrollable=scrollable;		
	 }

	 public void removeScrollable() {
	 scrollable=null;		
	 }
	 
	 public Rectangle getBounds() {
		 return getChart().getChartBounds();
	 }

	 /**
	  * Created lazily by getBackgroundImage at the view size of that moment; later size changes do
	  * not resize it.
	  */
	 private Image backImage;
	 
	 public Image getBackgroundImage() {
	    	if (backImage==null)
	    		backImage=new Image(getWidth(), getHeight(), Integer.valueOf(0));
	    	return backImage;
	 }
	 
	 public void setBackgroundImage(Image value) {
	    	backImage=value;
	 }
	 
	 /**
	  * Draws at the chart rectangle's top-left corner, and only if a background image exists.
	  */
	 public void doDrawImage(IGraphics3D g) {
		 if (backImage!=null)
			 g.draw(chart.getChartRect().x, chart.getChartRect().y, backImage);
	 }
	 
	 /**
	  * Paints the zoom rectangle over a copy of the last cached frame, not a full repaint: the
	  * graphics target is switched to the copy, the zoom is drawn, the old target is restored, and
	  * the copy is drawn at 0,0. Returns false when full repaint is set or nothing is cached.
	  */
	 public boolean drawZoomOnCachedImage() {
		if ((getZoom()!=null) && (!getZoom().getFullRepaint()) && (cachedImage!=null) && (cachedImage.bitmap!=null)) {
			Object old=chart.getGraphics3D().getGraphics();
			Image i=new Image(Bitmap.createBitmap(cachedImage.bitmap) );
			Canvas c=new Canvas(i.bitmap);
			chart.getGraphics3D().setGraphics(c);
			getZoom().draw();
			chart.getGraphics3D().setGraphics(old);
			chart.getGraphics3D().draw(0, 0, i);
	 		return true;
		}
		else
			return false;
	 }
	 
	 /**
	  * A null chart is ignored; a new one gets this view as parent and the shared androidGraphics
	  * before the view is invalidated.
	  */
	 public void setChart(Chart value) {
		 if (value!=null) {
			 chart=value;
			 chart.setParent(this);
			 chart.setGraphics3D(androidGraphics);
			 invalidate();
		 }
	 }
	 
	 public void setLegendResolver(LegendResolver resolver) {
    	legendResolver=resolver;
    }
    
    public void removeLegendResolver() {
    	legendResolver=defaultLegendResolver;
    }
    
    public LegendResolver getLegendResolver() {
    	return legendResolver;
    }
   
    /**
     * Fires a PRINTING event for the CHART part to print listeners.
     */
    public void doChartPrint() {
    	fireChartPrint(new ChartDrawEvent(TChart.this, ChartDrawEvent.PRINTING, ChartDrawEvent.CHART));
    }

	/**
	 * The cast throws ClassCastException if the chart's graphics object is not a Graphics3D.
	 */
	public Graphics3D checkGraphics() {
		return (Graphics3D)getGraphics3D();
	}
	
	/**
	 * Unlike the title, legend and background handlers, this sets only cancelMouse and leaves
	 * iClicked unchanged.
	 */
	public void doClickAxis(Axis a, FrameworkMouseEvent e) {
		if(fireChartClicked(new ChartMouseEvent(a, ChartMouseEvent.MOUSE_CLICKED, ClickedParts.AXIS, e))) {
			chart.cancelMouse = true;
		}
		
	}

	/**
	 * A listener that handles the background click sets both cancelMouse and iClicked.
	 */
	public void checkBackground(Object sender, FrameworkMouseEvent e) {
        if (fireChartClicked(new ChartMouseEvent(sender, ChartMouseEvent.MOUSE_CLICKED, ClickedParts.CHARTRECT, e)))
        {
        	chart.cancelMouse = true;
			chart.iClicked = chart.cancelMouse;
        }
	}
	
	/**
	 * Passing null is stored as is; removeAxisLabelResolver restores the shared default.
	 */
	public void setAxisLabelResolver(AxisLabelResolver resolver) {
		axisLabelResolver=resolver;
	}
	
	public void removeAxisLabelResolver() {
		axisLabelResolver=defaultAxisLabelResolver;
	}
	
	public AxisLabelResolver getAxisLabelResolver() {
		return axisLabelResolver;
	}

	private void prepareGraphics() {
	}

	// Event IDs: 3 pressed, 4 released, 7 exited
	protected void processMouseEvent(FrameworkMouseEvent e) {
		// Reset on every event so a cancel from the previous event does not block this one.
		chart.cancelMouse = false;
		// In the layout editor, presses and releases are ignored.
		if (!isDesignTime()) {

			prepareGraphics();

			if (e.getID() == FrameworkMouseEvent.MOUSE_PRESSED) {

				chart.mousePressed(e);

			} else if (e.getID() == FrameworkMouseEvent.MOUSE_RELEASED) {
				chart.mouseReleased(e);
			}
			else if (e.getID() == FrameworkMouseEvent.MOUSE_EXITED) {
				// Leaving the view ends any active panning.
				chart.getPanning().setActive(false);
				setCursor(chart.originalCursor);
			}
		}
	}

	protected void processMouseMotionEvent(FrameworkMouseEvent e) {
		// Cleared here as in processMouseEvent, before the chart computes the cursor for this
		// move.
		chart.cancelMouse = false;
		prepareGraphics();

		Cursor c = chart.mouseMoved(e);

		// A null cursor from the chart falls back to originalCursor.
		if (c == null) {
			if (chart.originalCursor == null) {
				setSuperCursor(null);
			}
			setSuperCursor(chart.originalCursor);
		} else {
			setSuperCursor(c);
		}
	}

	private void setSuperCursor(Cursor c) {
	}
	
	/**
	 * Stops at the first series with click events; with no series the result is false.
	 */
	public boolean checkClickSeries() {
		boolean tmpResult = false;
		for(int i = 0; i < getSeriesCount(); i++) {
			if(getSeries(i).hasClickEvents()) {
				tmpResult = true;
				break;
			}
		}
		return tmpResult;
	}

	/**
	 * True when the view is rendered by the layout editor.
	 */
	public boolean isDesignTime() {
		return this.isInEditMode();
	}
	
	public boolean isDisposing() {
		return false;
	}
	
	public void setDisposing(boolean value) {
		// NOOP
	}
	
	/**
	 * Created on the first delayed post; a Handler built with no arguments posts to the Looper of
	 * the thread that creates it.
	 */
	private Handler timer;
	
	/**
	 * Any pending post of the same runnable is removed first, so calling timerExec(500, r) twice
	 * runs r once, 500 ms after the second call.
	 */
	public void timerExec(int time, Runnable runnable) {
		if (timer!=null)
			timer.removeCallbacks(runnable);
		
		// A time of -1 only cancels the pending runnable
		if (time!=-1)	{
			if (timer==null)
				timer=new Handler();
			timer.postDelayed(runnable, time);
		}
	}
	
	/**
	 * Only String content is copied; other types are ignored.
	 */
	public void copyToClipboard(Object content) {
		ClipboardManager clip=(ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if (content instanceof String)	
			clip.setText((String)content);
	}
	
	public Chart xmlDecode (InputStream s) {
		return null;
	}

	public Object getGraphics() {
		return androidGraphics;
	}

	/**
	 * Height of the window manager's default display, not of this view.
	 */
	public int getScreenHeight() {
		return getDisplay().getHeight();
	}

	/**
	 * Asks the WindowManager for its default display.
	 */
	public Display getDisplay() {
		return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	public int getScreenWidth() {
		return getDisplay().getWidth();
	}

	public Object getControl() {
		return this;
	}

	public int getControlWidth() {
		return getWidth();
	}

	public int getControlHeight() {
		return getHeight();
	}

	/**
	 * Renders offscreen at the given size: the chart draws into a new image's canvas, then the
	 * previous target is put back so the next onDraw draws on screen again.
	 */
	public Image image(int width, int height) {
		Object old=androidGraphics.getGraphics();
		Image i=new Image(width, height);
		Canvas c=new Canvas(i.bitmap);
		androidGraphics.setGraphics(c);
		chart.paint(androidGraphics, width, height);
		androidGraphics.setGraphics(old);
		return i;
	}
	
	/**
	 * Restores the scales saved at the first touch since the last reset, then clears them so the
	 * next gesture saves fresh ones.
	 */
	private void resetView() {
		if (multiTouchSavedAxes!=null)	{
			chart.restoreScales(multiTouchSavedAxes);
			multiTouchSavedAxes=null;
		}
	}
	
	/**
	 * Filled only while null, so repeated pinches keep the scales from before the first one.
	 */
	private AllAxisSavedScales multiTouchSavedAxes;
	/**
	 * Set when one of two pointers lifts; onMouseMove uses it once to start panning from the
	 * remaining finger, then clears it.
	 */
	private Point upPointer;
	private int upActionIndex;
	
	/*
	 * Multitouch zooming
	 */
	
	// Touch points initial and still data (used in multitouch, needed to calc delta)
	private PointDouble[] touchPoints0;
	/**
	 * For each axis, the values under the finger with the larger screen coordinate at pointer
	 * down; touchPoints0 holds the smaller ones.
	 */
	private PointDouble[] touchPoints1;

	//Distance between the two touch pointers when zooming
	private double zoomDistance;
	
	/*
	 * Processes down event for the CLASSIC and INCHART_MULTI zoom styles. Stores the axes' values at the touch point
	 */
	private void doDown_Classic(MotionEvent event) {
		// The four standard axes come first (indexes 0 to 3), then custom axes at i - 4; with two
		// custom axes numAxes is 6.
		int numAxes = chart.getAxes().getCustom().size() + 4;			
		touchPoints0 = new PointDouble[numAxes];
		Axis a;
		for (int i = 0; i < numAxes; i++) {
			if (i<4)
				a=chart.getAxes().getAxis(i);
			else
				a = chart.getAxes().getCustom().getAxis(i - 4);
			touchPoints0[i] = new PointDouble();
			// A horizontal axis stores its value in x, a vertical one in y; the other field keeps
			// its default.
			if (a.getHorizontal())
				touchPoints0[i].x = a.calcPosPoint((int)event.getX(0));
			else
				touchPoints0[i].y = a.calcPosPoint((int)event.getY(0));				
		}

		if (multiTouchSavedAxes==null)
			multiTouchSavedAxes=chart.saveScales();

		// Only an active tool whose class is exactly Rotate counts, not a subclass; the press is
		// then broadcast so the rotate tool gets its start point.
		boolean rotating=false;
		for (int t = 0; t < chart.getTools().size(); t++) {
			Tool tool = chart.getTools().getTool(t);
			if (tool.getActive()) {
				if (tool.getClass()==Rotate.class)	{
					rotating=true;
					break;
				}
			}
		}
		if (rotating)	{
			FrameworkMouseEvent e = new FrameworkMouseEvent(FrameworkMouseEvent.BUTTON1,0, FrameworkMouseEvent.MOUSE_PRESSED,(int)event.getX(0),(int)event.getY(0));	
			chart.broadcastMouseEvent(e);
		}
		
	}

	/*
	 * Processes pointer down event. Stores the axes' values at both touch points
	 */
	private void doPointerDown(MotionEvent event) {
			// The arrays are rebuilt on each pointer down; with fewer than two pointers their
			// entries stay null.
			int numAxes = chart.getAxes().getCustom().size() + 4;
			if (multiTouchSavedAxes==null)
				multiTouchSavedAxes=chart.saveScales();
				
			touchPoints0 = new PointDouble[numAxes];
			touchPoints1 = new PointDouble[numAxes];

			if (event.getPointerCount() > 1) {
				Axis a;
				for (int i = 0; i < numAxes; i++) {
					if (i<4)
						a=chart.getAxes().getAxis(i);
					else
						a = chart.getAxes().getCustom().getAxis(i - 4);
					touchPoints0[i] = new PointDouble();
					touchPoints1[i] = new PointDouble();
					// Sorting makes touchPoints0 hold the smaller screen coordinate and
					// touchPoints1 the larger, whatever the finger order; x and y are both filled
					// for every axis.
					if (event.getX(0) < event.getX(1)) {
						touchPoints0[i].x = a.calcPosPoint((int)event.getX(0));
						touchPoints1[i].x = a.calcPosPoint((int)event.getX(1));
					}
					else {
						touchPoints0[i].x = a.calcPosPoint((int)event.getX(1));
						touchPoints1[i].x = a.calcPosPoint((int)event.getX(0));
					}
					if (event.getY(0) < event.getY(1)) {
						touchPoints0[i].y = a.calcPosPoint((int)event.getY(0));
						touchPoints1[i].y = a.calcPosPoint((int)event.getY(1));
					}
					else {
						touchPoints0[i].y = a.calcPosPoint((int)event.getY(1));
						touchPoints1[i].y = a.calcPosPoint((int)event.getY(0));
					}
				}
			}
	}

	/*
	 * Processes move event for the FULLCHART zoom style. Sets the 3D aspect zoom from the pinch distance
	 */
	private void doMove_FullChart(MotionEvent event) {
		// Aspect zoom changes by 0.15 times the change in finger distance, rounded: a spread from
		// 200 to 240 px adds 6. The result is never below 1 and turns 3D view on; the first move
		// after zoomDistance is reset only records the distance.
		double newDistance;

		if (event.getPointerCount() > 1) {
			newDistance = Math.hypot(event.getX(1)-event.getX(0), event.getY(1)-event.getY(0));
			if (zoomDistance != 0 && newDistance!=zoomDistance) {
				int zoom=chart.aspect.getZoom();
				zoom+=Math.round(0.15*(newDistance-zoomDistance));
				if (zoom<1)
					zoom=1;
				chart.aspect.setView3D(true);
				chart.aspect.setZoom(zoom);
			}
			zoomDistance = newDistance;
		}
		else {
			// With one finger the zoom rectangle is turned off and the move goes to the chart as a
			// plain mouse move.
			chart.zoom.setActive(false);
			FrameworkMouseEvent e = new FrameworkMouseEvent(FrameworkMouseEvent.BUTTON1,0, FrameworkMouseEvent.MOUSE_MOVED,(int)event.getX(),(int)event.getY());	
			processMouseMotionEvent(e);
		}
							
	}

	/*
	 * Processes move event for the INCHART zoom style. Sets the aspect zoom from the pinch distance
	 */
	private void doMove_Inchart(MotionEvent event) {
		// Like the full-chart style but with factor 0.5, truncated, and without forcing 3D: a 40
		// px spread adds 20 to the zoom.
		double newDistance;
		
		if (event.getPointerCount() > 1) {
			// Calc distance between both first pointers			
			newDistance = Math.hypot(event.getX(1)-event.getX(0), event.getY(1)-event.getY(0));
			if (zoomDistance != 0 && newDistance!=zoomDistance) {
				int zoom=chart.aspect.getZoom();
				zoom+=(int)(0.5*(newDistance-zoomDistance));
				if (zoom<1)
					zoom=1;
				chart.aspect.setZoom(zoom);
			}
			zoomDistance = newDistance;
		}
		else {
			FrameworkMouseEvent e = new FrameworkMouseEvent(FrameworkMouseEvent.BUTTON1,0, FrameworkMouseEvent.MOUSE_MOVED,(int)event.getX(),(int)event.getY());	
			processMouseMotionEvent(e);
		}
							
	}
	
	/*
	 * Processes move event for the CLASSIC and INCHART_MULTI zoom styles. Rescales the axes from the pinch
	 */
	private void doMove_Classic(MotionEvent event) {
		// Keeps the axis values captured under each finger pinned to that finger's current
		// position, while the axis keeps its pixel extent.
		double xRatio, yRatio, xDiff, yDiff;
		int numAxes = chart.getAxes().getCustom().size() + 4;

		if (event.getPointerCount() > 1) {
			double newDistance = Math.hypot(event.getX(1)-event.getX(0), event.getY(1)-event.getY(0));
			// The live positions are sorted as doPointerDown sorted the touch points.
			float x0 = Math.min(event.getX(0), event.getX(1)), x1 = Math.max(event.getX(0), event.getX(1));
			float y0 = Math.min(event.getY(0), event.getY(1)), y1 = Math.max(event.getY(0), event.getY(1));
			
			if (zoomDistance!=0 && newDistance!=zoomDistance) {
				for (int i = 0; i < numAxes; i++) {
					Axis a;
					if (i<4)
						a=chart.getAxes().getAxis(i);
					else
						a = chart.getAxes().getCustom().getAxis(i - 4);
					xDiff = touchPoints1[i].x - touchPoints0[i].x;
					yDiff = touchPoints1[i].y - touchPoints0[i].y;
					// Value span per pixel between the fingers now; for example values 10 and 20
					// under fingers at 100 and 300 px give 0.05.
					xRatio = Math.abs(xDiff / Math.abs((x1-x0)));
					yRatio = Math.abs(yDiff / Math.abs(y1-y0));
					float lMin, lMax, bMin, bMax;
					if (!a.getHorizontal()) {
						lMin = a.calcYPosValue(a.getMinimum());
						lMax = a.calcYPosValue(a.getMaximum());
						// The vertical case mirrors the horizontal one: the lower finger (larger
						// y) anchors the minimum and the upper finger the maximum.
						a.setMinMax(touchPoints1[i].y- (lMin-y1)*yRatio, touchPoints0[i].y+(y0-lMax)*yRatio);
					} else {
						bMin = a.calcXPosValue(a.getMinimum());
						bMax = a.calcXPosValue(a.getMaximum());
						// Extends outward from the pinned values by pixel distance times ratio:
						// with the axis at 50 to 450 px, the example gives min 10 - 50*0.05 = 7.5
						// and max 20 + 150*0.05 = 27.5.
						a.setMinMax(touchPoints0[i].x-(x0-bMin)*xRatio, touchPoints1[i].x+(bMax-x1)* xRatio);
					}
				}
			}
			zoomDistance= newDistance;
		}
		else if (event.getPointerCount()==1) {
			// A single-finger move acts only when it carries history samples; it goes to an active
			// Rotate tool if one exists, otherwise it is treated as a drag.
			if (event.getHistorySize()>0) {
				boolean rotating = false;
				for (int t = 0; t < chart.getTools().size(); t++) {
					Tool tool = chart.getTools().getTool(t);
					if (tool.getActive()) {
						if (tool.getClass() == Rotate.class) {
							rotating=true;
							break;
						}
					}
				}
				if (rotating) {
					FrameworkMouseEvent e = new FrameworkMouseEvent(FrameworkMouseEvent.BUTTON1, 0,
							FrameworkMouseEvent.MOUSE_MOVED, (int) event.getX(0), (int) event.getY(0));
					chart.broadcastMouseEvent(e);
				}
				else
					onMouseMove(event);
			}
			invalidate();
		}
	}
	
	/**
	 * Broadcasts the move to tools, starts panning if a second finger has just lifted, lets the
	 * chart move with it, then clears upPointer so panning starts only once.
	 */
	private void onMouseMove(MotionEvent event) {
		chart.setCancelMouse(false);

		Cursor c = getTeeCursor();
	
		FrameworkMouseEvent e = new FrameworkMouseEvent(FrameworkMouseEvent.BUTTON1,0, FrameworkMouseEvent.MOUSE_MOVED,(int)event.getX(),(int)event.getY());

		chart.broadcastMouseEvent(e , c);
		

		Point movePointer = new Point(e.getX(), e.getY());
		
		if ((upPointer != null) &&  upActionIndex==event.getActionIndex())
			getPanning().activate(movePointer.getX(), movePointer.getY());

		chart.doMouseMove(movePointer.getX(), movePointer.getY(), c);

		upPointer = null;

		setCursor(c);
		super.onTouchEvent(event);

	}
	
	/**
	 * getAction() keeps the pointer index bits, so ACTION_POINTER_DOWN matches only index 0 and
	 * the second case index 1; ACTION_POINTER_UP likewise matches only when the lifted pointer has
	 * index 0.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
	
		boolean handled = false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	
				// Only the classic styles need axis values captured at the first touch; every
				// style then sends a press to the chart.
				if ((chart.getZoom().getZoomStyle()==Zoom.ZoomStyle.INCHART_MULTI) || (chart.getZoom().getZoomStyle()==Zoom.ZoomStyle.CLASSIC))
					doDown_Classic(event);
				triggerEvent(event, FrameworkMouseEvent.MOUSE_PRESSED);					
				handled = true;				
				break;	
				
			case MotionEvent.ACTION_MOVE:
				// Zoom styles not listed here leave handled false.
				switch (chart.getZoom().getZoomStyle()) {
					case FULLCHART:
						doMove_FullChart(event);
						handled=true;
						break;
					case INCHART:			
						doMove_Inchart(event);
						handled=true;
						break;
					case INCHART_MULTI:
						doMove_Classic(event);
						handled=true;
						break;
					case CLASSIC:
						doMove_Classic(event);
						handled=true;
						break;
				}
				break;

			case MotionEvent.ACTION_UP:
				// Resetting the distance makes the first move of the next pinch only record a
				// distance, so the zoom does not jump.
				zoomDistance=0;
				triggerEvent(event, FrameworkMouseEvent.MOUSE_RELEASED);					
				handled=true;
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_ID_SHIFT):
				// Turns off the zoom rectangle so a two-finger gesture is not read as rectangle
				// zoom.
				chart.zoom.setActive(false); // a pinch is no zoom rectangle
				doPointerDown(event);				
				handled = true;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// A count of 2 here means one finger stays down.
				if (event.getPointerCount()==2) {
					upActionIndex=event.getActionIndex();
					upPointer = new Point((int)event.getX(upActionIndex),(int)event.getY(upActionIndex));
				}
				handled=true;
				break;
		}
		return handled;
	}
	
	@Override 
	public boolean onTrackballEvent (MotionEvent event) {
		// Trackball events go through the same touch logic.
		return onTouch(this, event);
	}
	
	/**
	 * Uses the first pointer's position and always BUTTON1.
	 */
	private void triggerEvent(MotionEvent event, int type) {
		FrameworkMouseEvent e = new FrameworkMouseEvent(FrameworkMouseEvent.BUTTON1, 0, type, (int)event.getX(), (int)event.getY());
		processMouseEvent(e);		
	}
	
	 public boolean invertedRotation() {
		 return chart.invertedRotation;
	 }
	 
	/**
	 * onDown returns true; onTouch ignores what the detector returns anyway.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override public boolean onDoubleTap (MotionEvent event) {
			// Double tap restores the saved scales only when the reset style is DOUBLETAP.
			if 	(chart.getZoom().getZoomReset()==Zoom.ZoomResetStyle.DOUBLETAP)
				resetView();
			return true;
		}

	   @Override public void onLongPress (MotionEvent event) {
			// Long press restores the scales only when the reset style is LONGPRESS.
			if 	(chart.getZoom().getZoomReset()== Zoom.ZoomResetStyle.LONGPRESS)
				resetView();
		}
	
	}
}
