package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.styles.SeriesMarks;
import com.talverex.lorvidex.swt.GDIFontObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Wraps the JFace tooltip; popup delay, hide delay and a 10,5 pixel shift from the pointer are
 * applied in the constructor.
 */
public class ToolTip extends org.eclipse.jface.window.ToolTip {
	private Chart chart;
	private boolean active=false;
	private int initialDelay=100;
	private int hideDelay=1250;
	private String text="";
	private SeriesMarks marks;
	private org.eclipse.swt.graphics.Color markBackColor, backColor;
	
	public ToolTip(Chart c) {
		// The chart's parent must be a Composite, or this cast throws.
		super((Composite)c.getParent());
		chart=c;
		super.setPopupDelay(initialDelay);
		super.setHideDelay(hideDelay);
		super.setShift(new Point(10,5));
		fontColor = new org.eclipse.swt.graphics.Color(null, 0, 0, 0);
		markBackColor = new org.eclipse.swt.graphics.Color(null, 255,255,174);
		backColor = color(java.awt.Color.WHITE);
	}
	
	private org.eclipse.swt.graphics.Color color(java.awt.Color value) {
		return new org.eclipse.swt.graphics.Color(device, value.getRed(), value.getGreen(), value.getBlue());
		}
	
	private GDIFontObject fontObj;
  	private org.eclipse.swt.graphics.Color fontColor;
  	
  	/**
  	 * Text and background colours come from the stored marks, not from f, so prepareMarks must
  	 * have been called first. The font is 2 points smaller than f, e.g. size 10 gives 8.
  	 */
  	protected GDIFontObject prepareFont(ChartFont f)	{
    	int style=0;
    	if(f.getBold()) style |= SWT.BOLD;
    	if(f.getItalic()) style |= SWT.ITALIC;
    	
    	// SWT colours and fonts must be disposed explicitly, so the previous set is released
    	// before a new one is made.
    	if(fontObj!=null) {
    		if(fontObj.getColor()!=null) fontObj.getColor().dispose();
    		if(fontObj.getBackColor()!=null) fontObj.getBackColor().dispose();
    		if(fontObj.getFont()!=null) fontObj.getFont().dispose();
    		fontObj = null;
    	}
    	
    	fontColor = color(marks.getFont().getColor());
    	markBackColor = color(marks.getBackColor());
    	fontObj = new GDIFontObject(fontColor, markBackColor, 
    								new Font(null, f.getName(), f.getSize()-2, style ));
    	return fontObj;
	}

  	private Composite comp;
  	private StyledText styledText;
  	private Device device;
	/**
	 * Rebuilt on every call; the previous composite is disposed first. With no text, an empty
	 * composite is returned.
	 */
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		if(comp!=null) comp.dispose();
		comp = new Composite(parent, SWT.NONE);
		comp.setBackground(backColor);
		comp.setSize(0, 0);
		comp.setBounds(0,0,0,0);
		comp.setLayout(new FillLayout());

		if(!((text==null)||(text == ""))) {
		  if(styledText!=null) styledText.dispose(); 
		  styledText = new StyledText(comp, SWT.NONE);
		  text = text.trim();
		  
		  // Font, indent and colours are applied only when marks are set; otherwise the StyledText
		  // stays empty.
		  if(marks!=null) {
			styledText.setFont(prepareFont(marks.getFont()).getFont());
			styledText.setIndent(2);
			styledText.setText(text);
			if(fontObj.getBackColor()!=null)
				styledText.setBackground( fontObj.getBackColor());
			if(fontObj.getColor()!=null)
				styledText.setForeground( fontObj.getColor());
		  }
		  return comp;
		}
		return comp;
	}
  
	public void prepareMarks(SeriesMarks m) {
		marks=m;
	}
	
	public void setActive(boolean value) {
		if(value) activate(); else deactivate();
		active=value;
	}
	
	/**
	 * Setting text rebuilds the content at once, using a blank event under the chart's parent.
	 */
	public void setText(String str) {
		text = str;
		createToolTipContentArea(new Event(),(Composite)chart.getParent());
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
	 * Keeps the JFace popup delay and the stored value in step.
	 */
	public void setInitialDelay(int value) {
		super.setPopupDelay(value);
		initialDelay = value;
	}
	
	public int getDismissDelay() {
		return hideDelay;
	}
	
	public void setDismissDelay(int value) {
		super.setHideDelay(value);
		hideDelay = value;
	}
}
