package com.oblario.ui;

/** <p>The extents of a Button: a position and a size, in the parent's
 * coordinates, that mouse events are tested against.</p>
 */
public interface Shape {
    /**
     * Coordinates are in the parent's space, the same space contains is tested in.
     */
    public void setPosition(int x, int y);
    public void setSize(int width, int height);
    /** true when the point lies inside the extents. */
    public boolean contains(int x, int y);
    public int getX();
    public int getY();
    public int getWidth();
    public int getHeight();
}
