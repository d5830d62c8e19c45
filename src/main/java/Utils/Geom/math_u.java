/*
 * Static float helpers: angle conversion, random ranges, linear range mapping, ray–sphere and
 * point–segment distances, swept-sphere collision and polynomial sin/cos. Several routines write
 * private static scratch vectors instead of allocating, so every call shares that state.
 * distanceToLineSquared3d hands scratch1 to distanceFromRaySquared3d, which writes only scratch2,
 * so the direction survives. The first construction fills degree-indexed lookup tables.
 */
package Utils.Geom;

import java.util.Random;

public class math_u
{
	/**
	 * Seeded from the current time, so the random helpers give a different sequence each run.
	 */
	public static Random rand = new Random(System.currentTimeMillis() );

	public static final	float EPS		= 0.00001f;
	public static final	float DEG2RAD	= (float)(Math.PI/180.0f);
	public static final	float RAD2DEG	= (float)(180.0f/Math.PI);

	private static float    m_sinTable[]   = new float[360];
	private static float    m_cosTable[]   = new float[360];
	private static float    m_tanTable[]   = new float[360];

//---------------------------------------------------------------------------
	public static float toRadians(float x)
	{
		return ( DEG2RAD*x );
	}

//---------------------------------------------------------------------------
	public static final float toDegrees(float x)
	{
		return ( RAD2DEG*x );
	}

//---------------------------------------------------------------------------
	public static float randVar( float average, float variance )
	{
		// Uniform in [average - variance/2, average + variance/2); e.g. average 10 and variance 4
		// give values from 8 up to 12.
		float v = rand.nextFloat() * variance;
		return v + (average-(variance/2.0f));
	}

//---------------------------------------------------------------------------
	public static float randRange( float min, float max )
	{
		float v = rand.nextFloat() * (max-min);
		return v + (min);
	}

//---------------------------------------------------------------------------
	public static final float ratioCalculator(
			float Val,
			float Rs, float Rb,
			float Ds, float Db )
	{
		// Maps Val linearly from Rs..Rb onto Ds..Db, and Rs and Rb must differ; e.g. Val 5, Rs 0,
		// Rb 10, Ds 100, Db 200 gives 0.5*100+100 = 150.
		return ((Val-Rs)/(Rb-Rs) * (Db-Ds)) +  Ds ;
	}

//---------------------------------------------------------------------------
	private static cVector scratch = new cVector();    // avoids new
	//-------------------------------------------------------------------------
	//
	// raySphereIntersection :
	// Computes the closest intersection between a ray and sphere.
	// Returns the distance to the intersection point or -1 if the
	// ray doesn't hit the sphere.
	//
	// rayOrigin - origin of the ray
	// rayDir - direction of the ray, must be a unit vector
	// sphereCenter - center of the sphere
	// sphereRadius - radius of the sphere
	//-------------------------------------------------------------------------
	public static float raySphereIntersection( final cVector rayOrigin,
					                            final cVector  rayDir,
					                            final cVector  sphereCenter,
					                            final float  sphereRadius )
	{
	    scratch.set( sphereCenter.x - rayOrigin.x,
	                   sphereCenter.y - rayOrigin.y,
	                   sphereCenter.z - rayOrigin.z );

	    float lineToCenterLengthSquared = scratch.magnitude();
	    float closestApproachDistance = cVector.dot( scratch, rayDir );
	    // Computes r² - (m² - c²), where m is magnitude() of the origin-to-centre vector and c is
	    // its projection on rayDir. A negative value means the ray's line misses; otherwise the
	    // nearer hit is c minus the root.
	    float intersectionDistanceSquared = sphereRadius * sphereRadius -
	            ((lineToCenterLengthSquared * lineToCenterLengthSquared) -
	            (closestApproachDistance * closestApproachDistance));

	    if( intersectionDistanceSquared < 0 )
	    	return -1;
	    else
	    	return closestApproachDistance - sqrt( intersectionDistanceSquared );
	}

//---------------------------------------------------------------------------
	// Squared distance from a point to the finite line segment start_ln..end_ln.
	private static cVector scratch1 = new cVector();
	private static cVector scratch2 = new cVector();
	private static cVector scratch3 = new cVector();
	private static cVector scratch4 = new cVector();
	public static float distanceToLineSquared3d( final cVector     point,
			                              	final cVector     start_ln,
			                              	final cVector     end_ln )
	{
		scratch1.set( end_ln );
		scratch1.sub( start_ln );
		scratch.set( point );
		scratch.sub( start_ln );

		// If the point lies behind start_ln, returns its squared distance to start_ln; if it lies
		// beyond end_ln, its squared distance to end_ln; otherwise its perpendicular distance to
		// the line.
		if ( scratch.dot( scratch1 ) < 0.0f )
			   return scratch.squaredSum();
		else
		{
			scratch.set( point );
			scratch.sub( end_ln );
			if ( scratch.dot( scratch1 ) > 0.0f )
				return scratch.squaredSum();

		}
			return distanceFromRaySquared3d( point, start_ln, scratch1 );
	}

//---------------------------------------------------------------------------
	// Squared distance from a point to the infinite line through ro along rd.
	public static final float distanceFromRaySquared3d( final cVector p,
			                                    final cVector ro,
			                                    final cVector rd )
	{
		// mu locates the point on ro + mu*rd closest to p, and rd must be non-zero; e.g. p
		// (2,3,0), ro at the origin and rd (1,0,0) give mu 2, closest point (2,0,0) and result 9.
		float mu = ( p.dot( rd ) - ro.dot( rd ) ) / rd.dot( rd  );

		scratch2.set( ro );
		scratch2.addScaled( rd, mu );
		return p.distSquaredToPoint( scratch2 );
	}

//---------------------------------------------------------------------------
	public static boolean SphereSphereCollision(  final float radius1,
			  								final cVector start_ln1,
			  								final cVector end_ln1,
			  								final float radius2,
			  								final cVector start_ln2,
			  								final cVector end_ln2,
			  								final cVector closest_point1,
			  								final cVector closest_point2,
			  								final cVector contact_point1,
			  								final cVector contact_point2   )
	{
		float
			t   = 0.0f,
			a   = 0.0f,
			b   = 0.0f,
			c   = 0.0f,
			min = 0.0f,
			len_sq_rel = 0.0f,
			initial_dist_sq = 0.0f;

		float [] t_array = new float[2];
		cVector ln1_rel   = scratch1;
		cVector ln2_rel   = scratch2;
		cVector offset    = scratch3;
		cVector offsetvel = scratch4;

		// Each sphere moves linearly from start to end over a shared t in [0,1]. Their squared
		// separation at t is t²*len_sq_rel + 2tb + initial_dist_sq.
		cVector.sub( end_ln1, start_ln1, ln1_rel );
		cVector.sub( end_ln2, start_ln2, ln2_rel );
		cVector.sub( start_ln1, start_ln2, offset );
		cVector.sub( ln1_rel, ln2_rel, offsetvel );

		len_sq_rel  = offsetvel.squaredSum();
		b           = offset.dot( offsetvel );
		initial_dist_sq  = offset.squaredSum();

		// With no relative motion this returns false before the overlap check.
		if ( len_sq_rel == 0 )
			return false;

		// Spheres already touching at t = 0 report their start positions as contacts and leave the
		// closest points unset.
		if ( initial_dist_sq < ((radius1 + radius2) * (radius1 + radius2)) )
		{
		    contact_point1.set( start_ln1 );
			contact_point2.set( start_ln2 );
			return true;
		}

		// Prune intersect tests by measuring distance to where both
		// objects' motion is perpendicular to the line between them.
		t = -b/len_sq_rel;
		if (  (t*t*len_sq_rel  + 2 * t * b + initial_dist_sq)
		     <= (radius1 + radius2) * (radius1 + radius2)   )
		{
			// The smaller quadratic root is when the separation first equals r1+r2. E.g. sphere 1
			// moves from the origin to (10,0,0), sphere 2 stays at (5,0,0), both have radius 1: t
			// is 0.5, the roots are 0.7 and 0.3, and the contacts are (3,0,0) and (5,0,0).
			cVector.addScaled( start_ln1, ln1_rel, t, closest_point1 );
			cVector.addScaled( start_ln2, ln2_rel, t, closest_point2 );
			a = len_sq_rel;
			b = 2*b;
			c = initial_dist_sq - ((radius1 + radius2) * (radius1 + radius2));
			// Having passed the minimum-distance test above, the discriminant is non-negative in
			// exact arithmetic, so the roots are real.
			QuadraticFormula( a, b, c, t_array );
			min = Math.min( t_array[0], t_array[1] );
			if ( (0 <= min) && ( min <= 1 ) )
			{
				cVector.addScaled( start_ln1, ln1_rel, min, contact_point1 );
				cVector.addScaled( start_ln2, ln2_rel, min, contact_point2 );
				return true;
			}
		}

		return false;
	}

//---------------------------------------------------------------------------
	private static boolean QuadraticFormula( final float a,
			                                 final float b,
			                                 final float c,
			                                 float [] t  )
	{
		float d;
		float sqrt_d;
		float mult;

		// Fills t[0] and t[1] and returns true when the discriminant is non-negative; otherwise
		// returns false and leaves t untouched. a must be non-zero.
		d = b * b - 4 * a * c;

		if ( d >= 0 )
		{
			mult = 1/(2*a);
			sqrt_d = (float)Math.sqrt( d );

			t[ 0 ] = ( -b + sqrt_d ) * mult;
			t[ 1 ] = ( -b - sqrt_d ) * mult;
			return true;
		}
		else
			return false;
	}

//---------------------------------------------------------------------------
	public static final float sqrt( float a )
	{
		return (float)Math.sqrt( a );
	}

//---------------------------------------------------------------------------
	public static final float cos( float a )
	{
		// Evaluates a fixed polynomial in a² by Horner's rule in double, then casts to float;
		// cos(0) is exactly 1.
		double a2 = a*a;

	   return (float)(((((
		   -2.605e-7  * a2
		   + 2.47609e-5 ) * a2
			- 1.3888397e-3 ) * a2
			 + 4.16666418e-2  ) * a2
			  - 4.999999963e-1 ) * a2
			   + 1.0);
	}

//---------------------------------------------------------------------------
	public static final float sin( float a )
	{
		// Same scheme as cos, multiplied by a at the end so the result is odd in a; sin(0) is 0.
		double a2 = a*a;

	   return (float)((((((
		   -2.39e-8  * a2
		   + 2.7526e-6 ) * a2
			 - 1.98409e-4 ) * a2
			  + 8.3333315e-3 ) * a2
			   - 1.666666664e-1 ) * a2
				+ 1.0 ) * a);
	}

//---------------------------------------------------------------------------
	public static final float tan( final float a )
	{
		return (float)Math.tan( a );
	}

//---------------------------------------------------------------------------
	public static final float atan2_degrees( final float y, final float x )
	{
		// E.g. y 1, x 1 gives 45 and y 1, x -1 gives 135.
		return (float)((180.0)*java.lang.Math.atan2( y, x )/java.lang.Math.PI);
	}

//---------------------------------------------------------------------------
	public static final float atan( final float a )
	{
		return (float)java.lang.Math.atan( a );
	}

//---------------------------------------------------------------------------
	public static final float acos( final float a )
	{
		return (float)java.lang.Math.acos( a );
	}

//---------------------------------------------------------------------------
	public static final float asin( final float a )
	{
		return (float)java.lang.Math.asin( a );

	}

//---------------------------------------------------------------------------
	public static final void makeTables()
	{
		// Index i holds the value at i degrees, 0 to 359.
		for ( int i = 0; i < 360; ++i ) {
			m_sinTable[ i ] = (float)java.lang.Math.sin( ( Math.PI / 180.0 ) * i );
			m_cosTable[ i ] = (float)java.lang.Math.cos( ( Math.PI / 180.0 ) * i );
			m_tanTable[ i ] = (float)java.lang.Math.tan( ( Math.PI / 180.0 ) * i );
		}
	}

	private static boolean tables_made = false;

//---------------------------------------------------------------------------
	public math_u() {
		// The static flag lets only the first construction fill the tables; later instances reuse
		// them.
		if ( !tables_made ) {
				makeTables();
				tables_made = true;
		}
	}
}
