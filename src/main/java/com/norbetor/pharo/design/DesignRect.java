/*
 * Reads color, round and fill once in init and paints a filled or outlined rounded rectangle over
 * its box; round 0 gives square corners and a missing color gives black.
 */
package com.norbetor.pharo.design;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;

import javax.microedition.lcdui.Graphics;

/** "rect": color (decimal RGB, -1 white), fill (default true), round (corner arc). */
public class DesignRect extends DesignItem
{
  int color, round;
  boolean fill;

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel)
  {
    color = DesignView.attrInt(config, "color", 0);
    round = DesignView.attrInt(config, "round", 0);
    fill = !App.getXMLAttrib(config, "fill").equals("false");
  }

  public void paint(Graphics g)
  {
    g.setColor(color);
    if (fill)
      g.fillRoundRect(x, y, w, h, round, round);
    else
      g.drawRoundRect(x, y, w, h, round, round);
  }
}
