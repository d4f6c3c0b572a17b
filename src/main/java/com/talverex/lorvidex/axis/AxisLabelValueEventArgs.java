package com.talverex.lorvidex.axis;

/**
 * Argument of Axis.checkNextLabelValue, which ignores it; nothing in the library raises it.
 */
public class AxisLabelValueEventArgs {
}
