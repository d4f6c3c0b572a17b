/*
 * Reduces a source series to fewer points for display. addPoints takes the first source and finds
 * the index range to process, which is only the visible points once the chart has a laid-out area.
 * It then picks a grouping size and passes the range to reduce. reduce walks the points in index
 * order and splits them into consecutive groups, either by a fixed point count or by X distance.
 * It writes one to four representative points per group into X and Y buffers, plus a matching
 * color per point for the null-aware method. addPoints then installs those buffers directly as the
 * output series' value lists.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.ColorList;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueListOrder;

import java.util.ArrayList;

public class DownSampling extends Function {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Largest X distance from a group's first point when grouping by distance; setTolerance keeps
	 * it at zero or above.
	 */
	private double tolerance;
	private DownSamplingMethod method;
	
	private ReduceResults r;
	
    private final class ReduceResults
    {		
        int size;
		double[] x;
		double[] y;

		public ReduceResults(int size, double[] x, double[] y) {
			super();
			this.size = size;
			this.x = x;
			this.y = y;
		}
    }

   /**
    * Groups the points in [lbound, ubound), writes the reduced points into rx and ry, and returns
    * how many it wrote. Whether tol is a point count or an X distance depends on
    * getDisplayedPointCount, not on a parameter. Above zero, tol is rounded to a group size;
    * otherwise points join a group while their X is less than tol from the group's first X. colors
    * only grows for MINMAXFIRSTLASTNULL.
    */
   public int reduce(DownSamplingMethod algorithm, Series s, double tol, int lbound, int ubound, 
			double[] rx, double[] ry, ColorList colors, Color color)
   {
		int rsize = 0;
		int i = lbound;
		int j = i;

		int nullcount = 0;

		// Rounds the tolerance to a whole group size; 1 or less makes every group a single point,
		// because the count loop below starts with count = 1.
		int itol = Utils.round(tol);
		double[] x = s.getXValues().getValues();
		double[] y = s.getYValues().getValues();
		
		double tmpsum = 0;
		double tmpmax = 0;
		double tmpmin = 0;
		double tmpfirst = 0;
		double tmplast = 0;
		
		double tmpXfirst = 0;
		double tmpXmax = 0;
		double tmpXmin = 0;
		double tmpXlast = 0;
		
		while (i < ubound) {

			// Each pass starts a new group at i and reseeds every tmp value from its first point,
			// so min, max, first and last all equal y[i] for a one-point group.
			j = i;
			
            // nullcount counts the null points of the current group, the first one included, and
            // only for the null-aware method.
            if (algorithm == DownSamplingMethod.MINMAXFIRSTLASTNULL) {
                nullcount = 0;
                if (s.isNull(i)) nullcount++;
            }

			tmpsum = y[i];
			
			tmpmax = y[i];
			tmpmin = y[i];
			tmpfirst = y[i];
			
			tmpXfirst = x[i];
			tmpXmax = x[i];
			tmpXmin = x[i];

			tmplast = tmpfirst;
			tmpXlast = tmpXfirst;

			// Group by a fixed number of points, or by X distance below the tolerance
			if (getDisplayedPointCount() > 0) {
                int count = 1;
				// Example: tol 40 rounds to itol 40, so a group covers i..i+39, or fewer when
				// ubound comes first.
				while (((j + 1) < ubound) && (count < itol)) {
					j++;
					
					if (algorithm == DownSamplingMethod.MINMAXFIRSTLASTNULL) {
                        if (s.isNull(j)) nullcount++;
                        // Once a second null point is met, it and every later point of the group
                        // are left out of min, max, last and the sum.
                        if (nullcount <= 1) {
                            if (!s.isNull(j)) {
                                // The sum restarts from this value when it currently equals the
                                // series' default null value, so a null seed isn't added into the
                                // total.
                                if (tmpsum!=s.getDefaultNullValue()) tmpsum+=y[j]; else tmpsum=y[j];
                                if (y[j]>tmpmax) { tmpmax=y[j]; tmpXmax=x[j]; }
                                if (y[j]<tmpmin) { tmpmin=y[j]; tmpXmin=x[j]; }
                                tmplast=y[j];
                                tmpXlast=x[j];
                            } else {
                                // A null point that gets this far still updates min, max and last,
                                // but not the sum.
                                if (y[j]>tmpmax) { tmpmax=y[j]; tmpXmax=x[j]; }
                                if (y[j]<tmpmin) { tmpmin=y[j]; tmpXmin=x[j]; }
                                tmplast=y[j];
                                tmpXlast=x[j];
                            }
                        }
					} else {
                        tmpsum += y[j];

                        if (y[j] > tmpmax) {
                            tmpmax = y[j];
                            tmpXmax = x[j];
                        }

                        if (y[j] < tmpmin) {
                            tmpmin = y[j];
                            tmpXmin = x[j];
                        }

                        tmplast = y[j];
                        tmpXlast = x[j];
                    }

					count++;
				}
			} else {
				// Example: with tol 1.0 and X values 0, 0.4, 0.9, 1.2 from i, the first three form
				// a group and 1.2 starts the next, because distance is measured from x[i], not
				// from the previous point. No null handling happens on this path.
				while (((j + 1) < ubound) && (Math.abs(x[j + 1] - x[i]) < tol)) {
					j++;
					
					tmpsum += y[j];
					
					if (y[j] > tmpmax) {
						tmpmax = y[j];
						tmpXmax = x[j];
					}

					if (y[j] < tmpmin) {
						tmpmin = y[j];
						tmpXmin = x[j];
					}

					tmplast = y[j];
					tmpXlast = x[j];
				}
			}

			// Convert tmp into results:
			
			if (algorithm == DownSamplingMethod.MINMAX || algorithm == DownSamplingMethod.MINMAXFIRSTLAST || algorithm == DownSamplingMethod.MINMAXFIRSTLASTNULL) {

				if (rsize<= rx.length) {
					// Single point in group, return it only
					if ((j - i) == 0) {

						// A one-point group emits only that point; tmpmin equals y[i] here.
						rx[rsize] = x[i];
						ry[rsize] = tmpmin; // min
                        if (algorithm == DownSamplingMethod.MINMAXFIRSTLASTNULL) {
                            if (tmpmin== s.getDefaultNullValue()) colors.add(Color.TRANSPARENT);
                            else colors.add(color);
                        }
						rsize++;

					} else if (algorithm == DownSamplingMethod.MINMAX) {

						// Normal MinMax params. find one min and one max
						rx[rsize] = x[i];
						// MINMAX takes its X values from the group's first and last points, not
						// from where the extremes occur, so the min is always placed before the
						// max.
						rx[rsize + 1] = x[j];
						ry[rsize] = tmpmin; // min
						ry[rsize + 1] = tmpmax;  // max

						rsize += 2;

					} else if ((j - i) > 2) {
						// MinMax First/last, find Min/Max using real coordinates of points:
                        if (algorithm == DownSamplingMethod.MINMAXFIRSTLASTNULL) {
                            // With four or more points, the null-aware variant emits first, then
                            // min and max in X order, then last. It skips any point whose X
                            // repeats one already emitted, and colors each point transparent when
                            // its value equals the default null value.
                            rx[rsize] = tmpXfirst;
                            ry[rsize] = tmpfirst;
                            if (tmpfirst== s.getDefaultNullValue()) colors.add(Color.TRANSPARENT);
                            else colors.add(color);
                            rsize++;
                            // Example: first at X 0, max at 2, min at 5 and last at 9 give 0, 2,
                            // 5, 9; a max at X 0 would be dropped as a repeat of first.
                            if (tmpXmax <= tmpXmin) {
                                if (tmpXfirst != tmpXmax) {
                                    rx[rsize] = tmpXmax;
                                    ry[rsize] = tmpmax;
                                    if (tmpmax== s.getDefaultNullValue()) colors.add(Color.TRANSPARENT);
                                    else colors.add(color);
                                    rsize++;
                                }
                                if ((tmpXfirst != tmpXmin) && (tmpXmin != tmpXmax)) {
                                    rx[rsize] = tmpXmin;
                                    ry[rsize] = tmpmin;
                                    if (tmpmin== s.getDefaultNullValue()) colors.add(Color.TRANSPARENT);
                                    else colors.add(color);
                                    rsize++;
                                }
                            } else {
                                if (tmpXfirst != tmpXmin) {
                                    rx[rsize] = tmpXmin;
                                    ry[rsize] = tmpmin;
                                    if (tmpmin== s.getDefaultNullValue()) colors.add(Color.TRANSPARENT);
                                    else colors.add(color);
                                    rsize++;
                                }
                                if ((tmpXfirst != tmpXmax) && (tmpXmin != tmpXmax)) {
                                  rx[rsize] = tmpXmax;
                                  ry[rsize] = tmpmax;
                                  if (tmpmax== s.getDefaultNullValue()) colors.add(Color.TRANSPARENT);
                                  else colors.add(color);
                                  rsize++;
                                }
                            }
                            if ((tmpXlast != tmpXfirst) && (tmpXlast != tmpXmin) && (tmpXlast != tmpXmax)) {
                                rx[rsize] = tmpXlast;
                                ry[rsize] = tmplast;
                                if (tmplast== s.getDefaultNullValue()) colors.add(Color.TRANSPARENT);
                                else colors.add(color);
                                rsize++;
                            }
                        } else {
                            // The first point goes to slot rsize, min and max to rsize + 1 and
                            // rsize + 2 in X order, and the last point to rsize + 3.
                            rx[rsize] = tmpXfirst;
                            ry[rsize] = tmpfirst;
                            // When max and min share the same X, the max is placed first.
                            if (tmpXmax <= tmpXmin) {
                                rx[rsize + 1] = tmpXmax;
                                rx[rsize + 2] = tmpXmin;
                                ry[rsize + 1] = tmpmax;
                                ry[rsize + 2] = tmpmin;
                            } else {
                                rx[rsize + 2] = tmpXmax;
                                rx[rsize + 1] = tmpXmin;
                                ry[rsize + 2] = tmpmax;
                                ry[rsize + 1] = tmpmin;
                            }
                            rx[rsize + 3] = tmpXlast;
                            ry[rsize + 3] = tmplast;
                            rsize += 4;
                        }
					} else if ((j - i) < 2) {
						// Two points, return first and last
						rx[rsize] = x[i];  // first point
						// j - i is exactly 1 here, since larger gaps and the single-point case
						// took the branches above.
						rx[rsize + 1] = x[j]; // last point
						ry[rsize] = y[i]; // first value
						ry[rsize + 1] = y[j]; // last value
                        if (algorithm == DownSamplingMethod.MINMAXFIRSTLASTNULL) {
                            colors.add((y[i] == s.getDefaultNullValue()) ? Color.TRANSPARENT : color);
                            colors.add((y[j] == s.getDefaultNullValue()) ? Color.TRANSPARENT : color);
                        }
						rsize += 2;

					} else {
						// j - i is 2 here. The minimum goes second when it differs from both the
						// first and last values; otherwise the maximum goes second. Example:
						// values 5, 1, 4 give 5, 1, 4, and values 1, 6, 3 give 1, 6, 3.
						double one=0;
						double two=0;
						double three=0;
						double oneX=0;
						double twoX=0;
						double threeX=0;

						// Three points: first, then min or max, then last
						if ((tmpfirst != tmpmin) && (tmplast != tmpmin)) {
							if ((tmpfirst == tmpmax) || (tmplast == tmpmax)) {
								// Min is second
								one=tmpfirst;
								oneX=tmpXfirst;
								
								two=tmpmin;
								twoX=tmpXmin;
								
								three = tmplast;
								threeX=tmpXlast;
							}
						} else {
							// Max is second
							one = tmpfirst;
							oneX = tmpXfirst;
							
							two = tmpmax;
							twoX = tmpXmax;
							
							three = tmplast;
							threeX = tmpXlast;
						}

						rx[rsize]=oneX;
						rx[rsize+1]=twoX;
						rx[rsize+2]=threeX;
						
						ry[rsize]=one;
						ry[rsize+1]=two;
						ry[rsize+2]=three;
                        if (algorithm == DownSamplingMethod.MINMAXFIRSTLASTNULL) {
                            colors.add((one == s.getDefaultNullValue()) ? Color.TRANSPARENT : color);
                            colors.add((two == s.getDefaultNullValue()) ? Color.TRANSPARENT : color);
                            colors.add((three == s.getDefaultNullValue()) ? Color.TRANSPARENT : color);
                        }
						
						rsize += 3;
					}
					
				}

			} else {

				// !(MinMax, MinMax First/last, Min/Max/First/Last)
				rx[rsize] = (x[j] + x[i]) * 0.5; // simple mean value
				
				// Example: a group with X 0 to 3 and Y 4, 8, 6, 2 yields X 1.5. AVERAGE then gives
				// Y 5 (sum 20 over 4 points), MAX gives 8 and MIN gives 2.
				if (algorithm == DownSamplingMethod.AVERAGE) {
					ry[rsize] = tmpsum / (j - i + 1);
				} else if (algorithm == DownSamplingMethod.MAX) {
					ry[rsize] = tmpmax;
				} else if (algorithm == DownSamplingMethod.MIN) {
					ry[rsize] = tmpmin;
				}

				rsize++;
			}
		

			// The next group starts after the last point consumed; each pass consumes at least one
			// point, so the loop reaches ubound.
			i = j + 1;
		}
		
		return rsize;
	}

	/**
	 * Number of points produced by the latest reduction in addPoints.
	 */
	public int getReducedSize() {
		return reducedsize;
	}
	
    public DownSampling() {
        this( null );
    }

    /**
     * Turns canUsePeriod off and SingleSource on; by default points are grouped by X distance 1.0
     * and averaged.
     */
    public DownSampling(IBaseChart c) {
        super( c );

        canUsePeriod = false;
        SingleSource = true;
        
        dPeriod = 1;
        tolerance = 1.0;
        method = DownSamplingMethod.AVERAGE;
    }

    private int displayedPointCount = 0;
	/**
	 * If DisplayedPointCount=0 (default) then Function will use Tolerance to reduce points.
     * If not, a tolerance is calculated from DisplayedPointCount and the number of source points.
	 */
	public int getDisplayedPointCount() {
        return displayedPointCount;
    }
	/**
	 * Unlike setTolerance and setMethod, this setter doesn't call recalculate, so the new value
	 * only takes effect on the next addPoints.
	 */
	public void setDisplayedPointCount(int value) {
        displayedPointCount = value;
    }

	public double getTolerance() {
		return tolerance;
	}

	/**
	 * Negative values are stored as 0; recalculation runs only when the requested value differs
	 * from the current one.
	 */
	public void setTolerance(double value) {
		if (tolerance != value) {
			tolerance = Math.max(0.0, value);
			recalculate();
		}
	}

	public DownSamplingMethod getMethod() {
		return method;
	}

	public void setMethod(DownSamplingMethod value) {
		if (method != value) {
			method = value;
			recalculate();
		}
	}

	@Override
	public void addPoints(ArrayList source) {

		// Only the first source series is read; nothing happens while updating or when there is no
		// source.
		if (!updating && source != null && source.size() > 0) {

			Series s = (Series) source.get(0);
			
			// The output is cleared before reduction, so a call that finds no points leaves it
			// empty.
			getSeries().clear();
			
			int n = s.getCount();
			int lbound=0;
						
			if (chart != null) {
				// With a laid-out chart, the image is prepared first so visible indexes are known;
				// the reduction then starts at the first visible index and covers lastVisible -
				// firstVisible + 1 points (none when no point is visible).
				if (chart.getChartRect().width!=0) {
					// get first and last visible indexes
					chart.image(chart.getChartRect().width,chart.getChartRect().height);

					s.calcFirstLastVisibleIndex();
					
					n = (s.getFirstVisible() < 0) ? 0 : s.getLastVisible()-s.getFirstVisible()+1;
					lbound = s.getFirstVisible();
				}
			}
			
			if (n > 0) {
				
                if (s.getYMandatory() ==getSeries().getYMandatory())
                {
                    getSeries().getNotMandatory().setOrder(ValueListOrder.ASCENDING);
                    getSeries().getMandatory().setOrder (ValueListOrder.NONE);
                } else
                {
                    getSeries().getNotMandatory().setOrder (ValueListOrder.NONE);
                    getSeries().getMandatory().setOrder (ValueListOrder.ASCENDING);
                }
                
                // Buffers are sized for n points; colors is filled only by the null-aware method.
                ColorList colors=new ColorList(n);
                double[] rx=new double[n];
                double[] ry=new double[n];
				
                double tmpTol = tolerance;

				// Example: n 1000 and DisplayedPointCount 100 give tmpTol 1000 / 25 = 40. reduce
				// then groups 40 points at a time, and a four-point method yields about 100
				// points.
				if (getDisplayedPointCount() > 0) {

                    // group size: n / (DisplayedPointCount / 4)
                    tmpTol = getDisplayedPointCount() / 4.0;
					tmpTol = (double)n / tmpTol;
					
				}
				
				reducedsize = reduce(
                        method, 
						s, 
						tmpTol, 
						lbound,  
						lbound + n, 
						rx,ry,colors,series.getColor());
				
				// count is set to the reduced size while the arrays keep their length n.
				getSeries().getNotMandatory().count = reducedsize;
				getSeries().getMandatory().count = reducedsize;
				
				// For a Y-mandatory source, rx holds the X values and goes to the not-mandatory
				// list; otherwise the roles swap.
				if (s.getYMandatory()) {
					getSeries().getNotMandatory().value = rx;
					getSeries().getMandatory().value = ry;
				} else {
					getSeries().getNotMandatory().value = ry;
					getSeries().getMandatory().value = rx;
				}
				
                getSeries().setColors(colors);
			}
		}

	}
	
	@Override
	public String getDescription() {
		return Language.getString("FunctionDownSampling");
	}
	
    private int reducedsize;
}
