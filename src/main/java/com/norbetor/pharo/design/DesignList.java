/*
 * init builds one DesignView per visible list-item, stacked item-height apart inside the rows
 * view. setHover keeps hover, the scroll offset top and sys.menu.hover in step. Rows read
 * sys.list.init during their own init to learn their index. select acts on the hovered row: with
 * select-mode="manuel" it only stores the index in sys.menu.select; otherwise it applies the row's
 * lang, global/value and view attributes in that order.
 */
package com.norbetor.pharo.design;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * "list": one row per <list-item>, item-height apart. The hovered row is in sys.menu.hover; UP and
 * DOWN move it and scroll the rows to keep it in sight, FIRE or a tap selects it. Every key and
 * pointer event also goes to every row. A list-item with display="hover" is drawn over the hovered
 * row; one whose visible attribute resolves to "" is left out.
 */
public class DesignList extends DesignItem
{
  DesignView rows = new DesignView();
  Vector rowNodes = new Vector();
  DesignView hoverView;
  int itemH, top, hover, hoverY, pressRow;
  boolean manual, dragged;
  int pressY;

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel)
  {
    // item-height and item-width default to the list's own box.
    itemH = DesignView.attrInt(config, "item-height", h);
    int itemW = DesignView.attrInt(config, "item-width", w);
    manual = App.getXMLAttrib(config, "select-mode").equals("manuel");
    Node hoverNode = null;
    Vector nodes = config.getChildren();
    for (int i = 0; i < nodes.size(); i++)
    {
      Node node = (Node) nodes.elementAt(i);
      if (App.getXMLAttrib(node, "display").equals("hover"))
        hoverNode = node;
      else if (node.getAttribute("visible") == null || App.getXMLAttrib(node, "visible").length() > 0)
        rowNodes.addElement(node);
    }
    top = y;
    // Rows are bottom-aligned only when they all fit; for example, h=100, itemH=20 and 3 rows give
    // top=y+40.
    if (App.getXMLAttrib(config, "valign").equals("bottom") && rowNodes.size() * itemH <= h)
      top = y + h - rowNodes.size() * itemH;
    for (int i = 0; i < rowNodes.size(); i++)
    {
      App.setGlobalValue("sys.list.init", "" + i, false);
      DesignView row = new DesignView();
      row.initPosition(x, top + i * itemH, itemW, itemH);
      row.init(viewId, prevViewId, (Node) rowNodes.elementAt(i), false);
      rows.items.addElement(row);
    }
    if (hoverNode != null)
    {
      hoverView = new DesignView();
      hoverView.initPosition(x, top, itemW, itemH);
      hoverView.init(viewId, prevViewId, hoverNode, false);
    }
    hoverY = top;
    hover = 0;
    // Reset on each init, so a new list starts on row 0 with nothing selected.
    App.setGlobalValue("sys.menu.hover", "0", false);
    App.setGlobalValue("sys.menu.select", "-1", false);
  }

  int rowTop(int i)
  {
    return top + i * itemH;
  }

  /**
   * Shifts top and the rows by the least amount that brings row i fully inside y..y+h. Example:
   * y=0, h=60, itemH=20, top=0, i=3 gives rowTop 60 and bottom 80 > 60, so dy=-20.
   */
  void setHover(int i)
  {
    hover = i;
    App.setGlobalValue("sys.menu.hover", "" + i);
    int dy = 0;
    if (rowTop(i) < y)
      dy = y - rowTop(i);
    if (rowTop(i) + itemH > y + h)
      dy = y + h - rowTop(i) - itemH;
    top += dy;
    rows.move(0, dy);
  }

  void select()
  {
    // In an empty list hover stays 0, so nothing happens.
    if (hover >= rowNodes.size())
      return;
    if (manual)
    {
      App.setGlobalValue("sys.menu.select", "" + hover);
      return;
    }
    Node node = (Node) rowNodes.elementAt(hover);
    // The language loads first, so the global and value attributes that follow resolve against the
    // new strings.
    String lang = App.getXMLAttrib(node, "lang");
    if (lang.length() > 0)
      App.setLanguage(lang);
    String global = App.getXMLAttrib(node, "global");
    if (global.length() > 0)
      App.setGlobalValue(global, App.getXMLAttrib(node, "value"));
    String view = App.getXMLAttrib(node, "view");
    if (view.length() > 0)
      App.getApp().activateView(App.parseInt(view, App.SYSTEMVIEW_NONE));
  }

  public void paint(Graphics g)
  {
    App.pushClip(g, x, y, w, h);
    rows.paint(g);
    if (hoverView != null && hover < rowNodes.size())
    {
      // hoverY records where the overlay was last drawn, so it moves only by the change in the
      // hovered row's position.
      hoverView.move(0, rowTop(hover) - hoverY);
      hoverY = rowTop(hover);
      hoverView.paint(g);
    }
    App.popClip(g);
    int size = App.getScrollIconSize();
    int cx = x + w / 2;
    g.setColor(0xFFFFFF);
    if (top < y)
      g.fillTriangle(cx, y - size, cx - size, y - 1, cx + size, y - 1);
    if (rowTop(rowNodes.size()) > y + h)
      g.fillTriangle(cx, y + h + size, cx - size, y + h + 1, cx + size, y + h + 1);
  }

  public void keyPressed(int key, int action)
  {
    // UP and DOWN change hover before the rows see the key, so rows that read sys.menu.hover see
    // the new row. FIRE reaches the rows before select runs.
    if (action == 19 && hover > 0)
      setHover(hover - 1);
    if (action == 20 && hover < rowNodes.size() - 1)
      setHover(hover + 1);
    rows.keyPressed(key, action);
    if (action == 23)
      select();
  }

  int rowAt(int px, int py)
  {
    // py < top matters when bottom-aligned rows leave space above them; for example, with
    // top=y+40, a tap at py=y+10 hits no row.
    if (px < x || px >= x + w || py < y || py >= y + h || py < top)
      return -1;
    int i = (py - top) / itemH;
    return (i < rowNodes.size()) ? i : -1;
  }

  public void pointerPressed(int px, int py)
  {
    pressRow = rowAt(px, py);
    pressY = py;
    dragged = false;
    rows.pointerPressed(px, py);
  }

  public void pointerDragged(int px, int py)
  {
    // A vertical move of more than 22 pixels from the press turns the gesture into a drag.
    if (Math.abs(py - pressY) > 22)
      dragged = true;
    rows.pointerDragged(px, py);
  }

  public void pointerReleased(int px, int py)
  {
    boolean tap = !dragged && pressRow >= 0 && rowAt(px, py) == pressRow;
    if (tap)
      setHover(pressRow);
    rows.pointerReleased(px, py);
    if (tap)
      select();
  }

  public void move(int dx, int dy)
  {
    super.move(dx, dy);
    // top and hoverY move with the box, so rowTop and the overlay offset stay correct.
    top += dy;
    rows.move(dx, dy);
    if (hoverView != null)
      hoverView.move(dx, dy);
    hoverY += dy;
  }

  public void frame()
  {
    rows.frame();
    if (hoverView != null)
      hoverView.frame();
  }

  public void keyReleased(int key, int action)
  {
    rows.keyReleased(key, action);
  }

  public void close(boolean isTopLevel)
  {
    rows.close(isTopLevel);
  }

  public void pause()
  {
    rows.pause();
  }

  public void resume()
  {
    rows.resume();
  }
}
