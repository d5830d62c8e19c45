package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import netscape.javascript.JSObject;
import oblario.webdriver.WTActor;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PageTest
{
	static Main applet;
	static JSObject page = JSObject.getWindow(null);
	/**
	 * Volatile so the collector thread sees the test thread's false and leaves its loop.
	 */
	static volatile boolean collecting = true;

	@BeforeClass
	public static void start() throws Exception
	{
		WTActor board = Scene.model("media/web/bilTest1.wsad", "border");
		// Banner1 to Banner3 are added to the billboard model before the applet starts, so the
		// reader has materials to put its pictures on.
		board.materials.addElement("Banner1");
		board.materials.addElement("Banner2");
		board.materials.addElement("Banner3");
		// Collections while the pictures load: the image code holds its observers weakly.
		Thread gc = new Thread() { public void run() {
			while (collecting) {
				System.gc();
				Thread.yield();
			}
		} };
		// A daemon thread never keeps the JVM running, even if collecting were never cleared.
		gc.setDaemon(true);
		gc.start();
		applet = Scene.start();
	}

	static void run(final Runnable r) throws Exception
	{
		Scene.onEventThread(r);
	}

	@Test
	public void bannersShowTheListedImagesAndMoveOn() throws Exception
	{
		cBannerReader reader = applet.bannerReader;
		WTActor board = (WTActor)Main.evaluator.getObject("bilTest1");
		// Waits up to 250 × 20 ms, five seconds, for the second picture to arrive.
		for (int i = 0; i < 250 && reader.getWTBitmap(1) == null; i++)
			Thread.sleep(20);
		collecting = false;
		Object first = reader.getWTBitmap(0), second = reader.getWTBitmap(1);
		assertNotNull(second);
		assertSame(first, board.materialBitmaps.get("Banner1"));
		assertSame(second, board.materialBitmaps.get("Banner2"));

		applet.setOnline(true);
		// One frame after rotation starts, Banner1 is expected to show the second picture; 61 more
		// frames should bring it back to the first.
		reader.setRotationOnBoard(0, 2);
		Scene.frames(1);
		assertSame(second, board.materialBitmaps.get("Banner1"));
		assertSame("the other boards wait for their own countdown", second, board.materialBitmaps.get("Banner2"));
		Scene.frames(61);
		assertSame("wraps after the last image", first, board.materialBitmaps.get("Banner1"));
		applet.setOnline(false);
	}

	static addScroller ticker(String lines) throws Exception
	{
		final File f = File.createTempFile("ads", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(lines);
		w.close();
		// The one-element array carries the scroller out of the anonymous Runnable, which can only
		// read final locals.
		final addScroller[] made = new addScroller[1];
		run(new Runnable() { public void run() {
			made[0] = new addScroller(Main.wt, Main.camera, f.getPath(), 0, 440, 640, 40, 100);
		} });
		// An empty task on the event thread returns only after everything queued before it has
		// run, including anything the constructor queued, so ads is set when it is checked.
		run(new Runnable() { public void run() { } });
		assertNotNull(made[0].ads);
		return made[0];
	}

	@Test(timeout = 20000)
	public void adTickerScrollsItsAdsRound() throws Exception
	{
		addScroller one = ticker("text \"HELLO\"\n");
		addScroller.ad ad = (addScroller.ad)one.ads.getFirst();
		boolean wrapped = false;
		// An x that grows between updates counts as the lone ad coming round again.
		for (int i = 0; i < 20; i++) {
			int before = ad.drop.x;
			one.update(640, 480, 1);
			wrapped |= ad.drop.x > before;
		}
		assertTrue("the lone ad comes round again", wrapped);
		// A file of only blank and space lines is expected to yield no ads, even after a resize
		// and an update.
		addScroller blank = ticker("\n  \n");
		blank.handleWindowResize(640, 480);
		blank.update(640, 480, 1);
		assertEquals(0, blank.ads.size());
		// Resets the shared online flag for the tests that follow.
		Main.online = false;
	}

	static cBannerReader readList(String lines) throws Exception
	{
		File f = File.createTempFile("banners", ".txt");
		f.deleteOnExit();
		// A null list stands for a missing file: the temporary file is deleted, so the path names
		// nothing.
		if (lines == null)
			f.delete();
		else {
			FileWriter w = new FileWriter(f);
			w.write(lines);
			w.close();
		}
		cBannerReader reader = new cBannerReader();
		// Online only around the load call, so the shared flag is off again for every other test.
		Main.online = true;
		reader.loadBannerFile(Main.wt, f.getPath());
		Main.online = false;
		for (int i = 0; i < 250 && !reader.isLoaded(); i++)
			Thread.sleep(20);
		assertTrue(reader.isLoaded());
		return reader;
	}

	@Test
	public void bannerListsEmptyMissingOrWithOtherFiles() throws Exception
	{
		assertNull(readList(null).getWTBitmap(0));
		cBannerReader empty = readList("");
		assertNull(empty.getWTBitmap(0));
		assertTrue("no image, nothing to cycle", empty.update(0, 0, 100));
		// banner1.jpg comes after readme.txt, so it is expected never to load.
		cBannerReader mixed = readList("media/banners/banner0.jpg\nreadme.txt\nmedia/banners/banner1.jpg\n");
		assertNotNull(mixed.getWTBitmap(0));
		assertNull("the list ends at a line that is not a picture", mixed.getWTBitmap(1));
	}

	@Test
	public void pageControlsDoWhatTheySay() throws Exception
	{
		run(new Runnable() { public void run() { applet.stopRender(); } });
		assertFalse(Main.wt.timer.isRunning());
		assertEquals(0f, applet.speed, 0);
		run(new Runnable() { public void run() { applet.startRender(); } });
		assertTrue(Main.wt.timer.isRunning());
		assertEquals(1f, applet.speed, 0);
		// The timer is stopped first so pauseFor's one second passes only through Scene.frames; 32
		// frames at 1/30 s is just over a second, after which speed is back to 1.
		run(new Runnable() { public void run() { Main.wt.stop(); applet.pauseFor(1); } });
		assertEquals(0f, applet.speed, 0);
		Scene.frames(32);
		assertEquals(1f, applet.speed, 0);
		applet.setSpeed(0.5f);
		assertEquals(0.5f, applet.speed, 0);
		applet.setFOV(60);
		assertEquals(applet.wtFOV(60), Main.camera.fieldOfView, 0.001f);

		applet.ToggleNeon();
		applet.ToggleSky();
		assertTrue(applet.getNeonConfig() && applet.getSkyConfig());
		assertFalse(Main.stage.fogEnabled);
		applet.setDetail(Main.LOW_DETAIL);
		assertEquals(1, Main.wt.renderOptions[3]);
		applet.setDetail(Main.HIGH_DETAIL);
		// page.calls is shared by every test in the process, so contains shows only that the call
		// was made at some point.
		assertTrue("leaving low for high detail refreshes the page", page.calls.contains("refresh"));
		assertEquals("2*4*1*1", page.call("getCookie", "settings"));

		applet.setOnline(true);
		applet.launchDailyBugle();
		applet.setOnline(false);
		applet.launchDailyBugle();
		assertTrue(page.calls.contains("showOnlineDB") && page.calls.contains("showOfflineDB"));
		applet.quit();
		assertTrue(page.calls.contains("unload"));

		applet.getFx("spark");
		assertTrue(applet.fxGroup.getChildCount() > 0);
		applet.unloadFx();
		assertEquals(0, applet.fxGroup.getChildCount());

		// end runs on the event thread and releases Main's statics, which is why this test must be
		// the last in name order.
		run(new Runnable() { public void run() { applet.end(); } });
		assertNull(Main.main);
		assertNull("every m_wt field let go", Main.m_wtVisualizer);
	}
}
