/*
 * Drives the global speed through one cosine swell over length. Speed starts at 1, peaks at
 * amount+1 halfway and falls back to 1, logging each value.
 */
package events;

import unnamed.Main;

public class matrixEffect implements iEvent 
{
      float length = 2.0f;
      float amount = 5.0f;
      float elapsed = 0.0f;
      
      public matrixEffect( float length, float amount )
      {
             this.length = length;
             this.amount = amount;
             this.elapsed = 0.0f;
      }
      
      public boolean update( float timeDelta, float totalTime, float speed )
      {
             // Elapsed grows by totalTime here, not timeDelta.
             elapsed += totalTime;
             if( elapsed > length ) elapsed = length;
             float newSpeed = (float)(Math.cos(Math.PI*2.0d*(elapsed/length))+1.0d)/2f;
             // E.g. amount 5: the cosine term is 1 at start, giving 1, and 0 halfway, giving 6.
             newSpeed = amount-(amount*newSpeed)+1.0f;
        	   
        	   Main.main.speed = newSpeed;
        	   Main.wt.outDebugString( "Speed: "+ newSpeed );
        	   return ( elapsed < length ) ;
      
      }
     
}
