/*
 * Draws a loading screen through a camera: an optional background bitmap and a progress bar made
 * of a frame, a fill area and a text layer, each shown as a drop. setWT and setCamera must come
 * first, because bitmaps and drops are only built while both are set. loadBackgroundImage and
 * loadLoadingBarBG start bitmap loads and count them in m_iLoadCount. onLoadComplete counts down
 * and then builds the background drop. setVisibleLoadBar(true) builds the bar, and each
 * updateLoadBar call redraws its fill and text. Magenta (255,0,255) serves as the transparent key
 * colour for the text layer.
 */
package unnamed;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTFont;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

/**
 * Registers itself as the load listener on bitmaps it loads, so their completion arrives in
 * onLoadComplete.
 */
public class cLoadScreen implements WTOnLoadEvent 
{
	/**
	 * Grow styles picked with setTypeOfLoadBar; for any other value updateLoadBar clears the bar
	 * to black and draws no fill.
	 */
	public static final int NORMAL_LOADINGBAR = 1;
	public static final int BACKWARDS_LOADINGBAR = 2;
	public static final int REVEAL_LOADINGBAR = 3;
	
	private int m_iLoadBarGrowStyle = NORMAL_LOADINGBAR; 
	
	String m_strBitmap = "";
	String m_strBitmapLoadBar = "";
	String m_strBitmapLoadBarBG = "";
	
	private boolean m_bLoadingBarBitmap=false;
	private boolean m_bLoadingBarBGBitmap=false;
	private boolean m_bShowText = false;
	/**
	 * Number of bitmap loads started but not yet reported complete.
	 */
	private int m_iLoadCount = 0;
	
	WTBitmap m_wtBackGround = null;
	WTBitmap m_wtLoadBar = null;
	WTBitmap m_wtPercentBar = null;
	WTBitmap m_wtPercentBarColor = null;
	WTBitmap m_wtFontBitmap = null;
	WTCamera m_wtCamera = null;
	WTDrop m_wtBackgroundDrop = null;
	WTDrop m_wtLoadBarDrop = null;
	WTDrop m_wtPercentBarDrop = null;
	WTDrop m_wtFontDrop = null;
	WT pWt = null; 

	int m_iXBackgroundImage,m_iYBackgroundImage;
	int m_iBitmapWidth = 0,m_iBitmapHeight = 0;
	
	/**
	 * Size of the bar frame in pixels; the border both insets the fill area and shrinks it when
	 * the bar is built.
	 */
	int m_iXLoadBar = 0,m_iYLoadBar = 0,m_iLoadBarWidth = 200,m_iLoadBarHeight = 32, m_iLoadBarBorder = 2;
	boolean m_bVisible = true,m_bVisibleLoadBar = true;
	
	WTFont m_wtFont = null;
	int m_iFontColorRed = 255,m_iFontColorGreen = 255,m_iFontColorBlue = 255,m_iFontHeight = 12;
	int m_iLoadBarColorRed = 255,m_iLoadBarColorGreen = 0,m_iLoadBarColorBlue = 0;
	
	/**
	 * Text offset added to the border offset when the text drop is placed; it may be negative.
	 */
	int m_iFontPaddingX = 5,m_iFontPaddingY = 5; 
	
	/**
	 *Redraw the loading bar for the given progress and optional text
	 * @param percentLoaded progress from 0 to 1
	 * @param text
	 */	
	public void updateLoadBar(float percentLoaded,String text)
	{
		// Any exception during the redraw is printed and swallowed, so a caller in a loading loop
		// keeps running.
		try
		{
			if( m_bVisibleLoadBar == false || m_bVisible == false )
			{
				return;
			}
			
			if( m_wtLoadBarDrop == null )
			{
				return;
			}
			
			// Only values above 1 are clamped, so 1.7 draws a full bar; negative values are passed
			// through unchanged.
			if( percentLoaded > 1.0f )
			{
				percentLoaded = 1.0f;
			}
					
			m_wtLoadBarDrop.bringToFront();
		
			// Clear the bar before drawing the filled part
			m_wtPercentBar.setColor(0, 0, 0);
		
			switch(m_iLoadBarGrowStyle)
			{
				case NORMAL_LOADINGBAR:
				{
					// The fill grows from the left; with the default 200x32 bar and border 2 the
					// fill area is 182 wide, so 0.5 fills x 0 to 91.
					m_wtPercentBar.copyRect(m_wtPercentBarColor, 0, 0, 0, 16, 16, 0, 0,
											(int)(m_wtPercentBar.getWidth()*percentLoaded), m_wtPercentBar.getHeight() );
					break;
				}
				
				case BACKWARDS_LOADINGBAR:
				{
					// The fill grows from the right edge; for a 182-wide area and 0.5, x = 182 -
					// 91 = 91, so x 91 to 182 is filled.
					int x = m_wtPercentBar.getWidth() - (int)(m_wtPercentBar.getWidth()*percentLoaded);
					m_wtPercentBar.copyRect(m_wtPercentBarColor, 0, 0, 0, 16, 16, x , 0,
							 m_wtPercentBar.getWidth(), m_wtPercentBar.getHeight() );
					
					break;
				}
				
				case REVEAL_LOADINGBAR:
				{
					m_wtPercentBar.copyRect(m_wtPercentBarColor, 0, 0, 0, 16, 16, 0, 0,
							(int)(m_wtPercentBar.getWidth()*percentLoaded), m_wtPercentBar.getHeight() );
					// Keys out the bar colour after filling, so the filled part turns transparent
					// and reveals whatever lies beneath the bar.
					m_wtPercentBar.setColorKey(m_iLoadBarColorRed, m_iLoadBarColorGreen, m_iLoadBarColorBlue );
					break;
				}
			}
			
			// Keeps the fill area inset by the border inside the frame drop.
			m_wtPercentBarDrop.setPosition(m_iLoadBarBorder,m_iLoadBarBorder);
			
			// Raises the background first and then the bar, so the bar stays drawn above the
			// background.
			if( m_wtBackgroundDrop != null )
			{
				m_wtBackgroundDrop.bringToFront();
			}
			if( m_wtLoadBarDrop != null )
			{
				m_wtLoadBarDrop.bringToFront();
			}
			
			// Text is drawn only when it is non-null and text display is enabled; otherwise the
			// else branch clears it.
			if( text != null && m_bShowText == true )
			{
				// Magenta is the transparent key colour (see createFont). Filling
				// with it erases the old text, so only the new glyphs show.
				m_wtFontBitmap.setColor(255, 0, 255);
				if( m_wtFont == null )
				{
					// The font is created lazily, and it stays null if no WT has been set yet.
					createFont();
				}
				
				if( m_wtFont != null )
				{
					m_wtFont.drawText(m_wtFontBitmap, 0, 0, text);
				}
				
				m_wtFontBitmap.setColorKey(255, 0, 255);
				
				// The text sits at the border offset plus the padding, in the bar drop's
				// coordinates.
				m_wtFontDrop.setPosition(m_iLoadBarBorder+m_iFontPaddingX, m_iLoadBarBorder+m_iFontPaddingY);
				m_wtFontDrop.bringToFront();
			}
			else
			{
				// The text bitmap is wiped to the key colour and the text drop is removed from the
				// camera, but the field keeps its reference.
				if( m_wtFontBitmap != null )
				{
					m_wtFontBitmap.setColor(255,0,255);
				}
				
				if( m_wtFontDrop != null )
				{
					destroyDrop(m_wtFontDrop);
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 *Set the background image if one is wanted
	 * @param pBitmap The bitmap to set to the background
	 */
	public void setBackgroundImage(WTBitmap pBitmap)
	{	
		// The old bitmap is destroyed only if a different one is passed, so passing the current
		// one, as onLoadComplete does, just rebuilds the drop.
		if( m_wtBackGround != null && m_wtBackGround != pBitmap )
		{
			destroyBitmap(m_wtBackGround);
		}
		
		m_wtBackGround = pBitmap;
		
		if( m_bVisible == true )
		{
			createBackgroundDrop();	
		}
	}
	
	public void onLoadComplete(WTObject wtObject) 
	{
		/// Lower the load count
		m_iLoadCount--;
		
		// Once every pending load has reported (count at or below zero), the background drop is
		// built from the current background bitmap.
		if( m_iLoadCount <= 0 )
		{			
			/// Call set background Image
			setBackgroundImage(m_wtBackGround);
		}
	}
		
	/**
	 *Load the physical bitmap for the loadBar BG (Not actual size)
	 * @param strLoadBarBitmap
	 */
	public WTBitmap loadLoadingBarBG(String strLoadBarBitmap)
	{
		// The path is stored even when no WT is set, but no bitmap is created then.
		m_strBitmapLoadBarBG = strLoadBarBitmap;
		
		if( pWt == null )
			return null;
		
		if( m_wtLoadBar != null )
			m_wtLoadBar.destroy();
		
		m_wtLoadBar = pWt.createBitmap(strLoadBarBitmap);
		m_wtLoadBar.setOnLoad(this);
		// Marks the frame as caller-supplied, so createLoadBarBackground reuses it instead of
		// building a plain frame.
		m_bLoadingBarBGBitmap = true;
		m_iLoadCount++;
		
		return m_wtLoadBar;
	}

	private void createBackgroundDrop()
	{
		if( m_wtCamera == null )
			return;
		
		if( m_wtBackGround == null )
			return;
		
		// The previous drop is removed first, so the camera holds at most one background drop from
		// this object.
		if( m_wtBackgroundDrop != null )
			destroyDrop(m_wtBackgroundDrop);
		
		// Positions the new drop at the stored background coordinates.
		m_wtBackgroundDrop=m_wtCamera.addDrop(m_wtBackGround,true);
		m_wtBackgroundDrop.setPosition(m_iXBackgroundImage, m_iYBackgroundImage);
	}
	
	/**
	 *Set the height of the font
	 * @param height
	 */
	public void setFontHeight(int height)
	{
		m_iFontHeight = height;
	}

	/**
	 *Sets the color of the loading bar
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setLoadBarColor(int red,int green,int blue)
	{
		m_iLoadBarColorRed = red;
		m_iLoadBarColorGreen = green;
		m_iLoadBarColorBlue = blue;
		
		if( m_wtPercentBarColor != null )
			destroyBitmap(m_wtPercentBarColor);
		
		// A 16x16 swatch of the bar colour, which updateLoadBar stretches over the filled width;
		// this needs pWt to be set.
		m_wtPercentBarColor = pWt.createBlankBitmap(16, 16);
		m_wtPercentBarColor.setColor(m_iLoadBarColorRed, m_iLoadBarColorGreen, m_iLoadBarColorBlue);
	}
	
	/**
	 *Sets the text color for the loading bar
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setFontColor(int red,int green,int blue)
	{
		m_iFontColorRed = red;
		m_iFontColorGreen = green;
		m_iFontColorBlue = blue;
		
		// If no WT is set, createFont does nothing and the colour is only stored for later use.
		createFont(); // Apply the new vars to the WTfont
	}
	/**
	 *Set to true to show the text
	 * @param showText
	 */
	public void setTextVisible(boolean showText)
	{
		m_bShowText = showText;
		
		if( m_wtFontDrop != null )
			m_wtFontDrop.setVisible(m_bShowText);
	}
	
	public void setVisibleAll(boolean visible)
	{
		// Each setter is called only when the requested value differs from its current flag.
		if( visible != m_bVisible )
		{
			setVisible(visible);
		}
		
		if( visible != m_bVisibleLoadBar )
		{
			setVisibleLoadBar(visible);
		}
	}
	private void destroyDrop(WTDrop pDrop)
	{
		if( m_wtCamera == null || pDrop == null )
		{
			return;
		}
		
		// Removes the drop from the camera and detaches it; callers that want their field cleared
		// must null it themselves, as setVisible does.
		m_wtCamera.removeDrop(pDrop);
		pDrop.detach();
		pDrop = null;
	}
	
	/**
	 *Sets the width and height of the loading bar
	 * @param width
	 * @param height
	 */
	public void setLoadBarWidthAndHeight(int width,int height)
	{
		// The new size is only stored and takes effect when the bar is next built or resized.
		m_iLoadBarHeight = height;
		m_iLoadBarWidth = width;
	}
	
	/**
	 *Load a bitmap and create the drop
	 * @param str
	 */
	public WTBitmap loadBackgroundImage(String str)
	{
		m_strBitmap = str;
		
		if( pWt == null )
			return null;
		
		if( m_wtBackGround != null )
			destroyBitmap(m_wtBackGround);
		
		// Replaces any previous background, registers for its load callback and counts it as
		// pending.
		m_wtBackGround = pWt.createBitmap(m_strBitmap);
		m_wtBackGround.setOnLoad(this);
		m_iLoadCount++;
		
		return m_wtBackGround;
	}
	
	public void setPositionLoadBar()
	{
		setPositionLoadBar(m_iXLoadBar, m_iYLoadBar);
	}
	
	public void setPositionLoadBar(int x,int y)
	{
		m_iXLoadBar = x;
		m_iYLoadBar = y;
		
		// Before the bar exists, the position is only stored and is applied later by
		// createLoadBarBackground.
		if( m_wtLoadBarDrop == null )
			return; 
		
		m_wtLoadBarDrop.setPosition(m_iXLoadBar, m_iYLoadBar);
	}
	
	private void setDropSize()
	{
		if( m_wtBackgroundDrop == null )
			return;
		
		// Sizes the background drop to the stored width and height and reapplies its stored
		// position.
		m_wtBackgroundDrop.setSize(m_iBitmapWidth,m_iBitmapHeight);
		setPosition(m_iXBackgroundImage, m_iYBackgroundImage);
	}
	
	private void createFont()
	{
		if( pWt == null )	
			return;

		if( m_wtFont == null )
		{
			m_wtFont = pWt.createFont();
		}

		// The text background is magenta, the same colour updateLoadBar keys out, so only the
		// glyphs show.
		m_wtFont.setTextBkColor(255,0,255);		
		m_wtFont.setTextColor(m_iFontColorRed,m_iFontColorGreen,m_iFontColorBlue);
		m_wtFont.setTextHeight(m_iFontHeight);
	}
	
	public void setWidthAndHeight(int x,int y)
	{
		m_iBitmapWidth = x;
		m_iBitmapHeight = y;
	}
	
	/**
	 * No camera is set yet, so setVisible(true) here only records the flag and builds no drop.
	 */
	public cLoadScreen()
	{
		//Default positions of the background
		setBackground_X_Y(0, 0);
		setVisible(true); 
	}
	
	public void setVisible(boolean visible)
	{
		m_bVisible = visible;
		
		if( m_bVisible )
		{
			createBackgroundDrop();
		}
		else
		{
			// The field is nulled here because destroyDrop cannot clear it.
			destroyDrop(m_wtBackgroundDrop);
			m_wtBackgroundDrop = null;
		}
	}
	
	public void destroy()
	{
		// Releases the bitmaps and drops owned by this screen and drops its references to the WT
		// and camera.
		destroyBitmap(m_wtBackGround);
		destroyDrop(m_wtBackgroundDrop);
		destroyBitmap(m_wtLoadBar);
		destroyBitmap(m_wtPercentBar);		
		destroyBitmap(m_wtPercentBarColor);	
		destroyBitmap(m_wtFontBitmap);
		destroyDrop(m_wtLoadBarDrop);
		destroyDrop(m_wtPercentBarDrop);
		m_wtFontDrop = null;
		destroyDrop(m_wtFontDrop);
		pWt = null;
		m_wtCamera = null;
	}
	
	public void setVisibleLoadBar(boolean visible)
	{
		m_bVisibleLoadBar = visible;
		
		if( m_bVisibleLoadBar == true )
		{
			// Rebuilds the whole bar, including the fill, text bitmap and drops.
			createLoadBarBackground();
		}
		else
		{
			destroyDrop(m_wtLoadBarDrop);
			destroyDrop(m_wtFontDrop);
			destroyDrop(m_wtPercentBarDrop);
			m_wtLoadBarDrop = m_wtFontDrop = m_wtPercentBarDrop = null;
		}
	}
	
	public void setLoadingBarBG(WTBitmap bitmap)
	{
		// Any existing frame bitmap is destroyed before the caller's bitmap replaces it.
		if( m_wtLoadBar != null )
			m_wtLoadBar.destroy();
		
		m_wtLoadBar = bitmap;
	
		m_bLoadingBarBGBitmap = true;
		
		// The bar is rebuilt only while the screen is visible; otherwise the bitmap is kept for
		// later.
		if( m_bVisible == true )
		{
			createLoadBarBackground();
		}
	}
	
	/**
	 *Resize gui
	 * @param width
	 * @param height
	 */
	public void resize(int width,int height)
	{
		setWidthAndHeight(width,height);
		setDropSize();
		// For example, resize(800, 600) gives an 800x600 background, a 640x60 bar and a bar
		// position of (80, 480).
		setLoadBarWidthAndHeight( (int)( (float)(width) * .8f ), (int)( (float)(height) * .10f));
		m_wtLoadBarDrop.setSize(m_iLoadBarWidth,m_iLoadBarHeight);
		setPositionLoadBar( (int)( (float)width * .10f ), (int)( (float)height*.80f) );
	} 
	
	private void destroyBitmap(WTBitmap bitmap)
	{
		if( bitmap == null )
			return;
		
		bitmap.destroy();
		bitmap = null;
	}
	
	/**
	 *Sets the offset of the text Can be negative
	 * @param x
	 * @param y
	 */
	public void setFontPadding(int x,int y)
	{
		m_iFontPaddingX = x;
		m_iFontPaddingY = y;
	}
	
	public void setWT(WT pointer)
	{
		pWt = pointer;
	}

	public void setTypeOfLoadBar(int Style)
	{
		m_iLoadBarGrowStyle = Style;
	}
	public void setPosition()
	{
		setPosition(m_iXBackgroundImage, m_iYBackgroundImage );
	}
	
	public void setBackground_X_Y(int x,int y)
	{
		m_iXBackgroundImage = x;
		m_iYBackgroundImage = y;
	}
	
	public void setPosition(int x,int y)
	{
		m_iXBackgroundImage = x;
		m_iYBackgroundImage = y;
		
		if( m_wtBackgroundDrop != null )
		{
			m_wtBackgroundDrop.setPosition(m_iXBackgroundImage, m_iYBackgroundImage);
		}
	}
	
	public void centerBackGround(int width, int height)
	{
		if( m_wtBackGround == null || m_wtCamera == null )
			return;
		// Nothing is done if the background already has the requested width.
		if( m_wtBackGround.getWidth() == width )
			return;
		
		WTBitmap pNewBackGround = pWt.createBlankBitmap(width, height);

		// The old image is copied centred onto a blank canvas; a 400x300 image on 800x600 lands at
		// (200, 150).
		pNewBackGround.copyRect(m_wtBackGround, 0, 0, 0,
								m_wtBackGround.getWidth(), m_wtBackGround.getHeight(), 
								( width - m_wtBackGround.getWidth() ) / 2 ,
								 (height - m_wtBackGround.getHeight() ) / 2 , 
								 m_wtBackGround.getWidth(),m_wtBackGround.getHeight());
		
		destroyDrop(m_wtBackgroundDrop);
		destroyBitmap(m_wtBackGround); 
		
		m_wtBackGround = pNewBackGround;
		
		// The new canvas replaces both the bitmap and its drop, so later calls work on the padded
		// image.
		m_wtBackgroundDrop = m_wtCamera.addDrop(m_wtBackGround, true);
		
		setPosition(0,0);
		
		setPosition( ( (width - m_wtBackGround.getWidth() ) / 2 ),
					 ( (height - m_wtBackGround.getHeight() ) / 2 )
					);
	}

	/**
	 *Create the loading bar
	 */
	private void createLoadBarBackground()
	{
		// Both a camera and a WT are needed to create bitmaps and drops; without either, nothing
		// is built.
		if( m_wtCamera == null || pWt == null )
			return;
		
		if( m_wtLoadBarDrop != null )
			destroyDrop(m_wtLoadBarDrop);
			
		// A bar background supplied by the caller is kept; only the plain frame is rebuilt.
		if( m_wtLoadBar != null && m_bLoadingBarBGBitmap == false )
			destroyBitmap(m_wtLoadBar);
			
			// The fill area is the frame minus 9 borders in width and 4 in height; with 200x32 and
			// border 2 this gives 182x24.
			m_wtPercentBar = pWt.createBlankBitmap(
					m_iLoadBarWidth - (m_iLoadBarBorder*9),
					m_iLoadBarHeight - (m_iLoadBarBorder*4) );

			m_wtFontBitmap = pWt.createBlankBitmap(m_wtPercentBar.getWidth(),m_wtPercentBar.getHeight());
			// The text bitmap starts filled with the transparent key colour.
			m_wtFontBitmap.setColor(255,0,255);
			
			if( m_bLoadingBarBGBitmap == false )
			{					
				// The plain frame is white, with the blank fill bitmap copied in at (border,
				// border).
				m_wtLoadBar = pWt.createBlankBitmap(m_iLoadBarWidth, m_iLoadBarHeight);
				m_wtLoadBar.setColor(255, 255, 255);
				m_wtLoadBar.copyRect(m_wtPercentBar, 0, 0, 0, m_wtPercentBar.getWidth(), m_wtPercentBar.getHeight(), m_iLoadBarBorder, m_iLoadBarBorder,
									 m_wtPercentBar.getWidth(),m_wtPercentBar.getHeight());
			}

			m_wtLoadBarDrop = m_wtCamera.addDrop(m_wtLoadBar,true);
			m_wtLoadBarDrop.setSize(m_iLoadBarWidth, m_iLoadBarHeight);
				
			// The fill and text are child drops of the bar drop, so they move with it and are
			// positioned relative to it.
			m_wtPercentBarDrop = m_wtLoadBarDrop.addDrop(m_wtPercentBar);
			m_wtFontDrop = m_wtLoadBarDrop.addDrop(m_wtFontBitmap);
			m_wtFontDrop.setVisible(m_bShowText);		
							
			// Rebuilds the colour swatch, draws an empty bar, and then applies the stored bar
			// position.
			setLoadBarColor(m_iLoadBarColorRed,m_iLoadBarColorGreen,m_iLoadBarColorBlue );
			updateLoadBar(0.0f,"");
			
			setPositionLoadBar();
	}
	
	/**
	 *Sets the camera for which to create drops
	 * @param camera
	 */
	public void setCamera(WTCamera camera)
	{
		m_wtCamera = camera;
	}
	
	/**
	 *Sets the thickness of the line around the loading bar to show.
	 * @param thickness
	 */
	public void setLoadBarBorderThickness(int thickness)
	{
		// The new thickness is used on the next bar build and the next updateLoadBar.
		m_iLoadBarBorder = thickness;
	}
}
