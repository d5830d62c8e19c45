// Stand-in for the 3D engine (not rebuilt here): a light; it keeps its colour and range.
package oblario.webdriver;

public class WTLight extends WTContainer
{
	public int[] color = new int[3];
	public float range;

	WTLight(WT creator)
	{
		super(creator, 150);
	}

	public void setColor(int r, int g, int b) { color = new int[] { r, g, b }; }
	public void setRange(float range) { this.range = range; }
	public float getRange() { return range; }
}
