/*
 * Builds a flat textured patch, turned -90 degrees about the x axis inside its own group, whose
 * texture is a glyph atlas painted once in the constructor. Each character of char_string is drawn
 * into a grid of 20-pixel cells on a 256x256 bitmap. The patch has one more point than cells each
 * way, so its grid is chars_wide by chars_high cells.
 */
package Utils.WT;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTFont;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;

public class cTextPatch
{
	public WTGroup group;

	WTModel patch;
	WTFont font;
	WTBitmap char_bmp;
	String char_string = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" +
		             "01234567890,./\\[];'=-<>?:\"{}~!@#$%^&*()_+  ";
	char []chars;

	String message = "";
	int chars_wide;
	int chars_high;
	int bmp_size = 256;
	int pixels_per_char = 20;
	int chars_per_line;

	public cTextPatch(WT webdriver,int chars_wide,int chars_high,float size)
	{
		this.chars_wide = chars_wide;
		this.chars_high = chars_high;
		patch = webdriver.createPatch(chars_wide + 1,chars_high + 1,size,size,0,0);

		font = webdriver.createFont();
		patch.setMaterial(255,255,255,0,0,0,0);

		group = webdriver.createGroup();
		group.attach(patch);
		group.setRotation(1,0,0,-90);

		char_bmp = webdriver.createBlankBitmap(bmp_size,bmp_size);
		// Magenta is both the bitmap fill and the font's text background, so glyph backgrounds
		// match the empty atlas.
		char_bmp.setColor(255,0,255);
		char_bmp.setDrawColor(0,0,0);

		chars = new char[char_string.length()];
		char_string.getChars(0,chars.length,chars,0);

		font.setTextBkColor(255,0,255);
		font.setTextColor(255,255,255);
		font.setTextHeight((int)(pixels_per_char * .75f));

		// This gives 256 / 20 = 12 glyphs per row, with rows 32 pixels apart (20 * 1.6). The 95
		// characters fill 8 rows, and the last row starts at y 224, which leaves room for the
		// 15-pixel text height within 256.
		chars_per_line = bmp_size / pixels_per_char;
		for (int i = 0;i < chars.length;i++)
		{
			font.drawText(char_bmp,(i % chars_per_line) * pixels_per_char,(int)((i / chars_per_line) * pixels_per_char * 1.6f),"" + chars[i]);
		}
		patch.setTexture(char_bmp);

		clear();
	}

	public void addToGroup(WTGroup group)
	{
		group.addObject(this.group);
	}

	public void update(float delta_time)
	{
	}

	public void clear()
	{
	}
}
