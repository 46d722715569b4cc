import com.norbetor.pharo.core.App;
import com.norbetor.pharo.core.IView;
import com.norbetor.pharo.design.DesignView;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertEquals;

/** Starts the real MIDletEntry in MicroEmulator (headless) and drives it with the phone's keys. */
public class Phone
{
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

  /** rms: "memory" for a new phone each start, "file" to keep the store between starts. */
  static MIDletEntry start(String device, String rms) throws Exception
  {
    Headless.main(new String[] {"--rms", rms, "--device", device, "--appclassloader", "system", "MIDletEntry"});
    waitTicks();
    return (MIDletEntry) MIDletBridge.getCurrentMIDlet();
  }

  static MIDletEntry start() throws Exception
  {
    return start("device/phone.xml", "memory");
  }

  static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static void key(int keyCode) throws Exception
  {
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
    waitTicks();
  }

  /** Lets the next ticks run, then waits until a pending view switch has started and its tick has ended. */
  static void waitTicks() throws Exception
  {
    Thread.sleep(350);
    Field pending = App.class.getDeclaredField("viewPending");
    pending.setAccessible(true);
    while (pending.getBoolean(null))
      Thread.sleep(50);
    synchronized (App.class) {}
  }

  static void assertView(String name)
  {
    assertEquals(name, App.getGlobalValueInt(name), App.getCurrentView());
  }

  /** The commands of the screen on display, in the order they were added. */
  static Vector commands()
  {
    Vector commands = new Vector();
    Vector shown = display().getCurrentUI().getCommandsUI();
    for (int i = 0; i < shown.size(); i++)
      commands.addElement(((CommandUI) shown.elementAt(i)).getCommand());
    return commands;
  }

  /** The view on screen. */
  static IView shownView() throws Exception
  {
    Field view = App.class.getDeclaredField("view");
    view.setAccessible(true);
    return (IView) view.get(null);
  }

  /** The AppResult of the view on screen, to compare the baby shown with the one stored. */
  static AppResult shownResult() throws Exception
  {
    Field items = DesignView.class.getDeclaredField("items");
    items.setAccessible(true);
    Vector shown = (Vector) items.get(shownView());
    for (int i = 0; i < shown.size(); i++)
      if (shown.elementAt(i) instanceof AppResult)
        return (AppResult) shown.elementAt(i);
    return null;
  }

  /** The view on screen, painted into an image: its pixels as 0xRRGGBB, row by row. */
  static int[] screen() throws Exception
  {
    Image image = Image.createImage(App.DISPLAYWIDTH, App.VIEWHEIGHT);
    shownView().paint(image.getGraphics());
    int[] rgb = new int[App.DISPLAYWIDTH * App.VIEWHEIGHT];
    image.getRGB(rgb, 0, App.DISPLAYWIDTH, 0, 0, App.DISPLAYWIDTH, App.VIEWHEIGHT);
    for (int i = 0; i < rgb.length; i++)
      rgb[i] &= 0xFFFFFF;
    return rgb;
  }

  /** From the main menu to a new baby. */
  static void openResult() throws Exception
  {
    key(DOWN);
    key(DOWN);
    key(FIRE);
    assertView("view.result");
  }

  /** From the first start's language view to the main menu, through the splash and the ad. */
  static void toMain() throws Exception
  {
    key(FIRE);
    key(LSK);
    key(LSK);
    assertView("view.main");
  }
}
