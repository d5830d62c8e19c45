package Utils.FX;

import Utils.Geom.cVector;
import Utils.WT.util_u;

import java.util.Random;

import oblario.webdriver.WT;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTSurfaceShader;

/**
*
*  emitter object
*
*
*/
public class emitter extends fx_t
{
   // emitter properties
   public float  prop_emitTime = 0.25f;
   public float prop_initialEmitRate = 10.0f;
   public float prop_finalEmitRate = 0.0f;
   public int prop_initialOpacity = 255;
   public int prop_finalOpacity = 255;
   public float prop_initialScale = 1.0f;
   public float prop_finalScale = 1.0f;
   public float prop_particleLife = 0.5f;
   public float prop_particleLifeVar = 0.25f;
   // emitter uses the actuals
   public float actual_initialEmitRate = 10.0f;
   public float actual_finalEmitRate = 0.0f;
   protected int max;
   protected int twidth;
   protected int theight;
   protected int xframes;
   protected int yframes;
   protected int xdim;
   protected int ydim;
   protected int curr_frame;
   protected int frame_count;
   protected float width;
   protected float height;
   protected float tx;
   protected float ty;
   protected float curr_rate;
   protected float animation_length;
   protected float age_mult;
   protected WTGroup group;
   protected WTSurfaceShader shader;
   protected WTGroup[] groups;
   // particle position
   protected float[] ppx;
   protected float[] ppy;
   protected float[] ppz;
   // particle velocity
   protected float[] pvx;
   protected float[] pvy;
   protected float[] pvz;
   // particle ages
   protected float[] page;
   protected float[] pmage;
   // particle opacity and scale
   protected int[] popacity;
   protected float[] pscale;
   protected int[] pframe;
   // particle states
   protected boolean[] active;
   // a quick check to see if the fx should animate, scale or fade 
   protected boolean animates;
   protected boolean scales;
   protected boolean fades;
   float allocated;
   float one_over_num;
   float num;
   static Random rand = new Random(System.currentTimeMillis());
   boolean first;
   
   // particle acceleration
   protected float pax, pay, paz;
   // particle initial velocity and position variance
   protected float pivx, pivy, pivz,
      ppvx, ppvy, ppvz;
   // particle position variance / 2
   protected float ppvx2, ppvy2, ppvz2;
   // particle velocity variance and its half
   protected float pvvx, pvvy, pvvz;
   protected float pvvx2, pvvy2, pvvz2;
   // stuff to speed up inner loop.
   protected float sx1, sy1, sz1;
   protected float sx2, sy2, sz2;
   protected float sx3, sy3, sz3;
   WT wt;
   float e_scale = 1.0f;
   static cVector tmp = new cVector();
   
   
   
   /**
   *
   *  returns true while the fx itself or its emission is still active
   *
   *
   */
   public boolean updateAsChild(cVector pos,cVector vel, cVector accel, float dt)
   {
      boolean updateAsChild = super.updateAsChild(pos,vel,accel,dt);
      boolean updateChildren = updateChildren(pos,vel,dt);
      if (updateAsChild || updateChildren)
         return true;
      return false;
   } 
   

   /**
   *
   *  kills the particle manager
   *
   *
   */
   public void kill()
   {
      super.kill();
      age = 100000.0f;
   }

   /**
   *
   *  sets the emitter acceleration
   *
   *
   */
   public void setPAcc(float x, float y, float z)
   { 
      pax = x;
      pay = y;
      paz = z;
   }

   /**
   *
   *  the initial object set
   *
   *
   */
   public fx_t set(
      WT _wt,
      float _life,
      cVector pos,
      cVector vel,
      cVector accel,
      cVector spin)
   {   
      super.set(_wt,_life,pos,vel,accel,spin);
      allocated = 0;
      curr_rate = prop_initialEmitRate;
      // Lifetime covers emitting plus the longest particle life, with a 10% margin. For example
      // emitTime 0.25, life 0.5, var 0.25 gives 1.1 * 1.0 = 1.1 seconds.
      max_age = 1.1f * (prop_emitTime + prop_particleLife + prop_particleLifeVar);
      first = true;
      return this;
   }

   /**
   *
   *  emits and updates the particles, returns false once the
   *  end of the emit time is reached
   *
   *
   */
   private boolean updateChildren(cVector pos,cVector vel, float dt)
   {
   
      // get the rate
      float age_ratio = age / max_age;
      // The rate falls linearly over max_age, not over the emit time. With 10 and 0 and age 0.55
      // of 1.1, the rate is 5 per second.
      curr_rate = (actual_finalEmitRate - actual_initialEmitRate) * age_ratio + actual_initialEmitRate;
      // compute the number of particles to emit
      // this takes into account dt
      // make sure the rate hasn't dropped below zero
      if (age < prop_emitTime && curr_rate > 0)
      {
        // accumulate the emitted amount
        allocated += curr_rate * dt;
        // Only whole particles are emitted each step, and the fraction carries over. At 10 per
        // second and dt 0.016, a particle comes out about every seventh frame.
        num = (float)Math.floor((double)allocated);
        // save the excess particle
        allocated -= num;
         // When num is 0 this gives infinity, but the loop below then runs no times, so the value
         // is never used.
         one_over_num = 1.0f / num;

         // ok, now interpolate positions
         float spawn;
         for (spawn = 0.0f; spawn < num; spawn++)
         {
         
            // position logic. set us up to spawn at the right position.
            if (has_vel && !first)
            {
               // Spawn points are spread along the path moved since the last update, so a fast
               // emitter leaves a trail and not a clump. The first emission has no valid last
               // position, so it spawns in place.
               sx1 = (position.x - last_position.x) * spawn * one_over_num + last_position.x;
               sy1 = (position.y - last_position.y) * spawn * one_over_num + last_position.y;
               sz1 = (position.z - last_position.z) * spawn * one_over_num + last_position.z;
            }
            else
            {
               sx1 = position.x;
               sy1 = position.y;
               sz1 = position.z;
            }
            
            // now randomize the starting position of the particle based on the values
            // in ppvx
            float rx = rand.nextFloat();
            float ry = rand.nextFloat();
            float rz = rand.nextFloat();
            // The offset is centred: a variance of 2 puts the particle anywhere from -1 to +1
            // around the spawn point.
            sx2 = sx1 - ppvx2 + ppvx * rx;
            sy2 = sy1 - ppvy2 + ppvy * ry;
            sz2 = sz1 - ppvz2 + ppvz * rz;
            // similarly for velocity
            float rvz = rand.nextFloat();
            float rvx = rand.nextFloat();
            float rvy = rand.nextFloat();
            // The velocity random values are drawn z first, and rvy is reused for the
            // particle life below, so the y velocity and the life are correlated.
            sx3 = pivx - pvvx2 + pvvx * rvx;
            sy3 = pivy - pvvy2 + pvvy * rvy;
            sz3 = pivz - pvvz2 + pvvz * rvz;
            // get an inactive particle.
            int l_i;
            // This is a linear search for a free slot. When all max slots are busy, the rest of
            // this step's particles are dropped, but their count has already been taken out of
            // allocated.
            for (l_i = 0; l_i < max; l_i++)
            {
               if (!active[l_i])
                  break;
            }
            // now, either set up our new particle, or kill the loop if we're out.
            if (l_i >= max)
               break;
               
            // set up the particle
            ppx[l_i] = sx2;
            ppy[l_i] = sy2;
            ppz[l_i] = sz2;
            pvx[l_i] = sx3;
            pvy[l_i] = sy3;
            pvz[l_i] = sz3;
            page[l_i] = 0;
            // Particle life is centred on prop_particleLife, plus or minus half of
            // prop_particleLifeVar.
            pmage[l_i] = prop_particleLife - prop_particleLifeVar * 0.5f + prop_particleLifeVar * rvy;
            if (groups[l_i] == null)
            {
               // Particle groups are created lazily the first time their slot is used, then
               // reused. The update loop below relies on slots filling from index 0 with no gaps.
               groups[l_i] = wt.createGroup();
               groups[l_i].setCollisionMask(0);
               groups[l_i].attachSurfaceShader(shader,width,height, twidth/2, theight/2);
               active[l_i] = false;
               groups[l_i].setBitmapOrientation((float)Math.random() * 360.0f);
               group.addObject(groups[l_i]);
            }
            
            // set up the properties of the object   
            // animation   
            if (animates)
            {
               // determine the starting frame
               int new_frame = 0;
               // new_frame is always 0 here, so this sets the texture rect to the top-left frame
               // of the sheet.
               float u = (float)(new_frame % xframes * xdim) / twidth;
               float v = (float)(new_frame / xframes * ydim) / theight;
               groups[l_i].setBitmapTextureRect(u,v,u + tx, v + ty);
               pframe[l_i] = new_frame;
            }
            // scaling
            if (scales)
            {
               // set the scale
               pscale[l_i] = prop_initialScale;
               groups[l_i].setBitmapSize(prop_initialScale * width,prop_initialScale * height);
            }
            // opacity
            if (fades)
            { 
               // set the opacity
               popacity[l_i] = prop_initialOpacity;
               groups[l_i].setBitmapOpacity(prop_initialOpacity);
            }
            // set the final position and activate the particle
            groups[l_i].setPosition(sx2,sy2,sz2);
            groups[l_i].setVisible(true);
            active[l_i] = true;
         }
         first = false;
      }
      // step through all the particles. 
      for (int index = 0; index < max && groups[index] != null; index++)
      {
         if (active[index])
         {
            // The age is advanced before the expiry test, so a particle is hidden on the step its
            // age reaches its life and does not move on that step.
            page[index] += dt;
            // are you too old to burn?
            if (page[index] >= pmage[index])
            {
               groups[index].setVisible(false);
               active[index] = false; 
               continue;
            }
            // set up the constants for this update
            float life_frame = page[index] / pmage[index];
            // update velocity
            pvx[index] += pax * dt;
            pvy[index] += pay * dt;
            pvz[index] += paz * dt;
            ppx[index] += pvx[index] * dt;
            ppy[index] += pvy[index] * dt;
            ppz[index] += pvz[index] * dt;
            // set the position of the object.
            groups[index].setPosition(ppx[index],ppy[index],ppz[index]);
            // now opacity
            if (fades)
            {
               int difference = prop_initialOpacity - prop_finalOpacity;
               float new_opacity = prop_initialOpacity - life_frame * difference;
               // Opacity is only pushed to the renderer when it changes by more than 4 of the 0 to
               // 255 range, which cuts down driver calls.
               if (Math.abs(popacity[index] - new_opacity) > 4)
               {
                  groups[index].setBitmapOpacity((int)new_opacity);
                  popacity[index] = (int)new_opacity;
               }
            }
            // and scale
            if (scales)
            {
               // set the scale
               float new_scale = prop_initialScale + (prop_finalScale - prop_initialScale) * life_frame;
               // only resize on a noticeable change
               if (Math.abs(new_scale - pscale[index]) > 0.02f)
               {
                  groups[index].setBitmapSize(
                     new_scale * width,new_scale * height);
                  pscale[index] = new_scale;
               }
            }
           // now the animation frame
           if (animates)
           {
              // determine the frame number
              int new_frame = (int)(page[index] * age_mult);
              if (new_frame != pframe[index] && new_frame < frame_count)
              {  
                 // The column is frame % xframes and the row is frame / xframes, scaled to 0..1
                 // texture coordinates. For a 256 wide sheet with 64 wide frames, frame 5 is at
                 // column 1, row 1.
                 float u = (float)(new_frame % xframes * xdim) / twidth;
                 float v = (float)(new_frame / xframes * ydim) / theight;
                 groups[index].setBitmapTextureRect(u,v,u + tx, v + ty);
                 pframe[index] = new_frame;
              }
           }
         }
      }
      
      // true as long as the emitter is still emitting
      if (age < prop_emitTime)
         return true;
      
      return false;
   }
   
   /**
   *
   *  releases the particle objects
   *
   *
   */
   public void destroy()
   {
      super.destroy();
      wt = null;
      util_u.cleanGroup(group);
      group = null;
      shader = null;
      for (int i = 0; i < groups.length; i++)
         if (groups[i] != null)
            groups[i].detach();
      groups = null;
   }

   /**
   *
   *  sets the particle scale range, returns true if the
   *  particles scale with age
   */
   public boolean setScale(float i, float f)
   {
      prop_initialScale = i;
      prop_finalScale = f;
      // The per-particle scale array is only allocated when scaling is actually used. It needs
      // init() to have set max first.
      scales = prop_initialScale != prop_finalScale;
      if (scales)
      {
         if (pscale == null)
            pscale = new float[max];
         return true;
      }
      else
         return false;
   }
   
   /**
   *
   *  set the particle fx visiblity
   *
   *
   */
   public void setVisible(boolean flag)
   {
      group.setVisible(flag);
   }
   
   /**
   *
   *  defines the particle animation. The frame width & height need
   *  to divide evenly into the texture width & height. Otherwise,
   *  there is no guarantee the animation will line up on the
   *  frame boundaries. 
   *
   *
   */
   public void setAnimation(int frame_width, int frame_height,
      float anim_length)
   {
      // some set us, though they probably don't need to be stored...
      animation_length = anim_length;
      xdim = frame_width;
      ydim = frame_height;
      // tx and ty are the size of one frame in texture coordinates. A 64 pixel frame on a 256
      // pixel texture gives 0.25.
      tx = (float)xdim / (float)twidth;
      ty = (float)ydim / (float)theight;
      // and now the actual math...
      frame_count = twidth / xdim * (theight / ydim);
      xframes = twidth / frame_width;
      yframes = theight / frame_height;
      // Frames per second of particle age. 16 frames over 0.5 seconds gives 32.
      age_mult = 1.0f / animation_length * (float)frame_count;
      // A single frame that covers the whole texture is not treated as an animation.
      animates = xdim != twidth || ydim != theight;
      if (animates)
         if (pframe == null)
            pframe = new int[max];
   }
   
   /**
   *
   *  returns true if the particle opacity changes on age
   *
   *
   */
   public boolean setOpacity(int i, int f)
   {
      prop_initialOpacity = i;
      prop_finalOpacity = f;
      // The opacity array is allocated only when fading is used, and only after init() has set
      // max.
      fades =  prop_initialOpacity != prop_finalOpacity;
      if (fades)
      {
         if (popacity == null)
            popacity = new int[max];
         return true;
      }
      return false;
   }
   
   /**
   *
   *  sets the emit rate
   *
   *
   */
   public void setEmitRate(float i, float f)
   {
      prop_initialEmitRate = i;
      prop_finalEmitRate = f;
      // Changing the base rate keeps any scale already set by scaleEmitRate.
      actual_initialEmitRate = prop_initialEmitRate * e_scale;
      actual_finalEmitRate = prop_finalEmitRate * e_scale;
   }
   
   /**
   *
   *  returns false once the fx itself has expired and the age of the
   *  particle emitter is past the emit time.
   *
   *
   */
   public boolean update(cVector pos,cVector vel, float dt)
   {
      boolean update = super.update(pos,vel,dt);
      boolean updateChildren = updateChildren(pos,vel,dt);
      if (update || updateChildren)
         return true;
      return false;
   }

   /**
   *
   *  defines the particle lifetime, and randomization of same
   *
   *
   */
   public void setPLife(float life, float lifeVar)
   {
      prop_particleLife = life;
      prop_particleLifeVar = lifeVar;
   }

   /**
   *
   *  definition of particle position variance
   *
   *
   */
   public void setPosVar(float x, float y, float z)
   {
      ppvx = x;
      ppvy = y;
      ppvz = z;
      ppvx2 = ppvx * 0.5f;
      ppvy2 = ppvy * 0.5f;
      ppvz2 = ppvz * 0.5f;
   }
   
   /**
   *
   *  sets the emission time
   *
   *
   */
   public void setEmitTime(float time)
   {
      prop_emitTime = time;
   }

   /**
   *
   *  definition of particle velocity variance
   *
   *
   */
   public void setVelVar(float x, float y, float z)
   {
      pvvx = x;
      pvvy = y;
      pvvz = z;  
      pvvx2 = pvvx * 0.5f;
      pvvy2 = pvvy * 0.5f;
      pvvz2 = pvvz * 0.5f;
   }

   /**
   *
   *  adds all the particle objects to the target world.
   *
   *
   */
   public void addObjectsToGroup(WTGroup target)
   {
      target.addObject(group);
   }

   /**
   *
   *  allows an external param to change the emit rate of the particles
   *  
   *
   */
   public void scaleEmitRate(float scale)
   {
      e_scale = scale;
      // This rescales both the start and end emit rates. The new rate takes effect on the next
      // updateChildren, since curr_rate is recomputed there each step.
      actual_initialEmitRate = prop_initialEmitRate * e_scale;
      actual_finalEmitRate = prop_finalEmitRate * e_scale;
   }
   
   /**
   *
   *  particle object
   *
   *
   */
   public boolean init(
      WT _wt,
      WTSurfaceShader _shader,
      int _twidth,
      int _theight,
      float _width,
      float _height,
      int _max)
   {
      wt = _wt;
      shader = _shader;
      max = _max;
      width = _width;
      height = _height;
      twidth = _twidth;
      theight = _theight;
      // now set up the actual objects
      group = wt.createGroup();
      group.setCollisionMask(0);

      // now just create the arrays
      ppx = new float[max];
      ppy = new float[max];
      ppz = new float[max];
      pvx = new float[max];
      pvy = new float[max];
      pvz = new float[max];
      page = new float[max];
      pmage = new float[max];
      active = new boolean[max];
      groups = new WTGroup[max];
      return true;
   }
   
   /**
   *
   *  definition of particle velocities
   *
   *
   */
   public void setPVel(float x, float y, float z)
   {
      pivx = x;
      pivy = y;
      pivz = z;  
   }
   
   /**
   *
   *  definition of particle velocities
   *
   *
   */
   public void setVel(float x, float y, float z)
   {
      pivx = x;
      pivy = y;
      pivz = z;  
   }

}
