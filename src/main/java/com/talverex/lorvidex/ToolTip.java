package com.talverex.lorvidex;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.styles.SeriesMarks;

/**
 * Shows a text in a popup window over the chart view (a toast when the view is not in a
 * window); popup delay, hide delay and a 10,5 pixel shift from the pointer are applied in the
 * constructor.
 */
public class ToolTip {
	private Chart chart;
	private boolean active=false;
	private int initialDelay=100;
	private int hideDelay=1250;
	private String text="";
	private SeriesMarks marks;
	private int markBackColor, backColor;
	private int popupDelay, hideDelayTime;
	private Point shift;
	
	public ToolTip(Chart c) {
		chart=c;
		setPopupDelay(initialDelay);
		setHideDelay(hideDelay);
		setShift(new Point(10,5));
		fontColor = android.graphics.Color.rgb(0, 0, 0);
		markBackColor = android.graphics.Color.rgb(255,255,174);
		backColor = color(com.talverex.lorvidex.drawing.Color.WHITE);
	}
	
	private void setPopupDelay(int value) {
		popupDelay = value;
	}
	
	private void setHideDelay(int value) {
		hideDelayTime = value;
	}
	
	private void setShift(Point value) {
		shift = value;
	}
	
	private int color(com.talverex.lorvidex.drawing.Color value) {
		return android.graphics.Color.rgb(value.getRed(), value.getGreen(), value.getBlue());
		}
	
	private Typeface fontObj;
  	private int fontColor;
  	
  	/**
  	 * Text and background colours come from the stored marks, not from f, so prepareMarks must
  	 * have been called first. The font is 2 points smaller than f, e.g. size 10 gives 8.
  	 */
  	protected Typeface prepareFont(ChartFont f)	{
    	int style=0;
    	if(f.getBold()) style |= Typeface.BOLD;
    	if(f.getItalic()) style |= Typeface.ITALIC;
    	
    	fontColor = color(marks.getFont().getColor());
    	markBackColor = color(marks.getBackColor());
    	fontObj = Typeface.create(f.getName(), style);
    	return fontObj;
	}

  	private PopupWindow popup;
  	private TextView styledText;
	/**
	 * Rebuilt on every call; the previous popup is dismissed first. With no text, an empty
	 * popup is returned.
	 */
	protected PopupWindow createToolTipContentArea(TChart parent) {
		if(popup!=null) popup.dismiss();
		styledText = new TextView(parent.getContext());
		styledText.setBackgroundColor(backColor);
		styledText.setTextColor(fontColor);
		popup = new PopupWindow(styledText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if(!((text==null)||(text == ""))) {
		  text = text.trim();
		  styledText.setText(text);
		  
		  // Font and colours of the marks are applied only when marks are set.
		  if(marks!=null) {
			styledText.setTypeface(prepareFont(marks.getFont()));
			styledText.setTextSize(TypedValue.COMPLEX_UNIT_SP, marks.getFont().getSize()-2);
			styledText.setPadding(2, 0, 2, 0);
			styledText.setBackgroundColor(markBackColor);
			styledText.setTextColor(fontColor);
		  }
		  return popup;
		}
		return popup;
	}

	private final Runnable showRunnable = new Runnable() {
		public void run() {
			TChart view = (TChart) chart.getParent();
			if ((view == null) || (text == null) || (text.length() == 0))
				return;
			createToolTipContentArea(view);
			if (view.getWindowToken() != null) {
				// Next to the last touch point, in window coordinates.
				int[] loc = new int[2];
				view.getLocationInWindow(loc);
				popup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] + view.mousePosition.x + shift.x,
						loc[1] + view.mousePosition.y + shift.y);
			} else
				Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
			view.postDelayed(hideRunnable, hideDelayTime);
		}
	};

	private final Runnable hideRunnable = new Runnable() {
		public void run() {
			if (popup != null)
				popup.dismiss();
		}
	};

	private void activate() {
		TChart view = (TChart) chart.getParent();
		if (view != null) {
			view.removeCallbacks(showRunnable);
			view.removeCallbacks(hideRunnable);
			view.postDelayed(showRunnable, popupDelay);
		}
	}

	private void deactivate() {
		TChart view = (TChart) chart.getParent();
		if (view != null) {
			view.removeCallbacks(showRunnable);
			view.removeCallbacks(hideRunnable);
		}
		if (popup != null)
			popup.dismiss();
	}
  
	public void prepareMarks(SeriesMarks m) {
		marks=m;
	}
	
	public void setActive(boolean value) {
		if(value) activate(); else deactivate();
		active=value;
	}
	
	/**
	 * Setting text rebuilds the content at once, under the chart's parent view.
	 */
	public void setText(String str) {
		text = str;
		if (chart.getParent() != null)
			createToolTipContentArea((TChart)chart.getParent());
	}
	
	public void hide() {
		setActive(false);
	}
	
	public void show() {
		setActive(true);
	}
	
	public String getText() {
		return text;
	}
	
	public int getInitialDelay() {
		return initialDelay;
	}
	
	/**
	 * Keeps the popup delay and the stored value in step.
	 */
	public void setInitialDelay(int value) {
		setPopupDelay(value);
		initialDelay = value;
	}
	
	public int getDismissDelay() {
		return hideDelay;
	}
	
	public void setDismissDelay(int value) {
		setHideDelay(value);
		hideDelay = value;
	}
}
