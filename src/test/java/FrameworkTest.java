/*
 * Exercises App's static globals and record-store helpers directly, without starting the MIDlet.
 * It checks defaults for missing or non-numeric values and $name resolution in XML attributes. It
 * then checks that a second save keeps only the latest bytes and that removal makes loadData
 * return null again.
 */
import com.exploringxml.xml.Node;
import com.exploringxml.xml.Xparse;
import com.norbetor.pharo.core.App;

import org.junit.Test;

import static org.junit.Assert.*;

public class FrameworkTest
{
  @Test
  public void globalsGiveDefaultsAndResolveNames()
  {
    App.setGlobalValue("test.n", "12", false);
    App.setGlobalValue("test.word", "abc", false);
    assertEquals("", App.getGlobalValue("test.missing"));
    assertEquals("-", App.getGlobalValue("test.missing", "-"));
    assertEquals(12, App.getGlobalValueInt("test.n"));
    // "abc" fails parseInt, so the default 0 is returned.
    assertEquals(0, App.getGlobalValueInt("test.word"));
    assertEquals(-1, App.getGlobalValueInt("test.word", -1));
    assertEquals(5, App.getGlobalValueInt("test.missing", 5));
    Node node = new Xparse().parse("<item a=\"$test.n\" b=\"test.n\"/>");
    assertEquals("12", App.getXMLAttrib(node, "a"));
    assertEquals("test.n", App.getXMLAttrib(node, "b"));
    assertEquals("", App.getXMLAttrib(node, "missing"));
  }

  @Test
  public void storeKeepsReplacesAndRemovesData() throws Exception
  {
    Phone.start();
    assertNull(App.loadData("test"));
    App.saveData("test", new byte[] {1});
    App.saveData("test", new byte[] {2, 3});
    assertArrayEquals(new byte[] {2, 3}, App.loadData("test"));
    App.removeData("test");
    assertNull(App.loadData("test"));
  }
}
