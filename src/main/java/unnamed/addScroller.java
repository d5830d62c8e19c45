/*
 * Shows a horizontal ticker of ads anchored to the bottom of the window. The constructor waits for
 * the font, creates the ticker drop and starts an asynchronous read of the ad file. onLoadComplete
 * parses that file into a list of ad entries: each turns a quoted text into a bitmap at once, or
 * loads a quoted image asynchronously. update shifts the row left by speed per second, lays out
 * every ad that has a drop, and moves ads that have left the screen to the back of the list.
 * handleWindowResize re-anchors the drop and recomputes the gap between ads.
 */
package unnamed;

import Utils.Collections.LinkedList;
import Utils.Collections.ListIterator;

import java.util.StringTokenizer;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

//a ticker drop that reads a list of ads from a definition file and scrolls them.
//each line of the file may hold a quoted text ("text" token) or a quoted
//image filename ("image" token). if the file cannot be read the ticker is removed.
public class addScroller implements WTOnLoadEvent{
	WTDrop parent_drop;
	WTBitmap bg;
	LinkedList ads;
	ListIterator a_iter;
	Text white_text;
	int width, height, x, y;
	int spacing = 0;
	float speed;
	boolean spacing_set = false;
	float offset = 0;
	
	public void onLoadComplete(WTObject p_object){
		WTFile file = (WTFile)p_object;
		// On success the file is parsed line by line. Otherwise the ticker is removed and the list
		// stays null, so update returns early on every frame.
		if (!file.eof() && file.isValid() && file.getErrorNumber() == 0){
			Main.online = true;
			Main.wt.outDebugString("Successfullly read ads.txt from: "+file.getName());
			
			ads = new LinkedList();
			a_iter = ads.listIterator();
			
			while (!file.eof()){
				String line;
				line = file.readLine();
				
				//skip empty lines
				if (line.length() < 5)
					continue;
				
				//order of these lines is not important
				StringTokenizer tok = new StringTokenizer(line, "\"",false);
				
				String filename = null;
				String text = null;
				// Splitting on quote marks leaves each keyword and its value as neighbouring
				// tokens: the line image "a.wpg" text "Buy" yields filename a.wpg and text Buy.
				while(tok.hasMoreTokens()){
					String c = tok.nextToken().trim();
					if (c.startsWith("text"))
						text = tok.nextToken();
					else
					if (c.startsWith("image"))
						filename = tok.nextToken();
				}
				ad Ad;
				
				// If both are given the text wins; with neither, the ad never gets a drop and
				// layout skips it.
				Ad = new ad(p_object.getCreator(), parent_drop,text, filename);
				
				ads.addLast(Ad);
			}
		}
		else{
			Main.wt.outDebugString("Ad definition file failed, loading defaults...");
			file.close();
			Main.camera.removeDrop(parent_drop);
			cGameUi.activeInterface.removeTicker();
			Main.online = false;
			
		}
	}
	public addScroller(WT p_wt, WTCamera camera, String filename, int p_x, int p_y, int p_width, int p_height, float p_speed){
		white_text = new Text(p_wt, "media/textures/adfont_white.wpg", "media/textures/adfont_white.dat");
		while (!white_text.IsReady()){
			p_wt.sleep(100);
		}
		
		width = p_width;
		height = p_height;
		speed = p_speed;
		
		x = p_x;
		y = p_y;
		
		//finally, done loading preliminaries, now start creating stuff
		bg = p_wt.createBlankBitmap(width, height);
		// Filled with the same color it keys out, so the ticker's own background is not shown.
		bg.setColor(255, 0, 255);
		bg.setColorKey(255, 0, 255);
		parent_drop = camera.addDrop(bg,true);
		parent_drop.setPosition(x, y);
		parent_drop.setVisible(true);
		
		p_wt.setErrorHandling(0);

		//begin reading the ad definition file
		WTObject object = p_wt.readFile(filename,1);	//ASYNC operation
		object.setName(filename);
		object.setOnLoad(this);
		// Runs before the file has loaded, so it only anchors the drop; spacing_set stays false,
		// and the first update after loading computes the spacing.
		handleWindowResize(Main.main.getWidth(), Main.main.getHeight());
	}
	
	public void handleWindowResize(int newW, int newH){
		x = 0;
		y = newH - height;
		parent_drop.setPosition(x, y);
		spacing_set = false;
		
		if (a_iter == null)
			return;
		
		int total_w = 0;
		int biggest_w = 0;
		
		a_iter.setHead();
		while (a_iter.hasNext()){
			ad Ad = (ad)a_iter.next();
			if (Ad.drop != null){
				total_w += Ad.w;
				if (Ad.w > biggest_w)
					biggest_w = Ad.w;
			}
		}
		// Spreads the leftover room across the window width plus the widest ad: width 800, widest
		// 200 and a total of 600 over 3 ads gives a spacing of 133. If the ads already fill that
		// room, the previous spacing is kept (initially 0).
		if (total_w < newW + biggest_w && ads.size() > 0)
			spacing = (newW+biggest_w - total_w)/ads.size();
		
		spacing_set = true;
	}
	
	public void update (int width, int height, float d_t){
		// offset accumulates leftward motion as a float, and layout uses its integer part.
		offset -= speed * d_t;
		int off = (int)offset;

		if (a_iter == null)
			return;
		
		if (!spacing_set)
			handleWindowResize(Main.main.getWidth(), Main.main.getHeight());
		
		a_iter.setHead();
		while (a_iter.hasNext()){
			ad Ad = (ad)a_iter.next();
			if (Ad.drop != null){
				Ad.drop.setPosition(off, 0);
				Ad.x = off;
				off += Ad.w + spacing;
			}
		}

		//if first ad off screen, move it
		while (!ads.isEmpty()){
			ad Ad = (ad)ads.getFirst();
			if (Ad.x + Ad.w < 0){
				// It moves behind the last ad, so a lone ad reappears one turn to the right.
				ad last = (ad)ads.getLast();
				Ad.x = last.x + last.w + spacing;
				Object firstThing = ads.removeFirst();
				ads.addLast(firstThing);
				// Adding back the moved ad's span keeps the next ad where it is: with w 100 and
				// spacing 20, an offset of -121 becomes -1.
				offset += Ad.w + spacing;
			}
			else
				break;
		}
	}
	
	class ad implements WTOnLoadEvent{
		int w, h;
		int x, offset;
		WTBitmap bmp;
		WTDrop drop;
		WTDrop parent;
		boolean ready = false;
		ad(WT p_wt, WTDrop parent, String text, String filename)
		{
			if (text != null){
				bmp = createBitmapFromText(p_wt, white_text, text);
				bmp.setName("bmp");
				// Text bitmaps are ready at once, so the load handler is called directly.
				onLoadComplete(bmp);
				// Set after the handler runs, so for text ads black replaces the magenta key.
				bmp.setColorKey(0, 0, 0);
			}
			else
			if (filename != null){
				bmp = p_wt.createBitmap(filename);
				bmp.setName("image");
				bmp.setOnLoad(this);					//ASYNC operation
			}
		}
		
		public void onLoadComplete(WTObject object){
			WTBitmap ret = (WTBitmap) object;
			if (!object.isValid() || object.getErrorNumber() != 0){
				// A failed image is replaced by the default texture, whose load comes back through
				// this same handler.
				ret = Main.wt.createBitmap("media/textures/default.wpg");
				ret.setOnLoad(this);
			}
			else{	
				ret.setColorKey(255,0,255);
				w = ret.getWidth();
				h = ret.getHeight();
				drop = parent_drop.addDrop(ret);
				//shrink to correct size if necessary
				if (h != height){
					// Scales to the ticker height while keeping the aspect ratio: a 50x40 image at
					// height 20 becomes 25x20. The compound assignments truncate to int.
					float scaleby = height/(float)h;
					w *= scaleby;
					h *= scaleby;
					drop.setSize(w, h);
				}
				drop.setVisible(true);
				ready = true;
			}
		}
		
		WTBitmap createBitmapFromText(WT p_wt, Text p_text, String text){
			WTBitmap bmp2;
			// Width estimate: 10 characters with a maximum glyph width of 16 gives 112 pixels.
			int text_w = (int)(text.length() * p_text.m_CharMaxWidth * .7f);
			int text_h = p_text.m_CharMaxHeight+4;
			
			bmp2 = p_wt.createBlankBitmap(text_w,text_h);
			p_text.Print(text, p_text.TEXT_STYLE_CENTER,0,text_w,0,p_text.m_CharMaxHeight, bmp2,null,null);
			return bmp2;
		}
	}
}
