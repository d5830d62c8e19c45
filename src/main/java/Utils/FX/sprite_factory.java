/*
 * Builds sprite fxs that share one texture loaded in init. When the alpha setting is not a color
 * key, it wraps that texture in a single-layer surface shader, and create then builds shader
 * sprites instead of bitmap ones. Each sprite also gets the configured sound and child fx.
 */
package Utils.FX;

import Utils.Media.config_t;
import Utils.Media.textureLoadHandler;
import Utils.interfaces.media_source;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTSurfaceShader;

/**
 * A factory creating sprite fxs from a bitmap or a surface shader.
 */

public class sprite_factory extends fxFactory_t implements textureLoadHandler {
	media_source ms;

	String child=null;
	String sound=null;

	WTBitmap texture;

	float width,height,scale;
	int opacity,tw,th;
	WTSurfaceShader shader;
	boolean loaded=false;
	
	public boolean create(String type,int count,fxReceiver_i fxR){
 	  for(int i=0;i<count;i++){
 		sprite newfx;
 		if(shader==null)
 			newfx=new sprite(ms.getWt(),texture,width,height,tw,th,opacity,scale);
 		else
			newfx=new sprite(ms.getWt(),shader,width,height,tw,th,opacity,scale);
 		newfx.sound=ms.getSound(sound);
 		ms.getFx(newfx,child);
 		fxR.add(newfx);
 	  }
	  return true;
	}

	public boolean init(WT wt,String name,config_t settings,media_source ms1,float unused){

		// Any exception while reading settings or building the shader makes init print it and
		// return false.
		try{
		   ms=ms1;
		   ms.getWt().outDebugString("initing factory for "+name);
		   String transparent=settings.getString("alpha");
		   texture=ms.getTexture(wt,settings.getString("base"),transparent,this);
		   // Bitmap size in pixels, 64 by default; sprites receive half of each when attaching the
		   // image.
		   tw = settings.getInt("bmp_width", 64);
		   th = settings.getInt("bmp_height", 64);
		   // without a color key the texture is drawn through a blending shader
		   if(transparent==null || !transparent.startsWith("colorkey=")){
			   shader=wt.createSurfaceShader();
			   shader.setNumLayers(1);
			   shader.setTexture(0,texture);
			   shader.setLayerSource(0,2);
			   shader.setFrameBufferOperation(settings.getInt("blend_mode",4));
		   }
		   // The defaults, finalOpacity 255 and finalScale 1, give sprites that neither fade nor
		   // scale.
		   opacity=settings.getInt("finalOpacity",255);
		   scale=settings.getFloat("finalScale",1f);
		   width=settings.getFloat("width",1f);
		   height=settings.getFloat("height",1f);
		   
		   child=settings.getString("child");
		   sound=settings.getString("sound");
		   return true;
		} catch (Exception e) { 
		  e.printStackTrace();
		  return false;
		}
	  }

	/**
	 * Records that the texture finished loading; the handler was registered by passing this to
	 * getTexture.
	 */
	public void notifyTextureLoadComplete(WTBitmap loadedTexture){
		loaded=true;
  	}
}
