/*
 * Builds particle effects from config. init loads one model through the media source and reads the
 * rotation settings, the fullbright option, and the child and sound names. create makes burst_size
 * particles that all share that model, each in its own group, with an optional constant rotation
 * at a random speed within the configured range.
 */
package Utils.FX;

import Utils.Geom.cVector;
import Utils.Geom.math_u;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTModel;

public class particle_factory
extends fxFactory_t
{
    media_source ms;
    String child=null, sound=null;
    WTModel wtmodel;
    float rotate_speed_min=0.0f,
        rotate_speed_max=0.0f;

    cVector rotate_axis = new cVector();
    boolean random_axis = false;

    String model;

    boolean loaded;

    public boolean create
        (String name,
         int burst_size,
         fxReceiver_i receiver)
    {
        for(int idx=0; idx<burst_size; idx++)
        {
            particle temp = new particle(ms.getWt(), wtmodel);
            // Rotation is applied only when max exceeds min; with min 10 and max 10 nothing spins.
            if((rotate_speed_max - rotate_speed_min) > 0.0f)
            {
		// A random axis takes each of its three components from [0, 360).
		if(random_axis)
		{
		    (temp.group).setConstantRotation
			((float)Math.random() * 360.0f,
			 (float)Math.random() * 360.0f,
			 (float)Math.random() * 360.0f,
			 math_u.randRange(rotate_speed_min,rotate_speed_max));
		}
		else
		{
		    (temp.group).setConstantRotation(rotate_axis.x, rotate_axis.y, rotate_axis.z, math_u.randRange(rotate_speed_min,rotate_speed_max));
                }
            }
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

            // The model is built from the model, base and alpha config names.
            wtmodel = ms.getModel(wt, config.getString("model"), config.getString("base"), config.getString("alpha"));

	    String tmpv = config.getString("rotate_axis");
	    // "random" is matched in any letter case; any other value is parsed as a vector.
	    if(tmpv.equalsIgnoreCase("random")) { random_axis = true; }
	    else { rotate_axis.set(tmpv); }
            rotate_speed_min = config.getFloat("rotate_speed_min");
            rotate_speed_max = config.getFloat("rotate_speed_max");

            if(config.getBool("fullbright"))
            {
                wtmodel.setMaterial(255, 255, 255, 0f, 255, 255, 255);
            }

	    child = config.getString("child");
	    sound = config.getString("sound");
        }
        catch (Exception E)
        {
            E.printStackTrace();
            return false;
        }

        return true;
    }

}
