/*
 * A fixed set of seven tower shapes that a Tower series chooses between, each constant being a
 * single shared instance.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Shape of each tower of a Tower series.
 */
public final class TowerStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/** A 3D box. */
	public static final TowerStyle CUBE = new TowerStyle(0);
	/** A flat rectangle standing at the middle depth of the cell. */
	public static final TowerStyle RECTANGLE = new TowerStyle(1);
	/** Only the horizontal top face of the box. */
	public static final TowerStyle COVER = new TowerStyle(2);
	/** A vertical cylinder. */
	public static final TowerStyle CYLINDER = new TowerStyle(3);
	/** An arrow from the base up to the value. */
	public static final TowerStyle ARROW = new TowerStyle(4);
	/** A cone with its tip at the value. */
	public static final TowerStyle CONE = new TowerStyle(5);
	/** A pyramid with its tip at the value. */
	public static final TowerStyle PYRAMID = new TowerStyle(6);

	/**
	 * Private, so no shapes beyond these seven can be made; each constant hands a distinct int
	 * from 0 to 6 to the Enum base.
	 */
	private TowerStyle(int value) {
		super(value);
	}
}
