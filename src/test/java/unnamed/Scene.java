package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import oblario.webdriver.WTActor;
import oblario.webdriver.WTGroup;

/**
 * Starts the applet as the host page does, with model content for the shipped actors (a road
 * with a "roads" material, a billboard with a "border" material, an equalizer pair in the city),
 * and then drives its frames itself in place of the engine's timer.
 */
class Scene
{
	static Main applet;

	/** The content of a model file, with this material among its materials. */
	static WTActor model(String path, String material)
	{
		// Models live in a static map for the whole process, so a second start reuses the
		// prototype and adds the material only once.
		WTActor proto = (WTActor)WTActor.models.get(path);
		if (proto == null)
			WTActor.models.put(path, proto = new WTActor(null));
		if (!proto.materials.contains(material))
			proto.materials.addElement(material);
		return proto;
	}

	static void group(WTActor owner, String name, float y)
	{
		WTGroup g = new WTGroup(null);
		g.setName(name);
		g.setPosition(0, y, 0);
		owner.addObject(g);
	}

	static void onEventThread(Runnable r) throws Exception
	{
		EventQueue.invokeAndWait(r);
	}

	/** Starts and waits until the scene runs; afterwards frames come only from frames(). */
	static Main start() throws Exception
	{
		model("media/web/roads.wsad", "roads");
		model("media/web/bilTest1.wsad", "border");
		WTActor city = model("media/web/city.wsad", "walls");
		// Checking for children keeps a second start from adding the equalizer groups twice.
		if (city.getChildCount() == 0) {
			group(city, "eq_a_start_0", 0);
			// The end group at y 10 sets the height the equalizer start group can reach.
			group(city, "eq_a_end_0", 10);
		}
		applet = host.Page.open();
		Main.m_wtVisualizer.playbackLength = 200000;
		Main.m_wtVisualizer.playbackPosition = 5000;
		// Waits up to 400 × 50 ms = 20 s for load state 8 and for the load screen to go.
		for (int i = 0; i < 400 && (applet.load_state < 8 || Main.loadscreen != null); i++)
			Thread.sleep(50);
		onEventThread(new Runnable() { public void run() {
			// The engine timer is stopped so frames come only from frames(); each one counts as
			// 1/30 s, so 30 frames are one second.
			Main.wt.stop();
			Main.wt.frameSeconds = 1 / 30.0;
		} });
		return applet;
	}

	static void frames(final int n) throws Exception
	{
		onEventThread(new Runnable() { public void run() {
			// All n frames run in one event-thread task, with no timer frame in between.
			for (int i = 0; i < n; i++)
				applet.onRenderEvent(null);
		} });
	}

	static void dispatch(final java.awt.AWTEvent e) throws Exception
	{
		onEventThread(new Runnable() { public void run() { applet.dispatchEvent(e); } });
	}

	/** Presses and releases each key, then runs a frame: letters, '\r' Enter, '\u001b' Esc. */
	static void type(String keys) throws Exception
	{
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			// For letters, the upper-case character equals its VK_ key code.
			int code = c == '\r' ? KeyEvent.VK_ENTER : c == '\u001b' ? KeyEvent.VK_ESCAPE : Character.toUpperCase(c);
			dispatch(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
			dispatch(new KeyEvent(applet, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		}
		frames(1);
	}

	static void mouse(int id, int x, int y) throws Exception
	{
		dispatch(new MouseEvent(applet, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Moves there, presses, releases and moves again, as a person's click arrives. */
	static void click(int x, int y) throws Exception
	{
		mouse(MouseEvent.MOUSE_MOVED, x, y);
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		mouse(MouseEvent.MOUSE_MOVED, x, y);
		frames(1);
	}

	static void bins(float level)
	{
		for (int i = 0; i < Main.BIN_SIZE; i++)
			Main.m_wtVisualizer.bins[i] = level;
	}
}
