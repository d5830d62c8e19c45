package unnamed;

import com.oblario.ui.Button;
import com.oblario.ui.InterfaceMgr;
import com.oblario.ui.ToggleButton;

import java.util.Enumeration;
import java.util.Hashtable;

import oblario.webdriver.WTAudioClip;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class cGameUi extends InterfaceMgr implements WTOnLoadEvent {

	/**
	 * Used by setDetailLevel and toggleMenu instead of this, and set to null by destroy.
	 */
	public static cGameUi activeInterface;
	public static final int MENUID_MAINMENU = 0;
	public static final int BUTTONID_WINDOWMODE = 100;
	public static final int BUTTONID_320x240=99;
	public static final int BUTTONID_640x480= 101;
	public static final int BUTTONID_800x600= 102;
	public static final int BUTTONID_1024x768= 103;
	
	
	public static final int BUTTONID_LOWDETAIL = 200;
	public static final int BUTTONID_MEDIUMDETAIL = 201;
	public static final int BUTTONID_HIGHDETAIL = 202;
	
	
	public static final int BUTTONID_CLOSE = 300;

	public static final int BUTTONID_NEON = 421;
	public static final int BUTTONID_SKY = 422;
	
	
	
	
	/////////////////
	// Private data
	private WTBitmap m_wtTickerBar = null;
	private WTBitmap m_wtBugle = null;
	private WTBitmap m_wtBugleAlpha = null;
	
	/**
	 * Last screen size applied by resizeWindow; in wide screen mode the height is the letterbox
	 * height, not the window height.
	 */
	public int screen_width = 640;
	public int screen_height = 480;
	
	public int m_iBugleWidth = 50;
	public int m_iBugleHeight = 50;
	
	/**
	 * Bitmaps keyed by file name, filled by getBitmap and getAlpha and destroyed in destroy.
	 */
	private Hashtable m_oImages;
	private Hashtable m_oAlphas;
	
	private boolean m_bMouseDown = false;
	
	private Object[] m_rgoWindowParams = new Object[2];
	
	private boolean m_bWideScreen = false;

	/**
	 * The two cameras that cover the bands above and below the letterbox; created suspended in the
	 * constructor.
	 */
	private WTCamera m_wtCamera1;
	private WTCamera m_wtCamera2;
	
	private boolean m_bDisableTickerBar = false;
	
	/**
	 * Set by each resolution button.
	 */
	private boolean m_bScreenResizeOccured = false;
	private void doResize()
		{	
			
		}
	
	/**
	 * Callback to implement WTOnLoadEvent interface.  Occurs
	 * when bitmaps have all been loaded from a necessary source
	 * @param wtobject
	 */
	public void onLoadComplete( WTObject wtobject )
		{
			// Any of the three bitmaps being loaded triggers a ticker refresh, so one event can
			// call setTickerDrop up to three times.
			if (m_wtTickerBar != null && m_wtTickerBar.isLoaded())
				setTickerDrop();

			if (m_wtBugleAlpha != null && m_wtBugleAlpha.isLoaded())
				setTickerDrop();
			
			if (m_wtBugle != null && m_wtBugle.isLoaded())
				setTickerDrop();
				
		}
	
	/**
	 * This method, when called, will toggle wide screen.
	 */
	public void doWideScreen()
		{ m_bWideScreen = !m_bWideScreen;

			if (!m_bWideScreen) { m_wtCamera1.suspend(); 
													 m_wtCamera2.suspend();
												 }
			else		  		 		{ m_wtCamera1.resume();
												 // When wide screen is turned on, both band cameras
												 // are resumed, moved to -10000 on each axis and
												 // given clipping 1 and 1; resizeWindow then gives
												 // them their view rectangles.
												 m_wtCamera1.setPosition(-10000f, -10000f, -10000f);
												 m_wtCamera1.setClipping(1f, 1f);
													m_wtCamera2.resume();
												 m_wtCamera2.setPosition(-10000f, -10000f, -10000f);
												 m_wtCamera2.setClipping(1f, 1f);
												 
												}
			resizeWindow();
		}


public WTBitmap getBitmap(String strFile)
	{
		// On a cache hit the stored bitmap is returned, so all callers asking for one file share
		// one object.
		WTBitmap oImage = (WTBitmap) m_oImages.get(strFile);

		if (oImage != null)
			return oImage;

		
		WTBitmap wtbm = Main.wt.createBitmap(strFile, 2);
		// Blocks the calling thread, polling every 10 until the bitmap and its children have
		// loaded; a file that never finishes loading keeps this loop running.
		while (!wtbm.isLoadedWithChildren())
			{ Main.wt.sleep(10);	}

		
		m_oImages.put(strFile,wtbm);
		return wtbm;
	}

/**
 * Sets the on/off state of the toggle button with the given id
 * @param iToggleId
 * @param bToggle
 */

public void toggleMenu(int iToggleId, boolean bToggle)
    {
      ((ToggleButton) activeInterface.getMenu(MENUID_MAINMENU).getChildByID(iToggleId)).setOnOff(bToggle);
    }




	public void removeTicker()
		{
			
		}
	
	/**
	 * Callback fired when user moves mouse over the interface background drop
	 */
	public void globalOnMouseOver()
		{
	  }

  
     private void updateOptions()
        {

     }

	/**
	 * Method fired when a button in the interface is clicked
	 * @param iButtonID
	 */
	public void onButtonClick(int iButtonID)
		{
      
			try
        {
          // Resolution, window mode and close fall through to hiding the menu; neon, sky and
          // detail buttons return early and leave it open.
          switch (iButtonID)
            {
					case BUTTONID_320x240:
							setFSResolution(320, 240);
							m_bScreenResizeOccured = true;
						break;
							
				case BUTTONID_NEON:
						Main.main.ToggleNeon();
						return ;
					
				case BUTTONID_SKY:
						Main.main.ToggleSky();
						return;

				case BUTTONID_HIGHDETAIL:
							setDetailLevel(Main.HIGH_DETAIL);
							fixMenu(); return;

				case BUTTONID_MEDIUMDETAIL:
							setDetailLevel(Main.MEDIUM_DETAIL);
							fixMenu(); return;

				case BUTTONID_LOWDETAIL:
							setDetailLevel(Main.LOW_DETAIL);
							fixMenu(); return;
							
				case BUTTONID_640x480:
							setFSResolution(640, 480);
							m_bScreenResizeOccured = true;
						break;
					case BUTTONID_800x600:
							setFSResolution(800, 600);
							m_bScreenResizeOccured = true;
						break;	
					case BUTTONID_1024x768:
							setFSResolution(1024, 768);
							m_bScreenResizeOccured = true;
						break;	
						
					case BUTTONID_WINDOWMODE:
							restoreResolution();
						break;

					case BUTTONID_CLOSE:
							fixMenu();
						break;
						
				default: break;
            }
		  } catch (Exception exception)
            { exception.printStackTrace();
            }

         // Also reached after an exception is printed, so the menu hides even if the button action
         // failed.
         Main.main.setMenuVisible(false);
			}

     /** Passes event on to other onButtonClick method */
      public void onButtonClick(Button button)
        {
          // A null button becomes -1, which hits the default case and only hides the menu.
          if (button != null) { onButtonClick(button.getID());
                            } else { onButtonClick(-1);   //= -1 indicates not a valid button
                                   }
        }


	public static void setDetailLevel(int iLevel) {
		try {
			// All three detail buttons are enabled first, then only the one matching iLevel is
			// disabled, marking it as the current choice.
			activeInterface.getMenu(MENUID_MAINMENU).getChildByID(BUTTONID_HIGHDETAIL).setActive(true);
			activeInterface.getMenu(MENUID_MAINMENU).getChildByID(BUTTONID_LOWDETAIL).setActive(true);
			activeInterface.getMenu(MENUID_MAINMENU).getChildByID(BUTTONID_MEDIUMDETAIL).setActive(true);
			if (iLevel == Main.LOW_DETAIL) { activeInterface.getMenu(MENUID_MAINMENU).getChildByID(BUTTONID_LOWDETAIL).setActive(false); }
	 		if (iLevel == Main.MEDIUM_DETAIL) { activeInterface.getMenu(MENUID_MAINMENU).getChildByID(BUTTONID_MEDIUMDETAIL).setActive(false);}
			if (iLevel == Main.HIGH_DETAIL) { activeInterface.getMenu(MENUID_MAINMENU).getChildByID(BUTTONID_HIGHDETAIL).setActive(false);}
			activeInterface.setTickerDrop();
			// If activeInterface is null or a button is missing, the exception is swallowed before
			// this line, so the detail level is not changed either.
			Main.main.setDetail(iLevel);
		} catch (Exception exception) {
		}
	}

	public static int getDetailLevel() {
	  return Main.detail;	
	}

	public void centerMenu(final int iWidth, final int iHeight, final int iBarHeight)
		{
		try
			{
				// The three size arguments are not used; position comes from screen_width and
				// screen_height.
				setPosition();
			}
		catch (Exception oError) { ; }
		}

	public void fixMenu()
		{
			try {
					int iWidth = Main.wt.getWidth();

					// All resolution buttons are re-enabled, then at most one is disabled by the
					// checks below.
					getMenu(MENUID_MAINMENU).getChildByID(
						BUTTONID_WINDOWMODE).setActive(true);
					getMenu(MENUID_MAINMENU).getChildByID(
					    BUTTONID_640x480).setActive(true);
					getMenu(MENUID_MAINMENU).getChildByID(
					    BUTTONID_800x600).setActive(true);
					getMenu(MENUID_MAINMENU).getChildByID(
					    BUTTONID_1024x768).setActive(true);
							getMenu(MENUID_MAINMENU).getChildByID(
					    BUTTONID_320x240).setActive(true);
					// When init status 5 is not set only window mode is disabled, and the
					// resolution buttons stay enabled.
					if (!Main.wt.getInitStatus(5)) {
							getMenu(MENUID_MAINMENU).getChildByID(
									BUTTONID_WINDOWMODE).setActive(false);
							return;
						}

					if ( iWidth == 320) {
							getMenu(MENUID_MAINMENU).getChildByID(
									BUTTONID_320x240).setActive(false);
							return;
							}
					
					if ( iWidth == 800) {
							getMenu(MENUID_MAINMENU).getChildByID(
									BUTTONID_800x600).setActive(false);
							return;
							}
							
					if ( iWidth == 1024) {
							getMenu(MENUID_MAINMENU).getChildByID(
									BUTTONID_1024x768).setActive(false);
							return;
							}

					// Any width other than 320, 800 or 1024 is treated as 640, so its button is
					// the one disabled.
					getMenu(MENUID_MAINMENU).getChildByID(
									BUTTONID_640x480).setActive(false);
			} catch (Exception e)
				{}
		}



	/**
	* This method changes the resolution of the game to 320x240 when running
	* full screen at a higher width.
	*/
	public void changeToLowRes()
		{
		   // Only switches when init status 5 is set and the current width is above 320.
		   if (Main.wt.getInitStatus(5) &&
		       this.screen_width > 320)
		       { setFSResolution(320, 240);
					 }
		}









	public void setFSResolution(int iWidth, int iHeight) {
		Main.main.pauseFor(3.f);
		 // The layout is rebuilt only if the driver accepts the new resolution; on failure sizes
		 // and menu state stay as they were.
		 if ( getWT().setResolution(iWidth, iHeight) ) { resizeWindow(); setPosition(); fixMenu(); }
	}

	public cGameUi() {
		m_oImages 				= new Hashtable();
		m_oAlphas 				= new Hashtable();

		//= Create the letterbox cameras used in wide screen mode
		m_wtCamera1 = Main.stage.createCamera();
		// Both cameras are created against Main.stage, so the stage must exist before this class
		// is built.
		m_wtCamera2 = Main.stage.createCamera();
		m_wtCamera1.suspend();
		m_wtCamera2.suspend();
	}

	public void setTickerDrop()
    { }

    /**
     * Overridden from interfaceMgr...controls making the setTickerDrop call
     */
    public void setVisible(boolean visible)
    	{
    		super.setVisible(visible);
    		// Every visibility change also refreshes the ticker.
    		setTickerDrop();
    	}

	public void destroy() {
		Enumeration oEnum;


		if (m_oImages != null) {
			oEnum = m_oImages.elements();
			// Every cached image is destroyed, including masks that getAlpha stored here.
			while (oEnum.hasMoreElements() == true) {
				( (WTBitmap) oEnum.nextElement()).destroy();
			}
			m_oImages.clear();
		}

    // The cameras are removed from the stage before the references are dropped.
    Main.stage.removeObject(this.m_wtCamera1);
    this.m_wtCamera1 = null;
    
    Main.stage.removeObject(this.m_wtCamera2);
    m_wtCamera2 = null;

    this.m_wtBugle = null;
    m_oImages = null;


		if (m_oAlphas != null) {
			oEnum = m_oAlphas.elements();
			while (oEnum.hasMoreElements() == true) {
				( (WTBitmap) oEnum.nextElement()).destroy();

			}
			m_oAlphas.clear();
		}
		m_oAlphas = null;

    // Cleared before super.destroy so the static helpers stop acting on this instance.
    activeInterface = null;
		super.destroy();
	}

	public boolean checkScreenResize() {
		float wFrameNewSize = Main.wt.getWidth();
		float hFrameNewSize = Main.wt.getHeight();

		// In wide screen mode the expected height is derived from the width, so the comparison
		// matches what resizeWindow stored. For example 640 wide gives round(640 / 2.35) = 272.
		if (m_bWideScreen && wFrameNewSize != 320) hFrameNewSize = java.lang.Math.round(wFrameNewSize / 2.350f);    // 2.35:1 letterbox

		if ((screen_width != wFrameNewSize) || (this.screen_height != hFrameNewSize)) {
       // Returns true only after a differing size has been re-laid out, so callers can react once
       // per change.
       resizeWindow(); return true;
     }

		return false;
	}

	public void globalOnClick()
    { }

	/** Occurs when the player moves the cursor off the interface */
	public void globalOnMouseOut()
		{
		}

	 //-------------------------------------------------------------------------
	  //   Method Name: getAlpha
	  //   Input      : strFile - Base image to load.
	  //								strAlphaFile - Alpha image to apply to base image
	  //						 	  bSave - Save alpha in image library
	  //   Output     : WTBitmap - WebTangent bitmap object
	  //   Description: Gets an image from the local image library or
	  //								if not found loads image. Applies alpha image
	  //								supplied.
	  //
	  //-------------------------------------------------------------------------
	  public WTBitmap getAlpha( String strFile, String strAlphaFile, boolean bSave)
	  {
			WTBitmap wtImage = null;
			WTBitmap wtMask = null;

	  	if ( (wtImage = getBitmap(strFile)) == null)
	  		return null;

	  	if ( (wtMask = getBitmap(strAlphaFile)) == null)
	  		return null;

	  	// The mask is set on the cached base bitmap, so every other user of strFile sees it too.
	  	wtImage.setTextureOpacityMask(wtMask);
	  	if ( bSave )
	  		m_oImages.put(strAlphaFile,wtMask);

	  	return wtImage;
  }

	public void setPosition()
  {
    try
        {
          if ( getForeDrop() == null)
            { return; }

          // Set position.
          int iWidth = this.screen_width;
          int iHeight = this.screen_height;
          // The menu is treated as 320 by 200; for example a 640 by 480 screen gives x 160 and y
          // 140.
          int iMenuWidth = 320;
          int iMenuHeight = 200;

          int iX =  (iWidth  - iMenuWidth)  / 2;
          int iY =  (iHeight - iMenuHeight) / 2;
          // Small offsets snap to the top: a 320 by 240 screen gives y 20, and a 640 wide
          // letterbox of 272 gives y 36, and both become 0.
          if (iY <= 40) {iY = 0;}
          if (iX <= 0) {iX = 0; }
          if (iY <= 0) {iY = 0; }
          setPosition(iX, iY);

		} catch (Exception exception) { exception.printStackTrace(); }
	}

	public void startMusic()
	  { }

	public void stopMusic()
			{

	  }

	  public boolean onMouseEvent(final int iXPos, final int iYPos, boolean bExit)
			{
		  super.onMouseEvent(iXPos, iYPos, bExit);

		  // The event is passed to the base class but this always reports it as not handled.
		  return false;
	  }

  public WTAudioClip getSound( String strFile, boolean bLoop)
  		{
		  return null;
	  }


	public void handleKeyboardEvent(int nKeyCode, boolean isPressed)
		{

		  // Only key presses act; releases return at once.
		  if (!isPressed)
	    		  return;


			switch ( nKeyCode )
				{
          case 27: // escape

            // Escape restores the resolution only when init status 5 is set; otherwise it does
            // nothing.
            if ( getWT().getInitStatus(5))
					    {
                this.restoreResolution();
                return;
					 	}

			    break;

				}
		}



		public void resizeWindow()
			{
				int wFrameNewSize = Main.wt.getWidth();
				int hFrameNewSize = Main.wt.getHeight();
				this.screen_width    = wFrameNewSize;
				this.screen_height   = hFrameNewSize;

				// Wide screen is skipped at width 320, which then uses the full window like normal
				// mode.
				if (m_bWideScreen && wFrameNewSize != 320)
					{ hFrameNewSize = java.lang.Math.round((float)wFrameNewSize / 2.350f); // 2.35:1 letterbox
            this.screen_height   = hFrameNewSize;

            Main.stage.addObject(this.m_wtCamera1);
            Main.stage.addObject(this.m_wtCamera2);
						// For a 640 by 480 window the letterbox is 272 high, so the top camera
						// gets 0, 0, 640, 104, the main camera 0, 104, 640, 272, and the bottom
						// camera 0, 376, 640, 480.
						m_wtCamera1.setViewRect(0,
																		0,
																		wFrameNewSize,
																		(Main.wt.getHeight() - hFrameNewSize) / 2);

						m_wtCamera2.setViewRect(0,
																		(Main.wt.getHeight() - hFrameNewSize) / 2 + hFrameNewSize,
																		wFrameNewSize,
																		Main.wt.getHeight());


						Main.camera.setViewRect(0,
																		(Main.wt.getHeight() - hFrameNewSize) / 2,
																		wFrameNewSize,
																		hFrameNewSize);
			setTickerDrop();
				setPosition();
      }
					else
						{

      Main.stage.removeObject(this.m_wtCamera1);
      Main.stage.removeObject(this.m_wtCamera2);
	    // Outside wide screen the band cameras leave the stage and the main camera covers the
	    // whole window.
	    Main.camera.setViewRect(0, 0, wFrameNewSize, hFrameNewSize);
            setTickerDrop();
            setPosition();

						}
	    // Passes the stored size, which in wide screen is the letterbox height rather than the
	    // window height.
	    Main.main.resize(this.screen_width, this.screen_height);

			}

	public void hideBuggle()
    {


    }

  public void restoreResolution()
    //-------------------------------------------------------------------------
  //   Method Name: restoreResolution()
  //   Description: Restores the original screen resolution, then resizes the
  //                          window and recenters the menu.
  //-------------------------------------------------------------------------
  {


    // The menu is centered before and after the resolution restore, and the window takes the
    // restored screen size.
    this.centerMenu(0, 0, 0);
    // The cursor state is set before the resolution is restored.
    Main.wt.setMouseCursorState(1);
		
		getWT().restoreResolution();
    this.resizeWindow();
		this.centerMenu(0, 0, 0);
  }

	

	}
