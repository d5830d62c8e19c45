/*
 * Runs timelines, scripts and console lines through the applet's evaluator and checks their effect
 * on the camera, actors and web. Time advances only through Scene.frames, at 30 frames to a
 * second. start() builds the hero model with a two-second swing motion and the webleft and
 * webendleft groups before the applet starts. Before each test, script timeouts are cleared and
 * speed is reset to 1. Tests that hide city or hero show them again afterwards, because all tests
 * share the one applet.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import oblario.webdriver.WTActor;
import oblario.webdriver.WTGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TimelineTest
{
	static Main applet;
	static WTActor hero, billboard;

	@BeforeClass
	public static void start() throws Exception
	{
		hero = Scene.model("media/web/hero.wsad", "skin");
		// A swing motion with a length of 2 is given to the hero model before the applet loads it.
		hero.motions.addElement("swing");
		hero.motionLengths.put("swing", new Float(2));
		Scene.group(hero, "webleft", 0);
		Scene.group(hero, "webendleft", 0);
		((WTGroup)hero.getChildByIndex(1)).setPosition(10, 0, 0);
		applet = Scene.start();
		hero = (WTActor)Main.evaluator.getObject("hero");
		billboard = (WTActor)Main.evaluator.getObject("bilTest1");
	}

	@Before
	public void stopTheTimelines() throws Exception
	{
		eval("script.clearTimeouts()");
		eval("main.setSpeed(1)");
		// One frame lets the reset speed and cleared timeouts take hold before the test begins.
		Scene.frames(1);
	}

	static String eval(String line)
	{
		return applet.eval(line);
	}

	static void seconds(float s) throws Exception
	{
		// Rounds to whole frames: 1.5 s is 45 frames, 0.9 s is 27.
		Scene.frames(Math.round(s * 30));
	}

	static float fov(float degrees)
	{
		return applet.wtFOV(degrees);
	}

	/** A file written here with these lines. */
	static String file(String lines) throws Exception
	{
		File f = File.createTempFile("lines", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(lines);
		w.close();
		return f.getPath();
	}

	/** Loads a timeline file written here and starts it. */
	static void timeline(String lines) throws Exception
	{
		eventTrack t = new eventTrack(Main.wt, file(lines));
		// Waits up to 500 × 10 ms for the file to load; slot 5 is the one these tests use for
		// their own timelines.
		for (int i = 0; i < 500 && !t.loaded; i++)
			Thread.sleep(10);
		applet.timelines[5] = t;
		applet.startTimeline(5);
		Scene.frames(1);
	}

	@Test
	public void timelineCutsMovesZoomsAndChains() throws Exception
	{
		eval("main.startTimeline(0)");
		Scene.frames(1);
		WTActor city = (WTActor)Main.evaluator.getObject("city");
		assertSame(city, Main.cgroup.getOwner());
		assertEquals(fov(45), Main.camera.fieldOfView, 0.001f);
		seconds(1.5f);
		assertEquals("swing", hero.motion);
		assertEquals(1f, hero.motionBlend[0], 0);
		eval("main.setSpeed(0.5)");
		Scene.frames(1);
		assertEquals("a speed change blends the motion again", 0.5f, hero.motionBlend[0], 0);
		eval("main.setSpeed(1)");
		Scene.frames(1);
		// The frames run so far are 1 + 45 + 1 + 1 + 27 = 75, which makes the 2.5 s.
		seconds(0.9f);                                  // 2.5 s: half way from 45 to 60 degrees
		assertTrue(Main.camera.fieldOfView > fov(50) && Main.camera.fieldOfView < fov(55));
		seconds(1);
		assertFalse(billboard.visible);
		seconds(1);
		assertTrue(billboard.visible);
		seconds(3.1f);                                  // 7 s: runSeq 1, whose first cut is to the hero
		Scene.frames(1);
		assertSame(hero, Main.cgroup.getOwner());
	}

	static void script(String lines) throws Exception
	{
		eval("script.loadScriptFile(wt, \"" + file(lines) + "\", 1)");
	}

	@Test
	public void webGrowsWavesShrinksAndHides() throws Exception
	{
		script("on(ADD(1, 2))\n{\ncity.setVisible(false)\n}\n");    // no yes or no: dropped
		Web web = Main.webleft;
		eval("main.webleft.start()");
		assertTrue(web.webgroup1.visible);
		Scene.frames(3);
		assertEquals("growing", 1, web.web_state);
		Scene.frames(5);
		assertEquals("waving", 2, web.web_state);
		float[] tip = (float[])web.webpatch1.points.get("0,100");
		// The tip's x of 10 matches the x given to webendleft in start().
		assertEquals(10, tip[0], 0.5f);
		Scene.frames(1);
		// A new array on the next frame shows the point is replaced on each waving frame.
		assertNotSame(tip, web.webpatch1.points.get("0,100"));
		eval("main.webleft.stop()");
		Scene.frames(5);
		assertEquals("shrinking", 3, web.web_state);
		assertTrue(web.webpatch1.opacity < 255 && web.webpatch1.opacity > 0);
		Scene.frames(12);
		assertEquals(0, web.web_state);
		assertFalse(web.webgroup1.visible);
	}

	@Test
	public void consoleLinesTakeEffect() throws Exception
	{
		// A call with no value is expected to print as "null", and ADD's sum as "3.0".
		assertEquals("null", eval("main.setSpeed(0.5)"));
		assertEquals(0.5f, applet.speed, 0);
		eval("camera.setFieldOfView(main.wtFOV(60))");
		assertEquals(fov(60), Main.camera.fieldOfView, 0.001f);
		assertEquals("3.0", eval("ADD(1, 2)"));
		assertEquals("hero", eval("hero.getName()"));
		assertEquals("main.setSpeed", applet.getCompletion("main.setSp"));

		// The block's condition is the neon config, which the script's last line turns on;
		// toggling it again stops the block.
		script("on(main.getNeonConfig())\n{\ncity.setVisible(false)\n}\nmain.ToggleNeon()\n");
		WTActor city = (WTActor)Main.evaluator.getObject("city");
		Scene.frames(2);
		assertFalse("the block runs while its condition holds", city.visible);
		eval("main.ToggleNeon()");
		eval("city.setVisible(true)");
		Scene.frames(2);
		assertTrue("and not once it fails", city.visible);
	}

	@Test
	public void timelineLinesWithoutAFrameOrCommandKnown() throws Exception
	{
		// The lines are frame 0 hiding city, an unknown command at 30, a blank line, a line with
		// no frame, and at 45 a raw expression marked by the slash.
		timeline("0 : setinvisible city\n30 : dance now\n   \nsetinvisible hero\n45 : /city.setVisible(true)\n");
		assertFalse(((WTActor)Main.evaluator.getObject("city")).visible);
		assertTrue(hero.visible);
		// 1.1 s is 33 frames after timeline's one, 34 in all, past frame 30; the next 0.5 s adds
		// 15 for 49, past 45.
		seconds(1.1f);
		assertFalse("a line with no frame runs with the one before", hero.visible);
		seconds(0.5f);
		assertTrue("a raw expression", ((WTActor)Main.evaluator.getObject("city")).visible);
		eval("city.setVisible(true)");
		eval("hero.setVisible(true)");
		assertEquals("main.playSound(a, b)", applet.timelines[5].getFunction("playSound a b"));
	}

	@Test
	public void eventsAllOnOneFrameRunAtOnce() throws Exception
	{
		// Both events share frame 40 and are expected to have run after timeline()'s single frame.
		timeline("40 : setinvisible city\n40 : setinvisible hero\n");
		assertFalse(((WTActor)Main.evaluator.getObject("city")).visible);
		assertFalse(hero.visible);
		eval("city.setVisible(true)");
		eval("hero.setVisible(true)");
	}

	@Test
	public void speedSlowsTheScriptClock() throws Exception
	{
		eval("main.setSpeed(0.5)");
		// At half speed, 46 frames (timeline's one plus 45) advance the script clock about 23,
		// short of 30; 18 more make 64 and about 32, past it.
		timeline("0 : setvisible city\n30 : setinvisible city\n");
		seconds(1.5f);
		assertTrue("one script second takes two at half speed", ((WTActor)Main.evaluator.getObject("city")).visible);
		seconds(0.6f);
		assertFalse(((WTActor)Main.evaluator.getObject("city")).visible);
		eval("city.setVisible(true)");
	}
}
