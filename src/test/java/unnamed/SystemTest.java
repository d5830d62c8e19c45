/*
 * Sets engine init statuses before opening the applet and checks which page calls follow: status 0
 * should alert and unload before a stage exists, status 8 only alert. The shared statuses and
 * recorded calls are reset after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import netscape.javascript.JSObject;
import oblario.webdriver.WT;

import org.junit.After;
import org.junit.Test;

public class SystemTest
{
	static JSObject page = JSObject.getWindow(null);

	@After
	public void clearTheStatuses()
	{
		WT.initStatus = new boolean[16];
		page.calls.clear();
	}

	@Test
	public void aFailedSystemCheckAlertsAndQuits() throws Exception
	{
		WT.initStatus[0] = true;                            // DirectX too old
		host.Page.open();
		assertEquals("[alert, unload]", page.calls.toString());
		assertNull("the start goes no further", Main.stage);
	}

	@Test
	public void aWarningStatusDoesNotStopTheStart() throws Exception
	{
		WT.initStatus[8] = true;                            // 32-bit colour
		host.Page.open();
		assertEquals("[alert]", page.calls.toString());
		assertNotNull(Main.stage);
		assertNotNull(Main.loadscreen);
	}
}
