/*
 * Builds light effects from config. init stores the media source and reads color, range, fade, and
 * the child and sound names. create then makes burst_size lights, each with its own new scene
 * light, attaches the named sound, passes the named child to the media source with the new effect,
 * and hands each one to the receiver.
 */
package Utils.FX;

import Utils.Geom.cVector;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTLight;

public class light_factory
extends fxFactory_t
{
    media_source ms;
    String child=null, sound=null;
    cVector color;
    float range;
    boolean fade;

    public boolean create
        (String name,
         int burst_size,
         fxReceiver_i receiver)
    {
        WT wt = ms.getWt();

        for(int idx=0; idx<burst_size; idx++)
        {
            WTLight temp = wt.createLight(1);
            temp.setRange(range);
            // Color components are stored as floats in a cVector and truncated to int here.
            temp.setColor((int)color.x, (int)color.y, (int)color.z);
            fx_t fx = new light(ms.getWt(), temp, fade);
            fx.sound = ms.getSound(sound);
	    ms.getFx(fx, child);
            receiver.add(fx);
        }
        return true;
    }

    public boolean init
        (WT wt,
         String name,
         Utils.Media.config_t config,
         media_source ms,
	 float scale)
    {
        // Any exception while reading config is printed and makes init return false, with some
        // fields possibly already set.
        try
        {
            this.ms = ms;

            color = new cVector(config.getString("color"));
            range = config.getFloat("range");
	    fade = config.getBool("fade");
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
