/*
 * Runs the whole MIDlet from static state. startApp loads the globals from property resources,
 * parses /design.xml into a vector of view nodes, builds the canvas and the menu, and starts a
 * timer that calls tick every 100 ms. setView only records a view change; the next tick carries it
 * out through switchView, which closes the old DesignView, builds the new one from its node and
 * refreshes the soft keys and menu items. AppCanvas sends keys and pointer events to target(), and
 * paintAll draws the view, then the menu, then the soft-key bar.
 */
package com.norbetor.pharo.core;

import com.exploringxml.xml.Node;
import com.exploringxml.xml.Xparse;
import com.norbetor.pharo.design.DesignImage;
import com.norbetor.pharo.design.DesignList;
import com.norbetor.pharo.design.DesignRect;
import com.norbetor.pharo.design.DesignText;
import com.norbetor.pharo.design.DesignView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The framework's MIDlet: one full-screen canvas showing the views of /design.xml, a table of
 * string globals, the soft keys and the options menu. Ticks, keys, pointer events and paints are
 * synchronized on this class, so they never run at the same time.
 */
public abstract class App extends MIDlet
{
  public static int DISPLAYWIDTH;
  /**
   * DISPLAYWIDTH and VIEWHEIGHT are set once in startApp. VIEWHEIGHT is the canvas height less the
   * soft-key bar, and pointer events at or below it count as soft-key presses.
   */
  public static int VIEWHEIGHT;
  /**
   * Raw key codes that key() compares against to detect the left and right soft keys.
   */
  public static int LSK = -6;
  public static int RSK = -7;
  /**
   * Set through setSK1. When true, the left soft key sends FIRE (23) to the view instead of going
   * to the menu.
   */
  public static boolean m_SK1ItemSelect;
  /**
   * Pseudo view ids below 0 that onViewChange handles itself. NONE does nothing and EXIT destroys
   * the MIDlet.
   */
  public static final int SYSTEMVIEW_NONE = -1;
  public static final int SYSTEMVIEW_EXIT = -2;

  static App app;
  static Canvas canvas;
  static Menu menu;
  static IView view;
  static Vector views;
  /**
   * currentView indexes views. nextView and viewPending hold a change asked for by setView until
   * the next tick.
   */
  static int currentView;
  static int nextView;
  static boolean viewPending;
  /**
   * Shared string table holding settings, strings, each view name mapped to its index, and the
   * sys.* values written by lists.
   */
  static Hashtable globals = new Hashtable();
  static Hashtable images;
  /**
   * Saved clip rectangles, so pushClip and popClip must be paired on the same Graphics.
   */
  static Stack clips = new Stack();
  static Random random = new Random();
  static String sk1 = "", sk2 = "";
  /**
   * flashed toggles every third tick, about every 300 ms. firstLaunch is true when no "launched"
   * store existed at start.
   */
  static boolean flashed, firstLaunch;
  static int frames;
  static Timer timer;

  protected void startApp()
  {
    // A repeat call on the same instance follows pauseApp, which cancelled the timer. It resumes
    // the view and starts a new timer without reloading anything.
    if (app == this)
    {
      if (view != null)
        view.resume();
      startTicker();
      return;
    }
    // A fresh instance stops any timer left behind and resets the static state that instances
    // share.
    if (timer != null)
      timer.cancel();
    app = this;
    globals = new Hashtable();
    images = new Hashtable();
    view = null;
    currentView = SYSTEMVIEW_NONE;
    viewPending = false;
    // A BlackBerry ("RIM" platform) keeps the native command bar for MenuBlackBerry's commands.
    String platform = System.getProperty("microedition.platform");
    boolean blackBerry = (platform != null && platform.startsWith("RIM"));
    canvas = new AppCanvas();
    canvas.setFullScreenMode(!blackBerry);
    DISPLAYWIDTH = canvas.getWidth();
    // Reserves one default-font line plus 4 pixels for the soft-key labels. For example, a
    // 320-pixel canvas with a 16-pixel font leaves 300 pixels for views.
    VIEWHEIGHT = canvas.getHeight() - getFont("").getHeight() - 4;

    // Settings load first, so their lang value picks the strings file when no language was saved.
    loadGlobalValues("/settings.prop");
    // The store is written right after the check, so later starts find it.
    firstLaunch = (loadData("launched") == null);
    saveData("launched", new byte[] {1});
    byte[] lang = loadData("lang");
    // A language saved by setLanguage wins over the lang setting; for example, a saved "de" loads
    // /strings_de.prop.
    loadGlobalValues("/strings_" + (lang == null ? getGlobalValue("lang") : new String(lang)) + ".prop");
    setGlobalValue("sys.view.exit", "" + SYSTEMVIEW_EXIT, false);

    // Each child of the root element is one view, and its position in this vector is its view id.
    views = new Xparse().parse(readResource("/design.xml")).getChildren();
    for (int i = 0; i < views.size(); i++)
      setGlobalValue(((Node) views.elementAt(i)).getAttribute("name"), "" + i, false);

    menu = blackBerry ? new MenuBlackBerry() : new MenuEmulated();
    menu.init();
    // Runs before the canvas is shown and before the first tick. view stays null until a setView
    // call is carried out by tick.
    onStart();
    Display.getDisplay(this).setCurrent(canvas);
    startTicker();
  }

  protected void pauseApp()
  {
    timer.cancel();
    if (view != null)
      view.pause();
  }

  protected void destroyApp(boolean unconditional)
  {
    timer.cancel();
  }

  void startTicker()
  {
    // A cancelled Timer cannot be reused, so each start makes a new one. It first fires after 100
    // ms, then every 100 ms.
    timer = new Timer();
    timer.schedule(new TimerTask()
    {
      public void run()
      {
        tick();
      }
    }, 100, 100);
  }

  public void onStart()
  {
  }

  /** The built-in design items; null for a name that is not one. */
  public IView onCreateView(String name)
  {
    // DesignView asks this for each item's class attribute, and an item whose class gives null is
    // skipped.
    if (name.equals("rect"))
      return new DesignRect();
    if (name.equals("text"))
      return new DesignText();
    if (name.equals("image"))
      return new DesignImage();
    if (name.equals("list"))
      return new DesignList();
    return null;
  }

  /**
   * Reached through activateView. Only the EXIT pseudo id acts here, and prevView is unused.
   */
  protected void onViewChange(int view, int prevView)
  {
    if (view == SYSTEMVIEW_EXIT)
    {
      destroyApp(true);
      notifyDestroyed();
    }
    else if (view != SYSTEMVIEW_NONE)
      setView(view);
  }

  /** Only records the view; the next tick switches to it. */
  public void setView(int view)
  {
    nextView = view;
    viewPending = true;
  }

  public void activateView(int view)
  {
    onViewChange(view, getCurrentView());
  }

  public static int getCurrentView()
  {
    return currentView;
  }

  public boolean isFirstLaunch()
  {
    return firstLaunch;
  }

  public static App getApp()
  {
    return app;
  }

  /**
   * Runs on the timer thread. Because it shares the class lock with key, pointer and paintAll, a
   * view switch never lands in the middle of event handling or painting. The switch comes first so
   * the new view gets its frame in the same tick.
   */
  static synchronized void tick()
  {
    if (viewPending)
      switchView();
    if (view != null)
      view.frame();
    if (menu.isShowing())
      menu.getView().frame();
    // Counts ticks: ticks 3, 6, 9 and so on toggle flashed.
    if (++frames % 3 == 0)
      flashed = !flashed;
    canvas.repaint();
  }

  static void switchView()
  {
    viewPending = false;
    if (menu.isShowing())
      menu.getView().pause();
    if (view != null)
      view.close(true);
    int prevView = currentView;
    currentView = nextView;
    // nextView is used directly as an index, so it must lie in 0..views.size()-1.
    Node node = (Node) views.elementAt(currentView);
    DesignView designView = new DesignView();
    designView.initPosition(0, 0, DISPLAYWIDTH, VIEWHEIGHT);
    designView.init(currentView, prevView, node, true);
    view = designView;
    // Soft-key labels and menu items come from the view node's sk1, sk1-select and sk2 attributes
    // and its <menu> child.
    setSK1(getXMLAttrib(node, "sk1"), "true".equals(node.getAttribute("sk1-select")));
    setSK2(getXMLAttrib(node, "sk2"));
    menu.setItems(node.getChild("menu"));
    menu.populate();
  }

  static synchronized void key(int keyCode, boolean pressed)
  {
    int action = 0;
    try
    {
      // Pairs of game action and framework action code. An exception from getGameAction leaves
      // action at 0.
      int[] actions = {Canvas.UP, 19, Canvas.DOWN, 20, Canvas.LEFT, 21, Canvas.RIGHT, 22, Canvas.FIRE, 23};
      int gameAction = canvas.getGameAction(keyCode);
      for (int i = 0; i < actions.length; i += 2)
        if (actions[i] == gameAction)
          action = actions[i + 1];
    }
    catch (Exception e) {}
    IView target = target();
    if (target == null)
      return;
    // Releases always go to the target. The soft keys are only taken over when the view, not the
    // menu, is the target.
    if (!pressed)
      target.keyReleased(keyCode, action);
    else if (target == view && keyCode == LSK)
    {
      // For the left soft key: FIRE goes to the view when sk1-select is set; otherwise the menu
      // opens if it has a screen item (type 0); otherwise the first left-soft-key item (type 2) is
      // selected.
      if (m_SK1ItemSelect)
        view.keyPressed(keyCode, 23);
      else if (!selectItem(0, false))
        selectItem(2, true);
    }
    else if (target == view && keyCode == RSK)
      selectItem(3, true);
    else
      target.keyPressed(keyCode, action);
    canvas.repaint();
  }

  /** Keys and pointer events go to the menu's view while it shows, else to the view. */
  static IView target()
  {
    return menu.isShowing() ? menu.getView() : view;
  }

  /** Selects the menu's first item of this type, or opens the menu on a screen item. */
  static boolean selectItem(int type, boolean select)
  {
    for (int i = 0; i < menu.itemCount(); i++)
    {
      if (menu.itemType(i) == type)
      {
        if (select)
          menu.select(i);
        else
          menu.show();
        return true;
      }
    }
    return false;
  }

  /** kind: 0 pressed, 1 dragged, 2 released. A press on the soft-key bar counts as LSK or RSK. */
  static synchronized void pointer(int kind, int x, int y)
  {
    // For example, on a 240-wide screen a press in the bar at x=100 acts as LSK and one at x=120
    // as RSK. Drags and releases in the bar are dropped.
    if (y >= VIEWHEIGHT)
    {
      if (kind == 0)
        key(x < DISPLAYWIDTH / 2 ? LSK : RSK, true);
      return;
    }
    IView target = target();
    if (target == null)
      return;
    if (kind == 0)
      target.pointerPressed(x, y);
    else if (kind == 1)
      target.pointerDragged(x, y);
    else
      target.pointerReleased(x, y);
    canvas.repaint();
  }

  static synchronized void paintAll(Graphics g)
  {
    int height = canvas.getHeight();
    g.setColor(0);
    g.fillRect(0, 0, DISPLAYWIDTH, height);
    if (view != null)
      view.paint(g);
    if (menu.isShowing())
      menu.getView().paint(g);
    // Items may have narrowed the clip, so it is reset before the soft-key bar is drawn over
    // anything that spilled below VIEWHEIGHT.
    g.setClip(0, 0, DISPLAYWIDTH, height);
    g.setColor(0);
    g.fillRect(0, VIEWHEIGHT, DISPLAYWIDTH, height - VIEWHEIGHT);
    g.setColor(0xFFFFFF);
    g.setFont(getFont(""));
    g.drawString(sk1, 2, VIEWHEIGHT + 2, Graphics.LEFT | Graphics.TOP);
    g.drawString(sk2, DISPLAYWIDTH - 2, VIEWHEIGHT + 2, Graphics.RIGHT | Graphics.TOP);
  }

  static class AppCanvas extends Canvas
  {
    protected void paint(Graphics g)
    {
      paintAll(g);
    }

    protected void keyPressed(int keyCode)
    {
      key(keyCode, true);
    }

    protected void keyReleased(int keyCode)
    {
      key(keyCode, false);
    }

    protected void pointerPressed(int x, int y)
    {
      pointer(0, x, y);
    }

    protected void pointerDragged(int x, int y)
    {
      pointer(1, x, y);
    }

    protected void pointerReleased(int x, int y)
    {
      pointer(2, x, y);
    }
  }

  // globals

  public static String getGlobalValue(String key)
  {
    return getGlobalValue(key, "");
  }

  public static String getGlobalValue(String key, String def)
  {
    String value = (String) globals.get(key);
    return (value == null) ? def : value;
  }

  public static int getGlobalValueInt(String key)
  {
    return getGlobalValueInt(key, 0);
  }

  public static int getGlobalValueInt(String key, int def)
  {
    // A missing key gives "", which parseInt rejects, so def is returned.
    return parseInt(getGlobalValue(key), def);
  }

  public static void setGlobalValue(String key, String value)
  {
    setGlobalValue(key, value, true);
  }

  public static void setGlobalValue(String key, String value, boolean repaint)
  {
    globals.put(key, value);
    if (repaint && canvas != null)
      canvas.repaint();
  }

  public static int parseInt(String value, int def)
  {
    try
    {
      // trim accepts spaces around the number. A null or non-numeric value throws and gives def.
      return Integer.parseInt(value.trim());
    }
    catch (Exception e)
    {
      return def;
    }
  }

  /** "$name" stands for the global name; null gives "". */
  public static String resolve(String value)
  {
    if (value == null)
      return "";
    // Resolves one level only. For example, with test.n=12, "$test.n" gives "12".
    return value.startsWith("$") ? getGlobalValue(value.substring(1)) : value;
  }

  public static String getXMLAttrib(Node node, String name)
  {
    return resolve(node.getAttribute(name));
  }

  /** Reads key=value lines (UTF-8) into the globals. */
  public static void loadGlobalValues(String resource)
  {
    String text = readResource(resource);
    int start = 0;
    while (start < text.length())
    {
      int end = text.indexOf('\n', start);
      if (end < 0)
        end = text.length();
      // trim also drops the \r of CRLF lines.
      String line = text.substring(start, end).trim();
      int eq = line.indexOf('=');
      // eq > 0 skips lines without '=' and lines starting with it. The value keeps everything
      // after the first '=', so a=b=c stores key a with value b=c.
      if (eq > 0)
        globals.put(line.substring(0, eq), line.substring(eq + 1));
      start = end + 1;
    }
  }

  static String readResource(String name)
  {
    try
    {
      // getResourceAsStream returns null for a missing resource, and the resulting exception gives
      // "", which loadGlobalValues treats as empty.
      InputStream in = App.class.getResourceAsStream(name);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int c;
      while ((c = in.read()) != -1)
        out.write(c);
      in.close();
      return new String(out.toByteArray(), "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  /** Loads /strings_<lang>.prop and keeps the choice for the next start. */
  public static void setLanguage(String lang)
  {
    // Keys in the new file overwrite old ones, and keys found only in the old file stay.
    loadGlobalValues("/strings_" + lang + ".prop");
    saveData("lang", lang.getBytes());
  }

  // resources

  public static Image loadImage(String name)
  {
    return loadImage(name, false);
  }

  /** cache keeps the image for later calls. */
  public static Image loadImage(String name, boolean cache)
  {
    Image image = (Image) images.get(name);
    try
    {
      if (image == null)
        image = Image.createImage(name);
      if (cache)
        images.put(name, image);
    }
    catch (Exception e)
    {
      System.out.println("image missing: " + name);
    }
    return image;
  }

  /** A font from a spec such as "bold large"; "$name" stands for the global name. */
  public static Font getFont(String spec)
  {
    // Matches by substring, so "small" wins when both "large" and "small" appear. An empty spec
    // gives the plain medium system font.
    spec = resolve(spec);
    int style = (spec.indexOf("bold") >= 0) ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
    int size = Font.SIZE_MEDIUM;
    if (spec.indexOf("large") >= 0)
      size = Font.SIZE_LARGE;
    if (spec.indexOf("small") >= 0)
      size = Font.SIZE_SMALL;
    return Font.getFont(Font.FACE_SYSTEM, style, size);
  }

  public static int getRandom(int n)
  {
    return random.nextInt(n);
  }

  // the phone's record store, one store per name

  public static void saveData(String name, byte[] data)
  {
    try
    {
      // Each name is its own store holding only record 1: the first save adds it and later saves
      // overwrite it. Failures are ignored.
      RecordStore store = RecordStore.openRecordStore(name, true);
      if (store.getNumRecords() == 0)
        store.addRecord(data, 0, data.length);
      else
        store.setRecord(1, data, 0, data.length);
      store.closeRecordStore();
    }
    catch (Exception e) {}
  }

  /** null when nothing is stored under the name. */
  public static byte[] loadData(String name)
  {
    try
    {
      // Opening with false makes a missing store throw, which gives null instead of creating an
      // empty store.
      RecordStore store = RecordStore.openRecordStore(name, false);
      byte[] data = (store.getNumRecords() > 0) ? store.getRecord(1) : null;
      store.closeRecordStore();
      return data;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static void removeData(String name)
  {
    try
    {
      RecordStore.deleteRecordStore(name);
    }
    catch (Exception e) {}
  }

  // painting helpers

  public static void pushClip(Graphics g, int x, int y, int w, int h)
  {
    clips.push(new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
    // clipRect intersects with the current clip, so nested clips only narrow.
    g.clipRect(x, y, w, h);
  }

  public static void popClip(Graphics g)
  {
    int[] clip = (int[]) clips.pop();
    g.setClip(clip[0], clip[1], clip[2], clip[3]);
  }

  public static boolean isFlashed()
  {
    return flashed;
  }

  public static int getScrollIconSize()
  {
    // Size of the scroll arrows DesignList draws, in pixels.
    return 8;
  }

  public static void makePointerEffect()
  {
    // Vibrates for 40 ms as tap feedback. It uses the instance set in startApp.
    Display.getDisplay(app).vibrate(40);
  }

  // soft keys

  public static String getSK1()
  {
    return sk1;
  }

  public static String getSK2()
  {
    return sk2;
  }

  public static void setSK1(String label)
  {
    setSK1(label, false);
  }

  /** itemSelect: the left soft key gives FIRE to the view instead of opening the menu. */
  public static void setSK1(String label, boolean itemSelect)
  {
    sk1 = label;
    m_SK1ItemSelect = itemSelect;
  }

  public static void setSK2(String label)
  {
    sk2 = label;
  }
}
