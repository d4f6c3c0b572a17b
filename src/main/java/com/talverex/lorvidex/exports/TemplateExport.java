package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.styles.Series;

import java.beans.DefaultPersistenceDelegate;
import java.beans.ExceptionListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * A common API to export charts that doesn't depend on any specific file format.
 */
public final class TemplateExport {
  /**
   * The chart written by getXML(), toXML(File), toXML(String), toXML(OutputStream), toFile and
   * toStream; it is set once by the constructor.
   */
  private IBaseChart chart;
  
  /**
   * Persistence delegate that creates instances through the given constructor
   * property names and compares old and new instances with equals.
   */
  private final class ColorPersistenceDelegate extends
      DefaultPersistenceDelegate {
    public ColorPersistenceDelegate(String[] constructorPropertyNames) {
      super(constructorPropertyNames);
    }

    /**
     * The encoder keeps an existing color only when it equals the new one; otherwise it writes a
     * fresh constructor call.
     */
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
      return oldInstance.equals(newInstance);
    }
  }
  
  /**
   * Create a new export of the specified chart.
   * 
   * @param c
   */
  public TemplateExport(IBaseChart c) {
    chart = c;
  }

  /**
   * Returns null when introspection fails.
   */
  private PropertyDescriptor[] getProperties(Class type) {
    try {
      return Introspector.getBeanInfo(type).getPropertyDescriptors();
    } catch (IntrospectionException e) {
      return null;
    }
  }

  /**
   * Returns the XML format of the associated chart.
   * 
   * @return the XML format of the associated chart.
   */
  public String getXML() {
    return getXML(chart);
  }

  /**
   * Returns the XML description of the specified object.
   * 
   * @param value the object.
   * @return the XML description of the specified object.
   */
  public String getXML(Object value) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    toXML(value, stream);
    return new String(stream.toByteArray());
  }

  /**
   * Exports the associated chart into the specified file.
   * 
   * @param file
   *          the name and path of the file where the chart will be exported.
   * @throws FileNotFoundException
   */
  public void toXML(File file) throws FileNotFoundException {
    toXML(file.getPath());
  }

  /**
   * Exports the associated chart into the specified file.
   * 
   * @param fileName
   *          the name and path of the file where the chart will be exported.
   * @throws FileNotFoundException
   */
  public void toXML(String fileName) throws FileNotFoundException {
    // The buffered file stream is closed by toXML(Object, OutputStream) when the encoder closes.
    toXML(new BufferedOutputStream(new FileOutputStream(fileName)));
  }

  /**
   * Exports the associated chart to the specified OutputStream.
   * 
   * @param stream
   *          the OutputStream where the chart will be exported in XML format.
   */
  public void toXML(OutputStream stream) {
    toXML(chart, stream);
  }

  /**
   * Sets the java.beans "transient" attribute so XMLEncoder leaves these properties out.
   * Introspector caches bean info, so the flag stays on these descriptors for later encodings in
   * the same JVM.
   */
  private void prepareTransients() {
    PropertyDescriptor[] properties = getProperties(Chart.class);
    for (int i = 0; i < properties.length; i++) {
      PropertyDescriptor pd = properties[i];
      if (pd.getName().equals("graphics3D")) {
        pd.setValue("transient", Boolean.TRUE);
      }
    }

    properties = getProperties(TeeBase.class);
    for (int i = 0; i < properties.length; i++) {
      PropertyDescriptor pd = properties[i];
      // Skips the chart property of every TeeBase, so objects do not write out the chart again
      // through it.
      if (pd.getName().equals("chart")) {
        pd.setValue("transient", Boolean.TRUE);
      }
    }

    properties = getProperties(Series.class);
    for (int i = 0; i < properties.length; i++) {
      PropertyDescriptor pd = properties[i];
      if (pd.getName().equals("endZ") || pd.getName().equals("middleZ")
          || pd.getName().equals("startZ")) {
        pd.setValue("transient", Boolean.TRUE);
      }
    }
  }

  /**
   * Exports the specified object in XML format to the specified OutputStream.
   * 
   * @param value the object export.
   * @param stream the OutputStream.
   */
  public void toXML(Object value, OutputStream stream) {
    XMLEncoder xe = new XMLEncoder(stream);
    // Encoding errors are printed and not rethrown, so writeObject can finish with part of the
    // graph left out.
    xe.setExceptionListener(new ExceptionListener() {
      public void exceptionThrown(Exception exception) {
        exception.printStackTrace();
      }
    });

    // Must run before writeObject, which reads the property descriptors while encoding.
    prepareTransients();

    // Colors are rebuilt through a four-argument constructor whose values come from the red,
    // green, blue and alpha properties, in that order.
    xe.setPersistenceDelegate(Color.class, new ColorPersistenceDelegate(new String[] {
        "red", "green", "blue", "alpha" }));

    xe.writeObject(value);

    // Flushes the pending XML, writes the closing tag and closes the caller's stream.
    xe.close();
  }

  /**
   * Serializes the associated chart into the specified file.
   * 
   * @param fileName
   *          the name and path of the file.
   * @throws FileNotFoundException
   * @throws IOException
   */
  public void toFile(String fileName) throws FileNotFoundException,
      IOException {
    toStream(new BufferedOutputStream(new FileOutputStream(fileName)));

  }

  /**
   * Serializes the associated chart into the specified OutputStream.
   * 
   * @param stream
   * @throws IOException
   */
  public void toStream(OutputStream stream) throws IOException {
    ObjectOutputStream out = new ObjectOutputStream(stream);

    prepareTransients();

    out.writeObject(chart);
    // Also closes the stream passed in by the caller.
    out.close();
  }
}
