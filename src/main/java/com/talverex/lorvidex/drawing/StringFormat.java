/*
 * Serializable holder of the horizontal text alignment, which starts as NEAR so text begins at its
 * x position.
 */
package com.talverex.lorvidex.drawing;

/**
 * Text layout settings of a Graphics3D.
 */
public class StringFormat implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** Horizontal alignment of text relative to its x position. */
	public StringAlignment alignment = StringAlignment.NEAR;
}
