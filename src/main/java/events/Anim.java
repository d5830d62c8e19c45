/*
 * Plays one named motion on an actor as a timed event. The constructor reads the motion's length,
 * and each update adds timeDelta to elapsed. It re-blends only when the speed changes and reports
 * true until elapsed reaches that length.
 */
package events;

import oblario.webdriver.WTActor;

public class Anim implements iEvent 
{

      public WTActor actor;
      public String motion;
      public float length;
      public float elapsed;
      public float speed;
      
      public Anim( WTActor actor, String motion )
      {
             this.actor = actor;
             this.motion = motion; 
             this.length = actor.getMotionLength( motion );
             this.elapsed = 0;
             // Starting at -1 means the first update blends, unless the passed speed is also -1.
             this.speed = -1;
      }
      
      public boolean update( float timeDelta, float totalTime, float speed )
      {
             elapsed += timeDelta;
             
             // Only re-blend the motion when the speed has changed.
             if( this.speed==speed )			
             return ( elapsed < length ) ;
			
             this.speed = speed;
             // The blend starts from the current elapsed time, so a speed change keeps the
             // motion's position.
             actor.blendMotion(motion, speed, elapsed, 0.0f, 1.0f, 1.0f);
             return ( elapsed < length ) ;
      }
      
  
}
