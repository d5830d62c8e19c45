/*
 * Presents a WTFile as a java.io.Reader: the constructor requests the file from the WT object and
 * blocks, sleeping 100 ms between checks, until it reports loaded, after which reads return one
 * byte per call from readByte.
 */
package Utils.Media;

import java.io.Reader;

import oblario.webdriver.WT;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class WTFileReader extends Reader implements WTOnLoadEvent {
	WTFile file;
	boolean loaded;
	
	public void close() { 
		if (loaded && file != null) file.close();
		file = null;
		loaded = false;
	}
	
	public void onLoadComplete(WTObject o) {
		loaded = true;
	}
	
	public void reset() { file.seek(0); }
	
	public WTFileReader(WT wt, String name, int mode) {
		file = wt.readFile(name, mode);
		while(!file.isLoaded()) {
			wt.sleep(100);
		}
		loaded = true;
	}
	
	public int read(char[] cbuf, int off, int len) {
		file.getCreator().outDebugString("read 3 not supported in WTFileReader!!!");
		return 0;	
	}
	
	public int read(char[] cbuf) {
		// Only cbuf[0] is written, so each call yields exactly one character however long the
		// array is.
		cbuf[0] = (char)file.readByte();
		return 1;
	}
	
	public int read() { return (int)file.readByte(); }
					
	public long skip(long n) {
		file.seek((int)n); 
		return n;
	}
	
	public boolean ready() { return loaded; }
}
