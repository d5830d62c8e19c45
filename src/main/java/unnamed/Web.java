/*
 * Animates a web strand between two scene groups as two crossed, textured ribbon patches whose
 * points are recomputed every frame. setBones must run first: it loads the shared texture once,
 * creates the patches and their groups and hides them. start shows them and enters the growing
 * state. update then moves through growing and waving, and after stop through a fading retraction
 * that hides the groups and returns to idle. Each active state rebuilds the same frame from the
 * bones' current positions, a spiral offset and a taper, writing two edge rows per patch.
 */
package unnamed;

import Utils.Geom.cVector;

import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;

public class Web {
	WTGroup webstart, webend;
	//bones, if you will
	WTModel webpatch1, webpatch2;
	WTGroup webgroup1, webgroup2;
	/**
	 * 0 idle, 1 growing, 2 full length and waving, 3 retracting; update dispatches on it.
	 */
	int web_state = 0;
	cVector web_start = new cVector(), web_end = new cVector();
	/**
	 * Reused every frame instead of allocated: scratch ends up as the strand direction, scratch2
	 * and scratch3 as the two side axes, scratch4 as the spiral offset.
	 */
	cVector scratch = new cVector(), scratch2 = new cVector(), scratch3 = new cVector(), scratch4 = new cVector();
	/**
	 * Start position from the previous frame, blended with the current one in states 1 and 2.
	 */
	cVector last = new cVector();
	/**
	 * Fraction of the strand that is drawn, from 0 to 1; while retracting it also scales opacity.
	 */
	float len = 0;
	/**
	 * Shared by every Web instance and loaded by the first setBones call.
	 */
	static WTBitmap bmp = null;
	static int PATCHPTS = 100;
	float period = 40.0f;
	float amp = .1f;
	float period2 = 10.0f;
	float amp2 = .1f;
	float width = .1f;
	float inc = 0;
	
	/**
	 * Forcing len to 1 makes retraction begin from full length and full opacity, even when stop is
	 * called while still growing.
	 */
	public void stop(){
		web_state = 3;
		len = 1;
	}
	
	public void update(float dt){
		switch (web_state){
		case 0: 
			return;
		case 1:
			// At 5 per second the strand reaches full length after 0.2 s of update time, then
			// switches to state 2.
			len +=  dt*5;
			if (len > 1){
				len = 1;
				web_state = 2;
			}
			
			scratch.set(webstart.getAbsolutePosition());
			// Blends the previous frame's start position with the current one using factor 2.0,
			// and then stores the current position in last for the next frame.
			cVector.interpolate(last, scratch, 2.0f, web_start);
			last.set(scratch);
			
			web_end.set(webend.getAbsolutePosition());
			cVector.sub(web_end, web_start, scratch);
			scratch.normalize();
			float length = scratch.length();
			// Two side axes, each a cross product with the direction: scratch2 against cVector.up,
			// scratch3 against scratch2.
			cVector.cross(cVector.up, scratch, scratch2);
			cVector.cross(scratch, scratch2, scratch3);
			 
			// i runs from 0 to PATCHPTS inclusive, so ti steps from 0 to 1 over 101 points.
			for (int i = 0; i <= PATCHPTS; i++){
				float ti = (i/((float)PATCHPTS));
				// Spiral offset whose radius grows with ti: with amp 0.1 the radius is 0 at the
				// start bone and 0.05 at ti 0.5.
				scratch4.x = (float)Math.sin(ti*length*period) * ti*amp;
				scratch4.y = (float)Math.cos(ti*length*period) * ti*amp;

				
				
				
				// Only the first len of the span is drawn: at len 0.5 the last point sits halfway
				// between the bones.
				float mod = len*ti;
				cVector.interpolate(web_start, web_end, mod, scratch);
				
				//also outside edge
				webpatch1.setPatchPtPos(0,i,scratch.x + scratch2.x * ( scratch4.x+width*(mod+.1f)) + scratch3.x*scratch4.y,
								 	 		 scratch.y + scratch2.y * ( scratch4.x+width*(mod+.1f)) + scratch3.y*scratch4.y,
								 	 		 scratch.z + scratch2.z * ( scratch4.x+width*(mod+.1f)) + scratch3.z*scratch4.y);
				// Rows 0 and 1 are the two edges, offset by plus and minus the half-width
				// width*(mod+0.1), which tapers from 0.01 up to 0.11 with the defaults.
				webpatch1.setPatchPtPos(1,i,scratch.x + scratch2.x * ( scratch4.x-width*(mod+.1f)) + scratch3.x*scratch4.y,
							  	 		scratch.y + scratch2.y * ( scratch4.x-width*(mod+.1f)) + scratch3.y*scratch4.y,
							  	 		scratch.z + scratch2.z * ( scratch4.x-width*(mod+.1f)) + scratch3.z*scratch4.y);
 				
				// The second patch swaps the roles of scratch2 and scratch3, so its ribbon lies
				// across the first one.
				webpatch2.setPatchPtPos(0,i,scratch.x + scratch3.x * ( scratch4.x+width*(mod+.1f)) + scratch2.x*scratch4.y,
							  	 		scratch.y + scratch3.y * ( scratch4.x+width*(mod+.1f)) + scratch2.y*scratch4.y,
							  	 		scratch.z + scratch3.z * ( scratch4.x+width*(mod+.1f)) + scratch2.z*scratch4.y);
				webpatch2.setPatchPtPos(1,i,scratch.x + scratch3.x * ( scratch4.x-width*(mod+.1f)) + scratch2.x*scratch4.y,
							  	 		scratch.y + scratch3.y * ( scratch4.x-width*(mod+.1f)) + scratch2.y*scratch4.y,
							  	 		scratch.z + scratch3.z * ( scratch4.x-width*(mod+.1f)) + scratch2.z*scratch4.y);
			}
			break;
		case 2: 
			{
				// Advancing the phase makes the spiral travel along the strand at 3 radians per
				// second.
				inc += dt*3.0f;
				//move web around bones
				scratch.set(webstart.getAbsolutePosition());
				cVector.interpolate(last, scratch, 2.0f, web_start);
				last.set(scratch);
				
				web_end.set(webend.getAbsolutePosition());
				
				//ghetto cross product
				cVector.sub(web_end, web_start, scratch);
				scratch.normalize();
				float dir_len = scratch.length();
				cVector.cross(cVector.up, scratch, scratch2);
				cVector.cross(scratch, scratch2, scratch3);
				
				for (int i = 0; i <= PATCHPTS; i++){
					float ti = (i/((float)PATCHPTS));
					scratch4.x = (float)Math.sin(ti*dir_len*period + inc) * ti*amp;
					scratch4.y = (float)Math.cos(ti*dir_len*period + inc) * ti*amp;
					
					// At full length ti alone places the points evenly from the start bone to the
					// end bone.
					cVector.interpolate(web_start, web_end, ti, scratch);
					
					//outside edge
					webpatch1.setPatchPtPos(0,i,scratch.x + scratch2.x * ( scratch4.x+width*(ti+.1f)) + scratch3.x*scratch4.y,
									 	 		 scratch.y + scratch2.y * ( scratch4.x+width*(ti+.1f)) + scratch3.y*scratch4.y,
									 	 		 scratch.z + scratch2.z * ( scratch4.x+width*(ti+.1f)) + scratch3.z*scratch4.y);
					webpatch1.setPatchPtPos(1,i,scratch.x + scratch2.x * ( scratch4.x-width*(ti+.1f)) + scratch3.x*scratch4.y,
								  	 		scratch.y + scratch2.y * ( scratch4.x-width*(ti+.1f)) + scratch3.y*scratch4.y,
								  	 		scratch.z + scratch2.z * ( scratch4.x-width*(ti+.1f)) + scratch3.z*scratch4.y);
					
					webpatch2.setPatchPtPos(0,i,scratch.x + scratch3.x * ( scratch4.x+width*(ti+.1f)) + scratch2.x*scratch4.y,
								  	 		scratch.y + scratch3.y * ( scratch4.x+width*(ti+.1f)) + scratch2.y*scratch4.y,
								  	 		scratch.z + scratch3.z * ( scratch4.x+width*(ti+.1f)) + scratch2.z*scratch4.y);
					webpatch2.setPatchPtPos(1,i,scratch.x + scratch3.x * ( scratch4.x-width*(ti+.1f)) + scratch2.x*scratch4.y,
								  	 		scratch.y + scratch3.y * ( scratch4.x-width*(ti+.1f)) + scratch2.y*scratch4.y,
								  	 		scratch.z + scratch3.z * ( scratch4.x-width*(ti+.1f)) + scratch2.z*scratch4.y);
				}
			}
			break;
		case 3: 
		{
			// At 2 per second, retraction from len 1 takes 0.5 s. Once len drops below zero the
			// groups are hidden and the state returns to 0, but this frame's points are still
			// written with len 0.
			len -= dt*2;
			if (len < 0){
				len = 0;
				webgroup1.setVisible(false);
				webgroup2.setVisible(false);
				web_state = 0;
			}

			// Unlike states 1 and 2, the start position is taken directly with no blending, and
			// last is left unchanged.
			web_start.set(webstart.getAbsolutePosition());
			web_end.set(webend.getAbsolutePosition());
			
			
			//ghetto cross product
			cVector.sub(web_end, web_start, scratch);
			scratch.normalize();
			float dir_len = scratch.length();
			cVector.cross(cVector.up, scratch, scratch2);
			cVector.cross(scratch, scratch2, scratch3);
			// Fades with len: len 0.5 gives opacity 127.
			webpatch1.setOpacity((int)(len*255));
			webpatch2.setOpacity((int)(len*255));
			 
			for (int i = 0; i <= PATCHPTS; i++){
				float ti = (i/((float)PATCHPTS));
				// Uses period2, and amp2 scaled by 10, so with the defaults the spiral radius
				// reaches 1.0 at ti 1.
				scratch4.x = (float)Math.sin(ti*dir_len*period2) * ti*amp2*10.0f;
				scratch4.y = (float)Math.cos(ti*dir_len*period2) * ti*amp2*10.0f;
				
				float mod = len*ti;
				// Interpolates from the end bone instead, so the strand shrinks toward webend; at
				// len 0 every point lies on web_end.
				cVector.interpolate(web_end, web_start, mod, scratch);
				
				//also outside edge
				webpatch1.setPatchPtPos(0,i,scratch.x + scratch2.x * ( scratch4.x+width) + scratch3.x*scratch4.y,
								 	 		 scratch.y + scratch2.y * ( scratch4.x+width) + scratch3.y*scratch4.y,
								 	 		 scratch.z + scratch2.z * ( scratch4.x+width) + scratch3.z*scratch4.y);
				// The half-width here is the fixed width, with no taper.
				webpatch1.setPatchPtPos(1,i,scratch.x + scratch2.x * ( scratch4.x-width) + scratch3.x*scratch4.y,
							  	 		scratch.y + scratch2.y * ( scratch4.x-width) + scratch3.y*scratch4.y,
							  	 		scratch.z + scratch2.z * ( scratch4.x-width) + scratch3.z*scratch4.y);
 				
				webpatch2.setPatchPtPos(0,i,scratch.x + scratch3.x * ( scratch4.x+width) + scratch2.x*scratch4.y,
							  	 		scratch.y + scratch3.y * ( scratch4.x+width) + scratch2.y*scratch4.y,
							  	 		scratch.z + scratch3.z * ( scratch4.x+width) + scratch2.z*scratch4.y);
				webpatch2.setPatchPtPos(1,i,scratch.x + scratch3.x * ( scratch4.x-width) + scratch2.x*scratch4.y,
							  	 		scratch.y + scratch3.y * ( scratch4.x-width) + scratch2.y*scratch4.y,
							  	 		scratch.z + scratch3.z * ( scratch4.x-width) + scratch2.z*scratch4.y);
			}
			break;
		}
		}
	}
	
	public void setDetail(int detail){
		//TODO change patch size with various detail levels?
	}
	
	public void start(){
		webgroup1.setVisible(true);
		webgroup2.setVisible(true);
		// Restores full opacity, since retraction leaves both patches faded to 0.
		webpatch1.setOpacity(255);
		webpatch2.setOpacity(255);
		web_state = 1;
		len = 0;
		setDetail(Main.detail);
	}
	
	/**
	 * Must run before start or update, which both use the groups and patches created here.
	 */
	public void setBones(WTGroup mstart, WTGroup mend){
		webstart = mstart;
		webend = mend;
		// The texture is static, so only the first Web loads it, blocking in 100 ms sleeps until
		// it has loaded.
		if (bmp == null){
			bmp = Main.main.getTexture(Main.wt, "web.wpg", null, null);
			while (!bmp.isLoaded())
				Main.wt.sleep(100);
			bmp.enableTextureTranslucency(true);
			// The texture serves as its own opacity mask.
			bmp.setTextureOpacityMask(bmp);	

		}
		
		webgroup1 =Main.wt.createGroup();
		webgroup2 =Main.wt.createGroup();
		webpatch1 = Main.wt.createPatch(2,PATCHPTS,1.0f,1.0f,0,0,true);
		webpatch1.setTexture(bmp);
		webpatch1.setPatchAreaUV(0,0,2,PATCHPTS,0,0,1,20);
		webpatch2 = Main.wt.createPatch(2,PATCHPTS,1.0f,1.0f,0,0,true);
		webpatch2.setTexture(bmp);
		webpatch2.setPatchAreaUV(0,0,2,PATCHPTS,0,0,1,20);

		webpatch1.setMaterial(255,255,255,0,255,255,255);
 		webpatch2.setMaterial(255,255,255,0,255,255,255);
		webgroup1.attach(webpatch1);
		Main.stage.addObject(webgroup1);
		webgroup2.attach(webpatch2);
		Main.stage.addObject(webgroup2);
		// Kept hidden until start is called.
		webgroup1.setVisible(false);
		webgroup2.setVisible(false);
	}
}
