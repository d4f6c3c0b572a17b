/*
 * Builds and runs a modal about box: open creates an application-modal shell on the parent's
 * display, fills it from top to bottom with a logo pane, a text pane and a button pane, then pumps
 * events until the shell is disposed. open sets the display field before the pane builders run,
 * because createTopUI needs it to create the logo image. The shell field is also set there, and
 * the Close button's listener closes it. All visible wording except fixed text comes from Language
 * lookups.
 */
package com.talverex.lorvidex.editors;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.ERMode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * LorviDex for Java Help > About Dialog
 */

public class AboutDialog extends Dialog {

	private Object result;
	/**
	 * Set in open from the parent shell. createTopUI creates the logo image on it, so the pane
	 * builders must run only after open has assigned it.
	 */
	private Display display;
	/**
	 * The dialog's own window, created in open. Closing it from the Close button disposes it,
	 * which ends the event loop in open.
	 */
	private Shell shell;

	/**
	 * Looked up once, when the class is initialized, so a later change of language does not update
	 * this text.
	 */
	private static String talverexCom = Language
			.getString("www_talverex_com");

	public AboutDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create an AboutDialog instance.
	 * 
	 * @param parent
	 *            The parent Shell.
	 */
	public AboutDialog(Shell parent) {
		// Style 0 passes no style bits to the Dialog base class.
		this(parent, 0);
	}

	/**
	 * Loads the logo from the classpath onto the dialog's display and shows it in a label. The
	 * image holds an OS resource, so the dispose listener below frees it when the pane is
	 * destroyed along with the shell.
	 */
	private Composite createTopUI(Composite parent) {
		Composite pane = new Composite(parent, SWT.NULL);

		// Logo image
		Image logoImage = new Image(display, getClass().getResourceAsStream(
				"/com/talverex/lorvidex/images/lorviDexPro.png"));

		// Layout
		GridLayout gridLayout = new GridLayout();
		pane.setLayout(gridLayout);

		// INHERIT_DEFAULT lets children take their parent's background, so the white shell
		// background set in open shows through the panes and labels.
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		pane.setBackgroundMode(SWT.INHERIT_DEFAULT);

		Label lblHeader = new Label(pane, SWT.CENTER);
		if (logoImage != null) {
			lblHeader.setImage(logoImage);
			lblHeader.setBounds(logoImage.getBounds());
		}
		lblHeader.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, true, false));

		// This will free the memory taken by the Image
		pane.addDisposeListener(new DisposeListener() {

			// Runs once, when the pane is disposed as the dialog shell closes.
			public void widgetDisposed(DisposeEvent e) {
				logoImage.dispose();
			}
		});

		return pane;
	}

	private Composite createMiddleUI(Composite parent) {
		Composite pane = new Composite(parent, SWT.NULL);

		// Layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		pane.setLayout(gridLayout);

		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		pane.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Label area
		Label labelSpacer = new Label(pane, SWT.CENTER);
		labelSpacer.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true,
				false));

		Label labelBuild = new Label(pane, SWT.CENTER);
		// The build line joins the product name, the fixed version text and the ERMode
		// description, separated by spaces.
		labelBuild.setText(Language.getString("LorviDex_for_Java")
				+ " " + "3.2016.0406" + " "
				+ ERMode.ERDescription());
		labelBuild.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));

		Label labelCopy = new Label(pane, SWT.CENTER);
		labelCopy.setText(Language.getString("Copyright") + "."
				+ '\n'
				+ Language.getString("All_Rights_Reserved"));
		labelCopy
				.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));

		Label labelTalverexWeb = new Label(pane, SWT.CENTER);
		labelTalverexWeb.setText("Examplesoft Website: " + AboutDialog.talverexCom);
		labelTalverexWeb.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true,
				false));

		Label labelJavaVer = new Label(pane, SWT.CENTER);
		// The property keys are themselves looked up through Language. System.getProperty returns
		// null for an unknown key, and string concatenation prints that as null.
		labelJavaVer.setText(Language.getString("Java_Version")
				+ " "
				+ java.lang.System.getProperty(Language
						.getString("java_version")) +
				" " + Language.getString("from") + " "
				+ java.lang.System.getProperty(Language
						.getString("java_vendor")));
		labelJavaVer.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true,
				false));

		return pane;
	}

	/**
	 * The pane has no layout, so the button keeps the bounds set here: 95 by 25 pixels, placed 30
	 * pixels down.
	 */
	private Composite createBottomUI(Composite parent) {
		Composite pane = new Composite(parent, SWT.NULL);

		// Create "Close" button
		Button buttonClose = new Button(pane, SWT.PUSH);
		buttonClose.setBounds(0, 30, 95, 25);
		buttonClose.setText(Language.getString("Close"));
		buttonClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// close disposes the shell, which ends the loop in open. It also frees the logo
				// image through the top pane's dispose listener.
				shell.close();
			}
		});

		return pane;
	}

	/**
	 * Opens the dialog and brings it to the front.
	 * 
	 * @return the dialog result
	 */
	public Object open() {

		Shell parent = getParent();
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// up.
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL
				| SWT.CENTER);

		// Layout
		display = parent.getDisplay();
		// The shell keeps a fixed size of 370 by 300 and is never packed.
		shell.setSize(370, 300);
		shell.setText(Language.getString("About_LorviDex_for"));

		shell.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		shell.setLayout(gl);

		// Each builder takes the shell as its parent and is called in order, so the single-column
		// GridLayout stacks the panes top, middle and bottom.
		Composite pane = createTopUI(shell);
		pane.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		Composite paneMiddle = createMiddleUI(shell);
		paneMiddle.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		Composite paneBottom = createBottomUI(shell);
		paneBottom.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, false));

		shell.open();
		// Dispatches pending events and sleeps when none are queued. It returns only after the
		// shell has been disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

}
