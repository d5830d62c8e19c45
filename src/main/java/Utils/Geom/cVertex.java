/*
 * A serializable point and normal with a b_split flag. toString needs both vectors non-null. The
 * copy constructor passes each vector to cVector's copy constructor but resets b_split to false.
 */
package Utils.Geom;

import java.io.Serializable;

public class cVertex
		implements Serializable
{

	public cVector point;
	public cVector    normal;
	public boolean b_split;

	public String toString()
	{
		StringBuffer sb = new StringBuffer( );
		sb.append ( "p: " );
		sb.append( point.toString() );
		sb.append( " n: " );
		sb.append( normal.toString() );

		return sb.toString();
	}

	public cVertex()
	{
		this.point = new cVector();
		this.normal = new cVector();
		b_split = false;
	}

	public cVertex( final cVertex copyme )
	{
		this.point = new cVector( copyme.point );
		this.normal = new cVector( copyme.normal );
		this.b_split = false;
	}
}
