package Utils.FX;

import Utils.Media.config_t;
import Utils.Media.textureLoadHandler;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTSurfaceShader;

/**
 * Builds trail effects that share one texture or shader. init must succeed before create, since
 * create reads ms and the settings init stores.
 */
public class trail_factory extends fxFactory_t implements textureLoadHandler {

	WTBitmap texture;
    float width,scale;
    int sopacity,fopacity,segs;
    media_source ms;
    WTSurfaceShader shader;
    boolean loaded;

    /*this creates the specified number of fx packages and adds them to the receiver */
	public boolean create(String tag,int number,fxReceiver_i receiver) {
		int i;        
		fx_t fx_instance;
        
		// Each pass makes a separate trail, so number <= 0 adds nothing and still returns true.
		for ( i=0; i<number; i++) {
			
            // we can use a shader or just point at the bitmap
			fx_instance=new trail(ms.getWt(),(shader!=null)?shader:(WTObject)texture,
								  width,
								  segs,
								  sopacity,
								  fopacity);
                        
            // init the fx instance
			fx_instance.sound=ms.getSound(sound);
            // child is null unless the config names one; getFx receives it as given.
            ms.getFx(fx_instance,child);
			receiver.add(fx_instance);
		}
		return true;
	} 
	

	String child=null;
	String sound=null;

	
	public void notifyTextureLoadComplete(WTBitmap m) {
		// Only records completion; create does not check this flag, so trails may be built before
		// the texture finishes loading.
		loaded=true;
	}
	
	public boolean init(WT wt,String tag,config_t cfg, media_source ms,float s){
		try {

			this.ms= ms;
			ms.getWt().outDebugString("initing factory for "+tag);

            // fetch the base texture along with its alpha setting
			String t_alpha=cfg.getString("alpha");

			texture=ms.getTexture(wt,cfg.getString("base"),t_alpha,this);
            
            
            // if we dont have a colorkey assume alpha and blend through a shader
			if (t_alpha==null || !t_alpha.startsWith("colorkey=")) { 
				shader=wt.createSurfaceShader();
				shader.setNumLayers(1);
				shader.setTexture(0,texture);
				shader.setLayerSource(0,2);
				// Blend mode defaults to 4 when the config omits it.
				shader.setFrameBufferOperation(cfg.getInt("blend_mode",4));
			}
			
			
			fopacity=cfg.getInt("finalOpacity",255);
			sopacity=cfg.getInt("initialOpacity",255);
			// initialEmitRate is passed to each trail as its segment count.
			segs=cfg.getInt("initialEmitRate",10);
			// scale is read but create never passes it on.
			scale=cfg.getFloat("finalScale",1);
			width=cfg.getFloat("width",1);
			child=cfg.getString("child");
			sound=cfg.getString("sound");    
			
			return (true);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return (false);
	}
	

}
