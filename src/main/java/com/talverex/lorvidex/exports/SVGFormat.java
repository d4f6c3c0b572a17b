package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Graphics3DSVG;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class SVGFormat extends ImageExportFormat {
	private static final long serialVersionUID = 1L;

	public SVGFormat(IBaseChart chart) {
		super(chart);
		fileExtension = "svg";
	}

	/**
	 * Saves SVG format image to a given file name.
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	@Override
	public void save(String fileName) throws FileNotFoundException, IOException {
		save(fileName, new Point());
	}

	/**
	 * Saves SVG format image to a given file name.
	 * 
	 * @param fileName
	 * @param p
	 * @throws IOException
	 */
	public void save(String fileName, Point p) throws FileNotFoundException,
			IOException {
		save(fileName, p, false);
	}

	/**
	 * With append false, any existing file is overwritten and nClip starts at 0. With append true,
	 * the file must already exist.
	 */
	public void save(String fileName, Point p, boolean append)
			throws FileNotFoundException, IOException {
		IGraphics3D oldGraphics = getChart().getGraphics3D();

		int nClip = 0;
		if (append)
			nClip = prepareFile(fileName, p);

		// -1 from prepareFile means nothing is drawn and the file is left as prepareFile left it.
		if (nClip > -1) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName, append);
				getChart()
						.paint(new Graphics3DSVG(fos, getChart(), p, append,
								nClip),
								new Rectangle(p.x, p.y, getWidth(), getHeight()));
			} finally {
				// Runs even if paint throws, so the chart gets back the graphics it had before the
				// export.
				getChart().setGraphics3D(oldGraphics);
				if (null != fos)
					fos.close();
			}
		}
	}

	/**
	 * 
	 * 
	 * @param fileName
	 *            Name of the file to prepare for writing new image
	 * @return seed number for new clip svg element
	 * @throws IOException
	 */
	private int prepareFile(String fileName, Point p) throws IOException {
		int result = 0;
		File inFile = new File(fileName); // input svg file
		// The temporary file is created in the same directory as the target, so the rename below
		// stays within that directory.
		File tempFile = File.createTempFile(inFile.getName(), ".tmp",
				inFile.getParentFile());
		if (inFile.isFile()) {
			FileReader fr = new FileReader(fileName);
			BufferedReader br = new BufferedReader(fr);
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(new FileWriter(tempFile));
				String line;
				while ((line = br.readLine()) != null) { // read file line by
															// line
					if (!line.trim().equals("</svg>")) { // copy all lines but
															// "</svg>""
						String trLine = line.trim();
						// Rewrites the root element so its size covers both the old drawing and
						// the new one. For example, an old width of 768 with a new 400-wide image
						// at x=500 gives 900px.
						if (trLine.contains("<svg xmlns=\"http://www.w3.org/2000/svg\" ")) { // check
																													// for
																													// existing
																													// <svg>
																													// element
							int wPos = 47; // position of number in <svg>
											 // element
							int w = Integer.parseInt(
									trLine.substring(wPos, trLine.indexOf("px", wPos)),
									10);
							// <svg xmlns="http://www.w3.org/2000/svg"
							// width="768px" height="768px">

							int hPos = trLine.indexOf("height", 50) + 8; // position
																			// of
																			// number
																			// in
																			// <svg>
																			// element
							int h = Integer.parseInt(
									trLine.substring(hPos, trLine.indexOf("px", hPos)),
									10);

							line = "<svg xmlns=\"http://www.w3.org/2000/svg\" ";
							line += "width=\""
									+ Integer.toString(Math.max(getWidth() + p.x, w)) + "px\" ";
							line += "height=\""
									+ Integer.toString(Math.max(getHeight() + p.y, h)) + "px\"";
							line += " style=\"text-antialiasing:true\">";

						} else if (trLine.contains("<clipPath")) { // check for
																	// <clipPath>
																	// element
							int cPos = trLine.indexOf("Clip", 14) + 4; // position
																			// of
																			// number
							result = Integer.parseInt(trLine.substring(cPos,
									trLine.indexOf("\"", cPos)), 10);
						}

						// Every line except "</svg>" is copied, so the file is left without its
						// closing tag. If there are several clipPath lines, the last one sets the
						// returned seed.
						pw.println(line);
						pw.flush();
					}
				}
			} finally {
				if (null != pw)
					pw.close();
				if (null != br)
					br.close();
				if (null != fr)
					fr.close();
			}

			if (!inFile.setExecutable(true)) {
				System.out.println("Could make file executable");
				return -1;
			}

			// The original is deleted before the rename. If the delete fails, -1 is returned and
			// the original is kept. If the rename fails, -1 is returned and the old drawing stays in
			// the temporary file.
			if (!inFile.delete()) {
				System.out.println("Could not delete file");
				return -1;
			}

			if (!tempFile.renameTo(inFile)) {
				System.out.println("Could not rename file " + tempFile);
				return -1;
			}
			inFile = null;
			tempFile = null;
		} else {
			// Appending to a file that does not exist writes nothing, because this -1 stops save.
			System.out.println("Parameter is not an existing file");
			return -1;
		}
		return result;
	}
}
