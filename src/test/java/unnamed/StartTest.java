/*
 * Opens the applet and, once the event thread has run what was queued, checks that the load
 * screen's background and load-bar drops sit on the camera, with the percent bar inside the load
 * bar and the silver bar's picture loaded.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.EventQueue;

import org.junit.Test;

public class StartTest
{
	/** Waits until the event thread has run everything queued so far. */
	static void settle() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable() { public void run() { } });
	}

	@Test
	public void startShowsTheLoadScreenOnTheCamera() throws Exception
	{
		Main applet = host.Page.open();
		settle();
		assertSame(applet, Main.main);
		cLoadScreen screen = Main.loadscreen;
		assertTrue(Main.camera.drops.contains(screen.m_wtBackgroundDrop));
		assertTrue(Main.camera.drops.contains(screen.m_wtLoadBarDrop));
		assertTrue(screen.m_wtLoadBarDrop.drops.contains(screen.m_wtPercentBarDrop));
		assertTrue("the silver bar", screen.m_wtLoadBarDrop.bitmap.getName().endsWith("loadsilver.wpg"));
		assertNotNull(screen.m_wtLoadBarDrop.bitmap.image);
	}
}
