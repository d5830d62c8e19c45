// Stand-in for the 3D engine (not rebuilt here): the stage, root of the scene. It keeps its
// objects, background colour and fog.
package oblario.webdriver;

import java.util.Vector;

public class WTStage extends WTObject
{
	public Vector objects = new Vector();
	public int[] bgColor = new int[3];
	public int[] fogColor = new int[3];
	public boolean fogEnabled;
	public float fogStart, fogEnd;

	WTStage(WT creator)
	{
		super(creator, 0);
	}

	public WTCamera createCamera() { return new WTCamera(creator); }

	public void addObject(WTContainer object)
	{
		object.leaveOwner();
		objects.addElement(object);
		object.owner = this;
	}

	public void removeObject(WTContainer object)
	{
		if (objects.removeElement(object))
			object.owner = null;
	}

	public void setBGColor(int r, int g, int b) { bgColor = new int[] { r, g, b }; }
	public void setFogColor(int r, int g, int b) { fogColor = new int[] { r, g, b }; }
	public void setFogEnabled(boolean on) { fogEnabled = on; }
	public void setFogStartDistance(float d) { fogStart = d; }
	public void setFogEndDistance(float d) { fogEnd = d; }
}
