/*
 * Keeps a list of named textures, loaded on first request and shared by every caller asking for
 * the same name. Entries are registered with file names, which load later, or with ready bitmaps.
 * getTexture creates the bitmaps through createTexture, which also applies a colour key or an
 * alpha opacity mask. Each entry queues textureLoadHandler waiters and notifies them once, after
 * texture and alpha have both arrived. Composite textures are cut from registered ones by copying
 * rectangles into new bitmaps, and mloaded and mtotal count bitmaps loaded and created, for
 * getPercentDone.
 */
package Utils.Media;

import Utils.Collections.LinkedList;
import Utils.Collections.ListIterator;
import Utils.Geom.cVector;
import Utils.interfaces.texture_source;

import java.util.Vector;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class textureManager_t implements texture_source
{
    /**
     * Entries add one per bitmap that arrives and createTexture adds to mtotal per bitmap made, so
     * a texture with an alpha map counts 2 and reads 0.5 while only one has arrived.
     */
    int mloaded;
    private int mtotal;

    public float getPercentDone()
    {
        if (mtotal == 0) return 0;
        return ((float)mloaded/mtotal);
    }

    /**
     * name is the lookup key; texture_name and alpha_name are the bitmaps to load.
     */
    private class textureEntry_t implements WTOnLoadEvent
    {
        /**
         * createTexture registers this listener on both the texture and the alpha bitmap, so the
         * bitmap's name tells which arrived. E.g. "4.bmp" with alpha "4a.bmp" notifies after the
         * second callback, in either order.
         */
        public void onLoadComplete(WTObject obj)
        {
            try
            {
                if (obj.getName().equalsIgnoreCase(texture_name))
                {
                    texture = (WTBitmap)obj;
                    tloaded = true;
                    mloaded++;
                }

                if (alpha_name != null && obj.getName().equalsIgnoreCase(alpha_name))
                {
                    alpha = (WTBitmap)obj;
                    aloaded = true;
                    mloaded++;
                }

                // With no alpha name the texture alone completes the entry.
                if (tloaded && (aloaded ||(null == alpha_name))) {
                    aloaded = true;
                    notifyLoadHandlers();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * loading marks that createTexture has been called, so bitmaps are created at most once
         * per entry.
         */
        private boolean tloaded,aloaded,loading;
        String name;
        int id;
        private String texture_name;
        private String alpha_name;
        WTBitmap texture = null;
        private WTBitmap alpha = null;
        /**
         * Waiters wait here until loading completes; the list is set to null once they are
         * notified.
         */
        private LinkedList loadHandlers = new LinkedList();
        textureEntry_t(int id,String name,WTBitmap texture)
        {
            this.id = id;
            this.name = name;
            this.texture = texture;
            // The bitmap is there already: nothing to load.
            loading = tloaded = aloaded = true;
        }

        textureEntry_t(int id,String name,String texture_name,String alpha_name)
        {
            this.id = id;
            this.name = name;
            this.texture_name = texture_name;
            this.alpha_name = alpha_name;
            texture = null;
            // With a named alpha that is no map, such as a colour key, the alpha side is done.
            aloaded = alpha_name != null && !loadsAlphaMap(alpha_name);
        }

        public void destroy()
        {
            if (texture != null)
                texture.destroy();

            if (alpha != null)
                alpha.destroy();
            alpha = null;
            texture = null;
        }

        void addLoadHandler(textureLoadHandler loadHandler)
        {
            if (loadHandler == null) return;

            // A complete entry calls back at once, so the queue is never touched after
            // notifyLoadHandlers has nulled it.
            if (tloaded && aloaded)
                 loadHandler.notifyTextureLoadComplete(texture);
            else
                loadHandlers.add(loadHandler);
        }

        boolean load(WT wt)
        {
            if (loading == false)
            {
                // This entry becomes the load listener for both bitmaps. A null result (e.g. for
                // texture name "none") is not retried because loading stays set.
                texture = createTexture(wt,texture_name,alpha_name,this);
                loading = true;
            }

            return true;
        }

        private void notifyLoadHandlers()
        {
            try {
                if (loadHandlers == null) return;

                ListIterator iter = loadHandlers.listIterator();

                // Each queued handler is called once and the queue is then dropped; later handlers
                // take the immediate branch of addLoadHandler.
                while(iter.hasNext())
                {
                    textureLoadHandler loadHandler = (textureLoadHandler)(iter.next());
                    if (loadHandler != null)
                        loadHandler.notifyTextureLoadComplete(texture);
                }
                loadHandlers.clear();
                loadHandlers = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Starts loading on first use; the returned bitmap may still be loading, or null if
         * creation failed.
         */
        WTBitmap getTexture(WT wt,textureLoadHandler loadHandler)
        {
            load(wt);

            if (tloaded && aloaded)
            {
                if (loadHandler != null)
                    loadHandler.notifyTextureLoadComplete(texture);
            }
            else if (loadHandler != null) addLoadHandler(loadHandler);

            return texture;
        }

    }

    private Vector textures = new Vector();
    private int read_mode;

    /**
     * Return a texture using a name. name = texturename + alpha_name
     */
    public WTBitmap getTexture(WT wt,String name,textureLoadHandler loadHandler)
    {
        // Case-insensitive linear scan; the first match wins, and an unknown name returns null
        // without creating an entry.
        for (int i=0;i<textures.size();i++)
        {
            if (((textureEntry_t)textures.elementAt(i)).name.equalsIgnoreCase(name))
            {
                return ((textureEntry_t)textures.elementAt(i)).getTexture(wt,loadHandler);
            }
        }
        return null;
    }

    public textureManager_t(int read_mode)
    {
        this.read_mode = read_mode;
    }

    public boolean removeTexture(String name)
    {
        // Later entries shift down one index, so ids handed out earlier for them stop matching
        // their positions.
        int id = getTextureId(name);
        if (id < 0) return false;
        textureEntry_t te = ((textureEntry_t)textures.elementAt(id));
        destroyTexture(te.texture);
        textures.removeElementAt(id);
        return true;
    }

    public boolean removeTexture(int index)
    {
        if ((index < textures.size()) && (index>-1))
        {
            destroyTexture(((textureEntry_t)textures.elementAt(index)).texture);
            textures.removeElementAt(index);
            return true;
        }
        else return false;
    }

    public WTBitmap createTexture(WT wt,String texture_name,String alpha_name,
                                  WTOnLoadEvent loadHandler)
    {
        // A null or "none" name, or one beginning with "0", means no texture: null is returned
        // before anything is created or counted.
        if ((texture_name == null) ||
                (texture_name.startsWith("0")) ||
                (texture_name.equalsIgnoreCase("none")))
            return null;

        try
        {
            WTBitmap texture = wt.createBitmap(texture_name,read_mode);
            texture.setName(texture_name);
            if (loadHandler != null)
            {
                // An already loaded bitmap raises no event, so the listener is called directly.
                if (texture.isLoaded())
                    loadHandler.onLoadComplete(texture);
                else
                    texture.setOnLoad(loadHandler);
            }

            mtotal++;

            if ((alpha_name != null) && (alpha_name.startsWith("colorkey=")))
            {
                // E.g. "colorkey=255,0,255" passes "255,0,255" to cVector, whose x, y and z go to
                // setColorKey.
                String colortext = alpha_name.substring(alpha_name.indexOf('=')+1,alpha_name.length());
                cVector rgb = new cVector(colortext);
                texture.setColorKey((int)rgb.x,(int)rgb.y,(int)rgb.z);
            } else
            {
                // Check for alpha_map.
                if (loadsAlphaMap(alpha_name))
                {
                    // The alpha file becomes a separate bitmap used as the texture's opacity mask,
                    // counted and reported to the same listener.
                    WTBitmap alpha = wt.createBitmap(alpha_name,read_mode);
                    alpha.setName(alpha_name);
                    texture.enableTextureTranslucency(true);
                    texture.setTextureOpacityMask(alpha);

                    if (loadHandler != null)
                    {
                        if (alpha.isLoaded())
                            loadHandler.onLoadComplete(alpha);
                        else
                            alpha.setOnLoad(loadHandler);
                    }

                    mtotal++;
                }
            }

            return texture;
        }
        catch (Exception e)
        {
            // Any failure is logged through wt and gives null, as an unnamed texture does.
            wt.outDebugString("Caught exception " + e.toString() +
                    "when loading texture " + texture_name);
            return null;
        }
    }

    /**
     * Deferred builder: Create a texture from a name
     * @param wt Webtangents
     * @param texture_name Sub texture name "4.bmp"
     * @param alpha_name Alpha map name
     * @param name Global texture name
     * @return The id of the generated texture
     */
    public int addTexture(WT wt,String texture_name,String alpha_name,String name)
    {
        // Nothing loads here; the entry waits for its first getTexture. Names are not checked for
        // duplicates, and lookups return the earlier entry.
        if ((texture_name == null) || (name == null)) return -1;
        textureEntry_t t = new textureEntry_t(textures.size(),name,texture_name,alpha_name);
        textures.addElement(t);
        return t.id;
    }

    /**
     * Create a texture from a bitmap . Returns the newly created id
     */
    public int addTexture(String name,WTBitmap bitmap)
    {
        if ((name == null) || (bitmap == null)) return -1;
        // The entry is complete from the start, so handlers added later are called at once.
        textureEntry_t t = new textureEntry_t(textures.size(),name,bitmap);
        textures.addElement(t);
        return t.id;
    }

    /**
     *
     * @param wt Webtangents
     * @param name Final texture name
     * @param texture_name Texture name for subtexture
     * @param alpha_name Texture for alpha map
     * @param sx Texture copy from x coord
     * @param sy Texture copy from y coord
     * @param ax Alpha copy from x coord
     * @param ay Alpha copy from y coord
     * @param width Width of the composite texture
     * @param height  Height of the composite texture
     * @return The new id
     */
    public int addTexture(WT wt,String name,String texture_name,String alpha_name,
                          int sx, int sy,int ax, int ay,int width,int height)
    {
        // texture_name and alpha_name are looked up among registered entry names; -1 when either
        // is not registered.
        WTBitmap texture = getTexture(wt,texture_name,null);
        if (texture == null) return -1;
        WTBitmap alpha;
        // With no alpha name, or the same one, the texture is also the source of the mask.
        if (alpha_name == null || texture_name.equalsIgnoreCase(alpha_name))
            alpha = texture;
        else alpha = getTexture(wt,alpha_name,null);
        if (alpha == null) return -1;
        return addTexture(wt,name,texture,alpha,sx,sy,ax,ay,width,height);
    }

    public int addTexture(WT wt,String name,WTBitmap texture,WTBitmap alpha,
                          int sx, int sy,int ax, int ay,int width,int height)
    {
        if (texture == null) return -1;

        // Copies a width×height rectangle from (sx,sy); e.g. sx 64, sy 0, 32×32 takes x 64 to 95
        // and y 0 to 31. The mask is cut the same size from (ax,ay).
        WTBitmap bitmap = wt.createBlankBitmap(width,height);
        bitmap.copyRect(texture, 0, sx, sy, width, height);
        if (alpha != null)
        {
            WTBitmap ap = wt.createBlankBitmap(width,height);
            ap.copyRect(alpha, 0, ax, ay, width, height);
            bitmap.enableTextureTranslucency(true);

            bitmap.setTextureOpacityMask(ap);
        }

        // The composite becomes a ready entry whose id is the next vector position.
        return addTexture(name,bitmap);
    }

    public void addLoadHandler(String texture_name,String alpha_name,textureLoadHandler loadHandler)
    {
        if (loadHandler == null) return;
        // Java concatenation: "4.bmp" and "4a.bmp" give "4.bmp4a.bmp", and a null alpha gives
        // "4.bmpnull", the same key the four-argument getTexture builds.
        String name = texture_name + alpha_name;

        for (int i=0;i<textures.size();i++)
        {
            if (((textureEntry_t)textures.elementAt(i)).name.equalsIgnoreCase(name))
            {
                ((textureEntry_t)textures.elementAt(i)).addLoadHandler(loadHandler);
                // Only the first matching entry gets the handler; with no match it is dropped
                // silently.
                break;
            }
        }
    }

    public int getTextureId(String name)
    {
        for (int i=0;i<textures.size();i++)
        {
            // The index, which a removal shifts, not the id the entry was made with.
            if (((textureEntry_t)textures.elementAt(i)).name.equalsIgnoreCase(name))
            {
                return i;
            }
        }
        return -1;


    }

    public String getTextureName(int id)
    {
        // Expects a non-negative id; an id past the end gives null.
        if (id < textures.size())
            return ((textureEntry_t)textures.elementAt(id)).name;
        else
            return null;
    }

    /** True when the alpha name asks for an alpha map: not empty, "none" or a colour key. */
    static boolean loadsAlphaMap(String alpha_name)
    {
        return (alpha_name != null) && (!alpha_name.startsWith("colorkey=")) && (!alpha_name.equals("")) && (!alpha_name.equals("none"));
    }

    public static void destroyTexture(WTBitmap texture)
    {
        if (texture == null) return;

        texture.destroy();
        texture = null;
    }

    public void fini()
    {
        for (int i=0;i<textures.size();i++)
        {
            // An entry never asked for has no bitmap yet.
            destroyTexture(((textureEntry_t)textures.elementAt(i)).texture);
        }
        // New entries take textures.size() as their id, so ids start from 0 again.
        textures.removeAllElements();
    }

    /**
     * Get a WTBitmap using a bitmap name and alpha map name
     */
    public WTBitmap getTexture(WT wt,String texture_name,String alpha_name,textureLoadHandler loadhandler)
    {
        // Texture "4.bmp" with no alpha looks up the key "4.bmpnull".
        String name = texture_name + alpha_name;
        WTBitmap texture = getTexture(wt,name,loadhandler);
        if (texture != null) return texture;

        // The first request for this pair registers an entry and loads it through its new index;
        // later requests find it by name.
        int textureid = addTexture(wt,texture_name,alpha_name,name);
        if (textureid < 0) return null;

        return getTexture(wt,textureid,loadhandler);
    }

    /**
     * Builder for textures, no loading is done until a texture has been requested
     * @param textureid Texture index within the textures vector
     * @return A WTbitmap or null
     */
    public WTBitmap getTexture (WT wt,int textureid,textureLoadHandler loadhandler)
    {
        // textureid must be a current vector index, or elementAt throws
        // ArrayIndexOutOfBoundsException.
        return ((textureEntry_t)textures.elementAt(textureid)).getTexture(wt,loadhandler);
    }

}
