// Stand-in for the 3D engine (not rebuilt here): a group of scene objects.
package oblario.webdriver;

public class WTGroup extends WTContainer
{
	public WTGroup(WT creator)
	{
		this(creator, 54);
	}

	WTGroup(WT creator, int objectType)
	{
		super(creator, objectType);
	}
}
