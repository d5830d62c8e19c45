package unnamed;

import Utils.Geom.cVector;
import Utils.interfaces.heightmap_i;

/**
 * The flat ground the city stands on, at height 0 everywhere; Main hands it out as the active
 * height map.
 */
public class cFlatGround implements heightmap_i{

	public float getHeight(float xWorld, float zWorld){
		return 0;
	}

	public void faceNormal(float xWorld, float zWorld, cVector nvOut){
		nvOut.set(cVector.up);
	}

	/**
	 * Writes where start->end meets the ground into out and returns that fraction of the segment,
	 * or -1 when the segment stays on one side of it.
	 */
	public float rayCollision3d(cVector start, cVector end, cVector out){
		// A segment with both ends on one side, or level, never crosses; the equal-y test also
		// keeps the division below off zero.
		if (start.y*end.y>0 || start.y==end.y) return -1;
		// Example: y from 2 to -2 gives t = 0.5, the midpoint.
		float t = start.y/(start.y-end.y);
		out.set(start.x+(end.x-start.x)*t, 0, start.z+(end.z-start.z)*t);
		return t;
	}
}
