package com.oblario.ui;

/** <p>An axis-aligned Shape: the point (x, y) and the cells up to, but not
 * including, x + width and y + height.</p>
 */
public class Rectangle implements Shape {
    private int m_iX, m_iY, m_iWidth, m_iHeight;

    public Rectangle(int x, int y, int width, int height) {
        // Any values are taken; a width or height of 0 or less contains no point.
        setPosition(x, y);
        setSize(width, height);
    }

    public void setPosition(int x, int y) {
        m_iX = x;
        m_iY = y;
    }

    public void setSize(int width, int height) {
        m_iWidth = width;
        m_iHeight = height;
    }

    public boolean contains(int x, int y) {
        // Example: (2, 3, 4, 5) contains x from 2 to 5 and y from 3 to 7.
        return x >= m_iX && y >= m_iY && x < m_iX + m_iWidth && y < m_iY + m_iHeight;
    }

    public int getX()      { return m_iX; }
    public int getY()      { return m_iY; }
    public int getWidth()  { return m_iWidth; }
    public int getHeight() { return m_iHeight; }
}
