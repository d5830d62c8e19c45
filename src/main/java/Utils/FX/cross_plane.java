/*
 * Renders an effect as two planes that share one model; the second plane is turned 90 degrees
 * about Y and both sit under a parent group, forming a cross visible from any side. update first
 * lets fx_t advance the effect, then moves the parent group and fades opacity and grows scale
 * according to the fraction of life used. Because the model is shared, opacity and
 * texture-rectangle changes apply to both planes. destroy detaches the child groups and drops the
 * references, so none of the group methods can run afterward.
 */
package Utils.FX;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTSurfaceShader;

public class cross_plane extends fx_t
{
	int width;
	int height;
	int xframes;
	int yframes;
	int xdim;
	int ydim;
	int curr_frame;
	int frame_count;
	float plane_width;
	float plane_height;
	float animation_length;
	private float tx;
	private float ty;
	public WTGroup group1;
	public WTGroup group2;
	public WTGroup group3;
	public WTModel model;
	static cVector cross1 = new cVector();
	static cVector cross2 = new cVector();
	static cVector scratch = new cVector();
	static cVector right = new cVector(1, 0, 0);
	float scale;
	float final_scale;
	int opacity;
	int final_opacity;
	
	public cross_plane(WT w, WTSurfaceShader texture, int xd, int yd, float pw, float ph, float anim_length, float scale, int opacity, int tsize)
	{
		// Scale and opacity start at 1 and 255; the final values set at the end are reached when
		// the effect's life is fully used.
		this.scale = 1;
		final_scale = 1;
		this.opacity = 255;
		final_opacity = 255;
		
		plane_width = pw;
		plane_height = ph;
		xdim = xd;
		ydim = yd;
		animation_length = anim_length;
		width = tsize;
		height = tsize;
		tx = (float)xdim / width;
		ty = (float)ydim / height;
		// The texture is treated as square with side tsize: 256 with 64x64 frames gives 16 frames.
		frame_count = (width / xdim) * (height / ydim);
		xframes = width / xdim;
		yframes = height / ydim;
		
		group1 = w.createGroup();
		group2 = w.createGroup();
		group3 = w.createGroup();
		
		model = w.createPlane( plane_width, plane_height, true, 0, 0, 1);
		model.setSurfaceShader(texture);
		group1.attach(model);
		// One model sits in both groups, so setOpacity and setTextureRect change both planes at
		// once.
		group2.attach(model);
		
		group3.addObject(group1);
		group3.addObject(group2);
		
		group2.setRotation(0, 1, 0, 90);
		
		// final_opacity stores the amount to fade, so the opacity argument is the end opacity: 55
		// gives a fade of 200, ending at 55.
		final_opacity = 255 - opacity;
		final_scale = scale;
	}

	public void destroy()
	{
		super.destroy();
		
		group1.detach();
		group2.detach();
		group3 = null;
		group2 = null;
		group1 = null;
	}
	
	public boolean update(cVector p, cVector v, float dt)
	{
		// When the base update reports the effect has ended, the planes are neither moved nor
		// faded.
		if (!super.update(p, v, dt))
			return false;
		setPosition();
		updateScaleOpacity();
		return true;
	}

	public void setVisible(boolean visible)
	{
		group3.setVisible(visible);
	}
	
	void setUV(float x1, float y1, float x2, float y2)
	{
		model.setTextureRect("front", x1, y1, x2, y2);
		model.setTextureRect("back", x1, y1, x2, y2);
		updateScaleOpacity();
	}

	void setPosition()
	{
		// Shifts the cross half the plane height along orientation; with orientation (0,1,0) and
		// height 4, the group sits 2 units above position.
		float h2 = plane_height / 2;
		group3.setAbsolutePosition(position.x + orientation.x * h2, position.y + orientation.y * h2, position.z + orientation.z * h2);
	}
	
	void updateScaleOpacity()
	{
		float frac = age / max_age;
		
		int opac = (int)(255f - final_opacity * frac);
		// Opacity is written only after it drops more than 64 below the last written value; a fade
		// of 200 first writes once about a third of life has passed.
		if (opac < (opacity - 64))
		{
			model.setOpacity(opac);
			opacity = opac;
		}
		
		float scl = (1f + (final_scale - 1f) * frac);
		// Scale is pushed only when it changes by more than 0.1, which limits scene calls.
		if (Math.abs(scl - scale) > 0.1f)
		{
			group3.setAbsoluteScale(scl);
			scale = scl;
		}
	}

	public void addObjectsToGroup(WTGroup g)
	{
		g.addObject(group3);
	}

	void setOrientation()
	{
		// Crossing with up gives a zero vector for a straight-up orientation, so the X axis is
		// used as the side vector in that case.
		if (orientation.y != 1f)
		{
			cVector.cross(orientation, cVector.up, cross1);
			group3.setAbsoluteOrientationVector(cross1.x, cross1.y, cross1.z, orientation.x, orientation.y, orientation.z);
		}
		else
			group3.setAbsoluteOrientationVector(1, 0, 0, orientation.x, orientation.y, orientation.z);
	}
}
