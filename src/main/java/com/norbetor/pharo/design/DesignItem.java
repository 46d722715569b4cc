package com.norbetor.pharo.design;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.IView;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the design items: keeps the box set by initPosition and moved by move, and ignores the
 * calls that an item does not need.
 */
public abstract class DesignItem implements IView
{
  protected int x, y, w, h;

  public void initPosition(int x, int y, int w, int h)
  {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  public void move(int dx, int dy)
  {
    x += dx;
    y += dy;
  }

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel) {}
  public void paint(Graphics g) {}
  public void frame() {}
  public void close(boolean isTopLevel) {}
  public void keyPressed(int key, int action) {}
  public void keyReleased(int key, int action) {}
  public void pause() {}
  public void resume() {}
  public void pointerPressed(int x, int y) {}
  public void pointerDragged(int x, int y) {}
  public void pointerReleased(int x, int y) {}
}
