/*
 * Subclasses App to steer view changes through favorite-slot handling, profile capture and an ad
 * view, to map design class names to view objects, and to store layout sizes as global values at
 * start. onViewChange first handles two action views that never show themselves but redirect to a
 * real view. It then copies profile inputs when a profile view is left. Leaving the splash, result
 * or favorite-saved view parks the requested target in viewGoto and shows the ad view first; the
 * next change goes to the parked target. onStart stores the layout globals before it picks the
 * first view.
 */
import com.norbetor.pharo.core.App;
import com.norbetor.pharo.core.IView;
import com.norbetor.pharo.core.LunastreamsAd;
import com.norbetor.pharo.core.TextInputView;

import javax.microedition.lcdui.Image;

public class MIDletEntry extends App
{
  @Override
  protected void onViewChange(int view, int prevView)
  {  
    // This action view saves the current result into a free slot and shows favorite-saved; when
    // getFreeSlot() returns zero or less it shows confirm-delete instead.
    if (view == getGlobalValueInt("api-view.store-favorite"))
    {
      int view_store = getGlobalValueInt("view.favorite-saved");
      if (AppResult.getFreeSlot() <= 0)
        view_store = getGlobalValueInt("view.confirm-delete");
      else
        AppResult.saveToFreeSlot();

      // Returning here skips the profile copying and the ad detour below.
      super.onViewChange(view_store,prevView);
      return;
    }

    if (view == getGlobalValueInt("api-view.delete-favorite"))
    {
      // Deletes the slot named by the global "delete-slot", saves into the slot that is now free,
      // then shows favorite-saved.
      AppResult.deleteSlot(getGlobalValueInt("delete-slot"));
      AppResult.saveToFreeSlot();
      super.onViewChange(getGlobalValueInt("view.favorite-saved"),prevView);
      return;
    }
    
    // Both profiles read the shared input.eye, input.skin and input.hair globals, but take their
    // names from different keys (input1.name and input2.name).
    if (prevView == getGlobalValueInt("view.profile.a"))
    {
      setGlobalValue("profile.a.name",getGlobalValue("input1.name"));
      setGlobalValue("profile.a.eye",getGlobalValue("input.eye"));
      setGlobalValue("profile.a.skin",getGlobalValue("input.skin"));
      setGlobalValue("profile.a.hair",getGlobalValue("input.hair"));
      System.out.println("set vals (a): "+getGlobalValue("input.skin"));
    }
    if (prevView == getGlobalValueInt("view.profile.b"))
    {
      setGlobalValue("profile.b.name",getGlobalValue("input2.name"));
      setGlobalValue("profile.b.eye",getGlobalValue("input.eye"));
      setGlobalValue("profile.b.skin",getGlobalValue("input.skin"));
      setGlobalValue("profile.b.hair",getGlobalValue("input.hair"));
    }
    
    int viewNow = view;
    // A target is parked, so the current change is the one leaving the ad view: it goes to the
    // parked view instead of the one requested. The exit view is activated when the ad check
    // fails, yet super.onViewChange below still runs.
    if (viewGoto != SYSTEMVIEW_NONE)
    {
      viewNow = viewGoto;
      viewGoto = SYSTEMVIEW_NONE;
      // no ads -> exit
      if (!LunastreamsAd.activationOK())
        activateView(SYSTEMVIEW_EXIT);
    }
    else
    {
      viewGoto = SYSTEMVIEW_NONE;
      
      // Example: the splash moves to main, so main is parked in viewGoto and view.ad is shown now;
      // the next change then lands on main.
      if (prevView == getGlobalValueInt("view.splash")) viewGoto = view;
      if (prevView == getGlobalValueInt("view.result")) viewGoto = view;
      if (prevView == getGlobalValueInt("view.favorite-saved")) viewGoto = view;
      
      // go to ads
      if (viewGoto != SYSTEMVIEW_NONE)
        viewNow = getGlobalValueInt("view.ad");
    }
    
    super.onViewChange(viewNow,prevView);
  }

  static int result = 1;
  /**
   * Target view held while the ad view is on screen; SYSTEMVIEW_NONE when no detour is pending.
   */
  int viewGoto = SYSTEMVIEW_NONE;

  @Override
  public IView onCreateView(String name)
  {
    IView iret = null;
    
    // Only these five names get app-specific views; every other name is passed to App's own
    // factory.
    if (name.compareTo("app.menu-item") == 0)
      iret = new GroupMenuItem();
    else if (name.compareTo("app.menu-bg") == 0)
      iret = new SimpleMenuBg();
    else if (name.compareTo("pharo.ex.textinput") == 0)
      iret = new TextInputView();
    else if (name.compareTo("app.result") == 0)
      iret = new AppResult();
    else if (name.compareTo("pharo.ex.ad") == 0)
      iret = new LunastreamsAd();
    
    if (iret == null)
      iret = super.onCreateView(name);
    return iret;
  }
  public void onStart()
  {
    super.onStart();

    initDesignGlobals();
    
    // splash or menu?
    if (getGlobalValue("splash", "-").compareTo("true") == 0)
    {
      setView(getGlobalValueInt("view.splash"));
      setGlobalValue("view.start", getGlobalValue("view.splash"));
    }
    else
    {
      setView(getGlobalValueInt("view.main"));
      setGlobalValue("view.start", getGlobalValue("view.main"));
    }
    // language selector
    if ((isFirstLaunch()) && (getGlobalValue("select-lang", "-").compareTo("true") == 0))
      setView(getGlobalValueInt("view.lang"));
    
    AppResult.updateGlobals();
    setGlobalValue("adson","true");
    setGlobalValue("img.splash","/splash_free.png");
  }
  
  private void initDesignGlobals()
  {
    // szw-10 to szw-100 hold 10% steps of the display width, truncated, e.g. a 240-pixel width
    // gives szw-30 = 72; the szh keys do the same from VIEWHEIGHT.
    for (int i=10; i<=100; i+=10)
      setGlobalValue("szw-"+i,""+(DISPLAYWIDTH*i)/100,false);
    for (int i=10; i<=100; i+=10)
      setGlobalValue("szh-"+i,""+(VIEWHEIGHT*i)/100,false);

    // head
    Image imgMen = App.loadImage("/top_header.png",true);
    setGlobalValue("sz-header-w",""+imgMen.getWidth(),false);
    setGlobalValue("sz-header-h",""+imgMen.getHeight(),false);
    
    // main body
    setGlobalValue("sz-body-x","4",false);
    // The body is inset 4 px on each side (240 wide gives 232), starts 1 px below the header image
    // and stops 1 px above the bottom of the view.
    setGlobalValue("sz-body-w",""+(DISPLAYWIDTH-getGlobalValueInt("sz-body-x")*2),false);
    setGlobalValue("sz-body-y",""+(imgMen.getHeight()+1),false);
    setGlobalValue("sz-body-h",""+(VIEWHEIGHT-getGlobalValueInt("sz-body-y")-1),false);
    
    setGlobalValue("sz-menu-y",""+(imgMen.getHeight()+getScrollIconSize()),false);
    
    // menu bg
    imgMen = App.loadImage("/menu_bg.png",true);
    // Centres the menu background horizontally on the display.
    setGlobalValue("sz-menu-x",""+(DISPLAYWIDTH/2-imgMen.getWidth()/2),false);
    setGlobalValue("sz-menu-w",""+imgMen.getWidth(),false);
    setGlobalValue("sz-menu-h",""+imgMen.getHeight(),false);
    setGlobalValue("sz-menubottom",""+(getGlobalValueInt("sz-menu-h")-2),false);
    // The full menu height leaves room for one scroll icon below, matching the one added above the
    // menu in sz-menu-y.
    setGlobalValue("sz-menufull-h",""+(VIEWHEIGHT-getGlobalValueInt("sz-menu-y")-getScrollIconSize()),false);
    // Profile block height is the eye image height plus the bottom image height.
    int hh = App.loadImage("/menu_eye.png").getHeight()+App.loadImage("/menu_bottom.png").getHeight();
    setGlobalValue("sz-menu-profile-h",""+hh,false);
    
  }
}
