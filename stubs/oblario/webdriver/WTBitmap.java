// Stand-in for the 3D engine (not rebuilt here): a bitmap. Its pixels live in a BufferedImage; a
// file is decoded with javax.imageio whatever its extension, and drawing goes through java.awt.
// A file that cannot be read gives an invalid bitmap with no pixels.
package oblario.webdriver;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class WTBitmap extends WTObject
{
	public BufferedImage image;
	public WTBitmap opacityMask;
	public boolean translucent;
	Color drawColor = Color.white;
	WTFont font;

	WTBitmap(WT creator, String path)
	{
		super(creator, 0);
		name = path;
		try {
			image = ImageIO.read(new File(path));
		} catch (Exception e) {
			image = null;
		}
		if (image == null)
			errorNumber = 1;
		else
			image = copyOf(image);
	}

	WTBitmap(WT creator, int width, int height)
	{
		super(creator, 0);
		image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		setColor(0, 0, 0);
	}

	static BufferedImage copyOf(BufferedImage from)
	{
		BufferedImage to = new BufferedImage(from.getWidth(), from.getHeight(), BufferedImage.TYPE_INT_ARGB);
		to.getGraphics().drawImage(from, 0, 0, null);
		return to;
	}

	public int getWidth() { return image == null ? 0 : image.getWidth(); }
	public int getHeight() { return image == null ? 0 : image.getHeight(); }
	public void destroy() { image = null; }

	Graphics2D graphics()
	{
		Graphics2D g = image.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.setColor(drawColor);
		return g;
	}

	public void setColor(int r, int g, int b)
	{
		if (image == null)
			return;
		Graphics2D gr = graphics();
		gr.setColor(new Color(r, g, b));
		gr.fillRect(0, 0, getWidth(), getHeight());
	}

	/** Pixels of this colour become transparent. */
	public void setColorKey(int r, int g, int b)
	{
		if (image == null)
			return;
		int key = new Color(r, g, b).getRGB() & 0xffffff;
		for (int y = 0; y < getHeight(); y++)
			for (int x = 0; x < getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) == key)
					image.setRGB(x, y, key);
	}

	public void copyRect(WTBitmap src, int op, int sx, int sy, int w, int h)
	{
		copyRect(src, op, sx, sy, w, h, 0, 0, w, h);
	}

	/** Copies the source rectangle onto the destination one, scaling it to fit. */
	public void copyRect(WTBitmap src, int op, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh)
	{
		if (image == null || src == null || src.image == null)
			return;
		graphics().drawImage(src.image, dx, dy, dx + dw, dy + dh, sx, sy, sx + sw, sy + sh, null);
	}

	/** ARGB pixels, row after row. */
	public void copyRectFromIntArray(int[] data)
	{
		image.setRGB(0, 0, getWidth(), getHeight(), data, 0, getWidth());
	}

	public void setDrawColor(int r, int g, int b) { drawColor = new Color(r, g, b); }
	public void drawFillRect(int x, int y, int w, int h) { graphics().fillRect(x, y, w, h); }
	public void drawLine(int x0, int y0, int x1, int y1) { graphics().drawLine(x0, y0, x1, y1); }

	WTFont font()
	{
		if (font == null)
			font = new WTFont(creator);
		return font;
	}

	public void setTextColor(int r, int g, int b) { font().setTextColor(r, g, b); }
	public void setTextBkColor(int r, int g, int b) { font().setTextBkColor(r, g, b); }
	public void setTextHeight(int h) { font().setTextHeight(h); }
	public void drawText(int x, int y, String text) { font().drawText(this, x, y, text); }

	public void enableTextureTranslucency(boolean on) { translucent = on; }
	public void setTextureOpacityMask(WTBitmap mask) { opacityMask = mask; }
}
