/*
 * A button that draws one image on its fore drop and shows a different texture rectangle of it for
 * the default, hover and inactive states. onInit reads the image paths and the three rectangles,
 * marking each rectangle present when any coordinate is non-zero; pixel coordinates are converted
 * into fractions of the image size. The mouse and activation callbacks record the state in
 * m_iState and switch rectangles when the drop is visible. onAttach reattaches the image and
 * restores the rectangle for the recorded state, so changes made while hidden or detached are
 * applied later.
 */
package com.oblario.ui;

import com.oblario.data.DataStorage;

import java.awt.Color;

import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTDrop;

/**
 * A UVButton is a DropButton that performs the following functions - one image - three modes, etc - default, inactive -
 * uv image setting over mouse
 */

public class UVButton extends DropButton
{
	private static final int	NULL	  = 0;
	private static final int	DEFAULT	  = 1;
	private static final int	HOVER	  = 2;
	private static final int	INACTIVE  = 3;

	/**
	 * The initial NULL state is drawn like DEFAULT by onAttach. The callbacks keep this field
	 * current even when they skip drawing.
	 */
	private int					m_iState  = NULL;

	private String				m_strImagePath;
	private String				m_strAlphaPath;
	private String				m_strColorKey;

	private boolean				m_fBlank;
	private boolean				m_fHasAlpha;

	private boolean				m_fHasFore;
	private boolean				m_fHasForeAlt;
	private boolean				m_fHasForeInactive;

	private boolean				m_fUsePixels;

	private float				m_fLoadWidth  = 0.0f;
	private float				m_fLoadHeight = 0.0f;

	private float[]				m_rgsForeStdUvs;
	private float[]				m_rgsForeAltUvs;
	private float[]				m_rgsForeInactiveUvs;

	private boolean				m_fInitialized;

	/**
	 * These are the data store keys for each rectangle's four coordinates, in the u0, v0, u1, v1
	 * order that setTextureRect takes.
	 */
	private String				m_rgsForeStdUvsStr[]	   = { "fore_u0", "fore_v0", "fore_u1", "fore_v1" };
	private String				m_rgsForeAltUvsStr[]	   = { "foreAlt_u0", "foreAlt_v0", "foreAlt_u1", "foreAlt_v1" };

	private String				m_rgsForeInactiveUvsStr[]  = { "foreInactive_u0", "foreInactive_v0",
		"foreInactive_u1", "foreInactive_v1"				};

	// called when the mouse passes over
	protected void onMouseOver()
	{
		// The state is stored before the clickable check, so a later onAttach shows hover anyway.
		// The rectangle changes now only on a clickable, visible button that has a hover
		// rectangle.
		m_iState = HOVER;
		
		if( !isClickable() )
			return;

		if( isVisible() && m_fHasForeAlt )
			setDropUvs( getForeDrop(), m_rgsForeAltUvs );
	}

	protected void onKeyEvent( int nKeyCode, boolean fPressed )
	{
	}

	protected void onUpdate( float fElapsedSeconds )
	{
	}

	public UVButton()
	{
		m_rgsForeStdUvs = new float[4];
		m_rgsForeAltUvs = new float[4];
		m_rgsForeInactiveUvs = new float[4];

		m_fInitialized = false;
	}

	protected void onDeactivate()
	{
		// There is no clickable check here: deactivation switches to the inactive rectangle
		// whenever one exists and the drop is visible.
		m_iState = INACTIVE;

		// enables a button to look dead.
		if( m_fHasForeInactive && isVisible() )
		{
			setDropUvs( getForeDrop(), m_rgsForeInactiveUvs );
		}

	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onAttach()
	{
		super.onAttach();
		WTBitmap dropBitmap = null;

		if( m_strImagePath != null )
		{
			if( m_strAlphaPath != null )
				dropBitmap = getManager().getAlpha( m_strImagePath, m_strAlphaPath, false );
			else
				dropBitmap = getManager().getBitmap( m_strImagePath );

			// The colour key applies only when an image path is set; Color.decode throws
			// NumberFormatException on a malformed string.
			if( m_strColorKey != null )
			{
				Color clrColorKey = Color.decode( m_strColorKey.trim() );
				dropBitmap.setColorKey( clrColorKey.getRed(), clrColorKey.getGreen(), clrColorKey.getBlue() );
			}
		}

		// A blank path or a missing bitmap leaves the fore drop untouched.
		if( m_fBlank || dropBitmap == null )
			return;

		WTDrop foreDrop = getForeDrop();

		// Without a standard rectangle nothing is attached, so the drop keeps whatever bitmap it
		// had.
		if( m_fHasFore )
		{
			// reattach the bitmap and restore the texture for the current state
			foreDrop.detach();
			foreDrop.attach( dropBitmap );
            
			switch( m_iState )
			{
				case NULL:
				case DEFAULT:

					setDropUvs( foreDrop, m_rgsForeStdUvs );
					break;

				// Hover and inactive fall back to the standard rectangle when their own rectangle
				// was not configured.
				case HOVER:
					if( m_fHasForeAlt )
						setDropUvs( foreDrop, m_rgsForeAltUvs );
					else
						setDropUvs( foreDrop, m_rgsForeStdUvs );
					break;

				case INACTIVE:
					if( m_fHasForeInactive )
						setDropUvs( foreDrop, m_rgsForeInactiveUvs );
					else
						setDropUvs( foreDrop, m_rgsForeStdUvs );
					break;
			}
		}

		// 3D mode with filtering off is set only for alpha images that also have a standard
		// rectangle.
		if( m_fHasAlpha && m_fHasFore )
		{
			foreDrop.make3d( true );
			foreDrop.setFiltering( false );
		}
	}

	protected void onActivate()
	{
		m_iState = DEFAULT;

		if( m_fHasFore && isVisible() )
			setDropUvs( getForeDrop(), m_rgsForeStdUvs );
	}

	public boolean isLoaded()
	{
		return m_fInitialized;
	}

	private final void setDropUvs( WTDrop foreDrop, float[] drawUvs )
	{
		// Nothing happens when the drop is null, so the callbacks can pass getForeDrop() without
		// checking it.
		if( foreDrop == null )
			return;

		foreDrop.setTextureRect( drawUvs[0], drawUvs[1], drawUvs[2], drawUvs[3] );
	}

	protected void onClick()
	{
	}

	protected void onInit( Button button, InterfaceMgr interfaceMgr, DataStorage dataStorage )
	{
		super.onInit( button, interfaceMgr, dataStorage );

		m_strImagePath = dataStorage.getValueAsString( "image" );
		m_strAlphaPath = dataStorage.getValueAsString( "alpha" );
		m_strColorKey = dataStorage.getValueAsString( "colorKey" );

		m_fUsePixels = dataStorage.getValueAsBoolean( "usePixels" );

		if( m_fUsePixels )
		{
			m_fLoadHeight = dataStorage.getValueAsInt( "imageHeight" );
			m_fLoadWidth = dataStorage.getValueAsInt( "imageWidth" );
		}

		if( m_strImagePath != null )
		{
			// The result of this request is not kept. What remains is m_fHasAlpha, which is true
			// only when both an image and an alpha path are set.
			if( m_strAlphaPath != null )
			{
				getManager().getAlpha( m_strImagePath, m_strAlphaPath, false );
				m_fHasAlpha = true;
			}
			else
			{
				getManager().getBitmap( m_strImagePath );
				m_fHasAlpha = false;
			}
		}

		// An empty path counts as blank like a missing one, so onAttach skips drawing.
		m_fBlank = (m_strImagePath == null) || m_strImagePath.equalsIgnoreCase( "" );

		// LOAD FORE STD
		m_rgsForeStdUvs[0] = dataStorage.getValueAsFloat( m_rgsForeStdUvsStr[0] );
		m_rgsForeStdUvs[1] = dataStorage.getValueAsFloat( m_rgsForeStdUvsStr[1] );
		m_rgsForeStdUvs[2] = dataStorage.getValueAsFloat( m_rgsForeStdUvsStr[2] );
		m_rgsForeStdUvs[3] = dataStorage.getValueAsFloat( m_rgsForeStdUvsStr[3] );

		// Shape size and position come from the standard rectangle in pixels. For example, fore_u0
		// 32 and fore_u1 96 on a 128-wide image give width 64 and x 32, then 0.25 and 0.75. The
		// alt and inactive rectangles are only scaled.
		if( m_fUsePixels )
		{
			getShape().setSize( (int) (m_rgsForeStdUvs[2] - m_rgsForeStdUvs[0]),
				(int) (m_rgsForeStdUvs[3] - m_rgsForeStdUvs[1]) );
			getShape().setPosition( (int) m_rgsForeStdUvs[0], (int) m_rgsForeStdUvs[1] );
			m_rgsForeStdUvs[0] /= m_fLoadWidth;
			m_rgsForeStdUvs[2] /= m_fLoadWidth;
			m_rgsForeStdUvs[1] /= m_fLoadHeight;
			m_rgsForeStdUvs[3] /= m_fLoadHeight;
		}

		// A rectangle counts as present when any coordinate is non-zero, so one with all four
		// values at zero is treated as missing.
		m_fHasFore = (m_rgsForeStdUvs[0] != 0) || (m_rgsForeStdUvs[1] != 0) || (m_rgsForeStdUvs[2] != 0)
			|| (m_rgsForeStdUvs[3] != 0);

		// LOAD FORE ALT
		m_rgsForeAltUvs[0] = dataStorage.getValueAsFloat( m_rgsForeAltUvsStr[0] );
		m_rgsForeAltUvs[1] = dataStorage.getValueAsFloat( m_rgsForeAltUvsStr[1] );
		m_rgsForeAltUvs[2] = dataStorage.getValueAsFloat( m_rgsForeAltUvsStr[2] );
		m_rgsForeAltUvs[3] = dataStorage.getValueAsFloat( m_rgsForeAltUvsStr[3] );

		if( m_fUsePixels )
		{
			m_rgsForeAltUvs[0] /= m_fLoadWidth;
			m_rgsForeAltUvs[2] /= m_fLoadWidth;
			m_rgsForeAltUvs[1] /= m_fLoadHeight;
			m_rgsForeAltUvs[3] /= m_fLoadHeight;
		}

		m_fHasForeAlt = (m_rgsForeAltUvs[0] != 0) || (m_rgsForeAltUvs[1] != 0) || (m_rgsForeAltUvs[2] != 0)
			|| (m_rgsForeAltUvs[3] != 0);

		// LOAD FORE INACTIVE
		m_rgsForeInactiveUvs[0] = dataStorage.getValueAsFloat( m_rgsForeInactiveUvsStr[0] );
		m_rgsForeInactiveUvs[1] = dataStorage.getValueAsFloat( m_rgsForeInactiveUvsStr[1] );
		m_rgsForeInactiveUvs[2] = dataStorage.getValueAsFloat( m_rgsForeInactiveUvsStr[2] );
		m_rgsForeInactiveUvs[3] = dataStorage.getValueAsFloat( m_rgsForeInactiveUvsStr[3] );

		if( m_fUsePixels )
		{
			m_rgsForeInactiveUvs[0] /= m_fLoadWidth;
			m_rgsForeInactiveUvs[2] /= m_fLoadWidth;
			m_rgsForeInactiveUvs[1] /= m_fLoadHeight;
			m_rgsForeInactiveUvs[3] /= m_fLoadHeight;
		}

		m_fHasForeInactive = (m_rgsForeInactiveUvs[0] != 0) || (m_rgsForeInactiveUvs[1] != 0)
			|| (m_rgsForeInactiveUvs[2] != 0) || (m_rgsForeInactiveUvs[3] != 0);

		m_fInitialized = true;
	}

	protected void onMouseOut()
	{
		// The standard rectangle is restored only when a hover rectangle exists, because otherwise
		// onMouseOver never replaced it.
		m_iState = DEFAULT;

		if( !isClickable() )
			return;

		if( isVisible() && m_fHasForeAlt )
			setDropUvs( getForeDrop(), m_rgsForeStdUvs );
	}
}
