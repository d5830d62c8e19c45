/*
 * Checks cursor_t with a cursor given only one state, and where meter_t puts one field's texture
 * coordinates.
 */
package Utils.Gui;

import static org.junit.Assert.*;

import Utils.WT.meter_t;

import oblario.webdriver.WT;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTModel;
import oblario.webdriver.wt3dLib;

import org.junit.Test;

public class CursorAndMeterTest
{
	WT wt = wt3dLib.getWT(null);

	@Test
	public void aCursorWithoutAShownStateComesToFront()
	{
		WTCamera camera = wt.createStage().createCamera();
		cursor_t cursors = new cursor_t();
		cursors.createCursor("arrow");
		cursors.addCursorState("arrow", wt.createBlankBitmap(8, 8));
		// Only one state was added, and both calls are expected to return false.
		assertFalse(cursors.setCursor(camera, "arrow", 5, 0, 0));
		assertFalse(cursors.setCursorToFront(camera));
	}

	@Test
	public void eachMeterFieldColoursItsOwnTiles()
	{
		meter_t meter = new meter_t(wt, 4, 1, 1, 0, 0, 0);
		meter.setField(1, 255, 0, 0);
		WTModel patch = (WTModel)meter.group.getAttached();
		// Field 1 should sit in tile row 2, its v running from 8/32 to 16/32 of the texture with
		// each end inset by .001, while row 0 gets no entry.
		float[] uv = (float[])patch.tiles.get("0,2");
		assertNotNull("field 1 lies in tile row 2", uv);
		assertEquals(8 / 32f + .001f, uv[1], 0.0001f);
		assertEquals(16 / 32f - .001f, uv[5], 0.0001f);
		assertNull(patch.tiles.get("0,0"));
	}
}
