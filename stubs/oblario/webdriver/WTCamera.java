// Stand-in for the 3D engine (not rebuilt here): the camera. It keeps its drops (2D overlays, last
// drawn on top), field of view, clipping, view rectangle and whether it is suspended.
package oblario.webdriver;

import java.util.Vector;

public class WTCamera extends WTContainer
{
	public Vector drops = new Vector();
	public float fieldOfView;
	public float[] clipping = new float[2];
	public int[] viewRect = new int[4];
	public boolean suspended;

	WTCamera(WT creator)
	{
		super(creator, 86);
	}

	public WTDrop addDrop(WTBitmap bitmap, boolean visible)
	{
		WTDrop drop = new WTDrop(creator, bitmap, this, drops);
		drop.visible = visible;
		return drop;
	}

	public void removeDrop(WTDrop drop) { drops.removeElement(drop); }
	public void setFieldOfView(float fov) { fieldOfView = fov; }
	public void setClipping(float far, float near) { clipping = new float[] { far, near }; }
	public void setViewRect(int x, int y, int w, int h) { viewRect = new int[] { x, y, w, h }; }
	public void suspend() { suspended = true; }
	public void resume() { suspended = false; }
}
