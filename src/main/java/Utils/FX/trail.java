/*
 * Draws a ribbon behind a moving fx. Each update pushes the current position and an edge offset
 * (the orientation scaled by minus width) into a ring buffer, then rewrites a patch whose columns
 * run from the newest node to the oldest. Opacity can fade linearly over the fx life. set must
 * precede updates because it computes the reciprocal of max_age.
 */
package Utils.FX;

import Utils.Geom.cVector;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTSurfaceShader;

public class trail extends fx_t
{
  public WTGroup group;
  private final float MAXSCALE = 1f;
   boolean fades=false;
   int sopacity=255,fopacity=255,copacity=255;
   float width;
   WTGroup parent;
   WTModel patch;
  float one_over_max_age,life; 
  int op;


    
  // ring buffer of trail nodes: centre point and the two edge offsets
  private float[] NodeX;
  private float[] NodeY;
  private float[] NodeZ;
  private float[] NodeX1;
  private float[] NodeY1;
  private float[] NodeZ1;
  private float[] NodeX2;
  private float[] NodeY2;
  private float[] NodeZ2;

  /**
   * Index of the newest node. update moves it backwards, wrapping to numSegments-1, so walking
   * forward from it visits the nodes from newest to oldest.
   */
  private int CurrentNode = 0;
  private int numSegments;
  static cVector tmp1=new cVector(); 

  public boolean updateAsChild(cVector pos,cVector orient,cVector parent_position,float dt ){
	  if(!super.updateAsChild(pos,orient,parent_position,dt))return false;
	  if(has_vel||has_acc) update( position, tmp1.set(orientation).scale(-width));
	  updateScaleOpacity();
	  return true;
  }

	/**
	 * Column seg_ takes node CurrentNode+seg_, wrapped. Rows 0 and 2 sit at the centre plus the
	 * first offset, and row 1 at the centre plus the opposite offset, each offset scaled by a
	 * factor that shrinks along the strip.
	 */
	private final void updateSegments(){
		
		float seg=1;
		// With 4 segments the column factors are 1, 0.75, 0.5 and 0.25.
		float segInc=1f/numSegments;
		int seg_=0,index=CurrentNode;
      	for(; seg_<numSegments;){
			patch.setPatchPtPos(0,seg_,NodeX[index]+seg*NodeX1[index],
							 	NodeY[index]+seg*NodeY1[index],
								NodeZ[index]+seg*NodeZ1[index]);
			patch.setPatchPtPos(1,seg_,NodeX[index]+seg*NodeX2[index],
							 	NodeY[index]+seg*NodeY2[index],
								NodeZ[index]+seg*NodeZ2[index]);
			patch.setPatchPtPos(2,seg_,NodeX[index]+seg*NodeX1[index],
							 	NodeY[index]+seg*NodeY1[index],
								NodeZ[index]+seg*NodeZ1[index]);
			
			// The offset factor falls from 1 by 1/numSegments a column, so the strip tapers
			// towards its tail.
			seg-=segInc;
			index++;
			if(index==numSegments) index=0;
			seg_++;
      	}
  }
  
  /**
   * Puts every patch point and node centre at pos with offsets orient and -orient, and makes node
   * 0 current, so no earlier position stays visible.
   */
  public  void reset(cVector pos, cVector orient){
		int SegNum=numSegments;

		for(int i=0;i<SegNum;i++) {
			patch.setPatchPtPos(0,i,pos.x,pos.y,pos.z);
			patch.setPatchPtPos(1,i,pos.x,pos.y,pos.z);
			patch.setPatchPtPos(2,i,pos.x,pos.y,pos.z);
		
			NodeX[i] = pos.x;
			NodeY[i] = pos.y;
			NodeZ[i] = pos.z;
	      
			NodeX1[i] = orient.x;
			NodeY1[i] = orient.y;
			NodeZ1[i] = orient.z;
	      
			NodeX2[i] = -orient.x;
			NodeY2[i] = -orient.y;
			NodeZ2[i] = -orient.z;
		}

		CurrentNode = 0;
  }

  public fx_t set(WT wt, float max_age, cVector new_position, cVector new_velocity, cVector new_acceleration, cVector new_orientation){
	  	one_over_max_age=1/max_age;
	  	copacity=255;
		if(fades) ((WTContainer)group).setBitmapOpacity(255);
	  	super.set(wt,max_age,new_position,new_velocity,new_acceleration,new_orientation);							
	   return this;
  }

  public trail(WT wt,WTObject c,float _width,int _s,int _cO,int _fO){
	  numSegments=_s;
		NodeX = new float[numSegments];
	    NodeY = new float[numSegments];
    	NodeZ = new float[numSegments];
	    NodeX1 = new float[numSegments];
	    NodeY1 = new float[numSegments];
	    NodeZ1 = new float[numSegments];
	    NodeX2 = new float[numSegments];
	    NodeY2 = new float[numSegments];
	    NodeZ2 = new float[numSegments];
	    width=_width;
	    
	  	group=wt.createGroup();
	  	
	  	patch=wt.createPatch(2,numSegments,1,1,0,0,false);
	  	if(c instanceof WTSurfaceShader) patch.setSurfaceShader((WTSurfaceShader)c);
	  	else if(c instanceof WTBitmap)patch.setTexture((WTBitmap)c);
	  	
	  	((WTContainer)group).attach(patch);
	  	
		if(_cO!=_fO){
			fades=true;
			fopacity=_fO;
			sopacity=copacity=_cO;
		}
	}

	public void linkToBone(WTGroup model,boolean transform){
		super.linkToBone(model,transform);
		// After relinking, all nodes collapse onto the current position, so the ribbon does not
		// stretch back to the old location.
		reset(position,tmp1);
	}
	public void setLookat(WTContainer c) {
	}
	public void destroy(){
		super.destroy();
		((WTContainer)group).detach();
		group=null;
		parent=null;
	}
	public void setVisible(boolean value){
		((WTContainer)group).setVisible(value);
	}
	public boolean update(cVector new_position, cVector new_velocity,float dt){
		if(!super.update(new_position,new_velocity,dt))return false;
		// Node offsets are minus and plus the orientation times width, so the two ribbon edges lie
		// that far on either side of the path.
		if(has_vel||has_acc)update( position, tmp1.set(orientation).scale(-width));
		updateScaleOpacity();
		return true;
	}
	/**
	 * Always returns 0. Stepping back overwrites the oldest node, the last one visited by the
	 * walk, and then the whole strip is redrawn.
	 */
	public final int update(cVector new_position, cVector new_velocity){
		CurrentNode--;
		if(CurrentNode<0) CurrentNode = numSegments-1;
		
      	NodeX[CurrentNode] = new_position.x;
      	NodeY[CurrentNode] = new_position.y;
      	NodeZ[CurrentNode] = new_position.z;
	      
      	NodeX1[CurrentNode] = new_velocity.x;
      	NodeY1[CurrentNode] = new_velocity.y;
      	NodeZ1[CurrentNode] = new_velocity.z;
	      
      	NodeX2[CurrentNode] = - new_velocity.x;
      	NodeY2[CurrentNode] = - new_velocity.y;
      	NodeZ2[CurrentNode] = - new_velocity.z;
      	updateSegments();
		return 0;
	}
	/**
	 * Opacity falls linearly from sopacity to fopacity as age reaches max_age, and is sent only
	 * after drifting more than 32 levels. Going from 255 to 55, half life gives 155.
	 */
	void updateScaleOpacity(){
		
		life=age*one_over_max_age;
		if(fades){
			float v=sopacity-(sopacity-fopacity)*life;
			if(Math.abs(copacity-v)>32){
				op=(int)v;
				((WTContainer)group).setBitmapOpacity(op);
				copacity=op;
			}
		}
	}

	public void addObjectsToGroup(WTGroup fxgr){
		fxgr.addObject(group);
		parent=fxgr;
	}
}
