/*
 * Hosts a chart preview editor in a resizable modal dialog. open creates the dialog shell, adds an
 * SWTPreviewFrame through setEditorPane only when both chart and printer are given, then sizes and
 * places the shell and runs the event loop until it is disposed. setEditorPane reads dialogShell,
 * so open must create that shell before setEditorPane is called. Exceptions in showModal, main and
 * open are printed, not rethrown.
 */
package com.talverex.lorvidex.editors;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.printer.Printer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWTBaseEditorDialog extends Dialog {

	private Shell dialogShell;
	protected Composite buttonPane;
	protected Composite editorPane;
	private Composite contentPane;
	private Button closeButton;

	/**
	 * Creates a parent shell on the default display and blocks inside open until the dialog
	 * closes.
	 */
	public static void showModal(Chart chart, Printer printer) {

		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			SWTBaseEditorDialog inst = new SWTBaseEditorDialog(shell, SWT.NULL);
			inst.open(chart, printer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the dialog with no chart or printer, so only the empty shell appears.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			SWTBaseEditorDialog inst = new SWTBaseEditorDialog(shell, SWT.NULL);
			inst.open(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SWTBaseEditorDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open(Chart chart, Printer printer) {

		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.MIN
					| SWT.RESIZE | SWT.APPLICATION_MODAL);

			// The editor pane needs both arguments. If either is null, the dialog opens empty.
			if (chart != null && printer != null)
				setEditorPane(chart, printer);

			dialogShell.setLayout(new FormLayout());
			dialogShell.layout();
			dialogShell.pack();
			// pack computes a preferred size first, and setSize then replaces it with a fixed 504
			// by 298.
			dialogShell.setSize(504, 298);
			// toDisplay converts the point 100,100 inside the parent into screen coordinates, so
			// the dialog sits offset from the parent's top-left corner.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEditorPane(Chart chart, Printer printer) {

		new Shell(Display.getDefault());
		FormData editorPaneLData = new FormData();
		editorPaneLData.width = 470;
		editorPaneLData.height = 253;
		// FormAttachment(0, 1000, 7) pins the edge at 0/1000 of the shell's width plus a 7-pixel
		// offset. The top edge works the same way with a 6-pixel offset.
		editorPaneLData.left = new FormAttachment(0, 1000, 7);
		editorPaneLData.top = new FormAttachment(0, 1000, 6);

		editorPane = new SWTPreviewFrame(dialogShell, chart, printer);
		FormLayout editorPaneLayout = new FormLayout();
		editorPane.setLayout(editorPaneLayout);
		editorPane.setLayoutData(editorPaneLData);
	}
}
