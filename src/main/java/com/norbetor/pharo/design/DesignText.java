package com.norbetor.pharo.design;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * "text": the element's text, aligned by halign (left, center, right) and valign (top, center,
 * bottom). With scroll-mode="auto" a text wider than its box moves sideways a pixel a frame.
 */
public class DesignText extends DesignItem
{
  String text, halign, valign;
  Font font;
  int color, offset, width;
  boolean scroll;

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel)
  {
    text = App.resolve(config.getContents());
    color = DesignView.attrInt(config, "color", 0);
    halign = App.getXMLAttrib(config, "halign");
    valign = App.getXMLAttrib(config, "valign");
    scroll = App.getXMLAttrib(config, "scroll-mode").equals("auto");
    font = App.getFont("");
    width = font.stringWidth(text);
  }

  public void frame()
  {
    if (scroll && width > w && ++offset > width)
      offset = -w;
  }

  public void paint(Graphics g)
  {
    int tx = x;
    if (width > w)
      tx = x - offset;
    else if (halign.equals("center"))
      tx = x + (w - width) / 2;
    else if (halign.equals("right"))
      tx = x + w - width;
    int ty = y;
    if (valign.equals("center"))
      ty = y + (h - font.getHeight()) / 2;
    else if (valign.equals("bottom"))
      ty = y + h - font.getHeight();
    App.pushClip(g, x, y, w, h);
    g.setFont(font);
    g.setColor(color);
    g.drawString(text, tx, ty, Graphics.LEFT | Graphics.TOP);
    App.popClip(g);
  }
}
