/*
 * Restores a chart by Java deserialization. fromFile opens a buffered file stream and hands it to
 * fromStream. fromStream reads one object, returns it only if it is a Chart, and closes the stream
 * either way.
 */
package com.talverex.lorvidex.imports;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.IBaseChart;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads back a chart saved with TemplateExport.toStream or toFile (Java serialization).
 */
public final class TemplateImport {

	private IBaseChart chart;

	public TemplateImport(IBaseChart c) {
		chart = c;
	}

	/**
	 * Reads the chart saved in the file.
	 *
	 * @param fileName the name and path of the file
	 * @return the chart read, or null when the file holds another object
	 * @throws IOException when the file cannot be read
	 * @throws ClassNotFoundException when the file holds a class that is not known
	 */
	public Chart fromFile(String fileName) throws IOException, ClassNotFoundException {
		return fromStream(new BufferedInputStream(new FileInputStream(fileName)));
	}

	/**
	 * Reads a chart from the stream, then closes the stream.
	 *
	 * @param stream the stream written by TemplateExport.toStream
	 * @return the chart read, or null when the stream holds another object
	 * @throws IOException when the stream cannot be read
	 * @throws ClassNotFoundException when the stream holds a class that is not known
	 */
	public Chart fromStream(InputStream stream) throws IOException, ClassNotFoundException {
		// The constructor reads the stream header at once, so data not written by
		// ObjectOutputStream fails here with an IOException.
		ObjectInputStream in = new ObjectInputStream(stream);
		try {
			Object o = in.readObject();
			return (o instanceof Chart) ? (Chart) o : null;
		} finally {
			// Closing the ObjectInputStream also closes the stream passed in, whether reading
			// succeeded or threw.
			in.close();
		}
	}
}
