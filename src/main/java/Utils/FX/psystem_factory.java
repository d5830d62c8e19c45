/*
 * Builds particle systems from configuration: init reads the emitter settings once, and create
 * makes count psystem instances from them. Each instance draws its particles through the shared
 * manager that the media source returns for the configured effect, gets the configured sound and
 * child fx, and is then handed to the receiver.
 */
package Utils.FX;

import Utils.Geom.cVector;
import Utils.Media.config_t;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;

public class psystem_factory extends fxFactory_t {

	media_source ms;
	String child=null;
	String sound=null;

	String effect;
	/**
	 * Particles per second; init defaults it to 1000 when the setting is absent.
	 */
	float rate;
	/// speed of new particles along their orientation
	float pvelocity;
	// acceleration of new particles
	cVector pacceleration;
	/// random bias on pvelocity 
	cVector pvelocity_var;
	// particle position randomness
	cVector pposition_var;

	/// how long we generate particle baseFXes for
	float flow_life;
	/// particel life
	float plife;
	float duration;
  


	public boolean create(String type,int count,fxReceiver_i fxR){
	  for(int i=0;i<count;i++){
		psystem n=new psystem(ms.getWt(),effect,ms.getFxm(effect),rate);
		n.pvelocity.set(0.0f,pvelocity,0.0f);
		n.setParticleSpeed(pvelocity);
		n.pacceleration.set(pacceleration);
		n.pvelocity_var.set(pvelocity_var);
		n.pposition_var.set(pposition_var);
		// The halves let psystem centre each random draw: the value minus half, plus the variance
		// times a fraction in [0,1). A variance of 2 therefore spreads the result over plus or
		// minus 1.
		n.pvelocity_var_half.set(pvelocity_var).scale(.5f);
		n.pposition_var_half.set(pposition_var).scale(.5f);
		n.plife=plife;
		n.max_age=duration;
		n.flow_life=flow_life ;
		n.sound=ms.getSound(sound);
		ms.getFx(n,child);
		fxR.add(n);
	  }
	  return true;
	}
	
	public boolean init(WT wt,String name,config_t settings,media_source ms1,float unused){

		try{
		   ms=ms1;
		   effect=settings.getString("effect");
		   rate=settings.getFloat("rate", 1000);
		   pvelocity=settings.getFloat("pvelocity", 0);
		   pacceleration=new cVector(settings.getString("pacceleration"));
		   pvelocity_var=new cVector(settings.getString("pvelocity_var"));
		   pposition_var=new cVector(settings.getString("pposition_var"));
		   flow_life=settings.getFloat("flow_life", 0);
		   plife=settings.getFloat("plife", 0);
		   duration=settings.getFloat("duration");
		   child=settings.getString("child");
		   sound=settings.getString("sound");
		   return true;
		} catch (Exception e) { 
		  e.printStackTrace();
		  return false;
		}
	  }
}
