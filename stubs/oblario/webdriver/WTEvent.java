// Stand-in for the 3D engine (not rebuilt here): one key, mouse or frame event.
// Keys are Windows virtual-key codes; getKeyState() is 1 down, 0 up. Mouse types: 2 move,
// 6/7 left down/up, 9/10 right down/up, 12/13 middle down/up. getInterval() is in milliseconds.
package oblario.webdriver;

public class WTEvent
{
	int type, key, keyState, x, y;
	float interval;

	public WTEvent(int type, int key, int keyState, int x, int y, float interval)
	{
		this.type = type;
		this.key = key;
		this.keyState = keyState;
		this.x = x;
		this.y = y;
		this.interval = interval;
	}

	public int getType() { return type; }
	public int getKey() { return key; }
	public int getKeyState() { return keyState; }
	public int getX() { return x; }
	public int getY() { return y; }
	public float getInterval() { return interval; }
}
