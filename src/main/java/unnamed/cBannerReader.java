/*
 * Reads a text list of image file names, loads the listed images one after another, and cycles
 * them across the materials of one actor that act as banner spots on a board. loadBannerFile
 * starts the list read, onLoadComplete stores up to 25 lines and calls loadBitmap, and each
 * onBitmapLoad callback stores the image and starts the next load, so only one image is in flight
 * at a time. setActorAndMaterial picks the actor materials whose names contain a given text and
 * maps them to board slots. update then counts down a timer per slot and swaps in the next image
 * when it runs out. The images can be attached before or after the actor is set, since both paths
 * call setMaterial.
 */
package unnamed;

import events.iEvent;

import oblario.webdriver.WT;
import oblario.webdriver.WTActor;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class cBannerReader implements iEvent, WTOnLoadEvent, cTBitmap.iBitmapLoaded
/*===================================================================================================================================================================================================================
= loads the banner image list and cycles the images over an actor's banner materials
===================================================================================================================================================================================================================*/
{
    /**
     * Set by the constructor and cleared by delete, so it points at the most recently built reader
     * until that one is deleted.
     */
    public static cBannerReader active_banner = null;
    /**
     * The default list file read when Main.online is false; setBannerFile replaces it and must be
     * called before loadBannerFile to have effect.
     */
    private String m_strJPGFilesToRead   = "media/banner.txt";
    private WTFile m_wtFile              = null;
    private cTBitmap m_objLoading        = null;
    private String[] m_strJPGFiles       = null;
    private WTBitmap[] m_objWTBitmaps    = null;
    private boolean m_bImageListLoad     = false;
    private boolean m_bIsLoaded          = false;
    /**
     * Counts loads started by loadBitmap and not yet reported to onBitmapLoad.
     */
    private int m_iCount                 = 0;
    private String m_strMaterial         = "Banner";

    //= Changing the materials
    float[] m_fRotate;
    /**
     * Per board slot, the time left before that slot switches image; update subtracts dt from it.
     */
    float[] m_fCurrentRotate;
    /**
     * Per board slot, the image slot currently shown, kept by setMaterial and advanced by update.
     */
    int[] m_iImageIndex;
    /**
     * Maps a board slot to the index of the matching material on the actor, filled by
     * setActorAndMaterial.
     */
    int[] m_iMaterialIndex;
    WTActor m_objActor;
    /**
     * Number of images loaded so far, which is also the list slot the next load uses; because
     * loads run one at a time, images occupy slots 0 to this count minus one.
     */
    private int m_iImageCount            = 0;
    /**
     * Number of actor materials whose name matched, and so the number of board slots in use; zero
     * until setActorAndMaterial runs.
     */
    private int m_iMaterialCount         = 0;



/*===================================================================================================================================================================================================================
= cBannerReader::onLoadComplete -- the image list file has loaded, read its lines and start loading the images
===================================================================================================================================================================================================================*/
  public void onLoadComplete(WTObject wtobject)
    { int i = 0;

      // i and x advance together, and setting x to 100 ends the loop after the line read at end of
      // file has been stored; at most 25 lines are read, and the entries after a shorter list stay
      // null.
      for (int x = 0; x < m_strJPGFiles.length; i++,x++)
        { m_strJPGFiles[i] = m_wtFile.readLine();

          if (m_wtFile.eof())
              { x = 100;
              }
        }

      // Starts the chain of image loads; each completed load calls loadBitmap again from
      // onBitmapLoad.
      loadBitmap();
      m_bImageListLoad = true;

    }



/*===================================================================================================================================================================================================================
=          cBannerReader::setRotationRate -- the same rate for every spot on the board
===================================================================================================================================================================================================================*/
    public void setRotationRate(float rotate)
        { for (int i = 0; i < 25; i++) { m_fRotate[i] = rotate; }
        }

/*===================================================================================================================================================================================================================
= construtor
===================================================================================================================================================================================================================*/
  public cBannerReader()
        {
            active_banner = this;
            m_strJPGFiles         = new String[25];
            m_objWTBitmaps        = new WTBitmap[25];

            //= Spots on the board
            m_fRotate             = new float[25];
            m_fCurrentRotate      = new float[25];
            m_iImageIndex         = new int[25];
            m_iMaterialIndex      = new int[25];
            for (int i = 0; i < 25; i++)
              { m_fCurrentRotate [i] = m_fRotate[i] = ((float) java.lang.Math.random() * 5) + 60;
              }
        }



/*===================================================================================================================================================================================================================
= cBannerReader::onBitmapLoad
===================================================================================================================================================================================================================*/
  public void onBitmapLoad(cTBitmap wtbitmap, int index)
        { try { m_iCount--;
                // The loader's id is the list slot it was created for, so the bitmap lands in the
                // same slot as its file name; the loader wrapper is deleted once its bitmap is
                // taken.
                m_objWTBitmaps[index] = wtbitmap.getWTBitmap();
                wtbitmap.delete();
                
                //= Set the material
                if (m_iMaterialCount > 0) 
                  { setMaterial(index, m_iImageCount); 
                  }

                m_iImageCount++;
                
                //= CHeck for another load
                loadBitmap();
                
            } catch (Exception exception)
                { exception.printStackTrace();
                }
        }



/*===================================================================================================================================================================================================================
=          cBannerReader::setRotationOnBoard 
===================================================================================================================================================================================================================*/
    public void setRotationOnBoard(int index, float rate)
        { m_fRotate[index]        = rate;
          // Resetting the countdown to zero makes the next update call switch this slot at once,
          // because 0 minus any positive dt is not above zero.
          m_fCurrentRotate[index] = 0;
        }


/*===================================================================================================================================================================================================================
=          cBannerReader::randomRotate
===================================================================================================================================================================================================================*/
    public void randomRotate() 
        {
        }

/*===================================================================================================================================================================================================================
= cBannerReader::loadBitmap -- loads the next listed image, or marks the list as loaded when there is none
===================================================================================================================================================================================================================*/
   private void loadBitmap ()
        { if (m_iImageCount >= m_strJPGFiles.length || m_strJPGFiles[m_iImageCount] == null || m_strJPGFiles[m_iImageCount] == "" || (m_strJPGFiles[m_iImageCount].indexOf("jpg") == -1 && m_strJPGFiles[m_iImageCount].indexOf("jpeg") == -1 && m_strJPGFiles[m_iImageCount].indexOf("gif") == -1)) 
                { m_bIsLoaded = true;
                  // Loading stops at the first entry that is past the list, null, empty, or lacks
                  // the case-sensitive text jpg, jpeg or gif; later entries are never loaded even
                  // if valid.
                  return;
                }

            // One loader per file; its id is the list slot, so onBitmapLoad can put the result at
            // the right index. The field keeps it reachable until its callback has run.
            cTBitmap loader = m_objLoading = new cTBitmap();
            loader.setID(m_iImageCount);
            loader.setCallBack(this);
            loader.createFromFile(m_strJPGFiles[m_iImageCount], Main.wt);
            m_iCount++;
        }


/*===================================================================================================================================================================================================================
= cBannerReader::update
===================================================================================================================================================================================================================*/
    public boolean update(float startime, float endtime, float dt)
        { int i = 0;
          // Always returns true; slots do not change until at least one image has loaded and an
          // actor has been set.
          if (m_iImageCount <= 0) 
            { return true; 
            }
          if (m_objActor == null) 
            { return true; 
            }

            
          for (i = 0; i < m_iMaterialCount; i++)
           { m_fCurrentRotate[i]-= dt;
             // For example, a slot with rate 62 and dt 0.5 reaches zero after 124 calls, then its
             // timer goes back to 62 and it shows the next image.
             if (m_fCurrentRotate[i] <= 0)
                { m_fCurrentRotate[i] = m_fRotate[i];
                  m_iImageIndex[i]++;
                  // Wraps around the loaded images, so with 3 images the order is 0, 1, 2, 0.
                  if (m_iImageIndex[i] >= m_iImageCount)
                        { m_iImageIndex[i] = 0;
                        }
                  setMaterial(i, m_iImageIndex[i]);
                }
           }
           return true;
        }


/*===================================================================================================================================================================================================================
= cBannerReader::isLoaded
===================================================================================================================================================================================================================*/
  public boolean isLoaded()
        { return m_bIsLoaded;
        }


/*===================================================================================================================================================================================================================
= cBannerReader::getWTBitmap
===================================================================================================================================================================================================================*/
  public WTBitmap getWTBitmap(int i)
        { if (i >= 0 && i < m_objWTBitmaps.length) return m_objWTBitmaps[i];
          // Out-of-range indexes give null instead of throwing, and so does an in-range slot whose
          // image has not loaded.
          return null;
        }



/*===================================================================================================================================================================================================================
= cBannerReader::getWTBitmap
===================================================================================================================================================================================================================*/
    public WTBitmap getWTBitmap(String strName)
        { for (int i = 0; i < m_strJPGFiles.length; i++)
            { if (m_strJPGFiles[i] != null) 
                if (m_strJPGFiles[i].equalsIgnoreCase(strName)) return m_objWTBitmaps[i];
            }
          // Matches the name against the list lines ignoring case, so the caller must pass the
          // name as written in the list file; null means not listed or not loaded.
          return null;
        }


/*===================================================================================================================================================================================================================
= cBannerReader::loadBannerFile 
===================================================================================================================================================================================================================*/
  public void loadBannerFile(WT wt, String strList)
        { wt.setErrorHandling(0);
          if (Main.online) { wt.setErrorHandling(0);
                             // When online, the list comes from the strList argument; otherwise
                             // from m_strJPGFilesToRead. onLoadComplete runs once the read
                             // finishes.
                             m_wtFile = wt.readFile(strList, 1);
                             m_wtFile.setOnLoad(this);
                           }
          else             { wt.setErrorHandling(0);
                             m_wtFile = wt.readFile(m_strJPGFilesToRead, 1);
                             m_wtFile.setOnLoad(this);
                           }
        }

/*===================================================================================================================================================================================================================
= cBannerReader::delete
===================================================================================================================================================================================================================*/
  public void delete()
        { m_objActor = null;
          // Each loaded bitmap is destroyed and its slot cleared, so getWTBitmap returns null
          // afterwards.
          for (int i = 0; i < m_objWTBitmaps.length; i++)
            { if (m_objWTBitmaps[i] != null)
                { m_objWTBitmaps[i].destroy();
                  m_objWTBitmaps[i] = null;
                }
            }
          active_banner = null;
        }

/*===================================================================================================================================================================================================================
= cBannerReader::imageListFileLoaded
===================================================================================================================================================================================================================*/
  public boolean imageListFileLoaded()
      { return m_bImageListLoad;
      }




/*===================================================================================================================================================================================================================
= cBannerReader::setActorAndMaterial -- this loads the actor into the object
===================================================================================================================================================================================================================*/
public void setActorAndMaterial(WTActor actor, String strMaterialIndicator)
   { this.m_objActor   = actor;
     // Both the indicator and each material name are lowercased, so matching is case-insensitive
     // and by substring.
     this.m_strMaterial = strMaterialIndicator.toLowerCase();

     //= Now we setup the material index
     int iIndex                           = 0;
     // Temporarily holds the actor's total material count as the loop bound before being replaced
     // by the number of matches.
     m_iMaterialCount                      = m_objActor.getMaterialCount();
     for (int i = 0; i < m_iMaterialCount; i++)
      { if (m_objActor.getMaterialName(i).toLowerCase().indexOf(m_strMaterial) != -1)
         { m_iMaterialIndex[iIndex] = i;
           iIndex++;
         }
      }

     // From here on only matching materials count as board slots, numbered from 0 in actor order.
     m_iMaterialCount = iIndex;

     // If images are already loaded they are dealt round-robin, for example 4 slots with 3 images
     // get 0, 1, 2, 0; otherwise onBitmapLoad fills slots as images arrive.
     if (m_iImageCount > 0) 
       { int iImageIndex = 0;
         for (int iMaterialIndex = 0; iMaterialIndex < m_iMaterialCount; iMaterialIndex++)
                { setMaterial(iMaterialIndex, iImageIndex);
                  if (++iImageIndex >= m_iImageCount) { iImageIndex = 0; }
                }

       }
   }

/*===================================================================================================================================================================================================================
= cBannerReader::setMaterial -- sets a material at a time
===================================================================================================================================================================================================================*/
public void setMaterial(int iMaterialIndex, int iImageIndex)
        { if (iMaterialIndex >= m_iMaterialCount) { return; }
          // Negative image indexes are clamped to 0 on the next line.
          if (m_iImageCount  <  0)                { return; }
          if (iImageIndex    <  0)                { iImageIndex = 0; }
          // Skips empty image slots forward, wrapping to 0 at m_iImageCount, so a slot is only
          // given a loaded bitmap.
          while (m_objWTBitmaps[iImageIndex] == null)
             {if (++iImageIndex >= m_iImageCount) 
                { iImageIndex = 0; 
                }
             }
          // Recorded so update advances from the image actually shown, which may differ from the
          // one requested after skipping.
          m_iImageIndex[iMaterialIndex] = iImageIndex;
          // The board slot is turned into the actor material index, and the material is addressed
          // by its name.
          m_objActor.setMaterial(m_objWTBitmaps[iImageIndex], m_objActor.getMaterialName(m_iMaterialIndex[iMaterialIndex]));
        }






/*===================================================================================================================================================================================================================
=  cBannerReader::setBannerFile 
===================================================================================================================================================================================================================*/
public void setBannerFile(String strFile)
   { m_strJPGFilesToRead = strFile;
   }
}
