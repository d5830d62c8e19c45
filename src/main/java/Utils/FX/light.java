/*
 * Effect that wraps one scene light. It places the light at the fx_t position and, when fade is
 * on, shrinks its range in a straight line from the range read at construction down to 0 over
 * max_age. set, update and updateAsChild each call the superclass first, and update and
 * updateAsChild stop as soon as it reports the effect finished.
 */
package Utils.FX;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTLight;

public class light
extends fx_t
{
    WTLight light;
    /**
     * range is the starting range used as the fade base; last_range is the value most recently
     * pushed to the light.
     */
    int range, last_range;
    boolean fade = false;
    boolean position_needs_update;

    public boolean updateAsChild
        (cVector listener_position,
         cVector listener_linear_velocity,
         cVector parent_position,
         float dt)
    {

        if(!super.updateAsChild(listener_position, listener_linear_velocity, parent_position, dt)) return false;

        if(parent_position != null)
        {
            light.setAbsolutePosition(position.x, position.y, position.z);
        }

        if(fade)
        {
            // With range 100, age 0.5 and max_age 2, this gives 100 - 25 = 75; setRange is called
            // only when the truncated integer changes.
            int range = (int)(this.range - this.range * (age/max_age));
            if(range != last_range)
            {
                light.setRange(range);
                last_range = range;
            }
        }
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
        // Computed after super.set, which has already folded acceleration into has_vel.
        position_needs_update = (has_acc || has_vel);
        light.setAbsolutePosition(position.x, position.y, position.z);
	return this;
    }

    public light(WT wt, WTLight light, boolean fade)
    {
        this.light = light;
	this.fade = fade;

        // Read once here, so later range changes by the fade never alter the fade base.
        this.range = (int)light.getRange();
    }

    public void destroy()
    {
        super.destroy();
        light = null;
    }

    public void setVisible(boolean v)
    {
        // Guarded because destroy() nulls the light, while kill or expiry may still hide the
        // effect.
        if(this.light != null) light.setVisible(v);
    }

    public boolean update
        (cVector listener_position,
         cVector listener_linear_velocity,
         float dt)
    {
        if(!super.update(listener_position, listener_linear_velocity, dt)) return false;

        // has_vel also covers bone following, since linkToBone forces it on.
        if(position_needs_update || has_vel)
        {
            light.setAbsolutePosition(position.x, position.y, position.z);
        }

	if(fade)
	{
	    int range = (int)(this.range - this.range * (age/max_age));
	    if(range != last_range)
	    {
		light.setRange(range);
		last_range = range;
	    }
	}

	return true;
    }

    public void addObjectsToGroup(WTGroup group)
    {
        group.addObject(light);
    }

}
