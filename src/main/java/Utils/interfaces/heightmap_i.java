/*
 * Declares queries in world x and z coordinates: a height, a face normal written into nvOut, and a
 * ray test between two points that also fills out.
 */
package Utils.interfaces;

import Utils.Geom.cVector;

public interface heightmap_i {
	public float rayCollision3d(cVector start, cVector end, cVector out);
	public float getHeight(float xWorld, float zWorld);
	public void faceNormal(float xWorld,float zWorld,cVector nvOut);
    
}
