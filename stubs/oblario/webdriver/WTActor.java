// Stand-in for the 3D engine (not rebuilt here): an actor loaded from a model file. Model files are
// not read: an actor holds what its file would hold (child groups, materials, motions) only when a
// test has first put a prototype for that path in `models`; otherwise it is empty.
package oblario.webdriver;

import java.util.Hashtable;
import java.util.Vector;

public class WTActor extends WTGroup
{
	/** Model path to the prototype actor whose content an actor made from that path copies. */
	public static Hashtable models = new Hashtable();

	public Vector materials = new Vector();
	public Hashtable materialBitmaps = new Hashtable();
	public Vector motions = new Vector();
	public Hashtable motionLengths = new Hashtable();
	public WTBitmap texture;
	public float[] scales = { 1, 1, 1 };
	public String motion;
	public float[] motionBlend;

	public WTActor(WT creator)
	{
		super(creator, 262198);
	}

	static void copyChildren(WTContainer from, WTContainer to)
	{
		for (int i = 0; i < from.getChildCount(); i++) {
			WTContainer child = (WTContainer)from.getChildByIndex(i);
			WTGroup copy = new WTGroup(to.creator);
			copy.setName(child.getName());
			copy.setPosition(child.position[0], child.position[1], child.position[2]);
			copyChildren(child, copy);
			to.addObject(copy);
		}
	}

	WTActor(WT creator, String path)
	{
		this(creator);
		name = path;
		WTActor proto = (WTActor)models.get(path);
		if (proto != null) {
			materials.addAll(proto.materials);
			motions.addAll(proto.motions);
			motionLengths.putAll(proto.motionLengths);
			copyChildren(proto, this);
		}
	}

	public int getMaterialCount() { return materials.size(); }
	public String getMaterialName(int i) { return (String)materials.elementAt(i); }
	public String getMotionName(int i) { return i < motions.size() ? (String)motions.elementAt(i) : null; }

	public float getMotionLength(String motion)
	{
		Float length = (Float)motionLengths.get(motion);
		return length == null ? 0 : length.floatValue();
	}

	public void setMaterial(WTBitmap bitmap, String material) { materialBitmaps.put(material, bitmap); }
	public void setTexture(WTBitmap bitmap) { texture = bitmap; }
	public void setTexture(WTBitmap bitmap, String material) { setMaterial(bitmap, material); }
	public void setScale(float s) { setScale(s, s, s); }
	public void setScale(float x, float y, float z) { scales = new float[] { x, y, z }; }

	public void playMotion(String motion, int loops)
	{
		this.motion = motion;
	}

	public void blendMotion(String motion, float speed, float time, float blendIn, float weight, float blendOut)
	{
		this.motion = motion;
		motionBlend = new float[] { speed, time, blendIn, weight, blendOut };
	}
}
