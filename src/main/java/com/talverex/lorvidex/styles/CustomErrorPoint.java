/*
 * Draws a point series in which each point carries four separate error amounts (left, right, top
 * and bottom), kept in a ChartErrors object that is created on first use. The add overloads place
 * the four amounts in each error list's tempValue and then call the base add. drawValue computes
 * the pixel position and the error-bar size into the shared scratch object iErrorPoint. It then
 * chooses, from the 3D rotation and elevation, the order in which the four errors and the pointer
 * are drawn. Axis extents are widened by the errors, and clicked falls back to hit-testing the
 * error lines when no pointer is hit, reusing the same scratch state plus iPoint.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;

public abstract class CustomErrorPoint extends Points {

  private static final long serialVersionUID = 1L;
  /**
   * Created lazily by getErrors; the drawing and hit-test helpers read this field directly, so
   * they depend on an earlier add or setChart having gone through getErrors.
   */
  private ChartErrors errors;

  /**
   * Scratch state holding the position, error-bar size and value index of the point currently
   * being drawn or hit-tested. drawValue and clicked fill it before any helper reads it.
   */
  private IErrorPoint iErrorPoint;
  /**
   * Click location tested by clickedHorizontal and clickedVertical; it is set only in clicked.
   */
  private Point iPoint;

  public CustomErrorPoint(IBaseChart c) {
    super(c);
  }

  public CustomErrorPoint() {
    this(null);
  }

  public ChartErrors getErrors() {
    if (errors == null)
      errors = new ChartErrors(this);

    return errors;
  }

  /**
   * The error lists and their format receive the chart before the base class does, so all of them
   * refer to the same chart.
   */
  public void setChart(Chart c) {
    getErrors().setChart(c);
    getErrors().getFormat().IntChart = c;

    super.setChart(c);
  }

  protected void calcHorizMargins(int LeftMargin, int RightMargin) {
    LeftMargin += 2;
    RightMargin += 2;
  }

  protected void calcVerticalMargins(int TopMargin, int BottomMargin) {
    TopMargin += 2;
    BottomMargin += 2;
  }

  /**
   * Each sample steps x by StepX and sets y to round(DifY*Random()). Left and right errors are
   * numValues/(20+random), and top and bottom errors are DifY/(20+random); for example, numValues
   * 10 with a random value of 0.5 gives 10/20.5, about 0.49.
   */
  protected void addSampleValues(int numValues) {
    SeriesRandom r = randomBounds(numValues);

    for (int t = 1; t <= numValues; t++) {
      add(r.tmpX, Utils
          .round(r.DifY * r.Random()), numValues / (20 + r.Random()), numValues
          / (20 + r.Random()), r.DifY / (20 + r.Random()), r.DifY
          / (20 + r.Random()));
      r.tmpX += r.StepX;
    }
  }

  /**
   * The four error amounts must be stored as tempValue on their lists before the base add runs,
   * because this overload hands only x, y, text and colour to it.
   */
  public int add(double XVal, double YVal, double LErr, double RErr,
      double TErr, double BErr, String text, Color color) {
    getErrors().getLeft().tempValue = LErr;
    getErrors().getRight().tempValue = RErr;
    getErrors().getTop().tempValue = TErr;
    getErrors().getBottom().tempValue = BErr;

    return add(XVal, YVal, text, color);
  }

  public int add(double x, double y, double LErr, double RErr, double TErr,
      double BErr, String text) {
    return add(x, y, LErr, RErr, TErr, BErr, text, Utils.getEmptyColor());
  }

  public int add(double x, double y, double LErr, double RErr, double TErr,
      double BErr) {
    return add(x, y, LErr, RErr, TErr, BErr, "", Utils.getEmptyColor());
  }

  public int add(double x, double y, double LErr, double RErr, double TErr,
      double BErr, Color color) {
    return add(x, y, LErr, RErr, TErr, BErr, "", color);
  }

  /**
   * Uses the current point count as x, so points added this way get x values 0, 1, 2 and so on.
   */
  public int add(double y, double LErr, double RErr, double TErr, double BErr) {
    return add(getCount(), y, LErr, RErr, TErr, BErr, "", Utils.getEmptyColor());
  }

  private void drawLeftError() {
    // tmpX is the left error converted by the horizontal axis into a pixel length. The bar is
    // drawn only when that length is larger than the pointer's horizontal size. It starts at the
    // pointer's left edge and has length tmpX minus that size; with tmpX 12 and size 4, it starts
    // 4 px left of centre and is 8 px long.
    int tmpX = getHorizAxis().calcSizeValue(
        errors.getLeft().getValue(iErrorPoint.ValueIndex));

    if (errors.getFormat().getLeft().getVisible()
        && ((getPointer().getHorizSize() < tmpX)))
      
        {

          errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat()
              .getLeft());
          
          errors.drawError(iErrorPoint.XPos
              - Utils.round(getPointer().getHorizSize()), iErrorPoint.YPos,
              tmpX - Utils.round(getPointer().getHorizSize()),
              iErrorPoint.ErrorHorizSize, Utils.round(getMiddleZ()), true);
        }
  }

  private void drawRightError() {
    // Mirrors drawLeftError: the bar starts at the pointer's right edge and its length is negated.
    int tmpX = getHorizAxis().calcSizeValue(
        errors.getRight().getValue(iErrorPoint.ValueIndex));

    if (errors.getFormat().getRight().getVisible()
        && ((getPointer().getHorizSize() < tmpX)))
      
        {

          errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat()
              .getRight());
          
          errors.drawError(iErrorPoint.XPos
              + Utils.round(getPointer().getHorizSize()), iErrorPoint.YPos,
              -(tmpX - Utils.round(getPointer().getHorizSize())),
              iErrorPoint.ErrorHorizSize, Utils.round(getMiddleZ()), true);
        }
  }

  private void drawTopError() {
    // Same as the horizontal case but on the vertical axis and the pointer's vertical size. The
    // final argument is false here, whereas the left and right bars pass true.
    int tmpY = getVertAxis().calcSizeValue(
        errors.getTop().getValue(iErrorPoint.ValueIndex));

    if (errors.getFormat().getTop().getVisible()
        && ((getPointer().getVertSize() < tmpY)))
      
        {

          errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getTop());
          
          errors.drawError(iErrorPoint.XPos, iErrorPoint.YPos
              - Utils.round(getPointer().getVertSize()),
              tmpY - Utils.round(getPointer().getVertSize()),
              iErrorPoint.ErrorVertSize, Utils.round(getMiddleZ()), false);
        }
  }

  private void drawBottomError() {
    // Mirrors drawTopError: the bar starts below the pointer and its length is negated.
    int tmpY = getVertAxis().calcSizeValue(
        errors.getBottom().getValue(iErrorPoint.ValueIndex));

    if (errors.getFormat().getBottom().getVisible()
        && ((getPointer().getVertSize() < tmpY)))
      
        {

          errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getBottom());
          
          errors.drawError(iErrorPoint.XPos, iErrorPoint.YPos
              + Utils.round(getPointer().getVertSize()),
              -(tmpY - Utils.round(getPointer().getVertSize())),
              iErrorPoint.ErrorVertSize, Utils.round(getMiddleZ()), false);
        }
  }

  /**
   * Later drawings cover earlier ones, so the order decides what is visible. Left and right errors
   * are always drawn first and last, and the pointer is always drawn between the top and bottom
   * errors. For example, (true, false) draws left, bottom, pointer, top, right.
   */
  private void drawWithOrder(boolean LeftFirst, boolean TopFirst) {

    if (LeftFirst) {
      drawLeftError();

      if (TopFirst) {
        drawTopError();
        super.drawValue(iErrorPoint.ValueIndex);
        drawBottomError();

      } else {

        drawBottomError();
        super.drawValue(iErrorPoint.ValueIndex);
        drawTopError();
      }

      drawRightError();

    } else {

      drawRightError();

      if (TopFirst) {

        drawTopError();
        super.drawValue(iErrorPoint.ValueIndex);
        drawBottomError();

      } else {

        drawBottomError();
        super.drawValue(iErrorPoint.ValueIndex);
        drawTopError();
      }

      drawLeftError();
    }
  }

  /**
   * A size of 0 uses the pointer sizes. PERCENT scales the pointer sizes, so size 50 with a
   * horizontal size of 8 gives round(50*8*0.01) = 4. Any other unit uses the size as pixels for
   * both directions.
   */
  private void calcErrorSize() {
    if (errors.getSize() == 0) {
      iErrorPoint.ErrorHorizSize = Utils
          .round(getPointer().getHorizSize());
      iErrorPoint.ErrorVertSize = Utils.round(getPointer().getVertSize());

    } else if (errors.getErrorSizeUnits() == ErrorWidthUnit.PERCENT) {

      iErrorPoint.ErrorHorizSize = Utils.round(1D
          * errors.getSize()
          * getPointer().getHorizSize() * 0.01);

      iErrorPoint.ErrorVertSize = Utils.round(1D
          * errors.getSize()
          * getPointer().getVertSize() * 0.01);

    } else {

      iErrorPoint.ErrorHorizSize = errors.getSize();
      iErrorPoint.ErrorVertSize = errors.getSize();
    }
  }

  @Override
  public void drawValue(int valueIndex) {
    // The scratch object is created on the first draw; clicked relies on this having happened.
    if (iErrorPoint == null)
      iErrorPoint = new IErrorPoint();

    iErrorPoint.XPos = Utils.round(calcXPosValue(getXValues().getValue(
        valueIndex)));
    
    iErrorPoint.YPos = Utils.round(calcYPosValue(getYValues().getValue(
        valueIndex)));

    calcErrorSize();

    iErrorPoint.ValueIndex = valueIndex;

    // A view-dependent order is used only in non-orthogonal 3D. Every other case uses a fixed
    // order with left first and bottom first.
    if ((!getChart().getAspect().getOrthogonal())
        && (getChart().getAspect().getView3D())) {
      // Rotation and elevation are reduced mod 360 and split into ranges. For example, rotation
      // 340 with elevation 100 takes the else branch, then the elevation <= 180 case, and calls
      // drawWithOrder(false, true).
      if (getChart().getAspect().getRotation() % 360 <= 180) {

        // rotation 0-180

        if (getChart().getAspect().getElevation() % 360 <= 90) {

          drawWithOrder(false, true);

        } else if (getChart().getAspect().getElevation() % 360 <= 180) {

          drawWithOrder(true, true);

        } else if (getChart().getAspect().getElevation() % 360 <= 270) {

          drawWithOrder(true, false);

        } else {

          drawWithOrder(false, false);
        }

      } else {

        // rotation 180-360

        if (getChart().getAspect().getElevation() % 360 <= 90) {

          drawWithOrder(true, true);

        } else if (getChart().getAspect().getElevation() % 360 <= 180) {

          drawWithOrder(false, true);

        } else if (getChart().getAspect().getElevation() % 360 <= 270) {

          drawWithOrder(false, false);

        } else {

          drawWithOrder(true, false);
        }
      }

    } else

      drawWithOrder(true, false);
  }

  /**
   * Each axis extent includes the error amounts, so the bars fit within the axis range.
   */
  @Override
  public double getMaxXValue() {
    return calcMinMaxValue(false, true);
  }

  @Override
  public double getMaxYValue() {
    return calcMinMaxValue(false, false);
  }

  @Override
  public double getMinXValue() {
    return calcMinMaxValue(true, true);
  }

  @Override
  public double getMinYValue() {
    return calcMinMaxValue(true, false);
  }

  @Override
  public String getDescription() {
    return Language.getString("GalleryErrorPoint");
  }

  /**
   * Minima subtract the left error (X) or the bottom error (Y); maxima add the right error or the
   * top error. The notMandatory list is used for X and mandatory for Y. Null points are skipped,
   * and the result is 0 when there are none; for example, x 5 with a left error of 2 contributes 3
   * to the minimum.
   */
  private double calcMinMaxValue(boolean isMin, boolean isXVal) {
    boolean tmpfirst = true;
    Double result = 0D;
    double tmpvalue = 0D;

    for (int t = 0; t < getCount(); t++)
      if (!isNull(t))
        
        {
          if (isMin) {

            if (isXVal) {
              tmpvalue = notMandatory.getValue(t) - errors.getLeft().getValue(t);
            }
            else {
              tmpvalue = mandatory.getValue(t) - errors.getBottom().getValue(t);
            }
          } else {

            if (isXVal) {
              tmpvalue = notMandatory.getValue(t) + errors.getRight().getValue(t);
            }
            else {
              tmpvalue = mandatory.getValue(t) + errors.getTop().getValue(t);
            }

          }

          // The first non-null value seeds the result. Later, a result equal to the matching
          // infinity is replaced outright instead of being compared.
          if (tmpfirst) {

            tmpfirst = false;
            result = tmpvalue;

          } else if (isMin)
            
            if (result.compareTo(Double.NEGATIVE_INFINITY)==0)
              result = tmpvalue;
            else
              result = Math.min(result, tmpvalue);
          else if (result.compareTo(Double.POSITIVE_INFINITY)==0)
            result = tmpvalue;
          else
            result = Math.max(result, tmpvalue);
        }

    return result;
  }

  @Override
  public int clicked(int x, int y) {
    int result = super.clicked(x, y);

    // Errors are hit-tested only when the base found no pointer and a visible range exists. The
    // upper bound is clamped to count-1, and the first index whose error is hit is returned.
    if ((result == -1) && (firstVisible > -1) && (lastVisible > -1)) {
      iPoint = new Point(x, y);
      
      int tmpIndex = Math.min(lastVisible, getCount() - 1);

      // Uses the iErrorPoint instance created by an earlier drawValue; the bar size is the same
      // for every index, so it is computed once before the loop.
      calcErrorSize();

      for (int t = firstVisible; t <= tmpIndex; t++) {

        iErrorPoint.XPos = calcXPosValue(getXValues().getValue(t));
        iErrorPoint.YPos = calcYPosValue(getYValues().getValue(t));
        iErrorPoint.ValueIndex = t;

        if (clickedError()) {
          result = t;
          
          break;
        }
      }
    }

    return result;
  }

  private boolean clickedError() {
    // Checks top, bottom, left and right in that order and stops at the first hit.
    if (clickedTopError() || clickedBottomError() || clickedLeftError()
        || clickedRightError()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Tested only for a positive, visible top error, with the pen width as tolerance. A hit is
   * either the cap, spanning plus or minus ErrorHorizSize at the y position of value plus error,
   * or the stem from the pointer's top edge to that y position.
   */
  private boolean clickedTopError() {
    double errValue = errors.getTop().getValue(iErrorPoint.ValueIndex);
    
    if (errValue > 0 && errors.getFormat().getTop().getVisible()) {

      // horizontal bar
      if (clickedHorizontal(iErrorPoint.XPos - iErrorPoint.ErrorHorizSize,
          iErrorPoint.XPos + iErrorPoint.ErrorHorizSize, calcYPosValue(getYValues().getValue(iErrorPoint.ValueIndex)
              + errValue), errors.getFormat().getTop().getWidth())) {
        return true;
      }

      // vertical line
      if (clickedVertical(iErrorPoint.XPos, iErrorPoint.YPos - getPointer().getVertSize(),
          calcYPosValue(getYValues().getValue(iErrorPoint.ValueIndex) + errValue),
          errors.getFormat().getTop().getWidth())) {
        return true;
      }

    }
    return false;
  }

  /**
   * Mirrors the top test, using value minus error and the pointer's bottom edge.
   */
  private boolean clickedBottomError() {
    double errValue = errors.getBottom().getValue(iErrorPoint.ValueIndex);
    
    if (errValue > 0 && errors.getFormat().getBottom().getVisible()) {

      // horizontal bar
      if (clickedHorizontal(iErrorPoint.XPos - iErrorPoint.ErrorHorizSize,
          iErrorPoint.XPos + iErrorPoint.ErrorHorizSize, calcYPosValue(getYValues().getValue(iErrorPoint.ValueIndex)
              - errValue), errors.getFormat().getBottom().getWidth())) {
        return true;
      }
      
      // vertical line

      if (clickedVertical(iErrorPoint.XPos, iErrorPoint.YPos + getPointer().getVertSize(),
          calcYPosValue(getYValues().getValue(iErrorPoint.ValueIndex) - errValue),
          errors.getFormat().getBottom().getWidth())) {
        return true;
      }

    }
    return false;
  }

  /**
   * The stem runs horizontally from the pointer's left edge to the x position of value minus
   * error. The cap is vertical at that x and spans plus or minus ErrorVertSize.
   */
  private boolean clickedLeftError() {
    double errValue = errors.getLeft().getValue(iErrorPoint.ValueIndex);
    
    if (errValue > 0 && errors.getFormat().getLeft().getVisible()) {

      // horizontal line
      if (clickedHorizontal(iErrorPoint.XPos - getPointer().getHorizSize(),
          calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) - errValue), iErrorPoint.YPos,
          errors.getFormat().getLeft().getWidth())) {
        return true;
      }

      // vertical bar
      if (clickedVertical(calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) - errValue),
          iErrorPoint.YPos - iErrorPoint.ErrorVertSize,
          iErrorPoint.YPos + iErrorPoint.ErrorVertSize,
          errors.getFormat().getLeft().getWidth())) {
        return true;
      }

    }
    return false;
  }

  /**
   * Mirrors the left test, using value plus error and the pointer's right edge.
   */
  private boolean clickedRightError() {
    double errValue = errors.getRight().getValue(iErrorPoint.ValueIndex);
    
    if (errValue > 0 && errors.getFormat().getRight().getVisible()) {

      // horizontal line
      if (clickedHorizontal(iErrorPoint.XPos + getPointer().getHorizSize(),
          calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) + errValue), iErrorPoint.YPos,
          errors.getFormat().getRight().getWidth())) {
        return true;
      }

      // vertical bar
      if (clickedVertical(calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) + errValue),
          iErrorPoint.YPos - iErrorPoint.ErrorVertSize,
          iErrorPoint.YPos + iErrorPoint.ErrorVertSize,
          errors.getFormat().getRight().getWidth())) {
        return true;
      }

    }
    return false;
  }

  /**
   * Projects both ends into 3D at the series' middle Z and tests iPoint against the segment within
   * the given tolerance; without a chart it returns false.
   */
  private boolean clickedHorizontal(int x0, int x1, int y, int tolerance) {
    if (chart != null) {
      Graphics3D g = (Graphics3D) chart.getGraphics3D();

      Point P0 = g.calculate3DPosition(x0, y, getMiddleZ());
      Point P1 = g.calculate3DPosition(x1, y, getMiddleZ());

      return Graphics3D.pointInLineTolerance(iPoint, P0, P1, tolerance);
    } else
      return false;
  }

  /**
   * Same as clickedHorizontal, but for a segment at a fixed x.
   */
  private boolean clickedVertical(int x, int y0, int y1, int tolerance) {
    if (chart != null) {
      Graphics3D g = (Graphics3D) chart.getGraphics3D();

      Point P0 = g.calculate3DPosition(x, y0, getMiddleZ());
      Point P1 = g.calculate3DPosition(x, y1, getMiddleZ());

      return Graphics3D.pointInLineTolerance(iPoint, P0, P1, tolerance);
    } else
      return false;
  }

}
