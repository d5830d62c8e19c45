package com.oblario.ui;

import com.oblario.data.DataStorage;
import com.oblario.util.DynArray;

import java.util.Enumeration;

/** <p>Class all UI buttons inherit from.</p>
 *
 * <p>Button objects use a tree structure to position and update UI objects
 * hierarchically.  Each child Button keeps its own position, and mouse
 * coordinates passed to children are offset by the parent's position.</p>
 *
 * <p>Updating and event notification (mouse / keyboard events) recurse
 * through the tree: a Button handles the event itself and then passes it
 * on to each of its children.</p>
 *
 * <p>It is highly suggested to use the abstract functions in this class in
 * your class definition to perform event, update, and other work.  This
 * is done so that visibility, movement, and other window conditions can
 * be set before your Button is notified about certain activities.
 * For example, onClick is only called after the Button has set the
 * appropriate clicked state.</p>
 *
 */

public abstract class Button implements ButtonLoadListener {
    private ButtonListener m_pClickListener;

    /** custom (I3DBuilder-set) ID number used for maintaining data and
     * child locations.  */
    private int          m_iID = -1;

    /** children of this Button. */
    private DynArray            m_oChildren;
    /** pointer to Button parent.  overkill, but helpful            */
    private Button              m_pParent;
    /** used to position our children on this layer */
    private Shape               m_oExtents;
    /** true if the this Button and all its children should
     * be updated and can update. */
    private boolean             m_fActive = false;
    /** true if this Button is set visible */
    private boolean             m_fVisible = false;
    /** true if this button may execute its onclick function */
    private boolean             m_fClickable = false;
    /** false if the mouse was not previously over this button */
    private boolean             m_fMouseOver = false;
    /** true while the mouse button is still down after a click */
    private boolean             m_fClicked = false;

    private boolean             m_fQueued = false;
    private boolean             m_fAttached = false;
    private int                 m_iChildrenLoaded;

    //-------------------------------------------------------------------
    // Abstract callbacks
    //-------------------------------------------------------------------

    /** called when a keyboard event reaches this Button while it is active.
     * The event is passed on to the children afterwards.
     */
    protected abstract void onKeyEvent(int key, boolean bPressed);

    /** called when the Button is active.  You should define
     * your custom update code in this function.
     */
    protected abstract void onUpdate(float deltaT);

    /** called after the Button has been made active.  When a button is
     * activated or deactivated, the onActivate or onDeactivate functions
     * are called respectively, which allows you to create the required
     * data storage.
     */
    protected abstract void onActivate();

    /** Similar to <code>onActivate</code>, this function is called after
     * making a Button non-active.  Use this to perform data cleaning and
     * clear from memory.
     */
    protected abstract void onDeactivate();

    /** custom function used to initialize the Button.  Called from
     * <code>init( )</code> before the child Buttons described in the
     * storage are created. */
    protected abstract void onInit(Button parent, InterfaceMgr pMgr, DataStorage pStorage);

    /** called when the Button becomes visible while not attached. */
    protected abstract void onAttach();

    /** called when the Button becomes invisible while attached. */
    protected abstract void onDetach();

    /** called when deleting Button */
    protected abstract void onDestroy();
    
    /** called when resize occurs */
    protected abstract void onResize();

    /** sent to Button when a mouse cursor is over this Button */
    protected abstract void onMouseOver();

    /** sent to Button when a mouse cursor is no longer over this Button */
    protected abstract void onMouseOut();

    /** called when the user clicks the Button. If this Button is
     * clickable and if a ButtonListener was registered when setOnButtonClick
     * was called, immediately after this method, m_pClickListener's
     * onButtonClick method is fired. If this Button is not clickable
     *  no ButtonListener is fired.
     */
    protected abstract void onClick();

    /** called when the visible flag of the Button changes. */
    protected abstract void onVisibilityChange();

    /** called when a Button's position is moved in relation to its parents */
    protected abstract void onMove();

    /** called to inform a Button that it should bring all associated <b>visual</b>
     * items to the front of the drop z-order.
     */
    protected abstract void onBringToFront();

    /** called when a child Button finishes loading.  Notifies the load
     * listener once this Button and all its children are loaded.
     * @param pButton Button the event call is replying to.
     */

    public final void onButtonLoad(Button pButton) {
        // Fires only once the whole subtree is loaded; a child finishing while a sibling is still
        // loading does nothing, so the listener hears about this Button at most when the last
        // child completes.
        if (isLoadedWithChildren() && m_pListener != null) {
            m_pListener.onButtonLoad(this);
        }
    }

    /**
     * m_pListener - pointer to ButtonLoadListener instance. If
     * onButtonLoad is called and this is non-null, its
     * onButtonLoad method is activated, passing it this object.
     */
    private ButtonLoadListener m_pListener;

    //-------------------------------------------------------------------
    // BEGIN public Button interface implementation
    //-------------------------------------------------------------------

    /** sets an object to notify when a button creation
     * is complete.  However, notification only occurs
     * if the Button has finished loading <b>and</b> the Button's
     * children have finished loading.  If that is already the case,
     * the listener is notified immediately.
     */
    public final void setOnButtonLoad(ButtonLoadListener pListen) {
        // The listener is stored before the check so a later child load can still notify it when
        // this Button is not yet fully loaded.
        m_pListener = pListen;
        if (isLoadedWithChildren()) {
            // Called on pListen, not m_pListener; passing null here when already loaded throws a
            // NullPointerException.
            pListen.onButtonLoad(this);
        }        
    }

    /** Use this method to set a listener whose onButtonClick method should be
     * called if the user clicks down on this button. If a
     * listener is registered, its onButtonClick method will be called with a
     * reference to this button.
     * @param listener - instance of ButtonListener
     */
    public final void setOnButtonClick(ButtonListener listener) {
        m_pClickListener = listener;
    }
    
    /** sets the queued flag of the button. */
    public final void setQueued(boolean fQueued) {
        m_fQueued = fQueued;
    }

    /** returns if the Button is active or not. */
    public final boolean isActive() {
        return this.m_fActive;
    }

    /** Adds a child Button to this Button's children.
     * @param pChild Button instance to add to children
     */
    public final void addChild(Button pChild) {
        m_oChildren.add(pChild);
    }

    /** removes all children directly beneath this Button type */
    public final void removeAllChildren() {
        while (m_oChildren.size() > 0) {
            m_oChildren.remove(0);
        }
    }

    /** return identifier */
    public final int getID() {
        return m_iID;
    }

    /** sets ID.  Use this whenever you build your Button manually.
     * @param iID identifier to set this Button to
     */
    public final void setID(int iID) {
        m_iID = iID;
    }

    /** returns the descendant Button with the given ID.  Direct children
     * are checked first, then each child's descendants.
     * @param iID identifier of the Button to find
     * @return Button being searched for or null if not exists
     */
    public final Button getChildByID(int iID) {
        int         iIndex,
                    iNumChildren;
        Button      pButton,
                    pChild;
        Object[]    rgoChildren;

        iNumChildren = m_oChildren.size();
        // Reads the DynArray's backing array directly; entries past size() are not read, so
        // iNumChildren bounds every access.
        rgoChildren  = m_oChildren.m_rgoArr;

        // Check our direct children first.
        for (iIndex = 0; iIndex < iNumChildren; iIndex++) {
            pButton = (Button) rgoChildren[iIndex];
            if (pButton.m_iID == iID) {
                return pButton;
            }            
        }

        // Recur through all children if we didn't get the 
        // desired result first dive.
        for (iIndex = 0; iIndex < iNumChildren; iIndex++) {
            // Depth-first below the first level: the first child subtree holding a match is
            // returned even if a later subtree holds one nearer the root.
            pChild = ((Button)rgoChildren[iIndex]).getChildByID(iID);
            if (pChild != null) {    
                return pChild;
            }            
        }
        return null;
    }

    /** manually set the button to active. */
    public final void setActive(boolean fActive) {
        // Callbacks fire only on a real change, so repeated setActive(true) calls run onActivate
        // once.
        if (fActive != m_fActive) {
            m_fActive = fActive;
            if (fActive) {
                onActivate();
            } else {
                onDeactivate();
            }
        }        
    }

    /** @return if this Button is clickable */
    public final boolean isClickable() {
        return m_fClickable;
    }

    /** if true, Button may send mouse events to the global mouse
     * event handlers of the InterfaceMgr and fire its click listener. */
    public final void setClickable(boolean cl) {
        m_fClickable = cl;
    }

    /** returns the visible flag of this Button. */
    public final boolean isVisible() {
        return m_fVisible;
    }

    /** sets the visible flag for the Button */
    public final void setVisible(boolean vis) {
        if (m_fVisible != vis) {
            m_fVisible = vis;
            // Attach and detach follow the new visible flag; they are skipped when the attached
            // state already matches, and a child attaches only under an attached parent, so
            // nested visibility changes never attach twice.
            if (vis == true && !m_fAttached && (m_pParent == null || m_pParent.m_fAttached)) {
                attach();
            } else {
                if (vis == false && m_fAttached) {
                    detach();
                }
            }
            // Runs after attach or detach, so a subclass sees the drop or resources already
            // created or released.
            onVisibilityChange();
        }
    }

    /** destroys this Button and all of its children.
     * <b>Note: this should be called as the last function of
     * a Button (meaning, the object may be unassigned to memory -- use
     *<code>return</code>)</b>
     */
    public final void destroy() {
        Object[] oChildren;

        if (m_oChildren != null) {
            // The backing array is read once; remove(0) shifts the remaining children down, so
            // index 0 always holds the next child to destroy.
            oChildren = m_oChildren.m_rgoArr;

            // Destroy the first child, then remove it, until
            // no children are left.
            while (m_oChildren.size() > 0) {
                ((Button)oChildren[0]).destroy();
                m_oChildren.remove(0);
            }
            // Clearing the array and the list makes any later child access on this Button throw,
            // matching the rule that destroy is the last call made on it.
            m_oChildren.m_rgoArr = null;
        }
        m_oChildren = null;
        // onDestroy runs after the children are gone but while the manager and parent are still
        // set, so a subclass can still use them during cleanup.
        onDestroy();

        m_oExtents  = null;
        m_pMgr      = null;
        m_pParent   = null;

    }
    
    /** returns the Shape class of the Button.  Used to position
     * children in the hierarchy. */
    public Shape getShape() {
        return m_oExtents;
    }

    /** returns if Button is initialized and loaded
     */
    public abstract boolean isLoaded();

    /** true if this Button and all of its children are loaded.
     */
    public final boolean isLoadedWithChildren() {
        int iIndex, iNumChildren;
        Button pButton;
        Object[] rgoChildren;

        // A Button not yet loaded short-circuits before its children are visited.
        if (isLoaded() == false) {
            return false;
        }

        iNumChildren = m_oChildren.size();
        rgoChildren  = m_oChildren.m_rgoArr;

        // Recurses over the whole subtree; with no children the result is just isLoaded().
        for (iIndex = 0; iIndex < iNumChildren; iIndex++) {
            pButton = (Button)rgoChildren[iIndex];
            if (!pButton.isLoadedWithChildren()) {
                return false;
            }
        }
        return true;
    }

    /** call to build a Button ready for use in I3D.*/
    public final void init(Button pParent, InterfaceMgr pMgr, DataStorage ds) {
        DataStorage pChildStorage;
        Button pChild;
        String szClassName;

        // The manager and parent must be set before onInit and before children are created, since
        // both are read from them.
        m_pMgr    = pMgr;
        m_pParent = pParent;
        // Every Button starts with the manager as its click listener; setOnButtonClick replaces
        // it.
        m_pClickListener = pMgr;    // Assume InterfaceMgr implements ButtonListener.

        m_iID     = ds.getValueAsInt("ID");

        // Position is relative to the parent; onMouseEvent offsets coordinates for children by
        // this value.
        m_oExtents.setPosition(  ds.getValueAsInt("x"),
                                 ds.getValueAsInt("y"));
        m_oExtents.setSize(      ds.getValueAsInt("width"),
                                 ds.getValueAsInt("height"));

        m_fClickable      = ds.getValueAsBoolean("clickable");
        // Flags are set directly, so setVisible and setActive callbacks do not run here;
        // m_fAttached stays false and the next setVisible(true) does nothing because the flag
        // already matches.
        m_fVisible        = true;
        m_fActive         = true;

        // Runs before children are built, so onInit cannot see child Buttons.
        onInit(pParent, pMgr, ds);
        
        // Every value under m_hKeys is cast to DataStorage; a plain value stored there throws
        // ClassCastException.
        Enumeration e = ds.m_hKeys.elements();

        // If a child storage element has the className
        // attribute set, we go ahead and process it.
        while (e.hasMoreElements()) {
            pChildStorage = (DataStorage)e.nextElement();
            szClassName   = pChildStorage.getValueAsString("className");

            // Entries without a className are not treated as children.
            if (szClassName != null) {
                // Need to invoke an instantiation of this Button here
                // From the requested className.
                try {
                    Class pClass = Class.forName(szClassName);
                    if (pClass == null) {
                        continue;
                    }
                    pChild = (Button)pClass.newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    continue;
                }

                if (pChild != null) {
                    // The child is initialized before being added, so it never appears in the
                    // child list half built.
                    pChild.init(this, pMgr, pChildStorage);
                    // Registering this Button lets the child's load completion bubble up through
                    // onButtonLoad.
                    pChild.setOnButtonLoad(this);
                    addChild(pChild);
                }
            }
        }
    }

    /** finalizer for debug */
    protected void finalize() throws Throwable {
        System.out.println("finalized Button:  " + System.identityHashCode(this));
        super.finalize();
    }

    /** attach this button and then all its children. */
    private void attach() {

        int         iNumChildren;
        Button      pButton;
        Object[]    rgoChildren;

        // The parent attaches first so its fore drop exists before children look it up as their
        // parent drop.
        onAttach();
        m_fAttached = true;

        iNumChildren = m_oChildren.size();
        rgoChildren  = m_oChildren.m_rgoArr;

        // Hidden children stay detached until they are shown.
        for (int i = 0; i < iNumChildren; i++) {
            pButton = (Button)rgoChildren[i];
            if (pButton.m_fVisible && !pButton.m_fAttached)
                pButton.attach();
        }
    }
    
    /** detach all children of this button and then the button itself. 
     * @see #attach()
     */
    private void detach() {

        int         iNumChildren;
        Button      pButton;
        Object[]    rgoChildren;

        iNumChildren = m_oChildren.size();
        rgoChildren  = m_oChildren.m_rgoArr;

        // Children detach before the parent, the reverse of attach, so child drops are removed
        // while the parent drop still exists.
        for (int i = 0; i < iNumChildren; i++) {
            pButton = (Button)rgoChildren[i];
            if (pButton.m_fAttached)
                pButton.detach();
        }

        onDetach();
        m_fAttached = false;
    }
    
    /** returns the queued flag of this Button.
     */
    public final boolean isQueued() {
        return m_fQueued;
    }

    /** Internal method that is called when keyboard events occur.
     * This function checks to see if the Button is active (and returns
     * if no).  If the button is active, the key event is sent to the
     * current Button's onKeyEvent() and then the onKeyboardEvent() call
     * is sent to its child Buttons.
     */
    final void onKeyboardEvent(int key, boolean pressed) {
        Object[] oChildren;
        int iIndex, iNumChildren;

        if (!m_fActive) {
            return;
        }

        onKeyEvent(key, pressed);

        iNumChildren = m_oChildren.size();
        oChildren    = m_oChildren.m_rgoArr;
        for(iIndex = 0; iIndex < iNumChildren; iIndex++) {
            ((Button)oChildren[iIndex]).onKeyboardEvent(key, pressed);
        }
    }

    /** Internal method that is called when mouse events occur.  Tracks
     * mouse over / out, passes the event on to the children with
     * coordinates relative to this Button, and fires the click handling
     * when the mouse button goes down over a clickable Button.
     */
    final void onMouseEvent(int x, int y, boolean down) {
        Object[] oChildren;
        int iIndex, iNumChildren;
        boolean fContains;

        if (!m_fActive) {
            return;
        }

        // Coordinates arrive relative to the parent, since the parent already subtracted its own
        // position.
        boolean fWasOver = m_fMouseOver;
        fContains = m_oExtents.contains(x, y);
        if (fContains && !m_fMouseOver) {
            if (m_fClickable) {
                m_pMgr.globalOnMouseOver();
            }
            onMouseOver();
            m_fMouseOver = true;
        } else if (!fContains && m_fMouseOver) {
            if (m_fClickable) {
                m_pMgr.globalOnMouseOut();
            }
            onMouseOut();
            m_fMouseOver = false;
        }

        // Children receive events while the mouse is over this Button, and the one that takes it
        // out, so they see it leave too; a child outside its parent's extents never sees the
        // mouse.
        if (!m_fMouseOver && !fWasOver) {
            return;
        }

        iNumChildren = m_oChildren.size();
        oChildren    = m_oChildren.m_rgoArr;
        for(iIndex = 0; iIndex < iNumChildren; iIndex++) {
            ((Button)oChildren[iIndex]).onMouseEvent(x - m_oExtents.getX(),
                                                      y - m_oExtents.getY(), down);
        }

        // The click follows the child pass, so children react to a press before their parent does.
        if (m_fClickable) {
            // m_fClicked latches the press; holding the button down fires one click, and another
            // fires only after a release is seen while still over the Button.
            if (down && !m_fClicked && m_fMouseOver) {
                m_fClicked = true;
                m_pMgr.globalOnClick();
                onClick();
                if (m_pClickListener != null) {
                    m_pClickListener.onButtonClick(this);
                }
            } else if (!down && m_fClicked) {
                m_fClicked = false;
            }
        }
    }

    
    /** updates this Button and its children if it is active.
     * <b>Note:  Make sure your Button's are sized
     * and positioned properly prior to calling this function</b>
     */
    public final void update(float deltaT) {
        if (!m_fActive) {
            return;
        }
        int iIndex, iNumChildren;
        Object[] rgoChildren;

        iNumChildren = m_oChildren.size();
        rgoChildren  = m_oChildren.m_rgoArr;

        // Children are counted before onUpdate, so a child added during onUpdate is not updated
        // until the next frame.
        onUpdate(deltaT);
        for(iIndex = 0; iIndex < iNumChildren; iIndex++) {
            ((Button)rgoChildren[iIndex]).update(deltaT); 
        }
    }    

    /** returns pointer to this Button's parent, or null if none. */
    public final Button getParent() {
        return m_pParent;
    }
   
    /** returns pointer to DynArray of the Button's children. */
    public final DynArray getChildren() {
        return m_oChildren;
    }

    /** sets the size of the Button.  onResize is called if the size
     * changes. */
    public final void setSize(int width, int height) {
        if (width != m_oExtents.getWidth() || height != m_oExtents.getHeight()){
            m_oExtents.setSize(width, height);
            onResize();
        }
    }
    
    /** sets a new position for this Button, relative to its parent.
     * onMove is called if the position changes.*/
    public final void setPosition(int x, int y) {
        if (x != m_oExtents.getX() || y != m_oExtents.getY()) {
            m_oExtents.setPosition(x, y);
            onMove();
        }
    }

	//-------------------------------------------------------------------
    // BEGIN Class implementation
    //-------------------------------------------------------------------

    public Button() {
        // The list is created here, not in init, so a Button built by hand can take children and
        // be queried before init runs.
        m_oChildren = new DynArray(1, 5);
        m_oExtents  = new Rectangle(0, 0, 0, 0);


    }

    /**
     * returns the InterfaceMgr this Button was initialized with.
     */
    public final InterfaceMgr getManager() {
        return m_pMgr;
    }

    private InterfaceMgr m_pMgr;
    /**
     * x coordinate of this object.
     */
    public final int getX() {
        return m_oExtents.getX();
    }

     /**
     * y coordinate of this object.
     */
    public final int getY() {
        return m_oExtents.getY();
    }

     /**
     * width of this object.
     */
    public final int getWidth() {
        return m_oExtents.getWidth();
    }
     /**
     * height of this object.
     */
    public final int getHeight() {
        return m_oExtents.getHeight();
    }

    /**
     * Call to bring this Button to the forefront of the z-order.
     */
    public void bringToFront() {
        onBringToFront();
    }

     /**
     * Returns true if this button is currently attached.
     */
    public final boolean isAttached() {
        return m_fAttached;
    }


}
