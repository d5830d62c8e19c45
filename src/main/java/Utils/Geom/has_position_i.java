package Utils.Geom;

//-----------------------------------------------------------------------------
// Defines something that has a 3d world position.
//-----------------------------------------------------------------------------
public
interface has_position_i
{
	public cVector getPosition();  // Gets the position.
	/**
	 * Returns a boolean, so an implementation can refuse the new position.
	 */
	public boolean setPosition( final float x, final float y, final float z);  // Sets a position.
	public boolean setPosition( final cVector position );
}
