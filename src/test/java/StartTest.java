/*
 * Checks the first start and the steps around it: the language view, and the layout values
 * computed for the 240 px wide default device. It also checks that a language chosen on a
 * file-backed store survives a restart, that the ad view comes after the splash and after a
 * result, and that the main menu moves its hover row, blinks it and opens rows.
 */
import com.norbetor.pharo.core.App;
import com.norbetor.pharo.core.LunastreamsAd;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest
{
  @Test
  public void firstStartShowsLanguageAndLayout() throws Exception
  {
    Phone.start();
    Phone.assertView("view.lang");
    assertEquals(240, App.DISPLAYWIDTH);
    // 30 percent of the 240 px width gives 72.
    assertEquals("72", App.getGlobalValue("szw-30"));
    assertEquals("232", App.getGlobalValue("sz-body-w"));
    assertEquals("31", App.getGlobalValue("sz-body-y"));
    assertEquals("" + (App.VIEWHEIGHT - 32), App.getGlobalValue("sz-body-h"));
    assertEquals("20", App.getGlobalValue("sz-menu-x"));
    assertEquals("38", App.getGlobalValue("sz-menu-y"));
    assertEquals("36", App.getGlobalValue("sz-menu-h"));
    assertEquals("54", App.getGlobalValue("sz-menu-profile-h"));
  }

  @Test
  public void germanIsKeptForTheNextStart() throws Exception
  {
    // The "file" store lives under a fresh temporary home, so the second start below sees this
    // test's store and nothing left over from earlier runs.
    File home = Files.createTempDirectory("phone").toFile();
    System.setProperty("user.home", home.getPath());
    Phone.start("device/phone.xml", "file");
    assertEquals("Mother", App.getGlobalValue("str.mother"));
    // The second row of the language view switches the strings to German and moves on to the
    // splash.
    Phone.key(Phone.DOWN);
    Phone.key(Phone.FIRE);
    assertEquals("Mutter", App.getGlobalValue("str.mother"));
    Phone.assertView("view.splash");

    // Restarting on the same store skips the language view and keeps the German strings.
    MIDletEntry app = Phone.start("device/phone.xml", "file");
    assertFalse(app.isFirstLaunch());
    Phone.assertView("view.splash");
    assertEquals("Mutter", App.getGlobalValue("str.mother"));
  }

  @Test
  public void adsComeBetweenSplashOrResultAndTheNextView() throws Exception
  {
    Phone.start();
    Phone.key(Phone.FIRE);
    Phone.assertView("view.splash");
    // The ad stub's flag is set only once an ad view has been shown while "adson" is "true".
    assertFalse(LunastreamsAd.activationOK());
    Phone.key(Phone.LSK);
    Phone.assertView("view.ad");
    assertTrue(LunastreamsAd.activationOK());
    Phone.key(Phone.LSK);
    Phone.assertView("view.main");

    Phone.openResult();
    // RSK on the result view also passes through the ad before the main menu.
    Phone.key(Phone.RSK);
    Phone.assertView("view.ad");
    Phone.key(Phone.LSK);
    Phone.assertView("view.main");
  }

  @Test
  public void mainMenuMovesAndOpensRows() throws Exception
  {
    Phone.start();
    Phone.toMain();
    Phone.key(Phone.DOWN);
    Phone.key(Phone.DOWN);
    // DOWN, DOWN and then UP leaves the hover on row 1, the second row.
    Phone.key(Phone.UP);
    assertEquals(1, App.getGlobalValueInt("sys.menu.hover"));
    boolean flashed = App.isFlashed();
    // Polls for up to about one second until the blink state changes.
    for (int i = 0; i < 10 && flashed == App.isFlashed(); i++)
      Thread.sleep(100);
    assertNotEquals("the hovered row blinks", flashed, App.isFlashed());
    // LSK opens the hovered row, profile B. After returning with RSK, FIRE opens profile A, which
    // shows that the hover is back on the first row.
    Phone.key(Phone.LSK);
    Phone.assertView("view.profile.b");
    Phone.key(Phone.RSK);
    Phone.assertView("view.main");
    Phone.key(Phone.FIRE);
    Phone.assertView("view.profile.a");
  }
}
