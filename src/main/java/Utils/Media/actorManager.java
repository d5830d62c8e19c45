/*
 * Pools WTActor objects by path: the first request for a path creates an ActorList, which starts
 * one actor loading and stacks it when its load callback fires. loadActor and getActor pop a
 * pooled actor or create a new one, and releaseActor pushes actors back for reuse.
 */
package Utils.Media;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import oblario.webdriver.WT;
import oblario.webdriver.WTActor;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class actorManager {
   Hashtable actorsTable = new Hashtable(20);

   /**
    * Mode for actors built on demand; each list's first actor is created without a mode.
    */
   public int read_mode = 2;
   
   public void deleteActorLists() {
      Enumeration elems = actorsTable.elements();
      while (elems.hasMoreElements()) {
         ((ActorList)elems.nextElement()).delete();
      }
      actorsTable.clear();
   }

   public void releaseActor(WT wt, String actorName, WTActor actor) {
      // Only paths that already have a list take actors back; others are not kept.
      if (actorName == null || actor == null) return;
      ActorList actorList = (ActorList)actorsTable.get(actorName);
      if (actorList != null) {
         actorList.putActor(actor);
      }
   }

   public WTActor loadActor(WT wt, String path) {
      if (path == null) return null;
      ActorList actorList = (ActorList)actorsTable.get(path);
      if (actorList == null) {
         actorsTable.put(path, actorList = new ActorList(wt, path));
      }
      return actorList.getActor(wt);
   }

	public WTActor getActor(WT wt, String path) {
      if (path == null) return null;
      ActorList actorList = (ActorList)actorsTable.get(path);
      if (actorList == null) {
         actorsTable.put(path, actorList = new ActorList(wt, path));
      }
      return actorList.getActor(wt);
   }

	/**
	 * True once a list exists for the name, even while its first actor is still loading.
	 */
	public boolean isActorLoaded(String name) {
		if(name != null && actorsTable.get(name) != null)
			return true;
		else
			return false;
	}

	public void preloadActor(WT wt, String name) {
		// Names under six characters are ignored; otherwise only the list is made, which starts an
		// actor loading without handing one out.
		if (name == null || name.length() < 6) return;
		ActorList actorList = (ActorList)actorsTable.get(name);
		if (actorList == null) {
			actorsTable.put(name, actorList = new ActorList(wt, name));
		}
		
	}
	
   private class ActorList implements WTOnLoadEvent {
      private String path;
      Stack actors;

      public void onLoadComplete(WTObject obj) {
         try {
            actors.push(obj);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }

      ActorList(WT wt, String _path) {
         actors = new Stack();
         path = _path;
         WTActor actor = wt.createActor(path);
         actor.setOnLoad(this);
      }

      public WTActor getActor(WT wt) {
         WTActor actor = null;
         // An empty stack, as before the first load finishes, falls back to creating a new actor.
         if (actors.isEmpty() == false) {
            actor = (WTActor)actors.pop();
         }
         if (actor == null)
            actor = wt.createActor(path, read_mode);
         return actor;
      }

      public void putActor(WTActor actor) {
         if (actor == null) return;
         actors.push(actor);
         actor.setUserData("");
      }

      public void delete() {
         actors.removeAllElements();
         actors = null;
      }
   }
}
