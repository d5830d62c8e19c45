package Utils.FX;

import Utils.Geom.cVector;
import Utils.WT.util_u;

import oblario.webdriver.WT;
import oblario.webdriver.WTGroup;

/**
*
*  Manager class that handles the adding / subtracting of elements
*  and abstracts the group hierarchy.
*
*
*/
public class fxManager_t implements fxReceiver_i
{
   private fx_t[] active;
   private fx_t[] inactive;
   public int aptr;
   public int iptr;
   // uindex stores the update index for this fxm
   // so we don't add mult copy of this fx to the update list
   private int uindex = -1;
   // The actual object hierarchy
   public WTGroup group;
   WTGroup parent;
   public fxFactory_t factory;
   // spawning defaults
   float life = 100.0f;
   String name = "fxManager";
   boolean ingroup;
   // managers that currently need updating
   private static fxManager_t[] active_fxm = new fxManager_t[200];
   private static int afx = 0;
   
   
   /**
   *
   *  kills all the active fxs
   *
   *
   */
   public void kill()
   {
      for (int i = 0; i < aptr; i++)
      {
         active[i].kill();
      }
      // Grow inactive just enough to take every active fx before the bulk copy.
      if (inactive.length - iptr < aptr)
      {
         fx_t[] temp = new fx_t[iptr + aptr];
         System.arraycopy(inactive,0,temp,0,iptr);
         inactive = temp;
      }
      // Killed fx are moved to the free list without being updated again. This manager stays in
      // the static update list until updateActive drops it.
      System.arraycopy(active,0,inactive,iptr,aptr);
      iptr += aptr;
      aptr = 0;
   }
   
   /**
   *
   *  returns the total size of the child store
   *
   *
   */
   public int totalSize()
   {
      return aptr + iptr;
   }

   /**
   *
   *  changes the default life of  a spawned object
   *
   *
   */
   public void setLifeSpan(float f)
   {
      life = f;
   }

   /**
   *
   *  spawns an fx with the default life span
   *
   *
   */
   public fx_t set(
      WT wt, 
      cVector pos, 
      cVector vel, 
      cVector accel, 
      cVector spin)
   {
      return set(wt,life,pos,vel,accel,spin);
   }

   /**
   *
   *  spawns an fx, passing in the life span, the current position,
   *  velocity, acceleration, and spin velocity
   *
   *
   */
   public fx_t set(
      WT wt,
      float i,
      cVector pos,
      cVector vel,
      cVector accel,
      cVector spin)
   {
      // do we need to make some more objects?
      if (iptr < 1)
         create(1,name);
      // The factory may have produced nothing. In that case the caller gets null.
      if (iptr < 1)
         return null;
      // one less
      fx_t ret = inactive[--iptr];
      // add a new spot
      if (active.length - aptr < 1)
      {
         // The active list grows by one slot at a time.
         fx_t[] temp = new fx_t[aptr + 1];
         System.arraycopy(active,0,temp,0,aptr);
         active = temp;
      }
      // and move it over
      active[aptr++] = ret.set(wt,i,pos,vel,accel,spin);
      // it needs to be added to the manager list
      if (uindex < 0)
         uindex = addFxmToUpdateList(this);
      
      return ret;
   }

   /**
   *
   *  returns the name of the fx manager
   *
   *
   */
   public String toString()
   {
      return name;
   }

   /**
   *
   *  creates the manager group and stores the factory
   *
   *
   */
   public fxManager_t(WT wt,String name,fxFactory_t f)
   {
      group = wt.createGroup();
      group.setCollisionMask(0);
      this.name = name;
      // we are now trusting the factory to populate the lists
      factory = f;
      // Both lists start with one slot and grow on demand.
      active = new fx_t[1];
      inactive = new fx_t[1];
   }

   /**
   *
   *  add a fx to this object list
   *
   *
   */
   public boolean add(fx_t f)
   {
      if (inactive.length - iptr < 1)
      {
         fx_t[] temp = new fx_t[iptr + 10];
         System.arraycopy(inactive,0,temp,0,iptr);
         inactive = temp;
      }
      inactive[iptr++] = f;
      // Every child fx's objects go into this manager's group once, at pooling time. New fx start
      // hidden.
      getAllObjects(f);
      f._setVisible(false);
      return true;
   }
   
   /**
   *
   *  create more objects
   *
   *
   */
   public boolean create(int count,String name)
   {
      if (!factory.create(name,count,this))
         return false;
      return true;
   }
   
   /**
   *
   *  updates all the currently "active" fx registered to the
   *  update manager
   *
   *
   */
   public static void updateActive(float dt)
   {
      // now we must go through and move the inactive regardless of
      // position in the list
      for (int i = afx - 1; i > -1; i--)
      {
         // Null position and velocity are passed to each manager's fx update.
         if (!active_fxm[i].update(null,null,dt))
         {
            active_fxm[i].uindex = -1;
            active_fxm[i] = active_fxm[--afx];
            active_fxm[afx] = null;
         }
      }
   }
   
   /**
   *
   *  sets the visibility of all the active fxs
   *
   *
   */
   public void setVisible(boolean flag)
   {
      for (int i = 0; i < aptr; i++)
         active[i].setVisible(flag);
   }
   
   
   /**
   *
   *  kills the manager
   *
   *
   */
   public void destroy()
   {
      parent.removeObject(group);
      util_u.cleanGroup(group);
      group = null;
      factory = null;
      // walk through the list, and delete any resources
      for (int j = 0; j < aptr; j++)
         active[j].destroy();
      for (int i = 0; i < iptr; i++)
         inactive[i].destroy();
      active = null;
      inactive = null;
      parent = null;
   }
   
   /**
   *
   *  adds a manager to the list of existing managers
   *
   *
   */
   private static int addFxmToUpdateList(fxManager_t f)
   {
      // The list has a fixed size of 200 and does not grow, so a 201st concurrently updating
      // manager overflows it.
      active_fxm[afx++] = f;
      return afx-1;
   }

   /**
   *
   *  totals up the number of particle objects of the inactive fxs
   *
   *
   */
   public int inactiveSize()
   {
      int total = 0;
      for (int i = 0; i < iptr; i++)
         total += inactive[i].activeSize();
      return total;
   }

   /**
   *
   *  adds the node to the parent group.
   * 
   *
   */
   public void addToGroup(WTGroup parent)
   {
      parent.addObject(group);
      this.parent = parent;
      ingroup = true;
   }
   
   /**
   * 
   *  responsible for removing expired animations. Passes in
   *  position and velocity information from the client object
   *
   *
   */
   public boolean update(cVector pos, cVector vel,float dt)
   {
      // This walks backwards so the swap-with-last removal only moves entries that have already
      // been visited.
      for (int i = aptr-1; i > -1; i--)
      {
         // logic to determine if we expire or not
         if (!active[i].update(pos,vel,dt))
         {
            // add it to the free
            if (inactive.length - iptr < 1)
            {
               // The free list grows in steps of 100 here, compared with 10 in add().
               fx_t[] temp = new fx_t[iptr + 100];
               System.arraycopy(inactive,0,temp,0,iptr);
               inactive = temp;
            }
            inactive[iptr++] = active[i];
            // move the last of the actives over, or just shorten
            if (i < aptr - 1)
               active[i] = active[--aptr];
            else
               aptr--;
         }
      }
      if (aptr > 0)
         return true;
      else
         return false;
   }
   
   /**
   *
   *  releases the list of active managers
   *
   *
   */
   public static void destroyActive()
   {
      // After this, set() or updateActive throws NullPointerException until the list is recreated.
      active_fxm = null;
   }

   /**
   *
   *  walk through the sub fx objects and pull all the
   *  particle systems into the main group.
   *
   *
   */
   private void getAllObjects(fx_t f)
   {
      // This walks the child chain so that nested effects render under the same manager group.
      do
      {
         f.addObjectsToGroup(group);
         f = f.child;
      }
      while (f != null);
   }

   /**
   *
   *  totals up the number of active particle objects
   *
   *
   */
   public int activeSize()
   {
      int total = 0;
      for (int i = 0; i < aptr; i++)
         total += active[i].activeSize();
      return total;
   }
   
   /**
   *
   *  returns the number of active fxs
   *
   *
   */
   public int getSize()
   {
      return aptr;
   }
   
   /**
   *
   *  kills all active particle animations
   *
   *
   */
   public static void stopActive()
   {
      for (int i = 0; i < afx; i++)
      {
         if (active_fxm[i] != null)
         {
            active_fxm[i].kill();
            active_fxm[i].uindex = -1;
            active_fxm[i] = null;
         }
      }
      // Every registered manager has been cleared, so the list can restart from zero.
      afx = 0;
   }
}
