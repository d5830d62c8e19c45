package Utils.FX;

import Utils.Geom.cVector;

import java.util.Random;

import oblario.webdriver.WT;
import oblario.webdriver.WTGroup;

/**
A particle system:
<UL>
<LI> Manages a list of particles (of any kind of fx)
<LI> Has it's own setRate(float rate) method
<LI> Has a setParticleSpeed(float speed) method
</UL>
*/
public final class psystem extends fx_t {
  /**
   * Owned and killed/destroyed here only when sharing_fxm is false; a shared manager is only fed
   * new particles.
   */
  public fxManager_t fxm;
  /// absolute velocity of particles
  public cVector pvelocity=new cVector();
  // acceleration given to each new particle
  public cVector pacceleration=new cVector();
  /// random bias on pvelocity 
  public cVector pvelocity_var=new cVector();
  // particle position randomness
  public cVector pposition_var=new cVector();
  /// automatics (do not change precompute from pvelocity_var)
  public cVector pvelocity_var_half=new cVector();
  public cVector pposition_var_half=new cVector();
  // temporary vectors
  static cVector scratch1=new cVector(),scratch2=new cVector(),scratch3=new cVector();
  /// particle generation rate, that is number of p / s
  public float rate=1.0f; 
  /// actual rate used at generation
  public float crate;
  /// how long we generate particle baseFXes for
  public float flow_life=1;
  /// if true particles will be generated with a gradually lower particle rate
  public boolean fade_flow=false;
  /// particel life
  public float plife=1;
  /// fraction of a particle carried over to the next update
  float allocated = 0;

	String type;
	float speed=0.0f;
	boolean sharing_fxm;
	private static float num;
	private static float one_over_num;
	WT wt;
	static Random rand=new Random(System.currentTimeMillis()); 

   /**
    * Stays alive while the base effect or the emitter is alive; otherwise an owned manager is
    * hidden, a shared one is left alone.
    */
   public boolean updateAsChild(cVector new_position,cVector _new_orientation,cVector parent_position, float dt ){
	   boolean doUpdate=super.updateAsChild( new_position,_new_orientation, parent_position,  dt );
	   boolean fxm=updateChildren(new_position,_new_orientation,dt); 
	   if(child!=null){
		    child.updateAsChild(new_position,_new_orientation,position,dt );
	   }
	   if(doUpdate||fxm) return true;
	   
	   // A shared manager is shown and hidden by its owner, not by this system.
	   if(!sharing_fxm) this.fxm.setVisible(false);
	   return false;
  }

   public void kill(){
		super.kill();
		if(!sharing_fxm){
			fxm.kill();
		}
   }
   private boolean updateChildren(cVector pos, cVector new_orientation ,float dt){
		// Particles are only emitted during the first flow_life seconds of the system's age.
		if(age < flow_life){
			// if fade_flow generate less over time (applied when age<flow_life)
			if(fade_flow)crate *= (flow_life - age)/flow_life;
			// how much was not allocated yet plus what is allocated now 
			allocated += crate*dt;
			// emit only whole particles, keep the remaining fraction
			num =(float) Math.floor(allocated);
			allocated -= num;
			// When num is 0 the loop does not run, so the infinite reciprocal is never used.
			one_over_num = 1.0f/num;
			for (float i=0;i<num;i++){
				// spread the new particles along the path travelled since the last update
				if(!last_position.equals(position)){
					// i runs from 0 to num-1, so the first particle sits at last_position and the
					// last one (num-1)/num of the way to position.
					scratch1.x= (position.x - last_position.x)*i*one_over_num + last_position.x; 
					scratch1.y= (position.y - last_position.y)*i*one_over_num + last_position.y;
					scratch1.z= (position.z - last_position.z)*i*one_over_num + last_position.z;
				}else{							
					scratch1.x=position.x;
					scratch1.y=position.y;
					scratch1.z=position.z;
				}
				// Subtracting half the range centres the jitter: each axis lands uniformly in [p -
				// var/2, p + var/2).
				scratch2.x=scratch1.x- pposition_var_half.x+pposition_var.x*rand.nextFloat(); 
				scratch2.y=scratch1.y-pposition_var_half.y+pposition_var.y*rand.nextFloat();
				scratch2.z=scratch1.z-pposition_var_half.z+pposition_var.z*rand.nextFloat();
				scratch3.x=pvelocity.x-pvelocity_var_half.x+pvelocity_var.x*rand.nextFloat(); 
				scratch3.y=pvelocity.y-pvelocity_var_half.y+pvelocity_var.y*rand.nextFloat();
				scratch3.z=pvelocity.z-pvelocity_var_half.z+pvelocity_var.z*rand.nextFloat();
				// scratch2 and scratch3 are static and reused for every particle, so fxm.set must
				// take their values during this call.
				fxm.set(wt,plife,scratch2,scratch3,pacceleration ,null);
			}
		}

		if(!sharing_fxm)
			fxm.update(pos,new_orientation,dt);
		
		// Alive while still emitting, or while an owned manager still has active particles.
		return (age<flow_life||(!sharing_fxm && fxm.aptr>0));
   }
   /**
    * sets the number of particles generated per second
    * a rate of 1 gives one particle per second whereas 10 will give 10.0 particles
    */
	public  void setRate(float rate){
		this.rate=rate;
	}

	public fx_t set(WT wt, float max_age,cVector new_position,cVector new_velocity, cVector new_acceleration,cVector new_orientation){
		super.set( wt,  max_age,new_position, new_velocity, new_acceleration, new_orientation);
		// Restores the full rate on reuse, undoing any fade_flow reduction.
		crate=rate;

		// use the orientation vector scaled to speed as velocity !
		if(has_orient){
			// With an orientation, the particle velocity is that orientation times speed,
			// replacing the previous pvelocity.
			pvelocity.set(new_orientation).scale(speed);
		}
		return this;
	}

	public psystem(WT wt,String type,fxFactory_t fac,float _rate){

		this.wt=wt;
		fxm=new fxManager_t(wt,type,fac);
		this.type=type;
		rate=_rate;
	}

	public psystem(WT wt,String type,fxManager_t fxm,float _rate){
		// shares an existing manager, no factory build
		this.wt=wt;
		this.fxm=fxm;
		// Marks the manager as borrowed, so kill, destroy, update and visibility leave it to its
		// owner.
		sharing_fxm=true;
		this.type=type;
		rate=_rate;
	}
	
	/**
	 * sets absolute particle velocity
	 * along the current orientation
	 */
	public void setParticleSpeed(float _speed){
		speed=_speed;
		// Uses the current orientation, so set this again after the orientation changes.
		pvelocity.set(orientation).scale(speed);
	}

	public void destroy(){
		super.destroy();
		if(!sharing_fxm)
			fxm.destroy();
		fxm=null;
		wt=null;
	}
		
	// managed by the fxm
	public void setVisible(boolean value){
	}
	protected int _inactiveSize(){
		// A shared manager's free slots are not reported here.
		if(sharing_fxm) return 1;
		return fxm.inactiveSize();
	}
	public boolean update(cVector new_position, cVector _new_orientation,float dt){
		boolean doUpdate=super.update( new_position,_new_orientation,dt );
		boolean fxm=updateChildren(new_position,_new_orientation,dt); 

		if(child!=null){
		    child.updateAsChild(new_position,_new_orientation,position,dt );
        }
		if(doUpdate||fxm) return true;
		if(!sharing_fxm) this.fxm.setVisible(false);
		return false;
	}

	protected int _activeSize(){
		return fxm.activeSize();
	}

	public void addObjectsToGroup(WTGroup fxgr){
		if(!sharing_fxm)
			fxm.addToGroup(fxgr);
	}
}
