package com.oblario.ui;

import com.oblario.data.DataStorage;

import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTDrop;

/** Button implementation based on drops.  Inherit to create
 * drop-based Buttons.  See Button for inherited
 * and data maintainance info. 
 * 
 * <br><br>Provides a foreground drop piece, added to the parent's fore drop
 * (or the manager's fore drop) when the Button is attached.
 * @see Button
 */
public abstract class DropButton
                 extends Button {

    private boolean     m_fInitialized = false;
    private WTDrop      m_oFgDrop;

    private WTDrop      m_pParentForeDrop;
    /** drop z-order */
    private int         m_iZOrder;

    /**
     * gets drop for foreground. use to perform drop operations
     * on drop piece.
     */
    public final WTDrop getForeDrop() {
        return m_oFgDrop;
    }


    protected void onDestroy() { 

        // Nothing was built before onInit, so there is nothing to release.
        if (!m_fInitialized) {
            return;
        }

        // The drop is only present while attached; a Button destroyed while detached skips the
        // removal.
        if(m_pParentForeDrop != null && m_oFgDrop != null) {
            m_pParentForeDrop.removeDrop(m_oFgDrop);
            m_oFgDrop.detach();
        }
        m_pParentForeDrop = null;
        m_oFgDrop         = null;
    }


    protected void onAttach() {

        /* Get local copy of pointers */
        InterfaceMgr pMgr      = getManager();
        Button parent    = getParent();
        int x         = getX(),
            y         = getY(),
            width     = getWidth(),
            height    = getHeight();
        WTBitmap pBitmap = pMgr.getBlankBitmap();

        // Nested drop Buttons place their drop inside the parent's drop, so its position is
        // relative to the parent, matching Button coordinates.
        if (parent != null && parent instanceof DropButton) {
            m_pParentForeDrop = ((DropButton)parent).m_oFgDrop;
        } else {
            m_pParentForeDrop = pMgr.getForeDrop();
        }

        // A blank bitmap gives a drop with no image of its own; subclasses draw onto or into it.
        m_oFgDrop = m_pParentForeDrop.addDrop(pBitmap);
        m_oFgDrop.setName("Button " + getID() + " fore drop");


        // The drop is rebuilt on every attach, so all state is reapplied from the Button's current
        // values, including the z-order read in onInit.
        m_oFgDrop.setVisible(isVisible());
        m_oFgDrop.make3d(true);
        m_oFgDrop.setPosition( x, y);
        m_oFgDrop.setSize(width, height);
        m_oFgDrop.setZOrder(m_iZOrder);
    }

    /** makes the fore drop visible when the Button becomes visible.
     * override this function to change in inherit classes
     * if you play hand-implementation with visibility
     */
    protected void onVisibilityChange() {
        if(!m_fInitialized) {
            return;
        }

        // A detached Button has no drop; the next attach shows it.
        if (isVisible() && m_oFgDrop != null) {
            m_oFgDrop.setVisible(true);
        }

        if (!isVisible()) {
        }
    }

    /* Pass on to any 3D elements created during the init phase. */
    protected final void onResize() {
        // Resize can come before onInit or while detached; with no drop the new size is just kept
        // and applied on the next attach.
        if (!m_fInitialized || m_oFgDrop == null) {
            return;
        }

        int iWidth  = getWidth();
        int iHeight = getHeight();
        m_oFgDrop.setSize( iWidth, iHeight);

    }

    protected void onDetach() {
        // The drop is discarded on detach and a new one is made on the next attach.
        m_pParentForeDrop.removeDrop(m_oFgDrop);
        m_oFgDrop.detach();

        m_oFgDrop         = null;
    }

    protected void onInit(Button parent, InterfaceMgr pMgr, DataStorage pStorage) {
        // The flag marks that onInit has run, not that a drop exists; the drop exists only between
        // attach and detach.
        m_fInitialized = true;

        if(pStorage != null) {
            // The z-order is read here but applied only when the drop is built in onAttach.
            m_iZOrder = pStorage.getValueAsInt("zOrder");
        } else {
            m_iZOrder = 0;
        }
    }

    protected void onBringToFront() {
        if (!m_fInitialized || m_oFgDrop == null) {
            return;
        }

        if (isVisible())  {
            m_oFgDrop.bringToFront();
        }
    }

    // Moves the fore drop to the new position
    protected final void onMove() {
        // overstepped initialize - need to ignore.
        System.out.println("Moving!");
        // A move before onInit or while detached only updates the extents; onAttach later places
        // the drop there.
        if(!m_fInitialized || m_oFgDrop == null) {
            return;
        }

        int     x = getX(),
                y = getY();
        m_oFgDrop.setPosition(x, y);
    }
}
