/*
 * Textured flat quad effect. The outer group carries position, scale and facing, while the inner
 * group2 holds the model so that it can spin on its own. Showing and hiding add the outer group
 * to, or remove it from, the parent group recorded by addObjectsToGroup, so that call must come
 * before set(), which shows the effect. Opacity falls from 255 and scale moves from 1 toward
 * final_scale in proportion to age/max_age.
 */
package Utils.FX;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;

public class plane
extends fx_t
{
    /**
     * group is placed in the scene and scaled; group2 sits inside it, holds the model and takes
     * any spin.
     */
    public WTGroup group, group2;
    WTModel model;
    float scale = 1f, final_scale = 1f;
    int opacity = 255, final_opacity = 255;
    WTGroup parent;

    public boolean updateAsChild
        (cVector listener_position,
         cVector listener_linear_velocity,
         cVector parent_position,
         float dt)
    {

        if(!super.updateAsChild(listener_position, listener_linear_velocity, parent_position, dt)) return false;

	if(has_vel || has_acc) group.setAbsolutePosition(position.x, position.y, position.z);

	this.updateScaleOpacity();

	return true;
    }

    public fx_t set
        (WT wt,
         float max_age,
         cVector position,
         cVector velocity,
         cVector acceleration,
         cVector orientation)
    {
        super.set(wt, max_age, position, velocity, acceleration, orientation);
	// The cached values are reset so that a reused plane starts its thresholds from full opacity
	// and unit scale.
	this.opacity = 255;
	this.scale = 1f;
        group.setAbsolutePosition(position.x, position.y, position.z);
        group.setAbsoluteScale(1);
	return this;
    }

    public plane(WT wt, WTBitmap texture, float width, float height, int fade_out, float final_scale, WTCamera camera)
    {
        group = wt.createGroup();
        group2 = wt.createGroup();
        group.addObject(group2);
        this.model = wt.createPlane(width, height, false, 0f, 0f, 1);
        model.setTexture(texture);
        group2.attach(model);
	// fade_out 55 gives final_opacity 200.
	this.final_opacity = 255 - fade_out;
	this.final_scale = final_scale;
        // Look at the camera once, then release the look-at.
        if(camera!=null)
	{
	    group.setLookAt(camera);
	    group.unsetLookAt();
	}
    }

    /**
     * Takes no action; facing is set once in the constructor and by the factory.
     */
    public void setLookat(WTContainer target)
    {
    }

    public void destroy()
    {
        super.destroy();
	// Needs the parent from addObjectsToGroup.
	this.parent.removeObject(this.group);
        group.removeObject(group2);
        group2.detach();
        group = null;
        group2 = null;
	this.parent = null;
        model = null;
    }

    public void setVisible(boolean v)
    {
        if(v)
        {
            parent.addObject(this.group);
        }
        else
        {
            parent.removeObject(this.group);
        }
    }

    public boolean update
        (cVector listener_position,
         cVector listener_linear_velocity,
         float dt)
    {
        if(!super.update(listener_position, listener_linear_velocity, dt)) return false;

        if(has_vel || has_acc)
        {
            group.setAbsolutePosition(position.x, position.y, position.z);
        }

	this.updateScaleOpacity();

	return true;
    }

    void updateScaleOpacity()
    {
	float rate = (age/max_age);

	// final_opacity scaled by rate is subtracted from 255: with final_opacity 200 at rate 0.5 this
	// gives 155, and at rate 1 it gives 55.
	int opacity = (int)(255f - final_opacity * rate);
	if(opacity < this.opacity - 16)
	{
	    model.setOpacity(opacity);
	    this.opacity = opacity;
	}

	float scale = 1f + (final_scale-1f) * rate;
	// Scale goes from 1 at age 0 to final_scale at max_age and is pushed only after a change of
	// more than 0.1.
	if(Math.abs(scale - this.scale) > 0.1f)
	{
	    group.setAbsoluteScale(scale);
	    this.scale = scale;
	}

    }

    public void addObjectsToGroup(WTGroup group)
    {
	group.addObject(this.group);
	// Remembered as the target for later show, hide and destroy calls.
	this.parent = group;
    }

}
