/*
 * Clicks, hovers and types on the shared applet's menu to check toggles, detail levels, screen
 * modes, hidden buttons and radio groups. openTheMenu runs before each test so that the menu is
 * open and has had 10 frames. click turns a button's menu coordinates into screen coordinates, and
 * steps that touch the interface directly run on the event thread.
 */
package unnamed;

import static org.junit.Assert.*;

import com.oblario.data.DataStorage;
import com.oblario.ui.Button;
import com.oblario.ui.DropButton;
import com.oblario.ui.InterfaceMgr;
import com.oblario.ui.ToggleButton;
import com.oblario.ui.cRadioButton;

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
		// Tests share the applet, so the menu may already be open; otherwise typing H opens it.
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
		// On a 640 by 480 screen, the 320 by 200 menu starts at (160, 140).
		int x = (cGameUi.activeInterface.screen_width - 320) / 2, y = (cGameUi.activeInterface.screen_height - 200) / 2;
		// Button positions are relative to the menu, so the click adds its corner and lands on the
		// button's centre.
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
		// A detail button that has been chosen is expected to go inactive, and choosing the other
		// one makes it active again.
		assertFalse(button(200).isActive());
		click(202);
		assertEquals(Main.HIGH_DETAIL, Main.detail);
		assertFalse(button(202).isActive());
		assertTrue(button(200).isActive());
		// Changing detail is expected to call refresh on the page's window.
		assertTrue(JSObject.getWindow(null).calls.contains("refresh"));

		assertTrue(((DropButton)button(300)).getForeDrop().textureRect[1] < 0.5f);
		// (400, 310) is (240, 170) inside the menu; over button 300, its texture rectangle should
		// move past the halfway point.
		Scene.mouse(java.awt.event.MouseEvent.MOUSE_MOVED, 160 + 240, 140 + 170);
		assertTrue("hover texture", ((DropButton)button(300)).getForeDrop().textureRect[1] > 0.5f);
		Scene.mouse(java.awt.event.MouseEvent.MOUSE_MOVED, 5, 5);
		// Jumping straight off the menu must still clear the hover.
		assertTrue("out of the menu at once: no hover", ((DropButton)button(300)).getForeDrop().textureRect[1] < 0.5f);

		cGameUi.activeInterface.onLoadComplete(null);     // no ticker pictures were asked for
		click(102);
		assertTrue(Main.wt.getInitStatus(5));
		assertEquals(800, Main.wt.getWidth());
		assertFalse(applet.m_bMenuVisible);
		Scene.onEventThread(new Runnable() { public void run() {
			// restoreResolution must set screen_width to the 640 window size at once, and then 800
			// by 600 is set again for the next click.
			cGameUi.activeInterface.restoreResolution();
			assertEquals("the window size, at once", 640, cGameUi.activeInterface.screen_width);
			Main.wt.setResolution(800, 600);
		} });
		Scene.frames(1);
		openTheMenu();
		// Button 100 ends the state that 102 started, and the menu closes again.
		click(100);
		assertFalse(Main.wt.getInitStatus(5));
		assertFalse(applet.m_bMenuVisible);
	}

	@Test
	public void aHiddenButtonStaysOffTheMenuUntilShownAgain() throws Exception
	{
		DropButton close = (DropButton)button(300);
		close.setVisible(false);
		// Hiding the button removes its fore drop.
		assertNull(close.getForeDrop());
		Scene.type("H");                                    // the menu closes
		close.setVisible(true);
		close.setPosition(10, 10);
		close.setSize(40, 20);
		close.bringToFront();
		assertNull("no drop while the menu is closed", close.getForeDrop());
		Scene.type("H");
		Scene.frames(10);
		// Reopening builds the drop at the position and size set while the menu was closed.
		assertEquals(10, close.getForeDrop().x);
		assertEquals(40, close.getForeDrop().width);
	}

	@Test
	public void anEmptyMenuSlotAndAnUnloadedInterfaceAreSkipped() throws Exception
	{
		final java.lang.reflect.Field slots = InterfaceMgr.class.getDeclaredField("m_oMenus");
		slots.setAccessible(true);
		final InterfaceMgr ui = cGameUi.activeInterface;
		final Button[] menus = (Button[])slots.get(ui);
		Scene.onEventThread(new Runnable() { public void run() {
			try {
				// The private menu array is swapped for one with a null second slot, and updates,
				// mouse and key events, hiding twice and deactivating must pass over that slot;
				// the array is then put back.
				slots.set(ui, new Button[] { menus[0], null });   // menu IDs 0 and 2: slot 1 empty
				ui.update(0.1f);
				ui.onMouseEvent(5, 5, false);
				ui.onKeyboardEvent(65, true);
				ui.setVisible(false);
				ui.setVisible(false);
				ui.setActive(false);
				slots.set(ui, menus);
			} catch (IllegalAccessException e) {
				fail();
			}
			applet.setMenuVisible(false);
			cGameUi unloaded = new cGameUi();
			// An interface is set up from that file and destroyed at once, and activeInterface is
			// then set back to the loaded one for later tests.
			unloaded.init("", "media/textures/none.dat", Main.wt, Main.stage, Main.camera);
			unloaded.destroy();
			cGameUi.activeInterface = (cGameUi)ui;
		} });
	}

	static cRadioButton radio(int state, String image)
	{
		DataStorage ds = new DataStorage();
		// Two states in a 64 by 64 image: state 0 spans (0, 0) to (40, 16), and state 1 spans (0,
		// 32) to (20, 48).
		ds.addValue("", "numStates", 2);
		ds.addValue("", "usePixels", true);
		ds.addValue("", "imageWidth", 64);
		ds.addValue("", "imageHeight", 64);
		for (int i = 0; i < 2; i++) {
			ds.addValue("", "state" + i + "_u0", 0f);
			ds.addValue("", "state" + i + "_v0", 32f * i);
			ds.addValue("", "state" + i + "_u1", 40f - 20 * i);
			ds.addValue("", "state" + i + "_v1", 32f * i + 16);
		}
		ds.addValue("", "type", cRadioButton.TYPE_GROUP);
		ds.addValue("", "state", state);
		if (image != null)
			ds.addValue("", "image", image);
		cRadioButton b = new cRadioButton();
		b.init(null, cGameUi.activeInterface, ds);
		return b;
	}

	@Test
	public void radioGroupsToggleTheirMembersAndStateDropsComeOff() throws Exception
	{
		cRadioButton a = radio(cRadioButton.STATE_UNCHECKED, null), b = radio(cRadioButton.STATE_UNCHECKED, null);
		// The hotspot takes the first state's width, 40 - 0.
		assertEquals("the hotspot of the first state", 40, a.getShape().getWidth());
		a.addToGroup(b);
		// Adding b a second time must not create a duplicate member.
		a.addToGroup(b);
		assertEquals(1, a.getCurrentGroup().size());
		// Clicking a group member checks b as well.
		a.onClick();
		assertEquals(cRadioButton.STATE_CHECKED, a.getState());
		assertEquals(cRadioButton.STATE_CHECKED, b.getState());

		final cRadioButton shown = radio(cRadioButton.STATE_UNCHECKED, "media/textures/default.wpg");
		final int drops = Main.camera.drops.size();
		Scene.onEventThread(new Runnable() { public void run() {
			shown.setVisible(false);
			shown.setVisible(true);
			// Hiding, showing and hiding again must leave the camera with as many drops as before.
			shown.setVisible(false);
		} });
		assertEquals(drops, Main.camera.drops.size());
	}

	@Test
	public void aClickOutsideAnyButtonChangesNothing() throws Exception
	{
		boolean fogOff = applet.m_bFogOff, roadOff = applet.m_bRoadBeatOff;
		Scene.click(5, 5);                      // off the menu
		// (320, 330) is (160, 190) inside the menu, a spot between buttons.
		Scene.click(160 + 160, 140 + 190);      // on the menu, between its buttons
		assertTrue(applet.m_bMenuVisible);
		assertEquals(fogOff, applet.m_bFogOff);
		assertEquals(roadOff, applet.m_bRoadBeatOff);
		assertFalse(Main.wt.getInitStatus(5));
	}
}
