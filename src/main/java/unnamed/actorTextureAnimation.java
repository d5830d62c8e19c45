package unnamed;

import oblario.webdriver.WT;
import oblario.webdriver.WTActor;
import oblario.webdriver.WTBitmap;

//cycles an actor's texture (or the texture of one of its parts) through
//a list of bitmaps at a fixed frame rate, looping over and over.
public class actorTextureAnimation {
	WTActor actor;
	WTBitmap[] frames;
	float interval;
	String part;
	/**
	 * -1 so the first tick shows frame 0.
	 */
	int frame = -1;
	float elapsed = 0;
	boolean active = false;

	public void stop(){
		active = false;
	}
	
	public void reset(){
		elapsed = 0;
		frame = -1;
	}
	
	public actorTextureAnimation(WT wt, WTActor act, String thispart, String[] files, float frames_per_second){
		actor = act;
		part = thispart;
		frames = new WTBitmap[files.length];
		for (int i = 0; i < files.length; i++)
			frames[i] = wt.createBitmap(files[i]);
		// A frames_per_second of 0 makes the interval infinite, so frames never advance.
		interval = 1f/frames_per_second;
	}
	
	public void update(float dt){
		if (!active)
			return;
		elapsed += dt;
		if (elapsed >= interval){
			// Subtracting rather than zeroing keeps leftover time, but at most one frame advances
			// per update even after a long dt.
			elapsed -= interval;
			frame++;
			// An empty frames array would fail on the setTexture below.
			if (frame >= frames.length)
				frame = 0;
			if (part != null)
				actor.setTexture(frames[frame], part);
			else
				actor.setTexture(frames[frame]);
		}
	}
	
	public void start(){
		active = true;
	}
}
