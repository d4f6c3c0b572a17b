/*
 * Lists, as values 0 to 2, which angles follow a drag in the Rotate tool: both rotation and
 * elevation, only rotation with horizontal movement, or only elevation with vertical movement.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.misc.Enum;

/**
 * Which 3D angles the Rotate tool changes while dragging.
 */
public final class RotateStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 - Both rotation and elevation follow the drag.
	 */
	public static final RotateStyle ALL = new RotateStyle(0);

	/**
	 * 1 - Only the rotation angle follows the horizontal drag.
	 */
	public static final RotateStyle ROTATION = new RotateStyle(1);

	/**
	 * 2 - Only the elevation angle follows the vertical drag.
	 */
	public static final RotateStyle ELEVATION = new RotateStyle(2);

	private RotateStyle(int value) {
		super(value);
	}
}
