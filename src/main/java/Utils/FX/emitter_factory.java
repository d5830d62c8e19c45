/*
 * Builds emitters from config settings. init must run first: it fills every public field by
 * reflection, reading each from the config under the field's own name, and, when base is set,
 * loads the texture and builds one single-layer surface shader. create then makes count emitters
 * that all share that shader. It pushes the stored settings into each emitter through its setters,
 * attaches the sound and child fx from the media source, and hands each emitter to the receiver.
 */
package Utils.FX;

import Utils.Geom.cVector;
import Utils.Media.config_t;
import Utils.interfaces.media_source;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTSurfaceShader;

/**
*
*  Factory for emitter objects.
*  Builds emitters from the configured properties.
*
*
*/
public class emitter_factory extends fxFactory_t
{
   // manager properties
   public int frame_width;
   public int frame_height;
   public int bmp_width;
   public int bmp_height;
   public  float width;
   public  float height;
   public float anim_length;
   public float initialScale;
   public float finalScale;
   public int initialOpacity;
   public int finalOpacity;
   public float initialEmitRate;
   public float finalEmitRate;
   public float emitDuration;
   public float pLife;
   public float pLifeVar;
   public cVector pAcceleration = new cVector();
   public cVector pPositionVar = new cVector();
   public cVector pVelocityVar = new cVector();
   public cVector pVelocity = new cVector();
   public String child = null;
   public String sound = null;
   public String base;
   public String alpha;
   public String type;
   public int max;
   public int blend_mode;
   
   // textures & shaders
   WTBitmap texture;
   /**
    * Shared by every emitter this factory creates, and stays null when base is null.
    */
   WTSurfaceShader shader;
   media_source ms;
   
   /**
   *
   *  Does the actual work of making the particle fxs
   *  
   *
   */
   public boolean create(String name, int count,fxReceiver_i receiver)
   {
      for (int i = 0; i < count; i++)
      {
         emitter e = new emitter();
         // init has to come before the setters, because setScale, setOpacity and setAnimation size
         // their arrays from the max that init stores.
         e.init(
            ms.getWt(),
            shader,
            bmp_width,bmp_height,
            width,height,
            max);
         e.setScale(initialScale,finalScale);
         e.setOpacity(initialOpacity,finalOpacity);
         e.setEmitRate(initialEmitRate,finalEmitRate);
         e.setEmitTime(emitDuration);
         // frame_width and frame_height must be nonzero, because setAnimation divides integers by
         // them. When they equal bmp_width and bmp_height, the emitter does not animate.
         e.setAnimation(frame_width,frame_height,anim_length);
         e.setPLife(pLife,pLifeVar);
         e.setPAcc(pAcceleration.x,pAcceleration.y,pAcceleration.z);
         e.setPosVar(pPositionVar.x,pPositionVar.y,pPositionVar.z);
         e.setVelVar(pVelocityVar.x,pVelocityVar.y,pVelocityVar.z);
         // setVel writes the same initial-velocity fields as setPVel.
         e.setVel(pVelocity.x,pVelocity.y,pVelocity.z);
         e.sound = ms.getSound(sound);
         ms.getFx(e,child);
         receiver.add(e);
      }
      return true;
   }

   /**
   *
   *  Sets up the fx manager factory and populates the texture
   *  and shaderlist.
   *
   *
   */
   public boolean init( WT wt,String name, config_t cfg, media_source m, float r)
   {
      ms = m;
      try
      {
         // getFields returns only public fields, including inherited ones.
         Field[] f = this.getClass().getFields();
         for (int i = 0; i < f.length; i++)
         {
            // we only need to handle public fields
            if ((f[i].getModifiers() & Modifier.PUBLIC) >= 1)
            {
               // Primitive fields report plain names such as "float". For example, pLife is set
               // from cfg.getFloat("pLife"). Fields of other types are left untouched.
               String type = f[i].getType().getName();
               if (type.equalsIgnoreCase("float"))
                  f[i].set(this,new Float(cfg.getFloat(f[i].getName())));
               else if (type.equalsIgnoreCase("int"))
                  f[i].set(this,new Integer(cfg.getInt(f[i].getName())));
               else if (type.equalsIgnoreCase("boolean"))
                  f[i].set(this,new Boolean(cfg.getBool(f[i].getName())));
               else if (type.equalsIgnoreCase("Utils.Geom.cVector"))
               {
                  // cVector fields are updated in place rather than replaced, which is why each
                  // one is created at declaration.
                  cVector v = (cVector)f[i].get(this);
                  v.set(cfg.getString(f[i].getName()));
               }
               else if (type.equalsIgnoreCase("java.lang.String"))
               {
                  f[i].set(this,cfg.getString(f[i].getName()));
               }
            }
         }
         // get the base
         if (base != null)
         {
            texture = ms.getTexture(wt, base, alpha, null);
              // set up a default layer
             shader = wt.createSurfaceShader();
             shader.setNumLayers(1);
             shader.setTexture(0, texture);
             shader.setLayerSource(0, 2);
             shader.setFrameBufferOperation(blend_mode);
         }
      }
      catch (Exception e)
      {
         // If any step throws, the remaining fields keep their prior values and init still returns
         // true.
         e.printStackTrace();
      }
      return true;
   }

}
