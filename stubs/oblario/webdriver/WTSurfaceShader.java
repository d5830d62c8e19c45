// Stand-in for the 3D engine (not rebuilt here): a surface shader; it keeps its layers' textures.
package oblario.webdriver;

import java.util.Hashtable;

public class WTSurfaceShader extends WTObject
{
	public Hashtable textures = new Hashtable();

	WTSurfaceShader(WT creator)
	{
		super(creator, 0);
	}

	public void setTexture(int layer, WTBitmap bitmap) { textures.put(new Integer(layer), bitmap); }
	public void setNumLayers(int count) { }
	public void setLayerType(int layer, int type) { }
	public void setLayerSource(int layer, int source) { }
	public void setFrameBufferOperation(int op) { }
}
