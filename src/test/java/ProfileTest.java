/*
 * Drives the two parent profile views: a name typed into a TextBox, eye, skin and hair choices
 * cycled by keys or taps, and where the group image is drawn. The results are read from App's
 * global values, "input.*" while editing and "profile.a.*" or "profile.b.*" after leaving with
 * RSK.
 */
import com.norbetor.pharo.core.App;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.*;

public class ProfileTest
{
  /** Opens the name row's TextBox, types the text and fires its command of this type. */
  static void enterName(String text, int commandType) throws Exception
  {
    // FIRE on the name row replaces the canvas with a TextBox.
    Phone.key(Phone.FIRE);
    TextBox box = (TextBox) Phone.display().getCurrent();
    box.setString(text);
    Vector commands = Phone.commands();
    // Every command of the requested type is fired. The final assertion checks that the box has
    // closed and the canvas is back.
    for (int i = 0; i < commands.size(); i++)
    {
      Command cmd = (Command) commands.elementAt(i);
      if (cmd.getCommandType() == commandType)
        Phone.display().commandAction(cmd, box);
    }
    Phone.waitTicks();
    assertFalse(Phone.display().getCurrent() instanceof TextBox);
  }

  /** Presses at one point and releases at another. */
  static void tap(int x, int y, int releaseY) throws Exception
  {
    Phone.display().pointerPressed(x, y);
    // A drag event is sent only when the release row differs, so equal rows make a plain tap.
    if (releaseY != y)
      Phone.display().pointerDragged(x, releaseY);
    Phone.display().pointerReleased(x, releaseY);
    Phone.waitTicks();
  }

  @Test
  public void profileAKeepsNameAndChoices() throws Exception
  {
    Phone.start();
    Phone.toMain();
    Phone.key(Phone.FIRE);
    Phone.assertView("view.profile.a");
    enterName("Anna", Command.OK);
    Phone.key(Phone.DOWN);
    // Eye starts at 1: LEFT wraps it to 4 and RIGHT brings it back to 1. The two LEFTs after that
    // leave 3, RIGHT on the skin row gives 2, and LEFT on the hair row gives 4, which are the
    // stored values checked below.
    Phone.key(Phone.LEFT);
    assertEquals("4", App.getGlobalValue("input.eye"));
    Phone.key(Phone.RIGHT);
    assertEquals("1", App.getGlobalValue("input.eye"));
    Phone.key(Phone.LEFT);
    Phone.key(Phone.LEFT);
    Phone.key(Phone.DOWN);
    Phone.key(Phone.RIGHT);
    Phone.key(Phone.DOWN);
    Phone.key(Phone.LEFT);
    Phone.key(Phone.RSK);
    Phone.assertView("view.main");
    assertEquals("Anna", App.getGlobalValue("profile.a.name"));
    assertEquals("3", App.getGlobalValue("profile.a.eye"));
    assertEquals("2", App.getGlobalValue("profile.a.skin"));
    assertEquals("4", App.getGlobalValue("profile.a.hair"));
  }

  @Test
  public void cancelKeepsTheName() throws Exception
  {
    Phone.start();
    Phone.toMain();
    Phone.key(Phone.DOWN);
    Phone.key(Phone.FIRE);
    Phone.assertView("view.profile.b");
    // OK stores "Ben". The following CANCEL with "Tom" must leave the stored name as it is.
    enterName("Ben", Command.OK);
    enterName("Tom", Command.CANCEL);
    Phone.key(Phone.RSK);
    assertEquals("Ben", App.getGlobalValue("profile.b.name"));
  }

  @Test
  public void tapCyclesAndDragDoesNot() throws Exception
  {
    Phone.start();
    Phone.toMain();
    Phone.key(Phone.FIRE);
    // Aims 20 px into the first choice row below the name row, for example 38 + 54 + 20 = 112 with
    // StartTest's layout values.
    int rowY = App.getGlobalValueInt("sz-menu-y") + App.getGlobalValueInt("sz-menu-profile-h") + 20;
    // A tap on the right side hovers row 1 and steps the eye forward to 2. On the left side, a 25
    // px drag changes nothing, while a plain tap steps back to 1.
    tap(200, rowY, rowY);
    assertEquals(1, App.getGlobalValueInt("sys.menu.hover"));
    assertEquals("2", App.getGlobalValue("input.eye"));
    tap(40, rowY, rowY + 25);
    assertEquals("2", App.getGlobalValue("input.eye"));
    tap(40, rowY, rowY);
    assertEquals("1", App.getGlobalValue("input.eye"));
  }

  @Test
  public void groupImageIsCentredInItsRow() throws Exception
  {
    Phone.start();
    Phone.toMain();
    Phone.key(Phone.FIRE);
    // Middle of the second row below the name row: 38 + 54 * 3 / 2 = 119 on the default device.
    int rowMiddle = App.getGlobalValueInt("sz-menu-y") + App.getGlobalValueInt("sz-menu-profile-h") * 3 / 2;
    int[] row = new int[App.DISPLAYWIDTH];
    System.arraycopy(Phone.screen(), rowMiddle * App.DISPLAYWIDTH, row, 0, row.length);
    int centre = App.DISPLAYWIDTH / 2;
    // The pixels 12 px either side of the centre (108 and 132 at width 240) must both carry the
    // image's colour.
    assertEquals(0x3366CC, row[centre - 12]);  // the colour of eye_1.png
    assertEquals(0x3366CC, row[centre + 12]);
  }
}
