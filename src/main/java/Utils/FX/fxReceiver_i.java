package Utils.FX;

/**
*
*  interface for passing fx between classes
*
*
*/
public interface fxReceiver_i
{
   /**
   *
   *  add an fx to the collection
   *
   *
   */
   public boolean add(fx_t f);
}
