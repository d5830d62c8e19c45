/*
 * Drives the shared applet's beat reaction and song-info display by writing one level into every
 * visualizer bin with Scene.bins and stepping frames by hand. It then reads the fog colour, the
 * road and billboard materials, the equalizer group's height and the info drop. One applet is
 * started once for all tests, so each beat test begins with quiet(), and each test that toggles a
 * setting restores it in a finally block. Tests run in name order, which puts
 * aLetterOutsideTheFontIsSkipped before the other song tests; each song test waits 160 frames so
 * an earlier info drop has faded.
 */
package unnamed;

import static org.junit.Assert.*;

import netscape.javascript.JSObject;
import oblario.webdriver.WTActor;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTGroup;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicTest
{
	static Main applet;
	static WTActor roads, billboard;
	static WTGroup eqStart;

	@BeforeClass
	public static void start() throws Exception
	{
		// The settings cookie is saved before Scene.start so the applet finds it as it starts.
		JSObject.getWindow(null).eval("saveCookie('settings','1*4*0*0')");    // medium detail
		applet = Scene.start();
		roads = (WTActor)Main.evaluator.getObject("roads");
		billboard = (WTActor)Main.evaluator.getObject("bilTest1");
		eqStart = (WTGroup)Main.evaluator.getObject("eq_a_start_0");
	}

	/** Quiet frames until any beat has faded, and a detector that has heard nothing yet. */
	static void quiet() throws Exception
	{
		// Sixty silent frames are two seconds at Scene's 1/30 s per frame. The detector's five
		// average slots, beat count and index are then zeroed by hand so no earlier test's beats
		// weigh on the running average.
		Scene.bins(0);
		Scene.frames(60);
		for (int i = 0; i < 5; i++)
			applet.m_fTotalAverageBeat[i] = applet.m_fTotalAverageBeatTime[i] = 0;
		applet.m_iBeatsAdded = applet.m_iAverageIndex = applet.lastHighBin = 0;
	}

	static boolean fogIsLow()
	{
		int[] fog = Main.stage.fogColor;
		return fog[0] == 36 && fog[1] == 22;
	}

	/**
	 * The frame at the seed level gives the detector a level to compare with; the next frame, at
	 * the loud level, is the one the tests expect to count as a beat.
	 */
	static void beat(float seed, float loud) throws Exception
	{
		Scene.bins(seed);
		Scene.frames(1);
		Scene.bins(loud);
		Scene.frames(1);
	}

	@Test
	public void beatLightsTheFogRoadBorderAndBones() throws Exception
	{
		quiet();
		assertTrue(fogIsLow());
		Object idleRoad = roads.materialBitmaps.get("roads");
		assertNotNull(idleRoad);
		assertTrue(((WTBitmap)billboard.materialBitmaps.get("border")).getName().endsWith("banblue0.wjp"));

		beat(100, 250);
		assertFalse(fogIsLow());
		assertNotSame(idleRoad, roads.materialBitmaps.get("roads"));
		assertTrue(((WTBitmap)billboard.materialBitmaps.get("border")).getName().endsWith("banblue5.wjp"));
		// Scene.start puts eq_a_end_0 at y 10 and eq_a_start_0 at 0, so a level of 250 out of 255
		// is expected to lift the start group to 10 * 250 / 255, about 9.80.
		assertEquals(10 * 250 / 255f, eqStart.getAbsolutePosition().getY(), 0.01f);

		Scene.bins(0);
		Scene.frames(60);
		assertTrue(fogIsLow());
		assertSame(idleRoad, roads.materialBitmaps.get("roads"));
		assertEquals(0, eqStart.getAbsolutePosition().getY(), 0.01f);
	}

	@Test
	public void beatNeedsALoudestBinAboveTheRunningAverage() throws Exception
	{
		quiet();
		beat(200, 240);                 // seeds 200, beats at 240: the average is then 220
		Scene.bins(0);
		Scene.frames(40);
		assertTrue(fogIsLow());
		Scene.bins(170);
		Scene.frames(1);
		assertTrue("under the average: no beat", fogIsLow());
		Scene.bins(235);
		Scene.frames(1);
		assertFalse("over the average: a beat", fogIsLow());
	}

	@Test
	public void fogOffLeavesTheFogColourAlone() throws Exception
	{
		quiet();
		applet.ToggleSky();
		try {
			Object idleRoad = roads.materialBitmaps.get("roads");
			beat(100, 250);
			assertArrayEquals(new int[] { 0, 0, 0 }, Main.stage.fogColor);
			assertFalse(Main.stage.fogEnabled);
			assertNotSame(idleRoad, roads.materialBitmaps.get("roads"));
		} finally {
			applet.ToggleSky();
		}
	}

	@Test
	public void roadBeatOffKeepsTheRoadStill() throws Exception
	{
		quiet();
		applet.ToggleNeon();
		try {
			Object idleRoad = roads.materialBitmaps.get("roads");
			beat(100, 250);
			assertSame(idleRoad, roads.materialBitmaps.get("roads"));
			assertFalse(fogIsLow());
		} finally {
			applet.ToggleNeon();
		}
	}

	@Test
	public void slowBeatsStillLightTheRoad() throws Exception
	{
		quiet();
		Object idleRoad = roads.materialBitmaps.get("roads");
		Scene.bins(100);
		Scene.frames(1);
		for (int k = 1; k <= 7; k++) {                       // a beat a second: fades of 1 s
			Scene.bins(0);
			Scene.frames(29);
			// Levels rise 120, 140, up to 240, so each beat is louder than the last, with 29
			// silent frames between them; every one is expected to light the fog and the road.
			Scene.bins(100 + 20 * k);
			Scene.frames(1);
			assertFalse(fogIsLow());
			assertNotSame(idleRoad, roads.materialBitmaps.get("roads"));
		}
	}

	/**
	 * Finds the camera drop showing the info bitmap, compared by identity, or returns null once no
	 * drop shows it.
	 */
	static WTDrop infoDrop()
	{
		for (int i = 0; i < Main.camera.drops.size(); i++) {
			WTDrop d = (WTDrop)Main.camera.drops.elementAt(i);
			if (d.bitmap == applet.info_bmp)
				return d;
		}
		return null;
	}

	static void song(String title, String year) throws Exception
	{
		Main.m_wtVisualizer.media_title = title;
		Main.m_wtVisualizer.media_artist = "Artist";
		Main.m_wtVisualizer.media_album = "Album";
		Main.m_wtVisualizer.media_year = year;
		// The frame at 5000 sets a later position, so the next frame sees the position fall back
		// to 50.
		Main.m_wtVisualizer.playbackPosition = 5000;
		Scene.frames(1);
		Main.m_wtVisualizer.playbackPosition = 50;           // a new song has just started
		Scene.frames(1);
	}

	static boolean lit(int x, int y)
	{
		// The mask drops the alpha byte so only a coloured pixel counts as lit; the tests expect
		// the title near row 15, the year near row 62 and nothing at row 100.
		return (applet.info_bmp.image.getRGB(x, y) & 0xffffff) != 0;
	}

	@Test
	public void songChangeShowsTheInfoDrop() throws Exception
	{
		song("Title", "1999");
		WTDrop drop = infoDrop();
		assertNotNull(drop);
		assertTrue(drop.opacity > 200);
		// Speed stays below 0.2 while the drop shows and is expected back at 1 once 160 frames
		// have passed.
		assertTrue(applet.speed < 0.2f);
		assertTrue("title", lit(2, 15));
		assertTrue("year", lit(2, 62));
		assertFalse(lit(2, 100));
		Scene.frames(160);
		assertNull(infoDrop());
		assertEquals(1f, applet.speed, 0.001f);
	}

	@Test
	public void aLetterOutsideTheFontIsSkipped() throws Exception
	{
		Scene.frames(160);
		// The accented letter and the newline are expected to be skipped while the rest of the
		// title still draws.
		song("Caf\u00e9\n", "1999");
		assertTrue("title", lit(2, 15));
		Scene.frames(160);
	}

	@Test
	public void songWithAMissingPropertyShowsABlankPicture() throws Exception
	{
		Scene.frames(160);
		// A null year is expected to leave the whole picture blank, title row included, while the
		// drop still shows.
		song("Title", null);
		assertNotNull(infoDrop());
		assertFalse(lit(2, 15));
		Scene.frames(160);
	}
}
