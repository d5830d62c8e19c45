/*
 * Shows one group holding a bitmap or surface shader, moves it with the fx position, and over its
 * life fades its opacity and scales its size linearly. set must run before any update: it computes
 * the reciprocal of max_age that updateScaleOpacity uses, and it restores full opacity and unit
 * scale so a reused sprite starts fresh.
 */
package Utils.FX;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTSurfaceShader;

public class sprite extends fx_t {
  public WTGroup group;

  boolean fades=false,scales=false;
  int sopacity=255,fopacity=255,copacity=255;
  float width,height,fscale,cscale;
  WTGroup parent;
  float one_over_max_age,life; int op;

  public boolean updateAsChild(cVector new_position,cVector new_orientation,cVector parent_position,float dt){
	if(!super.updateAsChild(new_position,new_orientation,parent_position,dt))return false;
	// The group is repositioned only when the fx has a velocity or acceleration.
	if(has_vel||has_acc){
		group.setPosition(position.x,position.y,position.z);
	}
	updateScaleOpacity();
	return true;
  }

  public fx_t set(WT wt, float max_age, cVector new_position, cVector new_velocity, cVector new_acceleration,cVector new_orientation){
		one_over_max_age=1/max_age;
		copacity=255;
		cscale=1;
		if(fades) group.setBitmapOpacity(255);
		if(scales) group.setBitmapSize(width,height);
		group.setPosition(new_position.x,new_position.y,new_position.z);

	  super.set( wt,  max_age, new_position, new_velocity, new_acceleration, new_orientation);		
	return this;
  }

  public sprite(){}
  
  public sprite(WT wt,WTBitmap b,float _width,float _height,int bw, int bh,int _fO,float _fScale){
	  // Both constructors start at opacity 255, so a sprite fades only when its final opacity
	  // differs from 255.
	  init(wt,b,_width,_height, bw,  bh, 255,_fO, _fScale);
	}
  public sprite(WT wt,WTSurfaceShader b,float _width,float _height,int bw, int bh,int _fO,float _fScale){
	  init(wt,b,_width,_height, bw,  bh, 255,_fO, _fScale);
	}
  public void setLookat(WTContainer c) {
  }
	public void destroy(){
		super.destroy();
		group.detach();
		group=null;
		parent=null;
	}
	

	public void setVisible(boolean value){
		group.setVisible(value);
	}
	  
	public boolean update(cVector new_position, cVector new_orientation,float dt){
		if(!super.update(new_position,new_orientation,dt))return false;
		if(has_vel||has_acc){
			group.setPosition(position.x,position.y,position.z);
		}
		updateScaleOpacity();
		return true;
	}
	
	/**
	 * life runs from 0 to 1 over max_age. Opacity is pushed only after a change above 32 levels,
	 * and size only after a change above 0.1 scale. Fading from 255 to 0, life 0.2 gives 204,
	 * which is 51 away from 255, so 204 is set.
	 */
	void updateScaleOpacity(){
		
		life=age*one_over_max_age;
		if(fades){
			float v=sopacity-(sopacity-fopacity)*life;
			if(Math.abs(copacity-v)>32){
				op=(int)v;
				group.setBitmapOpacity(op);
				copacity=op;
			}
		}
		if(scales){
			// With a final scale of 3, half life gives v=2, so the bitmap is drawn at twice width
			// and height.
			float v=1+(fscale-1)*life;
			if(Math.abs(v-cscale)>.1f){
				group.setBitmapSize(v*width,v*height);
				cscale=v;
			}
		}
	}

	public void addObjectsToGroup(WTGroup fxgr){
		fxgr.addObject(group);
		parent=fxgr;
	}
	
	public void init(WT wt,WTBitmap b,float _width,float _height,int bw, int bh,int _cO,int _fO,float _fScale){
		group=wt.createGroup();		
		group.attachBitmap(b,_width,_height,bw/2, bh/2);
		width=_width;height=_height;
		// Fading and scaling are switched on only when they would change something, so static
		// sprites skip those calls in updateScaleOpacity.
		if(_cO!=_fO){
			fades=true;
			fopacity=_fO;
			sopacity=copacity=_cO;
		}
		if(_fScale!=1){
			scales=true;
			fscale=_fScale; cscale=1;
		}
	}
	public void init(WT wt,WTSurfaceShader b,float _width,float _height,int bw, int bh,int _cO,int _fO, float _fScale){
		group=wt.createGroup();		
		group.attachSurfaceShader(b,_width,_height,bw/2, bh/2);
		width=_width;height=_height;
		if(_cO!=_fO){
			fades=true;
			fopacity=_fO;
			sopacity=copacity=_cO;
		}
		if(_fScale!=1){
			scales=true;
			fscale=_fScale; cscale=1;
		}
	}
}
