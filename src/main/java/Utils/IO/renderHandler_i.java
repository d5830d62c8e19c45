/*
 * Per-frame handler given the speed-scaled step dt; returning true stops later handlers.
 */
package Utils.IO;

import oblario.webdriver.WTEvent;

public abstract interface renderHandler_i
{
   public abstract boolean handleRenderEvent(WTEvent wtevent, float dt);
}
