import com.norbetor.pharo.core.App;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.*;

public class ProfileTest
{
  /** Opens the name row's TextBox, types the text and fires its command of this type. */
  static void enterName(String text, int commandType) throws Exception
  {
    Phone.key(Phone.FIRE);
    TextBox box = (TextBox) Phone.display().getCurrent();
    box.setString(text);
    Vector commands = Phone.display().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++)
    {
      Command cmd = ((CommandUI) commands.elementAt(i)).getCommand();
      if (cmd.getCommandType() == commandType)
        Phone.display().commandAction(cmd, box);
    }
    Phone.waitTicks();
    assertFalse(Phone.display().getCurrent() instanceof TextBox);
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
    int rowY = App.getGlobalValueInt("sz-menu-y") + App.getGlobalValueInt("sz-menu-profile-h") + 20;
    Phone.display().pointerPressed(200, rowY);
    Phone.display().pointerReleased(200, rowY);
    Phone.waitTicks();
    assertEquals(1, App.getGlobalValueInt("sys.menu.hover"));
    assertEquals("2", App.getGlobalValue("input.eye"));
    Phone.display().pointerPressed(40, rowY);
    Phone.display().pointerDragged(40, rowY + 25);
    Phone.display().pointerReleased(40, rowY + 25);
    Phone.waitTicks();
    assertEquals("2", App.getGlobalValue("input.eye"));
    Phone.display().pointerPressed(40, rowY);
    Phone.display().pointerReleased(40, rowY);
    Phone.waitTicks();
    assertEquals("1", App.getGlobalValue("input.eye"));
  }
}
