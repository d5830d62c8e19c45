// Stand-in for the 3D engine (not rebuilt here; it renders nothing). It makes the engine objects,
// reads files relative to the working directory, passes the control's key and mouse events to the
// callbacks as engine events and runs the render callback on the AWT event thread at the set frame
// rate. Full screen is only recorded: the size becomes the one asked for until restoreResolution.
package oblario.webdriver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class WT
{
	/** The version this stand-in answers checkVersion with. */
	public static final String VERSION = "2.2.0.0";
	/** Failed system checks by init status number (0 old DirectX, 1 colour depth, 7, 8); tests set them. */
	public static boolean[] initStatus = new boolean[16];

	Component control;
	WTEventCallback keyboard, mouse, render;
	boolean notifyKeyboard, notifyRender;
	int notifyMouse;
	/** The render loop: running between start() and stop(). */
	public Timer timer;
	int framesPerSecond = 30;
	long lastFrame;
	/** The seconds of the last frame, getInfo(1); a test driving frames itself sets it. */
	public double frameSeconds;
	boolean fullScreen;
	int fullWidth, fullHeight;
	int errorHandling;
	public int[] renderOptions = new int[16];
	public boolean useHAL = true;
	public int cursorState;

	WT(Object control)
	{
		if (!(control instanceof Component))
			return;
		this.control = (Component)control;
		this.control.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { key(e, 1); }
			public void keyReleased(KeyEvent e) { key(e, 0); }
		});
		MouseAdapter m = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) { mouse(e, 2); }
			public void mouseDragged(MouseEvent e) { mouse(e, 2); }
			public void mousePressed(MouseEvent e) { mouse(e, button(e, 6)); }
			public void mouseReleased(MouseEvent e) { mouse(e, button(e, 7)); }
		};
		this.control.addMouseListener(m);
		this.control.addMouseMotionListener(m);
	}

	void key(KeyEvent e, int state)
	{
		int code = e.getKeyCode() == KeyEvent.VK_ENTER ? 13 : e.getKeyCode();
		if (keyboard != null && notifyKeyboard)
			keyboard.onKeyboardEvent(new WTEvent(0, code, state, 0, 0, 0));
	}

	/** Left, right or middle button: left's type, plus 3 for right, plus 6 for middle. */
	static int button(MouseEvent e, int left)
	{
		if (SwingUtilities.isRightMouseButton(e))
			return left + 3;
		if (SwingUtilities.isMiddleMouseButton(e))
			return left + 6;
		return left;
	}

	void mouse(MouseEvent e, int type)
	{
		if (mouse != null && notifyMouse != 0)
			mouse.onMouseEvent(new WTEvent(type, 0, 0, e.getX(), e.getY(), 0));
	}

	/** Negative when this engine is older than the version asked for, 0 when equal. */
	public int checkVersion(String version)
	{
		String[] mine = VERSION.split("\\."), theirs = version.split("\\.");
		for (int i = 0; i < Math.min(mine.length, theirs.length); i++) {
			int d = Integer.parseInt(mine[i]) - Integer.parseInt(theirs[i]);
			if (d != 0)
				return d;
		}
		return 0;
	}

	public void designedForVersion(String version) { }
	public boolean getInitStatus(int status) { return status == 5 ? fullScreen : initStatus[status]; }

	/** 1: the seconds the last frame took; nothing else is measured. */
	public double getInfo(int what) { return what == 1 ? frameSeconds : 0; }

	public WTStage createStage() { return new WTStage(this); }
	public WTGroup createGroup() { return new WTGroup(this); }
	public WTLight createLight(int type) { return new WTLight(this); }
	public WTFont createFont() { return new WTFont(this); }
	public WTSurfaceShader createSurfaceShader() { return new WTSurfaceShader(this); }
	public WTActor createActor(String path) { return new WTActor(this, path); }
	public WTActor createActor(String path, int mode) { return createActor(path); }
	public WTModel createModel(String path, int mode) { return new WTModel(this, path); }
	public WTModel createPlane(float w, float h, boolean twoSided, float u, float v, int tiles) { return new WTModel(this, "plane"); }
	public WTModel createPatch(int xs, int ys, float w, float h, int u, int v) { return new WTModel(this, "patch"); }
	public WTModel createPatch(int xs, int ys, float w, float h, int u, int v, boolean twoSided) { return new WTModel(this, "patch"); }
	public WTBitmap createBitmap(String path) { return new WTBitmap(this, path); }
	public WTBitmap createBitmap(String path, int mode) { return createBitmap(path); }
	public WTBitmap createBlankBitmap(int width, int height) { return new WTBitmap(this, width, height); }
	public WTFile readFile(String path) { return new WTFile(this, path); }
	public WTFile readFile(String path, int mode) { return readFile(path); }
	public WTAudioClip createAudioClip(String path) { return new WTAudioClip(this, path); }
	public WTVisualizer createAudioVisualizer(String name, String player, int bins, int flags) { return new WTVisualizer(this, bins); }

	public int getWidth()
	{
		if (fullScreen)
			return fullWidth;
		return control != null ? control.getSize().width : 640;
	}

	public int getHeight()
	{
		if (fullScreen)
			return fullHeight;
		return control != null ? control.getSize().height : 480;
	}

	public boolean setResolution(int width, int height)
	{
		fullScreen = true;
		fullWidth = width;
		fullHeight = height;
		return true;
	}

	public void restoreResolution() { fullScreen = false; }

	public void setOnKeyboardEvent(WTEventCallback callback) { keyboard = callback; }
	public void setOnMouseEvent(WTEventCallback callback) { mouse = callback; }
	public void setOnRenderEvent(WTEventCallback callback) { render = callback; }
	public void setNotifyKeyboardEvent(boolean on) { notifyKeyboard = on; }
	public void setNotifyMouseEvent(int mode) { notifyMouse = mode; }
	public void setNotifyRenderEvent(boolean on) { notifyRender = on; }
	public void setMaxFramesPerSecond(int fps) { framesPerSecond = fps; }

	public void start()
	{
		if (timer == null) {
			timer = new Timer(1000 / framesPerSecond, new ActionListener() {
				public void actionPerformed(ActionEvent e) { frame(); }
			});
		}
		timer.setDelay(1000 / framesPerSecond);
		lastFrame = System.currentTimeMillis();
		timer.start();
	}

	public void stop()
	{
		if (timer != null)
			timer.stop();
	}

	void frame()
	{
		long now = System.currentTimeMillis();
		frameSeconds = (now - lastFrame) / 1000.0;
		lastFrame = now;
		if (render != null && notifyRender)
			render.onRenderEvent(new WTEvent(0, 0, 0, 0, 0, (float)(frameSeconds * 1000)));
	}

	public void focus()
	{
		if (control != null)
			control.requestFocus();
	}

	public void setErrorHandling(int mode) { errorHandling = mode; }
	public int getErrorHandling() { return errorHandling; }
	public void setRenderOption(int option, int value) { renderOptions[option] = value; }
	public void setUseHAL(boolean on) { useHAL = on; }
	public void setMouseCursorState(int state) { cursorState = state; }
	public void setMousePosition(int x, int y) { }
	public void outDebugString(String text) { System.out.println(text); }

	public void sleep(int ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
