/*
 * Carries one mouse event in public fields: button, index, type, x, y and data. It offers getters
 * plus two lookups keyed on the event type, getClickCount and getEventName. The private nested SWT
 * class repeats SWT's event type numbers as compile-time constants so the switches can use them as
 * case labels. MOUSE_PRESSED through MOUSE_DRAGGED reuse those same numbers. The fields are
 * mutable; only getPoint takes a lock.
 */
package com.talverex.lorvidex.events;

import com.talverex.lorvidex.drawing.Point;

/**
 * A mouse (touch) event: button, index, type, x, y and data fields, as SWT's Event has them.
 */
public class FrameworkMouseEvent {
	public int button;
	public int index;
	/**
	 * The event kind, returned by getID and switched on by getClickCount.
	 */
	public int type;
	public int x;
	public int y;
	/**
	 * Filled by setSource to pass context along the listener chain.
	 */
	public Object data;

	/**
	 * The event type numbers, as SWT numbers them.
	 */
	private static final class SWT {
		/**
		 * These values line up with SWT's own event type constants; for example, MouseDown = 3
		 * matches MOUSE_PRESSED below.
		 */
		static final int None = 0, KeyDown = 1, KeyUp = 2, MouseDown = 3, MouseUp = 4, MouseMove = 5,
				MouseEnter = 6, MouseExit = 7, MouseDoubleClick = 8, Paint = 9, Move = 10, Resize = 11,
				Dispose = 12, Selection = 13, DefaultSelection = 14, FocusIn = 15, FocusOut = 16,
				Expand = 17, Collapse = 18, Iconify = 19, Deiconify = 20, Close = 21, Show = 22,
				Hide = 23, Modify = 24, Verify = 25, Activate = 26, Deactivate = 27, Help = 28,
				DragDetect = 29, Arm = 30, Traverse = 31, MouseHover = 32, HardKeyDown = 33,
				HardKeyUp = 34, MenuDetect = 35;
	}

	/** These are the different types of events that can be listened for. 
	 */
	public static final int MOUSE_FIRST = 500;
	public static final int MOUSE_LAST = 507;
	
	public static final int MOUSE_CLICKED = 500;

	/**
	 * Each equals a nested SWT number: pressed 3 is MouseDown, released 4 is MouseUp, moved 5 is
	 * MouseMove, entered 6 and exited 7 are MouseEnter and MouseExit, and dragged 29 is
	 * DragDetect.
	 */
	public static final int MOUSE_PRESSED = 3;
	public static final int MOUSE_RELEASED = 4;
	public static final int MOUSE_MOVED = 5;
	public static final int MOUSE_ENTERED = 6;
	public static final int MOUSE_EXITED = 7;
	public static final int MOUSE_DRAGGED = 29;
	public static final int MOUSE_WHEEL = 507;

	
	/** List of SWT buttons handled by the program. 
	 */
	public static final int NOBUTTON = 0;
	/**
	 * Button numbers follow SWT's numbering, starting at 1 for the first button; 0 means no
	 * button.
	 */
	public static final int BUTTON1 = 1;
	public static final int BUTTON2 = 2;
	public static final int BUTTON3 = 3;
	

	public FrameworkMouseEvent (int button, int index,int type, int x, int y) {
		this.button=button;
		this.index=index;
		this.type=type;
		this.x=x;
		this.y=y;
	}

	public int getButton() {
		return button;
	}
	
	public int getID() {
		return type;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	/**
	 * Builds a new Point on each call, so changing the returned point leaves x and y alone. The
	 * lock is held only while x and y are read together.
	 */
	public Point getPoint() {
		synchronized(this){
			return new Point(this.x,this.y);
		}
	}
	
	/**
	 * Only down, up and double-click count. Type 3 or 4 gives 1 and type 8 gives 2. Anything else,
	 * such as MOUSE_CLICKED 500 or a move (5), gives 0.
	 */
	public int getClickCount() {
		switch (type) {
			case SWT.MouseDown: return 1;
			case SWT.MouseUp: return 1;
			case SWT.MouseDoubleClick: return 2;
		}
		return 0;	
	}
	
	/**
	 * Maps each SWT event type from 0 to 35 to a readable name. Any other number, such as
	 * MOUSE_WHEEL 507, falls through to the default text.
	 */
	public static String getEventName(int eventType) {
		switch (eventType) {
			case SWT.None : return "null";
			case SWT.KeyDown : return "key down";
			case SWT.KeyUp : return "key up";
			case SWT.MouseDown : return "mouse down";
			case SWT.MouseUp : return "mouse up";
			case SWT.MouseMove : return "mouse move";
			case SWT.MouseEnter : return "mouse enter";
			case SWT.MouseExit : return "mouse exit";
			case SWT.MouseDoubleClick : return "mouse double click";
			case SWT.Paint : return "paint";
			case SWT.Move : return "move";
			case SWT.Resize : return "resize";
			case SWT.Dispose : return "dispose";
			case SWT.Selection : return "selection";
			case SWT.DefaultSelection : return "default selection";
			case SWT.FocusIn : return "focus in";
			case SWT.FocusOut : return "focus out";
			case SWT.Expand : return "expand";
			case SWT.Collapse : return "collapse";
			case SWT.Iconify : return "iconify";
			case SWT.Deiconify : return "deiconify";
			case SWT.Close : return "close";
			case SWT.Show : return "show";
			case SWT.Hide : return "hide";
			case SWT.Modify : return "modify";
			case SWT.Verify : return "verify";
			case SWT.Activate : return "activate";
			case SWT.Deactivate : return "deactivate";
			case SWT.Help : return "help";
			case SWT.DragDetect : return "drag detect";
			case SWT.Arm : return "arm";
			case SWT.Traverse : return "traverse";
			case SWT.MouseHover : return "mouse hover";
			case SWT.HardKeyDown : return "hard key down";	
			case SWT.HardKeyUp : return "hard key up";
			case SWT.MenuDetect : return "menu detect";
			default: return "unkown ???";
		}
	}
	
	/**
	 * Used to pass useful information along the event listener chain
	 * @param source
	 */
	public void setSource(Object source) {
		// Stored in the data field.
		data=source;
	}
}
