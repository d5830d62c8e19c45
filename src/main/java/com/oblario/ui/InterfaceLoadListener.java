package com.oblario.ui;

/** <p>Told when an InterfaceMgr has read its menus.</p> */
public interface InterfaceLoadListener {
    /**
     * Given the manager whose menus are now read.
     */
    public void onInterfaceLoad(InterfaceMgr p_pMgr);
}
