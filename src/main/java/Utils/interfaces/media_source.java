/*
 * Combines the texture, sound, model, fx, actor, WT and heightmap sources with textureLoadHandler,
 * and adds getters for the camera's forward, up and position vectors.
 */
package Utils.interfaces;

import Utils.Geom.cVector;
import Utils.Media.textureLoadHandler;

public interface media_source extends texture_source, sound_source,model_source,fxm_source,actor_source,wt_source,heightmap_source, textureLoadHandler {
    public cVector getCamFwd();
    public cVector getCamUp();
    public cVector getCamPosition();
}
