package Utils.Geom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import oblario.webdriver.WTVector3D;

/**
 * Mutable 3-component float vector. Most instance methods change this vector and return it so
 * calls can be chained. The get* methods leave this vector alone and either allocate a new cVector
 * or fill the passed result. Static overloads taking a result write only to that result.
 */
@SuppressWarnings("serial")
public final class cVector implements iPosition, iVelocity, Serializable
{
	public float x, y, z;

	/**
	 * Shared scratch buffer for getPosition(). Every call on any cVector overwrites it, so callers
	 * must copy the values out before the next call.
	 */
	static float[] tmp=new float[3];

	/**
	 * These constants are public objects with public mutable fields. Calling a mutating method
	 * such as normalize() or scale() on one changes it for every user, so treat them as read-only.
	 */
	public final static cVector zero=new cVector(0,0,0);
	public final static cVector left=new cVector(-1,0,0);
	public final static cVector right=new cVector(1,0,0);
	public final static cVector up=new cVector(0,1,0);
	public final static cVector down=new cVector(0,-1,0);
	public final static cVector fwd=new cVector(0,0,-1);
	public final static cVector back=new cVector(0,0,1);

	public final static float EPSILON=0.0001f;

	public final static float distance(iPosition pos1, iPosition pos2)
	{
		// getPosition may hand out one shared array, so the first position is copied.
		return distance(pos1.getPosition().clone(), pos2.getPosition());
	}

	public final static float distance(float[] p1, float[] p2)
	{
		return (float)Math.sqrt(distanceSquared(p1[0], p1[1], p1[2], p2[0], p2[1], p2[2]));
	}

	public final static float distance(final float x1, final float y1, final float z1, final float x2, final float y2, final float z2)
	{
		return (float)Math.sqrt(distanceSquared(x1, y1, z1, x2, y2, z2));
	}

	public final static float distance(final float x1, final float z1, final float x2, final float z2)
	{
		return (float)Math.sqrt(distanceSquared(x1, z1, x2, z2));
	}

	public final static float distance(final cVector v1, final cVector v2)
	{
		return distance(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z);
	}

	/**
	 * Computes whether this point lies inside of the provided polygon in
	 * the x-y plane
	 *
	 * @param polyverts A Vector of cVectors defining a polygon.  The polygon is assumed to be closed, so the
	 *  last vector in the list must connect back to the first.
	 * @return true if this point lies in the x-y plane of the polygon's interior
	 */
	public boolean inPolyXY(Vector polyverts)
	{
		int npolyverts=polyverts.size();
		boolean c=false;

		// j trails i and starts at the last vertex, so the closing edge from the last vertex back
		// to the first is tested without repeating it in the list. This is the even-odd crossing
		// test along a ray toward +x: each edge the ray crosses flips c.
		for (int i=0, j=npolyverts-1; i<npolyverts; j=i++)
		{
			final cVector jVert=(cVector)polyverts.elementAt(j);
			final cVector iVert=(cVector)polyverts.elementAt(i);
			// The half-open y test (<= on one end, < on the other) counts a vertex lying on the
			// ray only once. It also skips horizontal edges, so the division that follows never
			// has a zero denominator.
			if (((iVert.y<=y && y<jVert.y) || (jVert.y<=y && y<iVert.y)) &&
					(x<(jVert.x-iVert.x)*(y-iVert.y)/(jVert.y-iVert.y)+iVert.x))
			{
				c=!c;
			}
		}
		return c;
	}

	/**
	 * Returns the cVector describing the shortest path from this point to
	 * the provided line.
	 * The newly allocated cVector will point from this point to the closest
	 * point on the line.
	 *
	 * @param l1 The start point of the line segment to use
	 * @param l2 The end point of the line segment to use
	 * @return the newly allocated cVector pointing from this point to the closest point on the provided line segment
	 */
	public final cVector vectorToLine(cVector l1, cVector l2)
	{
		// Projects onto the infinite line through l1 and l2, so the result is not clamped to the
		// segment. sub(l1, this).scale(sub(l2, l1)).sum() is the dot product (l1-p)·d, and the
		// result is (l1-p) - d*((l1-p)·d)/|d|². Example: p=(0,1,0), l1=(0,0,0), l2=(2,0,0) gives
		// d=(2,0,0), dot 0, result (0,-1,0). If l1 equals l2, this divides 0 by 0 and every
		// component becomes NaN.
		return new cVector(sub(l1, this).add(sub(l2, l1).scale(-sub(l1, this).scale(sub(l2, l1)).sum()/sub(l2, l1).squaredSum())));
	}

	/**
	 * Finds the cVector describing the shortest path from this point to
	 * the provided line
	 * and stores it in the result parameter
	 *
	 * @param l1 The start point of the line segment to use
	 * @param l2 The end point of the line segment to use
	 * @param result The cVector to place the results in
	 * @return result
	 */
	public final cVector vectorToLine(cVector l1, cVector l2, cVector result)
	{
		// Same projection as the allocating overload. Intermediates are still allocated; only the
		// final value is written into result.
		return result.set(sub(l1, this).add(sub(l2, l1).scale(-sub(l1, this).scale(sub(l2, l1)).sum()/sub(l2, l1).squaredSum())));
	}

	/**
	 * Returns the shortest distance from this point to the provided line.
	 *
	 * @param l1 The start point of the line segment to use
	 * @param l2 The end point of the line segment to use
	 * @return a float representing the shortest distance from this point to the line segment
	 */
	public final float distToLine(cVector l1, cVector l2)
	{
		return vectorToLine(l1, l2).magnitude();
	}

	/**
	 * Returns the shortest distance from this point to the provided line
	 * and stores the cVector describing the shortest path in result
	 *
	 * @param l1 The start point of the line segment to use
	 * @param l2 The end point of the line segment to use
	 * @param result The cVector to place the results in
	 * @return a float representing the shortest distance from this point to the line segment
	 */
	public final float distToLine(cVector l1, cVector l2, cVector result)
	{
		return vectorToLine(l1, l2, result).magnitude();
	}

	/**
	 * Moves this cVector to a location 'percent' of the way between
	 * this cVector and 'dest'.
	 * (Ex.  If percent is .3, this vector will end up 30 percent
	 * of the way between its old value and dest)
	 *
	 * @param dest The destination cVector
	 * @param percent The amount to use, expressed as a number between 0 and 1. Larger and smaller numbers will scale and translate the cVector.
	 * @return this
	 */
	public final cVector interpolate(cVector dest, float percent)
	{
		return interpolate(dest.x, dest.y, dest.z, percent);
	}

	/**
	 * Moves this cVector to a location 'percent' of the way between
	 * this cVector and the coordinates provided.
	 * (Ex.  If percent is .3, this vector will end up 30 percent
	 * of the way between its old value and the coordinates provided)
	 *
	 * @param xdest The x coord of the destination point
	 * @param ydest The y coord of the destination point
	 * @param zdest The z coord of the destination point
	 * @param percent The amount to use, expressed as a number between 0 and 1. Larger and smaller numbers will scale and translate the cVector.
	 * @return 		this
	 */
	public final cVector interpolate(final float xdest, float ydest, float zdest, float percent)
	{
		return set((xdest-x)*percent+x, (ydest-y)*percent+y, (zdest-z)*percent+z);
	}

	/**
	 * Returns a randomized version of this cVector
	 * and stores it in a new cVector
	 *
	 * @param xRange -range The amount of range to use on the x axis. EX 1 will move the value on the x plane -1 to 1
	 * @param yRange -range The amount of range to use on the y axis. EX 1 will move the value on the y plane -1 to 1
	 * @param zRange -range The amount of range to use on the z axis. EX 1 will move the value on the z plane -1 to 1
	 * @return a new cVector containing the randomized version of this cVector
	 */
	public final cVector getRandomized(float xRange, float yRange, float zRange)
	{
		return (new cVector(x, y, z)).randomize(xRange, yRange, zRange);
	}

	/**
	 * Returns a randomized version of this cVector
	 * and stores it in result
	 *
	 * @param xRange -range The amount of range to use on the x axis. EX 1 will move the value on the x plane -1 to 1
	 * @param yRange -range The amount of range to use on the y axis. EX 1 will move the value on the y plane -1 to 1
	 * @param zRange -range The amount of range to use on the z axis. EX 1 will move the value on the z plane -1 to 1
	 * @param result The cVector to place the results in
	 * @return result The cVector to place the results in
	 */
	public final cVector getRandomized(float xRange, float yRange, float zRange, final cVector result)
	{
		return result.set(x, y, z).randomize(xRange, yRange, zRange);
	}

	/**
	 * Returns a randomized version of this cVector
	 * and stores it in a new cVector
	 * The range is used on all axis as such if range is 1 all values can move 1 up and 1 down
	 *
	 * @param range The amount of range to use on all axis. EX 1 will move the value on the x plane -1 to 1
	 * @return a new cVector containing the randomized version of this cVector
	 */
	public final cVector getRandomized(float range)
	{
		return (new cVector(x, y, z)).randomize(range);
	}

	/**
	 * Returns a randomized version of this cVector
	 * and stores it in result
	 * The range is used on all axis as such if range is 1 all values can move 1 up and 1 down
	 *
	 * @param range The amount of range to use on all axis. EX 1 will move the value on the x plane -1 to 1
	 * @param result The cVector to place the results in
	 * @return result The cVector to place the results in
	 */
	public final cVector getRandomized(float range, final cVector result)
	{
		return result.set(x, y, z).randomize(range);
	}

	/**
	 * Returns a randomized version of this cVector
	 * and stores it in a new cVector
	 * Each component of range is used as the range for the matching axis
	 *
	 * @param range The amount of range to use on each axis
	 * @return a new cVector containing the randomized version of this cVector
	 */
	public final cVector getRandomized(cVector range)
	{
		return (new cVector(x, y, z)).randomize(range.x, range.y, range.z);
	}

	/**
	 * Returns a randomized version of this cVector
	 * and stores it in result
	 * Each component of range is used as the range for the matching axis
	 *
	 * @param range The amount of range to use on each axis
	 * @param result The cVector to place the results in
	 * @return result The cVector to place the results in
	 */
	public final cVector getRandomized(cVector range, final cVector result)
	{
		return result.set(x, y, z).randomize(range.x, range.y, range.z);
	}

	/**
	 * Returns a new cVector representing the normalized version of this vector
	 *
	 * @return a new cVector representing the normalized version of this vector
	 */
	public final cVector getNormalized()
	{
		return new cVector(x, y, z).normalize();
	}

	/**
	 * Returns the normalized version of this vector and places it in result
	 *
	 * @param result The cVector to place the results in
	 * @return  the normalized version of this vector and places it in result
	 */
	public final cVector getNormalized(final cVector result)
	{
		return result.set(x, y, z).normalize();
	}

	/**
	 * Puts into result the location 'percent' of the way between orig and dest
	 *
	 * @param orig The starting cVector
	 * @param dest The destination cVector
	 * @param percent The amount to use, expressed as a number between 0 and 1. Larger and smaller numbers will scale and translate the cVector.
	 * @param result The cVector to place the results in
	 * @return result
	 */
	public static final cVector interpolate(final cVector orig, final cVector dest, float percent, cVector result)
	{
		return result.set(orig).interpolate(dest, percent);
	}

	/**
	 * Returns a new cVector at the location 'percent' of the way between orig and dest
	 *
	 * @param orig The starting cVector
	 * @param dest The destination cVector
	 * @param percent The amount to use, expressed as a number between 0 and 1. Larger and smaller numbers will scale and translate the cVector.
	 * @return a new cVector holding the interpolated location
	 */
	public static final cVector interpolate(final cVector orig, final cVector dest, float percent)
	{
		return new cVector(orig).interpolate(dest, percent);
	}

	/**
	 * Returns the angle between the two passed cVectors
	 *
	 * @param v1 The first cVector
	 * @param v2 The second cVector
	 * @return the angle between v1 and v2
	 */
	public static final float angleBetween(final cVector v1, final cVector v2)
	{
		// If either vector has zero length, the division gives NaN.
		return math_u.acos(dot(v1, v2)/(v1.magnitude()*v2.magnitude()));
	}

	public final float distSquaredToPoint2d(final cVector v2)
	{
		return distanceSquared(x, z, v2.x, v2.z);
	}

	public final cVector addScaled(float tx, float ty, float tz, float scale)
	{
		x+=tx*scale;
		y+=ty*scale;
		z+=tz*scale;

		return this;
	}

	public final cVector addScaled(cVector v0, cVector v1)
	{
		x+=v0.x*v1.x;
		y+=v0.y*v1.y;
		z+=v0.z*v1.z;
		return this;
	}

	/**
	 * Adds v0, scaled component-wise by (sx, sy, sz), to this vector.
	 */
	public final cVector addScaled(cVector v0, float sx, float sy, float sz)
	{
		x+=v0.x*sx;
		y+=v0.y*sy;
		z+=v0.z*sz;
		return this;
	}

	public final cVector addScaled(cVector v0, float scale)
	{
		x+=v0.x*scale;
		y+=v0.y*scale;
		z+=v0.z*scale;
		return this;
	}

	/**
	 * Returns true of both vectors are exactly the same
	 * @param v1 The left-side cVector
	 * @param v2 The right-side cVector
	 * @return true of both vectors are exactly the same
	 */
	public final static boolean isEqual(cVector v1, cVector v2)
	{
		if (v1.x==v2.x && v1.y==v2.y && v1.z==v2.z)
			return true;

		return false;
	}

	/**
	 * Puts v0+(scale*v1.x,scale*v1.y,scale*v1.z) in $result.
	 * @return $result
	 */
	public final static cVector addScaled(final cVector v0, final cVector v1, final float scale, cVector result)
	{
		return result.set(v0.x+v1.x*scale, v0.y+v1.y*scale, v0.z+v1.z*scale);
	}

	/**
	 * Computes whether this point lies inside of the provided polygon in
	 * the x-z plane
	 *
	 * @param polyverts A Vector of cVectors defining a polygon.  The polygon is assumed to be closed, so the
	 *  last vector in the list must connect back to the first.
	 * @return true if this point lies in the x-z plane of the polygon's interior
	 */
	public boolean inPolyXZ(Vector polyverts)
	{
		boolean c=false;
		int j=polyverts.size()-1;
		for (int i=0; i<polyverts.size(); i++)
		{
			final cVector jvert=(cVector)polyverts.elementAt(j);
			final cVector ivert=(cVector)polyverts.elementAt(i);
			if (((ivert.z<=z && z<jvert.z) || (jvert.z<=z && z<ivert.z)) &&
					(x<(jvert.x-ivert.x)*(z-ivert.z)/(jvert.z-ivert.z)+ivert.x))
			{
				c=!c;
			}
			j=i;
		}
		return c;
	}

	/**
	 * Computes whether this point lies inside of the provided polygon in
	 * the y-z plane
	 *
	 * @param polyverts A Vector of cVectors defining a polygon.  The polygon is assumed to be closed, so the
	 *  last vector in the list must connect back to the first.
	 * @return true if this point lies in the y-z plane of the polygon's interior
	 */
	public boolean inPolyYZ(Vector polyverts)
	{
		boolean c=false;
		int j=polyverts.size()-1;
		for (int i=0; i<polyverts.size(); i++)
		{
			final cVector jvert=(cVector)polyverts.elementAt(j);
			final cVector ivert=(cVector)polyverts.elementAt(i);
			if (((ivert.z<=z && z<jvert.z) || (jvert.z<=z && z<ivert.z)) &&
					(y<(jvert.y-ivert.y)*(z-ivert.z)/(jvert.z-ivert.z)+ivert.y))
			{
				c=!c;
			}
			j=i;
		}
		return c;
	}

	/**
	 * Finds the sum of the x, y and z values of the vector
	 *
	 * @return the sum of the x, y and z values of the vector
	 */
	public final float sum()
	{
		return x+y+z;
	}

	/**
	 * Computes the yaw of the given direction about the Y axis.
	 * The Y component is not taken into account.
	 * @return the angle in radians
	 */
	public final static float getAngleAboutY(final cVector val)
		{
		// x/z is only divided when |z| >= 0.001. Inside that band the angle is snapped to PI/2 or
		// -PI/2 by the sign of x, and to PI for no direction at all. Adding PI for negative z
		// moves atan's (-PI/2, PI/2) range onto the back half. Example: (1,0,1) gives PI/4, and (0,0,-1) gives PI. Results lie roughly in
		// (-PI/2, 3PI/2), not in [0, 2PI).
		if (val.z<-0.001f)
		   return (float)(Math.atan(val.x/val.z)+Math.PI);
		else if (val.z<0.001f)
		   {
		   if (val.x>0)
			   return (float)(Math.PI/2);
		   else if (val.x<0)
			   return (float)(-Math.PI/2);
		   else
			   return (float)Math.PI;
		   }
		else
			   return (float)Math.atan(val.x/val.z);
	}

	private static final String[] s_props=new String[] { "x", "y", "z" };

	/**
	 * Returns an array of strings that are
	 * property names.
	 */
	public static String[] getProperties()
	{
		return s_props;
	}

	/**
	 * Sets this vector to the reflection of itself, using
	 * the normal.
	 */
	public void reflect(final cVector normal, float force)
	{
		// Removes force times the component along normal. With a unit normal, force 2 mirrors the
		// vector and force 1 leaves only the tangential part. A non-unit normal scales the result
		// by its squared length.
		final float dot=(x*normal.x+y*normal.y+z*normal.z)*force;
		x-=normal.x*dot;
		y-=normal.y*dot;
		z-=normal.z*dot;
	}

	/**
	 * Sets the last parameter to the reflection of the vector
	 * you provide as the first param, using the normal.
	 */
	public final static void reflect(cVector vel, final cVector normal, float friction, final cVector retV)
	{
		// Same formula as the instance reflect. Writing to retV before reading vel is fine because
		// every read of vel comes earlier in the same statement.
		final float dot=(vel.x*normal.x+vel.y*normal.y+vel.z*normal.z)*friction;
		retV.x=vel.x-normal.x*dot;
		retV.y=vel.y-normal.y*dot;
		retV.z=vel.z-normal.z*dot;
		// Components smaller than EPSILON are snapped to exactly 0, unlike the instance reflect,
		// so near-rest velocities become exactly zero.
		if (Math.abs(retV.x)<EPSILON)
			retV.x=0;
		if (Math.abs(retV.y)<EPSILON)
			retV.y=0;
		if (Math.abs(retV.z)<EPSILON)
			retV.z=0;
	}

	/**
	 * Returns a cVector that is the opposite of this one.
	 */
	public final cVector getInverted()
	{
		return new cVector(-x, -y, -z);
	}

	/**
	 * Returns a cVector that is the opposite of this one, storing it in the return cVector.
	 */
	public final cVector getInverted(final cVector retV)
	{
		return retV.set(-x, -y, -z);
	}

	/** 
	 * Creates a new cVector which is the cross-product of the two parameters.
	 */
	public final static cVector cross(cVector v1, cVector v2)
	{
		return cross(v1, v2, new cVector());
	}

	/**
	 *	Cross product of vectors V1 and V2.
	 */
	public final static cVector cross(cVector v1, cVector v2, cVector v3)
	{
		return v3.set(v1.y*v2.z-v1.z*v2.y, v1.z*v2.x-v1.x*v2.z, v1.x*v2.y-v1.y*v2.x);
	}

	public final cVector setDirection(cVector mDir)
	{
		setDirection(mDir.x, mDir.y, mDir.z);
		return this;
	}

	public final cVector setDirection(float[] mDir)
	{
		setDirection(mDir[0], mDir[1], mDir[2]);
		return this;
	}

	public final cVector setDirection(float xh, float yh, float zh)
	{
		// Keeps the current length and takes the new direction from (xh, yh, zh). The length is
		// only kept when that direction is unit length. Example: this=(3,4,0) (length 5) with
		// (0,1,0) gives (0,5,0). A zero vector stays zero.
		return set((new cVector(xh, yh, zh)).scale(magnitude()));
	}

	/**
	 * Subtracts p2 from p1, puts the result in result
	 * @return result
	 */
	public final static cVector subtract(final cVector p1, final cVector p2, final cVector result)
	{
		return result.set(p1.x-p2.x, p1.y-p2.y, p1.z-p2.z);
	}

	/**
	 *  Tests a line segment against the given box.  Returns true only if at least
	 *  one endpoint of the segment lies inside the box.
	 * @param  p0 start of line segment
	 * @param  p1 end of line segment
	 * @param pmin the point with the most negative x,y,z coords on the box in question
	 * @param pmax the opposite corner of 'min'
	 */
	public static boolean lineBoxIntersection(cVector p0, cVector p1, cVector pmin, cVector pmax)
	{
		// The three axis checks quickly reject segments that lie wholly beyond one face. After
		// that, only the endpoints are tested, so a segment that passes through the box with both
		// ends outside returns false.
		if ((p0.x<pmin.x && p1.x<pmin.x) || (p0.x>pmax.x && p1.x>pmax.x))			 // Whole segment is on wrong side of Box's X limits?
			return false;
		else if ((p0.y<pmin.y && p1.y<pmin.y) || (p0.y>pmax.y && p1.y>pmax.y))  // Whole segment is on wrong side of Box's Y limits?
			return false;
		else if ((p0.z<pmin.z && p1.z<pmin.z) || (p0.z>pmax.z && p1.z>pmax.z))  // Whole segment is on wrong side of Box's Z limits?
			return false;
		else if (p1.inBox(pmin, pmax) || p0.inBox(pmin, pmax))
			return true;
		else
			return false;
	}

	/**
	 * Computes the dot product of this vector and the provided vector.
	 * @param v2 The vector to use that this (the implied vector) will dot against
	 * @return the dot product of this vector and the provided vector in a float
	 */
	public final float dot(cVector v2)
	{
		return dot(this, v2);
	}

	public final float getX()
	{
		return x;
	}

	public final cVector randomize(float xRange, float yRange, float zRange)
	{
		return set(math_u.randVar(x, xRange), math_u.randVar(y, yRange), math_u.randVar(z, zRange));
	}

	public final cVector randomize(cVector range)
	{
		return randomize(range.x, range.y, range.z);
	}

	public final cVector randomize(float range)
	{
		return randomize(range, range, range);
	}

	/**
	 * Computes the dot product of v1 and the provided vector.
	 * @param v2 The vector to use that will be dotted against v1
	 * @return the dot product of v1 and v2 in a float
	 */
	public final static float dot(cVector v1, cVector v2)
	{
		return (v1.x*v2.x+v1.y*v2.y+v1.z*v2.z);
	}

	/**
	 *  Finds the closest points between two 3D lines.
	 *
	 * @param  d1p1 start of line 1
	 * @param  d1p2 end of line 1
	 * @param  d2p1 start of line 2
	 * @param  d2p2 end of line 2
	 * @param  colPoint1 receives the closest point on line 1
	 * @param  colPoint2 receives the closest point on line 2
	 * @return  false if either line is degenerate or the lines are parallel, true otherwise
	 */
	public static boolean lineIntersection(cVector d1p1, cVector d1p2, cVector d2p1, cVector d2p2, cVector colPoint1, cVector colPoint2)
	{
		// u runs from line 2's start to line 1's start. v and w are the directions of lines 2 and
		// 1, both measured from their own start points. The lines are treated as infinite, so P1
		// and Q1 may fall outside [0,1].
		cVector u=new cVector(d1p1.x-d2p1.x, d1p1.y-d2p1.y, d1p1.z-d2p1.z);
		cVector v=new cVector(d2p2.x-d2p1.x, d2p2.y-d2p1.y, d2p2.z-d2p1.z); // direction of line 2
		// A direction is treated as degenerate only when all three components are below 1e-5.
		if (Math.abs(v.x)<.00001f && Math.abs(v.y)<.00001f && Math.abs(v.z)<.00001f) // end2 point == start2 point?
			return false;
		cVector w=new cVector(d1p2.x-d1p1.x, d1p2.y-d1p1.y, d1p2.z-d1p1.z); // direction of line 1
		if (Math.abs(w.x)<.00001f && Math.abs(w.y)<.00001f && Math.abs(w.z)<.00001f) // end1 point == start1 point?
			return false;

		float P1, Q1;					 // scale factors along w and v

		float P=dot(u, v);
		float Q=dot(v, w);
		float R=dot(u, w);
		float Sc=dot(v, v);
		float Tc=dot(w, w);
		// den = |w|²|v|² - (v·w)². It is zero exactly when the directions are parallel, and the
		// 1e-5 cutoff rejects nearly parallel lines as well.
		float den=Tc*Sc-Q*Q;

		// compute the scale factors of the closest points

		if (Math.abs(den)<1.0e-5f)              // parallel to divide by ~zero
			return false;

		// Solves the two conditions that the line joining the closest points is perpendicular to
		// both w and v. P1 is the parameter on line 1, and Q1 is then derived from it for line 2.
		P1=(P*Q-R*Sc)/den;
		Q1=(P+Q*P1)/Sc;

	    //((Pl1+P1*w)-(P2+Q1*v))^2 is minimum
	    //its derivative is zero

		// now compute the closest points

		if (colPoint2!=null)
			colPoint2.set(d2p1.x+Q1*v.x, d2p1.y+Q1*v.y, d2p1.z+Q1*v.z);
		if (colPoint1!=null)
			colPoint1.set(d1p1.x+P1*w.x, d1p1.y+P1*w.y, d1p1.z+P1*w.z);

		return true;
	}

	/**
	 * Adds 'other' to this cVector
	 *
	 * @param v the cVector to add.
	 *
	 */
	public final cVector add(final cVector v)
	{
		x+=v.x;
		y+=v.y;
		z+=v.z;

		return this;
	}

	/**
	 * Adds a cVector of xyz (tx, ty, tz) to this one.
	 *
	 * @param tx the x portion of the cVector to add
	 * @param ty the y portion of the cVector to add
	 * @param tz the z portion of the cVector to add
	 *
	 * @return   this
	 *
	 */
	public final cVector add(float tx, float ty, float tz)
	{
		x+=tx;
		y+=ty;
		z+=tz;

		return this;
	}

	/**
	 * Adds an array of floats to this cVector's xyz values
	 *
	 * @param posVec the array of floats, which should contain the x, y, z values in that order
	 *
	 * @return   this
	 *
	 */
	public final cVector add(float[] posVec)
	{
		x+=posVec[0];
		y+=posVec[1];
		z+=posVec[2];
		return this;
	}

	/**
	 * Returns a new cVector that is the sum of v0 and v1
	 *
	 * @param v0 the first cVector to add
	 * @param v1 the second cVector to add
	 *
	 * @return The new cVector
	 *
	 */
	public static final cVector add(cVector v0, cVector v1)
	{
		return add(v0, v1, new cVector());
	}

	/**
	 * Additions v0 and v1, placing the results in result
	 *
	 * @param v0 the first cVector to add
	 * @param v1 the second cVector to add
	 * @param result the cVector for the results of the addition
	 *
	 * @return result
	 *
	 */
	public final static cVector add(final cVector v0, final cVector v1, cVector result)
	{
		return result.set(v0.x+v1.x, v0.y+v1.y, v0.z+v1.z);
	}

	/**
	 * Puts from + (to - from) times percent
	 * in result
	 *
	 * @param from the starting cVector
	 * @param to the destination cVector
	 * @param percent The amount to use, expressed as a number between 0 and 1. Larger and smaller numbers will scale and translate the cVector.
	 * @param result the cVector for the results
	 *
	 * @return result
	 *
	 */
	public final static cVector addScaledDifference(final cVector from, final cVector to, final float percent, cVector result)
	{
		result.x=from.x+(to.x-from.x)*percent;
		result.y=from.y+(to.y-from.y)*percent;
		result.z=from.z+(to.z-from.z)*percent;

		return result;
	}

	/**
	 * Rotates the vector about the x axis.
	 *
	 * @param mAngle the angle to rotate the vector about in radians
	 */
	public final cVector rotateX(final float mAngle)
	{
		// rotateX(PI/2) turns (0,1,0) into (0,0,-1).
		return set(x, y*math_u.cos(mAngle)+z*math_u.sin(mAngle), -y*math_u.sin(mAngle)+z*math_u.cos(mAngle));
	}

	/**
	 * Returns a new cVector that represents this cVector
	 *  all multiplied by the same factor
	 *
	 * @param factor The value to scale all values to
	 *
	 * @return a new cVector that represents this cVector multiplied by the same factor on all axis
	 *
	 */
	public final cVector getScaled(float factor)
	{
		return new cVector(x*factor, y*factor, z*factor);
	}

	/**
	 * Returns the sum of the squared components of this vector.
	 *
	 */
	public final float squaredSum()
	{
		return x*x+y*y+z*z;
	}

	/**
	 * Returns this cVector  all multiplied by the same factor
	 * And stores the results in result
	 *
	 * @param factor The value to scale all values to
	 * @param result the cVector for the results of the scale
	 * @return result
	 *
	 */
	public final cVector getScaled(float factor, final cVector result)
	{
		return result.set(x*factor, y*factor, z*factor);
	}

	/**
	 * Returns a new cVector that represents this cVector
	 * multiplied by the multiplying each axis by the values passed in
	 *
	 * @param gx The amount to multiply the x axis by
	 * @param gy The amount to multiply the y axis by
	 * @param gz The amount to multiply the z axis by
	 *
	 * @return  a new cVector that represents this cVector
	 * multiplied by the multiplying each axis by the values passed in
	 *
	 */
	public final cVector getScaled(float gx, float gy, float gz)
	{
		return new cVector(x*gx, y*gy, z*gz);
	}

	/**
	 * Returns this cVector multiplied by the multiplying each axis by the values passed in
	 * and stores the resulting cVector in result
	 *
	 * @param gx The amount to multiply the x axis by
	 * @param gy The amount to multiply the y axis by
	 * @param gz The amount to multiply the z axis by
	 * @return  This cVector multiplied by the multiplying each axis by the values passed in
	 * and stores the resulting cVector in result
	 *
	 */
	public final cVector getScaled(float gx, float gy, float gz, final cVector result)
	{
		return result.set(x*gx, y*gy, z*gz);
	}

	/**
	 * Returns a new cVector that represents this cVector
	 * multiplied by the multiplying each axis by the values passed for each axis
	 *
	 * @param v The amount to scale this cVector by in all axis
	 *
	 * @return  This cVector multipliedby the amount passed in
	 *
	 */
	public final cVector getScaled(cVector v)
	{
		return new cVector(x*v.x, y*v.y, z*v.z);
	}

	/**
	 * Returns a new cVector that represents this cVector
	 * multiplied by the multiplying each axis by the values passed for each axis
	 * places the results in result
	 *
	 * @param v The amount to scale this cVector by in all axis
	 * @param result the cVector for the results of the scale
	 * @return  This cVector multipliedby the amount passed in
	 *
	 */
	public final cVector getScaled(cVector v, cVector result)
	{
		return result.set(x*v.x, y*v.y, z*v.z);
	}

	/**
	 * Sets this cVector to a scaled version of a vector passed in
	 *
	 * @param vector The vector to pull the results from
	 * @param factor the value to use to scale the cVector
	 *
	 * @return  this cVector
	 *
	 */
	public final cVector setScaled(cVector vector, float factor)
	{
		x=vector.x*factor;
		y=vector.y*factor;
		z=vector.z*factor;

		return this;
	}

	/**
	 * Sets this vector to (nx, ny, nz)*factor
	 */
	public final cVector setScaled(float nx, float ny, float nz, float factor)
	{
		x=nx*factor;
		y=ny*factor;
		z=nz*factor;

		return this;
	}

	/**
	 * Creates a new cVector using random numbers from between min and max
	 */
	public final static cVector randVector(float minX, float maxX, float minY, float maxY, float minZ, float maxZ)
	{
		return randVector(minX, maxX, minY, maxY, minZ, maxZ, new cVector());
	}

	/**
	 * Fills result with random numbers from between min and max.
	 */
	public final static cVector randVector(float minX, float maxX, float minY, float maxY, float minZ, float maxZ, cVector result)
	{
		return result.set(math_u.randRange(minX, maxX), math_u.randRange(minY, maxY), math_u.randRange(minZ, maxZ));
	}

	/**
	 * Returns true if the vector lies inside of the box, specified by its min and max points.
	 */
	public final boolean inBox(cVector min, cVector max)
	{
		// Half-open box: min is inclusive and max exclusive on every axis, so a point exactly on a
		// max face is outside.
		if (x>=min.x && x<max.x && y>=min.y && y<max.y && z>=min.z && z<max.z)
			return true;

		return false;
	}

	/**
	 * Calculates the cross product of v1 and v2, and puts it in this.
	 * @param v1 first cVector, crossed with...
	 * @param v2 ...second cVector
	 * @return nothing (result goes in this)
	 */
	public final void makeCrossProduct(final cVector v1, final cVector v2)
	{
		x=v1.y*v2.z-v1.z*v2.y;
		y=v1.z*v2.x-v1.x*v2.z;
		z=v1.x*v2.y-v1.y*v2.x;
	}

	/**
	 * Sets this vector's values by parsing the string passed in follows
	 * the format of (x, y, z) and allows the start, separator and end characters to be variable
	 *
	 * @param str the string to parse values from
	 * @param start the character that usually is the  character before the x value and can be parsed from str.  EX '('
	 * @param separator the character between the values. EX ','
	 * @param end the character that usually is the  character after the z value and can be parsed from str. EX ')'
	 * @return this, or null if str could not be parsed
	 */
	public cVector set(String str, char start, char separator, char end)
	{
		try
		{
			str=str.trim();

			// Uses the first start char, the first and last separator, and the last end char, so
			// exactly three values are expected. Example: "(1, 2, 3)" parses to (1,2,3). With only
			// one separator, y's substring is empty and parsing fails after x has already been
			// assigned, so fields can be left partly updated.
			x=Float.valueOf(str.substring(1+str.indexOf(start), str.indexOf(separator)));
			y=Float.valueOf(str.substring(1+str.indexOf(separator), str.lastIndexOf(separator)));
			z=Float.valueOf(str.substring(1+str.lastIndexOf(separator), str.lastIndexOf(end)));

			return this;
		}

		catch (Exception e)
		{
			// Any failure, including a null str, is caught here, and null is returned instead of
			// this. Callers that chain on the result must check for null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets this vector's values by parsing the string passed in follows
	 * the format of (x, y, z) and allows the start, separator and end characters to be variable
	 *
	 * @param str the string to parse values from
	 * @param start the character that usually is the  character before the x value and can be parsed from str.  EX '('
	 * @param separator the character between the values. EX ','
	 * @param end the character that usually is the  character after the z value and can be parsed from str. EX ')'
	 * @param defaultOnNull0 the x value used if str could not be parsed
	 * @param defaultOnNull1 the y value used if str could not be parsed
	 * @param defaultOnNull2 the z value used if str could not be parsed
	 * @return this
	 */
	public cVector set(String str, char start, char separator, char end, float defaultOnNull0, float defaultOnNull1, float defaultOnNull2)
	{
		try
		{
			str=str.trim();

			x=Float.valueOf(str.substring(1+str.indexOf(start), str.indexOf(separator)));
			y=Float.valueOf(str.substring(1+str.indexOf(separator), str.lastIndexOf(separator)));
			z=Float.valueOf(str.substring(1+str.lastIndexOf(separator), str.lastIndexOf(end)));

			return this;
		}

		catch (Exception e)
		{
			e.printStackTrace();
			// On failure, all three components are overwritten with the defaults, which also
			// replaces any component already parsed.
			return set(defaultOnNull0, defaultOnNull1, defaultOnNull2);
		}
	}

	/**
	 * Sets this vector's values by parsing the string passed in follows
	 * the format of (x, y, z)
	 *
	 * @param str the string to parse values from
	 * @return this
	 */
	public cVector set(String str)
	{
		return set(str, '(', ',', ')');
	}

	/**
	 * Uses the default "(x, y, z)" format and falls back to the given components if parsing fails.
	 */
	public cVector set(String str, float defaultOnNull0, float defaultOnNull1, float defaultOnNull2)
	{
		return set(str, '(', ',', ')', defaultOnNull0, defaultOnNull1, defaultOnNull2);
	}

	public final cVector set(WTVector3D v)
	{
		x=v.getX();
		y=v.getY();
		z=v.getZ();
		return this;
	}

	/**
	 * A default Constructor that will set the vale of the vector to 0, 0, 0
	 */
	public cVector()
	{
		//do nothing since it's already set to 0,0,0
	}

	public cVector(final float x, final float y, final float z)
	{
		this.x=x;
		this.y=y;
		this.z=z;
	}

	/**
	 * The int overload lets integer literals such as new cVector(0,1,0) resolve without casts.
	 */
	public cVector(final int x, int y, int z)
	{
		this.x=x;
		this.y=y;
		this.z=z;
	}

	public cVector(final float[] src)
	{
		this.x=src[0];
		this.y=src[1];
		this.z=src[2];
	}

	public cVector(final cVector src)
	{
		this.x=src.x;
		this.y=src.y;
		this.z=src.z;
	}

	/**
	 * Constructors ignore the null that set(String) returns on failure. The new object then holds
	 * whatever was parsed before the error, with zeros for the rest.
	 */
	public cVector(String str)
	{
		set(str);
	}

	public cVector(String str, float defaultX, float defaultY, float defaultZ)
	{
		set(str, defaultX, defaultY, defaultZ);
	}

	public cVector(String str, char sOpen, char sDelimiter, char sClose)
	{
		set(str, sOpen, sDelimiter, sClose);
	}

	public cVector(WTVector3D v)
	{
		set(v);
	}

	/**
	 * Sets all components of this vector to the passed values.
	 */
	public final cVector set(final float x, final float y, final float z)
	{
		this.x=x;
		this.y=y;
		this.z=z;

		return this;
	}

	/**
	 * Sets this vector's xyz components to 'v'.
	 */
	public final cVector set(final float v)
	{
		// Chained assignment: all three components get the same value.
		x=y=z=v;

		return this;
	}

	/**
	 * Sets all components of this vector to the first three values in the passed list.
	 */
	public final cVector set(final float[] arr)
	{
		x=arr[0];
		y=arr[1];
		z=arr[2];
		return this;
	}

	/**
	 * Returns true if any component is non-zero.
	 */
	public final boolean isNonZero()
	{
		// Exact comparison, so values like 1e-10 count as non-zero. Use squeeze() first to ignore
		// tiny values.
		if (x==0f && y==0f && z==0f)
			return false;
		else
			return true;
	}

	/**
	 * Sets this cVector's values equal to the cVector values passed in
	 *
	 * @param copy the cVector to pull the values from
	 */
	public final cVector set(cVector copy)
	{
		x=copy.x;
		y=copy.y;
		z=copy.z;

		return this;
	}

	/**
	 * Sets this cVector's xyz values equal to 0
	 */
	public final cVector set()
	{
		x=y=z=0;

		return this;
	}

	/**
	 * Returns a new cVector holding the unit normal of the triangle (pos, v1, v2)
	 * @param v1 The first cVector to use
	 * @param v2 The second vector to use
	 */
	public final static cVector calcNormal(cVector pos, cVector v1, cVector v2)
	{
		return calcNormal(pos, v1, v2, new cVector());
	}

	/**
	 * Calculates the normalized cross product of the two
	 * edges (v2-pos) and (v1-pos), and puts it in result.
	 */
	public static cVector calcNormal(cVector pos, cVector v1, cVector v2, cVector result)
	{
		// Edges are taken from pos. The cross product is (v2-pos)×(v1-pos), so swapping v1 and v2
		// flips the normal. If two corners coincide, normalize() leaves a zero edge as is and the
		// result is the zero vector.
		cVector vec1=sub(v1, pos).normalize();
		cVector vec2=sub(v2, pos).normalize();
		return result.set(vec2.y*vec1.z-vec2.z*vec1.y, vec2.z*vec1.x-vec2.x*vec1.z, vec2.x*vec1.y-vec2.y*vec1.x).normalize();
	}

	public final cVector getVelocity()
	{
		// Returns this, not a copy, so callers that modify the velocity modify this vector.
		return this;
	}

	/**
	 * Forces the vector into a length specified by amount.
	 */
	public final cVector setMagnitude(float amount)
	{
		// A zero vector stays zero, because normalize() leaves it unchanged.
		return normalize().scale(amount);
	}

	/**
	 * Divides this vector by the vector passed in the parameters.
	 */
	public final cVector divide(final float divX, final float divY, final float divZ)
	{
		// Dividing by a zero component gives Infinity, or NaN when that component is also 0.
		x/=divX;
		y/=divY;
		z/=divZ;
		return this;
	}

	/**
	 * Divides this vector uniformly on all axis by the value entered
	 *
	 * @param value The value to divide this cVector by in all axis
	 * @return The resulting cVector, the divided result
	 */
	public final cVector divide(final float value)
	{
		// One division, then three multiplications. value 0 gives Infinity for non-zero components
		// and NaN for zero ones.
		final float inverse=1/value;

		x*=inverse;
		y*=inverse;
		z*=inverse;

		return this;
	}

	/**
	 * Divides this vector on all axis by the
	 * component in the vector
	 *
	 * @param value The value to divide this cVector by in all axis
	 * @return The resulting cVector, the divided result
	 */
	public final cVector divide(final cVector value)
	{
		x/=value.x;
		y/=value.y;
		z/=value.z;
		return this;
	}

	/**
	 * Inverse of getAngleAboutY: angle 0 gives (0,0,1), and PI/2 gives (1,0,0).
	 */
	public static cVector getVectorAboutY(final float angle, final cVector result)
	{
		return result.set(math_u.sin(angle), 0, math_u.cos(angle));
	}

	/**
	 * Custom form: exactly three floats in x, y, z order. readObject must read them in the same
	 * order, or the stream will not round-trip.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException
	{
		stream.writeFloat(x);
		stream.writeFloat(y);
		stream.writeFloat(z);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		x=stream.readFloat();
		y=stream.readFloat();
		z=stream.readFloat();
	}

	/**
	 * Computes distance from the first vector to the second.
	 */
	public final float distToPoint(cVector pt)
	{

		return distance(x, y, z, pt.x, pt.y, pt.z);
	}

	/**
	 * Computes distance to the provided x,y,z point from this point.
	 *
	 * @param xp The x coord of the destination point
	 * @param yp The y coord of the destination point
	 * @param zp The z coord of the destination point
	 */
	public final float distToPoint(float xp, float yp, float zp)
	{
		return distance(x, y, z, xp, yp, zp);
	}

	public final float distSquaredToPoint(final cVector pt)
	{
		return distanceSquared(x, y, z, pt.x, pt.y, pt.z);
	}

	/**
	 * Returns true if each component of the two vectors are within
	 * 'thresh' units of each other.
	 */
	public final boolean equals(cVector pt, float thresh)
	{
		// Strict <, so a threshold of 0 never matches, even for identical vectors.
		if (Math.abs(pt.x-x)<thresh && Math.abs(pt.y-y)<thresh && Math.abs(pt.z-z)<thresh)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if each component are within
	 * 'thresh' units of each other
	 *
	 * @param xp The x coord of the destination point
	 * @param yp The y coord of the destination point
	 * @param zp The z coord of the destination point
	 * @param thresh The threshold to test the values against
	 *
	 * @return true if each component are within 'thresh' units of each other
	 */
	public final boolean equals(float xp, float yp, float zp, float thresh)
	{
		if (Math.abs(xp-x)<thresh && Math.abs(yp-y)<thresh && Math.abs(zp-z)<thresh)
			return true;
		else
			return false;
	}

	/**
	 * Computes the square of the distance to the provided x,y,z point from this point.
	 *
	 * @param xp The x coord of the destination point
	 * @param yp The y coord of the destination point
	 * @param zp The z coord of the destination point
	 */
	public final float distSquaredToPoint(float xp, float yp, float zp)
	{
		return distanceSquared(x, y, z, xp, yp, zp);
	}

	/**
	 * Checks for equality of each component.
	 * @param pt  Vector to compare against.
	 */
	public boolean equals(cVector pt)
	{
		// This overloads equals rather than overriding equals(Object), and hashCode is not
		// overridden. Collections therefore still compare cVectors by identity.
		if (Math.abs(pt.x-x)<EPSILON && Math.abs(pt.y-y)<EPSILON && Math.abs(pt.z-z)<EPSILON)
			return true;

		return false;
	}

	/**
	 * Returns the length of the vector.
	 */
	public final float length()
	{
		return math_u.sqrt(x*x+y*y+z*z);
	}

	/**
	 * Returns a String that represents the object.
	 *
	 * @return    a string formatted as: (x, y, z)
	 */
	public final String toString()
	{
		return "("+x+", "+y+", "+z+")";
	}

	/**
	 * Returns the magnitude of vectorToPlane(v1, v2, v3).
	 */
	public final float distToPlane(cVector v1, cVector v2, cVector v3)
	{
		return vectorToPlane(v1, v2, v3).magnitude();
	}

	/**
	 * Returns the magnitude of vectorToPlane(v1, v2, v3, result).
	 */
	public final float distToPlane(cVector v1, cVector v2, cVector v3, cVector result)
	{
		return vectorToPlane(v1, v2, v3, result).magnitude();
	}

	/**
	 * Calls vectorToPlane with a newly allocated result cVector.
	 */
	public final cVector vectorToPlane(cVector v1, cVector v2, cVector v3)
	{
		return vectorToPlane(v1, v2, v3, new cVector());
	}

	/**
	 * Currently returns dist unchanged.
	 */
	public final cVector vectorToPlane(cVector v1, cVector v2, cVector v3, cVector dist)
	{
		return dist;
	}

	/**
	 * Sets this vector to (tx, ty, tz)*scale
	 */
	public final cVector setAddScaled(float tx, float ty, float tz, float scale)
	{
		x=tx*scale;
		y=ty*scale;
		z=tz*scale;

		return this;
	}

	/**
	 * Sets this vector to the value of the provided point + (direction*scale)
	 */
	public final cVector setAddScaled(cVector point0, cVector direction, float scale)
	{
		x=point0.x+direction.x*scale;
		y=point0.y+direction.y*scale;
		z=point0.z+direction.z*scale;

		return this;
	}

	/**
	 * Subtracts 'other' from this cVector
	 *
	 * @param other the cVector to subtract
	 *
	 */
	public final cVector sub(final cVector other)
	{
		x-=other.x;
		y-=other.y;
		z-=other.z;

		return this;
	}

	/**
	 * Subtracts (tx,ty,tz) from this vector
	 *
	 * @param tx the x component of the cVector to subtract
	 * @param ty the y component of the cVector to subtract
	 * @param tz the z component of the cVector to subtract
	 */
	public final cVector sub(float tx, float ty, float tz)
	{
		x-=tx;
		y-=ty;
		z-=tz;

		return this;
	}

	/**
	 * Returns a cVector that represents the quantity v1-v2
	 *
	 * @param v1 The left side cVector
	 * @param v2 The right side cVector
	 *
	 * @return cVector that represents the quantity v1-v2
	 */
	public final static cVector sub(cVector v1, cVector v2)
	{
		return sub(v1, v2, new cVector());
	}

	/**
	 * Subtracts v2 from v1, puts the results in result
	 *
	 * @param v1 The left side cVector
	 * @param v2 The right side cVector
	 * @param result the cVector to place the resulting cVector in
	 *
	 * @return result
	 */
	public final static cVector sub(final cVector v1, final cVector v2, final cVector result)
	{
		return result.set(v1.x-v2.x, v1.y-v2.y, v1.z-v2.z);
	}

	/**
	 * Copys the values of the vector sent to this vector
	 *
	 * @param A The cVector to copy
	 *
	 * @return this
	 */
	public final cVector copy(cVector A)
	{
		x=A.x;
		y=A.y;
		z=A.z;

		return this;
	}

	/**
	 * Returns the y component of the vector.
	 * @return the y value as a float
	 */
	public final float getY()
	{
		return y;
	}

	/**
	 *
	 * Returns the x, y, z components of this cVector in a float[] array.
	 * You MUST NOT modify the returned array - it's a shared static float[].
	 */
	public final float[] getPosition()
	{
		// Overwrites the shared static tmp and returns it. Two calls in one expression return the
		// same array holding only the values from the later call.
		tmp[0]=x;
		tmp[1]=y;
		tmp[2]=z;
		return tmp;
	}

	/**
	 *
	 * Sets result to the current position and returns it
	 *
	 * @param result The cVector to place the results in
	 *
	 * @return result
	 */
	public final cVector getPosition(cVector result)
	{
		return result.set(this);
	}

	public final cVector getAcceleration()
	{
		return this;
	}

	public final boolean setPosition(float x, float y, float z)
	{
		set(x, y, z);
		return true;
	}

	public final boolean setPosition(cVector v)
	{
		set(v);
		return true;
	}

	/**
	 *
	 * Abs all values
	 *
	 * @return A cVector with the values all positive
	 */
	public final cVector abs()
	{
		return set(Math.abs(x), Math.abs(y), Math.abs(z));
	}

	public final float dotProduct(cVector v)
	{
		return v.x*x+v.y*y+v.z*z;
	}

	/**
	 * Rotates the vector about the y axis.
	 *
	 * @param mAngle the angle to rotate the vector in radians
	 *
	 *
	 */
	public final cVector rotateY(final float mAngle)
	{
		float c=math_u.cos(mAngle);
		float s=math_u.sin(mAngle);
		return set(x*c+z*s, y, -x*s+z*c);
	}


	/**
	 * Normalizes the vector.
	 */
	public final cVector normalize()
	{
		float length=length();

		// A zero vector is returned unchanged, so callers cannot assume the result has unit
		// length.
		if (length==0)
			return this;
		else
			return divide(length);
	}

	/**
	 * Normalizes the vector.
	 *
	 * @param length The length to use to normalize this vector
	 *
	 * @return this
	 */
	public final cVector normalize(float length)
	{
		// length is trusted as given. Passing anything other than this vector's real length will
		// not produce a unit vector.
		if (length==0)
			return this;
		else
			return divide(length);
	}

	public final static cVector midpoint(final cVector a, final cVector b)
	{
		return midpoint(a, b, new cVector());
	}

	public static cVector midpoint(final cVector a, final cVector b, cVector mid)
	{
		// add writes a+b into mid, and then mid is halved in place.
		add(a, b, mid).scale(.5f);
		return mid;
	}

	/**
	 * Returns a cVector that represents this cVector with the input cVector
	 *
	 * @param v The cVector to add with this cVector
	 * @param result The cVector to place the resulting cVector in
	 *
	 * @return the resulting cVector.
	 */
	public final cVector getAdded(cVector v, cVector result)
	{
		return result.set(x+v.x, y+v.y, z+v.z);
	}

	public final cVector getAdded(cVector v)
	{
		return new cVector(x+v.x, y+v.y, z+v.z);
	}

	public final cVector getAdded(float ax, float ay, float az)
	{
		return new cVector(x+ax, y+ay, z+az);
	}

	public final cVector getAdded(float ax, float ay, float az, final cVector result)
	{
		return result.set(x+ax, y+ay, z+az);
	}

	public final static float distanceSquared(final float x1, final float y1, final float z1, final float x2, final float y2, final float z2)
	{
		float dx=x1-x2;
		float dy=y1-y2;
		float dz=z1-z2;
		return dx*dx+dy*dy+dz*dz;
	}

	public final static float distanceSquared(final float[] p1, final float[] p2)
	{
		float dx=p1[0]-p2[0];
		float dy=p1[1]-p2[1];
		float dz=p1[2]-p2[2];
		return dx*dx+dy*dy+dz*dz;
	}

	public final static float distanceSquared(final float x1, final float z1, final float x2, final float z2)
	{
		float dx=x1-x2;
		float dz=z1-z2;
		return dx*dx+dz*dz;
	}

	public static final float distanceSquared(final cVector pos1, final cVector pos2)
	{
		float dx=pos1.x-pos2.x;
		float dy=pos1.y-pos2.y;
		float dz=pos1.z-pos2.z;
		return dx*dx+dy*dy+dz*dz;
	}

	/**
	 * Returns a new float[] array with x,y,z.
	 */
	public final float[] getArray()
	{
		return new float[] { x, y, z };
	}

	/**
	 * Sets the passed array to this vector.  The array must have three elements already.
	 */
	public final void getArray(float[] arr)
	{
		arr[0]=x;
		arr[1]=y;
		arr[2]=z;
	}

	/**
	 * Gets the magnitude of the vector.
	 */
	public final float magnitude()
	{
		return math_u.sqrt(x*x+y*y+z*z);
	}

	/**
	 * Inverts the vector's component values.
	 */
	public final cVector invert()
	{
		x=-x;
		y=-y;
		z=-z;

		return this;
	}

	public static int getEditType(String s)
	{
		return 1;
	}

	/**
	 * Abs all values
	 *
	 * @return The new cVector
	 *
	 */
	public final cVector getAbs()
	{
		return new cVector(Math.abs(x), Math.abs(y), Math.abs(z));
	}

	/**
	 *
	 * Abs all values and places the results into result
	 *
	 * @param result The cVector to place the results in
	 * @return The new cVector
	 *
	 */
	public final cVector getAbs(final cVector result)
	{
		return result.set(Math.abs(x), Math.abs(y), Math.abs(z));
	}


	/**
	 * Multiplies the x, y and z components of this vector by the values passed in the parameters.
	 */
	public final cVector scale(float vecX, float vecY, float vecZ)
	{
		x*=vecX;
		y*=vecY;
		z*=vecZ;

		return this;
	}

	/**
	 *
	 * Multiplies this vector by this value and stores the result in this vector.
	 *
	 * @param A The value to multiply this cVector by in all axis
	 *
	 * @return this
	 */
	public final cVector scale(final float A)
	{
		x*=A;
		y*=A;
		z*=A;

		return this;
	}

	public final cVector scale(final cVector factor)
	{
		x*=factor.x;
		y*=factor.y;
		z*=factor.z;

		return this;
	}

	/**
	 * Returns the z component of the vector.
	 */
	public final float getZ()
	{
		return z;
	}

	/**
	 * Test line segment p1p2 for intersection against the facet.
	 *
	 * @param p1 line segment start
	 * @param p2 line segment end
	 * @param tri1 triangle corner 1
	 * @param tri2 triangle corner 2
	 * @param tri3 triangle corner 3
	 * @param colPoint unused
	 * @return true if intersects
	 */
	public static boolean lineFacetIntersection(cVector p1, cVector p2, cVector tri1, cVector tri2, cVector tri3, cVector colPoint)
		{
		// Rejects segments and triangles that are degenerate within 1e-5 before computing the
		// normal.
		if (distance(p1, p2)<1e-5f)
			return false;

		if (distance(tri1, tri2)<1e-5f || distance(tri2, tri3)<1e-5f || distance(tri3, tri1)<1e-5f)
			return false;

		//-------------------------------------------------------------------
		// Check for line-segment/facet intersection -- Begin by
		// computing the facet's normal and "d" value.
		//-------------------------------------------------------------------
		// Compute the unit normal to the triangle
		cVector facetMiniNormal=calcNormal(tri1, tri2, tri3);

		if (Math.abs(facetMiniNormal.x)<1e-5f &&
			Math.abs(facetMiniNormal.y)<1e-5f &&
			Math.abs(facetMiniNormal.z)<1e-5f)
			return false;

		// d of the plane equation n·X + d = 0, found by putting tri1 into it.
		float facetMiniNormalD=-facetMiniNormal.x*tri1.x-facetMiniNormal.y*tri1.y-facetMiniNormal.z*tri1.z;

		//  Dot the sign of the plane equation for the two points of the line
		//  to determine whether they're in opposite half-spaces...
		float dotResult=facetMiniNormal.x*(p2.x-p1.x)+facetMiniNormal.y*(p2.y-p1.y)+
								facetMiniNormal.z*(p2.z-p1.z);
		if (Math.abs(dotResult)<1e-5f)									// line is nearly parallel to facet, so return false.
			return false;

		// t is the segment parameter of the plane hit. Only 0 <= t <= 1 lies between p1 and p2.
		float t=-(facetMiniNormalD+facetMiniNormal.x*p1.x+facetMiniNormal.y*p1.y+facetMiniNormal.z*p1.z)/dotResult;

		//------------------------------------------------------------------------------
		// Well, that certainly tells us that the line intersects the plane of
		// the triangle.  Sadly, that doesn't mean that it intersects the facet. For this
		// to be true, the intersected point of the facet must also lie inside the facet.
		//------------------------------------------------------------------------------
		cVector intersecPt=new cVector(p1.x+t*(p2.x-p1.x), p1.y+t*(p2.y-p1.y), p1.z+t*(p2.z-p1.z));
		if (t<0.0f || t>1.0f)
			return false;

		// the point is inside when the angles it sees between the corners add up to 360 degrees
		cVector e1=sub(tri1, intersecPt);
		e1.normalize();
		cVector e2=sub(tri2, intersecPt);
		e2.normalize();
		cVector e3=sub(tri3, intersecPt);
		e3.normalize();
		// 57.29578 converts radians to degrees. A point inside the triangle sees the three corners
		// at angles summing to 360, within a hundredth of a degree for float rounding. colPoint is
		// never written.
		if (Math.abs((math_u.acos(dot(e1, e2))+math_u.acos(dot(e2, e3))+math_u.acos(dot(e3, e1)))*57.29578f-360.0f)>1e-2f)
			return false;
		else
			return true;
	}

	/**
	 * Rotates the vector about the z axis.
	 *
	 * @param mAngle the angle to rotate the vector about in radians
	 */
	public final cVector rotateZ(final float mAngle)
	{
		return set(x*math_u.cos(mAngle)+y*math_u.sin(mAngle), -x*math_u.sin(mAngle)+y*math_u.cos(mAngle), z);
	}

	public final cVector squeeze()
	{
		// Components smaller than EPSILON in magnitude are set to exactly 0.
		if (Math.abs(x)<EPSILON)
			x=0;
		if (Math.abs(y)<EPSILON)
			y=0;
		if (Math.abs(z)<EPSILON)
			z=0;
		return this;
	}


	/**
	 * Computes the average velocity of a set of items - NOT of the objects.  Uses a newly allocated
	 * vector in doing so.
	 */
	public final static cVector averageVelocity(Vector in)
	{
		return averageVelocity(in, new cVector());
	}

	public final static cVector averageVelocity(Vector in, cVector avgV)
	{
		int max=0;
		avgV.set(0, 0, 0);

		// Every element must implement iVelocity, or the cast throws ClassCastException.
		for (int i=0; i<in.size(); i++)
		{
			avgV.add(((iVelocity)in.elementAt(i)).getVelocity());
			max++;
		}

		// For an empty Vector, max is 0 and divide(0) multiplies 0 by Infinity, so every component
		// becomes NaN.
		avgV.divide(max);
		return avgV;
	}

	/**
	 *
	 * Trims all values to be between min and max passed in
	 *
	 * @param min The minumum value that can be used as any component, below which the component will be clamped.
	 * @param max The maximum value that can be used as any component, beyond which the component will be clamped.
	 * @return The clamped cVector
	 */
	public cVector clamp(float min, float max)
	{
		// Assumes min <= max. If min > max, a value below min is set to min and the max check is
		// skipped.
		if (x<min)
			x=min;

		else if (x>max)
			x=max;

		if (y<min)
			y=min;

		else if (y>max)
			y=max;

		if (z<min)
			z=min;

		else if (z>max)
			z=max;

		return this;
	}

	/**
	 *
	 * Trims all values to be between min and max passed in
	 *
	 * @param min The minumum cVector that can be used as all components bounds, below which the components will be clamped.
	 * @param max The maximum cVector that can be used as all components bounds, beyond which the component will be clamped.
	 * @return The clamped cVector
	 */
	public cVector clamp(cVector min, cVector max)
	{
		if (x<min.x)
			x=min.x;

		else if (x>max.x)
			x=max.x;

		if (y<min.y)
			y=min.y;

		else if (y>max.y)
			y=max.y;

		if (z<min.z)
			z=min.z;

		else if (z>max.z)
			z=max.z;

		return this;
	}
}
