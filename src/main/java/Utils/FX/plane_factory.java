/*
 * Builds plane effects that face the camera. init loads the texture and registers itself for load
 * notification, then reads the size, opacity, scale, rotation, child, sound and look-at settings.
 * create makes burst_size planes, spins each inner group about the z axis when the speed range is
 * positive, and turns each outer group to face the current camera before passing it to the
 * receiver.
 */
package Utils.FX;

import Utils.Geom.cVector;
import Utils.Geom.math_u;
import Utils.Media.textureLoadHandler;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;

public class plane_factory
extends fxFactory_t
implements textureLoadHandler
{
    media_source ms;
    String child=null, sound=null;
    WTBitmap texture;
    float width, height, scale;
    int opacity;
    float rotate_speed_min=0.0f,
        rotate_speed_max=0.0f;

    cVector rotate_axis = new cVector();
    boolean random_axis = false;

    /**
     * Static scratch vector shared by every plane_factory; create overwrites it on each iteration.
     */
    static cVector tmp_vector = new cVector();

    boolean lookat_camera;

    boolean loaded;

    public boolean create
        (String name,
         int burst_size,
         fxReceiver_i receiver)
    {
        for(int idx=0; idx<burst_size; idx++)
        {
            // opacity is passed as the plane's fade_out and scale as its final_scale.
            plane temp = new plane(ms.getWt(), texture, width, height, opacity, scale, ms.getCamera());
            // Spin is about z on the inner group, so the quad turns within its own plane.
            if((rotate_speed_max - rotate_speed_min) > 0.0f)
            {
                (temp.group2).setConstantRotation(0, 0, 1, math_u.randRange(rotate_speed_min,rotate_speed_max));
            }
	    // Face the camera: forward is the inverted camera forward, up is the camera up.
	    tmp_vector.set(ms.getCamFwd()).invert();
	    cVector tmpv = ms.getCamUp();
	    (temp.group).setOrientationVector(tmp_vector.x, tmp_vector.y, tmp_vector.z, tmpv.x, tmpv.y, tmpv.z);
            temp.sound = ms.getSound(sound);
	    ms.getFx(temp, child);
            receiver.add(temp);
        }
        return true;
    }

    public void notifyTextureLoadComplete(WTBitmap texture)
    {
        this.loaded = true;
    }

    public boolean init
        (WT wt,
         String name,
         Utils.Media.config_t config,
         media_source ms,
	 float scale)
    {
        try
        {
            this.ms = ms;

            texture = ms.getTexture(wt, config.getString("base"), config.getString("alpha"), this);

	    // With the default of 255, the plane's final_opacity becomes 0.
	    opacity = config.getInt("opacity", 255);
	    this.scale = config.getFloat("scale", 1f);

	    String tmpv = config.getString("rotate_axis");
	    if(tmpv.equalsIgnoreCase("random")) { random_axis = true; }
	    else { rotate_axis.set(tmpv); }
            rotate_speed_min = config.getFloat("rotate_speed_min");
            rotate_speed_max = config.getFloat("rotate_speed_max");

	    // Width and height default to 1 when absent.
	    width = config.getFloat("width", 1f);
	    height =config.getFloat("height",1f);

	    child = config.getString("child");
	    sound = config.getString("sound");
	    this.lookat_camera = config.getBool("lookat_camera");
        }
        catch (Exception E)
        {
            E.printStackTrace();
            return false;
        }

        return true;
    }

}
