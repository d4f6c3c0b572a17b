/*
 * Shows a print preview of a chart by placing an SWTPreviewFrame in a resizable, application-modal
 * shell. The forms that take only a chart use the chart's own printer.
 */
package com.talverex.lorvidex.editors;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.printer.Printer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog showing a print preview of a Chart.
 */
public class PreviewDialog extends SWTBaseEditorDialog {

	public PreviewDialog (Shell parent, Chart c) {
		// Reads c.getPrinter() before delegating, so c must not be null.
		this(parent,c,c.getPrinter());
	}
	
	public PreviewDialog(Shell parent, Chart c, Printer p) {
		super(parent,SWT.NULL);
	}
	
	public static void showModal (Chart c) {
		showModal(c,c.getPrinter());
	}
	
	public static void showModal (Chart c, Printer p) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display,SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX
				| SWT.RESIZE | SWT.APPLICATION_MODAL);
		new SWTPreviewFrame(shell,c,p);
	}

}
