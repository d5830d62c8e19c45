/*
 * Opens the page and polls until loading reaches state 8 with the load screen gone. It then checks
 * what loading left behind: a filled bar, released pictures, a toggle in the menu, placed actors
 * and timeline 0 started.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.EventQueue;

import oblario.webdriver.WTActor;

import org.junit.Test;

public class LoadTest
{
	boolean barFull;
	oblario.webdriver.WTBitmap background;

	@Test
	public void loadingRunsFromBeginToTheRunningScene() throws Exception
	{
		Scene.model("media/web/roads.wsad", "roads");

		final Main applet = host.Page.open();
		// Up to 2000 polls of at least 10 ms each, so at least 20 s in all.
		for (int i = 0; i < 2000 && (applet.load_state < 8 || Main.loadscreen != null); i++) {
			// Load screen fields are read on the event thread, and the background bitmap is kept
			// to check later that its image was released.
			EventQueue.invokeAndWait(new Runnable() { public void run() {
				cLoadScreen screen = Main.loadscreen;
				if (screen != null)
					background = screen.m_wtBackGround;
				if (screen != null && screen.m_wtPercentBar.image != null) {
					int right = screen.m_wtPercentBar.getWidth() - 1;
					// The mask drops the alpha byte, and the pixel tested is the bar's rightmost
					// pixel in row 0.
					barFull |= (screen.m_wtPercentBar.image.getRGB(right, 0) & 0xffffff) == 0xe10032;
				}
			} });
			Thread.sleep(10);
		}
		assertEquals(8, applet.load_state);
		assertTrue("the load bar fills", barFull);
		assertTrue("the road textures are blended", applet.m_bLoadedImages);
		assertNull(Main.loadscreen);
		assertNull("the load screen's pictures are let go", background.image);
		assertEquals(0, Main.camera.drops.size());

		assertTrue(cGameUi.activeInterface.getMenu(0).getChildByID(421) instanceof com.oblario.ui.ToggleButton);
		String[] placed = { "city", "roads", "bilTest1", "hero", "inst_tree_1", "inst_tree_2", "inst_lamp_1" };
		for (int i = 0; i < placed.length; i++)
			assertTrue(placed[i], Main.evaluator.getObject(placed[i], null) instanceof WTActor);
		WTActor hero = (WTActor)Main.evaluator.getObject("hero", null);
		assertTrue(Main.stage.objects.contains(hero));
		assertEquals(8f, hero.getAbsolutePosition().getZ(), 0.001f);
		assertTrue("timeline 0 has started", applet.timelines[0].loaded && applet.nextTimeline == -1);
	}
}
