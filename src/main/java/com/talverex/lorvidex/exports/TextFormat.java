/*
 * Writes chart data as delimited text: an optional row of series titles, an optional row of column
 * names, then the rows built by the inherited content, and a final line separator. getContent
 * calls prepare() first. The builders then read the inherited hasLabels and hasNoMandatory flags
 * and the series field: when series is null every chart series is exported side by side, otherwise
 * only that one. Each row walks a series' columns in the same order (label, non-mandatory value,
 * mandatory value, then value lists from position 2), so the columns line up.
 */
package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;

public class TextFormat extends DataExportFormat {
  /**
   * A character or a string to separate point values.
   */
  public String textDelimiter;
  
  /**
   * Create a new text format export.
   * 
   * @param c
   *          the chart whose data will be exported.
   */
  public TextFormat(IBaseChart c) {
    super(c);

    // Defaults to the localized TabDelimiter string. The field is public and each row builder
    // reads it at call time, so it can be changed after construction.
    textDelimiter=Language.getString("TabDelimiter");
    setFileExtension("txt");
  }

  protected String getContent() {
    prepare();
    String tmpResult = ""; //$NON-NLS-1$
    tmpResult = tmpResult
        + (getIncludeSeriesTitle()?headerTitle() + getTextLineSeparator():""); //$NON-NLS-1$
    tmpResult = tmpResult
        + (getIncludeHeader()?header() + getTextLineSeparator():""); //$NON-NLS-1$
    tmpResult = tmpResult + super.getContent() + getTextLineSeparator();
    return tmpResult;

  }
  
  /**
   * Returns the file format.
   * 
   * @return string the file format.
   */
  public String getFilterFiles() {
    return Language.getString("TextFilter"); //$NON-NLS-1$
  }

  /**
   * Puts the title in the series' first column and pads with delimiters so it spans as many
   * columns as headerSeries writes, plus one trailing delimiter. With labels, a non-mandatory list
   * and two value lists, it gives the title and three delimiters: the title under Text, empty
   * cells under the two value names, and the separator before the next series.
   */
  private String headerSeriesTitle(Series aSeries) {
    String tmpResult=""; //$NON-NLS-1$
    if (hasLabels) {
      tmpResult = tmpResult + aSeries.toString() + textDelimiter;
    }
    if (hasNoMandatory) {
      tmpResult = tmpResult + (hasLabels ? "" : aSeries.toString()) + textDelimiter;
    }
    if (!hasLabels && !hasNoMandatory) {
      tmpResult = tmpResult + aSeries.toString() + textDelimiter;
    } else {
      tmpResult = tmpResult + textDelimiter;
    }
    for (int t = 2; t < aSeries.getValuesLists().size(); t++) {
      tmpResult = tmpResult + textDelimiter;
    }
    return tmpResult;
  }

  private String headerSeries(Series aSeries) {
    String tmpResult="";  //$NON-NLS-1$
    
    if (hasLabels) {
      tmpResult =  tmpResult+ Language.getString("Text"); //$NON-NLS-1$
      tmpResult =  tmpResult+ textDelimiter;
    }
    if (hasNoMandatory) {
      tmpResult =  tmpResult+aSeries.getNotMandatory().getName();
      tmpResult =  tmpResult+textDelimiter;
    }
    tmpResult =  tmpResult+ aSeries.getMandatory().getName();
    for (int t = 2; t < aSeries.getValuesLists().size(); t++) {
      tmpResult =  tmpResult+ textDelimiter + aSeries.getValueList(t).getName();
    }
    return tmpResult;
  }

  private String headerTitle() {
    String tmpResult = ""; //$NON-NLS-1$

    // The leading delimiter leaves the index column empty in this row.
    if (getIncludeIndex()) {
      tmpResult = tmpResult + textDelimiter;
    }
    if (series == null) {
      for (int t = 0; t < chart.getSeriesCount(); t++) {
        tmpResult = tmpResult + headerSeriesTitle(chart.getSeries(t));
      }
    } else {
      tmpResult = tmpResult + headerSeriesTitle(series);
    }
    // Drops the final character, which is the trailing delimiter after the last series title, so
    // no extra empty column opens.
    tmpResult=tmpResult.substring(0,tmpResult.length() - 1);
    return tmpResult;
  }

  private String header() {
    String tmpResult = ""; //$NON-NLS-1$
    
    tmpResult =  tmpResult+(getIncludeIndex()?Language.getString("Index"):""); //$NON-NLS-1$ //$NON-NLS-2$
    // The delimiter is added only when the index label is non-empty, so no empty first column
    // appears.
    if (tmpResult.length() != 0) {
      tmpResult = tmpResult+textDelimiter;
    }
    if (series != null) {
      tmpResult =  tmpResult+headerSeries(series);
    } else if (chart.getSeriesCount() > 0) {

      tmpResult =  tmpResult+headerSeries(chart.getSeries(0));
      
      for (int t = 1; t < chart.getSeriesCount(); t++) {
        tmpResult =  tmpResult+textDelimiter+headerSeries(chart.getSeries(t));
      }
      return tmpResult;
    }
    return tmpResult;
  }

  
  /**
   * @param index
   *          zero base index of the point to retrieve
   * @return a string that represents this point.
   * @see com.talverex.lorvidex.exports.DataExportFormat#pointToString(int)
   */
  protected String pointToString(int index) {
    String result = getIncludeIndex() ? Integer.toString(index) : ""; //$NON-NLS-1$

    if (series == null) {
      for (int t = 0; t < chart.getSeriesCount(); t++) {

        result = result + this.textDelimiter
            + doSeries(index, chart.getSeries(t));
      }
    } else {
      result = result + this.textDelimiter
          + doSeries(index, series);
    }

    // Without the index, the row starts with a delimiter that this strips. With it, the row reads,
    // for example, 3, a delimiter, then the series fields.
    if (result.startsWith(textDelimiter)) {
      result = result.substring(textDelimiter.length());
    }

    return result;
  }
  
  private String add(String st, String result) {
    return result + textDelimiter + st;
  }
  
  /**
   * Each field goes through add, which prepends the delimiter, so the leading one is removed at
   * the end. When the series has fewer than index + 1 points, empty cells are written instead,
   * keeping a shorter series aligned with longer ones.
   */
  private String doSeries(int index, Series aSeries) {
    String result = ""; //$NON-NLS-1$

      if (hasLabels) {
        if (aSeries.getCount() > index) {
          result = add(aSeries.getLabels().getString(index),result);
        } else {
          result = add("",result); //$NON-NLS-1$
        }
      }
      if (hasNoMandatory) {
        if (aSeries.getCount() > index) {
          result = add(Double.toString(aSeries.getNotMandatory().getValue(index)),result);
        } else {
          result = add("",result); //$NON-NLS-1$
        }
      }
      if (aSeries.getCount() > index) {
        result = add(Double.toString(aSeries.getMandatory().getValue(index)),result);
      } else {
        result = add("",result); //$NON-NLS-1$
      }
      for (int tt = 2; tt < aSeries.getValuesLists().size(); tt++) {
        if (aSeries.getCount() > index) {
          result = result + textDelimiter
              + Double.toString(aSeries.getValueList(tt).getValue(index));
        } else {
          result = result + textDelimiter;
        }
      }
    if (result.startsWith(textDelimiter)) {
      result = result.substring(textDelimiter.length());
    }
    return result;
  }
}
