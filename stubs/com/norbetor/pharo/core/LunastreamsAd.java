/*
 * Stand-in for the ad network's view (design class "pharo.ex.ad"): no ads are fetched or shown.
 * It draws a blank placeholder box where an ad would be, and activationOK() says whether such a
 * view was shown while the global "adson" is "true".
 */
package com.norbetor.pharo.core;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.design.DesignItem;

import javax.microedition.lcdui.Graphics;

public class LunastreamsAd extends DesignItem
{
  static boolean shown;

  public static boolean activationOK()
  {
    return shown;
  }

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel)
  {
    if (App.getGlobalValue("adson").equals("true"))
      shown = true;
  }

  public void paint(Graphics g)
  {
    g.setColor(0xFFFFFF);
    g.fillRect(x, y, w, h);
    g.setColor(0x808080);
    g.drawRect(x, y, w - 1, h - 1);
  }
}
