/*
 * Draws the menu inside the app. On show it builds an XML design of a black panel holding a list
 * of outlined text rows plus a hover frame, parses it and runs it in a DesignView owned by
 * MenuView. Screen items (type 0) use their titles and soft-key items (types 2 and 3) use the
 * current soft-key labels. Separators and empty labels get no row, and selectMap records the
 * original item index for each row. MenuView.frame polls sys.menu.select, closes the menu and
 * passes the mapped index to select. The soft-key labels are saved when the view is initialised
 * and restored when it closes. The ready flag keeps drawing and input callbacks inert until init
 * has finished.
 */
package com.norbetor.pharo.core;

import com.exploringxml.xml.Node;
import com.exploringxml.xml.Xparse;
import com.norbetor.pharo.design.DesignView;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuEmulated extends Menu
{

  static final int LIST_MARGIN_SMALL = 4;
  static final int LIST_MARGIN_SCROLL = LIST_MARGIN_SMALL+10;
  /**
   * These margins are static and mutable: getListSizes resets the height margin to 4, or sets it
   * to 14 when the list must scroll, and createDesignView reads it afterwards.
   */
  static int LIST_MARGIN_W = LIST_MARGIN_SMALL;
  static int LIST_MARGIN_H = LIST_MARGIN_SMALL;
  static final int TEXT_MARGIN = 10;
  
  String memSk1Label;
  String memSk2Label;
  boolean memSk1ItemSelect;
  
  DesignView menuDesign; 
  /**
   * Builds one row: an outline 1 px shorter than the row and horizontally scrolling text inset by
   * 1 px, centred both ways.
   */
  String getItemXML(String title, int w, int h)
  {
    String ret = "<list-item><design>";
    ret += "<item class=\"rect\" fill=\"false\" color=\"6316128\" round=\"10\" x=\"0\" y=\"0\" width=\""+w+"\" height=\""+(h-1)+"\"/>";
    ret += "<item class=\"text\" scroll-mode=\"auto\" scroll-direction=\"horizontal\" color=\"-1\" x=\"1\" y=\"1\" width=\""+(w-2)+"\" height=\""+(h-2)+"\" halign=\"center\" valign=\"center\">"+title+"</item>";
    ret += "</design></list-item>";
    return ret;
  }
  
  /**
   * The result is at least a third of the display width, widened to the widest label, plus 10 px
   * on each side; e.g. on a 240 display with labels under 80 px it is 100.
   */
  int getWidest()
  {
    int ret = App.DISPLAYWIDTH/3;
    Font ft = getFont();

    for (int i=0; i<itemCount(); i++)
    {
      String label = "";
      if (itemType(i) == 0)
        label = itemTitle(i);
      if (itemType(i) == 2)
        label = App.getSK1();
      if (itemType(i) == 3)
        label = App.getSK2();
        
      if (label != null)
      {
        int wd = ft.stringWidth(label);
        if (wd > ret)
          ret = wd;
      }
    }
    return ret+TEXT_MARGIN*2;
  }

  Font getFont()
  {
    return App.getFont("");
  }
  
  /**
   * Counts every screen item plus each soft-key item whose current label is non-empty; separators
   * are never counted.
   */
  int getRealCount()
  {
    int ret = 0;
    
    // item types: 0 screen item, 1 separator, 2 left soft key, 3 right soft key
    for (int i=0; i<itemCount(); i++)
    {
      if (itemType(i) == 1)
        continue;
      if (itemType(i) == 0)
        ret++;
      else
      {
        if (itemType(i) == 2)
        {
          String sk1 = App.getSK1();
          if (sk1 != null && sk1.length() > 0)
            ret++;
        }
        else
        {
          if (itemType(i) == 3)
          {
            String sk2 = App.getSK2();
            if (sk2 != null && sk2.length() > 0)
              ret++;
          }
        }
      }
    }

    return ret;
  }
  
  /**
   * Returns {x, y, width, height, rowHeight}. rowHeight is the font height times 1.5, doubled,
   * e.g. 16 gives 24 and then 48. When all rows fit, the list sits at the bottom: VIEWHEIGHT 300
   * leaves 292, so 3 rows (144) give y = 148 + 4 = 152. Otherwise the margin grows to 14 and the
   * list fills the height minus 28 and scrolls. The width is capped at getWidest().
   */
  int[] getListSizes()
  {
    int[] ret = new int[5];
    int count = getRealCount();
    Font ft = getFont();
    int fh = ft.getHeight();
    fh += fh/2;
    fh *= 2;
    int widest = getWidest();
    LIST_MARGIN_H = LIST_MARGIN_SMALL;
    ret[0] = LIST_MARGIN_W;
    ret[1] = LIST_MARGIN_H;
    ret[2] = App.DISPLAYWIDTH-LIST_MARGIN_W*2;
    ret[3] = App.VIEWHEIGHT-LIST_MARGIN_H*2;
    int yh = fh*count;
    
    if (yh <= ret[3])
    {
      ret[1] = (ret[3]-yh)+LIST_MARGIN_H;
      ret[3] = yh;
    }
    else
    {
      LIST_MARGIN_H = LIST_MARGIN_SCROLL;
      ret[1] = LIST_MARGIN_H;
      ret[3] = App.VIEWHEIGHT-LIST_MARGIN_H*2;
    }
    if (widest < ret[2])
      ret[2] = widest;
    ret[4] = fh;
    return ret;
  }

  
  Vector selectMap = new Vector();
  
  void createDesignView()
  {
    try{
    // The panel is the list rectangle grown by the margins on every side. getListSizes is called
    // again below because this array is changed in place.
    int[] menuS = getListSizes();
    menuS[0] -= LIST_MARGIN_W;
    menuS[1] -= LIST_MARGIN_H;
    menuS[2] += LIST_MARGIN_W*2;
    menuS[3] += LIST_MARGIN_H*2;
    int[] listS = getListSizes();
    
    int listH = listS[3];
    int listW = listS[2];
    int itemH = listS[4];
    int itemW = listS[2];
    
    menuDesign = new DesignView();
    String xml = "<design>";
    xml += "<item class=\"rect\" round=\"10\" color=\"0\" x=\""+menuS[0]+"\" y=\""+menuS[1]+"\" width=\""+menuS[2]+"\" height=\""+menuS[3]+"\"></item>";
    // A square-cornered rectangle covers the lower half of the panel, so only its top corners look
    // rounded.
    xml += "<item class=\"rect\" color=\"0\" x=\""+menuS[0]+"\" y=\""+(menuS[1]+menuS[3]/2)+"\" width=\""+menuS[2]+"\" height=\""+(menuS[3]/2+1)+"\"></item>";
    xml += "<item class=\"list\"";
    xml += " select-mode=\"manuel\"";
    xml += " valign=\"bottom\"";
    xml += " x=\""+listS[0]+"\" y=\""+listS[1]+"\" ";
    xml += " width=\""+listW+"\"";
    xml += " height=\""+listH+"\"";
    xml += " item-width=\""+itemW+"\"";
    xml += " item-height=\""+itemH+"\"";
    xml += ">";
    // Rebuilt alongside the rows: for items [separator, "Help", left key with empty label, "Exit"]
    // the map is [1, 3].
    selectMap.removeAllElements();
    for (int i=0; i<itemCount(); i++)
    {
      String label = "";
      if (itemType(i) == 0)
        label = itemTitle(i);
      if (itemType(i) == 2)
        label = App.getSK1();
      if (itemType(i) == 3)
        label = App.getSK2();
      if ((label != null) && (label.length() > 0))
      {
        xml += getItemXML(label,itemW,itemH);
        selectMap.addElement(new Integer(i));
      }
    }
    // The final entry, shown on hover on the top layer, outlines the selected row.
    xml += "<list-item display=\"hover\" layer=\"top\"><design><item class=\"rect\" fill=\"false\" color=\"-1\" round=\"10\" x=\"0\" y=\"0\" width=\""+itemW+"\" height=\""+(itemH-1)+"\"/></design></list-item>";

    xml += "</item>";
    xml += "</design>";
    
    Node dsn = new Xparse().parse(xml);
    
    menuDesign.initPosition(0,0,App.DISPLAYWIDTH,App.VIEWHEIGHT);
    menuDesign.init(App.getCurrentView(), -1, dsn, false);
    }
    catch(Exception e){}
  }
  
  IView mv = new MenuView();
  
  class MenuView implements IView
  {
    public void paint(Graphics g)
    {
      if (ready && (menuDesign != null))
        menuDesign.paint(g);
    }
    
    public void close(boolean prerender)
    {
      if (ready)
      {
        if (menuDesign != null)
          menuDesign.close(false);
        restoreVals();
      }
    }
    
    public void frame()
    {
      if (ready)
      {
        if (menuDesign != null)
          menuDesign.frame();
        // -1 (the default) means nothing was chosen. Otherwise the value is a row number, which
        // selectMap turns back into an item index after closeDown has restored the soft keys.
        int select = App.getGlobalValueInt("sys.menu.select",-1);
        if (select > -1)
        {
          closeDown();
          Integer realSel = (Integer) selectMap.elementAt(select);
          select(realSel);
        }
      }
    }
    
    public void init(int viewIndex, int fromIndex, Node designNode, boolean prerender)
    {
      // Labels are saved before the design is built, and ready is set last so that callbacks
      // arriving earlier are ignored.
      backupVals();
      createDesignView();
      ready = true;
    }
    
    public void initPosition(int x, int y, int w, int h)
    {}
    
    public void keyPressed(int keycode, int gameAction)
    {
      if (ready)
      {
        // Either soft key closes the menu, and no other key reaches the design while it is open.
        if (App.RSK == keycode)
        {
          closeDown();
        }
        // Either soft key closes the menu without passing the key on.
        else if (App.LSK == keycode)
        {
          closeDown();
        }
        else
        if (menuDesign != null)
          menuDesign.keyPressed(keycode, gameAction);
      }
    }
    
    public void keyReleased(int keycode, int gameAction)
    {
      if (ready)
      if (menuDesign != null)
        menuDesign.keyReleased(keycode, gameAction);
    }
    
    public void move(int xx, int yy)
    {
      if (ready)
      if (menuDesign != null)
        menuDesign.move(xx, yy);
    }
    
    public void pause()
    {
      // Closes even when ready is false.
      closeDown();
    }
    
    public void pointerDragged(int xx, int yy)
    {
      if (ready)
      if (menuDesign != null)
        menuDesign.pointerDragged(xx, yy);
    }
    
    public void pointerPressed(int xx, int yy)
    {
      if (ready)
      if (menuDesign != null)
        menuDesign.pointerPressed(xx, yy);
    }
    
    public void pointerReleased(int xx, int yy)
    {
      if (ready)
      if (menuDesign != null)
        menuDesign.pointerReleased(xx, yy);
    }
    
    public void resume()
    {}
    
  }

  boolean showing = false;
  
  boolean ready = false;
  
  @Override
  public boolean hasItems()
  {
    // True when there is any screen item or any soft-key item, whatever its label.
    boolean hasItems = false;
    boolean hasSK = false;
    for (int i=0; i<itemCount(); i++)
    {
      int tp = itemType(i);
      if (tp == 0)
      {
        hasItems = true;
        break;
      }
      if (tp == 2 || tp == 3)
      {
        hasSK = true;
      }
    }
    if (!(hasItems || hasSK))
      hasItems = false;
    else hasItems = true;
    return hasItems;
  }
  
  @Override
  IView getView()
  {
    return mv;
  }
  
  @Override
  public boolean isShowing()
  {
    return showing;
  }

  @Override
  public void show()
  {
    // Clearing ready first keeps MenuView inert until its init completes.
    ready = false;
    showing = true;

    initAndShowView();
  }

  void initAndShowView()
  {
    mv.initPosition(0, 0, App.DISPLAYWIDTH, App.VIEWHEIGHT);
    mv.init(App.getCurrentView(), -1, null, false);
  }
  
  /**
   * Closing the view restores the saved labels only if ready was set; both flags are then cleared.
   */
  public void closeDown()
  {
    if (mv != null)
      mv.close(false);
    showing = false;
    ready = false;
  }
  
  @Override
  void populate()
  {
  }

  @Override
  void init()
  {
  }

  void backupVals()
  {
    memSk1ItemSelect = App.m_SK1ItemSelect;
    memSk1Label = App.getSK1();
    memSk2Label = App.getSK2();
  }
  
  void restoreVals()
  {
    // Both labels are cleared, then only the non-empty saved ones are put back, SK1 together with
    // its saved item-select flag.
    App.setSK1("");
    App.setSK2("");
    if (!(memSk1Label == null || (memSk1Label.length() == 0)))
      App.setSK1(memSk1Label,memSk1ItemSelect);
    if (!(memSk2Label == null || (memSk2Label.length() == 0)))
      App.setSK2(memSk2Label);
  }
}
