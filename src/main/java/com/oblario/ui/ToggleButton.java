/*
 * A two-state button that shows one of two texture rectangles of a single image on its fore drop.
 * onInit loads the image and reads the on and off rectangles, optionally given in pixels, and
 * onAttach attaches the image and shows the rectangle for the current state. A click flips the
 * state and swaps the rectangle; setState does the same from code, while setOnOff only records the
 * flag for the next attach.
 */
package com.oblario.ui;

import com.oblario.data.DataStorage;

import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTDrop;

/**
 * A ToggleButton is a DropButton that performs the following functions - one texture set for on and off state - turn on -
 * turn off
 */

public final class ToggleButton extends DropButton
{
	private boolean		m_fOn;

	/**
	 * The bitmap shown on the fore drop, requested again on every attach.
	 */
	private WTBitmap	m_pbmpButton;

	private boolean		m_fInitialized;
	private boolean		m_fUsePixels;

	/**
	 * The image size in pixels, read only when usePixels is set, which turns pixel rectangles into
	 * fractions of the image.
	 */
	private float		m_fLoadWidth  = 0.0f;
	private float		m_fLoadHeight = 0.0f;

	private float[]		m_rgsForeOnUvs	  = new float[4];
	private float[]		m_rgsForeOffUvs   = new float[4];

	private String image  = null, 
					alpha = null;

	// called when the mouse passes over
	protected void onMouseOver()
	{
	}
	// called when the mouse leaves
	protected void onMouseOut()
	{
	}

	/**
	 * Only the flag changes here; the drop keeps its current rectangle until the next onAttach,
	 * onClick or setState.
	 */
	public void setOnOff( boolean fOn )
	{
		m_fOn = fOn;
	}

	protected void onKeyEvent( int nKeyCode, boolean fPressed )
	{
	}

	public void setState(boolean fOn)
	{
		m_fOn = fOn;
		
		WTDrop foreDrop = getForeDrop();
		// Before the drop exists, only the flag changes, and onAttach applies the matching
		// rectangle later.
		if (foreDrop==null)
			return;

		if (m_fOn)
			foreDrop.setTextureRect( m_rgsForeOnUvs[0], m_rgsForeOnUvs[1], m_rgsForeOnUvs[2], m_rgsForeOnUvs[3] );
		else
			foreDrop.setTextureRect( m_rgsForeOffUvs[0], m_rgsForeOffUvs[1], m_rgsForeOffUvs[2], m_rgsForeOffUvs[3] );
	}

	protected void onUpdate( float fElapsedSeconds )
	{
	}
	protected void onActivate()
	{
	}

	protected void onDeactivate()
	{
	}

	protected void onDestroy()
	{
		super.onDestroy();
		m_pbmpButton = null;
		m_fInitialized = false;
	}

	public boolean isOn()
	{
		return m_fOn;
	}

	protected void onInit( Button button, InterfaceMgr interfaceMgr, DataStorage dataStorage )
	{
		super.onInit( button, interfaceMgr, dataStorage );

		m_pbmpButton = null;

		image = dataStorage.getValueAsString( "image" );
		alpha = dataStorage.getValueAsString( "alpha" );

		m_fUsePixels = dataStorage.getValueAsBoolean( "usePixels" );

		if( m_fUsePixels )
		{
			m_fLoadHeight = dataStorage.getValueAsInt( "imageHeight" );
			m_fLoadWidth = dataStorage.getValueAsInt( "imageWidth" );
		}

		// load the image, with its alpha if one is set
		if( image != null )
		{
			if( alpha != null )
				m_pbmpButton = interfaceMgr.getAlpha( image, alpha, false );
			else
				m_pbmpButton = interfaceMgr.getBitmap( image );
		}

			// Fore on
		m_rgsForeOnUvs[0] = dataStorage.getValueAsFloat( "foreOn_u0" );
		m_rgsForeOnUvs[1] = dataStorage.getValueAsFloat( "foreOn_v0" );
		m_rgsForeOnUvs[2] = dataStorage.getValueAsFloat( "foreOn_u1" );
		m_rgsForeOnUvs[3] = dataStorage.getValueAsFloat( "foreOn_v1" );

		// The on rectangle, still in pixels, sets the button's size and position before it is
		// divided. For example, u0 64 and u1 128 on a 256-wide image give width 64 and x 64, then
		// u0 0.25 and u1 0.5. The off rectangle is only divided, so it does not affect the shape.
		if( m_fUsePixels )
		{
			getShape().setSize( (int) (m_rgsForeOnUvs[2] - m_rgsForeOnUvs[0]),
				(int) (m_rgsForeOnUvs[3] - m_rgsForeOnUvs[1]) );
			getShape().setPosition( (int) m_rgsForeOnUvs[0], (int) m_rgsForeOnUvs[1] );
			m_rgsForeOnUvs[0] /= m_fLoadWidth;
			m_rgsForeOnUvs[2] /= m_fLoadWidth;
			m_rgsForeOnUvs[1] /= m_fLoadHeight;
			m_rgsForeOnUvs[3] /= m_fLoadHeight;
		}

			// Fore off
		m_rgsForeOffUvs[0] = dataStorage.getValueAsFloat( "foreOff_u0" );
		m_rgsForeOffUvs[1] = dataStorage.getValueAsFloat( "foreOff_v0" );
		m_rgsForeOffUvs[2] = dataStorage.getValueAsFloat( "foreOff_u1" );
		m_rgsForeOffUvs[3] = dataStorage.getValueAsFloat( "foreOff_v1" );

		if( m_fUsePixels )
		{
			m_rgsForeOffUvs[0] /= m_fLoadWidth;
			m_rgsForeOffUvs[2] /= m_fLoadWidth;
			m_rgsForeOffUvs[1] /= m_fLoadHeight;
			m_rgsForeOffUvs[3] /= m_fLoadHeight;
		}

		m_fInitialized = true;
	}

	protected void onAttach()
	{
		super.onAttach();

		if( image != null )
		{
			// The image is requested again through the manager here rather than reusing the one
			// fetched in onInit.
			if( alpha != null )
				m_pbmpButton = getManager().getAlpha( image, alpha, false );
			else
				m_pbmpButton = getManager().getBitmap( image );
		}

		WTDrop foreDrop = getForeDrop();
		// Detaching first removes any bitmap already on the drop before the button image is
		// attached.
		foreDrop.detach();
		foreDrop.attach( m_pbmpButton );
		foreDrop.make3d( true );
		foreDrop.setFiltering( false );

		if( m_fOn )
			foreDrop.setTextureRect( m_rgsForeOnUvs[0], m_rgsForeOnUvs[1], m_rgsForeOnUvs[2], m_rgsForeOnUvs[3] );
		else
			foreDrop.setTextureRect( m_rgsForeOffUvs[0], m_rgsForeOffUvs[1], m_rgsForeOffUvs[2], m_rgsForeOffUvs[3] );
	}

	public boolean isLoaded()
	{
		// This needs both onInit to have finished and the image to report itself loaded.
		if( m_fInitialized && m_pbmpButton.isLoaded() )
			return true;

		return false;
	}

	protected void onClick()
	{
		// Unlike setState, this uses the fore drop without a null check, so it relies on onAttach
		// having run.
		m_fOn = !m_fOn;

		if( m_fOn )
			getForeDrop().setTextureRect( m_rgsForeOnUvs[0], m_rgsForeOnUvs[1], m_rgsForeOnUvs[2], m_rgsForeOnUvs[3] );
		else
			getForeDrop()
				.setTextureRect( m_rgsForeOffUvs[0], m_rgsForeOffUvs[1], m_rgsForeOffUvs[2], m_rgsForeOffUvs[3] );
	}
}
