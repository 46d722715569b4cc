package com.norbetor.pharo.core;

import com.exploringxml.xml.Node;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * The options menu of the current view: the <item> children of its <menu>. Item types: 0 screen
 * item, 1 separator, 2 left soft key, 3 right soft key.
 */
public abstract class Menu
{
  Vector listCommand = new Vector();
  Vector items = new Vector();

  public Displayable getDisplayable()
  {
    return App.canvas;
  }

  void setItems(Node menuNode)
  {
    items = (menuNode == null) ? new Vector() : menuNode.getChildren();
  }

  public int itemCount()
  {
    return items.size();
  }

  public String itemTitle(int i)
  {
    return App.getXMLAttrib((Node) items.elementAt(i), "title");
  }

  public int itemType(int i)
  {
    return App.parseInt(App.getXMLAttrib((Node) items.elementAt(i), "type"), 0);
  }

  /** The item's view id, or SYSTEMVIEW_NONE when it names none. */
  public int itemView(int i)
  {
    return App.parseInt(App.getXMLAttrib((Node) items.elementAt(i), "view"), App.SYSTEMVIEW_NONE);
  }

  public void select(int i)
  {
    App.app.activateView(itemView(i));
  }

  public abstract boolean isShowing();
  public abstract void show();
  public abstract boolean hasItems();
  abstract void init();
  abstract void populate();
  abstract IView getView();
}
