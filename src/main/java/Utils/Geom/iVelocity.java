package Utils.Geom;

//-----------------------------------------------------------------------------
// Defines the velocity of an object in the game world.
// public cVector getVelocity();
//-----------------------------------------------------------------------------
public
interface iVelocity
{
	/**
	 * Velocity as a vector.
	 */
	public cVector getVelocity();
}
