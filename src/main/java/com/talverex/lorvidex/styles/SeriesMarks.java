/*
 * Holds the display settings for a series' text marks and draws each mark on the chart.
 * internalDraw records the mark's computed position in pPositions through usePosition. It then
 * draws the callout, the box (a rotated rectangle or a polygon with a pointer tail), an optional
 * colour symbol, and the text split into rows on Language.lineSeparator. The positions stored
 * while drawing are read back later by clicked for hit-testing and by antiOverlap to push a new
 * mark clear of earlier ones. Per-point overrides come from items through markItem, falling back
 * to this object's own settings.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TextShape;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.StringFormat;
import com.talverex.lorvidex.misc.Utils;

/**
 * Class with information about a Series point or the whole Series displayed at the
 * chart with text.
 * 
 * SeriesMarks class is accessed from the ISeries.getMarks() method.
 */
public class SeriesMarks extends TextShape {

  private static final long serialVersionUID = 1L;
  private boolean multiLine;
  /**
   * Step between marks that clicked will test: only indices that are multiples of this value are
   * hit-tested, so 1 tests every mark and 2 tests indices 0, 2, 4 and so on.
   */
  private int drawEvery = 1;
  /**
   * Depth passed to every 3D graphics call made here (text, callout, box and point conversion); it
   * starts at -1.
   */
  int zPosition = -1;

  public boolean checkMarkArrowColor = true;

  /**
   * Used by drawTextLine for each text row, and passed to the box drawing as round(angle % 360),
   * so 450 draws at 90.
   */
  private double angle; // degrees

  /**
   * One slot per value index, and a slot may be null. It is filled by usePosition during drawing
   * and read by clicked, resetPositions and antiOverlap. Because it is transient, readResolve
   * rebuilds it empty.
   */
  protected transient MarkPositions pPositions;

  private MarksCallout callout;
  private boolean followSeriesColor;
  private boolean fontSeriesColor;

  private SeriesMarksSymbols symbol;
  private MarksTail markerTail = MarksTail.None;
  private TailParams markTailParams;
  protected MarksStyle markerStyle = MarksStyle.LABEL;

  public int clicked(Point p) {
    return this.clicked(p.x, p.y);
  }

  /**
   * The pixel is first mapped to its 2D position at this mark depth, but only when the series has
   * a chart. Slots are then scanned in index order, skipping null slots and indices that are not
   * multiples of drawEvery. The first stored bounds containing the point give the result, and -1
   * means no mark was hit.
   */
  public int clicked(int x, int y) { // returns mark index
    if (iSeries.getChart() != null) {
      Point p = iSeries.getChart().getGraphics3D().calculate2DPosition(x, y, getZPosition());
      x = p.x;
      y = p.y;
    }
    int result = 0;
    for (int t = 0; t < pPositions.size(); t++) {
      SeriesMarksPosition p = pPositions.getPosition(t);

      if (result % drawEvery == 0) {
        if (p != null) {
          if (p.getBounds().contains(x, y))
            return result;
        }
      }
      result++;
    }
    return -1;
  }

  public Color getBackColor() {
    return getColor();
  }

  public void setBackColor(Color value) {
    setColor(value);
  }

  public ChartPen getFrame() {
    return getPen();
  }

  /**
   * Recreates the transient position list empty, both after deserialization and at the end of the
   * constructor, so pPositions is never null once an instance is in use.
   */
  @Override
  protected Object readResolve() {
    pPositions = new MarkPositions();
    return this;
  }

  public ChartPen getArrow() {
    return callout.getArrow();
  }

  public int getArrowLength() {
    return callout.getLength();
  }

  public void setArrowLength(int value) {
    getCallout().setLength(value);
  }

  /**
   * Order matters here: the callout must exist before the tail parameters, because the pointer
   * height is taken from the arrow length. With the default length of 10, the pointer height
   * starts at 10 * 0.5 = 5.
   */
  public SeriesMarks(ISeries s) {
    super(s.getChart());
    iSeries = s;
    getBrush().setDefaultColor(Color.LIGHT_YELLOW);

    getShadow().setDefaultVisible(true);
    shadow.setDefaultSize(1);
    shadow.getBrush().setDefaultColor(com.talverex.lorvidex.drawing.Color.DARK_GRAY);

    setDefaultVisible(false);

    setCallout(new MarksCallout(s));
    callout.setDefaultLength(10);

    setTailParams(new TailParams(iSeries.getChart()));
    getTailParams().setPointerHeight(getArrowLength() * 0.5);
    
    // The items list gets a back reference to these marks and holds per-point overrides.
    items = new MarksItems(this);

    readResolve();
  }

  /**
   * Copies the mark settings through the setters, so the changes invalidate. The callout object
   * itself is shared by reference, not duplicated. The cast means the argument must be a
   * SeriesMarks.
   */
  @Override
  public void assign(com.talverex.lorvidex.Shape s) {
    super.assign(s);
    // The marks keep their own series.
    setStyle(((SeriesMarks) s).markerStyle);
    setAngle(((SeriesMarks) s).angle);
    setMultiLine(((SeriesMarks) s).multiLine);
    setDrawEvery(((SeriesMarks) s).drawEvery);
    setFontSeriesColor(((SeriesMarks) s).fontSeriesColor);
    setCallout(((SeriesMarks) s).getCallout());
    setMarkerTail(((SeriesMarks) s).markerTail);
  }

  private boolean onTop = false;

  public boolean getOnTop() {
    return onTop;
  }

  public void setOnTop(boolean value) {
    onTop = setBooleanProperty(onTop, value);
  }

  /**
   * The symbol is given the new chart only if getSymbol has already created it.
   */
  @Override
  public void setChart(IBaseChart value) {
    super.setChart(value);
    if (symbol != null)
      symbol.setChart(value);
  }

  protected transient ISeries iSeries;

  public ISeries getSeries() {
    return iSeries;
  }

  /**
   * Created on first access with the current chart. Until then shouldDrawSymbol returns false.
   */
  public SeriesMarksSymbols getSymbol() {
    if (symbol == null) {
      symbol = new SeriesMarksSymbols(chart);
    }
    return symbol;
  }

  public MarkPositions getPositions() {
    return pPositions;
  }

  /**
   * Clears every custom flag, so the next draw stores the freshly computed position in each slot
   * instead of reusing a user-placed one.
   */
  public void resetPositions() {
    for (int t = 0; t < pPositions.size(); t++) {
      SeriesMarksPosition p = pPositions.getPosition(t);
      if (p != null)
        p.custom = false;
    }
    invalidate();
  }

  /**
   * Positions are always emptied, but the per-point items are kept while they are being loaded as
   * custom items.
   */
  public void clear() {
    pPositions.clear();
    if (!getItems().iLoadingCustom) {
      getItems().clear();
    }
  }

  public MarksStyle getStyle() {
    return markerStyle;
  }

  public void setStyle(MarksStyle value) {
    if (markerStyle != value) {
      markerStyle = value;
      invalidate();
    }
  }

  public boolean getClip() {
    return bClip;
  }

  public void setClip(boolean value) {
    bClip = setBooleanProperty(bClip, value);
  }

  public boolean getMultiLine() {
    return multiLine;
  }

  public void setMultiLine(boolean value) {
    multiLine = setBooleanProperty(multiLine, value);
  }

  public int getDrawEvery() {
    return drawEvery;
  }

  public void setDrawEvery(int value) {
    drawEvery = setIntegerProperty(drawEvery, value);
  }

  public double getAngle() {
    return angle;
  }

  public void setAngle(double value) {
    angle = setDoubleProperty(angle, value);
  }

  public int getZPosition() {
    return zPosition;
  }

  public void setZPosition(int value) {
    zPosition = setIntegerProperty(zPosition, value);
  }

  public boolean getFollowSeriesColor() {
    return followSeriesColor;
  }

  /**
   * Turning the option on overwrites the font (white), brush and pen (series colour) and hides the
   * shadow. Turning it off only clears the flag and restores none of these.
   */
  public void setFollowSeriesColor(boolean value) {
    followSeriesColor = setBooleanProperty(followSeriesColor, value);
    if (value) {
      getFont().setColor(com.talverex.lorvidex.drawing.Color.WHITE);
      getBrush().setColor(getSeries().getColor());
      getPen().setColor(getSeries().getColor());
      getShadow().setVisible(false);
    }
  }

  public boolean getFontSeriesColor() {
    return fontSeriesColor;
  }

  public void setFontSeriesColor(boolean value) {
    fontSeriesColor = setBooleanProperty(fontSeriesColor, value);
  }

  /**
   * Finds the anchor point for one text row, then draws it centred. For a rotated mark, the row
   * offset tmpY is rotated around the rectangle centre. For example, with the bottom 10 px below
   * the centre, row 0 gives tmpY = -10. At 90 degrees (sin 1, cos 0) that puts the anchor 10 px
   * left of the centre, then 2 px further right. Unrotated rows stack down from the top, and both
   * coordinates are shifted by the frame width when the frame is visible.
   */
  private void drawTextLine(String lineSt, Rectangle r, int tmpNumRow, int tmpRowHeight) {
    Point tmpP = new Point();

    Point tmpCenter = r.center();

    if (angle != 0) {
      // degrees to radians
      double tmp = angle * Utils.PISTEP;
      double s = Math.sin(tmp);
      double c = Math.cos(tmp);

      int tmpY = tmpNumRow * tmpRowHeight - (r.getBottom() - tmpCenter.y);

      tmpP.x = tmpCenter.x + Utils.round(tmpY * s);
      if (angle == 90)
        tmpP.x += 2;

      tmpP.y = tmpCenter.y + Utils.round(tmpY * c);
    } else {
      tmpP.x = tmpCenter.x;
      tmpP.y = r.y + tmpNumRow * tmpRowHeight;
      if (getPen().getVisible()) {
        tmpP.x += getPen().getWidth();
        tmpP.y += getPen().getWidth();
      }
    }

    IGraphics3D g = iSeries.getChart().getGraphics3D();

    g.setTextAlign(StringAlignment.CENTER);

    // The overloads that take a depth are used only when the graphics can place text in 3D.
    // Otherwise the 2D overloads are used.
    if (g.getSupports3DText()) {
      if (angle == 0)
        g.textOut(tmpP.x, tmpP.y, getZPosition(), lineSt);
      else
        g.rotateLabel(tmpP.x, tmpP.y, getZPosition(), lineSt, angle);
    } else {
      if (angle == 0)
        g.textOut(tmpP.x, tmpP.y, lineSt);
      else
        g.rotateLabel(tmpP.x, tmpP.y, lineSt, angle);
    }
  }

  @Override
  public String[] getLines() {
    return super.getLines();
  }

  /**
   * Returns true only when every series in the chart has visible marks, and also when the chart
   * has no series. Without a chart it reports this mark's own visibility.
   */
  public boolean allSeriesVisible() {
    if (chart != null) {
      for (int t = 0; t < chart.getSeriesCount(); t++)
        if (!chart.getSeries(t).getMarks().getVisible())
          return false;

      return true;
    } else
      return this.getVisible();
  }

  /**
   * Moves the label top and the arrow tip up by length plus distance, and the arrow start up by
   * distance alone. For example, length 10 and distance 2 lift the label by 12 and the arrow start
   * by 2. The position passed in is changed and returned.
   */
  protected SeriesMarksPosition applyArrowLength(SeriesMarksPosition aPos) {
    int tmp = callout.getLength() + callout.getDistance();

    aPos.leftTop.y -= tmp;
    aPos.arrowTo.y -= tmp;
    aPos.arrowFrom.y -= callout.getDistance();
    return aPos;
  }

  /**
   * Builds the percent text for one point. With addTotal, it fills the DefaultPercentOf pattern
   * with that percent, the absolute total of the mandatory values and the series value format. If
   * that formatting throws, it retries with the DefValueFormat pattern.
   */
  public String percentString(int valueIndex, boolean addTotal) {
    ValueList m = iSeries.getMandatory();
    String tmpResult = iSeries.calcPercentSt(iSeries.getMarkValue(valueIndex));
    if (addTotal) {
      String tmpF;
      if (multiLine)
        tmpF = Language.getString("DefaultPercentOf");
      else
        tmpF = Language.getString("DefaultPercentOf");

      try {
        tmpResult = StringFormat.format(tmpF, tmpResult, m.getTotalABS(), iSeries.getValueFormat());
      } catch (Exception e) {
        tmpResult = StringFormat.format(tmpF, tmpResult, m.getTotalABS(),
            Language.getString("DefValueFormat"));
      }
    }
    return tmpResult;
  }

  /**
   * Each piece before a separator is drawn as its own row, and empty pieces still use up a row. A
   * trailing empty piece is not drawn, so text of the form A, separator, B, separator draws A in
   * row 0 and B in row 1 only.
   */
  private void drawText(Rectangle r, String st) {
    int tmpNumRow = 0;
    int tmpRowHeight = iSeries.getChart().getGraphics3D().getFontHeight();
    int i = st.indexOf(Language.lineSeparator);

    if (i != -1) {
      int sepLength = Language.lineSeparator.length();
      String tmpSt = st;

      do {
        String subSt = tmpSt.substring(0, i);
        drawTextLine(subSt, r, tmpNumRow, tmpRowHeight);
        tmpSt = tmpSt.substring(i + sepLength, tmpSt.length());

        tmpNumRow++;
        i = tmpSt.indexOf(Language.lineSeparator);
      } while (i != -1);

      if (tmpSt.length() != 0) {
        drawTextLine(tmpSt, r, tmpNumRow, tmpRowHeight);
      }
    } else {
      drawTextLine(st, r, tmpNumRow, tmpRowHeight);
    }
  }

  /**
   * Grows the list with nulls up to the index and creates a non-custom slot there if needed. For a
   * custom (user-placed) slot, the incoming position takes the stored values, so drawing follows
   * the user's placement. With arrowFix set, the computed arrow start is kept so the arrow still
   * leaves from the point. A non-custom slot instead takes the computed position.
   */
  private void usePosition(int index, SeriesMarksPosition markPosition) {
    while (index >= pPositions.size())
      pPositions.add(null);

    SeriesMarksPosition tmp;
    if (pPositions.getPosition(index) == null) {
      tmp = new SeriesMarksPosition();
      tmp.custom = false;
      pPositions.setPosition(index, tmp);
    }
    tmp = pPositions.getPosition(index);

    if (tmp.custom) {
      if (markPosition.arrowFix) {
        Point old = markPosition.arrowFrom;
        markPosition.assign(tmp);
        markPosition.arrowFrom = old;
      } else
        markPosition.assign(tmp);
    } else
      tmp.assign(markPosition);
  }

  /**
   * Returns the widest row of the point's mark text, measured with the current graphics font. Each
   * piece before a separator is measured, then whatever text remains after the last separator, if
   * it is not empty.
   */
  public int textWidth(int valueIndex) {
    int i, tmpResult;

    tmpResult = 0;

    String tmpSt = iSeries.getMarkText(valueIndex);

    i = tmpSt.indexOf(Language.lineSeparator);

    if (i > 0) {
      String tmpSt2;

      do {
        tmpSt2 = tmpSt.substring(0, i);
        tmpResult = Math.max(tmpResult, iSeries.getChart().getGraphics3D().textWidth(tmpSt2));

        tmpSt = tmpSt.substring(i + 1);
        i = tmpSt.indexOf(Language.lineSeparator);
      } while (i != -1);
    }

    if (tmpSt.length() != 0)
      tmpResult = Math.max(tmpResult, iSeries.getChart().getGraphics3D().textWidth(tmpSt));

    return tmpResult;
  }

  /**
   * Acts only in a 3D view whose graphics cannot draw 3D text. There it projects arrowTo at this
   * mark's depth and keeps p at the same offset from it. For example, arrowTo (100,50) and p
   * (80,30) differ by (20,20); if arrowTo projects to (110,45), p becomes (90,25). In all other
   * cases p is returned unchanged.
   */
  protected Point convertTo2D(SeriesMarksPosition aPos, Point p) {
    if (chart.getAspect().getView3D() && !chart.getGraphics3D().getSupports3DText()) {
      int tmpDifX = aPos.arrowTo.x - p.x;
      int tmpDifY = aPos.arrowTo.y - p.y;

      Point tmpPos2D = chart.getGraphics3D().calc3DPoint(aPos.arrowTo, getZPosition());

      p.x = tmpPos2D.x - tmpDifX;
      p.y = tmpPos2D.y - tmpDifY;
    }

    return p;
  }

  /**
   * Widens the stored bounds by the frame width and the shadow extent. A positive shadow size
   * grows the width or height, and a negative one shifts x or y. The origin is then moved to the
   * 2D-converted location, and the width and height shrink by the same shift: x 100 converted to
   * 90 gives a shift of 10 and 10 less width.
   */
  private Rectangle totalBounds(int valueIndex, SeriesMarksPosition aPos) {
    Rectangle result = aPos.getBounds();

    TextShape tmpMark = markItem(valueIndex);

    if (tmpMark.getPen().getVisible()) {
      result.width += tmpMark.getPen().getWidth();
      result.height += tmpMark.getPen().getWidth();
    }

    if (tmpMark.getShadow().getWidth() > 0) {
      result.width += tmpMark.getShadow().getWidth();
    } else if (tmpMark.getShadow().getWidth() < 0) {
      result.x -= tmpMark.getShadow().getWidth();
    }

    if (tmpMark.getShadow().getHeight() > 0) {
      result.height += tmpMark.getShadow().getHeight();
    } else if (tmpMark.getShadow().getHeight() < 0) {
      result.y -= tmpMark.getShadow().getHeight();
    }

    Point p = convertTo2D(aPos, result.getLocation());

    int tmp = result.x - p.x;
    result.x -= tmp;
    result.width -= tmp;

    tmp = result.y - p.y;
    result.y -= tmp;
    result.height -= tmp;

    return result;
  }

  /**
   * Checks the new mark's full bounds against each stored mark from first up to valueIndex - 1. On
   * overlap, it shifts the label top, arrow tip and any mid point by tmpH, moving up normally and
   * down when belowZero is set. It returns false as soon as a shift still leaves an overlap, and
   * true otherwise.
   */
  protected boolean antiOverlap(int first, int valueIndex, SeriesMarksPosition aPos, boolean belowZero) {
    SeriesMarksPosition position;
    Rectangle tmpR;

    Rectangle tmpBounds = totalBounds(valueIndex, aPos);

    for (int t = first; t < valueIndex; t++) {
      position = getPositions().getPosition(t);
      if (position != null) {
        tmpR = totalBounds(t, position);

        if (Utils.intersectWithRect(tmpR, tmpBounds)) {
          int tmpH;

          // For example, a new top of 40 and bottom of 60 against an earlier top of 50 gives tmpH
          // = 60 - 50 = 10, moving the new mark up by 10. A new top of 60 against an earlier
          // bottom of 70 gives tmpH = -10, so subtracting it moves the mark down by 10.
          if (tmpBounds.getTop() < tmpR.getTop())
            tmpH = tmpBounds.getBottom() - tmpR.y;
          else
            tmpH = tmpBounds.y - tmpR.getBottom();

          aPos.leftTop.y = belowZero ? aPos.leftTop.y + tmpH : aPos.leftTop.y - tmpH;
          aPos.arrowTo.y = belowZero ? aPos.arrowTo.y + tmpH : aPos.arrowTo.y - tmpH;

          if (aPos.hasMid) {
            aPos.midPoint.y = belowZero ? aPos.midPoint.y + tmpH : aPos.midPoint.y - tmpH;
          }

          tmpBounds = totalBounds(valueIndex, aPos);

          if (Utils.intersectWithRect(tmpR, tmpBounds)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  protected boolean antiOverlap(int first, int valueIndex, SeriesMarksPosition aPos) {
    return antiOverlap(first, valueIndex, aPos, false);
  }

  /**
   * Uses the per-point item when the items list reaches this index and its entry is not null.
   * Otherwise it falls back to these shared settings.
   */
  protected TextShape markItem(int valueIndex) {
    TextShape result = this;

    if ((getItems().size() > valueIndex) && (getItems().getItem(valueIndex) != null)) {
      result = getItems().getItem(valueIndex);
    }
    return result;
  }

  protected boolean bClip;

  /**
   * The stored position is applied first, so a user-placed mark overrides the computed one before
   * anything is drawn.
   */
  protected void internalDraw(int index, Color aColor, String st, SeriesMarksPosition aPos) {
    usePosition(index, aPos);
    IBaseChart c = iSeries.getChart();
    if (getMarkerTail() == null){
      markTailParams = new TailParams(c); 
    }else
      markTailParams.setChart(c);
    
    IGraphics3D g = c.getGraphics3D();
    TextShape tmpMark = markItem(index);

    // The callout is drawn before the box, so the box is painted over the arrow's end.
    if (callout.getVisible() || callout.getArrow().getVisible()) {
      callout.draw(aColor, aPos.arrowFrom, aPos.arrowTo, getZPosition());
    }

    if (tmpMark.getTransparent()) {
      g.getBrush().setVisible(false);
    } else {
      g.setBrush(tmpMark.getBrush());
    }
    g.setPen(tmpMark.getPen());

    // The top-left corner is converted to 2D before the box rectangle is built from it. With
    // auto-size, the box uses the position's own size; otherwise it uses the fixed width and
    // height.
    aPos.leftTop = convertTo2D(aPos, aPos.leftTop);

    Rectangle tmpBounds = new Rectangle(aPos.leftTop.x, aPos.leftTop.y,
        getAutoSize() ? aPos.width : getWidth(), getAutoSize() ? aPos.height
            : getHeight());

    if (markerTail == MarksTail.None)
      tmpMark.drawRectRotated(g, tmpBounds, Utils.round(angle % 360), getZPosition());
    else if (markerTail == MarksTail.WithPointer)
      DrawMarkWithPointer((Graphics3D) g, tmpBounds, Utils.round(angle % 360), getZPosition());

    boolean tmpSymbol = shouldDrawSymbol();

    // The symbol square sits inside the box's top-left corner, sized from the font height. For
    // example, leftTop (10,20) and font height 12 give (14,23)-(21,30). It is filled with the
    // point's colour, and the text area then starts its width plus 4 further right.
    if (tmpSymbol) {
      symbol.setColor(getSeries().getValueColor(index));
      int tmpH = g.getFontHeight();
      symbol.setShapeBounds(Rectangle.fromLTRB(aPos.leftTop.x + 4, aPos.leftTop.y + 3,
          aPos.leftTop.x + tmpH - 1, aPos.leftTop.y + tmpH - 2));
      symbol.paint(g, symbol.getShapeBounds());
      tmpBounds.x += symbol.getShapeBounds().getWidth() - 2;
    }

    // The brush is hidden so the text rows are drawn without a background.
    g.getBrush().setVisible(false);

    Rectangle r = aPos.getBounds();
    if (tmpSymbol) {
      int tmp = symbol.getShapeBounds().width + 4;
      r.x += tmp;
      r.width -= tmp;
    }
    Color oldColor = g.getFont().getColor();

    // The font colour is switched to the series colour only for this text and restored afterwards,
    // because the graphics font is shared by later drawing.
    if (getFontSeriesColor())
      g.getFont().setColor(aColor);

    drawText(r, st);
    if (getFontSeriesColor())
      g.getFont().setColor(oldColor);

    if ((getMarkerTail() == MarksTail.WithPointer) && !bTransparent)
      g.resetTransform();
  }

  /**
   * False until getSymbol has created a symbol, and false when the symbol is hidden or
   * transparent.
   */
  boolean shouldDrawSymbol() {
    return (symbol != null) && symbol.getVisible() && !symbol.getTransparent();
  }

  public MarksTail getMarkerTail() {
    return markerTail;
  }

  /**
   * A null value is ignored, so the tail style always keeps a value.
   */
  public void setMarkerTail(MarksTail markerTail) {
    if (markerTail != null) {
      this.markerTail = markerTail;
      invalidate();
    }
  }
  
  /**
   * Fills the box as a polygon with a pointer tail, using this object's brush and pen. Horizontal
   * bar and area series always put the tail on the left centre; other series use the alignment
   * from the tail parameters. Bevels are drawn on the rectangle whenever they are set, even when
   * the mark is transparent.
   */
  public void DrawMarkWithPointer (Graphics3D g,Rectangle rect,int angle,int aZ){
    PointDouble[] RPoint;
    if (!bTransparent) {
      g.setBrush(getBrush());
      g.setPen(getPen());
      if ((getSeries() instanceof HorizBar) || (getSeries() instanceof HorizArea))
        RPoint = getMarkTail(TailAlignment.LeftCenter, rect);
      else
        RPoint = getMarkTail(markTailParams.getAlign(), rect);
      g.polygon(RPoint);
    }
    if (bBevel != null)
      bBevel.draw(g, rect);
    if (bImageBevel != null)
      bImageBevel.Draw(g, rect, 0);
  }

  /**
   * Builds a seven-vertex outline that walks the rectangle with a three-point notch (base, tip,
   * base) on one side. The tail width and height are converted with sizeToDIP. A value matching
   * none of the alignments leaves all seven points at their defaults.
   */
  private PointDouble[] getMarkTail(TailAlignment pos, Rectangle rect) {
    int i;
    double XCenter = 0.0, YCenter = 0.0, XPlane = 0.0, YPlane = 0.0;
    int tHeight = getChart().getGraphics3D().sizeToDIP((float) getTailParams().getPointerHeight());
    int tWidth = getChart().getGraphics3D().sizeToDIP((float) getTailParams().getPointerWidth());
    PointDouble[] points = new PointDouble[7];
    for (i = 0; i < points.length; i++) {
      points[i] = new PointDouble();
    }
    Rectangle rf = new Rectangle(rect);
    XCenter = rf.getLeft();
    YCenter = rf.getTop();

    XPlane = rf.getLeft();
    YPlane = rf.getTop();
    // XPlane or YPlane is the edge the tail sits on. For example, Bottom alignments use the bottom
    // edge and Right alignments use the right edge.
    if (pos == TailAlignment.BottomLeft || pos == TailAlignment.BottomCenter || pos == TailAlignment.BottomRight)
      YPlane = rf.getBottom();
    if (pos == TailAlignment.TopLeft || pos == TailAlignment.TopCenter || pos == TailAlignment.TopRight)
      YPlane = rf.getTop();
    if (pos == TailAlignment.LeftTop || pos == TailAlignment.LeftCenter || pos == TailAlignment.LeftBottom)
      XPlane = rf.getLeft();
    if (pos == TailAlignment.RightTop || pos == TailAlignment.RightCenter || pos == TailAlignment.RightBottom)
      XPlane = rf.getRight();

    // The tail centre along its edge sits half a tail width in from the start for Left and Top, at
    // the middle for Center, and half a tail width in from the end for Right and Bottom. Half
    // widths use integer division.
    if (pos == TailAlignment.BottomLeft || pos == TailAlignment.TopLeft)
      XCenter = rf.getLeft() + tWidth / 2;
    if (pos == TailAlignment.BottomCenter || pos == TailAlignment.TopCenter)
      XCenter = rf.getLeft() + rf.getWidth() / 2.0;
    if (pos == TailAlignment.BottomRight || pos == TailAlignment.TopRight)
      XCenter = rf.getLeft() + rf.getWidth() - tWidth / 2;
    if (pos == TailAlignment.LeftTop || pos == TailAlignment.RightTop)
      YCenter = rf.getTop() + tWidth / 2;
    if (pos == TailAlignment.LeftCenter || pos == TailAlignment.RightCenter)
      YCenter = rf.getTop() + rf.getHeight() / 2.0;
    if (pos == TailAlignment.LeftBottom || pos == TailAlignment.RightBottom)
      YCenter = rf.getTop() + rf.getHeight() - tWidth / 2;
    // For example, BottomCenter with left 0, top 0, right 100, bottom 40, tail width 10 and height
    // 8 gives the base points (45,40) and (55,40) and the tip (50,48).
    if (pos == TailAlignment.BottomLeft || pos == TailAlignment.BottomCenter || pos == TailAlignment.BottomRight
        || pos == TailAlignment.TopLeft || pos == TailAlignment.TopCenter || pos == TailAlignment.TopRight) {
      points[0].setX(rf.getLeft());
      points[0].setY(rf.getTop());
      points[1].setX(rf.getLeft());
      points[1].setY(rf.getBottom());
      if (pos == TailAlignment.BottomLeft || pos == TailAlignment.BottomCenter || pos == TailAlignment.BottomRight) {
        points[2].setX((XCenter - tWidth / 2));
        points[2].setY(YPlane);
        // A custom point, when set, replaces the computed tip; the two base points stay in place.
        points[3].setX(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : XCenter);
        points[3].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : (YPlane + tHeight));
        points[4].setX((XCenter + tWidth / 2));
        points[4].setY(YPlane);
        points[5].setX(rf.getRight());
        points[5].setY(YPlane);
        points[6].setX(rf.getRight());
        points[6].setY(rf.getTop());
      }
      if (pos == TailAlignment.TopLeft || pos == TailAlignment.TopCenter || pos == TailAlignment.TopRight) {
        points[2].setX(rf.getRight());
        points[2].setY(rf.getBottom());
        points[3].setX(rf.getRight());
        points[3].setY(YPlane);
        points[4].setX((XCenter + tWidth / 2));
        points[4].setY(YPlane);
        points[5].setX(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : XCenter);
        points[5].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : (YPlane - tHeight));
        points[6].setX((XCenter - tWidth / 2));
        points[6].setY(YPlane);
      }
    }
    // The left and right variants put the tip tHeight outside the chosen vertical edge, at
    // YCenter.
    if (pos == TailAlignment.LeftTop || pos == TailAlignment.LeftCenter || pos == TailAlignment.LeftBottom
        || pos == TailAlignment.RightTop || pos == TailAlignment.RightCenter || pos == TailAlignment.RightBottom) {
      points[0].setX(rf.getLeft());
      points[0].setY(rf.getTop());
      if (pos == TailAlignment.LeftTop || pos == TailAlignment.LeftCenter || pos == TailAlignment.LeftBottom) {
        points[1].setX(XPlane);
        points[1].setY((YCenter - tWidth / 2));
        points[2].setX(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : XPlane - tHeight);
        points[2].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : YCenter);
        points[3].setX(XPlane);
        points[3].setY((tWidth / 2 + YCenter));
        points[4].setX(XPlane);
        points[4].setY(rf.getBottom());
        points[5].setX(rf.getRight());
        points[5].setY(rf.getBottom());
        points[6].setX(rf.getRight());
        points[6].setY(rf.getTop());
      }

      if (pos == TailAlignment.RightTop || pos == TailAlignment.RightCenter || pos == TailAlignment.RightBottom) {
        points[1].setX(rf.getLeft());
        points[1].setY(rf.getBottom());
        points[2].setX(XPlane);
        points[2].setY(rf.getBottom());
        points[3].setX(XPlane);
        points[3].setY((tWidth / 2 + YCenter));
        points[4].setX(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getX() : (tHeight + XPlane));
        points[4].setY(getTailParams().isCustomPoint() ? getTailParams().getCustomPointPos().getY() : YCenter);
        points[5].setX(XPlane);
        points[5].setY((YCenter - tWidth / 2));
        points[6].setX(XPlane);
        points[6].setY(rf.getTop());

      }
    }

    return points;
  }
  public TailParams getTailParams() {
    return markTailParams;
  }

  public void setTailParams(TailParams markTailParams) {
    this.markTailParams = markTailParams;
  }
  /**
   * If no callout is set, creates one with length 10 before returning it.
   */
  public MarksCallout getCallout() {
    if (callout == null) {
      setCallout(new MarksCallout(iSeries));
      callout.setLength(10);
    }
    return callout;
  }

  public void setCallout(MarksCallout callout) {
    this.callout = callout;
  }
  public MarksItems getItems() {
    return items;
  }

  public void setItems(MarksItems value) {
    items = value;
  }
  /**
   * Per-point overrides of these settings, read through markItem and left intact by clear while
   * custom items are loading.
   */
  private MarksItems items;

}
