/*
 * Animates the tool's series by rewriting its Y values. play() copies the real values into
 * original; each doStep() then sets every value to original times step/steps and advances one
 * step, and the last step writes the real values back and clears the state. With a TChart view, a
 * Runnable that the view reruns every DELAY milliseconds times the steps while doStep() returns
 * true. stop() cancels that Runnable and jumps to the last step.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Grows the series in: play() draws the series with its Y values scaled from 0 up to the real
 * values over a number of steps, one step each DELAY milliseconds, and ends with the real
 * values.
 */
public class SeriesAnimation extends ToolSeries {

	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds between two steps.
	 */
	private static final int DELAY = 25;

	private int steps = 20;
	private transient double[] original;
	private transient int step;
	private transient boolean running;
	private transient Runnable stepper;

	public SeriesAnimation() {
		this((IBaseChart) null);
	}

	public SeriesAnimation(IBaseChart c) {
		super(c);
	}

	public void setSteps(int value) {
		steps = Math.max(1, value);
	}

	public boolean getRunning() {
		return running;
	}

	/**
	 * Starts the animation from step 0. Where the chart has no view to time the steps, all steps
	 * run at once.
	 */
	public void play() {
		Series s = getSeries();
		if (s == null)
			return;
		// Stopping first puts the real values back, so original is copied from them and not from a
		// half-grown frame.
		if (running)
			stop();
		ValueList y = s.getYValues();
		original = new double[s.getCount()];
		for (int t = 0; t < original.length; t++)
			original[t] = y.getValue(t);
		running = true;
		step = 0;
		if ((chart != null) && (chart.getParent() instanceof TChart)) {
			final TChart view = (TChart) chart.getParent();
			stepper = new Runnable() {
				public void run() {
					if (running && doStep())
						view.timerExec(DELAY, this);
				}
			};
			doStep();
			view.timerExec(DELAY, stepper);
		} else
			while (doStep()) {
			}
	}

	/**
	 * Sets the values of the current step and moves to the next. False once the last step (the
	 * real values) is set.
	 */
	public boolean doStep() {
		Series s = getSeries();
		if (!running || (s == null) || (original == null))
			return false;
		// Example: with 20 steps, step 5 writes a quarter of each value and step 20 the full
		// value, which makes 21 calls in all.
		double ratio = (double) step / steps;
		ValueList y = s.getYValues();
		// Only points present in both the copy and the series are written, so a series that gained
		// or lost points meanwhile is written without going past either.
		int count = Math.min(original.length, s.getCount());
		for (int t = 0; t < count; t++)
			y.setValue(t, original[t] * ratio);
		s.invalidate();
		if (step >= steps) {
			running = false;
			original = null;
			return false;
		}
		step++;
		return true;
	}

	/**
	 * Stops the animation and puts back the real values.
	 */
	public void stop() {
		if (!running)
			return;
		if ((stepper != null) && (chart != null) && (chart.getParent() instanceof TChart))
			((TChart) chart.getParent()).timerExec(-1, stepper);
		step = steps;
		doStep();
	}

	public String getDescription() {
		return Language.getString("SeriesAnimTool");
	}

	public String getSummary() {
		return Language.getString("SeriesAnimSummary");
	}
}
