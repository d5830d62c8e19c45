/*
 * Holds an image as an array of packed ARGB ints with its width and height, and offers in-place
 * pixel operations on it: scaling, tinting, inverting, grayscale, plain and alpha-blended
 * rectangle copies, and column-ordered extraction. An image is loaded with createFromFile, which
 * registers this object as the file's load listener. onLoadComplete then reads the bytes and hands
 * them to the inner jvmreader, which decodes them through the AWT toolkit and fills data, Width
 * and Height. After that it sets b_isloaded and fires the registered iBitmapLoaded callback.
 * isLoaded can also be polled to start that step, and getWTBitmap copies the finished pixels once
 * into a cached WTBitmap.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.Serializable;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class cTBitmap implements WTOnLoadEvent,  Serializable{
	
    /**
     * b_onloadcomplete makes sure the bytes are read and decoded once, even though both the file's
     * load event and isLoaded polling can start it; b_isloaded turns true only once pixels are in
     * data.
     */
    public boolean b_onloadcomplete=false,b_isloaded=false;
    public WTFile wtfile;
	public WTBitmap m_wtBitmap;
	
	/**
	 * Shared instance counter; each constructor call increments it and takes the new value as
	 * countID, so IDs start at 1 unless setID overrides them.
	 */
	public static int count=0;
	public int countID=0;
	public void setID (int id){countID = id;}
	
	//callback for when bitmap loaded
	public static interface iBitmapLoaded{
		public void onBitmapLoad(cTBitmap bitmap,int callbackID);
	}
	
	private jvmreader jm;
	
	public String m_strFileName;
	
	
	public int Width,Height,Type;
	/**
	 * One int per pixel, row by row, laid out as alpha<<24 | red<<16 | green<<8 | blue, so pixel
	 * (x, y) is at y*Width+x.
	 */
	public int[] data;
	
	public void rescaleImage(float scale){
		rescaleImage(scale,true);
	}
	
	
	/**
	 * Nearest-sample scaling that replaces data and the size; a negative scale or no data leaves
	 * the image unchanged, and a scale of 0 gives an empty 0x0 image.
	 */
	public void rescaleImage (float scale,boolean b_smooth){
		if (data==null || scale<0) return;

		int new_width = Math.round(Width*scale);
		int new_height = Math.round(Height*scale);
		// The horizontal step is reused for rows too, e.g. Width 100 and scale 0.5 give 50 columns
		// and sr 2, so target pixel (3, 4) reads source index round(8*100 + 6) = 806.
		float sr = (float)Width/new_width;
		
		int[] n_data = new int[new_width*new_height];
		
		int data_index=0,a=0,r=0,g=0,b=0,count=0;
		for (int y=0;y<new_height;y++){
			for (int x=0;x<new_width;x++){
				data_index = Math.round(Math.round((y)*sr)*Width+(x)*sr);
				// Clamping keeps rounding at the far corner from reading past the array.
				if (data_index>=data.length) data_index = data.length-1;
				a = (data[data_index]>>24)&0xff;
				r = (data[data_index]>>16)&0xff;
				g = (data[data_index]>>8)&0xff;
				b = (data[data_index])&0xff;
				count++; 
				if (b_smooth){
					//four neighbor average
					//left
					if (x!=0 && data_index!=0){
						a+= (data[data_index-1]>>24)&0xff;
						r+= (data[data_index-1]>>16)&0xff;
						g+= (data[data_index-1]>>8)&0xff;
						b+= (data[data_index-1])&0xff;
						count++;
					}
					//right
					if (x!=new_width-1 && data_index!=data.length-1){
						a+= (data[data_index+1]>>24)&0xff;
						r+= (data[data_index+1]>>16)&0xff;
						g+= (data[data_index+1]>>8)&0xff;
						b+= (data[data_index+1])&0xff;
						count++;
					}
					//top
					if (data_index>Width){
						a+= (data[data_index-(Width)]>>24)&0xff;
						r+= (data[data_index-(Width)]>>16)&0xff;
						g+= (data[data_index-(Width)]>>8)&0xff;
						b+= (data[data_index-(Width)])&0xff;
						count++;
					}

					//bottom
					if (data_index<data.length-Width){
						a+= (data[data_index+(Width)]>>24)&0xff;
						r+= (data[data_index+(Width)]>>16)&0xff;
						g+= (data[data_index+(Width)]>>8)&0xff;
						b+= (data[data_index+(Width)])&0xff;
						count++;
					}
					// Integer division, so averages round down, e.g. alpha sum 511 over 2 samples
					// gives 255.
					a = Math.round(a/count);
					r = Math.round(r/count);
					g = Math.round(g/count);
					b = Math.round(b/count);					
				}

				n_data[y*new_width+x] = (a<<24)|(r<<16)|(g<<8)|b;
				// count is reused per target pixel, so it must go back to 0 before the next one
				// starts at 1.
				count=0;
				
			}
		}
		
		
		data=null;data=n_data;n_data=null;Width=new_width;Height=new_height;
		System.gc();
	}
	
	
	/**
	 * callback implementation for WTObject onLoadComplete
	 */
    public void onLoadComplete(WTObject object)
    {
    	// Without this guard, polling through isLoaded and the load event could each decode the
    	// file.
    	if (b_onloadcomplete) return;
    	b_onloadcomplete = true;
    	
		byte[] rawBytes = wtfile.readAll();
		wtfile.close();
		
		Type=0;
		
		jm=new jvmreader();
		jm.raw_data=rawBytes;
		jm.parent = this;
		jm.i_offset = 0;
		jm.i_length=rawBytes.length;
		
		// Decoding may finish later in imageUpdate, so b_isloaded can still be false when this
		// returns.
		jm.run();

		rawBytes=null;wtfile=null;
    }
 
    public cTBitmap(){
    	count++;
    	countID = count;
    }
    
    /**
     * Replaces the colour of every pixel that is not fully transparent and keeps its alpha, e.g. a
     * silhouette tinted one flat colour.
     */
    public void setColor (int r, int g, int b){
		int alpha=0;
    	for (int i=0;i<data.length;i++){
    		alpha = (data[i]>>24)&0xff;
    		if (alpha<0) alpha = 256+alpha;
    		if (alpha!=0){
	    		data[i] = (alpha<<24)|(r<<16)|(g<<8)|b;
    		}
    	}
    }
	
	private iBitmapLoaded callBackObj=null;
	
	public void setCallBack(iBitmapLoaded callObj){
		 callBackObj = callObj;
	}
	
	/**
	 * Passes countID so one listener can tell apart several bitmaps.
	 */
	void doCallBack(){
		if (callBackObj!=null){
			callBackObj.onBitmapLoad(this,this.countID);
		}
	}
	
    public boolean update(float dt){
        
        return true;
    }
    
    /**
     * Polls the file and, once it reports loaded, runs the same load step as the event.
     */
    public boolean isLoaded(){
    	if (b_isloaded)return true; 
    	if (!b_onloadcomplete && wtfile!=null){
    		if (wtfile.isLoaded() ) onLoadComplete(wtfile);
    	}
    	
    	return b_isloaded;
    }
    
    /**
     * Returns null until loaded; the WTBitmap is built once, so later edits to data are not copied
     * into it unless m_wtBitmap is cleared.
     */
    public WTBitmap getWTBitmap(){
    	if (!isLoaded()) return null;
    	if (m_wtBitmap!=null) return m_wtBitmap;
    	m_wtBitmap = Main.wt.createBlankBitmap(Width,Height);
    	m_wtBitmap.copyRectFromIntArray(data);
    	return m_wtBitmap;
    }
    
    
    public void fillColor (int r,int g,int b,int alpha){
    	for (int i=0;i<data.length;i++){
    		data[i] = (alpha<<24)|(r<<16)|(g<<8)|b;
    	}
    }
    
    /**
     * Deep-copies the pixels of a loaded source; if the source is not loaded yet this bitmap is
     * left as it was.
     */
    public void copy (cTBitmap bitmap){

    	if (!bitmap.isLoaded()) return;
    	if (data!=null){
        	data=null;
    	}
    	data = new int[bitmap.Width*bitmap.Height];
    	System.arraycopy(bitmap.data, 0, data, 0, data.length);

    	Width=bitmap.Width;
    	Height=bitmap.Height;
    	b_isloaded=true;
    	
    }
    
    /**
	 * copies the given bitmap image segment into this bitmap
	 * @param bitmap
	 * @param start_x
	 * @param start_y
	 * @param src_Width
	 * @param src_Height
	 * @param dst_x
	 * @param dst_y
	 */
    public void copy (cTBitmap bitmap,int start_x,int start_y,int src_Width,int src_Height,int dst_x,int dst_y,float alpha){
    	// Blends a src_Width x src_Height rectangle onto this bitmap at (dst_x, dst_y), scaling
    	// each source alpha by the alpha factor; there is no clipping, so an index out of range
    	// throws, ends the copy, and leaves the rows already written.
    	if (data==null || bitmap.data==null) return;
		int end_y = src_Height+start_y;
		int source_index=start_y*bitmap.Width+start_x;
		int end_value=end_y*bitmap.Width+start_x;
		int target_index=dst_y*Width+(dst_x);
		int data_index=0;
		try{
			// Walks source rows by stepping one source width at a time, while target_index steps
			// one target width.
			for (int source_row = source_index;source_row<end_value;source_row+=bitmap.Width){
				data_index = source_row;
				for (int x=0;x<src_Width;x++){
			
					int index = target_index+x;
					int a = bitmap.data[data_index]>>24;
					if (a<0) a=256+a;
					// For example, source alpha 255 and factor 0.5 give 127; pixels that end at 0
					// are skipped and keep the target colour.
					a = (int)(a*alpha);
					
					if (a>0){
						float fa = (a/255f);
						float other_a =(1f-fa);
						// A fully opaque result replaces the target pixel outright; otherwise RGB
						// is src*fa + dst*(1-fa), e.g. red 200 over 100 at fa about 0.498 gives
						// 99+50 = 149.
						if (other_a>0){
							int src_a = bitmap.data[data_index]>>24;
							if (src_a<0) src_a = 256+src_a;
							
							int r_src = (bitmap.data[data_index]>>16)&0xff;
							int g_src = (bitmap.data[data_index]>>8)&0xff;
							int b_src = (bitmap.data[data_index])&0xff;
							
							int r_dst = (data[index]>>16)&0xff;
							int g_dst = (data[index]>>8)&0xff;
							int b_dst = (data[index])&0xff;
							
							r_src = (int)(r_src*fa);
							g_src = (int)(g_src*fa);
							b_src = (int)(b_src*fa);
							
							r_dst = (int)(r_dst*other_a);
							g_dst = (int)(g_dst*other_a);
							b_dst = (int)(b_dst*other_a);
							
							r_dst+=r_src;
							g_dst+=g_src;
							b_dst+=b_src;
							
							r_dst = Math.min(0xff,r_dst);
							g_dst = Math.min(0xff,g_dst);
							b_dst = Math.min(0xff,b_dst);
							
							// The stored alpha is the source pixel's own alpha, not the scaled or
							// mixed value.
							data[index] = (src_a<<24)|(r_dst<<16)|(g_dst<<8)|b_dst;
						}else data[index] = bitmap.data[data_index];
					}
					data_index++;
				}
				target_index+=Width;
			}
        }catch (Exception e){
        	System.out.println("So here you go. Source length = "+bitmap.data.length+". Count is "+data_index);
        	e.printStackTrace();
        }
    	
    }
    
    
    /**
     * Replaces each pixel's RGB with the given colour scaled by that pixel's alpha and keeps the
     * alpha, so fully transparent pixels become black.
     */
    public void addColor (int red,int green, int blue){
    	int a=0,r=0,g=0,b=0;
    	for (int i=0;i<data.length;i++){
    		a = (data[i]>>24)&0xff;
    		
    		if (a<0)a= a+256;
    		// The colour is scaled by the pixel's alpha, e.g. alpha 128 gives half of it.
    		r = red*(a)/255;
    		g = green*(a)/255;
    		b = blue*(a)/255;
    		
    		data[i] = (((data[i]>>24)&0xff)<<24)|(r<<16)|(g<<8)|(b);
    	
    	}

    }
    
    
    
    /**
     * Returns pixels column by column from the rectangle at xstart, ystart of _width by _height.
     */
    public int[] getBlitArray (int xstart,int ystart,int _width,int _height){
    	// Output index is (x-xstart)*_height + (y-ystart); the rectangle is not clipped to the
    	// image.
    	int _data[] = new int[_width*_height];
    	int count=0;
    	for (int x = xstart;x< xstart+_width;x++){
    		for (int y=ystart;y<ystart+_height;y++){
    			_data[count]=data[y*Width+x];
    			count++;
    		}
    	}
    	return _data;
    }
    
    /**
     * Each colour channel becomes 255 minus itself, e.g. (10, 200, 255) gives (245, 55, 0); alpha
     * is kept.
     */
    public void invertImage(){
    	int r=0,g=0,b=0,a=0;
    	for (int i=0;i<data.length;i++){
    		a = data[i]>>24&0xff;
    		r = (data[i]>>16)&0xff;
    		g = (data[i]>>8)&0xff;
    		b = (data[i])&0xff;
    		r = (255-r);
    		g = (255-g);
    		b = (255-b);
    		data[i] = (a<<24)|(r<<16)|(g<<8)|(b);
    	}
    }
    
    public void init() {
    }
    
    /**
     * Allocates a blank, all-transparent-black image and marks it loaded without a file, so
     * isLoaded and getWTBitmap work at once and polling does not try to read.
     */
    public void init(int width, int height){
    	Width = width;
    	Height = height;
    	data = new int[Width*Height];
    	b_isloaded = true;
    	b_onloadcomplete=true;
    	wtfile=null;
    }
    
    
    /**
     * Same row walk as the blending copy but copies pixels unchanged; any out-of-range index
     * quietly stops the copy.
     */
    public void copyImageSegment (cTBitmap bitmap,int start_x,int start_y,int src_Width,int src_Height,int dst_x,int dst_y){

    	if (data==null || bitmap.data==null) return;

    	int end_y = src_Height+start_y, source_index=start_y*bitmap.Width+start_x,
    	end_value=end_y*bitmap.Width+start_x,target_index=dst_y*Width+(dst_x),data_index=0;

    	try{
	    	for (int source_row = source_index;source_row<end_value;source_row+=bitmap.Width){
				data_index = source_row;
				for (int x=0;x<src_Width;x++){
					data[target_index+x] = bitmap.data[data_index];
					data_index++;
				}
				target_index+=Width;
			}
        }catch (Exception e){
        }
    	
    }    
    
    
    public void delete(){
        jm = null;
        callBackObj = null;
        data = null;
        wtfile=null;
    }
    
    /**
     * The size stays -1 x -1 until decoding ends; the flags are reset so a reused object loads
     * again.
     */
    public void createFromFile(String file,WT wt){
    	
        Width=-1;
        Height=-1;
        wt.setErrorHandling(0);
    	wtfile = wt.readFile(file,1);
        m_strFileName=file;
        b_isloaded=false;
        b_onloadcomplete=false;
        
        wtfile.setOnLoad(this);
        
    }
    
    /**
     * Each channel becomes the mean of red, green and blue, e.g. (30, 60, 90) gives 60 in all
     * three; alpha is kept.
     */
    public void grayScale(){
    	int g=0,alpha=0,length=data.length-1;
    	for (int i=length;i>-1;i--){
    		alpha = (data[i]>>24)&0xff;
    		g = (((data[i]>>16)&0xff)+
    				((data[i]>>8)&0xff)+
    				((data[i])&0xff))/3;
    		data[i] = (alpha<<24)|(g<<16)|(g<<8)|(g);
    	}
    }
    
    /**
     * Decodes encoded image bytes through the AWT toolkit and writes the result into parent; run
     * must be called after raw_data, i_offset, i_length and parent are set.
     */
    private class jvmreader implements ImageObserver{
        
        cTBitmap parent=null;
        int i_offset=0;
        int i_length=0;
        Image src_image;
        byte[] raw_data=null;
       
        /**
         * AWT calls this as decoding goes on; only once ALLBITS is reported are the pixels
         * grabbed, the parent marked loaded and then notified, so the callback already sees
         * b_isloaded true. Returning false stops further updates, while true asks for more.
         */
        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height){
            if ((infoflags&ImageObserver.ALLBITS)>0){
                parent.Width = width;
                parent.Height = height;
                parent.data = new int[parent.Width*parent.Height];
                PixelGrabber g = new PixelGrabber(img, x, y, width, height, parent.data, 0, width);
                try{g.grabPixels();}catch (java.lang.InterruptedException e){
                	e.printStackTrace();
                }
                parent.b_isloaded=true;
				parent.doCallBack();
                img.flush();img = null;
                src_image.flush();src_image=null;
                raw_data=null;
                parent=null;
            	System.gc();
                return false;   
            }
            
            return true;
        }
        
        public void run(){
            src_image = Toolkit.getDefaultToolkit().createImage(raw_data,i_offset,i_length);
            // Asking for the height starts image production and registers this observer for the
            // updates.
            src_image.getHeight(this);        
        }
    }   

	
	
    

    /**
     * Fills parent.data from uncompressed bytes, 4 per pixel in blue, green, red, alpha order from
     * i_offset; parent Width and Height must already be set.
     */
    private class tbmpreader extends Thread{
        cTBitmap parent=null;
        byte[] raw_data=null;
        int i_offset=0;
        
        tbmpreader(){
        }
        public void run(){
    		int a=0,r=0,b=0,g=0;
            try{
        		int i_offset = this.i_offset;
        		int dl = parent.Width*parent.Height;
        		parent.data = new int[dl];
        		
        		for (int i=0;i<dl;i++){
		    		a = raw_data[i_offset+3];
		    		if (a<0) a = a + 256;
		    		r = raw_data[i_offset+2];
		    		if (r<0) r = r + 256;
		    		g = raw_data[i_offset+1];
		    		if (g<0) g = g + 256;
		    		b = raw_data[i_offset];
		    		if (b<0) b = b + 256;
		    		
		    		parent.data[i] = (a<<24)|(r<<16)|(g<<8)|b;
		    		
		    		i_offset+=4;
        		}
            }catch (Exception e){
            	e.printStackTrace();
            }
            // Runs even after an exception, so the parent can count as loaded with pixels only
            // partly filled.
            parent.b_isloaded=true;
            raw_data=null;
            parent=null;
        }
    }

}
