/*
 * Draws named mouse cursors as camera drops. Each named set holds a list of bitmaps, one per
 * state, and at most one set is active at a time. Callers create a set with createCursor, add
 * bitmaps with addCursorState, then pick a set and state with setCursor or setCursorToFront. The
 * active set's drop sits at the pointer minus the hotspot, and update moves it with the pointer.
 * end removes the drops and forgets every set.
 */
package Utils.Gui;

import java.util.Vector;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;

public class cursor_t
{
   /**
    * One named cursor: all its state bitmaps share one hotspot, and drop holds the picture of the
    * current state, or null when none is shown.
    */
   private class cset
   {
      Vector cursors;
      String name;
      int state;
      int iHotspotX;
      int iHotspotY;
      WTDrop drop;

      /**
       * Removes the set's drop, so the camera must be non-null whenever a drop exists. Resetting
       * state to -1 makes the next setState rebuild the drop, even for the same index.
       */
      void unset(WTCamera wtcCamera)
      {
         if (this.drop != null)
         {
            wtcCamera.removeDrop(this.drop);
         }
         this.drop = null; this.state = -1;
      }


      void update(int p_x, int p_y)
      {
         if (this.drop != null)
         {
            this.drop.setPosition(p_x - this.iHotspotX, p_y - this.iHotspotY);
         }
      }


      /**
       * Each call overwrites the set's hotspot, so the last bitmap added sets it for every state.
       * A null bitmap is stored too, and setState later refuses that index.
       */
      int addState(WTBitmap wtbBitmap, int pHotspotX, int pHotspotY)
      {
         this.cursors.addElement(wtbBitmap);
         this.iHotspotX = pHotspotX;
         this.iHotspotY = pHotspotY;
         return this.cursors.size() - 1;
      }


      cset(String p_name)
      {
         this.cursors = new Vector();

         this.state = -1;
         this.iHotspotX = 0; this.iHotspotY = 0;
         this.name = p_name;
      }


      void end(WTCamera wtcCamera)
      {
         if ((this.drop != null) && (wtcCamera != null))
         {
            wtcCamera.removeDrop(this.drop);
            this.drop = null;
         }
         this.cursors.removeAllElements();
      }


      /**
       * Returns true at once when the state is already shown, so the drop is not rebuilt. Example:
       * with hotspot 16,16 and the pointer at 100,50, the drop is placed at 84,34.
       */
      boolean setState(WTCamera wtcCamera, int p_state, int p_x, int p_y)
      {
         if (p_state == this.state)
         {
            return true;
         }
         if ((p_state < 0) || (p_state >= this.cursors.size()))
         {
            return false;
         }
         WTBitmap wtbBitmap = (WTBitmap)this.cursors.elementAt(p_state);
         if (wtbBitmap == null)
         {
            return false;
         }
         if (this.drop != null)
         {
            wtcCamera.removeDrop(this.drop);
         }

         this.drop = wtcCamera.addDrop(wtbBitmap, true);
         this.drop.make3d();

         this.state = p_state;

         this.drop.setPosition(p_x - this.iHotspotX, p_y - this.iHotspotY);
         return true;
      }

   }

   Vector cursors = new Vector();

   cset active = null;
   boolean wmouse_hidden = false;

   public cursor_t()
   {
   }


   /**
    * The default hotspot is the bitmap's centre, found by integer division: a 33 by 20 bitmap gets
    * 16,10.
    */
   public int addCursorState(String name, WTBitmap wtbBitmap)
   {
      if (wtbBitmap != null)
      {
         return addCursorState(name, wtbBitmap, wtbBitmap.getWidth() / 2, wtbBitmap.getHeight() / 2);
      }
      return addCursorState(name, wtbBitmap, 0, 0);
   }


   /**
    * Adds to the first set with this name and returns the new state's index in that set, or -1
    * when no set has the name.
    */
   public int addCursorState(String name, WTBitmap wtbBitmap, int pHotspotX, int pHotspotY)
   {
      for (int i = 0; i < this.cursors.size(); ++i)
      {
         if (((cset)this.cursors.elementAt(i)).name.equals(name))
         {

            return ((cset)this.cursors.elementAt(i)).addState(wtbBitmap, pHotspotX, pHotspotY);
         }
      }
      return -1;
   }


   /**
    * Only sets the platform's mouse cursor state (1 here, 0 in activate); the drawn drop is left
    * as it is.
    */
   public void deactivate(WT wt)
   {
      wt.setMouseCursorState(1);
   }


   /**
    * Unlike setCursor, this always unsets the active set first, even when it is the named one, so
    * its drop is removed and added again.
    */
   public boolean setCursorToFront(WTCamera wtcCamera, String name, int state, int p_x, int p_y)
   {
      for (int i = 0; i < this.cursors.size(); ++i)
      {
         if (((cset)this.cursors.elementAt(i)).name.equals(name))
         {

            if (this.active != null)
            {
               this.active.unset(wtcCamera);
            }

            this.active = ((cset)this.cursors.elementAt(i));

            return this.active.setState(wtcCamera, state, p_x, p_y);
         }
      }
      return false;
   }


   public int addCursorState(int cursor, WTBitmap wtbBitmap)
   {
      if (wtbBitmap != null)
      {
         return addCursorState(cursor, wtbBitmap, wtbBitmap.getWidth() / 2, wtbBitmap.getHeight() / 2);
      }
      return addCursorState(cursor, wtbBitmap, 0, 0);
   }


   /**
    * If the camera is null, the drops stay on it, but the sets and the active set are still
    * forgotten.
    */
   public void end(WTCamera wtcCamera)
   {
      for (int i = 0; i < this.cursors.size(); ++i)
      {
         if (this.cursors.elementAt(i) != null)
         {
            ((cset)this.cursors.elementAt(i)).end(wtcCamera);
         }
      }
      this.cursors.removeAllElements();
      this.active = null;
   }


   /**
    * The flag is not stored, so it affects only the drop that exists now.
    */
   public void setVisible(boolean visible)
   {
      if ((this.active != null) && (this.active.drop != null))
      {
         this.active.drop.setVisible(visible);
      }
   }


   public int addCursorState(int cursor, WTBitmap wtbBitmap, int pHotspotX, int pHotspotY)
   {
      // No bounds check: cursor must be an index returned by createCursor.
      return ((cset)this.cursors.elementAt(cursor)).addState(wtbBitmap, pHotspotX, pHotspotY);
   }


   public boolean setState(WTCamera wtcCamera, int state, int p_x, int p_y)
   {
      if (this.active != null)
      {
         return this.active.setState(wtcCamera, state, p_x, p_y);
      }
      return false;
   }


   /**
    * Names are not checked for duplicates, and lookups by name use the first match. The returned
    * index is what the int overloads of addCursorState take.
    */
   public int createCursor(String name)
   {
      this.cursors.addElement(new cset(name));
      return this.cursors.size() - 1;
   }


   public void update(int p_x, int p_y)
   {
      if (this.active != null)
      {
         this.active.update(p_x, p_y);
      }
   }


   public boolean setCursorToFront(WTCamera wtcCamera)
   {
      // A cursor that shows no state has no drop; the result is always false.
      if ((this.active != null) && (this.active.drop != null))
      {
         this.active.drop.bringToFront();
      }

      return false;
   }


   /**
    * Choosing the active set again with its current state leaves its drop untouched.
    */
   public boolean setCursor(WTCamera wtcCamera, String name, int state, int p_x, int p_y)
   {
      for (int i = 0; i < this.cursors.size(); ++i)
      {
         if (((cset)this.cursors.elementAt(i)).name.equals(name))
         {

            if ((this.active != null) && (this.active != this.cursors.elementAt(i)))
            {
               this.active.unset(wtcCamera);
            }

            this.active = ((cset)this.cursors.elementAt(i));

            return this.active.setState(wtcCamera, state, p_x, p_y);
         }
      }
      return false;
   }


   public void activate(WT wt)
   {
      wt.setMouseCursorState(0);
   }
}
