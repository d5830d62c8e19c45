// Stand-in for the 3D engine (not rebuilt here): a position or direction the engine returns.
package oblario.webdriver;

public class WTVector3D
{
	float x, y, z;

	public WTVector3D(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public float getZ() { return z; }
}
