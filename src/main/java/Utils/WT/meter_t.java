/*
 * Draws up to 32 horizontal bars as one textured patch with 3 columns of points and two rows of
 * points per field. The outer columns are fixed to span -width to width. The middle column's pair
 * of rows for each field moves to set that bar's length. setField paints each field's colour band
 * into a 32x32 texture and maps that field's tiles onto it. updateValues then moves the middle
 * points, and it needs setField to have been called for every index it receives.
 */
package Utils.WT;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;

public class meter_t
{
	WTModel patch;
	public WTGroup group;
	WTBitmap bmp;
	float fwidth;
	float fheight;

	field_t[] fields;
	final static int MAX_FIELDS = 32;

	public meter_t(WT webdriver,int fields,float width,float height,int red,int green,int blue)
	{
		int i;

		if (fields > MAX_FIELDS)
			fields = MAX_FIELDS;
		fwidth = width;
		fheight = height;
		//create a simple bitmap
		bmp = webdriver.createBlankBitmap(32,32);
		bmp.setColor(red,green,blue);

		// There are two point rows per field, e.g. 3 fields give 6 rows.
		int vert_count = 2 + (fields - 1)*2;

		patch = webdriver.createPatch(3,vert_count,width,height,0,0);
		patch.setMaterial(255,255,255,0,255,255,255);
		patch.setOpacity(100);
		group = webdriver.createGroup();
		group.attach(patch);
		patch.setTexture(bmp);
		group.setRotation(1,0,0,-90);

		//set the outer columns to span -width to width
		float val = 1;
		for (i = 0;i < vert_count;i++)
		{
			// val rises by 0.5 each pass, so i_val runs 0,1,1,2,2,3. Rows 2k and 2k+1 therefore
			// sit at -k*height and -(k+1)*height, which matches field_t.updateValue.
			int i_val = i - (int)val + 1;
			val += .5f;
			patch.setPatchPtPos(0,i,-width,0,-i_val * height);
			patch.setPatchPtPos(2,i,-width + width*2,0,-i_val * height);
		}
		this.fields = new field_t[fields];
	}

	public boolean setField(int index,int red,int green,int blue)
	{
		if (index < 0 || index >= fields.length)
		{
			return false;
		}

		fields[index] = new field_t(index);

		bmp.setDrawColor(red,green,blue);
		// For 3 fields each band is 10 pixel rows, and field 1's band starts at row 10.
		bmp.drawFillRect(0,index * (int)(32.f/fields.length),16,32/fields.length);
		// The V coordinates step by that band, and the field's tiles are in patch row index*2.
		// The 0.001 inset keeps the tile from sampling the neighbouring band.
		float band = (int)(32.f/fields.length) / 32.f;
		patch.setPatchTileUV(0,index * 2,.15f,index * band + .001f,.2f,index * band + .001f,.2f,(index + 1) * band - .001f,.15f,(index + 1) * band - .001f);
		patch.setPatchTileUV(1,index * 2,.8f,index * band + .001f,.9f,index * band + .001f,.9f,(index + 1) * band - .001f,.8f,(index + 1) * band - .001f);
		return true;
	}

	public void updateValues(float []values)
	{
		int i;
		for (i = 0;i < values.length;i++)
		{
			// fields[i] is null until setField(i) is called, and values longer than fields throws.
			if (fields[i].curr != values[i])
			{
				//update
				fields[i].updateValue(patch,values[i],fwidth,fheight);
			}
		}
	}

	class field_t
	{
		float curr;
		int index;

		field_t(int index)
		{
			this.index = index;
			// A value of -99999 differs from any 0..1 value, so the first updateValues call always
			// moves the points.
			curr = -99999;//force an update
		}

		void updateValue(WTModel patch,float value,float width,float height)
		{
			//value goes from 0 to 1
			curr = value;
			// x runs from -width at 0 to width at 1, e.g. with width 2 a value of 0.25 gives -1.
			patch.setPatchPtPos(1,index * 2,-width + width*curr*2,0,(-index) * height);
			patch.setPatchPtPos(1,index * 2 + 1,-width + width*curr*2,0,(-index) * height - height);
		}
	}
}
