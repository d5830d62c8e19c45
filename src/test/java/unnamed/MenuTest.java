package unnamed;

import static org.junit.Assert.*;

import com.oblario.ui.Button;
import com.oblario.ui.DropButton;
import com.oblario.ui.InterfaceMgr;
import com.oblario.ui.ToggleButton;

import netscape.javascript.JSObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	static Main applet;

	@BeforeClass
	public static void start() throws Exception
	{
		applet = Scene.start();
	}

	@Before
	public void openTheMenu() throws Exception
	{
		if (!applet.m_bMenuVisible)
			Scene.type("H");
		Scene.frames(10);
	}

	static Button button(int id)
	{
		return ((InterfaceMgr)cGameUi.activeInterface).getMenu(0).getChildByID(id);
	}

	/** Clicks the middle of a button of the menu, which stands centred on the screen. */
	static void click(int id) throws Exception
	{
		Button b = button(id);
		int x = (cGameUi.activeInterface.screen_width - 320) / 2, y = (cGameUi.activeInterface.screen_height - 200) / 2;
		Scene.click(x + b.getX() + b.getWidth() / 2, y + b.getY() + b.getHeight() / 2);
	}

	@Test
	public void menuButtonsToggleSetDetailAndChangeTheScreen() throws Exception
	{
		click(422);
		assertTrue(applet.m_bFogOff);
		assertFalse(Main.stage.fogEnabled);
		assertTrue(((ToggleButton)button(422)).isOn());
		click(422);
		assertTrue(Main.stage.fogEnabled);
		assertFalse(((ToggleButton)button(422)).isOn());
		click(421);
		assertTrue(applet.m_bRoadBeatOff);
		assertTrue(((ToggleButton)button(421)).isOn());
		assertTrue(applet.m_bMenuVisible);

		click(200);
		assertEquals(Main.LOW_DETAIL, Main.detail);
		assertFalse(button(200).isActive());
		click(202);
		assertEquals(Main.HIGH_DETAIL, Main.detail);
		assertFalse(button(202).isActive());
		assertTrue(button(200).isActive());
		assertTrue(JSObject.getWindow(null).calls.contains("refresh"));

		assertTrue(((DropButton)button(300)).getForeDrop().textureRect[1] < 0.5f);
		Scene.mouse(java.awt.event.MouseEvent.MOUSE_MOVED, 160 + 240, 140 + 170);
		assertTrue("hover texture", ((DropButton)button(300)).getForeDrop().textureRect[1] > 0.5f);

		cGameUi.activeInterface.onLoadComplete(null);     // no ticker pictures were asked for
		click(102);
		assertTrue(Main.wt.getInitStatus(5));
		assertEquals(800, Main.wt.getWidth());
		assertFalse(applet.m_bMenuVisible);
		Scene.onEventThread(new Runnable() { public void run() {
			cGameUi.activeInterface.restoreResolution();
			assertEquals("the window size, at once", 640, cGameUi.activeInterface.screen_width);
			Main.wt.setResolution(800, 600);
		} });
		Scene.frames(1);
		openTheMenu();
		click(100);
		assertFalse(Main.wt.getInitStatus(5));
		assertFalse(applet.m_bMenuVisible);
	}

	@Test
	public void aClickOutsideAnyButtonChangesNothing() throws Exception
	{
		boolean fogOff = applet.m_bFogOff, roadOff = applet.m_bRoadBeatOff;
		Scene.click(5, 5);                      // off the menu
		Scene.click(160 + 160, 140 + 190);      // on the menu, between its buttons
		assertTrue(applet.m_bMenuVisible);
		assertEquals(fogOff, applet.m_bFogOff);
		assertEquals(roadOff, applet.m_bRoadBeatOff);
		assertFalse(Main.wt.getInitStatus(5));
	}
}
