// Stand-in for the 3D engine (not rebuilt here): hands out the engine for a control.
package oblario.webdriver;

public class wt3dLib
{
	public static WT getWT(Object control)
	{
		return new WT(control);
	}
}
