package com.talverex.lorvidex.editors;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.StringFormat;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Static utility methods for the editors.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Tools Editors [classes] registered.
	 */
	public static final Class[] toolsEditorsOf = new Class[0];

	/**
	 * Function Editors [classes] registered.
	 */
	public static final Class[] functionEditorsOf = new Class[37];

	/**
	 * Function Editors [classes] registered with Swing components.
	 */
	public static final Class[] swingfunctionEditorsOf = new Class[0];

	/**
	 * Series Editors [classes] registered.
	 */
	public static final Class[] seriesEditorsOf = new Class[0];

	/**
	 * Displays a "yes/no" message in a dialog box.
	 * @param message
	 * @return true => user pressed 'yes', false => user pressed 'no'
	 */
	public static boolean yesNo(String message) {
		// A new shell is created on every call to act as the parent of the message box, and is
		// disposed once the box is answered.
		Display d = Display.getDefault();
		Shell s = new Shell(d);
		s.setSize(400,400);

		s.setText(message);
		MessageBox messageBox;
		messageBox = new MessageBox(s, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setMessage(message);
		messageBox.setText("LorviDex for Java");
		// Blocks until the user answers. Any response other than SWT.YES, including closing the
		// box, returns false.
		int response = messageBox.open();
		s.dispose();
		if (response == SWT.YES)
			return true;
		else
			return false;
	}
	
	public static boolean yesNoDelete(String s) {
		// Substitutes s into the localized "SureToDelete" text and asks yes or no.
		return Utils.yesNo(StringFormat.format(Language.
				getString("SureToDelete"), s));
	}
	
	/**
	 * Creates a new image from the provided one and makes the specified color be transparent.
	 * @param image The image to process
	 * @param color The color to make transparent
	 * @return The new image with one color being transparent
	 */
	public static java.awt.Image makeTransparent(java.awt.Image image,
			Color color) {
		// Alpha is ignored when comparing pixels. A match keeps its RGB but gets alpha 0. Example:
		// for white, transp is 0xFFFFFFFF, and pixel 0x80FFFFFF becomes 0x00FFFFFF.
		ImageFilter filter = new RGBImageFilter() {
			
			private int transp = color.getRGB() | 0xff000000;

			public final int filterRGB(int x, int y, int rgb) {
				return (rgb | 0xff000000) == transp ? 0x00ffffff & rgb : rgb;
			}
		};

		ImageProducer producer = new FilteredImageSource(image.getSource(),
				filter);
		return Toolkit.getDefaultToolkit().createImage(producer);
	}
	
}
