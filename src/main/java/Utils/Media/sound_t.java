/*
 * Wraps one audio clip with lazy loading, deferred starts, distance-based volume and a timed
 * fade-out. load or start creates the clip and registers this object for its load event. update,
 * called each frame with listener and source positions, starts pending clips in range, scales
 * volume by distance, runs the fade and polls whether the clip has ended. The counters and the
 * enabled switch are static, shared by every instance.
 */
package Utils.Media;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTAudioClip;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class sound_t implements WTOnLoadEvent
{
    static public boolean enabled = true;
    
    /**
     * Shared by all sounds: mtotal counts clips created by load, mloaded counts load completions.
     */
    private static int mloaded,mtotal;
    static public float getPercentDone()
    {
	    if (mtotal == 0) return 0;
	    return ((float)mloaded/mtotal);
    }
    
    public void onLoadComplete(WTObject obj)
    {
		try
		{
			loaded = true;
			mloaded++;
			// Playback starts on load only when start_when_loaded was requested; otherwise update
			// starts it through needs_to_start.
			if (start_when_loaded == false) return;

			if (!clip.isPlaying()) 
					clip.start(loop);
			
			start_when_loaded = false;
			play_now = false;
			needs_to_start = false;
			started = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
    }
    
    public void stop()
    {
		// Before loading, only the pending start requests are cleared; the clip is not touched.
		if (!loaded)
		{
    		start_when_loaded = false;
    		play_now = false;
	    	return;
	    }
	    
		start_when_loaded = false;
		play_now = false;
	    clip.stop();
	    started = false;
	    needs_to_start = false;
    }

    
    boolean needs_to_start = false;
    boolean started = false;
    boolean loaded = false;
	boolean fade_out;
	float fade_time;
	float current_fade_time;
	float elapsed;
	boolean play_now;
	boolean start_when_loaded;
	int loop = 0;
    
    public float distance;
    
    public String name;
    public String filename;
    public WTAudioClip clip;
    public int volume = -1;

    
    public boolean override_enabled = false;
    
    public sound_t duplicate()
    {
	    return new sound_t(name,filename,distance);
    }
    
    
    public sound_t(String name,String filename,float distance)
    {
	    this.elapsed = 0;
	    this.name = name;
	    this.filename = filename;
	    // Stored squared so update compares it with distSquaredToPoint directly; e.g. 10 becomes
	    // 100. A negative value becomes -1, which, like 0, turns distance handling off.
	    if (distance < 0)
	    {
		    this.distance = -1;
	    } else
	    {
	    	this.distance = distance * distance;
	    }
    }
    public void setVolume(float percent)
    {
		if (!loaded) return;
		// Maps 0..1 onto 0..127, e.g. 0.5 gives 63; a result of 0 stops the clip instead of
		// setting volume.
		int vol = (int)(percent*127);
		
		if (vol != volume)
		{
			volume = vol;
			if (volume == 0)
			{
				stop();
				return;
			}
			
			clip.setVolume(volume);
		}
    }
    
    public void update(cVector lookat_pos,cVector lookat_dir,cVector pos,float dt)
    {
		if (!loaded) return;
		if (!enabled) return;

		if (!(needs_to_start || started)) return;

		
		float dist=0;
		if (distance > 0)
		{		
			dist = pos.distSquaredToPoint(lookat_pos);
			// Leaving the range stops the clip and drops any pending start, so it does not restart
			// on coming back into range.
			if (dist >= distance)
			{
				if (started)
				{
					clip.stop();
				}
				started = false;
				needs_to_start = false;
				return;
			} 
		}
		
		if (needs_to_start && !started)
		{
			clip.start(loop);
			needs_to_start = false;
			started = true;
		}
		
		if (distance > 0)
		{
			// Linear falloff: range 10 (stored 100) with the listener 5 away (dist 25) gives
			// (100-25)/100*127, i.e. 95.
			int vol = (int)((distance - dist)/distance*127);
			
			if (vol != volume)
			{
				volume = vol;
				clip.setVolume(volume);
			}
		}
		if (fade_out)
		{
			current_fade_time -= dt;
			if (current_fade_time < 0)
			{
				fade_out = false;
				stop();
			} else
			{
				// Volume follows the remaining time: fade_time 2 with 0.5 left gives 0.25*127,
				// i.e. 31; this overrides the distance volume set just before.
				int vol = (int)(((current_fade_time) / fade_time) * 127);
				if (vol != volume)
				{
					volume = vol;
					clip.setVolume(volume);
				}
			}
		}

		
		
		elapsed += dt;
		// Roughly once per unit of accumulated dt, asks the clip whether it still plays, so a
		// finished clip clears started.
		if (started && elapsed > 1)
		{
			started = clip.getIsPlaying();
			elapsed = 0;
		}
		
    }
    
    public void destroy()
    {
	    if (clip!= null)
		    clip.stop();
		clip = null;
    }
    
    public boolean load(WT wt)
    {
		// A disabled sound loads only with override_enabled; the clip is created and counted once.
		if (!enabled && !override_enabled) return false;
		if (clip == null)
		{
			clip = wt.createAudioClip(filename);
			mtotal++;
		}
		
		if (clip.isLoaded())
		{
			// An already loaded clip raises no event, so onLoadComplete is called directly and
			// play_now turns into an immediate start.
			if (play_now) start_when_loaded = true;
			onLoadComplete(clip);
		}
		else
		{
			clip.setOnLoad(this);	
		}
		
		return loaded;
    }
    
    public sound_t()
    {
		
    }
    
    public boolean isPlaying()
    {
		if (!enabled) return false;
		
		if (!started && !needs_to_start) return false;

		started = clip.getIsPlaying();
		
		
		return started;
    }
    
    public boolean isPlaying(WT wt)
    {
		if (!enabled) return false;
		if (!loaded)
		{
			// Asking about an unloaded sound without a clip starts its load.
			if (clip == null) load(wt);
			return false;
		}
	
		if (!started && !needs_to_start) return false;
		
		started = clip.getIsPlaying();
    
		return started;
    }

    public boolean start(WT wt,int loop)
    {
	    if (!enabled) return false;
	    return start(wt,loop,false,false);
    }
    
    public boolean start(WT wt,int loop,boolean play_now,boolean start_when_loaded)
    {
		if (!enabled && !override_enabled) return false;

		this.start_when_loaded = start_when_loaded;
		this.loop = loop;
		this.play_now = play_now;
		
		 load(wt);
		 
		 // Without play_now the start is left to update, which checks the range before playing.
		 if (!play_now) 
		 {
			 needs_to_start = true;
			 started = false;
			 this.loop = loop;
		 }
		 
		 // Returns false only when immediate play was asked, the clip is not loaded yet and no
		 // start on load was requested.
		 if (!loaded && !this.start_when_loaded && play_now)	 return false;

	     return true;
    }
    public void fadeIn(float fade_time)
    {
	    
    }
    public void fadeOut(float fade_time)
    {
	    fade_out = true;
	    this.fade_time = fade_time;
	    current_fade_time = fade_time;
    }
}
