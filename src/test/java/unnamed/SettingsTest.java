package unnamed;

import static org.junit.Assert.*;

import netscape.javascript.JSObject;

import org.junit.Test;

public class SettingsTest
{
	@Test
	public void settingsSavedByOneAppletAreRestoredByTheNext() throws Exception
	{
		final Main first = Scene.start();
		// Cookies last for the whole process, so this holds only while no earlier test in the same
		// process has saved settings.
		assertNull("no saved cookie", JSObject.getWindow(null).call("getCookie", "settings"));
		assertEquals(-1, Main.detail);
		assertFalse(first.m_bFogOff);
		assertFalse(Main.wt.getInitStatus(5));

		Scene.onEventThread(new Runnable() { public void run() {
			first.setDetail(Main.MEDIUM_DETAIL);
			first.ToggleSky();
			first.ToggleNeon();
			cGameUi.activeInterface.setFSResolution(800, 600);
			// end runs on the event thread and saves the settings cookie.
			first.end();
		} });
		assertEquals("1*2*1*1", JSObject.getWindow(null).call("getCookie", "settings"));

		Main next = Scene.start();
		assertNotSame(first, next);
		assertEquals(Main.MEDIUM_DETAIL, Main.detail);
		assertTrue(next.m_bFogOff);
		assertTrue(next.m_bRoadBeatOff);
		assertFalse(Main.stage.fogEnabled);
		assertTrue(Main.wt.getInitStatus(5));
		// The 800 comes from the full-screen resolution saved with the settings.
		assertEquals(800, Main.wt.getWidth());
	}
}
