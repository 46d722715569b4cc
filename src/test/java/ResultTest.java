/*
 * Checks how babies are saved into three favourite slots, how a full set asks which slot to
 * replace, and how a stored baby is loaded again, comparing the stored records and the AppResult
 * shown. It also checks that the name is centred, and it calls AppResult's calc methods directly
 * after setting the parents' profile values, checking each rule over many random runs.
 */
import com.norbetor.pharo.core.App;

import org.junit.Test;

import static org.junit.Assert.*;

public class ResultTest
{
  /** From the main menu: a new baby, saved through the result's options menu. */
  static AppResult saveNewBaby() throws Exception
  {
    // The AppResult is captured before saving so that tests can compare it with what is stored or
    // loaded later. LSK then opens the options menu and FIRE runs its first row, which saves.
    Phone.openResult();
    AppResult shown = Phone.shownResult();
    Phone.key(Phone.LSK);
    Phone.key(Phone.FIRE);
    return shown;
  }

  static void backToMain() throws Exception
  {
    // Two LSKs lead from the saved notice back to the main menu.
    Phone.key(Phone.LSK);
    Phone.key(Phone.LSK);
    Phone.assertView("view.main");
  }

  static int slotOf(String name)
  {
    // A slot counts only when "slot.i" is "*" and its title matches. The method returns 0 when
    // none of slots 1 to 3 holds the name.
    for (int i = 1; i <= 3; i++)
      if (App.getGlobalValue("slot." + i).equals("*") && App.getGlobalValue("slot." + i + ".title").equals(name))
        return i;
    return 0;
  }

  @Test
  public void storeIntoEmptySlots() throws Exception
  {
    Phone.start();
    Phone.toMain();
    AppResult baby = saveNewBaby();
    Phone.assertView("view.favorite-saved");
    int slot = slotOf(baby.result_name);
    assertTrue(slot > 0);
    // The saved slot's record must hold exactly the bytes of "baby_cache".
    assertArrayEquals(App.loadData("baby_cache"), App.loadData("baby_" + slot));
  }

  @Test
  public void fullSlotsAskWhichToReplace() throws Exception
  {
    Phone.start();
    Phone.toMain();
    for (int i = 0; i < 3; i++)
    {
      saveNewBaby();
      backToMain();
    }
    // The fourth save finds all three slots taken and asks which one to replace.
    saveNewBaby();
    Phone.assertView("view.confirm-delete");
    for (int i = 1; i <= 3; i++)
      assertTrue(App.getGlobalValue("slot." + i + ".title").length() > 0);
    // DOWN then FIRE chooses the second slot, so "baby_2" must now match the cache.
    Phone.key(Phone.DOWN);
    Phone.key(Phone.FIRE);
    Phone.assertView("view.favorite-saved");
    assertArrayEquals(App.loadData("baby_cache"), App.loadData("baby_2"));
  }

  @Test
  public void loadRestoresTheStoredBaby() throws Exception
  {
    Phone.start();
    Phone.toMain();
    AppResult stored = saveNewBaby();
    backToMain();
    // The fourth row of the main menu opens the favourites list, and FIRE loads its first entry.
    Phone.key(Phone.DOWN);
    Phone.key(Phone.DOWN);
    Phone.key(Phone.DOWN);
    Phone.key(Phone.FIRE);
    Phone.assertView("view.favorites");
    Phone.key(Phone.FIRE);
    Phone.assertView("view.result");
    AppResult shown = Phone.shownResult();
    // The loaded baby is a new object, but every inherited part and position must equal the saved
    // one.
    assertNotSame(stored, shown);
    assertEquals(stored.result_name, shown.result_name);
    assertEquals(stored.result_boy, shown.result_boy);
    int[] parts = {stored.result_skin, stored.result_hair, stored.result_eyes, stored.result_ears,
        stored.result_head, stored.result_mouth, stored.result_nose, stored.eye_x, stored.mouth_y};
    int[] shownParts = {shown.result_skin, shown.result_hair, shown.result_eyes, shown.result_ears,
        shown.result_head, shown.result_mouth, shown.result_nose, shown.eye_x, shown.mouth_y};
    assertArrayEquals(parts, shownParts);
  }

  @Test
  public void nameIsCentredOverTheBaby() throws Exception
  {
    Phone.start();
    Phone.toMain();
    Phone.openResult();
    // Waits until the stars animation has ended so that only the name is white in the top rows.
    while (Phone.shownResult().stars.length > 0)
      Thread.sleep(100);
    int[] screen = Phone.screen();
    int left = App.DISPLAYWIDTH, right = 0;
    // Finds the leftmost and rightmost white pixels in the first 30 rows. Their midpoint must lie
    // within 2 px of the centre, for example 120 on a 240 px screen.
    for (int i = 0; i < App.DISPLAYWIDTH * 30; i++)
      if (screen[i] == 0xFFFFFF)
      {
        left = Math.min(left, i % App.DISPLAYWIDTH);
        right = Math.max(right, i % App.DISPLAYWIDTH);
      }
    assertEquals(App.DISPLAYWIDTH / 2, (left + right) / 2, 2);
  }

  static AppResult parents(String key, int a, int b)
  {
    // Sets both parents' value for the key before constructing, so the new AppResult is built
    // while those values are in place.
    App.setGlobalValue("profile.a." + key, "" + a);
    App.setGlobalValue("profile.b." + key, "" + b);
    return new AppResult();
  }

  @Test
  public void skinAndEyesFollowBothParents()
  {
    // Two parents with skin 1 always give skin 1. Eyes 2 and 2 always give 3, and eyes 4 and 4
    // always give 1.
    AppResult baby = parents("skin", 1, 1);
    for (int i = 0; i < 100; i++)
    {
      baby.calcSkin();
      assertEquals(1, baby.result_skin);
    }
    baby = parents("eye", 2, 2);
    for (int i = 0; i < 100; i++)
    {
      baby.calcEyes();
      assertEquals(3, baby.result_eyes);
    }
    baby = parents("eye", 4, 4);
    for (int i = 0; i < 100; i++)
    {
      baby.calcEyes();
      assertEquals(1, baby.result_eyes);
    }
  }

  @Test
  public void earsAndHairFollowTheChild()
  {
    // With hair values 2 and 3, a boy never gets ears 3 or 4, and a girl never gets hair 4 or 7.
    // Hair 6 must appear at least once in 200 runs, so the result is not fixed.
    AppResult baby = parents("hair", 2, 3);
    baby.result_boy = true;
    for (int i = 0; i < 200; i++)
    {
      baby.calcEars();
      assertTrue(baby.result_ears != 3 && baby.result_ears != 4);
    }
    baby.result_boy = false;
    boolean six = false;
    for (int i = 0; i < 200; i++)
    {
      baby.calcHair();
      assertTrue(baby.result_hair != 4 && baby.result_hair != 7);
      six |= baby.result_hair == 6;
    }
    assertTrue(six);
  }
}
