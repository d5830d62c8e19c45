/*
 * Builds animation effects from a config entry: init reads and stores the settings, and create
 * later makes count instances from them and passes each to a receiver. init must run first,
 * because create depends on the media source, texture, shader and frame settings that it stores.
 * When alpha is missing or is not a colorkey spec, init wraps the texture in a one-layer surface
 * shader and create uses the shader constructor. Otherwise create uses the bitmap directly.
 */
package Utils.FX;

import Utils.Media.config_t;
import Utils.Media.textureLoadHandler;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTSurfaceShader;

public class animation_factory extends fxFactory_t implements textureLoadHandler
{
	int fwidth;
	int fheight;
	float width;
	float height;
	float anim_length;
	float scale;
	int opacity;
	WTBitmap texture;
	media_source ms;
	String child;
	String sound;
	int tw;
	int th;
	boolean loaded;
	WTSurfaceShader shader;
	int sframe;
	int fframe;
	boolean loop;
	
	public animation_factory()
	{
		child = null;
		sound = null;
	}
	
	public boolean create(String key, int count, fxReceiver_i recv)
	{
		for (int i = 0; i < count; i++)
		{
			animation a = null;
			if (shader == null)
				a = new animation(ms.getWt(), texture, width, height, tw, th, fwidth, fheight, anim_length, scale, opacity);
			else
				a = new animation(ms.getWt(), shader, width, height, tw, th, fwidth, fheight, anim_length, scale, opacity);
			// The range is applied only when both keys are present; their -1 defaults mean the
			// whole sheet is played.
			if (sframe > -1 && fframe > -1)
				a.setFrameRange(sframe, fframe);
			a.loop = loop;
			// Each instance gets the sound looked up by the configured name, and the child key is
			// handed to the media source with the new effect.
			a.sound = ms.getSound(sound);
			ms.getFx(a, child);
			recv.add(a);
		}
		return true;
	}

	/**
	 * Called through the handler passed to getTexture in init; it only sets loaded.
	 */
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
			// Defaults are used when the key is absent: scale 1 and opacity 255.
			scale = config.getFloat("finalScale", 1f);
			opacity = config.getInt("finalOpacity", 255);
			width = config.getFloat("width");
			height = config.getFloat("height");
			anim_length = config.getFloat("duration");
			child = config.getString("child");
			sound = config.getString("sound");
			String alpha = config.getString("alpha");
			// Passing this as the handler lets the loader call notifyTextureLoadComplete when the
			// texture is ready.
			texture = ms.getTexture(w, config.getString("base"), alpha, this);
			// The sheet size in pixels, default 64x64, sets the frame grid together with
			// frame_width and frame_height.
			tw = config.getInt("bmp_width", 64);
			th = config.getInt("bmp_height", 64);
			sframe = config.getInt("frame_start", -1);
			fframe = config.getInt("frame_end", -1);
			loop = config.getBool("loop", false);
			// A colorkey alpha skips the shader, so create then falls back to the bitmap
			// constructor.
			if (alpha == null || alpha.startsWith("colorkey=") == false)
			{
				shader = w.createSurfaceShader();
				shader.setNumLayers(1);
				shader.setTexture(0, texture);
				shader.setLayerSource(0, 2);
				shader.setFrameBufferOperation(config.getInt("blend_mode", 4));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

}
