/*
 * Loads the image named by src once in init through the shared cache, and draws it centred on its
 * box at each paint; a missing image draws nothing.
 */
package com.norbetor.pharo.design;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** "image": the image src, centred in its box. */
public class DesignImage extends DesignItem
{
  Image image;

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel)
  {
    image = App.loadImage(App.getXMLAttrib(config, "src"), true);
  }

  public void paint(Graphics g)
  {
    if (image != null)
      g.drawImage(image, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
  }
}
