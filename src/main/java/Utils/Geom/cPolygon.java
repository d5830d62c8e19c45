/*
 * Holds one polygon: its vertices, optional per-vertex UVs, light points each paired with a pixel
 * position, and smoothing and material numbers. addVertex and addLightpoint append one entry at a
 * time, rebuilding their arrays and keeping i_vertices and i_lightpoints in step. addUVs replaces
 * all UVs at once. The normal is computed only in the copy constructor, from the first three
 * vertices, and then snapped by flatten. The point arrays are transient, so serialization keeps
 * only the counts, numbers and normal.
 */
package Utils.Geom;

import java.io.Serializable;

public final class cPolygon
	implements Serializable
{


		public cVector					polygon_normal;   // polygon normal
		public int 							i_vertices;					   // number of vertices
		public int							i_smoothing;
		public int							i_material; // material number
		public int							i_lightpoints;
		/**
		 * Once built, each array is expected to hold at least its matching count (i_vertices or
		 * i_lightpoints) of entries. light_points and pixel_points are always allocated and grown
		 * together.
		 */
		public transient cVertex vertex_points[];        // coordinates
		public transient cVector2D	uv_points[];
		public transient cVector	light_points[];
		public transient cVector2D		pixel_points[];

	public String toString()
	{
		StringBuffer sb = new StringBuffer( 100 );

		sb.append( "verts:  " );
		sb.append( i_vertices );
		sb.append( "  :  " );

		// Needs at least one vertex whenever vertex_points is set. Every vertex but the last is
		// followed by " - ", so two vertices without UVs print as "verts:  2  :  A - B sg:  0 mid:
		// 0".
		if( vertex_points != null)
		{
			int i = 0;

			for( i = 0; i < (i_vertices-1); i++ )
			{
				sb.append( vertex_points[i] );
				if( uv_points != null )
				{
					sb.append( " " );
					sb.append( uv_points[i] );
				}
				sb.append( " - " );
			}
			sb.append( vertex_points[i_vertices-1] );
			if( uv_points != null )
			{
				sb.append( " " );
				sb.append( uv_points[i_vertices-1] );
			}
		}
		else {
			sb.append( "null" );
			sb.append( " - " );
			sb.append( i_vertices );
		}
		sb.append( " sg:  " );
		sb.append( i_smoothing );
		sb.append( " mid:  " );
		sb.append( i_material );

		return sb.toString();
	}

	public cPolygon()
	{
		i_vertices      = 0;
		i_material      = 0;
		i_smoothing	= 0;
		i_lightpoints	= 0;
		vertex_points   = null;
		uv_points		= null;
		light_points	= null;
		pixel_points	= null;
		polygon_normal  = new cVector();
	}

	public cPolygon( final cPolygon copyme )
	{
		i_smoothing = copyme.i_smoothing;
		i_material = copyme.i_material;
		i_vertices      = copyme.i_vertices;
		i_lightpoints = copyme.i_lightpoints;
		// Copies assume the source arrays hold at least i_vertices and i_lightpoints entries;
		// every vertex and UV is deep-copied. A deserialized source has none of its arrays.
		if( copyme.vertex_points != null )
			vertex_points = new cVertex[i_vertices];
		if( copyme.uv_points != null )
			uv_points = new cVector2D[ i_vertices ];

		for( int i = 0; vertex_points != null && i < i_vertices; i++  )
		{
			vertex_points[i] = new cVertex( copyme.vertex_points[i] );
			if( copyme.uv_points != null )
				uv_points[i] = new cVector2D( copyme.uv_points[i] );
		}

		if( copyme.light_points != null )
		{
			light_points = new cVector[ i_lightpoints ];
			pixel_points = new cVector2D[ i_lightpoints ];
		}

		// Runs only when the source had light_points.
		for( int i = 0; light_points != null && i < i_lightpoints; i++ )
		{
			light_points[i] = new cVector( copyme.light_points[i] );
			pixel_points[i] = new cVector2D( copyme.pixel_points[i] );
		}

		// Without vertices the source's kept normal is copied.
		if( vertex_points == null )
		{
			polygon_normal = new cVector( copyme.polygon_normal );
			return;
		}

		cVector from_edge = new cVector();
		cVector to_edge = new cVector();

		// Needs at least three vertices. The normal is the cross product of (v2-v0) and (v1-v0),
		// and swapping the arguments would flip its direction.
		cVector.subtract( vertex_points[1].point, vertex_points[0].point, from_edge );
		cVector.subtract( vertex_points[2].point, vertex_points[0].point, to_edge );

		polygon_normal = new cVector();
		polygon_normal.makeCrossProduct(to_edge, from_edge );
        	polygon_normal.normalize();

		flatten( polygon_normal );
	}

	/**
	 * Zeroes each component whose magnitude is below 0.01 and renormalizes, so a nearly
	 * axis-aligned normal snaps to the axes; e.g. (0.008, 0.6, 0.8) becomes (0, 0.6, 0.8).
	 */
	private final void flatten( final cVector a )
	{
		if( java.lang.Math.abs( a.x ) < .01f )
			a.x = (float)0.0;
		if( java.lang.Math.abs( a.y ) < .01f )
			a.y = (float)0.0;
		if( java.lang.Math.abs( a.z ) < .01f )
			a.z = (float)0.0;

		a.normalize();
	}

	public cVertex getVertex( final int i )
	{
		// Negative indices are not checked; indices past the count, or a polygon without its
		// vertices, return null.
		if( i < i_vertices && vertex_points != null )
			return vertex_points[i];
		else
			return null;
	}

	public void addUVs( final cVertex[] volts )
	{
		if( volts == null )
			return;

		// Sizes the UVs by volts.length rather than i_vertices and takes each vertex point's x and
		// y as its UV. A null argument leaves the current UVs in place.
		uv_points = new cVector2D[volts.length];
		for( int i = 0; i < volts.length; i++ )
			uv_points[i] = new cVector2D(volts[i].point.x,volts[i].point.y);
	}

	public void addLightpoint( final cVector r, final int x, final int y )
	{
		if( light_points == null )
		{
			i_lightpoints = 1;
			light_points = new cVector[1];
			pixel_points = new cVector2D[1];
			light_points[0] = new cVector( r );
			pixel_points[0] = new cVector2D(x,y);
		}
		else
		{
			// Copies every existing pair into arrays one longer, so n adds cost O(n²) copies. The
			// post-increment below stores the new pair at the old count and then raises
			// i_lightpoints.
			cVector[] temp = new cVector[ i_lightpoints + 1 ];
			cVector2D[] temp2 = new cVector2D[ i_lightpoints + 1 ];

			for( int i = 0; i < i_lightpoints; i++ )
			{
				temp[i] = new cVector( light_points[i] );
				temp2[i] = new cVector2D( pixel_points[i] );
			}

			light_points = temp;
			pixel_points = temp2;
			light_points[i_lightpoints] = new cVector( r );
			pixel_points[i_lightpoints ++] = new cVector2D(x,y);

		}
	}

	public void addVertex( final cVertex r )
	{
		if( vertex_points == null )
		{
			i_vertices = 1;
			vertex_points = new cVertex[1];
			vertex_points[0] = new cVertex( r );
		}
		else
		{
			// Grows the same way as addLightpoint; polygon_normal and uv_points are left as they
			// were.
			cVertex[] temp = new cVertex[ i_vertices + 1 ];

			for( int i = 0; i < i_vertices; i++ )
				temp[i] = new cVertex( vertex_points[i] );

			vertex_points = temp;
			vertex_points[i_vertices ++] = new cVertex( r );

		}
	}
}
