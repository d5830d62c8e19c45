// Stand-in for the 3D engine (not rebuilt here): a model, plane or patch. It keeps its texture,
// opacity, shader and the patch points and tile UVs set on it.
package oblario.webdriver;

import java.util.Hashtable;

public class WTModel extends WTObject
{
	public WTBitmap texture;
	public int opacity = 255;
	public WTSurfaceShader shader;
	public Hashtable points = new Hashtable(), tiles = new Hashtable();

	WTModel(WT creator, String name)
	{
		super(creator, 0);
		this.name = name;
	}

	public void setTexture(WTBitmap bitmap) { texture = bitmap; }
	public void setOpacity(int opacity) { this.opacity = opacity; }
	public void setSurfaceShader(WTSurfaceShader shader) { this.shader = shader; }
	public void setMaterial(int r, int g, int b, float a, int er, int eg, int eb) { }
	public void setTextureRect(String material, float u0, float v0, float u1, float v1) { }
	public void setPatchAreaUV(int x0, int y0, int x1, int y1, int u0, int v0, int u1, int v1) { }
	/** The UVs of tile (x, y) of a patch; kept under "x,y". */
	public void setPatchTileUV(int x, int y, float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3)
	{
		tiles.put(x + "," + y, new float[] { u0, v0, u1, v1, u2, v2, u3, v3 });
	}

	/** Point (x, y) of a patch; kept under "x,y". */
	public void setPatchPtPos(int x, int y, float px, float py, float pz)
	{
		points.put(x + "," + y, new float[] { px, py, pz });
	}
}
