/*
 * Renders text from a bitmap font: an image of glyph cells plus a data file of integer metrics.
 * The constructor waits for the image and opens the file. IsReady parses the metrics once and
 * caches success or failure, and Print, GetHeight and GetWidth spin on it first. Print works out
 * every row before copying any glyph, so a false return leaves dest unchanged. PrintLetter copies
 * one glyph into a cell-sized bitmap, and Destructor releases the file and image.
 */
package unnamed;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTFile;

public class Text
{
    	/**
    	 * Justification codes compared by Print; any other value lays rows out from the left.
    	 */
    	int TEXT_STYLE_LEFTJUSTIFY = 0;
    	int TEXT_STYLE_CENTER = 1;
    	int TEXT_STYLE_RIGHTJUSTIFY = 2;
	
    	public WTBitmap m_FontBitmap;
      private String m_FontBitmapName;
      private String m_FontDataName;

    	/**
    	 * IsReady sets one of these flags and neither is ever cleared, so the file is parsed at
    	 * most once.
    	 */
    	private boolean m_Ready= false;
    	private boolean m_InitFailed = false;

    	private WTFile m_FontDataFile;

      /**
       * A character code minus m_CharStart indexes the per-character arrays, which hold
       * m_CharTotal entries.
       */
      private int m_CharStart, m_CharEnd, m_CharTotal; // Font info.
      public int m_CharMaxWidth, m_CharMaxHeight; // Max size of a character around the font.
      
    	private int[] m_CharLeft = null; // Source X in font bitmap.
    	private int[] m_CharTop = null; // Source Y in font bitmap.
    	/**
    	 * A character advances by A+B+C. A glyph is copied only when A+B is positive, always as a
    	 * full m_CharMaxWidth by m_CharMaxHeight cell.
    	 */
    	private int[] m_CharA = null; // Rect spacing.
    	private int[] m_CharB = null; // Rect width.
    	private int[] m_CharC = null; // Rect spacing.

    	public Text( WT wt, String FontBitmapName, String FontDataName )
    	{ 
        m_CharLeft = null; 
        m_CharTop = null; 
        m_CharA = null; 
        m_CharB = null; 
        m_CharC = null; 
        m_CharStart = 0; 
        m_CharEnd = 0; 
        m_CharTotal = 0; 
        m_CharMaxWidth = 0; 
        m_CharMaxHeight = 0;

        m_FontBitmapName = FontBitmapName;
        m_FontDataName = FontDataName;
        
        m_FontBitmap = wt.createBitmap( m_FontBitmapName );
    		// Polls every 100 ms, so the constructor blocks until the image has loaded.
    		while (m_FontBitmap.isLoaded()==false)
            wt.sleep(100);
    		m_FontBitmap.setColorKey(255, 0, 255); // Purple transparent.

        wt.setErrorHandling(0);
        // Only opened here; IsReady reads it once its status shows it is available.
        m_FontDataFile = wt.readFile( m_FontDataName );
    	}
	
    	/**
    	 * x_pos and y_pos, if given, receive each character's top-left position and need at least
    	 * Text.length() entries; null means local arrays are used. Returns false if loading
    	 * failed, dest is not loaded, the clipped area is empty or the rows do not fit.
    	 */
    	public boolean Print(String Text, int Justification, int left, int right, 
                             int top, int bottom, WTBitmap dest, int[] x_pos, int[] y_pos)
    	{
    		  // Wait until the font data is loaded.
    		  while (IsReady()==false)
    		  {
    			    if (m_InitFailed)
                  return false;
    		  }
    		  if (dest.isLoaded()==false)
    		  {
    			    return false;
    		  }

    		  boolean AutoDeleteXPos = false;
    		  boolean AutoDeleteYPos = false;

    		  if (x_pos==null)
    		  {
    			    x_pos = new int[Text.length()];
    			    AutoDeleteXPos = true;
    		  }
    		  if (y_pos==null)
    		  {
    			    y_pos = new int[Text.length()];
    			    AutoDeleteYPos = true;
    		  }

    		  if (left<0)
    			    left = 0;
    		  if (top<0)
   			      top = 0;
    		  if (right>dest.getWidth())
    			    right = dest.getWidth(); // Use whole width.
    		  // A bottom of -1 means the full height.
    		  if ((bottom==-1) || (bottom>dest.getHeight()))
        		bottom = dest.getHeight(); // Use whole height.


    		  if (left>=right)
        	{
        		return false;
        	}
    		  if (top>=bottom)
    		  {
    			    return false;
    		  }

    		  int l = Text.length();

    		  int Cur_Y = top;
    		  // The body moves Cur_Row to the row's last index, or past a following space, so the
    		  // increment starts the next row.
    		  for (int Cur_Row=0; Cur_Row<l; Cur_Row++)
    		  {
    			    if ((bottom!=-1) && ((Cur_Y+m_CharMaxHeight)>bottom))
    			    {
      					return false; // Not enough space for another row.
    			    }

    			    int Row_Start = Cur_Row; // First character index in row.
    			    int Row_End = Cur_Row; // Last character index in row.
    			    int chars_replaced;
                    
    			    boolean Loop = true;
    			    int Cur_X = left;
    			    {
      					int Char;
      					// Adds advances until a max-width cell at Cur_X would reach right or the
      					// string ends. Row_End is left on the character where it stopped.
      					while (Loop)
      					{
      					    // Characters outside the font are skipped, as in the drawing loop below.
      					    Char=(int)Text.charAt(Row_End)-m_CharStart;
						
      					    if ((Cur_X+m_CharMaxWidth)>=right)
        						break; // Goes over area.
      					    if ((Char>=0) && (Char<m_CharTotal))
      					    Cur_X+=m_CharA[Char]+m_CharB[Char]+m_CharC[Char];

      					    if (Row_End+1<l)
      						      Row_End++; // Move to next letter.
      					    else
        						Loop = false; // At end of string.

      					}
      					// A row stopped early is cut back to before its last space, if at least
      					// two characters remain. E.g. "HELLO WORLD" stopping at index 8 finds the
      					// space at 5 and ends the row at 4.
      					if (Loop)
      					{
      					    for (chars_replaced = Row_End; chars_replaced>Row_Start; chars_replaced--)
      					    {
      						      if (Text.charAt(chars_replaced)==' ')
      						      {
        							        if ((chars_replaced-1)>Row_Start)
            								      Row_End = chars_replaced-1; // Remove ending space.
        							        break;
      						      }
      					    }
      					}
    			    }
    			    int start, c; // Row width and character index.
    			    if (Justification == TEXT_STYLE_CENTER)
    			    {
      					start = 0;
      					for (int Cur_Char=Row_Start; Cur_Char<=Row_End; Cur_Char++)
      					{
      					    c=Text.charAt(Cur_Char)-m_CharStart;
      					    if ((c>=0) && (c<m_CharTotal))
      					    start+=m_CharA[c]+m_CharB[c]+m_CharC[c];
      					}
      					// E.g. left 0, right 100 and row width 40 give 0+61/2 = 30.
      					Cur_X = left+(right-left+1-start)/2; // 1 for total.
    			    }
    			    else if (Justification==TEXT_STYLE_RIGHTJUSTIFY)
    			    {
      					start = 0;
      					for (int Cur_Char=Row_Start; Cur_Char<Row_End; Cur_Char++)
      					{
      					    c=Text.charAt(Cur_Char)-m_CharStart;
      					    if ((c>=0) && (c<m_CharTotal))
      					    start+=m_CharA[c]+m_CharB[c]+m_CharC[c];
      					}
      					// The sum excludes the last character and a full cell is reserved for it,
      					// so that cell ends at right.
      					Cur_X = right-(start+m_CharMaxWidth); // Just enough room to draw last character.
    			    }
    			    else
        			      Cur_X = left;
				
    			    // Characters outside the font get no position; their entries keep what the
    			    // arrays held.
    			    for (int Cur_Char=Row_Start; Cur_Char<=Row_End; Cur_Char++)
    			    {
      					c=Text.charAt(Cur_Char)-m_CharStart;
      					if ((c>=0) && (c<m_CharTotal))
      					{
      					    x_pos[Cur_Char] = Cur_X;
      					    y_pos[Cur_Char] = Cur_Y;

      					    Cur_X+=m_CharA[c]+m_CharB[c]+m_CharC[c];
      					}

    			    }

    			    Cur_Row = Row_End;
    			    if (Cur_Row+1 < l)
    			    {
      					// In the example, the space at 5 is consumed and marked -1, so the next
      					// row starts at "WORLD".
      					if (Text.charAt(Cur_Row+1)==' ')
      					{
      					    Cur_Row++;
      					    x_pos[Cur_Row] = -1; // Empty space hack.
      					    y_pos[Cur_Row] = -1;
      					}
    			    }
    			    Cur_Y+=m_CharMaxHeight;
    		  }
    		  int height = bottom - top;
    		  // Rows are centred vertically: top 0, bottom 100 and two 20-pixel rows give yOffset
    		  // (100-40)/2 = 30. The -1 markers receive this offset too.
    		  int yOffset = (int)((height-(Cur_Y-top))/2f);
    		  for (int x=0; x<l; x++)
    		  {
    			    y_pos[x] = y_pos[x]+yOffset;

    			    int Char=Text.charAt(x)-m_CharStart;

    			    if ((Char>=0) && (Char<m_CharTotal))
    			    {
      					if ((m_CharA[Char]+m_CharB[Char])>0)
      					{
      					    dest.copyRect(m_FontBitmap, // Src
      						      0, // Operation
      						      m_CharLeft[Char], // Src X
      						      m_CharTop[Char], // Src Y
      						      m_CharMaxWidth, // Src Width
      						      m_CharMaxHeight, // Src Height
      						      x_pos[x], // Dest X
      						      y_pos[x], // Dest Y
      						      m_CharMaxWidth, // Dest Width
      						      m_CharMaxHeight); // Dest Height
      					}
    			    }
    		  }

    		  if (AutoDeleteXPos)
    			    x_pos = null;
    		  if (AutoDeleteYPos)
    			    y_pos = null;
    		  return true;
    	}
	
    	/**
    	 * Closes the file only if IsReady has not already done so, then destroys the font image.
    	 */
    	public void Destructor()
    	{
    		if (m_FontDataFile!=null)
    		{
    			m_FontDataFile.close();
    			m_FontDataFile = null;
    		}
    		if (m_FontBitmap!=null)
    		{
    			m_FontBitmap.destroy();
    			m_FontBitmap = null;
    		}

    		m_FontBitmapName = null;
    		m_FontDataName = null;
    	}
	
    	/**
    	 * Copies one glyph to the top-left of dest, which must be exactly one cell. It does not
    	 * wait on IsReady, and before the file is parsed the cell is 0 by 0. Returns true for an
    	 * in-range character even if no glyph is copied.
    	 */
    	public boolean PrintLetter( char Text, WTBitmap dest )
    	{
    		if (dest.isLoaded()==false)
    			return false;
    		if ((dest.getWidth() != m_CharMaxWidth) || (dest.getHeight() != m_CharMaxHeight))
    			return false;
       
        if( (int)Text<m_CharStart || (int)Text>m_CharEnd )
    		{
            return false; // Out of range.
        }
        else
        {
            int Char = (int)Text-m_CharStart;
            if ((m_CharA[Char]+m_CharB[Char])>0)
            {
        				dest.copyRect(m_FontBitmap, // Src
        							  0,                  // Operation
        							  m_CharLeft[Char],   // Src X
        							  m_CharTop[Char],    // Src Y
        							  m_CharMaxWidth,     // Src Width
        							  m_CharMaxHeight,    // Src Height
        							  0,                  // Dest X
        							  0,                  // Dest Y
        							  m_CharMaxWidth,     // Dest Width
        							  m_CharMaxHeight);   // Dest Height
    			}
    		}

    		return true;
    	}
	
    	public int GetHeight()
    	{
    		// Blocks until parsing ends; -1 signals a failed load.
    		while (IsReady()==false)
    		{
    			if (m_InitFailed)
    				return -1;
    		}
    		return m_CharMaxHeight;
    	}
	
    	public int GetWidth()
    	{
    		while (IsReady()==false)
    		{
    			if (m_InitFailed)
    				return -1;
    		}
    		return m_CharMaxWidth;
    	}
	
    	/**
    	 * Never blocks. It returns the cached outcome, or false while the image or file is still
    	 * loading; otherwise it parses the whole file in one pass.
    	 */
    	public boolean IsReady()
    	{
    		if (m_Ready)
    		{   
                return true;
    		}
    		else if (m_InitFailed)
    		{
  	            return false;
  	        }

    		if (m_FontBitmap.isLoaded()==false)
    		{
    			return false;
    		}
    		switch( m_FontDataFile.status() )
    		{
    			case -11: // Still loading.
    			     return false;
    			// These statuses are treated as failures: the file is closed and failure is
    			// cached.
    			case -10:
    			case -6:
    			     m_FontDataFile.close();
    			     m_FontDataFile = null;
    			     m_InitFailed = true;
    			     return false;
    			default:
    			     // The header holds the first and last codes and the cell width and height.
    			     // E.g. codes 32 to 126 give m_CharTotal 95.
    			     m_CharStart = m_FontDataFile.readInt();
    			     m_CharEnd = m_FontDataFile.readInt();
    			     m_CharMaxWidth = m_FontDataFile.readInt();
    			     m_CharMaxHeight = m_FontDataFile.readInt();

    			     m_CharTotal = m_CharEnd-m_CharStart+1;

    			     if ((m_CharStart<=0) || (m_CharEnd<=0) || (m_CharMaxWidth<=0) || (m_CharMaxHeight<=0) || (m_CharTotal<=0))
    			     {
        						m_FontDataFile.close();
        						m_FontDataFile = null;
        						m_InitFailed = true;
        						return false;
    			     }

    			     m_CharLeft = new int[m_CharTotal];
    			     m_CharTop = new int[m_CharTotal];
    			     m_CharA = new int[m_CharTotal];
    			     m_CharB = new int[m_CharTotal];
    			     m_CharC = new int[m_CharTotal];
    			     // Five ints follow per character. A negative source position, or a B outside
    			     // 0..m_CharMaxWidth, aborts with the arrays partly filled and m_InitFailed
    			     // set.
    			     for (int i=0; i<m_CharTotal; i++)
    			     {
        						m_CharLeft[i] = m_FontDataFile.readInt();
        						m_CharTop[i] = m_FontDataFile.readInt();
        						m_CharA[i] = m_FontDataFile.readInt();
        						m_CharB[i] = m_FontDataFile.readInt();
        						m_CharC[i] = m_FontDataFile.readInt();
						
        						if ((m_CharLeft[i]<0) ||
        						    (m_CharTop[i]<0) || 
        						    (m_CharB[i]<0) || 
        						    (m_CharB[i]>m_CharMaxWidth))
        						{
          							m_FontDataFile.close();
          							m_FontDataFile = null;
          							m_InitFailed = true;
          							return false;
        						}
    			     }

    			     // Nulling the file here lets Destructor skip it.
    			     m_FontDataFile.close();
    			     m_FontDataFile = null;

    			     m_Ready = true;
				
    			     return true;
    		}
    	}

}
