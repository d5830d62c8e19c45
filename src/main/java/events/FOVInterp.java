/*
 * Linearly moves a camera's field of view from start to end over time, setting start at once and a
 * new value on each update. One call after reaching time, it drops the camera and ends.
 */
package events;

import oblario.webdriver.WTCamera;

public class FOVInterp implements iEvent 
{
      float start;
      float end;
      float time;
      float elapsed;
      WTCamera camera;
      
      public FOVInterp( WTCamera camera, float start, float end, float time )
      {
             this.start = start;
             this.end = end;
             this.time = time;
             this.camera = camera;
             this.elapsed = 0;
             camera.setFieldOfView( this.start );
      }
      
      public boolean update( float timeDelta, float totalTime, float speed )
      {
             // A time of zero or less ends at the first call, before any division by time.
             if( elapsed >= time )
             {
                 camera = null;
                 return false;
             }
      	   elapsed += timeDelta;
      	   if( elapsed > time ) elapsed = time;
			
      	   // E.g. start 60, end 30, time 2, elapsed 0.5 gives 52.5.
      	   float fov = ((elapsed/time)*(end-start))+start;
		   camera.setFieldOfView( fov );
      	   return true;
      }
}
