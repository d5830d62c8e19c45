// Stand-in for the 3D engine (not rebuilt here): a font that draws text onto bitmaps with java.awt.
package oblario.webdriver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class WTFont extends WTObject
{
	Color color = Color.white;
	Color background;
	Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	WTFont(WT creator)
	{
		super(creator, 0);
	}

	public void setTextColor(int r, int g, int b) { color = new Color(r, g, b); }
	public void setTextBkColor(int r, int g, int b) { background = new Color(r, g, b); }
	public void setTextHeight(int h) { font = font.deriveFont((float)h); }

	Graphics2D graphics(BufferedImage image)
	{
		Graphics2D g = (Graphics2D)image.getGraphics();
		g.setFont(font);
		return g;
	}

	public int getTextStringWidth(String text)
	{
		return graphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getFontMetrics().stringWidth(text);
	}

	/** x, y is the top left corner of the text. */
	public void drawText(WTBitmap bitmap, int x, int y, String text)
	{
		if (bitmap.image == null)
			return;
		Graphics2D g = graphics(bitmap.image);
		int ascent = g.getFontMetrics().getAscent();
		if (background != null) {
			g.setColor(background);
			g.fillRect(x, y, getTextStringWidth(text), g.getFontMetrics().getHeight());
		}
		g.setColor(color);
		g.drawString(text, x, y + ascent);
	}
}
