// Stand-in for the 3D engine (not rebuilt here): told when an engine object has loaded.
package oblario.webdriver;

public interface WTOnLoadEvent
{
	public void onLoadComplete(WTObject object);
}
