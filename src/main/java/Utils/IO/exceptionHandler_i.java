/*
 * Handler for exception events; returning true stops later handlers.
 */
package Utils.IO;

import oblario.webdriver.WTEvent;

public abstract interface exceptionHandler_i
{
   public abstract boolean handleExceptionEvent(WTEvent wtevent);
}
