/*
 * Handler for keyboard events; returning true stops later handlers.
 */
package Utils.IO;

import oblario.webdriver.WTEvent;

public abstract interface keyboardHandler_i
{
   public abstract boolean handleKeyboardEvent(WTEvent wtevent, int n, boolean b);
}
