/*
 * Shows one menu row whose choice cycles through four images for the group named in the view
 * config, publishing the 1-based choice as global "input.<group>". The row is active when global
 * "sys.menu.hover" equals the list index read at init; only then are arrows drawn and key actions
 * handled. frame wobbles the arrows, and pointer taps on the left or right half become the same
 * key actions.
 */
import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;
import com.norbetor.pharo.core.IView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GroupMenuItem implements IView {

	String group;

	int listNdx;

	int selected;
	Image[] images;
	Image menuTop;
	Image menuBottom;
	Image scrollLeft;
	Image scrollRight;

	int x;
	int y;
	int w;
	int h;

	int wobble;
	boolean wobbleOut;

	protected int pointX;
	protected int pointY;
	protected int dragPos;
	protected boolean dragging = false;
	protected int draggedY = 0;
	protected int draggedX = 0;
	
	protected int select_point = -1;
	
	
	public void init(int viewId, int prevViewId, Node config,
			boolean isTopLevel) {

		listNdx = App.getGlobalValueInt("sys.list.init");
		group = App.getXMLAttrib(config, "group");

		// Four images per group, /<group>_1.png to _4.png; selected indexes this array.
		images = new Image[4];
		images[0] = App.loadImage("/" + group + "_1.png");
		images[1] = App.loadImage("/" + group + "_2.png");
		images[2] = App.loadImage("/" + group + "_3.png");
		images[3] = App.loadImage("/" + group + "_4.png");

		menuTop = App.loadImage("/menu_" + group + ".png");
		menuBottom = App.loadImage("/menu_bottom.png");

		scrollLeft = App.loadImage("/select_left.png");
		scrollRight = App.loadImage("/select_right.png");

		// Each init restarts at the first image and publishes "1" so the global matches the
		// display.
		selected = 0;
		App.setGlobalValue("input." + group, "" + (selected + 1));

	}

	public void initPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		w = width;
		h = height;
	}

	public void move(int x, int y) {
		this.x += x;
		this.y += y;
	}

	public void paint(Graphics g) {

		g.drawImage(menuTop, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuBottom, x, y + menuTop.getHeight(), Graphics.TOP
				| Graphics.LEFT);

		g.drawImage(images[selected], x + (w >> 1), y + menuTop.getHeight(),
				Graphics.TOP | Graphics.HCENTER);

		int itemW = images[selected].getWidth();

		boolean drawScroll = false;

		if (App.getGlobalValueInt("sys.menu.hover") == listNdx) {
			drawScroll = true;
		}

		if (drawScroll) {

			int ys = y + menuTop.getHeight();

			// Arrows sit 4 px outside the edges of the selected image and move further out by
			// wobble.
			int xl = x + (w >> 1) - (itemW >> 1) - 4;
			int xr = x + (w >> 1) + (itemW >> 1) + 4;

			g.drawImage(scrollLeft, xl - wobble, ys, Graphics.TOP
					| Graphics.RIGHT);
			g.drawImage(scrollRight, xr + wobble, ys, Graphics.TOP
					| Graphics.LEFT);

		}

	}

	boolean isActive() {
		return (App.getGlobalValueInt("sys.menu.hover") == listNdx);
	}

	public void keyPressed(int key, int action) {
		if (isActive()) {

			// Actions 22 and 23 step forward and 21 steps back, both wrapping: forward from index
			// 3 returns to 0 and stores "1".
			if (action == 22 || action == 23) {
				selected++;

				if (selected >= images.length) {
					selected = 0;
				}
				
				App.setGlobalValue("input." + group, "" + (selected + 1));
			}
			if (action == 21) {
				selected--;

				if (selected < 0) {
					selected = images.length - 1;
				}
				
				App.setGlobalValue("input." + group, "" + (selected + 1));
			}

		}
	}

	public void keyReleased(int key, int action) {

	}

	public void pause() {

	}

	public void resume() {

	}

	public void close(boolean isTopLevel) {

	}

	public void frame() {

		// wobble swings between 0 and 4; starting at 0 with wobbleOut false, the first call dips
		// it to -1 before it turns.
		if (wobbleOut) {
			wobble++;
			if (wobble > 3)
				wobbleOut = false;
		} else {
			wobble--;
			if (wobble <= 0)
				wobbleOut = true;
		}
	}
	public void pointerDragged(int xP, int yP) {

		// A press becomes a drag once the pointer has moved more than 22 px vertically from where
		// it went down; horizontal motion is ignored.
		if ((pointX != -1 || pointY != -1) && ! dragging) {
			
			int diff = yP - pointY;
			if (diff < 0) {
				diff = -diff;
			}
			if (diff > 22) {
				dragging = true;
			}
		}
	}

	public void pointerPressed(int xP, int yP) {
		// -1 marks a press outside this row, which the next release then ignores.
		pointX = -1;
		pointY = -1;
		dragging = false;
		select_point = -1;
		
		if (xP > x && xP < x + w && yP > y && yP < y + h) {
			pointX = xP;
			pointY = yP;
			dragPos = -1;
		}
	}

	public void pointerReleased(int xP, int yP) {
		// A release is a tap only after an in-bounds press without drag and inside the row
		// vertically; horizontally it may fall up to the scroll icon size outside. The left half
		// acts as action 21, the right as 22, and keyPressed ignores both unless this row is
		// active.
		if ((pointX != -1 || pointY != -1) && ! dragging && yP >= y && yP <= y + h) {
			if (xP >= (x - App.getScrollIconSize()) && xP <= (x + w + App.getScrollIconSize())) {
				if (xP < x + (w >> 1)) {
					App.makePointerEffect();
					keyPressed(11,21);
				} else {
					App.makePointerEffect();
					keyPressed(13,22);
				}
			}
		}
	}
	
	
}
