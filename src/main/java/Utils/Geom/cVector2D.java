/*
 * A serializable float pair for UV and pixel coordinates; toString prints "x,y", and the
 * no-argument constructor leaves both zero.
 */
package Utils.Geom;

import java.io.Serializable;

public final class cVector2D implements Serializable {

	public float x,
				 y;

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append( "" );
		sb.append( x );
		sb.append( "," );
		sb.append( y );

		return sb.toString();
	}

	public cVector2D() {

	}


	public cVector2D( float u, float v )
	{
		x = u;
		y = v;
	}

	public cVector2D( final cVector2D copyme )
	{
		this.x = copyme.x;
		this.y = copyme.y;
	}

}
