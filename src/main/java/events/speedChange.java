/*
 * Sweeps the global speed through one cosine swell over length, from 1 up to amount+1 halfway and
 * back to 1, logging each value.
 */
package events;

import unnamed.Main;

public class speedChange implements iEvent 
{
      float length = 2.0f;
      float amount = 5.0f;
      float elapsed = 0.0f;
      
      public speedChange( float length, float amount )
      {
             this.length = length;
             this.amount = amount;
             this.elapsed = 0.0f;
      }
      
      public boolean update( float timeDelta, float totalTime, float speed )
      {
             // Elapsed grows by totalTime, not timeDelta, and is clamped so the last value is
             // exactly 1.
             elapsed += totalTime;
             if( elapsed > length ) elapsed = length;
             float newSpeed = (float)(Math.cos(Math.PI*2.0d*(elapsed/length))+1.0d)/2f;
             // E.g. amount 5: the cosine term 1 gives 1 and the term 0 gives 6.
             newSpeed = amount-(amount*newSpeed)+1.0f;
        	   Main.main.speed = newSpeed;
        	   Main.wt.outDebugString( "Speed: "+ newSpeed );
        	   return ( elapsed < length ) ;
      
      }
     
     
}
