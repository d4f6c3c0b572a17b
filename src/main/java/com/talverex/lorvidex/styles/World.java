/*
 * Parses the country outlines once into two parallel, unmodifiable static lists and serves them as
 * the sample data of this Map series. Both public getters call loadCountries, which opens the
 * resource and runs read. read buffers the rings of the current country and hands each finished
 * one to addCountry, which appends its name and polygon at the same index. addSampleValues walks
 * both lists by that shared index, one point per country.
 */
package com.talverex.lorvidex.styles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;

/**
 * A Map of the countries of the world: one polygon per country, X the longitude and Y the
 * latitude in degrees. The outlines are read once from the class path resource world.txt
 * beside this class (Natural Earth 1:110m admin-0 countries, public domain).
 * <p>
 * The resource is plain text: a line "C name" starts a country, each following line
 * "P x1 y1 x2 y2 ..." is one ring of it; lines starting with '#' are comments.
 */
public class World extends Map {

	private static final long serialVersionUID = 1L;

	/** Name of the outline resource, beside this class. */
	public static final String RESOURCE = "world.txt";

	private static List<String> countryNames;
	private static List<MapPolygon> countryPolygons;

	public World() {
		this(null);
	}

	public World(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryWorld");
	}

	/**
	 * The country names, in the order of the outline resource.
	 */
	public static List<String> getCountryNames() {
		loadCountries();
		return countryNames;
	}

	/**
	 * The country outlines, in the same order as getCountryNames().
	 */
	public static List<MapPolygon> getCountryPolygons() {
		loadCountries();
		return countryPolygons;
	}

	/**
	 * Synchronized, and checked on countryPolygons, which is assigned last, so the resource is
	 * parsed only once however many threads ask. A missing or unreadable resource throws
	 * IllegalStateException and leaves both lists null, so a later call tries again.
	 */
	private static synchronized void loadCountries() {
		if (countryPolygons != null) {
			return;
		}
		InputStream in = World.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			throw new IllegalStateException("World outlines not found: " + RESOURCE);
		}
		try {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<MapPolygon> polys = new ArrayList<MapPolygon>();
			read(new BufferedReader(new InputStreamReader(in, "UTF-8")), names, polys);
			countryNames = Collections.unmodifiableList(names);
			countryPolygons = Collections.unmodifiableList(polys);
		} catch (IOException e) {
			throw new IllegalStateException("World outlines not readable: " + RESOURCE, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * Reads the outline text format (see the class comment) into names and polygons.
	 */
	static void read(BufferedReader reader, List<String> names, List<MapPolygon> polygons)
			throws IOException {
		// A "C " line first flushes the rings gathered so far to the previous name, so each ring
		// belongs to the nearest header above it. Any other line, including '#' comments and blank
		// lines, matches neither branch and is skipped.
		String name = null;
		ArrayList<double[]> xs = new ArrayList<double[]>();
		ArrayList<double[]> ys = new ArrayList<double[]>();
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("C ")) {
				addCountry(name, xs, ys, names, polygons);
				name = line.substring(2).trim();
			} else if (line.startsWith("P ")) {
				String[] parts = line.substring(2).trim().split("\\s+");
				// Values pair up as x,y and an odd count drops the last value, so five numbers
				// give two points.
				int n = parts.length / 2;
				double[] x = new double[n];
				double[] y = new double[n];
				for (int t = 0; t < n; t++) {
					x[t] = Double.parseDouble(parts[2 * t]);
					y[t] = Double.parseDouble(parts[2 * t + 1]);
				}
				xs.add(x);
				ys.add(y);
			}
		}
		// The last country has no "C " line after it, so it is flushed here at end of input.
		addCountry(name, xs, ys, names, polygons);
	}

	private static void addCountry(String name, ArrayList<double[]> xs, ArrayList<double[]> ys,
			List<String> names, List<MapPolygon> polygons) {
		// Rings read before any "C " line (null name) and headers without rings add nothing; both
		// buffers are cleared in every case so rings never carry over into the next country.
		if ((name != null) && !xs.isEmpty()) {
			names.add(name);
			polygons.add(new MapPolygon(xs.toArray(new double[0][]), ys.toArray(new double[0][])));
		}
		xs.clear();
		ys.clear();
	}

	/**
	 * The world has one point per country, whatever numValues asks.
	 */
	protected int numSampleValues() {
		return getCountryPolygons().size();
	}

	/**
	 * One random value (0..1000) for each country of the world, named after the country.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		List<String> names = getCountryNames();
		List<MapPolygon> polys = getCountryPolygons();
		for (int t = 0; t < polys.size(); t++) {
			add(polys.get(t), Math.round(r.MinY + r.DifY * r.Random()), names.get(t), Color.EMPTY);
		}
	}
}
