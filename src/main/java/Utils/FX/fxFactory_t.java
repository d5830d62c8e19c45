/*
 * Base for fx factories: subclasses set themselves up from the config in init, then build count fx
 * in create and pass each one to the receiver.
 */
package Utils.FX;

import Utils.Media.config_t;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;

/**
*
*  simple factory class
*
*
*/
public abstract class fxFactory_t
{
   String name = "fxFactory_t";
   
   public String toString()
   {
      return name;
   }
   
   /**
   *
   *  define in sub-class
   *
   *
   */
   public abstract boolean create(String name, int count,fxReceiver_i receiver);
   
   /**
   *
   *  define in sub-class
   * 
   *
   */
   public abstract boolean init( WT wt,String name, config_t cfg, media_source ms, float r);
}
