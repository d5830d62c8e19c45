/*
 * A single-line text entry widget drawn into its own bitmap on the fore drop. onInit reads font,
 * colours, alignment, length limit and default text from the data store, and onAttach builds the
 * bitmap and font from them, draws the default text and attaches the bitmap. onKeyEvent edits
 * m_strText and flags a change, and onUpdate blinks a cursor and redraws only while that flag is
 * set. onDetach releases the font and bitmap, so onAttach must run again before anything is drawn.
 */
package com.oblario.ui;

import com.oblario.data.DataStorage;

import java.awt.Color;

import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTFont;

public final class TextBox extends DropButton
{
	//---------------------------------------------------------------------------------------------------------------
	// Align types
	//---------------------------------------------------------------------------------------------------------------
	private static final int ALIGN_LEFT = 0;
	private static final int ALIGN_CENTER = 1;
	private static final int ALIGN_RIGHT = 2;

	// Def
	private String		m_strFontFace;
	private String		m_strFontColor;
	private String		m_strFontBkColor;
	private String		m_strFontColorKey;

	private int		m_iFontHeight;
	private int		m_iMaxChars;

	private int     m_iAlign;

	private Color m_clrFontColor;
	private Color m_clrFontBkColor;
	private Color m_clrFontColorKey;

	private String	m_strDefaultText;

	// Init
	private WTFont m_oFont;
	private boolean m_fInitialized = false;
	private String m_strText;

	private boolean m_fShiftDown;
	/**
	 * Seconds between cursor blink toggles; onUpdate carries any excess time over into the next
	 * period.
	 */
	private float m_sCursorInterval = .75f;
	private float m_sTimer;
	private boolean	m_fCursorOn;
	/**
	 * Set by key edits and cursor toggles; onUpdate redraws only while it is true and clears it
	 * after drawing.
	 */
	private boolean	m_fTextChanged;

	private boolean m_bEnabled = false;

	// called when the mouse passes over
	protected void onMouseOver()
	{
	}

	// called when the mouse leaves
	protected void onMouseOut()
	{
	}

	protected void onClick()
	{
	}

	/**
	 * All input is ignored while disabled. A key release matters only for shift. Presses of
	 * backspace, digits, letters and space edit the text, and any other press except shift leaves
	 * the text alone but still flags a redraw.
	 */
	protected void onKeyEvent( int nKeyCode, boolean fPressed )
	{
		if( !m_bEnabled )
			return;

		if( !fPressed )
		{
			// shift
			if( nKeyCode == 16 )
				m_fShiftDown = false;

			return;
		}

		boolean fChar = false;

		// shift
		if( nKeyCode == 16 )
		{
			m_fShiftDown = true;
			return;
		}

		// backspace
		if( nKeyCode == 8 )
		{
			int iStringLength = m_strText.length();
			if( iStringLength > 0 )
				m_strText = m_strText.substring( 0, iStringLength - 1 );
		} else if( (nKeyCode > 47 && nKeyCode < 58)
			|| (fChar = (nKeyCode > 64 && nKeyCode < 91)) || (nKeyCode == 32) )
		{
			// letters arrive as upper case codes; shift off means lower case
			if( fChar && !m_fShiftDown )
				nKeyCode += 32;

			// The key code is appended as the character with that code. For example, 65 with shift
			// up becomes 97 ('a') above, and with shift held it stays 'A'. The text is appended
			// first and then cut to m_iMaxChars, so a key typed at the limit is dropped; with a
			// limit of 0 nothing is ever kept.
			m_strText += (char) nKeyCode;

			if( m_strText.length() > m_iMaxChars )
				m_strText = m_strText.substring( 0, m_iMaxChars );
		}

		// This is set even when backspace met an empty string or the key was not accepted, which
		// only causes a redraw of unchanged text.
		m_fTextChanged = true;
	}

	public boolean isEnabled()
	{
		return m_bEnabled;
	}

	/**
	 * Time accumulates and the cursor flips once per interval. For example, a timer of 0.7 plus
	 * 0.1 gives 0.8, which flips the cursor and leaves 0.05. At most one flip happens per call,
	 * however large elapsedSeconds is.
	 */
	protected void onUpdate( float elapsedSeconds )
	{
		m_sTimer += elapsedSeconds;
		if( m_sTimer >= m_sCursorInterval )
		{
			m_sTimer -= m_sCursorInterval;
			m_fCursorOn = !m_fCursorOn;
			m_fTextChanged = true;
		}

		if( !m_fTextChanged )
			return;

		WTDrop foreDrop = getForeDrop();
		// Returning here leaves m_fTextChanged set, so the redraw happens on the first update
		// after both the drop and the font exist.
		if( foreDrop == null )
			return;

		if( m_oFont == null )
			return;

		WTBitmap bitmap = foreDrop.getBitmap();

		// The bitmap colour is set to the configured background, or to black when none was given,
		// before the text is drawn.
		if( m_clrFontBkColor != null )
			bitmap.setColor( m_clrFontBkColor.getRed(), m_clrFontBkColor.getGreen(), m_clrFontBkColor.getBlue() );
		else
			bitmap.setColor( 0, 0, 0 );

		int		x=0,y=0;
		switch( m_iAlign )
		{
			case ALIGN_LEFT:
				y=0;
				x=0;
				break;

			case ALIGN_CENTER:
				// Centring uses the current text width. For example, a width of 200 and text 60
				// wide give x 70, right alignment gives x 140, and text wider than the box gives a
				// negative x.
				x = (getWidth() - m_oFont.getTextStringWidth( m_strText )) / 2;
				break;

			case ALIGN_RIGHT:
				x = getWidth() - m_oFont.getTextStringWidth( m_strText );
				break;
		}


		// The underscore cursor appears only while enabled, so disabling hides it at the next
		// redraw.
		if( m_fCursorOn && m_bEnabled )
		{
			m_oFont.drawText( foreDrop.getBitmap(), x, y, m_strText + "_" );
		}
		else
		{
			m_oFont.drawText( foreDrop.getBitmap(), x, y, m_strText );
		}
		m_fTextChanged = false;
	}

	protected void onActivate()
	{
	}

	protected void onDeactivate()
	{
	}

	/**
	 * The font is cleared first so any later onUpdate returns early, then the bitmap built in
	 * onAttach is destroyed before the base detach runs.
	 */
	protected void onDetach()
	{
		m_oFont = null;

		getForeDrop().getBitmap().destroy();

		super.onDetach();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		m_fInitialized = false;
	}

	protected void onInit( Button button, InterfaceMgr interfaceMgr, DataStorage dataStorage )
	{
		super.onInit( button, interfaceMgr, dataStorage );

		m_strFontFace = dataStorage.getValueAsString( "fontFace" );
		m_strFontColor = dataStorage.getValueAsString( "fontColor" );
		m_strFontBkColor = dataStorage.getValueAsString( "fontBkColor" );
		m_strFontColorKey = dataStorage.getValueAsString( "fontColorKey" );

		m_iFontHeight = dataStorage.getValueAsInt( "fontHeight" );

		m_strDefaultText = dataStorage.getValueAsString( "defaultText" );
		m_iMaxChars = dataStorage.getValueAsInt( "maxChars" );
		setEnable( dataStorage.getValueAsBoolean( "enabled" ) );
		
		String	str = dataStorage.getValueAsString("align");
		
		// A missing or unrecognised align value falls back to left.
		if (str==null)
			m_iAlign = ALIGN_LEFT;
		else if (str.equalsIgnoreCase( "center" ))
			m_iAlign = ALIGN_CENTER;
		else if (str.equalsIgnoreCase( "right" ))
			m_iAlign = ALIGN_RIGHT;
		else
			m_iAlign = ALIGN_LEFT;

		m_fInitialized = true;
	}

	protected void onAttach()
	{
		super.onAttach();

		// The bitmap matches the widget size, so alignment offsets computed from getWidth line up
		// with it.
		WTBitmap dropBitmap = getManager().getWT().createBlankBitmap( getWidth(), getHeight() );
		dropBitmap.setName( "text box for button " + getID() );

		if( m_strFontColorKey != null )
		{
			// Color.decode accepts forms such as "#FF0000" or "0xFF0000" and throws
			// NumberFormatException on anything else.
			m_clrFontColorKey = Color.decode( m_strFontColorKey.trim() );
			dropBitmap.setColorKey( m_clrFontColorKey.getRed(), m_clrFontColorKey.getGreen(),
				m_clrFontColorKey.getBlue() );
		}

		m_oFont = getManager().getWT().createFont();

		int nTextRed, nTextGreen, nTextBlue;

		if( m_strFontColor != null )
		{
			m_clrFontColor = Color.decode( m_strFontColor.trim() );

			nTextRed = m_clrFontColor.getRed();
			nTextGreen = m_clrFontColor.getGreen();
			nTextBlue = m_clrFontColor.getBlue();

			m_oFont.setTextColor( nTextRed, nTextGreen, nTextBlue );
		}

		int nBkColorRed, nBkColorGreen, nBkColorBlue;

		if( m_strFontBkColor != null )
		{
			m_clrFontBkColor = Color.decode( m_strFontBkColor.trim() );

			nBkColorRed = m_clrFontBkColor.getRed();
			nBkColorGreen = m_clrFontBkColor.getGreen();
			nBkColorBlue = m_clrFontBkColor.getBlue();

			m_oFont.setTextBkColor( nBkColorRed, nBkColorGreen, nBkColorBlue );
			dropBitmap.setColor( nBkColorRed, nBkColorGreen, nBkColorBlue );
		}

		m_oFont.setTextHeight( m_iFontHeight );
		// Each attach restarts the text from the default, or from empty, so text typed before a
		// detach is not kept.
		m_strText = "";

		int		x=0,y=0;

		if( m_strDefaultText != null )
		{
			m_strText = m_strDefaultText;
			
			switch( m_iAlign )
			{
				case ALIGN_LEFT:
					y=0;
					x=0;
					break;

				case ALIGN_CENTER:
					x = (getWidth() - m_oFont.getTextStringWidth( m_strText )) / 2;
					break;

				case ALIGN_RIGHT:
					x = getWidth() - m_oFont.getTextStringWidth( m_strText );
					break;
			}

			// The default text is drawn once here without a cursor; later frames are redrawn by
			// onUpdate.
			m_oFont.drawText( dropBitmap, x, y, m_strText );
		}

		WTDrop foreDrop = getForeDrop();
		foreDrop.attach( dropBitmap );
	}

	public boolean isLoaded()
	{
		return m_fInitialized;
	}

	public void setEnable( boolean bEnabled )
	{
		m_bEnabled = bEnabled;
		// Setting the timer to a full interval makes the next onUpdate toggle the cursor and
		// redraw at once, so enabling or disabling shows up immediately.
		m_sTimer = m_sCursorInterval;
	}

	public String getText()
	{
		// Returns null until the first onAttach sets the text.
		return m_strText;
	}
}
