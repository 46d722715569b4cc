/*
 * init turns a design node into a list of child items, then every IView call is forwarded to them
 * in list order, so later items paint on top. Items are placed at this view's x and y plus their
 * own x and y attributes, so initPosition must come before init. The view's own width and height
 * are not kept. move shifts its origin and every item by the same amount.
 */
package com.norbetor.pharo.design;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;
import com.norbetor.pharo.core.IView;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A view built from a design: the <item> children of a <design> node (or of the <design> child of
 * a <view> or <list-item>). Each item is made by the app's onCreateView from its class and placed
 * relative to this view; every call passes on to the items in order.
 */
public class DesignView implements IView
{
  Vector items = new Vector();
  int x, y;

  public void initPosition(int x, int y, int w, int h)
  {
    this.x = x;
    this.y = y;
  }

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel)
  {
    // Accepts either the <design> node itself or a parent that holds one. With neither, the view
    // stays empty.
    Node design = config.getName().equals("design") ? config : config.getChild("design");
    if (design == null)
      return;
    Vector nodes = design.getChildren();
    for (int i = 0; i < nodes.size(); i++)
    {
      Node node = (Node) nodes.elementAt(i);
      IView item = App.getApp().onCreateView(App.getXMLAttrib(node, "class"));
      // Unknown classes are skipped without notice.
      if (item == null)
        continue;
      // For example, a view at (0,40) and an item with x=10 and y=5 places the item at (10,45). A
      // missing width or height gives 0.
      item.initPosition(x + attrInt(node, "x", 0), y + attrInt(node, "y", 0),
          attrInt(node, "width", 0), attrInt(node, "height", 0));
      item.init(viewId, prevViewId, node, false);
      items.addElement(item);
    }
  }

  static int attrInt(Node node, String name, int def)
  {
    // Resolves $name first; a missing or non-numeric value gives def.
    return App.parseInt(App.getXMLAttrib(node, name), def);
  }

  IView item(int i)
  {
    return (IView) items.elementAt(i);
  }

  public void paint(Graphics g)
  {
    for (int i = 0; i < items.size(); i++)
      item(i).paint(g);
  }

  public void frame()
  {
    for (int i = 0; i < items.size(); i++)
      item(i).frame();
  }

  public void close(boolean isTopLevel)
  {
    for (int i = 0; i < items.size(); i++)
      item(i).close(isTopLevel);
  }

  public void keyPressed(int key, int action)
  {
    for (int i = 0; i < items.size(); i++)
      item(i).keyPressed(key, action);
  }

  public void keyReleased(int key, int action)
  {
    for (int i = 0; i < items.size(); i++)
      item(i).keyReleased(key, action);
  }

  public void move(int dx, int dy)
  {
    x += dx;
    y += dy;
    for (int i = 0; i < items.size(); i++)
      item(i).move(dx, dy);
  }

  public void pause()
  {
    for (int i = 0; i < items.size(); i++)
      item(i).pause();
  }

  public void resume()
  {
    for (int i = 0; i < items.size(); i++)
      item(i).resume();
  }

  public void pointerPressed(int px, int py)
  {
    for (int i = 0; i < items.size(); i++)
      item(i).pointerPressed(px, py);
  }

  public void pointerDragged(int px, int py)
  {
    for (int i = 0; i < items.size(); i++)
      item(i).pointerDragged(px, py);
  }

  public void pointerReleased(int px, int py)
  {
    for (int i = 0; i < items.size(); i++)
      item(i).pointerReleased(px, py);
  }
}
