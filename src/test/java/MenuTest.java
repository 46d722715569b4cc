/*
 * Runs the app headless in the emulator and checks the result view's options menu. On the default
 * device it is a pop-up whose rows act like keys and after which the soft keys read "Options" and
 * "Back" again. On the BlackBerry device file the same menu appears as native Commands that are
 * fired directly.
 */
import com.norbetor.pharo.core.App;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest
{
  @Test
  public void popUpMenuRunsItsRowsAndRestoresTheSoftKeys() throws Exception
  {
    Phone.start();
    Phone.toMain();
    Phone.openResult();
    // LSK opens the pop-up and RSK closes it; the result view must still be on screen afterwards
    // with its own soft-key labels.
    Phone.key(Phone.LSK);
    Phone.key(Phone.RSK);
    Phone.key(Phone.FIRE);
    Phone.assertView("view.result");
    assertEquals("Options", App.getSK1());
    assertEquals("Back", App.getSK2());

    Phone.key(Phone.LSK);
    // The third row leads to the ad view, the same step that RSK takes from the result in
    // StartTest.
    Phone.key(Phone.DOWN);
    Phone.key(Phone.DOWN);
    Phone.key(Phone.FIRE);
    Phone.assertView("view.ad");
    Phone.key(Phone.LSK);
    Phone.assertView("view.main");
  }

  static String labels()
  {
    // Each label is followed by ";", so commands "OK" and "Back" give "OK;Back;", and a screen
    // without commands gives "".
    String ret = "";
    Vector commands = Phone.commands();
    for (int i = 0; i < commands.size(); i++)
      ret += ((Command) commands.elementAt(i)).getLabel() + ";";
    return ret;
  }

  @Test
  public void blackBerryMenuIsNativeCommands() throws Exception
  {
    Phone.start("device/blackberry.xml", "memory");
    assertEquals("RIM Wireless Handheld", System.getProperty("microedition.platform"));
    Phone.toMain();
    Phone.openResult();
    Phone.key(Phone.RSK);
    Phone.key(Phone.LSK);
    Phone.openResult();
    assertEquals("Save;New baby;Back;", labels());

    Displayable canvas = Phone.display().getCurrent();
    // Fires "Save", the first native command, on the current canvas, just as choosing it from the
    // device menu would.
    Phone.display().commandAction((Command) Phone.commands().elementAt(0), canvas);
    Phone.waitTicks();
    Phone.assertView("view.favorite-saved");
    assertEquals("OK;", labels());
  }
}
