package com.oblario.ui;

import com.oblario.data.DataStorage;
import com.oblario.data.DataStorageLoadListener;
import com.oblario.util.DynArray;

import java.util.Enumeration;

import oblario.webdriver.WT;
import oblario.webdriver.WTAudioClip;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTStage;

/**
 * This class implements basic interface functionality and allows for
 * users to create new interface types with customized functionality 
 */
public abstract class InterfaceMgr implements ButtonListener, ButtonLoadListener, DataStorageLoadListener
{
    private static final int NULL            = -1;
    private static final int DISPLAY         = 0;
    private static final int TRANSITION_IN   = 1;
    private static final int TRANSITION_OUT  = 2;
    
    private WT m_pWT;
    private WTCamera m_pCamera;
    private WTStage m_pStage;
    private String m_strBasePath;
    protected int m_iOffsetX;
    protected int m_iOffsetY;
    
    private int m_iMouseX, m_iMouseY;

    // global sounds
    private WTAudioClip m_sndMouseOver;
    private WTAudioClip m_sndMouseClick;

    private boolean m_fActive;
    private boolean m_fVisible;
    private boolean m_fInitialized;
    private WTGroup m_oInterfaceGroup;

    private WTBitmap m_oBlankBitmap;
    private WTDrop m_oForeDrop;

    private Button[] m_oMenus;

    private boolean m_fInTransition;
    private float m_sTransitionTimer;
    private float m_sTransitionLength = 0.25f;
    
    private InterfaceLoadListener m_pListener;
    private int m_iState;

    /**
     * Returns the foreground drop (used to display the interface).
     *
     * @return the main drop
     */
    public final WTDrop getForeDrop()
    {
        return m_oForeDrop;
    }

    /**
     * Searches depth-first: the direct children of the given button first, then each child
     * Button's subtree in order. Returns the first match or null.
     */
    private Button getButtonChildByID(Button p_pButton, int p_iID)
    {
        DynArray p_pArr;
        Button p_pChild, p_pReturn;
        int i;

        if (p_pButton == null)
            return null;
        
        p_pArr = null;
        p_pChild = null;
        if ((p_pChild = p_pButton.getChildByID(p_iID)) != null)
        {
            return p_pChild;
        }

        p_pArr = p_pButton.getChildren();
        if (p_pArr == null)
            return null;

        for (i = 0; i < p_pArr.size(); i++) {
            if (p_pArr.m_rgoArr[i] != null && p_pArr.m_rgoArr[i] instanceof Button) {
                if ((p_pReturn = getButtonChildByID((Button) p_pArr.m_rgoArr[i], p_iID)) != null)
                    return p_pReturn;
            }
        }
        p_pArr = null;
        return null;
    }

    public void onDataStorageLoad(DataStorage p_pStorage)
    {
        Button p_oButton;
        int p_iID;
        DataStorage p_pDataStorage;
        Class p_pClass;
        int j;
        int p_iKeys;

        String p_strClassName;
        // The number of config entries sizes the menu table up front, and a menu whose ID falls
        // past the end grows the table. Slots whose ID no entry uses stay null.
        p_iKeys = p_pStorage.m_hKeys.size();

        if (m_oMenus == null) {
            m_oMenus = new Button[p_iKeys];
        }

        p_oButton = null;
        p_strClassName = null;
        p_pClass = null;
        j = 0;
        p_iID = 0;

        for (Enumeration dsEnum = p_pStorage.m_hKeys.elements(); dsEnum.hasMoreElements(); ) {
            p_oButton = null;
            p_pClass = null;

            try {
                p_pDataStorage = (DataStorage) dsEnum.nextElement();
            } catch(Exception e) {
                e.printStackTrace();
                continue;
            }

            // Entries with no className are skipped, leaving their slot empty.
            p_strClassName = p_pDataStorage.getValueAsString("className");
            if (p_strClassName == null || p_strClassName.equals("")) {
                continue;
            }

            try {
                if ((p_pClass = Class.forName(p_strClassName)) == null)
                {
                    continue;
                }

                // The class is created by reflection, so it needs a public no-argument constructor
                // and must be a Button; anything else is printed and skipped.
                p_oButton = (Button) p_pClass.newInstance();
            } catch(Exception e) {
                e.printStackTrace();
                continue;
            }

            if (p_oButton != null)
            {
                // Menus are initialized with no parent, which marks them as top-level menus of
                // this manager.
                p_oButton.init(null, this, p_pDataStorage);
                // set buttons as non-visible and non-active
                p_oButton.setVisible(false);
                p_oButton.setActive(false);
                p_oButton.setOnButtonLoad(this);
                p_iID = p_oButton.getID();
                // The button's own ID picks its slot, not the order of the entries. For example,
                // with 3 entries and a menu ID of 5, the table grows to length 6 and slots 0-2 are
                // copied over.
                if (m_oMenus.length <= p_iID) {

                    Button[] p_pBtn = new Button[m_oMenus.length];
                    System.arraycopy(m_oMenus, 0, p_pBtn, 0, p_pBtn.length);

                    for (j = 0; j < m_oMenus.length; j++) {
                        m_oMenus[j] = null;
                    }
                    
                    m_oMenus = null;
                    m_oMenus = new Button[p_iID + 1];
                    System.arraycopy(p_pBtn, 0, m_oMenus, 0, p_pBtn.length);
                } else if (m_oMenus[p_iID] != null) {
                    m_oMenus[p_iID].destroy();
                }

                m_oMenus[p_iID] = null;
                m_oMenus[p_iID] = p_oButton;
            }
        }

        // The manager only counts as initialized once the config has loaded, so every public call
        // before this point returns early or does nothing.
        m_fInitialized = true;
        if (m_pListener != null)
            m_pListener.onInterfaceLoad(this);
    }

    public final boolean isInitialized()
    {
        return m_fInitialized;
    }

    /**
     * Constructor.
     */
    public InterfaceMgr()
    {
        super();
        m_fInitialized = false;
    }


    /**
     * Sets a listener for this class.
     *
     * @param p_pListener listener
     */
    public final void setOnLoad(InterfaceLoadListener p_pListener)
    {
        m_pListener = p_pListener;
    }

    /**
     * Moves a given menu to the front of others.
     *
     * @param p_iIndex
     */
    public void bringMenuToFront(int p_iIndex)
    {
        if (!m_fInitialized)
            return;
        // Indexes outside the table are ignored. A null slot in range would still be dereferenced.
        if (p_iIndex >= 0 && p_iIndex < m_oMenus.length)
            m_oMenus[p_iIndex].bringToFront();
    }

    /**
     * Sets the interface to visible or not.
     *
     * @param p_fIsVisible
     */
    public void setVisible(boolean p_fIsVisible)
    {
        if (!m_fInitialized)
            return;
        
        m_fVisible = p_fIsVisible;

        int i;
        int size;

        // The foreground drop is created lazily the first time the interface is shown and
        // re-created after each hide, because hiding removes it and drops the reference.
        if (p_fIsVisible) {
            if (m_oForeDrop == null) {
                m_oForeDrop = m_pCamera.addDrop(m_oBlankBitmap, true);
                m_oForeDrop.setName("Interface foreground drop");
            }
            m_oForeDrop.make3d(true);
            m_oForeDrop.setVisible(true);
            m_oForeDrop.setPosition(m_iOffsetX, m_iOffsetY);
        } else {
            size = m_oMenus.length;

            // Slots without a menu are skipped, here and in every loop over the menus.
            for (i = 0; i < size; i++)
                if (m_oMenus[i] != null)
                    m_oMenus[i].setVisible(false);
            
            m_pCamera.removeDrop(m_oForeDrop);
            if (m_oForeDrop != null)
                m_oForeDrop.detach();
            m_oForeDrop = null;
            // Hiding leaves no state, so update() only runs the menus again after setMenuActive
            // queues a menu.
            m_iState = NULL;
        }
    }

    /**
     * Destroys the interface and all menus within it.
     */
    public void destroy()
    {
        int i;
        int len;
        Button p_oMenu;

        // The flags are cleared first so that input and update calls stop before the menus and
        // drop are released.
        m_fInitialized = false;
        m_fActive = false;
        m_fInTransition = false;


        p_oMenu = null;
        // No menus yet when the config has not loaded.
        len = m_oMenus == null ? 0 : m_oMenus.length;

        // go through and destroy each menu
        for (i = 0; i < len; i++) {
            p_oMenu = m_oMenus[i];
            if (p_oMenu != null)
                p_oMenu.destroy();
            p_oMenu = null;
        }

        m_oMenus = null;
            
        // destroy the main drop
        if (m_oForeDrop != null)
            m_oForeDrop.detach();
        m_oForeDrop = null;
            
        // destroy the blank bitmap
        m_oBlankBitmap.destroy();
        m_oBlankBitmap = null;
        
        // destroy the interface group
        m_pStage.removeObject(m_oInterfaceGroup);
        m_oInterfaceGroup = null;
        
        // null some other values
        m_pWT = null;
        m_pCamera = null;
        m_pStage = null;
    }

    /**
     * Given an ID, this function recursively searches through the interfaces and returns the
     * corresponding Button.
     *
     * @param p_iID
     * @return Button
     */
    public Button getButtonByID(int p_iID)
    {
        // Negative IDs never match. The search covers each top-level menu's descendants through
        // getButtonChildByID, so a menu's own ID is only found if its getChildByID returns it.
        if (p_iID < 0)
            return null;

        int i;
        Button p_pButton;
        
        p_pButton = null;
        for (i = 0; i < m_oMenus.length; i++) {
            if (m_oMenus[i] != null && m_oMenus[i] instanceof Button) {
                if ((p_pButton = getButtonChildByID(m_oMenus[i], p_iID)) != null)
                    return p_pButton;
            }
        }
        return null;
    }

    /**
     * Returns the interface manager's blank bitmap.
     *
     * @return WTBitmap
     */
    public final WTBitmap getBlankBitmap()
    {
        return m_oBlankBitmap;
    }

    /**
     * This is called after a button under the interface has been pressed.
     */
    public abstract void globalOnClick();

    /**
     * This is called after the mouse has exited the hotspot over any button.
     */
    public abstract void globalOnMouseOut();

    /**
     * This is called after the mouse has entered the hotspot over any button for the first time.
     */
    public abstract void globalOnMouseOver();

    public final void onButtonLoad(Button b) { }

    /**
     * Returns a given bitmap.
     *
     * @param p_strImagePath
     * @return bitmap
     */
    public abstract WTBitmap getBitmap(String p_strImagePath);

    /**
     * This function is called whenever a keyboard event occurs.
     *
     * @param keyCode
     * @param pressed
     */
    public final void onKeyboardEvent(int keyCode, boolean pressed)
    {
        // Keyboard input is ignored while a menu transition runs. The subclass hook runs before
        // the menus see the key.
        if (!m_fInitialized || !m_fActive || m_fInTransition)
            return;

        handleKeyboardEvent(keyCode, pressed);

        Button p_oMenu;
        int i;
        int len;
        
        for (i = 0, len = m_oMenus.length; i < len; i++) {
            p_oMenu = m_oMenus[i];
            if (p_oMenu != null)
                p_oMenu.onKeyboardEvent(keyCode, pressed);
            p_oMenu = null;
        }
    }

    /**
     * This function is called every frame.
     *
     * @param p_sDeltaTime
     */
    public void update(float p_sDeltaTime)
    {
        if (!m_fInitialized)
            return;

        int i;
        int len;
        Button p_oMenu;
        boolean p_fMenuLoadComplete;
            
        // States: DISPLAY updates menus and completes any pending transition, TRANSITION_IN moves
        // to DISPLAY on the next frame, TRANSITION_OUT hides the drop and goes to NULL. NULL
        // matches no case, so nothing is updated.
        switch (m_iState) {
            case (DISPLAY) :
                len = m_oMenus.length;

                for (i = 0; i < len; i++) {
                    p_oMenu = m_oMenus[i];
                    if (p_oMenu != null)
                        p_oMenu.update(p_sDeltaTime);
                    p_oMenu = null;
                }
                
                if (m_fInTransition) {
                    m_sTransitionTimer += p_sDeltaTime;
                    // A transition ends once at least m_sTransitionLength seconds have passed
                    // (0.25 by default) and every queued menu has loaded with its children. Until
                    // both hold, the check repeats every frame.
                    if (m_sTransitionTimer >= m_sTransitionLength) {
                        p_fMenuLoadComplete = true;
                        
                        for (i = 0; i < len; i++) {
                            p_oMenu = m_oMenus[i];
                            if (p_oMenu != null && p_oMenu.isQueued() && (!p_oMenu.isLoadedWithChildren())) {
                                p_fMenuLoadComplete = false;
                                break;
                            }
                            p_oMenu = null;
                        }
                        
                        if (p_fMenuLoadComplete) {
                            // update all the buttons so we don't have to wait an extra frame
                            for (i = 0; i < len; i++) {
                                p_oMenu = m_oMenus[i];
                                if (p_oMenu != null && p_oMenu.isQueued()) {
                                    p_oMenu.setQueued(false);
                                    p_oMenu.setActive(true);
                                    p_oMenu.setVisible(true);
                                    // Replays the last known mouse position so that hover state is
                                    // right on the first frame after the menu appears.
                                    p_oMenu.onMouseEvent(m_iMouseX, m_iMouseY, false);
                                }
                                p_oMenu = null;
                            }

                            m_oForeDrop.setPosition(m_iOffsetX, m_iOffsetY);
                            // The interface group is added to the stage only when a transition
                            // completes, so nothing shows while menus are still loading.
                            m_pStage.addObject(m_oInterfaceGroup);
                            m_sTransitionTimer = 0;
                            m_fInTransition = false;
                        }
                    }
                }
                break;
            case (TRANSITION_IN) :
                m_iState = DISPLAY;
                break;
            case (TRANSITION_OUT) :
                m_oForeDrop.setVisible(false);
                m_pStage.removeObject(m_oInterfaceGroup);
                m_iState = NULL;
                break;
        }
    }

  	/**
  	 * Returns the local base path for the interface manager
  	 *
  	 * @return String
  	 */
  	public final String getBasePath()
  	{
    	 return m_strBasePath;
  	}
        
	/**
	 * Returns a link to the main WT instance.
	 *
	 * @return wt
	 */
	public final WT getWT()
	{
		return m_pWT;
	}
        
	/**
	 * Returns the specific menu based upon an index.
	 *
	 * @param p_iIndex
	 * @return Interface
	 */
	public final Button getMenu(int p_iIndex)
	{
    	// Throws for an index outside the table. Empty slots return null.
    	if (m_oMenus[p_iIndex] instanceof Button)
        	return m_oMenus[p_iIndex];
    	return null;
	}

	/**
	 * Returns the compound bitmap created by the image name and the alpha mask.
	 *
	 * @param p_strImagePath
	 * @param p_strAlphaPath
	 * @return wtBitmap
	 */
	public abstract WTBitmap getAlpha(String p_strImagePath, String p_strAlphaPath, boolean p_fKeepSelf);

	/**
	 * Sets the position of the entire interface set, useful for moving many interfaces as one.
	 *
	 * @param p_iX
	 * @param p_iY
	 */
	public void setPosition(int p_iX, int p_iY)
	{
    	// The offset is stored even before the drop exists, so that setVisible(true) and the
    	// transition code place the drop correctly later.
    	if (m_oForeDrop != null)
        	m_oForeDrop.setPosition(p_iX, p_iY);
    	m_iOffsetX = p_iX;
    	m_iOffsetY = p_iY;
	}

	/**
	 * Returns the top-level group for this interface..
	 *
	 * @return group
	 */
	public final WTGroup getGroup()
	{
   		return m_oInterfaceGroup;
	}

	/**
	 * This function is called after a button click has been performed on one of the interfaces.
	 *
	 * @param p_pButton
	 */
	public abstract void onButtonClick(Button p_pButton);

	/**
	 * Initializes the interface manager.
	 *
	 * @param p_strBasePath
	 * @param p_strConfigFile
	 * @param p_pWt
	 * @param p_pStage
	 * @param p_pCamera
	 */
	public void init(String p_strBasePath, String p_strConfigFile, WT p_pWt, WTStage p_pStage, WTCamera p_pCamera)
	{
    	m_fInitialized = false;
    	m_pWT = p_pWt;
    	m_pCamera = p_pCamera;
    	m_pStage = p_pStage;

    	m_oInterfaceGroup = m_pWT.createGroup();
        m_oInterfaceGroup.setName("interface group");
    	m_oInterfaceGroup.setCollisionMask(0);

    	m_strBasePath = p_strBasePath;
    	m_oBlankBitmap = m_pWT.createBlankBitmap(320, 200);
        m_oBlankBitmap.setName("Interface manager blank bitmap");
    	// The blank bitmap is filled with the same color it uses as its color key, so the
    	// foreground drop starts fully transparent.
    	m_oBlankBitmap.setColor(255, 0, 255);
    	m_oBlankBitmap.setColorKey(255, 0, 255);
    
    	DataStorage p_pDataStore = new DataStorage();
    	// Loading finishes asynchronously in onDataStorageLoad, which fills the menus and notifies
    	// the InterfaceLoadListener.
    	p_pDataStore.WTReadFromFile(m_pWT, p_strBasePath + p_strConfigFile);
    	p_pDataStore.setOnLoad(this);
	}

	/**
	 * Returns a sound for the given path.
	 *
	 * @param p_strSndPath
	 * @param p_fIsLooping
	 * @return sound
	 */
	public abstract WTAudioClip getSound(String p_strSndPath, boolean p_fIsLooping);

	/**
	 * Returns true if the interface manager eats the click.
	 *
	 * @param p_iMouseX
	 * @param p_iMouseY
	 * @param p_fMouseDown
	 */
	public boolean onMouseEvent(int p_iMouseX, int p_iMouseY, boolean p_fMouseDown)
	{
		// Returns true even while inactive or in transition, so the interface takes all mouse
		// input at those times.
		if (!m_fInitialized || !m_fActive || m_fInTransition)
			return true;

		m_iMouseX = p_iMouseX;
		m_iMouseY = p_iMouseY;

		Button p_oMenu;
		int i;
		int len;

		for (i = 0, len = m_oMenus.length; i < len; i++) {
			p_oMenu = m_oMenus[i];
			// Menus receive coordinates relative to the interface offset. The raw coordinates are
			// kept for the replay in update().
			if (p_oMenu != null)
				p_oMenu.onMouseEvent(p_iMouseX - m_iOffsetX, p_iMouseY - m_iOffsetY, p_fMouseDown);
			p_oMenu = null;
		}

    	return true;
	}

	public abstract void handleKeyboardEvent(int keyCode, boolean pressed);

	/**
	 * Returns the camera used by the interface.
	 *
	 * @return camera
	 */
	public final WTCamera getCamera()
	{
   		return m_pCamera;
	}

	/**
	 * Sets a given top-level interface to active or not.
	 *
	 * @param p_iIndex
	 * @param p_fIsActive
	 */
	public void setMenuActive(int p_iIndex, boolean p_fIsActive)
	{
    	if (!m_fInitialized)
        	return;

    	// Activating a menu first activates and shows the whole interface, so a hidden interface
    	// becomes visible before the menu is queued.
    	if (p_fIsActive) {
        	if (!m_fActive)
            	setActive(true);
        	if (!m_fVisible)
            	setVisible(true);
    	}
    
    	if (p_iIndex >= 0 && p_iIndex < m_oMenus.length) {
            if (!p_fIsActive) {
                m_oMenus[p_iIndex].onMouseOut();
                m_oMenus[p_iIndex].setVisible(false);
                m_oMenus[p_iIndex].setActive(false);
                m_oMenus[p_iIndex].setQueued(false);
            } else {
                // if this menu is already active or queued, do nothing
                if (m_oMenus[p_iIndex].isActive() || m_oMenus[p_iIndex].isQueued())
                    return;
                    
                // The menu is only queued here; update() makes it active and visible once the
                // transition timer and loading allow it.
                m_oMenus[p_iIndex].setQueued(true);
                m_fInTransition = true;
                m_sTransitionTimer = 0.0f;
                m_iState = DISPLAY;
        	}
    	}

        System.gc();
	}

	/**
	 * Sets the interface to active or not.
	 *
	 * @param p_fIsActive
	 */
	public void setActive(boolean p_fIsActive)
	{
    	// Repeated calls with the same value do nothing. Activating only sets the flag, because
    	// menus become active one at a time through the queue in update().
    	if (p_fIsActive == m_fActive)
        	return;

    	m_fActive = p_fIsActive;
    	Button p_pMenu;
    	int i;
    	int len;

    	len = m_oMenus.length;
    
    	if (!p_fIsActive) {
        	for (i = 0; i < len; i++) {
            	p_pMenu = m_oMenus[i];
            	if (p_pMenu != null)
            	    p_pMenu.setActive(false);
            	p_pMenu = null;
        	}
        	return;
    	}

	}
}
