/*
 * Effect that shows a model inside its own scene group. It moves the group to the fx_t position,
 * optionally orients it, and blends scale and opacity in a straight line from their start to final
 * values over the effect's age. Scale and opacity only animate after setScale or setOpacity has
 * been called with different endpoints. Pushes to the scene are held back by thresholds so that
 * small changes are not sent.
 */
package Utils.FX;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;

public class particle
extends fx_t
{
    public WTGroup group;
    public WTModel model;
    public float initial_scale = 1f, scale = 1f, final_scale = 1f;
    public int initial_opacity = 255, opacity = 255, final_opacity = 255;
    /**
     * Set only by setScale and setOpacity, and never cleared by set(), so a reused particle keeps
     * animating with its old endpoints.
     */
    boolean has_opacity, has_scaling;

    public boolean updateAsChild
        (cVector listener_position,
         cVector listener_linear_velocity,
         cVector parent_position,
         float dt)
    {

        if(!super.updateAsChild(listener_position, listener_linear_velocity, parent_position, dt)) return false;

	if(has_vel || has_acc) group.setAbsolutePosition(position.x, position.y, position.z);

	if(has_orient)
	{
	    // The orientation vector is used as forward, with world y as up.
	    group.setAbsoluteOrientationVector(orientation.x, orientation.y, orientation.z, 0f, 1f, 0f);
	}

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
        group.setAbsolutePosition(position.x, position.y, position.z);
	return this;
    }

    public particle(WT wt, WTModel model)
    {
        // Each particle gets its own group, while the model may be shared; the factory passes one
        // model to every particle it makes.
        group = wt.createGroup();
        group.attach(model);
        this.model = model;
    }

    public void setLookat(WTContainer target)
    {
        group.setLookAt(target);
    }

    public void destroy()
    {
        super.destroy();
        model = null;
        group.detach();
        group = null;
    }

    public boolean setScale(float start, float destination)
    {
	// Equal endpoints mean no animation: the method returns false and leaves the flag and current
	// values untouched.
	if(start == destination) return false;

	scale = start; initial_scale = scale;
	final_scale = destination;
	has_scaling = true;
	group.setAbsoluteScale(initial_scale);

	return true;
    }

    public void setVisible(boolean v)
    {
        group.setVisible(v);
    }

    public boolean setOpacity(int start, int destination)
    {
	if(start == destination) return false;

	opacity = start; initial_opacity = opacity;
	final_opacity = destination;
	has_opacity = true;
	model.setOpacity(initial_opacity);

	return true;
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
	// Reached only after the superclass update has returned true, so age is at most max_age and
	// rate lies between 0 and 1.
	float rate = 0f;
	if(has_opacity || has_scaling)
	{
	    rate = age/max_age;
	}

	if(has_opacity)
	{
	    // With opacity going from 255 to 0 at rate 0.5, the offset is (int)(-127.5) = -127, which
	    // gives 128.
	    int opacity = this.initial_opacity + (int)((this.final_opacity - this.initial_opacity) * rate);
	    // Only drops of more than 16 below the last pushed value reach the model, so opacity
	    // changes in coarse steps and only downward.
	    if(opacity < this.opacity - 16)
	    {
		model.setOpacity(opacity);
		this.opacity = opacity;
	    }
	}

        if(has_scaling)
	{
	    float scale = this.initial_scale + (this.final_scale - this.initial_scale) * rate;
	    // Scale is pushed in either direction once it differs from the last pushed value by more
	    // than 0.1.
	    if(Math.abs(scale - this.scale) > 0.1f)
	    {
		group.setAbsoluteScale(scale);
		this.scale = scale;
	    }
	}
    }

    public void addObjectsToGroup(WTGroup group)
    {
        group.addObject(this.group);
    }

}
