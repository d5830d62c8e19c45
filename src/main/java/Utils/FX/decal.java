/*
 * Lays a decal on the ground as a patch grid of xdim by ydim points. Each point is rotated by the
 * orientation's Y angle and dropped onto the terrain height read from a heightmap. Over the
 * effect's life the decal fades. set can resize the cells from o's x and z, places the group,
 * resets opacity to 255, and then rebuilds every patch point. update and updateAsChild both fade
 * the decal through updateOpacity once the fx_t step succeeds.
 */
package Utils.FX;

import Utils.Geom.cVector;
import Utils.interfaces.heightmap_i;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTSurfaceShader;

public class decal extends fx_t
{
	public WTGroup group;
	WTModel model;
	public float width;
	public float height;
	/**
	 * Counts of patch points along x and z; width and height hold one cell's size rather than the
	 * total.
	 */
	int xdim;
	int ydim;
	int opacity;
	int final_opacity;
	heightmap_i map;
	float x_offset;
	float z_offset;
	float x;
	float y;
	float z;
	boolean update_normals;
	
	public boolean updateAsChild(cVector p, cVector o, cVector dir, float speed)
	{
		if (super.updateAsChild(p, o, dir, speed) == false)
			return false;
		updateOpacity();
		return true;
	}	

	public fx_t set(WT w, float speed, cVector p, cVector o, cVector dir, cVector orientation)
	{
		// model is null after destroy, so a destroyed decal returns null here instead of being
		// reused.
		if (model == null)
			return null;
		// The total size is overridden only when o.x and o.z are both positive: o.x 6 with 3
		// points gives cells of 2 and x_offset 2, so at angle 0 the points land at x -2, 0 and 2.
		if (o.x > 0 && o.z > 0)
		{
			width = o.x / xdim;
			height = o.z / ydim;
			x_offset = ((xdim - 1) / 2f) * width;
			z_offset = ((ydim - 1) / 2f) * height;
		}
		super.set(w, speed, p, o, dir, orientation);
		group.setAbsolutePosition(p.x, p.y, p.z);
		opacity = 255;
		model.setOpacity(opacity);
		// Each local point is rotated in the XZ plane by the negated Y angle of orientation.
		float o_angle = -cVector.getAngleAboutY(orientation);
		float cosro = (float)Math.cos(o_angle);
		float sinro = (float)Math.sin(o_angle);
		x = x_offset;
		// rotate each patch point about Y and drop it onto the terrain height
		for (int i = 0; i < xdim; i++)
		{
			z = -z_offset;
			for (int j = 0; j < ydim; j++)
			{
				float xp = -x * cosro + z * sinro;
				float zp = -x * sinro - z * cosro;
				// Height is relative to the group at p.y: terrain height minus p.y puts the point
				// on the ground, and 0.5 lifts it slightly above.
				model.setPatchPtPos(i, j, xp, map.getHeight(p.x + xp, p.z + zp) - p.y + 0.5f, zp);
				z += height;
			}
			x -= width;
		}
			
		return this;
	}

	public decal(WT w, WTBitmap texture, heightmap_i hmap, float width, float height, int xdim, int ydim, int fade_amount, boolean update_normals)
	{
		map = hmap;
		this.update_normals = update_normals; 
		opacity = 255;
		// A total width of 6 over 3 points stores a cell width of 2.
		this.width = width / xdim;
		this.height = height / ydim;
		this.xdim = xdim;
		this.ydim = ydim;
		// fade_amount works as the end-of-life opacity: 55 gives a drop of 200, ending at 55.
		final_opacity = 255 - fade_amount;
		group = w.createGroup();
		model = w.createPatch( this.xdim, this.ydim, this.width, this.height, 0, 0, true);
		group.attach(model);
		x_offset = ((this.xdim - 1) / 2f) * this.width;
		z_offset = ((this.ydim - 1) / 2f) * this.height;
		model.setTexture(texture);
		model.setPatchAreaUV(0, 0, this.xdim, this.ydim, 0, 0, 1, 1);
	}

	public decal(WT w, WTSurfaceShader texture, heightmap_i hmap, float width, float height, int xdim, int ydim, int fade_amount, boolean update_normals)
	{
		map = hmap;
		this.update_normals = update_normals; 
		opacity = 255;
		this.width = width / xdim;
		this.height = height / ydim;
		this.xdim = xdim;
		this.ydim = ydim;
		final_opacity = 255 - fade_amount;
		group = w.createGroup();
		model = w.createPatch( this.xdim, this.ydim, this.width, this.height, 0, 0, true);
		group.attach(model);
		x_offset = ((this.xdim - 1) / 2f) * this.width;
		z_offset = ((this.ydim - 1) / 2f) * this.height;
		model.setSurfaceShader(texture);
		model.setPatchAreaUV(0, 0, this.xdim, this.ydim, 0, 0, 1, 1);
	}

	public void destroy()
	{
		super.destroy();
		model = null;
		group.detach();
		group = null;
		map = null;
	}

	public void setVisible(boolean visible)
	{
		if (group != null)
			group.setVisible(visible);
	}

	public boolean update(cVector pos, cVector dir, float element)
	{
		if (super.update(pos, dir, element) == false)
		{
			return false;
		}
		updateOpacity();
		return true;
	}

	public void addObjectsToGroup(WTGroup g)
	{
		g.addObject(group);
	}

	void updateOpacity()
	{
		// Opacity is written only after it falls more than 16 below the last value written, which
		// limits setOpacity calls.
		float frac = age / max_age;
		
		int opac = (int)(255f - final_opacity * frac);
		if (opac < (opacity - 16))
		{
			model.setOpacity(opac);
			opacity = opac;
		}
	}
}
