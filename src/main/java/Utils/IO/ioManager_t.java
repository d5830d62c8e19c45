/*
 * Receives the platform's event callbacks and passes each event to the handlers subscribed on its
 * channel. Handlers run in subscription order until one returns true. Render events get a
 * speed-scaled time step, and mouse events get button flags and motion deltas worked out from the
 * position this class last stored. Subscribers are cast to their channel's handler interface only
 * when an event arrives, so an object of the wrong type fails only then. fini clears the lists and
 * sets them to null, so it must be the last call.
 */
package Utils.IO;

import java.util.Vector;

import oblario.webdriver.WT;
import oblario.webdriver.WTEvent;
import oblario.webdriver.WTEventCallback;

public class ioManager_t implements WTEventCallback
{
   /**
    * The base the next motion delta is measured from. It starts at 0,0, so unless a static
    * position is set, the first motion delta equals the event's own coordinates.
    */
   public int last_x = 0; public int last_y = 0;
   private int sx; private int sy;
   private boolean static_mouse = false;

   /**
    * Moves the platform pointer to this point and makes every later mouse event reset last_x and
    * last_y to it, so motion deltas are measured from that fixed point.
    */
   public void setStaticMousePosition(WT wt, int p_sx, int p_sy)
   {
      wt.setMousePosition(p_sx, p_sy);

      this.sx = p_sx; this.sy = p_sy;
      static_mouse = true;
   }

   public boolean lbutton_down = false; public boolean rbutton_down = false; public boolean mbutton_down = false;

   /**
    * Unlike the other dispatchers, this one does not catch exceptions thrown by handlers.
    */
   public void onExceptionEvent(WTEvent wtevent)
   {
      for (int i = 0; i < this.exceptionSubscribers.size(); ++i)
      {
         if (((exceptionHandler_i)this.exceptionSubscribers.elementAt(i)).handleExceptionEvent(wtevent))
         {
            break;
         }
      }
   }


   float last_dt; float speed = 1.0F;// playback speed factor applied to render intervals, 1.0 by default; see setSpeed()/getSpeed()

   Vector exceptionSubscribers;
   Vector renderSubscribers;
   Vector keyboardSubscribers;
   Vector mouseSubscribers;
   boolean jumped = false;

   public ioManager_t()
   {
      this.exceptionSubscribers = new Vector();

      this.renderSubscribers = new Vector();
      this.keyboardSubscribers = new Vector();
      this.mouseSubscribers = new Vector();
   }


   /**
    * Channels are 15 exception, 0 render, 14 keyboard and 1 mouse; any other number does nothing.
    * Only the first occurrence of a subscriber is removed.
    */
   public void unsubscribe(int channel, Object subscriber)
   {
      if (channel == 15)
      {
         this.exceptionSubscribers.removeElement(subscriber);
      }

      if (channel == 0)
      {
         this.renderSubscribers.removeElement(subscriber);
      }

      if (channel == 14)
      {
         this.keyboardSubscribers.removeElement(subscriber);
      }

      if (channel == 1)
      {
         this.mouseSubscribers.removeElement(subscriber);
      }
   }


   /**
    * Uses the same channel numbers as unsubscribe. The same object can be added twice, and then it
    * is called twice per event.
    */
   public void subscribe(int channel, Object subscriber)
   {
      if (channel == 15)
      {
         this.exceptionSubscribers.addElement(subscriber);
      }

      if (channel == 0)
      {
         this.renderSubscribers.addElement(subscriber);
      }

      if (channel == 14)
      {
         this.keyboardSubscribers.addElement(subscriber);
      }

      if (channel == 1)
      {
         this.mouseSubscribers.addElement(subscriber);
      }
   }


   public void onKeyboardEvent(WTEvent wtevent)
   {
      try
      {
         for (int i = 0; i < this.keyboardSubscribers.size(); ++i)
         {
            // The boolean is true when the event's key state is 1.
            if (((keyboardHandler_i)this.keyboardSubscribers.elementAt(i)).handleKeyboardEvent(wtevent, wtevent.getKey(), wtevent.getKeyState() == 1))
            {

               break;
            }
         }
      }
      catch (Exception wtexception)
      {
         // A handler of the wrong type, or one that throws, ends dispatch of this event only; the
         // error is printed.
         wtexception.printStackTrace();
      }
   }


   public void onRenderEvent(WTEvent wtevent)
   {
      try
      {
         // Example: an interval of 20 at speed 1 gives dt 0.02, and at speed 2 it gives 0.04.
         float dt = wtevent.getInterval() / 1000.0F;

         dt *= this.speed;

         // A scaled step above half a second reaches no handler: an interval of 300 at speed 2
         // gives 0.6, and the frame is dropped.
         if (dt > 0.5F)
         {
            return;
         }






         // The count is read once, so a subscriber added during dispatch is first called on the
         // next frame.
         int size = this.renderSubscribers.size();
         for (int i = 0; i < size; ++i)
         {
            if (((renderHandler_i)this.renderSubscribers.elementAt(i)).handleRenderEvent(wtevent, dt))
            {

               break;
            }
         }

      }
      catch (Exception wtexception)
      {
         wtexception.printStackTrace();
      }
   }


   public void onMouseEvent(WTEvent wtevent)
   {
      try
      {
         int type = wtevent.getType();

         int new_x = wtevent.getX();
         int new_y = wtevent.getY();

         switch (type)
         {
            case 2:

               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  // Deltas are taken from the stored last position: moving from 100,100 to 104,97
                  // gives 4 and -3.
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleMouseMotionEvent(wtevent, new_x - this.last_x, new_y - this.last_y, this.lbutton_down, this.mbutton_down, this.rbutton_down))
                  {



                     break;
                  }
               }
               break;

            case 5:

               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleLeftMouseDblClickEvent(wtevent, new_x, new_y))
                  {

                     break;
                  }
               }
               break;

            case 6:

               // Each button flag is set before its handlers run, so they and later motion events
               // see the new state.
               this.lbutton_down = true;
               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleLeftMouseButtonEvent(wtevent, new_x, new_y, this.lbutton_down))
                  {



                     break;
                  }
               }
               break;

            case 7:

               this.lbutton_down = false;
               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleLeftMouseButtonEvent(wtevent, new_x, new_y, this.lbutton_down))
                  {



                     break;
                  }
               }
               break;

            case 9:

               this.rbutton_down = true;
               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleRightMouseButtonEvent(wtevent, new_x, new_y, this.rbutton_down))
                  {



                     break;
                  }
               }
               break;

            case 10:

               this.rbutton_down = false;
               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleRightMouseButtonEvent(wtevent, new_x, new_y, this.rbutton_down))
                  {



                     break;
                  }
               }
               break;

            case 12:

               this.mbutton_down = true;
               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleMiddleMouseButtonEvent(wtevent, new_x, new_y, this.mbutton_down))
                  {



                     break;
                  }
               }
               break;

            case 13:

               this.mbutton_down = false;
               for (int i = 0; i < this.mouseSubscribers.size(); ++i)
               {
                  if (((mouseHandler_i)this.mouseSubscribers.elementAt(i)).handleMiddleMouseButtonEvent(wtevent, new_x, new_y, this.mbutton_down))
                  {



                     break;
                  }
               }
         }


         // This runs for every mouse event type, including types no case handles. With a static
         // position of 400,300, an event at 410,295 gives deltas 10,-5, and then the stored
         // position returns to 400,300.
         if (this.static_mouse)
         {
            this.last_x = this.sx;
            this.last_y = this.sy;
         }
         else
         {
            this.last_x = new_x;
            this.last_y = new_y;
         }
      }
      catch (Exception wtexception)
      {
         wtexception.printStackTrace();
      }
   }

   /**
    * Takes effect from the next render event; a speed of 0 gives dt 0 on every frame.
    */
   public void setSpeed(float s)
   {
      this.speed = s;
   }

   public float getSpeed()
   {
      return this.speed;
   }

   /**
    * After this the lists are null, so later subscribe calls throw, and dispatching methods hit a
    * NullPointerException.
    */
   public void fini()
   {
      this.exceptionSubscribers.removeAllElements();
      this.exceptionSubscribers = null;

      this.renderSubscribers.removeAllElements();
      this.renderSubscribers = null;

      this.keyboardSubscribers.removeAllElements();
      this.keyboardSubscribers = null;

      this.mouseSubscribers.removeAllElements();
      this.mouseSubscribers = null;
   }


   /**
    * Later mouse events once more store their own position as the base for the next delta.
    */
   public void unsetStaticMousePosition()
   {
      this.static_mouse = false;
   }

}
