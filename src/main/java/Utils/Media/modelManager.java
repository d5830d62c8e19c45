/*
 * Pools scene groups per name so a model, or a bitmap for "plane" names, is loaded once and reused
 * for many placements. getModel and preLoadModel build one modelList per name in modelsTable. Each
 * list creates groups and attaches the content once loading finishes. It moves groups between an
 * active list (handed out) and an inactive pool, and releaseModel sends a group back to its pool.
 * The delete, clear and trim methods drop pools or whole lists, and mloaded and mtotal are shared
 * by every list and feed getPercentDone.
 */
package Utils.Media;

import Utils.Collections.LinkedList;
import Utils.Collections.ListIterator;

import java.util.Enumeration;
import java.util.Hashtable;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class modelManager
{
	/**
	 * mtotal counts modelList objects built; mloaded counts lists whose attachModel pass has
	 * attached content to their groups.
	 */
	int mloaded,mtotal;
	
	public float getPercentDone()
	{
		// Guards the division before any list exists; e.g. 3 finished lists out of 4 gives 0.75.
		if (mtotal == 0) return 0;

		return ((float)mloaded/mtotal);
	}
	
	public modelManager( )
	{
	}
	
	
	public void printStats(WT wt)
	{
		wt.outDebugString("model stats: ");
		wt.outDebugString("----------------------------");
		
		int total_active = 0;
		int total = 0;
		
		Enumeration e = modelsTable.elements();
		
		modelList ml;
		while(e.hasMoreElements())
		{
			ml = (modelList)e.nextElement();
			ml.printStats(wt);
			total_active += ml.active.size();
			total += (ml.active.size() + ml.inactive.size());
		}
		wt.outDebugString("----------------------------");
		wt.outDebugString("TOTAL: " + total_active + "/" + total);
		wt.outDebugString("----------------------------");
		
	}
    Hashtable modelsTable = new Hashtable(40);
    /**
     * Listens both for the model's load event and for the texture notification, so it can attach
     * once both sides have arrived, whichever comes first.
     */
    private class modelList implements WTOnLoadEvent, textureLoadHandler
    {
		/**
		 * Set once content is attached; attachModel checks it so its attaching and mloaded
		 * counting happen at most once per list.
		 */
		private boolean loaded;
		/**
		 * Only the pool is emptied; groups already handed out stay in active.
		 */
		public void clearList()
		{
			inactive.clear();
		}
		
		
		public void onLoadComplete(WTObject obj) 
		{
			try
			{
				obj.getCreator();
				
				// Textures the model here when the bitmap finished first; otherwise
				// notifyTextureLoadComplete does it, and model_textured keeps it to one call.
				model_loaded = true;
				if (bitmap != null && bitmap_loaded && !model_textured)
				{
					model.setTexture(bitmap);
					model_textured = true;
				}
			
				attachModel();
			
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Adds one fresh group to the pool, which is what getModel hands out next. A group made
		 * after loading gets its content right here, because attachModel's pass runs only once per
		 * list.
		 */
		void createModel(WT wt)
		{
		
			WTContainer g = wt.createGroup();
			inactive.add(g);
			
			// A "plane" name uses the bitmap alone, attached once it has loaded; any other name
			// needs the model loaded as well.
			if (model_name.equalsIgnoreCase("plane"))
			{
                if (bitmap_loaded)
                {
					g.attachBitmap(bitmap,1,1,bitmap.getWidth()/2,bitmap.getHeight()/2);
					loaded = true;
                }   
			} else
			{
				if (model_loaded)
				{
					if (bitmap_loaded)
					{
						g.attach(model);
						loaded = true;
					}
				} else
				{	
					// Not loaded yet: finish now if the model already is, otherwise register this
					// list so onLoadComplete runs later.
					if (model != null)
					{
						if (model.isLoaded())
						{
							onLoadComplete(model);
						} else
						{						
							model.setOnLoad(this);
						}
					}
				}
			}
			
		}
		
		
		boolean isLoaded()
		{
			return loaded;
		}
		
		public void notifyTextureLoadComplete(WTBitmap bm)
		{
			bitmap_loaded = true;
			if (model != null && model_loaded && !model_textured)
			{
				model.setTexture(bitmap);
				model_textured = true;
				
			}
			attachModel();
		}
        public void delete()
        {
	        inactive.clear();
	        active.clear();
        }

        // name has the form "model:base,alpha"
        modelList(WT wt,String name)
        {
	        active = new LinkedList();
	        inactive = new LinkedList();

			this.name = name;
			// E.g. "tree:bark,leaf" gives "tree", "bark" and "leaf"; a name lacking ':' or ','
			// makes substring throw StringIndexOutOfBoundsException.
			this.model_name = name.substring(0,name.indexOf(':'));
			this.base_name = name.substring(name.indexOf(':')+1,name.indexOf(','));
			this.alpha_name = name.substring(name.indexOf(',')+1);
						
			createModel(wt);
			mtotal++;
        }
        
        void printStats(WT wt)
        {
	        wt.outDebugString(name + active.size() + "/" + (active.size() + inactive.size()));
        }

        void attachModel()
        {
	        if (model_name.equalsIgnoreCase("plane"))
	        {
                if (bitmap != null && bitmap_loaded && !loaded)
                {
					ListIterator iter = active.listIterator();
					while(iter.hasNext())
					{
						((WTGroup)(iter.next())).attachBitmap(bitmap,1,1,bitmap.getWidth()/2,bitmap.getHeight()/2);					
					}
					
					iter = inactive.listIterator();
					while(iter.hasNext())
					{
						((WTGroup)(iter.next())).attachBitmap(bitmap,1,1,bitmap.getWidth()/2,bitmap.getHeight()/2);					
					}
					
					loaded = true;
					mloaded++;

                }   
	        } else
	        {
				// Non-plane content waits until the model is textured; loaded blocks a second
				// pass.
				if (!model_textured) return;
		        if (loaded) return;

					ListIterator iter = active.listIterator();
					while(iter.hasNext())
					{
						((WTGroup)(iter.next())).attach(model);					
					}
					
					iter = inactive.listIterator();
					while(iter.hasNext())
					{
						((WTGroup)(iter.next())).attach(model);					
					}
					loaded = true;
					mloaded++;
	        }
        }
                        
        
        /**
         * An empty pool first grows by one through createModel, so a group is always returned.
         */
        public WTGroup getModel(WT wt)
        {      
			if (inactive.size() == 0)
			{
				createModel(wt);
			} 
			
			WTGroup gw = (WTGroup)inactive.removeLast();
            active.add(gw);
            return gw;
        }
        public void putModel(WTGroup gw)
        {
            // When getAttached returns null the group is dropped from active and not pooled, so it
            // is never handed out again.
            if (gw.getAttached() == null)
            {
                if (active.contains(gw))
                    active.remove(gw);
                return;
            }   

            // A group goes back to the pool only when active.remove reports it removed, so
            // releasing it twice pools it once.
            if (active.remove(gw))
                inactive.add(gw);          
        }

		private String name;
		private String model_name;
		private String base_name;
		private String alpha_name;
		
		private boolean model_loaded;
		private boolean bitmap_loaded;
		private boolean model_textured;
		
		private WTModel model;
		private WTBitmap bitmap;
        
        LinkedList active;
        LinkedList inactive;
    }
    
    /**
     * After this, any getModel builds a new list, which loads again and adds to mtotal again.
     */
    public void deleteModelLists()
    {
	    Enumeration e = modelsTable.elements();
	    
	    while(e.hasMoreElements())
	    {
		    ((modelList)e.nextElement()).delete();
	    }   
	    modelsTable.clear();
    }
    
    public void clearModelLists()
    {
	    Enumeration e = modelsTable.elements();
	    
	    while(e.hasMoreElements())
	    {
		    ((modelList)e.nextElement()).clearList();
	    }   
    }
    
        
	/**
	 * Pairs each list with the key at the same position of the keys enumeration and drops lists
	 * with no group handed out.
	 */
	public void trimModelLists()
    {
		Enumeration e = modelsTable.elements();
		Enumeration k = modelsTable.keys();
	
		while(e.hasMoreElements())
		{
			String tname = (String)k.nextElement();
			modelList ml = ((modelList)e.nextElement());

			if (ml.active.size() < 1)
			{
				ml.delete();
				modelsTable.remove(tname);
			}
		}  
    }
	    
    public void releaseModel(WT wt,String name,WTGroup gw)
    {
		if ((name == null) || (gw == null)) return;
		
		modelList ml = (modelList)modelsTable.get(name);
		if (ml!= null)
			ml.putModel(gw);
    }
    
    public void preLoadModel(WT wt,String name)
    {
		if ((name == null)) return; 
		// Builds the list only once per name; repeated calls load nothing new.
		if (modelsTable.get(name) == null)
			modelsTable.put(name,new modelList(wt,name));
	}
	
    public WTGroup getModel(WT wt,String name)
    {
		if (name == null) return null;
	
		modelList ml = (modelList)modelsTable.get(name);
		if (ml== null)
		{
			ml = new modelList(wt,name);
			modelsTable.put(name,ml);
		}
		return ml.getModel(wt);
    }

}
