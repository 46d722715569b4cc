package com.norbetor.pharo.core;

import com.exploringxml.xml.Node;

import javax.microedition.lcdui.Graphics;

/**
 * Every view and design item. Key calls get the key code and the framework's action: UP 19,
 * DOWN 20, LEFT 21, RIGHT 22, FIRE 23, else 0.
 */
public interface IView
{
  void init(int viewId, int prevViewId, Node config, boolean isTopLevel);
  void initPosition(int x, int y, int w, int h);
  void paint(Graphics g);
  void frame();
  void close(boolean isTopLevel);
  void keyPressed(int key, int action);
  void keyReleased(int key, int action);
  void move(int dx, int dy);
  void pause();
  void resume();
  void pointerPressed(int x, int y);
  void pointerDragged(int x, int y);
  void pointerReleased(int x, int y);
}
