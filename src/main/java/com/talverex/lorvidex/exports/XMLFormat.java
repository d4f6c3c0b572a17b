/*
 * Writes chart data as hand-built XML: a chart element with one series element per chart series,
 * or a lone series element when the inherited series field is set. getContent calls prepare()
 * first and builds the whole text itself, so pointToString, which returns an empty string, plays
 * no part. Each series holds a points element with a count and one self-closing point element per
 * point. A point's attributes come from the index, the label and each value list.
 */
package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Export to XML file of series points.
 */
public class XMLFormat extends DataExportFormat {

  /**
   * Create a new XML format export.
   * 
   * @param c
   *          the chart that data will be exported.
   */
  public XMLFormat(IBaseChart c) {

    super(c);
    setFileExtension("xml");
  }

  /**
   * Returns the file format.
   * 
   * @return string the file format.
   */
  public String getFilterFiles() {
    return Language.getString("XMLFilter"); //$NON-NLS-1$
  }

  /**
   * Escapes the characters that are not allowed inside an XML attribute value.
   */
  private static String escape(String value) {
    // Null is passed back as null. Apostrophes are left alone because every attribute here is
    // quoted with double quotes.
    if (value == null) {
      return null;
    }
    StringBuilder result = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      switch (ch) {
        case '&': result.append("&amp;"); break;
        case '<': result.append("&lt;"); break;
        case '>': result.append("&gt;"); break;
        case '"': result.append("&quot;"); break;
        default: result.append(ch);
      }
    }
    return result.toString();
  }
  
  private String valueAttribute(ValueList aList,int index) {

	  // Produces one attribute named after the list, with a leading space; a list named Y holding
	  // 3.5 gives  Y="3.5".
	  return new StringBuilder(" ").append(aList.getName()).append("=\"").append(Double.toString(aList.getValue(index))).append("\"").toString();	  
  }

  /**
   * @param index
   *          zero base index of the point to retrieve
   * @return a string that represents this point.
   * @see com.talverex.lorvidex.exports.DataExportFormat#pointToString(int)
   */
  protected String pointToString(int index) {
    return ""; //$NON-NLS-1$
  }

  
  private String getPointString(int index,Series aSeries) {

    com.talverex.lorvidex.misc.StringBuilder tmpResult = new com.talverex.lorvidex.misc.StringBuilder( 1);
    // The index attribute has no leading space because the caller writes one after point. Later
    // attributes carry their own space, so index 0 gives index="0" text="a" Y="3.5".
    tmpResult.append(getIncludeIndex()?
	    		new StringBuilder("index=\"").append(Integer.toString(index)).append("\"").toString():
	    		"");
    
    if (hasLabels) {
    	tmpResult.append(new StringBuilder(" text=\"").append(escape(aSeries.getLabels().getString(index))).append("\"").toString());
    }
    if (hasNoMandatory) {
    	tmpResult.append(valueAttribute(aSeries.getNotMandatory(),index));
    }
    
    tmpResult.append(valueAttribute(aSeries.getMandatory(),index));
    

      for (int tt = 2; tt < aSeries.getValuesLists().size(); tt++) {
    	  tmpResult.append(valueAttribute(aSeries.getValueList(tt),index));
      }


    return tmpResult.toString();
  }
  
  
  private String XMLSeries(Series aSeries) {

  // The type attribute is the simple class name, cut after the last dot of Class.toString(), so
  // class a.b.Bar gives Bar. Two line separators end each series, leaving a blank line between
  // series.
  return new StringBuilder("<series title=\"").append(escape(aSeries.toString())).append("\" type=\"").append(aSeries.getClass().toString().substring(aSeries.getClass().toString().lastIndexOf(".")+1)).append("\">").append(getTextLineSeparator()).append("<points count=\"").append(Integer.toString(aSeries.getCount())).append("\">").append(getTextLineSeparator()).append(seriesPoints(aSeries)).append("</points>").append(getTextLineSeparator()).append("</series>").append(getTextLineSeparator()).append(getTextLineSeparator()).toString();
  }

  private String seriesPoints(Series aSeries) {

    com.talverex.lorvidex.misc.StringBuilder tmpResult = new com.talverex.lorvidex.misc.StringBuilder( 1);

	      if (aSeries.getCount() > 0) {

	        for (int t = 0; t < aSeries.getCount(); t++) {

	          tmpResult.append(new StringBuilder("<point ").append(getPointString(t,aSeries)).append("/>").append(getTextLineSeparator()).toString());
	        }
	      }

    return tmpResult.toString();
  }

  

  protected String getContent() {

    prepare();
    com.talverex.lorvidex.misc.StringBuilder tmpResult =  new com.talverex.lorvidex.misc.StringBuilder( 1);
    
    // A single chosen series is written without the chart root element.
    if (series==null) {
      tmpResult.append(new StringBuilder("<chart>").append(getTextLineSeparator()).toString());
      for (int t = 0; t < chart.getSeriesCount(); t++) {
        Series s=chart.getSeries(t);
        tmpResult.append(XMLSeries(s));
      }
      tmpResult.append("</chart>");
    } else
      tmpResult.append(XMLSeries(series));

    return tmpResult.toString();
  }

}
