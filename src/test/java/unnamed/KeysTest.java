/*
 * Types keys into the shared applet and checks the menu, scene speed, screen mode, letterbox and
 * hidden picture that they switch. The second test checks that a typed word counts only when it
 * starts clean.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import com.oblario.ui.InterfaceMgr;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeysTest
{
	static Main applet;

	@BeforeClass
	public static void start() throws Exception
	{
		applet = Scene.start();
	}

	static boolean letterboxed()
	{
		// A 272-high view starting 104 down leaves 104 above and below within the 480-high unboxed
		// view.
		return Main.camera.viewRect[1] == 104 && Main.camera.viewRect[3] == 272;
	}

	@Test
	public void keysDriveTheMenuScreenLetterboxAndPicture() throws Exception
	{
		// H opens the menu and stops the scene at speed 0; H again closes it and brings speed back
		// to 1.
		Scene.type("H");
		Scene.frames(10);
		assertTrue(((InterfaceMgr)cGameUi.activeInterface).getMenu(0).isVisible());
		assertEquals(0f, applet.speed, 0);
		Scene.type("H");
		assertFalse(((InterfaceMgr)cGameUi.activeInterface).getMenu(0).isVisible());
		assertEquals(1f, applet.speed, 0);

		Scene.type("F");
		assertTrue(Main.wt.getInitStatus(5));
		assertEquals(640, Main.wt.getWidth());
		Scene.type("\u001b");
		assertFalse(Main.wt.getInitStatus(5));

		Scene.type("\rWIDE");
		assertTrue(letterboxed());
		Scene.frames(2);
		assertFalse("no resize while nothing changes", cGameUi.activeInterface.checkScreenResize());
		// The lowercase word turns the letterbox off again.
		Scene.type("wide");
		assertFalse(letterboxed());
		assertEquals(480, Main.camera.viewRect[3]);

		Scene.type("JORDAN");
		// The drop shows up later, so this polls up to 250 times at 20 ms, about 5 s.
		for (int i = 0; i < 250 && applet.hiddenDrop == null; i++)
			Thread.sleep(20);
		assertTrue(Main.camera.drops.contains(applet.hiddenDrop));
		assertEquals(640, applet.hiddenDrop.width);
		Scene.type("\r");
		assertNull(applet.hiddenDrop);
	}

	@Test
	public void aTypedWordCountsOnlyFromACleanStart() throws Exception
	{
		Scene.type("\rXWIDE");
		assertFalse(letterboxed());
		Scene.type("\rWIDE");
		assertTrue(letterboxed());
		Scene.type("WIDE");
		assertFalse(letterboxed());
	}
}
