/*
 * Reads cross-plane settings in init, and create then builds count cross_plane effects from them.
 * Every instance uses the one surface shader made in init. Unlike the animation and decal
 * factories, this factory always builds a shader, whatever alpha holds. init returns false if any
 * step throws.
 */
package Utils.FX;

import Utils.Media.config_t;
import Utils.Media.textureLoadHandler;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTSurfaceShader;

public class cross_plane_factory extends fxFactory_t implements textureLoadHandler
{
	int fwidth;
	int fheight;
	float width;
	float height;
	float anim_length;
	WTBitmap texture;
	float scale;
	int opacity;
	media_source ms;
	String child;
	String sound;
	int bmp_size;
	boolean loaded;
	WTSurfaceShader shader;
	
	public cross_plane_factory()
	{
		child = null;
		sound = null;
	}
	
	public boolean create(String key, int count, fxReceiver_i recv)
	{
		for (int i = 0; i < count; i++)
		{
			// fwidth and fheight are the frame size in pixels, width and height are the plane
			// size, and bmp_size is the side of the square texture.
			cross_plane a = new cross_plane(ms.getWt(), shader, fwidth, fheight, width, height, anim_length, scale, opacity, bmp_size);
			a.sound = ms.getSound(sound);
			ms.getFx(a, child);
			recv.add(a);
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
			fwidth = config.getInt("frame_width");
			fheight = config.getInt("frame_height");
			width = config.getFloat("width");
			height = config.getFloat("height");
			// opacity is the end-of-life opacity that cross_plane fades toward; the default 255
			// means no fade.
			opacity = config.getInt("opacity", 255);
			scale = config.getFloat("scale", 1f);
			anim_length = config.getFloat("duration");
			texture = ms.getTexture(w, config.getString("base"), config.getString("alpha"), this);
			// Has no default, so a missing key makes init fail.
			bmp_size = config.getInt("bmp_size");
			child = config.getString("child");
			sound = config.getString("sound");
			// Built once and shared by every instance this factory creates, so changes to the
			// shader show on all of them.
			shader = w.createSurfaceShader();
			shader.setNumLayers(1);
			shader.setTexture(0, texture);
			shader.setLayerSource(0, 2);
			shader.setLayerType(0, 5);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	

}
