/*
 * Handler for mouse events from the I/O manager. Each method returns true to stop later handlers
 * from seeing the event, and down gives the button's new state.
 */
package Utils.IO;

import oblario.webdriver.WTEvent;

public abstract interface mouseHandler_i
{
   public abstract boolean handleLeftMouseButtonEvent(WTEvent wtevent, int p_x, int p_y, boolean down);
   public abstract boolean handleRightMouseButtonEvent(WTEvent wtevent, int p_x, int p_y, boolean down);
   public abstract boolean handleMiddleMouseButtonEvent(WTEvent wtevent, int p_x, int p_y, boolean down);
   public abstract boolean handleMouseMotionEvent(WTEvent wtevent, int dx, int dy, boolean left, boolean middle, boolean right);
   public abstract boolean handleLeftMouseDblClickEvent(WTEvent wtevent, int p_x, int p_y);
}
