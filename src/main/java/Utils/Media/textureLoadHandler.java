/*
 * Called once a managed texture, with any alpha map, has finished loading.
 */
package Utils.Media;

import oblario.webdriver.WTBitmap;

public interface textureLoadHandler
{
	public void notifyTextureLoadComplete(WTBitmap bmp);
}
