/*
 * Declares a WTBitmap lookup by name and file path; because media_source is itself a
 * textureLoadHandler, an implementer can pass itself as the callback.
 */
package Utils.interfaces;

import Utils.Media.textureLoadHandler;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;

public interface texture_source   {
        public WTBitmap getTexture(WT wt,String name,String filePath, textureLoadHandler callback);
}
