/*
 * Base class for timed visual effects that move by velocity and acceleration or follow a bone, and
 * that can carry one chained child effect and an optional sound. set() restarts an effect: it
 * zeroes age, copies the start vectors, records which motion terms are active, restarts the child
 * with the same inputs, starts the sound and shows the whole chain. update() then advances the
 * effect by dt and feeds its position to the child through updateAsChild. When age passes max_age,
 * or position.y drops below min_height, the effect hides itself and returns whatever its child
 * reports, so a chain counts as active until its last link expires.
 */
package Utils.FX;

import Utils.Geom.cVector;
import Utils.Geom.iPosition;
import Utils.Geom.iVelocity;
import Utils.Media.sound_t;

import oblario.webdriver.WT;
import oblario.webdriver.WTGroup;

public abstract class fx_t
implements iPosition, iVelocity, fxReceiver_i
{
    public cVector position = new cVector();
    public cVector last_position = new cVector();
    public cVector velocity = new cVector();
    public cVector acceleration = new cVector();
    public cVector orientation = new cVector(0, 1, 0);
    /**
     * Starting at 100 means a never-set effect, whose max_age is still 0, already counts as
     * expired until set() zeroes age.
     */
    public float age = 100f;
    public float max_age;
    public boolean visible = false;

    public Object userData;

    public fx_t child;

    public sound_t sound;

    public boolean has_vel;
    public boolean has_acc;
    public boolean has_orient;

    WTGroup bone;    // Bone to link to...
    boolean update_from_bone;

    /**
     * update() ends the effect once position.y falls below this floor, just as if it had aged out.
     */
    public float min_height = -10000.0f;

    /**
     * Advances a link that has no motion of its own: it ages by dt and, while alive, copies
     * parent_position into position, keeping the old value in last_position, then forwards the
     * same call to its own child. Returns false once expired with no child; when expired with a
     * child, the child's result is returned instead.
     */
    public boolean updateAsChild
        (cVector listener_position,
         cVector listener_linear_velocity,
         cVector parent_position,
         float dt)
    {
        // The sound is skipped when no listener is given; setPosition passes null here.
        if(sound!=null && listener_position!=null)
        {
            sound.update(listener_position, listener_linear_velocity, position, dt);
        }

	this.age += dt;
	if(age > max_age)
	{
	    if(visible) this.setVisible(false);
            if(this.child!=null)
	    {
		return this.child.updateAsChild(listener_position, listener_linear_velocity, parent_position, dt);
	    }
	    return false;
	}

	if(!visible) this.setVisible(true);

	// A null parent_position leaves position unchanged, so the link stays where it was.
	if(parent_position != null)
	{
	    last_position.x = position.x;
	    last_position.y = position.y;
	    last_position.z = position.z;

	    position.x = parent_position.x;
	    position.y = parent_position.y;
	    position.z = parent_position.z;
	}
	
	if(child != null)
	{
	    child.updateAsChild(listener_position, listener_linear_velocity, parent_position, dt);
	}
        return true;
    }

    /**
     * Forces expiry by pushing age 10 past max_age and kills the child too, so the next update or
     * updateAsChild along the chain returns false.
     */
    public void kill()
    {
        bone = null;
        age = max_age + 10f;    // ...performs as a good kill.
        if(visible) this.setVisible(false);
        if(child!=null) child.kill();
    }

    public fx_t set
        (WT wt,
         float max_age,
         cVector position,
         cVector velocity,
         cVector acceleration,
         cVector orientation)
    {
        this.age = 0f;
        this.bone = null;
        this.max_age = max_age;

        this.position.set(position.x, position.y, position.z);
        // last_position starts equal to position, so the first step begins with no displacement.
        this.last_position.set(position.x, position.y, position.z);
        
        // A null or zero vector clears its flag. For example, velocity null with acceleration
        // (0,-9.8,0) leaves has_vel false here, and the acceleration branch below then zeroes
        // velocity and sets it.
        this.has_vel = velocity==null ? false : velocity.isNonZero();
        this.has_acc = acceleration==null ? false : acceleration.isNonZero();
        this.has_orient = (orientation!=null && orientation.isNonZero());

        if(this.has_vel)
        {
            this.velocity.set(velocity.x, velocity.y, velocity.z);
        }
        if(this.has_acc)
        {
            this.acceleration.set(acceleration.x, acceleration.y, acceleration.z);
            // Acceleration changes velocity every step, so position has to be integrated too,
            // from rest when no velocity was given.
            if(!this.has_vel) this.velocity.set(0f, 0f, 0f);
            this.has_vel = true;
        }
        if(this.has_orient) this.orientation.set(orientation.x, orientation.y, orientation.z);

        if(this.child!=null)
        {
            // The child gets the caller's original vectors and the same max_age, not this effect's
            // adjusted velocity.
            this.child.set(wt, max_age, position, velocity, acceleration, orientation);
        }

        if(this.sound!=null)
	{
	    this.sound.start(wt, 0);
	}

        // _setVisible also stores the flag and walks the whole chain, whereas setVisible only
        // touches this link's scene object.
        _setVisible(true);

        return this;
    }

    public abstract void setVisible(boolean visible);

    public boolean setScale(float start, float destination) { return false; }

    public void _setVisible(boolean visible)
    {
        this.visible = visible;
        this.setVisible(visible);

        if(this.child!=null) this.child._setVisible(visible);
    }

    /**
     * Unlinks the bone, tears down the child chain first, then stops and releases the sound and
     * drops the child reference.
     */
    public void destroy()
    {
        bone = null;

        if(child!=null) child.destroy();

	if(sound!=null)
	{
	    sound.stop();
	    sound.destroy();
	    sound = null;
	}

        child = null;
    }

    /**
    Auxillary data size for this fx and its children.
    Base class requires 1.
    **/
    protected int _inactiveSize() { return 1; }
    /**
     * Each link adds 1 by default, so an effect with two chained children reports 3.
     */
    public int inactiveSize() { return _inactiveSize() + (child==null ? 0 : child.inactiveSize()); }

    /**
     * With update_from_bone, update() copies the bone's absolute position on each step instead of
     * integrating, and has_vel is forced on so that subclasses checking has_vel push the new
     * position to their scene object. A non-null bone also snaps position to it at once.
     */
    public void linkToBone(WTGroup bone, boolean update_from_bone)
    {
        this.bone = bone;
        this.update_from_bone = update_from_bone;

        if(this.update_from_bone) this.has_vel = true;

        if(this.bone != null)
        {
            this.position.set((this.bone).getAbsolutePosition());
        }
    }

    public boolean add(fx_t child)
    {
        // Each link holds at most one child; longer chains are built by adding to the child.
        if(this.child != null) return false;
        this.child = child;
        return true;
    }

    public boolean setOpacity(int start, int destination) { return false; }

    /**
    Returns true if must accept further updates
    */
    public boolean update
        (cVector listener_position,
         cVector listener_linear_velocity,
         float dt)
    {

	if(sound!=null)
	{
	    sound.update(listener_position, listener_linear_velocity, position, dt);
	}

        // Expiry is strict: with dt 0.5 and max_age 2, the fourth step reaches age 2.0 and still
        // runs, and the fifth (2.5) ends the effect.
        this.age += dt;

	if(age > max_age)
	{
	    if(visible) this.setVisible(false);
            if(this.child!=null)
	    {
		// On expiry the child continues from this effect's final position.
		return this.child.updateAsChild(listener_position, listener_linear_velocity, position, dt);
	    }
	    return false;
	}

        if(!visible) this.setVisible(true);

        // Bone following replaces integration entirely; velocity and acceleration are ignored.
        if(this.bone != null && update_from_bone)
        {
            last_position.x = position.x;
            last_position.y = position.y;
            last_position.z = position.z;

            this.position.set((this.bone).getAbsolutePosition());
        }
        else
        {
            // Velocity is updated before position, so the new velocity moves the effect in the
            // same step. With v.y 0, a.y -10 and dt 0.1, v.y becomes -1 and y moves by -0.1.
            if(has_acc)
            {
                velocity.x += acceleration.x * dt;
                velocity.y += acceleration.y * dt;
                velocity.z += acceleration.z * dt;
            }

            if(has_vel)
            {
                last_position.x = position.x;
                last_position.y = position.y;
                last_position.z = position.z;
                position.x += velocity.x * dt;
                position.y += velocity.y * dt;
                position.z += velocity.z * dt;
            }
        }


        if(position.y < min_height)
        {
            if(visible) this.setVisible(false);
            if(this.child!=null)
	    {
		return this.child.updateAsChild(listener_position, listener_linear_velocity, position, dt);
	    }
	    return false;
        }


        // While this link is alive, the child's result is ignored.
        if(this.child!=null)
        {
            this.child.updateAsChild(listener_position, listener_linear_velocity, position, dt);
        }

	return true;
    }

    public boolean alive()
    {
        return age < max_age;
    }

    public float[] getPosition() { return position.getPosition(); }
    /**
     * Copies into the caller's vector rather than exposing the internal one.
     */
    public cVector getPosition(cVector cV) { return cV.set(position); }
    /**
     * Returns the internal vector itself, so changes by the caller alter the motion.
     */
    public cVector getVelocity() { return velocity; }
    public cVector getAcceleration() { return acceleration; }

    public abstract void addObjectsToGroup(WTGroup group);

    /**
    Auxillary data size for this fx and its children.
    Base class requires 1.
    **/
    protected int _activeSize() { return 1; }
    public int activeSize()
    {
        return _activeSize() + (child==null ? 0 : child.activeSize());
    }

    /**
     * Syncs the child with dt 0 and no listener, so the child does not age and its sound is not
     * updated.
     */
    public boolean setPosition(float x, float y, float z)
    {
        position.set(x,y,z);
        if(this.child!=null)
        {
            this.child.updateAsChild(null, null, position, 0);
        }
        return true;
    }

    public boolean setPosition(cVector position)
    {
        return setPosition(position.x, position.y, position.z);
    }

}
