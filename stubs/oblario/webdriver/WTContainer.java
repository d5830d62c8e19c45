// Stand-in for the 3D engine (not rebuilt here): an object placed in the scene. It keeps its
// children, position, orientation, scale, visibility, bitmap size and texture rectangle and what
// is attached to it; its absolute position adds up the positions of its owners (rotation and
// scale are not applied).
package oblario.webdriver;

import java.util.Vector;

public class WTContainer extends WTObject
{
	public Vector children = new Vector();
	public float[] position = new float[3];
	public float[] forward = { 0, 0, 1 };
	public float[] up = { 0, 1, 0 };
	public float[] rotation = new float[4];
	public float[] constantRotation = new float[4];
	public float scale = 1;
	public boolean visible = true;
	public WTObject attached;
	public WTContainer lookAt;
	public int bitmapOpacity = 255;
	public float[] bitmapSize = new float[2], bitmapTextureRect = { 0, 0, 1, 1 };
	public int collisionMask;

	WTContainer(WT creator, int objectType)
	{
		super(creator, objectType);
	}

	/** Takes this object out of the group or stage that holds it, as a new owner's add does. */
	void leaveOwner()
	{
		if (owner instanceof WTContainer)
			((WTContainer)owner).removeObject(this);
		else if (owner instanceof WTStage)
			((WTStage)owner).removeObject(this);
	}

	public void addObject(WTContainer child)
	{
		child.leaveOwner();
		children.addElement(child);
		child.owner = this;
	}

	public void removeObject(WTContainer child)
	{
		if (children.removeElement(child))
			child.owner = null;
	}

	public int getChildCount() { return children.size(); }
	public WTObject getChildByIndex(int index) { return (WTObject)children.elementAt(index); }
	public WTObject getOwner() { return owner; }

	public void setPosition(float x, float y, float z)
	{
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}

	public WTVector3D getAbsolutePosition()
	{
		float x = position[0], y = position[1], z = position[2];
		for (WTObject o = owner; o instanceof WTContainer; o = o.owner) {
			float[] p = ((WTContainer)o).position;
			x += p[0];
			y += p[1];
			z += p[2];
		}
		return new WTVector3D(x, y, z);
	}

	public void setAbsolutePosition(float x, float y, float z)
	{
		WTVector3D a = getAbsolutePosition();
		setPosition(x - a.x + position[0], y - a.y + position[1], z - a.z + position[2]);
	}

	public void setOrientationVector(float fx, float fy, float fz, float ux, float uy, float uz)
	{
		forward = new float[] { fx, fy, fz };
		up = new float[] { ux, uy, uz };
	}

	public void setAbsoluteOrientationVector(float fx, float fy, float fz, float ux, float uy, float uz)
	{
		setOrientationVector(fx, fy, fz, ux, uy, uz);
	}

	public WTVector3D getAbsoluteOrientationVector() { return new WTVector3D(forward[0], forward[1], forward[2]); }
	public WTVector3D getAbsoluteOrientationUp() { return new WTVector3D(up[0], up[1], up[2]); }

	public void setRotation(float x, float y, float z, float angle) { rotation = new float[] { x, y, z, angle }; }
	public void setConstantRotation(float x, float y, float z, float speed) { constantRotation = new float[] { x, y, z, speed }; }
	public void setAbsoluteScale(float s) { scale = s; }
	public void setVisible(boolean v) { visible = v; }
	public void setLookAt(WTContainer target) { lookAt = target; }
	public void unsetLookAt() { lookAt = null; }
	public void setCollisionMask(int mask) { collisionMask = mask; }

	public void attach(WTModel model) { attached = model; }
	public void attachSurfaceShader(WTSurfaceShader shader, float w, float h, int cx, int cy) { attached = shader; }
	public void attachBitmap(WTBitmap bitmap, float w, float h, int cx, int cy) { attached = bitmap; }
	public void detach() { attached = null; }
	public WTObject getAttached() { return attached; }
	public void setBitmapOpacity(int opacity) { bitmapOpacity = opacity; }
	public void setBitmapSize(float w, float h) { bitmapSize = new float[] { w, h }; }
	public void setBitmapTextureRect(float u0, float v0, float u1, float v1) { bitmapTextureRect = new float[] { u0, v0, u1, v1 }; }
	public void setBitmapOrientation(float angle) { }
}
