/*
 * Drives effects in the running scene through Main. Each test makes effects by row name, steps
 * frames and checks their groups, managers, movement and fading. fx calls getFx on the event
 * thread, and row adds a config row so a test can define its own effect. All tests share the
 * applet from Scene.start, so effects left by one test can still be active in the next; that is
 * why several tests first step 120 frames. The frame counts in the comments work out to 30 frames
 * a second.
 */
package unnamed;

import static org.junit.Assert.*;

import Utils.FX.cross_plane;
import Utils.FX.decal;
import Utils.FX.emitter;
import Utils.FX.fxManager_t;
import Utils.FX.fx_t;
import Utils.FX.light;
import Utils.FX.plane;
import Utils.FX.sprite;
import Utils.FX.trail;
import Utils.Geom.cVector;
import Utils.Media.config_t;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;

import org.junit.BeforeClass;
import org.junit.Test;

public class FxTest
{
	static Main applet;

	@BeforeClass
	public static void start() throws Exception
	{
		applet = Scene.start();
	}

	static fx_t fx(final String row) throws Exception
	{
		final fx_t[] fx = new fx_t[1];
		// The one-element array carries the result out of the anonymous Runnable, which can only
		// use final locals.
		Scene.onEventThread(new Runnable() { public void run() { fx[0] = applet.getFx(row); } });
		return fx[0];
	}

	/** A row that only a test asks for, added to the effects as the page could add it. */
	static void row(String name, String factory, String[][] keys)
	{
		config_t c = new config_t();
		c.addEntry("factory", factory);
		for (int i = 0; i < keys.length; i++)
			c.addEntry(keys[i][0], keys[i][1]);
		applet.addConfig(c, "effects", name);
	}

	@Test
	public void aSpriteFadesAndEndsBackInItsManager() throws Exception
	{
		Scene.frames(120);                                  // the effects of other tests are over
		sprite spark = (sprite)fx("spark");
		fxManager_t m = applet.getFxm("spark");
		// The manager's group hangs under Main's fxGroup and the sprite's group under the
		// manager's; aptr counts the one active spark.
		assertSame(m.group.getOwner(), Main.main.fxGroup);
		assertSame(m.group, spark.group.getOwner());
		assertTrue(spark.group.visible);
		assertEquals(1, m.aptr);
		Scene.frames(57);                                   // 1.9 s of 2: opacity 255 -> 0
		// At 1.9 s of 2, opacity is about 255 × 0.1 / 2, near 13, which is under 32.
		assertTrue(spark.group.bitmapOpacity < 32);
		// Five more frames reach about 2.07 s, past the end, so the spark is hidden and aptr is
		// back at 0.
		Scene.frames(5);
		assertFalse(spark.group.visible);
		assertEquals(0, m.aptr);
		assertNull(fx("nothing such"));
		assertNull(fx("none"));
	}

	@Test
	public void aPsystemSpawnsItsEffectWhichMoves() throws Exception
	{
		fx("fountain");
		Scene.frames(10);
		fxManager_t sparks = applet.getFxm("spark");
		assertTrue(sparks.aptr > 0);
		row("sparkler", "Utils.FX.psystem_factory", new String[][] { { "effect", "streak" }, { "rate", "20" },
			{ "pvelocity", "2" }, { "pacceleration", "(0,0,0)" }, { "pvelocity_var", "(0,0,0)" },
			{ "pposition_var", "(0,0,0)" }, { "flow_life", "1" }, { "plife", "1" }, { "duration", "1" } });
		fx("sparkler");
		Scene.frames(10);
		fxManager_t streaks = applet.getFxm("streak");
		assertTrue(streaks.aptr > 0);
		boolean drawn = false;
		for (int i = 0; i < streaks.group.getChildCount(); i++)
			drawn |= ((oblario.webdriver.WTModel)((oblario.webdriver.WTContainer)streaks.group.getChildByIndex(i)).attached).points.size() > 0;
		assertTrue("moving trails lay down their strip", drawn);
		Scene.frames(5);
		int full = 0;
		for (int i = 0; i < streaks.group.getChildCount(); i++) {
			java.util.Hashtable p = ((oblario.webdriver.WTModel)((WTContainer)streaks.group.getChildByIndex(i)).attached).points;
			// Only strips with spread at column 9 are checked, and they must be narrower there
			// than at column 0.
			if (p.size() > 0 && spread(p, 9) > 0) {
				full++;
				assertTrue("the strip tapers to its tail", spread(p, 9) < spread(p, 0));
			}
		}
		assertTrue(full > 0);
	}

	/**
	 * The distance, summed over x, y and z, between the points keyed row 0 and row 1 of one
	 * column.
	 */
	static float spread(java.util.Hashtable points, int column)
	{
		float[] a = (float[])points.get("0," + column), b = (float[])points.get("1," + column);
		return Math.abs(a[0] - b[0]) + Math.abs(a[1] - b[1]) + Math.abs(a[2] - b[2]);
	}

	@Test
	public void twoPsystemsEachEmitAtTheirOwnRate() throws Exception
	{
		Scene.frames(120);
		row("drizzle", "Utils.FX.psystem_factory", new String[][] { { "effect", "ring" }, { "rate", "10" },
			{ "pvelocity", "0" }, { "pacceleration", "(0,0,0)" }, { "pvelocity_var", "(0,0,0)" },
			{ "pposition_var", "(0,0,0)" }, { "flow_life", "1" }, { "plife", "1" }, { "duration", "1" } });
		row("pour", "Utils.FX.psystem_factory", new String[][] { { "effect", "cross" }, { "rate", "20" },
			{ "pvelocity", "0" }, { "pacceleration", "(0,0,0)" }, { "pvelocity_var", "(0,0,0)" },
			{ "pposition_var", "(0,0,0)" }, { "flow_life", "1" }, { "plife", "1" }, { "duration", "1" } });
		fx("drizzle");
		fx("pour");
		// 15 frames make 0.5 s, so rates of 10 and 20 a second give about 5 and 10 active, each
		// within 1.
		Scene.frames(15);
		assertEquals(5, applet.getFxm("ring").aptr, 1);
		assertEquals(10, applet.getFxm("cross").aptr, 1);
	}

	@Test
	public void loopingSheetsCycleAndStartedEffectsMoveFromRest() throws Exception
	{
		String[][] sheet = { { "base", "fx/flash.wpg" }, { "alpha", "none" }, { "child", "none" }, { "sound", "none" },
			{ "duration", "1" }, { "width", "1" }, { "height", "1" }, { "frame_width", "32" }, { "frame_height", "32" },
			{ "loop", "true" }, { "frame_start", "-1" }, { "frame_end", "-1" } };
		row("blink", "Utils.FX.animation_factory", sheet);
		// Entries 10 and 11 are frame_start and frame_end, so blink2 plays only frames 1 to 2.
		sheet[10][1] = "1";
		sheet[11][1] = "2";
		row("blink2", "Utils.FX.animation_factory", sheet);
		cVector v = new cVector();
		// set is called on the managers directly, with the zero vector for every vector argument.
		sprite whole = (sprite)applet.getFxm("blink").set(Main.wt, 3, v, v, v, v);
		sprite range = (sprite)applet.getFxm("blink2").set(Main.wt, 3, v, v, v, v);
		Scene.frames(48);                                   // 1.6 s of a 1 s sheet of 4: frame 6
		assertEquals("frame 2, on the second row", 0.5f, ((WTContainer)whole.group).bitmapTextureRect[1], 0.001f);
		assertEquals("frames 1 to 2: frame 2", 0.5f, ((WTContainer)range.group).bitmapTextureRect[1], 0.001f);

		whole.set(Main.wt, 3, v, new cVector(1, 0, 0), null, null);
		whole.set(Main.wt, 3, v, v, new cVector(0, 1, 0), null);
		// The second set passes the zero vector as its fourth argument, where the first passed (1,
		// 0, 0), and velocity.x is expected back at 0.
		assertEquals("a new start without velocity", 0, whole.velocity.x, 0);
	}

	@Test
	public void emittedParticlesStartAtTheInitialScale() throws Exception
	{
		Scene.frames(120);
		emitter smoke = (emitter)fx("smoke");
		// The scale is set after the emitter is made, and every shown particle that has a size is
		// expected to be at least 2 wide.
		smoke.prop_initialScale = 2;
		Scene.frames(5);
		WTGroup emitters = applet.getFxm("smoke").group;
		int shown = 0;
		for (int i = 0; i < emitters.getChildCount(); i++) {
			WTContainer particles = (WTContainer)emitters.getChildByIndex(i);
			for (int j = 0; j < particles.getChildCount(); j++) {
				WTContainer p = (WTContainer)particles.getChildByIndex(j);
				if (p.visible && p.bitmapSize[0] > 0) {
					shown++;
					assertTrue("" + p.bitmapSize[0], p.bitmapSize[0] >= 2);
				}
			}
		}
		assertTrue(shown > 0);
	}

	@Test(timeout = 20000)
	public void randomPicksANamedRowAndOnceOnlyRowsRunOut() throws Exception
	{
		fx_t picked = fx("mixed");
		assertTrue(picked instanceof sprite || picked instanceof plane);
		row("once", "Utils.FX.random_factory", new String[][] { { "base", "ring*" } });
		assertNotNull(fx("once"));
		// Once the match has been used, a second getFx gives null.
		assertNull("the one ring is used", fx("once"));
	}

	@Test
	public void anEmitterEmitsAtItsRate() throws Exception
	{
		assertTrue(fx("smoke") instanceof emitter);
		Scene.frames(30);                                   // 10 a second falling to 5 over 2 s
		oblario.webdriver.WTContainer particles = (oblario.webdriver.WTContainer)applet.getFxm("smoke").group.getChildByIndex(4);
		int shown = 0;
		for (int i = 0; i < particles.getChildCount(); i++)
			if (((oblario.webdriver.WTContainer)particles.getChildByIndex(i)).visible)
				shown++;
		// Over the first second the rate falls from 10 toward 7.5, averaging about 8.75, hence 7
		// to 10.
		assertTrue("" + shown, shown >= 7 && shown <= 10);
	}

	@Test
	public void aLightFadesAndCrossesAndTrailsChange() throws Exception
	{
		light glow = (light)fx("glow");
		oblario.webdriver.WTLight l = (oblario.webdriver.WTLight)applet.getFxm("glow").group.getChildByIndex(4);
		Scene.frames(15);
		// After 0.5 s the range is expected near 5, within 1.
		assertEquals(5, l.getRange(), 1);
		WTGroup bone = new WTGroup(null);
		bone.setPosition(3, 4, 5);
		// After linking to a bone at (3, 4, 5), one frame is enough for the light to take the
		// bone's x.
		glow.linkToBone(bone, true);
		Scene.frames(1);
		assertEquals("the light follows its bone", 3, l.getAbsolutePosition().getX(), 0.001f);
		cross_plane cross = (cross_plane)fx("cross");
		trail streak = (trail)fx("streak");
		Scene.frames(57);
		// By 1.9 s the cross plane has faded somewhat and grown past 1.5, and the streak is almost
		// gone.
		assertTrue(cross.model.opacity < 255);
		assertTrue(cross.group3.scale > 1.5f);
		assertTrue(streak.group.bitmapOpacity < 32);
	}

	@Test
	public void aScorchLiesOnTheGroundFadesAndEnds() throws Exception
	{
		decal scorch = (decal)fx("scorch");
		oblario.webdriver.WTModel patch = (oblario.webdriver.WTModel)scorch.group.attached;
		// The ground is at height 0, so subtracting the group's absolute y and adding 0.5 gives
		// each point's expected local y.
		float ground = 0 - scorch.group.getAbsolutePosition().getY() + 0.5f;
		assertEquals(9, patch.points.size());
		for (java.util.Enumeration e = patch.points.elements(); e.hasMoreElements();)
			assertEquals(ground, ((float[])e.nextElement())[1], 0.001f);
		Scene.frames(75);                                   // 2.5 s of 5: halfway out
		assertEquals(127, patch.opacity, 16);
		Scene.frames(80);
		// 80 more frames reach about 5.2 s, past the end, so the scorch is hidden and its manager
		// has none active.
		assertFalse(scorch.group.visible);
		assertEquals(0, applet.getFxm("scorch").aptr);
	}
}
