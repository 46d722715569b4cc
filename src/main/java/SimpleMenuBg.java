/*
 * A list-row background view that draws a fixed image and, while its list index equals the global
 * sys.menu.hover, overlays a highlight image on flash frames so the hovered row blinks. init takes
 * the index from sys.list.init and loads both images; initPosition and move set the drawing
 * origin. All input and lifecycle callbacks do nothing.
 */
import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;
import com.norbetor.pharo.core.IView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SimpleMenuBg implements IView
{
  /**
   * w and h are stored, but paint uses only x and y; the image size sets the drawn area.
   */
  int x, y, w, h;

  int listNdx;
  public void paint(Graphics g)
  {
    g.drawImage(imgBg,x,y, Graphics.LEFT|Graphics.TOP);
    boolean drawHover = false;
    if (isActive())
      drawHover = App.isFlashed();
    if (drawHover)
      g.drawImage(imgOn,x,y,Graphics.LEFT|Graphics.TOP);
  }

  Image imgBg, imgOn;
  
  public void close(boolean prerender)
  {
  }

  public void frame()
  {
  }

  public void initPosition(int x, int y, int w, int h)
  {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }
  
  public void init(int viewIndex, int fromIndex, Node designNode, boolean prerender)
  {
    // The value sys.list.init holds at init time becomes this row's index; it is not read again.
    listNdx = App.getGlobalValueInt("sys.list.init");
    imgBg = App.loadImage("/menu_bg.png");
    imgOn = App.loadImage("/menu_bg_on.png");
  }

  public void keyPressed(int keycode, int gameAction) {}
  public void keyReleased(int keycode, int gameAction) {}

  public void move(int x, int y)
  {
    this.x+=x;
    this.y+=y;
  }
  
  public void pause() {}
  public void pointerDragged(int x, int y) {}
  public void pointerPressed(int x, int y) {}
  public void pointerReleased(int x, int y) {}

  public void resume() {}

  boolean isActive()
  {
    return App.getGlobalValueInt("sys.menu.hover") == listNdx;
  }
}
