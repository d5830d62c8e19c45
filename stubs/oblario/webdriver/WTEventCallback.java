// Stand-in for the 3D engine (not rebuilt here): receives the engine's key, mouse and frame events.
package oblario.webdriver;

public interface WTEventCallback
{
	public void onKeyboardEvent(WTEvent event);
	public void onMouseEvent(WTEvent event);
	public void onRenderEvent(WTEvent event);
	public void onExceptionEvent(WTEvent event);
}
