/*
 * Declares one accessor, getActiveHeightMap, which returns a heightmap_i.
 */
package Utils.interfaces;

public interface heightmap_source   {
        public heightmap_i getActiveHeightMap();
}
