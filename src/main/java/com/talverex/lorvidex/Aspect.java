/*
 * Holds the chart's 3D projection settings. Most setters go through setBooleanProperty or
 * setIntegerProperty from TeeBase and store the value those return, while setSmoothingMode and
 * setTextSmooth assign directly. The values take effect only when painting reads them. width3D is
 * the one public field, and nothing in this class writes it.
 */
package com.talverex.lorvidex;

/**
 * The 3D view of the chart: whether it is drawn in 3D, orthogonally (oblique projection at
 * orthoAngle) or rotated (rotation, elevation, tilt with a perspective), the zoom, the offsets
 * of the projection centre and the depth of the chart (chart3DPercent, width3D).
 */
public class Aspect extends TeeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * With view3D false the other projection settings keep their values while the chart is drawn
	 * flat; ChartScreen and the web dashboard set this for every chart they create.
	 */
	private boolean view3D = true;
	private boolean orthogonal = true;
	private double orthoAngle = 45;
	/**
	 * Rotation and elevation are whole degrees; 345 is 15 degrees short of a full turn.
	 */
	private int rotation = 345;
	private int elevation = 345;
	private double tilt = 0;
	/**
	 * Perspective starts at 15 on its 0..100 scale and matters only when orthogonal is false.
	 */
	private int perspective = 15;
	private int zoom = 100;
	private boolean zoomText = true;
	private double fontZoom = 100;
	/**
	 * The offsets start at 0, leaving the projection centre unshifted.
	 */
	private int horizOffset;
	private int vertOffset;
	/**
	 * Changing the percentage changes width3D only when the chart next paints and works out the
	 * pixels.
	 */
	private int chart3DPercent = 15;
	private boolean clipPoints = true;
	private boolean smoothingMode;
	private boolean textSmooth;

	/** Depth in pixels of the chart, worked out by the chart from chart3DPercent when painting. */
	public int width3D;

	public Aspect(IBaseChart c) {
		super(c);
	}

	/** True draws the chart in 3D, false flat. */
	public boolean getView3D() {
		return view3D;
	}

	public void setView3D(boolean value) {
		// Goes through the TeeBase helper, unlike setSmoothingMode and setTextSmooth, which assign
		// directly.
		view3D = setBooleanProperty(view3D, value);
	}

	/**
	 * True draws the depth as an oblique projection at orthoAngle degrees; false rotates the
	 * chart by rotation, elevation and tilt with perspective.
	 */
	public boolean getOrthogonal() {
		return orthogonal;
	}

	public void setOrthogonal(boolean value) {
		orthogonal = setBooleanProperty(orthogonal, value);
	}

	/** Angle in degrees of the depth direction of an orthogonal chart. */
	public double getOrthoAngle() {
		return orthoAngle;
	}

	/** Rotation around the vertical axis, in degrees (0..360). */
	public int getRotation() {
		return rotation;
	}

	public void setRotation(int value) {
		rotation = setIntegerProperty(rotation, value);
	}

	/** Rotation around the horizontal axis, in degrees (0..360). */
	public int getElevation() {
		return elevation;
	}

	public void setElevation(int value) {
		elevation = setIntegerProperty(elevation, value);
	}

	/** Rotation around the depth axis, in degrees. */
	public double getTilt() {
		return tilt;
	}

	/** Strength of the perspective of a rotated chart, 0 (none) to 100. */
	public int getPerspective() {
		return perspective;
	}

	public void setPerspective(int value) {
		perspective = setIntegerProperty(perspective, value);
	}

	/** Zoom in percent of the 3D projection; 100 is the normal size. */
	public int getZoom() {
		return zoom;
	}

	/**
	 * The value is a percentage, so 150 draws the projection at one and a half times its normal
	 * size.
	 */
	public void setZoom(int value) {
		zoom = setIntegerProperty(zoom, value);
	}

	/** Whether texts grow and shrink with the zoom. */
	public boolean getZoomText() {
		return zoomText;
	}

	/** Size in percent applied to every font. */
	public double getFontZoom() {
		return fontZoom;
	}

	/** Horizontal shift in pixels of the projection centre. */
	public int getHorizOffset() {
		return horizOffset;
	}

	/** Vertical shift in pixels of the projection centre. */
	public int getVertOffset() {
		return vertOffset;
	}

	public void setVertOffset(int value) {
		vertOffset = setIntegerProperty(vertOffset, value);
	}

	/** Depth of the chart in percent of its size. */
	public int getChart3DPercent() {
		return chart3DPercent;
	}

	public void setChart3DPercent(int value) {
		chart3DPercent = setIntegerProperty(chart3DPercent, value);
	}

	/** Depth of the chart in pixels (see width3D). */
	public int getWidth3D() {
		return width3D;
	}

	/** Whether series points are clipped to the chart rectangle. */
	public boolean getClipPoints() {
		return clipPoints;
	}

	public void setClipPoints(boolean value) {
		clipPoints = setBooleanProperty(clipPoints, value);
	}

	/**
	 * Antialiasing of the drawing, copied here by the graphics when it starts painting (so no
	 * repaint is asked).
	 */
	public void setSmoothingMode(boolean value) {
		smoothingMode = value;
	}

	/** Antialiasing of the texts, copied here by the graphics when it starts painting. */
	public void setTextSmooth(boolean value) {
		textSmooth = value;
	}
}
