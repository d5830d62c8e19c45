package Utils.Geom;

//-----------------------------------------------------------------------------
// Defines the position of an object in the game world.
//-----------------------------------------------------------------------------
public
interface iPosition
{
	/**
	 * Returns the position as a raw float array.
	 */
	public float[] getPosition();
	/**
	 * Fills the given vector and returns it, avoiding a new allocation.
	 */
	public cVector getPosition( cVector out);
}
