/*
 * Moves the start group between its first absolute position and the end group's first position by
 * a level taken from val_array[index] out of 255. A higher reading jumps up at once; otherwise the
 * level decays by dt.
 */
package unnamed;

import Utils.Geom.cVector;

import oblario.webdriver.WTGroup;

public class eqBone{

	public WTGroup start,
				   end;
	
	public int index=0;

	cVector zero,one,curr;
	float val = 0,time_til_next_update = -1;
	
	public void update(int[] val_array,float dt){
		if (start!=null && end!=null){
		
			if (zero==null){
				zero = new cVector(start.getAbsolutePosition());
				one = new cVector(end.getAbsolutePosition());
				curr = new cVector();
			}
			
			time_til_next_update-=dt;
		val-=1*dt;
		if (val<0) val = 0;
				float v = 	(((float)val_array[index])/255f); 
				if (v>val) val = v;
				
				cVector.interpolate(zero,one,val,curr);
				start.setAbsolutePosition(curr.x,curr.y,curr.z);
		}
	}
    
}
