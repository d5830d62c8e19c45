/*
 * Draws a scrolling strip chart into a bitmap that a camera drop shows on screen. Each update call
 * samples the data provider and keeps the high, low, sum and count of its samples. Once the
 * accumulated time reaches interval, the plot is moved by one column through the tmp bitmap and
 * the last column is redrawn. That column gets red, green and blue bars for high, average and low,
 * with a white tick at the top when a whole second passes. The stats are then reset for the next
 * column.
 */
package Utils.WT;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;

public class Chart {
	public interface dataProvider {
		float getCurrentData(int id);
	}
	String title;
	String units;
	float umult;

	WTBitmap bitmap;
	WTBitmap tmp;

	WTDrop drop;

	int width;
	int height;
	dataProvider data;
	/**
	 * Starting at 1000 makes the first update draw a column at once, for any interval up to 1000.
	 */
	float time_since_last_update = 1000.f;
	float interval;

	float current_high = 0.f;
	float current_sum = 0.f;
	int current_count = 0;
	float current_low = 10000.f;

	float current_time = 0.f;
	int last_second_tick = 0;
	int id;
	public Chart(WT webdriver,WTCamera camera,int width,int height, int x, int y,
	float interval,dataProvider data,int id,String title,String units,float umult)
	{
		this.title = title;
		this.units = units;
		this.umult = umult;
		this.id = id;
		this.height = height;
		this.width = width;
		bitmap = webdriver.createBlankBitmap(width,height);

		tmp = webdriver.createBlankBitmap(width,height);

		drop = camera.addDrop(bitmap,true);
		this.interval = interval;
		bitmap.setDrawColor(255,255,255);
		this.data = data;
		// This must come after addDrop, because setPosition goes through drop.
		setPosition(x,y);
	}

	public void destroy(WTCamera camera)
	{
		camera.removeDrop(drop);
		drop = null;
		bitmap.destroy();
		tmp.destroy();
		bitmap = null;
		tmp = null;
		data = null;
	}

	public void update(WT webdriver,float delta)
	{
		float cur = data.getCurrentData(id);

		current_time += delta;

		if (cur > current_high)
			current_high = cur;

		if (cur < current_low)
			current_low = cur;

		current_sum += cur;
		current_count ++;

		time_since_last_update += delta;
		if (time_since_last_update < interval)
			return;

		time_since_last_update = 0;

		// Copying out to tmp and back with a one-pixel offset moves the plot sideways, so that
		// only column width - 1 needs new drawing.
		tmp.copyRect(bitmap,0,1,0,width - 1,height,0,0,width - 1,height);
		bitmap.copyRect(tmp,0,0,0,width - 1,height,0,0,width - 1,height);

		if (title != null)
		{
			bitmap.setTextBkColor(0,0,0);
			bitmap.setTextColor(255,255,255);
			bitmap.setTextHeight(8);

			float peak = current_high * umult;
			// The padding makes substring(0,6) always have six characters, e.g. 0.5 gives "0.5000"
			// and 12345.678 gives "12345.".
			String peak_text = "" + peak + "00000000"; //TODO: bullshit solution to rounding
			String title_string = " " + title + ": " + peak_text.substring(0,6) + "(" + units + ")";
			// The text is centred on about 6 pixels per character, with integer division, so a
			// 21-character string starts 60 pixels left of centre.
			bitmap.drawText(width/2 - (title_string.length() / 2 * 6),8,title_string);
		}
		bitmap.setDrawColor(0,0,0);
		bitmap.drawLine(width - 1,0,width - 1,height);

		// The tick is drawn only when the whole-second count of current_time rises, e.g. from 1 to
		// 2 at 2.3.
		int second = (int)current_time;
		if (second > last_second_tick)
		{
			bitmap.setDrawColor(255,255,255);
			bitmap.drawLine(width - 1,0,width - 1,4);
			last_second_tick = second;
		}

		bitmap.setDrawColor(255,0,0);
		// Samples are treated as 0..1 of the height, e.g. 0.25 with height 40 draws from y 40 up
		// to y 30.
		bitmap.drawLine(width - 1,height,width - 1,height - (int)(current_high * height));
		bitmap.setDrawColor(0,255,0);
		// current_count is at least 1 here, because it is incremented on every call before the
		// interval check.
		bitmap.drawLine(width - 1,height,width - 1,height - (int)((current_sum / current_count) * height));
		bitmap.setDrawColor(0,0,255);
		bitmap.drawLine(width - 1,height,width - 1,height - (int)((current_low) * height));
		current_sum = 0;
		current_high = 0;
		current_low = 1000.f;
		current_count = 0;
	}

	public void setPosition(int x,int y)
	{
		drop.setPosition(x,y);
	}
}
