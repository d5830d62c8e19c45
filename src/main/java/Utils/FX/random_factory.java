/*
 * For each requested fx, picks one template name at random from a comma-separated list that init
 * reads, and asks the media source to build that template into the receiver.
 */
package Utils.FX;

import Utils.Media.config_t;
import Utils.interfaces.media_source;

import java.util.StringTokenizer;
import java.util.Vector;

import oblario.webdriver.WT;

/**
 * Random selection amongst specified templates.
 */

public class random_factory extends fxFactory_t {
	media_source ms;
	Vector effects=new Vector();
	int size;
	
	public boolean create(String type,int count,fxReceiver_i fxR){
		try{
			for(int i=0;i<count;i++){
				// Gives an index in 0..size-1. An empty list makes elementAt throw, and the catch
				// turns that into false.
				int j=(int)(size*Math.random());
				
				String pick=(String)effects.elementAt(j);
				// Spent entries are null, so the scan walks forward cyclically from the random
				// start. With size 3 and entry 2 null, it tries entry 0 next.
				for(int tries=0;pick==null;tries++){
					// every entry used once already: nothing left to pick
					if(tries==size) return false;
					if(++j>=size) j=0;
					pick=(String)effects.elementAt(j);
				}
				// entries marked with '*' are used only once
				if(pick.endsWith("*")){
					pick=pick.substring(0,pick.length()-1);
					effects.setElementAt(null,j);
				}
				ms.getFx(fxR,pick);
			}
			return true;
		}catch(Exception e){
			ms.getWt().outDebugString("Caught exception int random_factory: "+e);
			e.printStackTrace();
			return false;
		}
	}

	public boolean init(WT wt,String name,config_t settings,media_source ms1,float unused){
		try{
		   ms=ms1;
		   String base=settings.getString("base", "" );
		   StringTokenizer s=new StringTokenizer(base,",");
		   for(;s.hasMoreElements(); ){
		   		effects.addElement(s.nextToken());
		   }
		   size=effects.size();
		   return true;
		}catch(Exception e){
			ms.getWt().outDebugString("Caught exception int random_factory: "+e);
			e.printStackTrace();
			return false;
		}
	  }	
}
