/*
 * Checks the order in which cTBitmap reads a blit rectangle, and its tint weighted by alpha.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BitmapTest
{
	static cTBitmap bitmap(int width, int height)
	{
		cTBitmap b = new cTBitmap();
		b.init(width, height);
		for (int i = 0; i < b.data.length; i++)
			b.data[i] = 0xff000000 | i;
		return b;
	}

	@Test
	public void blitArrayReadsTheRectangleColumnByColumn()
	{
		// On a 4-wide bitmap, (1,1) is 5, (2,1) is 6, (1,2) is 9 and (2,2) is 10, so column by
		// column gives 5, 9, 6, 10.
		int[] part = bitmap(4, 3).getBlitArray(1, 1, 2, 2);
		assertArrayEquals(new int[] { 0xff000005, 0xff000009, 0xff000006, 0xff00000a }, part);
	}

	@Test
	public void addColorTintsByTheAlpha()
	{
		cTBitmap b = bitmap(2, 1);
		b.data[1] = 0x80123456;
		b.addColor(200, 100, 50);
		assertEquals(0xffc86432, b.data[0]);
		// An alpha of 0x80 is about half, so 200, 100, 50 become 100, 50, 25, and the pixel's old
		// colour does not show.
		assertEquals(0x80643219, b.data[1]);
	}
}
