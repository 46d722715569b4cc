package com.norbetor.pharo.core;

import com.exploringxml.xml.Node;
import com.norbetor.pharo.design.DesignItem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * "pharo.ex.textinput": a list row showing its title and the value of the global named by its
 * global attribute. While hovered, FIRE or a tap opens a TextBox; OK stores the text in the
 * global, Cancel keeps it, and both go back to the app's canvas.
 */
public class TextInputView extends DesignItem implements CommandListener
{
  int listNdx;
  String title, global;
  TextBox box;

  public void init(int viewId, int prevViewId, Node config, boolean isTopLevel)
  {
    listNdx = App.getGlobalValueInt("sys.list.init");
    title = App.getXMLAttrib(config, "title");
    global = App.getXMLAttrib(config, "global");
  }

  boolean isActive()
  {
    return App.getGlobalValueInt("sys.menu.hover") == listNdx;
  }

  public void paint(Graphics g)
  {
    g.setColor(isActive() ? 0xFFFFFF : 0x808080);
    g.drawRect(x, y, w - 1, h - 2);
    g.setFont(App.getFont(""));
    g.drawString(title, x + 4, y + 2, Graphics.LEFT | Graphics.TOP);
    g.drawString(App.getGlobalValue(global), x + 4, y + h - 4, Graphics.LEFT | Graphics.BOTTOM);
  }

  public void keyPressed(int key, int action)
  {
    if (action == 23)
      open();
  }

  public void pointerReleased(int px, int py)
  {
    if (px >= x && px < x + w && py >= y && py < y + h)
      open();
  }

  void open()
  {
    if (!isActive())
      return;
    box = new TextBox(title, App.getGlobalValue(global), 32, TextField.ANY);
    box.addCommand(new Command(App.getGlobalValue("str.ok"), Command.OK, 1));
    box.addCommand(new Command(App.getGlobalValue("str.cancel"), Command.CANCEL, 1));
    box.setCommandListener(this);
    Display.getDisplay(App.app).setCurrent(box);
  }

  public void commandAction(Command cmd, Displayable disp)
  {
    if (cmd.getCommandType() == Command.OK)
      App.setGlobalValue(global, box.getString());
    Display.getDisplay(App.app).setCurrent(App.canvas);
  }
}
