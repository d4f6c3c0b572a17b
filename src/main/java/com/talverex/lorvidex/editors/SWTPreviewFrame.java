/*
 * Builds an SWT print-preview panel for a Chart and drives a Printer object from its controls. A
 * top bar chooses the print service and runs Print or the job's setup dialog. A tab folder on the
 * left edits orientation, four margins, margin units, page navigation and format flags, and a
 * ChartPreviewPanel on the right draws the chart. Handlers write straight into the Printer, then
 * RefreshView calls loadPrinterSettings, which copies the Printer state back into the controls and
 * redraws the preview; the shared `setting` flag is raised during that copy so the listeners that
 * check it ignore those programmatic updates. The constructor taking a Chart and Printer also
 * opens its shell and runs the event loop, returning only after the shell is disposed.
 */
package com.talverex.lorvidex.editors;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.printer.ChartPreviewPanel;
import com.talverex.lorvidex.printer.PrintMarginUnit;
import com.talverex.lorvidex.printer.PrintMargins;
import com.talverex.lorvidex.printer.Printer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Composite holding every control of the preview window; initGUI places the controls once, and
 * loadPrinterSettings later pushes the Printer state back into them.
 */
public class SWTPreviewFrame extends org.eclipse.swt.widgets.Composite {
	private  org.eclipse.swt.widgets.Composite buttonPane;
	private  org.eclipse.swt.widgets.Label printerLabel;
	private  org.eclipse.swt.widgets.Combo cbPrinter;
	private org.eclipse.swt.widgets.TabItem tabFormat;
	private org.eclipse.swt.widgets.TabItem tabPage;
	private org.eclipse.swt.widgets.TabFolder tabOptions;
	private  org.eclipse.swt.widgets.Composite tabPane;
	private  org.eclipse.swt.widgets.Button bSetup;
	private  org.eclipse.swt.widgets.Button bPrint;
	private  org.eclipse.swt.widgets.Composite previewPane;
	private  org.eclipse.swt.widgets.Button checkGrayscale;
	private  org.eclipse.swt.widgets.Button checkProportional;
	private  org.eclipse.swt.widgets.Button checkPrintBackground;
	private  org.eclipse.swt.widgets.Label lbMarginUnits;
	private  org.eclipse.swt.widgets.Text txtMarginBottom;
	private  org.eclipse.swt.widgets.Text txtMarginTop;
	private  org.eclipse.swt.widgets.Text txtMarginRight;
	private  org.eclipse.swt.widgets.Text txtMarginLeft;
	private  org.eclipse.swt.widgets.Label lbLast;
	private  org.eclipse.swt.widgets.Label lbNext;
	private  org.eclipse.swt.widgets.Label lbPrevious;
	private  org.eclipse.swt.widgets.Label lbFirst;
	private  org.eclipse.swt.widgets.Combo cbMarginUnits;
	private  org.eclipse.swt.widgets.Slider slMarginBottom;
	private  org.eclipse.swt.widgets.Slider slMarginRight;
	private  org.eclipse.swt.widgets.Slider slMarginLeft;
	private  org.eclipse.swt.widgets.Slider slMarginTop;
	private  org.eclipse.swt.widgets.Button rbLandscape;
	private  org.eclipse.swt.widgets.Button rbPortrait;
	private  org.eclipse.swt.widgets.Composite composite1;
	private  org.eclipse.swt.widgets.Composite tabComposite2;
	private  org.eclipse.swt.widgets.Button button3;
	private  org.eclipse.swt.widgets.Group group3;
	private  org.eclipse.swt.widgets.Group group2;
	private  org.eclipse.swt.widgets.Group group1;
	private  org.eclipse.swt.widgets.Composite grpMargins;
	private  org.eclipse.swt.widgets.Composite grpOrientation;
	/**
	 * Draws the chart, and is also handed to the PrinterJob as its Printable when Print is
	 * pressed, so preview and printed output come from the same object.
	 */
	private  ChartPreviewPanel chPreviewPanel1;
	private  Chart chart;
	/**
	 * Holds the print settings that the handlers read and write; null when built through the
	 * two-argument constructor, which never calls loadPrinterSettings.
	 */
	private Printer prn;
	/**
	 * True while loadPrinterSettings writes into the controls; the printer combo and the margin
	 * text and slider handlers skip their work while it is set, so filling a field does not feed
	 * the value back into prn.
	 */
	private boolean setting = false;
	/**
	 * Taken from prn.getPrinterJob() in loadPrinterSettings, and used by the Setup button to open
	 * the job's print dialog; it stays null until a load with a non-null prn has run.
	 */
	private PrinterJob printDocument1;

	public static void main(String[] args) {
	    showGUI();
	}
	/**
	 * Standalone entry with no chart or printer: builds the panel in a fresh shell on the default
	 * display and loops on readAndDispatch until that shell is closed.
	 */
	public static void showGUI() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		SWTPreviewFrame inst = new SWTPreviewFrame(shell, 0);
		Point size = inst.getSize();
		shell.setLayout(new org.eclipse.swt.layout.FillLayout());
		shell.layout();
		// initGUI sets the size to 616 by 453, so normally the else branch runs; packing is the
		// fallback for a composite that reports 0 by 0.
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			// computeTrim grows the client size by the shell's border and title bar, so the
			// composite itself gets the full 616 by 453 inside the window.
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	/**
	 * Builds the controls only; chart and prn stay null and no printer settings are loaded.
	 */
	public SWTPreviewFrame(org.eclipse.swt.widgets.Composite parent, int style) {
	    super(parent, style);
	    initGUI();
	}
	
	/**
	 * Chart and Printer must be stored before initGUI because the preview panel receives the chart
	 * when it is created, and loadPrinterSettings must follow initGUI because it writes into the
	 * widgets made there. The call blocks in its own event loop until the parent shell is
	 * disposed.
	 */
	public SWTPreviewFrame(org.eclipse.swt.widgets.Shell parent, Chart c, Printer p) {
		super(parent, 0);
		chart = c;
		prn = p;
		initGUI();
		loadPrinterSettings();
		Point size = getSize();
		parent.setLayout(new org.eclipse.swt.layout.FillLayout());
		parent.layout();
		if(size.x == 0 && size.y == 0) {
			pack();
			parent.pack();
		} else {
			Rectangle shellBounds = parent.computeTrim(0, 0, size.x, size.y);
			parent.setSize(shellBounds.width, shellBounds.height);
		}
		parent.open();
		// The caller's thread stays here until the shell closes, sleeping whenever no SWT events
		// are pending.
		while (!parent.isDisposed()) {
			if (!getDisplay().readAndDispatch())
				getDisplay().sleep();
		}
	}
	
	/**
	 * Creates and places every control and attaches its listeners. Any exception is printed and
	 * swallowed, so construction carries on even if a step fails; fields meant to be created after
	 * the failing step stay null.
	 */
	private void initGUI() {
		try {
			org.eclipse.swt.layout.FormLayout thisLayout = new org.eclipse.swt.layout.FormLayout();
			this.setLayout(thisLayout);
			this.setSize(616, 453);
			{
				FormData previewPaneLData = new FormData();
				// FormAttachment(numerator, denominator, offset) puts an edge at
				// numerator/denominator of the parent plus the offset: 0/1000 plus 142 places the
				// left edge 142 pixels from the left, just past the 140-pixel tab pane.
				previewPaneLData.left = new org.eclipse.swt.layout.FormAttachment(0, 1000, 142);
				previewPaneLData.top = new org.eclipse.swt.layout.FormAttachment(0, 1000, 46);
				previewPaneLData.width = 374;
				previewPaneLData.height = 308;
				// 1000/1000 with a negative offset pins the edge to the far side: the bottom sits
				// 5 pixels above the panel's bottom and the right 6 pixels in from its right, so
				// the preview grows with the window.
				previewPaneLData.bottom = new org.eclipse.swt.layout.FormAttachment(1000, 1000, -5);
				previewPaneLData.right = new org.eclipse.swt.layout.FormAttachment(1000, 1000, -6);
				previewPane = new org.eclipse.swt.widgets.Composite(this, org.eclipse.swt.SWT.BORDER);
				FillLayout previewPaneLayout = new FillLayout(SWT.HORIZONTAL);
				previewPane.setLayout(previewPaneLayout);
				previewPane.setLayoutData(previewPaneLData);
				// chart is null when the two-argument constructor is used; the panel receives
				// whatever is stored at this point.
				chPreviewPanel1 = new ChartPreviewPanel(previewPane, 0, chart);
			}
			{
				buttonPane = new Composite(this, SWT.NONE);
				FormLayout buttonPaneLayout = new FormLayout();
				FormData buttonPaneLData = new FormData();
				buttonPaneLData.width = 526;
				buttonPaneLData.height = 30;
				buttonPaneLData.left =  new org.eclipse.swt.layout.FormAttachment(0, 1000, 0);
				buttonPaneLData.right =  new org.eclipse.swt.layout.FormAttachment(1000, 1000, 0);
				buttonPaneLData.top =  new org.eclipse.swt.layout.FormAttachment(0, 1000, 0);
				buttonPane.setLayoutData(buttonPaneLData);
				buttonPane.setLayout(buttonPaneLayout);
				{
					printerLabel = new org.eclipse.swt.widgets.Label(buttonPane, org.eclipse.swt.SWT.NONE);
					FormData printerLabelLData = new FormData();
					printerLabelLData.width = 52;
					printerLabelLData.height = 21;
					printerLabelLData.left =  new org.eclipse.swt.layout.FormAttachment(0, 1000, 7);
					printerLabelLData.top =  new org.eclipse.swt.layout.FormAttachment(0, 1000, 4);
					printerLabel.setLayoutData(printerLabelLData);
					printerLabel.setText("Printer:");
				}
				{
					cbPrinter = new org.eclipse.swt.widgets.Combo(buttonPane, org.eclipse.swt.SWT.NONE);
					FormData cbPrinterLData = new FormData();
					cbPrinterLData.width = 242;
					cbPrinterLData.height = 21;
					// Edges are fractions of the button bar: with the bar 616 wide, 106/1000 gives
					// about 65 pixels and 544/1000 about 335, while 150 and 850 give about 4 and
					// 25 of the 30-pixel height.
					cbPrinterLData.left =  new org.eclipse.swt.layout.FormAttachment(106, 1000, 0);
					cbPrinterLData.right =  new org.eclipse.swt.layout.FormAttachment(544, 1000, 0);
					cbPrinterLData.top =  new org.eclipse.swt.layout.FormAttachment(150, 1000, 0);
					cbPrinterLData.bottom =  new org.eclipse.swt.layout.FormAttachment(850, 1000, 0);
					cbPrinter.setLayoutData(cbPrinterLData);
					cbPrinter.addSelectionListener(new SelectionAdapter() { 
						   public void widgetSelected(SelectionEvent evt) {
							   if(!setting) {
								   // The combo index is applied to a fresh lookupPrintServices()
								   // array, which relies on the combo having been filled from that
								   // same list in the same order by loadPrinterSettings.
								   PrintService ps = PrinterJob.lookupPrintServices()[cbPrinter.getSelectionIndex()];
								   // setPrintService declares PrinterException; any exception here
								   // is only printed, and nothing else in the panel changes.
								   try { prn.getPrinterJob().setPrintService(ps); } 
								   catch(Exception ex) {							
									   ex.printStackTrace();
								   }
							   }
						   }
					});
				}
				{
					bPrint = new org.eclipse.swt.widgets.Button(buttonPane, org.eclipse.swt.SWT.PUSH | org.eclipse.swt.SWT.CENTER);
					FormData bPrintLData = new FormData();
					bPrintLData.width = 93;
					bPrintLData.height = 19;
					bPrintLData.left =  new org.eclipse.swt.layout.FormAttachment(557, 1000, 0);
					bPrintLData.right =  new org.eclipse.swt.layout.FormAttachment(734, 1000, 0);
					bPrintLData.top =  new org.eclipse.swt.layout.FormAttachment(150, 1000, 0);
					bPrintLData.bottom =  new org.eclipse.swt.layout.FormAttachment(783, 1000, 0);
					bPrint.setLayoutData(bPrintLData);
					bPrint.setText("Print");
					bPrint.addSelectionListener(new SelectionAdapter() { 
						public void widgetSelected(SelectionEvent evt) {
							Cursor cursor;
							cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
							// The flag is raised for the whole blocking print call and lowered
							// afterwards, also after a PrinterException, since the catch does not
							// leave the method.
							prn.isPrinting = true;
							PrinterJob printJob = prn.getPrinterJob();
							printJob.setPrintable(chPreviewPanel1);
							try {
								printJob.print();
							} catch (PrinterException pe) {
								// A failed print is only reported on standard output with a
								// localized prefix; no dialog is shown.
								System.out.println(Language.getString("Error_printing") + pe);
							}
							prn.isPrinting = false;
							cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
						}
					});
				}
				{
					bSetup = new org.eclipse.swt.widgets.Button(buttonPane, org.eclipse.swt.SWT.PUSH | org.eclipse.swt.SWT.CENTER);
					FormData bSetupLData = new FormData();
					bSetupLData.width = 92;
					bSetupLData.height = 19;
					bSetupLData.left =  new org.eclipse.swt.layout.FormAttachment(757, 1000, 0);
					bSetupLData.right =  new org.eclipse.swt.layout.FormAttachment(932, 1000, 0);
					bSetupLData.top =  new org.eclipse.swt.layout.FormAttachment(150, 1000, 0);
					bSetupLData.bottom =  new org.eclipse.swt.layout.FormAttachment(783, 1000, 0);
					bSetup.setLayoutData(bSetupLData);
					bSetup.setText("Setup");
					bSetup.addSelectionListener(new SelectionAdapter() { 
						public void widgetSelected(SelectionEvent evt) {
						   // The dialog's return value is ignored; the radio buttons are then
						   // synced from prn.getLandscape().
						   printDocument1.printDialog();
						   if(prn.getLandscape()) {
							   rbLandscape.setSelection(true);
							   rbPortrait.setSelection(false);
						   } else {
							   rbLandscape.setSelection(false);
							   rbPortrait.setSelection(true);
						   }
						   // Reloads every control from prn so settings changed in the dialog
						   // appear in the panel.
						   RefreshView();
						}
					});
				}
			}
			{
				FormData tabPaneLData = new FormData();
				tabPaneLData.width = 140;
				tabPaneLData.height = 336;
				tabPaneLData.left =  new org.eclipse.swt.layout.FormAttachment(0, 1000, 0);
				// A positive offset on the 1000/1000 attachment puts the bottom edge 7 pixels
				// below the panel's bottom.
				tabPaneLData.bottom =  new org.eclipse.swt.layout.FormAttachment(1000, 1000, 7);
				tabPaneLData.top =  new org.eclipse.swt.layout.FormAttachment(0, 1000, 36);
				tabPane = new org.eclipse.swt.widgets.Composite(this, org.eclipse.swt.SWT.NULL);
				FillLayout tabPaneLayout = new FillLayout(SWT.HORIZONTAL);
				tabPane.setLayout(tabPaneLayout);
				tabPane.setLayoutData(tabPaneLData);
				// Two tabs: Page holds orientation, margins, units and page navigation; Format
				// holds the three print flags.
				tabOptions = new TabFolder(tabPane, 0);
				{
					tabPage = new TabItem(tabOptions, 0);
					tabPage.setText("Page");
					{
						composite1 = new org.eclipse.swt.widgets.Composite(tabOptions, org.eclipse.swt.SWT.NULL);
						tabPage.setControl(composite1);
						// A null layout means each child keeps the absolute bounds given by its
						// setBounds call below.
						composite1.setLayout(null);
						{
							group1 = new org.eclipse.swt.widgets.Group(composite1, 128);
							group1.setLayout(null);
							group1.setText("Orientation");
							group1.setBounds(5, 5, 116, 136);
							{
								rbPortrait = new org.eclipse.swt.widgets.Button(group1, org.eclipse.swt.SWT.RADIO | org.eclipse.swt.SWT.LEFT);
								rbPortrait.setText("Portrait");
								rbPortrait.setBounds(20, 47, 60, 30);
								rbPortrait.addSelectionListener(new SelectionAdapter() { 
									public void widgetSelected(SelectionEvent evt) {
										rbPortraitWidgetSelected(evt);
									}
								});
							}
							{
								rbLandscape = new org.eclipse.swt.widgets.Button(group1, org.eclipse.swt.SWT.RADIO | org.eclipse.swt.SWT.LEFT);
								rbLandscape.setText("Landscape");
								rbLandscape.setBounds(20, 70, 72, 30);
								rbLandscape.addSelectionListener(new SelectionAdapter() { 
									public void widgetSelected(SelectionEvent evt) {
										rbLandscapeWidgetSelected(evt);
									}
								});
							}
						}
						{
							group2 = new org.eclipse.swt.widgets.Group(composite1, org.eclipse.swt.SWT.NONE);
							group2.setText("Margins %");
							group2.setBounds(5, 146, 117, 173);
							{
								slMarginTop = new org.eclipse.swt.widgets.Slider(group2, org.eclipse.swt.SWT.NULL);
								slMarginTop.setBounds(54, 24, 24, 18);
								slMarginTop.addSelectionListener(new SelectionAdapter() { public void widgetSelected(SelectionEvent evt) {
										slMarginTopWidgetSelected(evt);
									}
								});
							}
							{
								slMarginLeft = new org.eclipse.swt.widgets.Slider(group2, org.eclipse.swt.SWT.NULL);
								slMarginLeft.setBounds(31, 54, 24, 18);
								slMarginLeft.addSelectionListener(new SelectionAdapter() { 
									public void widgetSelected(SelectionEvent evt) {
										slMarginLeftWidgetSelected(evt);
									}
								});
							}
							{
								slMarginRight = new org.eclipse.swt.widgets.Slider(group2, org.eclipse.swt.SWT.NULL);
								slMarginRight.setBounds(85, 54, 24, 18);
								slMarginRight.addSelectionListener(new SelectionAdapter() {public void widgetSelected(SelectionEvent evt) {
										slMarginRightWidgetSelected(evt);
									}
								});
							}
							{
								slMarginBottom = new org.eclipse.swt.widgets.Slider(group2, org.eclipse.swt.SWT.NULL);
								slMarginBottom.setBounds(54, 84, 24, 18);
								slMarginBottom.addSelectionListener(new SelectionAdapter() {public void widgetSelected(SelectionEvent evt) {
										slMarginBottomWidgetSelected(evt);
									}
								});
							}
							{
								cbMarginUnits = new org.eclipse.swt.widgets.Combo(group2, org.eclipse.swt.SWT.NONE);
								// Placeholder text until loadPrinterSettings adds the real items;
								// only that method adds entries, so without a Printer the combo
								// has none to choose.
								cbMarginUnits.setText("Percent");
								cbMarginUnits.setBounds(18, 141, 81, 21);
								cbMarginUnits.addSelectionListener(new SelectionAdapter() { 
									public void widgetSelected(SelectionEvent evt) {
										// Index 0 is the first entry added in loadPrinterSettings;
										// any other index selects the second unit.
										if (cbMarginUnits.getSelectionIndex() == 0) {
											prn.setMarginUnits(PrintMarginUnit.PERCENT);
										} else {
											prn.setMarginUnits(PrintMarginUnit.SEVENTYSECONDSINCH);
										}
										// Changing units turns proportional margins off before the
										// refresh reloads the margin fields from prn.
										prn.setProportional(false);
										prn.getOptions();
										RefreshView();
									}
								});
							}
							{
								txtMarginLeft = new org.eclipse.swt.widgets.Text(group2, org.eclipse.swt.SWT.NONE);
								txtMarginLeft.setText("0");
								txtMarginLeft.setBounds(7, 54, 24, 18);
								txtMarginLeft.addModifyListener(new ModifyListener() { 
									public void modifyText(ModifyEvent evt) {
										txtMarginLeftModifyText(evt);
									}
								});
								txtMarginLeft.addVerifyListener(new VerifyListener() { 
									public void verifyText(VerifyEvent evt) {
										txtMarginLeftVerifyText(evt);
									}
								});
							}
							{
								txtMarginRight = new org.eclipse.swt.widgets.Text(group2, org.eclipse.swt.SWT.NONE);
								txtMarginRight.setText("0");
								txtMarginRight.setBounds(61, 54, 24, 18);
								txtMarginRight.addModifyListener(new ModifyListener() { 
									public void modifyText(ModifyEvent evt) {
										txtMarginRightModifyText(evt);
									}
								});
								txtMarginRight.addVerifyListener(new VerifyListener() { 
									public void verifyText(VerifyEvent evt) {
										txtMarginRightVerifyText(evt);
									}
								});
							}
							{
								txtMarginTop = new org.eclipse.swt.widgets.Text(group2, org.eclipse.swt.SWT.NONE);
								txtMarginTop.setText("0");
								txtMarginTop.setBounds(30, 24, 24, 18);
								txtMarginTop.addModifyListener(new ModifyListener() { 
									public void modifyText(ModifyEvent evt) {
										txtMarginTopModifyText(evt);
									}
								});
								txtMarginTop.addVerifyListener(new VerifyListener() { 
									public void verifyText(VerifyEvent evt) {
										txtMarginTopVerifyText(evt);
									}
								});
							}
							{
								txtMarginBottom = new org.eclipse.swt.widgets.Text(group2, org.eclipse.swt.SWT.NONE);
								txtMarginBottom.setText("0");
								txtMarginBottom.setBounds(30, 84, 24, 18);
								txtMarginBottom.addModifyListener(new ModifyListener() { 
									public void modifyText(ModifyEvent evt) {
										txtMarginBottomModifyText(evt);
									}
								});
								txtMarginBottom.addVerifyListener(new VerifyListener() { 
									public void verifyText(VerifyEvent evt) {
										txtMarginBottomVerifyText(evt);
									}
								});
							}
							{
								lbMarginUnits = new org.eclipse.swt.widgets.Label(group2, org.eclipse.swt.SWT.NONE);
								lbMarginUnits.setText("Margin Units");
								lbMarginUnits.setBounds(18, 120, 60, 15);
							}
						}
						{
							lbPrevious = new org.eclipse.swt.widgets.Label(composite1, org.eclipse.swt.SWT.NONE);
							lbPrevious.setText("<");
							lbPrevious.setBounds(45, 325, 8, 13);
							lbPrevious.addMouseListener(new MouseAdapter() { 
								public void mouseDown(MouseEvent evt) {
									// Greys the label while the mouse is held; checkPageButtons
									// turns it black again after a move, which only happens when
									// the chart reports at least one page.
									lbPrevious.setForeground(color(Color.LIGHT_GRAY));
								}
								public void mouseUp(MouseEvent evt) {
									// With zero pages nothing moves and the label keeps the grey
									// set on mouse-down.
									if(chart.getPage().getCount() > 0) {
										chart.getPage().previous();
										checkPageButtons();
									}
								}
							});
						}
						{
							lbFirst = new org.eclipse.swt.widgets.Label(composite1, org.eclipse.swt.SWT.NONE);
							lbFirst.setText("<<");
							lbFirst.setBounds(17, 325, 16, 13);
							lbFirst.addMouseListener(new MouseAdapter() { 
								public void mouseDown(MouseEvent evt) {
									lbFirst.setForeground(color(Color.LIGHT_GRAY));
								}

								public void mouseUp(MouseEvent evt) {
									if(chart.getPage().getCount() > 0) {
										// Pages are numbered from 1, matching checkPageButtons,
										// which compares the current page with 1.
										chart.getPage().setCurrent(1);
										checkPageButtons();
									}
								}
							});
						}
						{
							lbNext = new org.eclipse.swt.widgets.Label(composite1, org.eclipse.swt.SWT.NONE);
							lbNext.setText(">");
							lbNext.setBounds(69, 325, 13, 13);
							lbNext.addMouseListener(new MouseAdapter() { 
								public void mouseDown(MouseEvent evt) {
									lbNext.setForeground(color(Color.LIGHT_GRAY));
								}

								public void mouseUp(MouseEvent evt) {
									if(chart.getPage().getCount() > 0) {
										chart.getPage().next();
										checkPageButtons();
									}
								}
							});
						}
						{
							lbLast = new org.eclipse.swt.widgets.Label(composite1, org.eclipse.swt.SWT.NONE);
							lbLast.setText(">>");
							lbLast.setBounds(94, 325, 17, 16);
							lbLast.addMouseListener(new MouseAdapter() { 
								public void mouseDown(MouseEvent evt) {
									lbLast.setForeground(color(Color.LIGHT_GRAY));
								}

								public void mouseUp(MouseEvent evt) {
									if(chart.getPage().getCount() > 0) {
										// The page count doubles as the last page number: with 5
										// pages this selects page 5.
										chart.getPage().setCurrent(chart.getPage().getCount());
										checkPageButtons();
									}
								}
							});
						}
					}
				}
				{
					tabFormat = new TabItem(tabOptions, 0);
					tabFormat.setText("Format");
					{
						tabComposite2 = new org.eclipse.swt.widgets.Composite(tabOptions, org.eclipse.swt.SWT.NULL);
						tabFormat.setControl(tabComposite2);
						tabComposite2.setLayout(null);
						{
							checkPrintBackground = new org.eclipse.swt.widgets.Button(tabComposite2, org.eclipse.swt.SWT.CHECK | org.eclipse.swt.SWT.LEFT);
							checkPrintBackground.setText("Print Background");
							checkPrintBackground.setBounds(16, 54, 104, 18);
							checkPrintBackground.addSelectionListener(new SelectionAdapter() { 
								public void widgetSelected(SelectionEvent evt) {
									// Only stores the flag on prn; the preview is not redrawn
									// here.
									prn.setPrintPanelBackground(checkPrintBackground.getSelection());
								}
							});
						}
						{
							checkProportional = new org.eclipse.swt.widgets.Button(tabComposite2, org.eclipse.swt.SWT.CHECK | org.eclipse.swt.SWT.LEFT);
							checkProportional.setText("Proportional");
							checkProportional.setBounds(16, 94, 84, 18);
							checkProportional.addSelectionListener(new SelectionAdapter() { 
								public void widgetSelected(SelectionEvent evt) {
									// Unlike the other two flags, this one also redraws the
									// preview at once; the controls are not reloaded.
									prn.setProportional(checkProportional.getSelection());
									chPreviewPanel1.redraw();
								}
							});
						}
						{
							checkGrayscale = new org.eclipse.swt.widgets.Button(tabComposite2, org.eclipse.swt.SWT.CHECK | org.eclipse.swt.SWT.LEFT);
							checkGrayscale.setText("Grayscale");
							checkGrayscale.setBounds(16, 74, 94, 18);
							checkGrayscale.addSelectionListener(new SelectionAdapter() { 
								public void widgetSelected(SelectionEvent evt) {
									// Only stores the flag on prn; no redraw follows.
									prn.setGrayscale(checkGrayscale.getSelection());
								}
							});
						}
					}
				}
				// Opens on the Page tab.
				tabOptions.setSelection(0);
			}
			this.layout();
		} catch (Exception e) {
		    	e.printStackTrace();
		}
	}
	/**
	* if the current chart page = first then disable the previous and first buttons
	* if the current chart page = last then disable the next and last buttons
	* else enable all buttons
	*/
	private void checkPageButtons() {  
		// With one page, current is 1, so the first branch is taken: previous and first are
		// disabled, next and last enabled. With zero pages all four are disabled.
		if(chart.getPage().getCount() > 0) {
			if(chart.getPage().getCurrent() == 1) {
				lbPrevious.setEnabled(false);
				lbNext.setEnabled(true);
				lbFirst.setEnabled(false);
				lbLast.setEnabled(true);
			} else if(chart.getPage().getCurrent() == chart.getPage().getCount()) {
				lbPrevious.setEnabled(true);
				lbNext.setEnabled(false);
				lbFirst.setEnabled(true);
				lbLast.setEnabled(false);
			} else {
				lbPrevious.setEnabled(true);
				lbNext.setEnabled(true);
				lbFirst.setEnabled(true);
				lbLast.setEnabled(true);
			}
		} else {
			lbPrevious.setEnabled(false);
			lbNext.setEnabled(false);
			lbFirst.setEnabled(false);
			lbLast.setEnabled(false);
		}
		// Restores the colour greyed by a label's mouse-down, then redraws so the preview shows
		// the current page.
		lbPrevious.setForeground(color(Color.BLACK));
		lbNext.setForeground(color(Color.BLACK));
		lbFirst.setForeground(color(Color.BLACK));
		lbLast.setForeground(color(Color.BLACK));
		chPreviewPanel1.redraw();
	}
	
	/**
	 * Converts an AWT colour to an SWT Color on this display by copying its red, green and blue
	 * parts; a new SWT Color is made on each call.
	 */
	private org.eclipse.swt.graphics.Color color(Color value) {
		return new org.eclipse.swt.graphics.Color(getDisplay(), value.getRed(), value.getGreen(), value.getBlue());
	}
	
	// Fills the printer list and copies the printer settings into the controls
	private void loadPrinterSettings() {
	    // Raised first so that filling the combo and texts below does not trigger the handlers
	    // that write back into prn.
	    setting = true;
	    if (prn != null) {
			// Kept in a field so the Setup button can open this job's dialog.
			printDocument1 = prn.getPrinterJob();
			if (prn.getLandscape()) {
			    rbLandscape.setSelection(true);
			    rbPortrait.setSelection(false);
			} else {
			    rbPortrait.setSelection(true);
			    rbLandscape.setSelection(false);
			}
			prn.getOptions();
		    PrintService[] services = PrinterJob.lookupPrintServices();
			// Rebuilt from lookupPrintServices() on every load; the cbPrinter listener indexes a
			// later lookup, so both must see the services in the same order.
			cbPrinter.removeAll();
			for (int t = 0; t < services.length; t++) {
			    cbPrinter.add(services[t].getName());
			}
			if(printDocument1 != null) {
				for (int t = 0; t < services.length; t++) {
					// Matched by name; if several services share a name, the last one wins, since
					// the loop does not stop at a match.
					if (printDocument1.getPrintService().getName().equals(services[t].getName())) {
						cbPrinter.select(t);
					}
				}
			}
			// When no service name matched, Setup and Print are disabled.
			if (cbPrinter.getSelectionIndex() == -1) {
			    bSetup.setEnabled(false);
			    bPrint.setEnabled(false);
			}
			// Cleared and refilled on every load, since RefreshView comes back here after each
			// change; the add order makes index 0 percent, matching the unit handler.
			cbMarginUnits.removeAll();
			cbMarginUnits.add(Language.getString("Percent"));
			cbMarginUnits.add(Language.getString("172_Inch"));
			if (prn.getLandscape()) {
			    rbLandscape.setSelection(true);
			} else {
			    rbPortrait.setSelection(true);
			}
			checkProportional.setSelection(prn.getProportional());
			checkGrayscale.setSelection(prn.getGrayscale());
			if (prn.getProportional()) {
			    // In proportional mode the stored margins are replaced with ones computed from the
			    // chart and the paper rectangle before they are shown in the text fields.
			    com.talverex.lorvidex.Rectangle tmpRect = prn.calcProportionalMargins(chart, prn.getPaperRect());
				prn.setMargins(new PrintMargins(chart, tmpRect.getLeft(), tmpRect.getTop(), tmpRect.getRight(), tmpRect.getBottom()));
			}
			// Also redraws the preview.
			checkPageButtons();
			PrintMargins m = prn.getMargins();
			setting = true;
			// The Modify listeners fire on these setText calls, but setting is still true, so they
			// return without touching prn.
			txtMarginTop.setText(String.valueOf(m.getTop()));
			txtMarginLeft.setText(String.valueOf(m.getLeft()));
			txtMarginRight.setText(String.valueOf(m.getRight()));
			txtMarginBottom.setText(String.valueOf(m.getBottom()));
			checkPrintBackground.setSelection(prn.getPrintPanelBackground());
			// The unit's getValue() is used as the combo index, so it has to agree with the order
			// of the two add calls above.
			cbMarginUnits.select(prn.getMarginUnits().getValue());
			setting = false;
		}
	    // Lowered again for the null-prn case, since the flag was raised before the null check.
	    setting = false;
	}

	/**
	 * Syncs the page buttons, reloads all controls from prn when there is one, and redraws the
	 * preview; the handlers call it after each change they make to prn.
	 */
	private void RefreshView() {
		checkPageButtons();
	    if (prn != null) {
			loadPrinterSettings();
		}
	    if (previewPane != null) {
			chPreviewPanel1.redraw();
		}
	}
	/**
	 * Orientation is stored on prn through setLandscape; RefreshView then reloads the controls,
	 * which also sets the radio buttons from prn.getLandscape().
	 */
	private void rbPortraitWidgetSelected(SelectionEvent evt) {
		prn.getPrinterJob().defaultPage().setOrientation(PageFormat.PORTRAIT);
		prn.setLandscape(false);
		RefreshView();
	}
	private void rbLandscapeWidgetSelected(SelectionEvent evt) {
		prn.getPrinterJob().defaultPage().setOrientation(PageFormat.LANDSCAPE);
		prn.setLandscape(true);
		RefreshView();
	}
	private void slMarginLeftWidgetSelected(SelectionEvent evt) {
		// Steps the text field first; its setText fires the text's Modify listener, which with
		// setting false already applies the stepped value and refreshes before the lines below
		// apply it again.
		upDateMarginSize(evt,txtMarginLeft);
		// The regex admits an optional minus sign and any number of digits, so a value past the
		// int range would still match and Integer.valueOf would throw NumberFormatException.
		if(!setting && txtMarginLeft.getText().matches("-?\\d+")) {
			prn.getMargins().setLeft(Integer.valueOf(txtMarginLeft.getText()));
			// Setting a margin by hand ends proportional mode, so the next load does not recompute
			// and overwrite it.
			prn.setProportional(false);
			RefreshView();
		}
	}
	/**
	 * Same steps as the left margin, for the top edge.
	 */
	private void slMarginTopWidgetSelected(SelectionEvent evt) {
		upDateMarginSize(evt, txtMarginTop);
		if(!setting && txtMarginTop.getText().matches("-?\\d+")) {
			prn.getMargins().setTop(Integer.valueOf(txtMarginTop.getText()));
			prn.setProportional(false);
			RefreshView();
		}
	}
	/**
	 * Same steps as the left margin, for the right edge.
	 */
	private void slMarginRightWidgetSelected(SelectionEvent evt) {
		upDateMarginSize(evt, txtMarginRight);
		if(!setting && txtMarginRight.getText().matches("-?\\d+")) {
			prn.getMargins().setRight(Integer.valueOf(txtMarginRight.getText()));
			prn.setProportional(false);
			RefreshView();
		}
	}
	/**
	 * Same steps as the left margin, for the bottom edge.
	 */
	private void slMarginBottomWidgetSelected(SelectionEvent evt) {
		upDateMarginSize(evt, txtMarginBottom);
		if(!setting && txtMarginBottom.getText().matches("-?\\d+")) {
			prn.getMargins().setBottom(Integer.valueOf(txtMarginBottom.getText()));
			prn.setProportional(false);
			RefreshView();
		}
	}
	/**
	 * Up lowers the value and down raises it, one step per click: "10" with ARROW_UP becomes "9".
	 * Other slider details, such as a drag, and a text that is not a number leave the text
	 * unchanged.
	 */
	private void upDateMarginSize(SelectionEvent evt, Text txtMargin) {
		// An empty or non-numeric text returns early, so the slider does nothing until the field
		// holds a number.
		if (!txtMargin.getText().matches("-?\\d+"))
			return;
		Integer val = Integer.valueOf(txtMargin.getText());
		// With "0" in the field, ARROW_UP yields "-1", a text the verify check would not let a
		// user type, but setText passes it because its event carries character 0.
		switch (evt.detail) {
		case SWT.ARROW_UP:
			txtMargin.setText(String.valueOf(val-1));
			break;
		case SWT.ARROW_DOWN:
			txtMargin.setText(String.valueOf(val+1));
			break;
		}
	}
	/**
	 * Each margin text's verify listener delegates to the shared check below.
	 */
	private void txtMarginLeftVerifyText(VerifyEvent evt) {
		verifyText(evt);
	}
	private void txtMarginTopVerifyText(VerifyEvent evt) {
		verifyText(evt);		
	}
	private void txtMarginRightVerifyText(VerifyEvent evt) {
		verifyText(evt);
	}
	private void txtMarginBottomVerifyText(VerifyEvent evt) {
		verifyText(evt);
	}
	/**
	 * The same check guards all four margin texts. Only digits and backspace pass, so no sign or
	 * decimal point can be typed. Pasted text and an emptied field still pass, so the margin
	 * handlers apply a text only when it is a number.
	 */
	private void verifyText(VerifyEvent evt) {
		// Character 0 is what arrives for text that is not a single keystroke, such as setText,
		// which is how stepped and reloaded values get through.
		if(evt.character == SWT.BS || Character.isDigit(evt.character) || evt.character == 0) {
			evt.doit =  true;
		} else {
			evt.doit = false;
		}
	}
	/**
	 * Runs on every keystroke, so typing 12 first applies 1 and then 12, with a full reload after
	 * each.
	 */
	private void txtMarginBottomModifyText(ModifyEvent evt) {
		// Only user edits reach the Printer. Fills done by loadPrinterSettings are skipped through
		// `setting`, and a text that is not a number is not applied.
		if(!setting && txtMarginBottom.getText().matches("-?\\d+")) {
			prn.getMargins().setBottom(Integer.valueOf(txtMarginBottom.getText()));
			prn.setProportional(false);
			RefreshView();
		}
	}
	/**
	 * Same path as the bottom margin, for the left edge; the refresh reloads the texts with
	 * setting raised, so it does not re-enter here.
	 */
	private void txtMarginLeftModifyText(ModifyEvent evt) {
		if(!setting && txtMarginLeft.getText().matches("-?\\d+")) {
			prn.getMargins().setLeft(Integer.valueOf(txtMarginLeft.getText()));
			prn.setProportional(false);
			RefreshView();
		}
	}
	/**
	 * Same path as the bottom margin, for the top edge.
	 */
	private void txtMarginTopModifyText(ModifyEvent evt) {
		if(!setting && txtMarginTop.getText().matches("-?\\d+")) {
			prn.getMargins().setTop(Integer.valueOf(txtMarginTop.getText()));
			prn.setProportional(false);
			RefreshView();
		}
	}
	/**
	 * Same path as the bottom margin, for the right edge.
	 */
	private void txtMarginRightModifyText(ModifyEvent evt) {
		if(!setting && txtMarginRight.getText().matches("-?\\d+")) {
			prn.getMargins().setRight(Integer.valueOf(txtMarginRight.getText()));
			prn.setProportional(false);
			RefreshView();
		}
	}

}
