/*
 * Reads decal settings in init, and create then builds count decals. Each decal bends over the
 * heightmap that the media source reports as active at creation time. As in the animation factory,
 * alpha decides between the plain bitmap (colorkey) and a one-layer surface shader wrapping it.
 * Each decal creates its own patch but shares the factory's texture or shader. init returns false
 * if any step throws.
 */
package Utils.FX;

import Utils.Media.config_t;
import Utils.Media.textureLoadHandler;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTSurfaceShader;

public class decal_factory extends fxFactory_t implements textureLoadHandler
{
	media_source ms;
	String child;
	String sound;
	WTBitmap texture;
	WTSurfaceShader shader;
	float width;
	float height;
	int xt;
	int yt;
	float scale;
	int opacity;
	boolean loaded;
	
	public decal_factory()
	{
		child = null;
		sound = null;
	}
	
	public boolean create(String key, int count, fxReceiver_i recv)
	{
		for (int i = 0; i < count; i++)
		{
			fx_t fx = null;
			if (shader == null)
				fx = new decal(ms.getWt(), texture, ms.getActiveHeightMap(), width, height, xt, yt, opacity, false);
			else
				fx = new decal(ms.getWt(), shader, ms.getActiveHeightMap(), width, height, xt, yt, opacity, false);
			fx.sound = ms.getSound(sound);
			ms.getFx(fx, child);
			recv.add(fx);
		}
		return true;
	}

	public void notifyTextureLoadComplete(WTBitmap texture)
	{
		loaded = true;
	}

	public boolean init(WT w, String key, config_t config, media_source src, float priority)
	{
		try
		{
			ms = src;
			texture = null;
			String alpha = config.getString("alpha");
			texture = ms.getTexture(w, config.getString("base"), alpha, this);
			if (alpha == null || alpha.startsWith("colorkey=") == false)
			{
				shader = w.createSurfaceShader();
				shader.setNumLayers(1);
				shader.setTexture(0, texture);
				shader.setLayerSource(0, 2);
				shader.setFrameBufferOperation(config.getInt("blend_mode", 4));
			}
			opacity = config.getInt("opacity", 255);
			scale  = config.getFloat("scale", 1f);
			// width and height are the decal's total size, default 1, which decal divides among
			// the patch points.
			width = config.getFloat("width", 1f);
			height = config.getFloat("height", 1f);
			// Here frame_width and frame_height are patch point counts per side, default 3.
			xt = config.getInt("frame_width", 3);
			yt = config.getInt("frame_height", 3);
			child = config.getString("child");
			sound = config.getString("sound");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
