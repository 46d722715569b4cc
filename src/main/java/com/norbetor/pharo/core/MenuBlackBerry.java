/*
 * Presents menu items as native LCDUI Commands on the current Displayable instead of drawing a
 * menu. init registers this object as the command listener, and populate rebuilds the commands
 * from the items. For items of types 0 to 3 it adds exactly one entry to listCommand per item, so
 * a Command's position in the list equals its item index. commandAction finds a triggered Command
 * by identity and passes that index to select. isShowing is always false, show does nothing and
 * getView returns null, because the platform draws the commands itself.
 */
package com.norbetor.pharo.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class MenuBlackBerry extends Menu implements CommandListener
{

  public boolean isShowing()
  {
    return false;
  }

  public void show() {}

  void init()
  {
    getDisplayable().setCommandListener(this);
  }
  
  void populate()
  {
    // Removes the previous commands first, so repeated calls do not stack duplicates on the
    // Displayable.
    clearCommands();
    
    Displayable c = getDisplayable();
    for (int i=0; i<itemCount(); i++)
    {
      String title = itemTitle(i);
      int type = itemType(i);
      itemView(i);

      // item types: 0 screen item, 1 separator, 2 left soft key, 3 right soft key
      if (type == 2)
      {
        if (App.getSK1().length() > 0)
        {
          Command cmd = new Command(App.getSK1(), Command.HELP, i);
          listCommand.addElement(cmd);
          c.addCommand(cmd);
        }
        else
        {
          // With no left soft-key label, a placeholder is stored but never added to the
          // Displayable; it keeps listCommand positions equal to item indices.
          listCommand.addElement(new Command("x", Command.HELP, i));
        }
      }
      if (type == 3)
      {
        // The right soft key becomes a command only when its label is non-empty and differs from
        // the sys.str.exit text; otherwise it gets a hidden placeholder like the left key.
        if (!App.getGlobalValue("sys.str.exit").equals(App.getSK2()) && App.getSK2().length() > 0)
        {
          // The priority is the item index, as for the other items.
          Command cmd = new Command(App.getSK2(), Command.SCREEN, i);
          listCommand.addElement(cmd);
          c.addCommand(cmd);
        }
        else
        {
          listCommand.addElement(new Command("x", Command.HELP, i));
        }
      }

      if (type == 1)
      {
        Command cmd = new Command("-", Command.HELP, i);
        listCommand.addElement(cmd);
        c.addCommand(cmd);
      }

      if (type == 0)
      {
        Command cmd = new Command(title, Command.HELP, i);
        listCommand.addElement(cmd);
        c.addCommand(cmd);
      }
    }
    
  }

  void clearCommands()
  {
    Displayable c = getDisplayable();
    for (int i=0; i<listCommand.size(); i++)
    {
      c.removeCommand((Command) listCommand.elementAt(i));
    }
    listCommand.removeAllElements();
  }
  
  private int findCommand(Command cmd)
  {
    int i;
    for (i=0; i<listCommand.size(); i++)
    {
      Command testCmd = (Command) listCommand.elementAt(i);
      // Compares by identity, so only Command objects created by populate can match.
      if (cmd == testCmd)
        return i;
    }
    return -1;
  }
  
  public void commandAction(Command cmd, Displayable disp)
  {
    // Commands from any other Displayable are ignored.
    if (disp == getDisplayable())
    {
      int ndx = findCommand(cmd);
      if (ndx > -1)
        select(ndx);
    }
  }

  public boolean hasItems()
  {
    return true;
  }

  @Override
  IView getView()
  {
    return null;
  }
}
