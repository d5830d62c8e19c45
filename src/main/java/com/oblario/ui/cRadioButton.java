package com.oblario.ui;

import com.oblario.data.DataStorage;
import com.oblario.util.DynArray;

/**
 * Radio button whose group list is kept mirrored across its members, so each member lists the
 * others.
 */
public class cRadioButton extends StateButton
{
	// constants
	public static final int STATE_UNCHECKED = 0;
	public static final int STATE_CHECKED = 1;
	public static final int STATE_DISABLED = 2;

	public static final int TYPE_SINGLE = 130;
	public static final int TYPE_GROUP = 131;
	
	// variables
	private DynArray m_objGroup;
	private boolean m_bEnable = true;
	private int m_iType = TYPE_SINGLE;
	
	// methods
	public cRadioButton()
	{
		m_objGroup = new DynArray(10, 10);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		
		m_objGroup.clear();		
		m_objGroup = null;
	}
	
	/**
	 * Joins a_pRB's group: recurses so a_pRB learns this group's members, then this button and
	 * every member of a_pRB's group record each other. Buttons already listed are skipped, so
	 * repeats add no duplicates.
	 */
	public void addToGroup(cRadioButton a_pRB)
	{
		// a member already listed has this group's members too
		if ((m_objGroup == null) || (a_pRB == null) || m_objGroup.contains(a_pRB))
			return;
			
		// add the members of this group to a_pRB
		for ( int i = 0; i < m_objGroup.size(); ++i )
		{
			if (m_objGroup.m_rgoArr[ i ] != null)
				a_pRB.addToGroup( ( cRadioButton )m_objGroup.m_rgoArr[ i ] );
		}
		
		// insert this into the available groups
		DynArray obj = a_pRB.getCurrentGroup();
		for ( int i = 0; i < obj.size(); ++i )
		{
			if (obj.m_rgoArr[ i ] != null)
			{
				( ( cRadioButton )obj.m_rgoArr[ i ] ).insertGroup( this );
				if ( !m_objGroup.contains( obj.m_rgoArr[ i ] ) )
					m_objGroup.add( obj.m_rgoArr[ i ] );
			}
		}
		
		if (!m_objGroup.contains( a_pRB ))
			m_objGroup.add( a_pRB );
			
		// add this radio button to a_pRB's group
		obj.add( this );
	}
	
	protected void onAttach()
	{
		super.onAttach(); 
	}
	
	public void addGroup(cRadioButton a_pRB) 
	{
		// merge in the members of a_pRB's group that are not present yet
		DynArray objGroup = a_pRB.getCurrentGroup();
		for ( int i = 0; i < objGroup.size(); ++i )
		{
			if ((objGroup.m_rgoArr[ i ] != null) && !m_objGroup.contains( objGroup.m_rgoArr[ i ] ))
				m_objGroup.add( objGroup.m_rgoArr[ i ] );
		}
	}
	 
	/**
	 * Sets only this button's flag; the group loop in setEnable calls it on each member.
	 */
	private void setEnableSingle(boolean a_bUpdateChildren)
	{
		m_bEnable = a_bUpdateChildren;
	}
		
	public void setEnable(boolean a_bUpdateChildren) 
	{
		m_bEnable = a_bUpdateChildren;
		switch ( m_iType )
		{
			case TYPE_SINGLE:
				break;
			case TYPE_GROUP:
				for (int i=0; i<m_objGroup.size(); i++)
					if (m_objGroup.m_rgoArr[ i ] != null)
						( ( cRadioButton )m_objGroup.m_rgoArr[ i ] ).setEnableSingle( a_bUpdateChildren );
				break;
		}
	}
	 
	/**
	 * For TYPE_GROUP each member of the group is toggled too.
	 */
	public void onClick()
	{
		onSingleClick();
		switch ( m_iType )
		{
			case TYPE_SINGLE:
				break;
			case TYPE_GROUP:
				// check children
				for (int i=0; i<m_objGroup.size(); i++)
					if (m_objGroup.m_rgoArr[ i ] != null)
						( ( cRadioButton )m_objGroup.m_rgoArr[ i ] ).onSingleClick();
				break;
		}
	}
	 
	private void onSingleClick()
	{
		switch ( getState() )
		{
		   	case STATE_UNCHECKED:
		   		setState( STATE_CHECKED );
				break;
				
		   	case STATE_CHECKED:
		   		setState( STATE_UNCHECKED );
				break;
				
		   // NOTE: disabled buttons don't toggle on click
		   	case STATE_DISABLED:
		   		break;
		}
	}
	
	/**
	 * Zero or negative input falls back to TYPE_SINGLE, so a missing "type" value (read as 0)
	 * gives a single button.
	 */
	public void setType(int a_iType)
	{
		m_iType = a_iType;
		if ( m_iType <= 0)
			m_iType = TYPE_SINGLE;
	}
	
	private void insertGroup(cRadioButton a_pRB )
	{
		if ( ( m_objGroup == null ) || ( a_pRB == null ) )
			return;

		// insert new only if m_objGroup doesnt contian it already
		if ( !m_objGroup.contains( a_pRB ) )
			m_objGroup.add( a_pRB );
	}
	
	public DynArray getCurrentGroup() { return m_objGroup; }
	
	/**
	 * Asks each member to drop this button; this button's own list is left as it was.
	 */
	public void removeFromGroup()
	{
		if ( m_objGroup == null )
			return;
			
		// remove this from each member's group
		for ( int i = 0; i < m_objGroup.size(); ++i )
		{
			if (m_objGroup.m_rgoArr[ i ] != null)
				( ( cRadioButton )m_objGroup.m_rgoArr[ i ] ).removeFromGroup( this );
		}
	}
	
	protected void onInit(Button pParent, InterfaceMgr pMgr, DataStorage pDataStorage)
	{
		super.onInit( pParent, pMgr, pDataStorage );

 		// call class specific methods
		setEnable( !pDataStorage.getValueAsBoolean("disable") );
		setType( pDataStorage.getValueAsInt("type") );
		setState( pDataStorage.getValueAsInt("state") );
	}
	
	public void removeFromGroup(cRadioButton a_pRB)
	{
		if ( ( m_objGroup == null ) || ( a_pRB == null ) )
			return;
			
		m_objGroup.remove( a_pRB );
	}
}
