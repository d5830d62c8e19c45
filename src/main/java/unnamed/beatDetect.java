/*
 * Samples a visualizer's bins each frame, keeps the current values, the previous values and
 * running per-bin totals, and derives a beat interval from the mean amplitude.
 */
package unnamed;

import oblario.webdriver.WTVisualizer;

//a simple beat detector fed from a visualizer's bin data.
//
//other stuff: includes a variable interval
public class beatDetect{
	int[] currdata, lastdata, alldata, datacount;
	float beat_time;
	float beat_count;
	float interval = .5f;
	float time_since_last_spike = 0;
	public void reset(int data_size){
		currdata = new int[data_size];
		lastdata = new int[data_size];
		alldata = new int[data_size];
		datacount = new int[data_size];
		beat_count = 0;
		beat_time = 0;
		interval = .5f;
		time_since_last_spike = 0;
		
		Main.wt.outDebugString("RESET");
	}
	
	public float getCurrentInterval(){
		return interval;
	}
	
	public boolean isBeat(WTVisualizer p_data, int data_size, float d_t){
		time_since_last_spike += d_t;
		// The arrays are reallocated whenever the bin count changes, which also discards the
		// running totals.
		if ((currdata == null) || (currdata.length != data_size)){
			currdata = new int[data_size];
			lastdata = new int[data_size];
			alldata = new int[data_size];
			datacount = new int[data_size];
		}
		p_data.updateData(101, 0,"");


		float mean_amplitude = 0;
		for (int i =0; i < data_size; i++){	
			lastdata[i] = currdata[i];
			currdata[i] = (int)p_data.getBinData(i);	
			alldata[i] += currdata[i];
			datacount[i]++;
			mean_amplitude += currdata[i];
		}		
		
		mean_amplitude /= data_size;
		// Louder input shortens the interval: a mean of 50 gives 2. The result is clamped to
		// 0.1..8, so a silent mean of 0 gives 8.
		interval = 100.0f/mean_amplitude;
		if (interval < .1f)
			interval = .1f;
		if (interval > 8f)
			interval = 8f;
		return false;
	}
}
