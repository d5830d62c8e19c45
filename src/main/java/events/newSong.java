/*
 * Shows a picture as a window-sized overlay on a camera and fades it while changing global speed.
 * Each update derives a level val from elapsed/length, sets opacity to val*255 and speed to 1-val.
 * Once length is reached, it removes the overlay and ends.
 */
package events;

import unnamed.Main;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;

public class newSong implements iEvent 
{
      float length = 2.0f;
      float elapsed = 0.0f;
      WTCamera camera;
      WTDrop drop;
      int mode;

      public newSong( WT wt, float length, WTBitmap pic, WTCamera camera, int mode )
      {
             this.length = length;
             this.mode = mode;
             this.elapsed = 0.0f;
             this.camera = camera;
             drop = this.camera.addDrop( pic, true );
             drop.make3d(true);
             drop.setSize( wt.getWidth(), wt.getHeight() );
      }
      
      public boolean update( float timeDelta, float totalTime, float speed )
      {
             elapsed += totalTime;
             float val = 0.0f;
             
             if( elapsed > length ) elapsed = length;
             if( mode == 0 )
             {
                 // Mode 0 rises from 0 to a peak halfway and back to 0. Mode 1 falls from its
                 // start to 0. Any other mode keeps val at 0.
                 val = 1-(float)(Math.cos(Math.PI*2.0d*(elapsed/length))+1.0d)/2f;
             }else if( mode == 1 )
             {       
                 val = (float)(Math.cos(Math.PI*1.0d*(elapsed/length))+1.0d)/2f;
             }
             
             // The cap keeps opacity at most 229 and speed at least 0.1.
             if( val > 0.9f ) val = 0.9f;
             if( val < 0.0f ) val = 0.0f;
             drop.setOpacity( (int)(val*255f) );
             // Resized on every update so the overlay tracks the current window size.
             drop.setSize(Main.main.getWidth(), Main.main.getHeight() );
        	   
        	   Main.main.speed = 1-val;
        	   
        	   if( elapsed >= length )
        	   {
        	       camera.removeDrop( drop );
        	       drop =null;
        	   }
        	    return ( elapsed < length ) ;
      }
}
