/*
 * Queues named asset loads by priority and keeps at most MAX_ACTIVE_DOWNLOADS in flight. Waiting
 * assets sit in a list sorted lowest priority first; updateLists starts the last one when a slot
 * is free and its priority reaches MIN_PRIORITY. Each completion reported to onLoadComplete moves
 * the asset to the finished table, runs its handlers and starts the next waiting asset.
 */
package Utils.Media;

import Utils.Collections.Comparator;
import Utils.Collections.LinkedList;
import Utils.Collections.ListIterator;

import java.util.Hashtable;

import oblario.webdriver.WT;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class assetManager_t implements WTOnLoadEvent {
	private int MAX_ACTIVE_DOWNLOADS = 4;
	/**
	 * pause raises this to LOAD_PRIORITY_IMMEDIATE, which no waiting asset reaches because
	 * immediate requests never enter the waiting list, so queued loads stop until resume.
	 */
	private int MIN_PRIORITY = Integer.MIN_VALUE;
	
	public static final int LOAD_PRIORITY_LOW = 0;
	public static final int LOAD_PRIORITY_NORMAL = 1;
	public static final int LOAD_PRIORITY_HIGH = 2;
	public static final int LOAD_PRIORITY_IMMEDIATE = Integer.MAX_VALUE;

	private LinkedList waiting = new LinkedList();
	private LinkedList loading = new LinkedList();
	private Hashtable finished = new Hashtable();
	
	public void onLoadComplete(WTObject obj) { 
		try {
			asset_t a;
			a = getAssetByName(obj.getName(), loading);
		
			if(a != null) {	  
				loading.remove(a);
				finished.put(a.name, a);
				a.notifyLoadComplete(obj); 
			}
			else
				obj.getCreator().outDebugString("Error finding " + obj.getName());
			// Runs even when no asset matched, so each completion lets one more waiting asset
			// start.
			updateLists(obj.getCreator());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resume(WT wt) { 
		MIN_PRIORITY = Integer.MIN_VALUE; 
		updateLists(wt);
	}
	
	private asset_t getAssetByName(String name, LinkedList list) {
		ListIterator iter = list.listIterator();
		while(iter.hasNext()) {
			asset_t a = (asset_t)iter.next();
			if(a.name.equalsIgnoreCase(name)) return a;
		}
		return null;
	}
	
	public void setMinPriority(WT wt, int minPrior) {
		MIN_PRIORITY = minPrior;
		updateLists(wt);
	}
	
	public asset_t loadAsset(WT wt, String name, assetLoader_t loader, 
	 assetLoadHandler_t callback, int priority) {
	  	asset_t a = null;
	  	// The finished table is keyed by the exact name, while the loading and waiting lists are
	  	// searched ignoring case.
	  	a = (asset_t)finished.get(name);
	  	if(a != null) {
	  		if(callback != null) callback.handleAssetLoad(a);
	  		return a;
	  	}
	  	a = getAssetByName(name, loading);
	  	if(a == null)
	  		a = getAssetByName(name, waiting);
	  	// An asset already queued keeps its first priority; this request only adds its callback.
	  	if(a != null) {
	  		a.addLoadHandler(callback);
	  		return a;
	  	}
	  				
		a = new asset_t(name, loader, callback, priority);
	  	// Immediate requests skip the waiting list and the download limit.
	  	if(priority == LOAD_PRIORITY_IMMEDIATE) load(wt, a);
	  	else waiting.addAscending(a, a);
	  	updateLists(wt);
	  					
	  	return a;
	}

   	private void load(WT wt, asset_t a) { 
   		loading.add(a);
   		WTObject obj = a.load(wt); 
   		obj.setName(a.name);
   		// An object already loaded completes here synchronously, so handlers can run before
   		// loadAsset returns.
   		if(obj.isLoaded())
   			onLoadComplete(obj);
   		else 
   			obj.setOnLoad(this); 
   	}
	
	public void pause() { MIN_PRIORITY = LOAD_PRIORITY_IMMEDIATE; }
	
	public void setMaxDownloads(WT wt, int maxDownloads) {
		MAX_ACTIVE_DOWNLOADS = maxDownloads;
	}
	  
	private void updateLists (WT wt) {
	  	asset_t a;
	  	if(!waiting.isEmpty())		
	  		if(loading.size() < MAX_ACTIVE_DOWNLOADS) {
	  	   		a = (asset_t)waiting.getLast();
	  	   		if(a.priority < MIN_PRIORITY) return;		// highest waiting priority is below the minimum
	  	   		waiting.removeLast();
				load(wt, a);
	 		}
	}
	  
	public boolean getAsset(String name, assetLoadHandler_t callback) {
	  	asset_t a = null;
	  	a = (asset_t)finished.get(name);
	  	if(a != null) {
	  		if(callback != null) callback.handleAssetLoad(a);
	  		return true;
	  	}
	  	a = getAssetByName(name, loading);
	  	if(a == null)
	  		a = getAssetByName(name, waiting);
	  	if(a != null) {
	  		a.addLoadHandler(callback);
	  		return true;
	  	}
	  	return false;
	}
	  
	public float getPercentLoaded() {
	  	// Gives the share still waiting or loading, from 0 to 1: with 1 waiting, 1 loading and 2
	  	// finished it is 2/4 = 0.5; with no assets at all it is 0/0, which is NaN.
	  	float total = waiting.size() + loading.size() + finished.size();
	  	float remaining =  waiting.size();
	  	remaining += loading.size();
	  		
	 	return remaining/total;
	}
	  
	public interface assetLoadHandler_t {
		public void handleAssetLoad(asset_t a);
	}
	
	public interface assetLoader_t {
		public WTObject loadAsset(WT wt, String name);
	}
	
	public class asset_t implements Comparator {
		public LinkedList handlers;
		public int priority;
		ListIterator iter;
		public boolean loaded;
		public String name;
		public assetLoader_t loader;
		private LinkedList objects = new LinkedList();
		
		public asset_t(String n, assetLoader_t l, assetLoadHandler_t cb, int _priority) {
			priority = _priority;
			name = n;
			loader = l;
			if(cb != null) {
				if(handlers == null) { 
					handlers = new LinkedList();
					iter = handlers.listIterator();
				}
				handlers.addLast(cb);
			}
		}

        /**
         * Once loaded, a new handler is called at once instead of being stored.
         */
        protected void addLoadHandler(assetLoadHandler_t l) {
       		if(l == null) return;
       		if(loaded) { l.handleAssetLoad(this); return; }
       		if(handlers == null) { 
       		    handlers = new LinkedList();
    	    	iter = handlers.listIterator();
    	   	}
       		handlers.addLast(l);
        }

        public void putObject(WTObject obj) { 
        	objects.add(obj); 
        }

        /**
         * Returns the first stored object without removing it, creating one through the loader
         * when none is stored.
         */
        public WTObject getObjectShared(WT wt) { 
        	if(objects.size() < 1)
        		load(wt); 
        	return (WTObject) objects.getFirst(); 
        }
        
         /**
          * Removes the object it returns, so once the list has emptied the next unique or shared
          * request loads a new object.
          */
         public WTObject getObjectUnique(WT wt) { 
        	if(objects.size() < 1)
        		load(wt); 
        	return (WTObject) objects.removeFirst(); 
        }
        
        protected WTObject load(WT wt) { 
        	WTObject obj = loader.loadAsset(wt, name);
        	objects.add(obj);
        	return obj;	 
        }
        
        /**
         * Rewinds the iterator to the head before calling handlers in the order they were added,
         * then drops the list so later handlers take the loaded branch of addLoadHandler.
         */
        public void notifyLoadComplete(WTObject obj) {
        	loaded = true;
        	if(iter != null) {
        		iter.setHead();
        		while(iter.hasNext()) {
        			((assetLoadHandler_t)iter.next()).handleAssetLoad(this);
        		}
        	}
        	handlers = null;
        	iter = null;
        }
        
        public boolean equals(Object _asset) { return name.equalsIgnoreCase(((asset_t)_asset).name); }
    
        public int compare(Object a, Object b) { return ((asset_t)a).priority - ((asset_t)b).priority; }     	           
	}
}
