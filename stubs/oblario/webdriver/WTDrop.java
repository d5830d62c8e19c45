// Stand-in for the 3D engine (not rebuilt here): a drop, a bitmap drawn over the camera's view.
// It keeps its bitmap, the drops on it, opacity, position, size, visibility and z order.
package oblario.webdriver;

import java.util.Vector;

public class WTDrop extends WTObject
{
	public WTBitmap bitmap;
	public Vector drops = new Vector();
	Vector siblings;
	public int opacity = 255;
	public int x, y, width, height, zOrder;
	public boolean visible = true;
	public boolean is3d, filtering;
	public float[] textureRect = { 0, 0, 1, 1 };

	WTDrop(WT creator, WTBitmap bitmap, WTObject owner, Vector siblings)
	{
		super(creator, 0);
		this.bitmap = bitmap;
		this.owner = owner;
		this.siblings = siblings;
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		siblings.addElement(this);
	}

	public WTDrop addDrop(WTBitmap bitmap) { return new WTDrop(creator, bitmap, this, drops); }
	public void removeDrop(WTDrop drop) { drops.removeElement(drop); }
	public void attach(WTBitmap bitmap) { this.bitmap = bitmap; }
	public void detach() { bitmap = null; }
	public WTBitmap getBitmap() { return bitmap; }

	public void bringToFront()
	{
		siblings.removeElement(this);
		siblings.addElement(this);
	}

	public void make3d() { is3d = true; }
	public void make3d(boolean on) { is3d = on; }
	public void setFiltering(boolean on) { filtering = on; }
	public void setOpacity(int opacity) { this.opacity = opacity; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public void setZOrder(int z) { zOrder = z; }
	public void setTextureRect(float u0, float v0, float u1, float v1) { textureRect = new float[] { u0, v0, u1, v1 }; }

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
