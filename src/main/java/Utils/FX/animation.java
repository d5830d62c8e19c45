/*
 * Plays a flipbook: a sprite whose texture is a grid of equal frames, where one frame is shown at
 * a time according to the effect's age. The constructors work out the grid and the size of one
 * frame in texture coordinates. set resets the current frame so that the first refresh always
 * writes a texture rectangle. Each updateScaleOpacity call turns age into a frame index, clamps or
 * wraps it to an optional range or loop, and moves the texture rectangle only when the frame
 * changes.
 */
package Utils.FX;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTSurfaceShader;

public class animation extends sprite
{
	int twidth;
	int theight;
	int xframes;
	int yframes;
	int xdim;
	int ydim;
	int curr_frame;
	int frame_count;
	float animation_length;
	float age_mult;
	int frame_start;
	int frame_end;
	boolean use_range;
	public boolean loop;
	private float tx;
	private float ty;
	private static cVector scratch = new cVector();
	private static cVector scratch2 = new cVector();
	
	/**
	 * Limits playback to frames start through end inclusive; updateScaleOpacity then clamps below
	 * start and either holds end or wraps when loop is set.
	 */
	public void setFrameRange(int start, int end)
	{
		frame_start = start;
		frame_end = end;
		use_range = true;
	}
	
	public fx_t set(WT w, float speed, cVector p, cVector size, cVector origin, cVector o)
	{
		super.set(w, speed, p, size, origin, o);
		// -1 matches no frame index, so the following updateScaleOpacity call always writes a
		// texture rectangle.
		curr_frame = -1;
		updateScaleOpacity();
		return this;
	}
	
	public animation(WT w, WTBitmap texture, float width, float height, int tw, int th, int xd, int yd, float anim_length, float scale, int opacity)
	{
		init(w, texture, width, height, tw, th, 255, opacity, scale);
		use_range = false;
		loop = false;
		xdim = xd;
		ydim = yd;
		animation_length = anim_length;
		twidth = tw;
		theight = th;
		// tx and ty are one frame's size in UV units; 64-pixel frames on a 256-pixel texture give
		// 0.25.
		tx = (float)xdim / twidth;
		ty = (float)ydim / theight;
		// Integer division drops partial rows and columns; a 256x128 texture with 64x64 frames
		// gives 4 x 2 = 8 frames.
		frame_count = (twidth / xdim) * (theight / ydim);
		xframes = twidth / xdim;
		yframes = theight / ydim;
		// Frames per unit of age: a length of 2 with 8 frames gives 4, so age 1.3 selects frame 5.
		age_mult = (1f / animation_length) * frame_count;
	}
	
	
	/**
	 * Same setup as the bitmap constructor, but the texture comes from a surface shader.
	 */
	public animation(WT w, WTSurfaceShader texture, float width, float height, int tw, int th, int xd, int yd, float anim_length, float scale, int opacity)
	{
		init(w, texture, width, height, tw, th, 255, opacity, scale);
		use_range = false;
		loop = false;
		xdim = xd;
		ydim = yd;
		animation_length = anim_length;
		twidth = tw;
		theight = th;
		tx = (float)xdim / twidth;
		ty = (float)ydim / theight;
		frame_count = (twidth / xdim) * (theight / ydim);
		xframes = twidth / xdim;
		yframes = theight / ydim;
		age_mult = (1f / animation_length) * frame_count;
	}

	void updateScaleOpacity()
	{
		super.updateScaleOpacity();
		
		int newFrame = (int)(age * age_mult );
		
		if (use_range)
		{
			if (newFrame < frame_start)
				newFrame = frame_start;
			else if (newFrame > frame_end)
				newFrame = loop ? frame_start + (newFrame - frame_start) % (frame_end - frame_start + 1) : frame_end;
		}
		else
			if (loop && newFrame >= frame_count)
				newFrame = newFrame % frame_count;
		
		// Without loop or range, frames past the last one return here, so the final frame stays on
		// screen.
		if (newFrame == curr_frame || newFrame >= frame_count)
			return;
		
		// The column is index % xframes and the row is index / xframes; frame 5 on a 4x2 grid of
		// 64-pixel frames in a 256x128 texture gives u 0.25 and v 0.5.
		float u = (float)((newFrame % xframes) * xdim) / twidth;
		float v = (float)((newFrame / xframes) * ydim) / theight;
		
		group.setBitmapTextureRect(u, v, u + tx, v + ty);
		
		curr_frame = newFrame;
	}
}
