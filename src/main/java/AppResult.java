/*
 * Generates a random baby portrait from the two parent profiles held in App globals, reveals it
 * behind a rising band of animated stars, and saves it to numbered storage slots. init either
 * restores a baby from the slot named by the "load-slot" global or rolls new traits, loads
 * matching part images, positions them and caches the result under "baby_cache". frame and
 * keyPressed move the reveal line up, and paint draws the baby only below that line with the stars
 * on top. The static slot helpers copy the cache into a free slot and mirror slot names into
 * "slot.N" globals.
 */
import com.exploringxml.xml.Node;
import com.norbetor.pharo.core.App;
import com.norbetor.pharo.core.IView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AppResult implements IView {
	
	/**
	 * One star sprite: x and y are its bottom-centre anchor, frame 0 to 2 picks star_1, star_2 or
	 * star_3, and frame 3 leaves it undrawn until xframe resets it.
	 */
	class Star {
		public int x;
		public int y;
		public int frame;
	}

	int h;
	int w;

	static final int VIRT_WIDTH = 1000;	// virtual reference width
	/**
	 * Face feature positions on a virtual head 1000 units wide; convertCoord scales them to the
	 * loaded head image, and loadBaby adds random offsets to all but the x of nose and mouth.
	 */
	static final int VIRT_EYE_X = 290;
	static final int VIRT_EYE_Y = 420;
	static final int VIRT_EAR_Y = 580;
	static final int VIRT_NOSE_X = 500;
	static final int VIRT_NOSE_Y = 545;
	static final int VIRT_MOUTH_X = 500;
	static final int VIRT_MOUTH_Y = 710;

	/**
	 * Skin codes select the "white", "brown" or "black" image variants; calcSkin sets them and
	 * calcEyes reads SKIN_BLACK.
	 */
	static final int SKIN_WHITE = 1, SKIN_BROWN = 2, SKIN_BLACK = 3;

	boolean result_boy;
	String result_name;
	int result_skin;
	int result_hair;
	int result_eyes;
	int result_ears;
	int result_head;
	int result_mouth;
	int result_nose;

	/**
	 * Pixel positions: body, hair, head and ear_x are absolute, while eye, ear_y, nose and mouth
	 * are offsets that drawBaby adds to head_x and head_y.
	 */
	int body_x, body_y;
	int hair_x, hair_y;
	int head_x, head_y;
	int eye_x, eye_y;
	int ear_x, ear_y;
	int nose_x, nose_y;
	int mouth_x, mouth_y;

	Image imgHair;
	Image imgHead;
	Image imgEye1;
	Image imgEye2;
	Image imgEyeClosed1;
	Image imgEyeClosed2;
	Image imgEars;
	Image imgBody;
	Image imgBody2;
	Image imgMouth;
	Image imgNose;

	Star[] stars;
	static int MAX_STARS;
	static int STARS_ON_LINE;
	static int STAR_W;
	Image star_1;
	Image star_2;
	Image star_3;
	static int MAX_STAR_FRAME = 3;
	/**
	 * y of the reveal line: it starts at the view height and drops by 10 on each xframe; the baby
	 * shows only below it and the stars ride on it.
	 */
	int magicline;
	int animframe = 0;
	int star_insert;

	int x, y;
	
	/**
	 * Free slot cache shared by the static slot helpers: -1 means not yet looked up, 0 means every
	 * slot is taken, 1 to getNrOfSlots() names an empty slot.
	 */
	static int free = -1;
	
	/**
	 * Width of the current head image, set by loadImages; convertCoord divides by it and drawBaby
	 * mirrors the right eye with it.
	 */
	int REAL_WIDTH;

	public void init(int viewId, int prevViewId, Node config, boolean isTopLevel) {

		// Reads h and w, so initPosition must already have run; with a zero width STARS_ON_LINE is
		// 0 and no stars are made.
		magicline = h;
		
		star_1 = App.loadImage("/star_1.png");
		star_2 = App.loadImage("/star_2.png");
		star_3 = App.loadImage("/star_3.png");
		// Stars are spaced half the star_1 width apart in three rows, so a 240 px view with a 16
		// px wide sprite gives 8 px spacing, 30 stars per row and 90 in all.
		STAR_W = star_1.getWidth() >> 1;	// Nr Frames
		STARS_ON_LINE = w / STAR_W;
		MAX_STARS = STARS_ON_LINE * 3;
		
		stars = new Star[MAX_STARS];
		initStars();

		// A non-empty "load-slot" restores that saved baby with its stored positions, then is
		// cleared so the next entry rolls afresh. A new baby goes only to "baby_cache";
		// saveToFreeSlot copies it into a slot later.
		if (App.getGlobalValue("load-slot","").length() > 0) {
			System.out.println("init - retrieve slot: " + App.getGlobalValueInt("load-slot"));
			retrieveBaby(App.getGlobalValueInt("load-slot"),true);
			App.setGlobalValue("load-slot","");
		} else {
			initBaby();
			storeBaby();
		}
	}

	void initBaby() {

		// Sex is rolled first because calcHair, calcEars and the name list depend on it, and
		// calcSkin must precede calcEyes, which reads result_skin.
		result_boy = (App.getRandom(2) == 0);

		calcSkin();
		calcHair();
		calcEyes();
		calcEars();

		result_nose = App.getRandom(5) + 1;
		result_head = App.getRandom(2) + 1;
		result_mouth = App.getRandom(7) + 1;
		result_name = getRandomName();

		loadBaby();
	}

	String getRandomName() {

		// Loads the male or female name list into the globals, then picks key "n." plus
		// getRandom(name.count)+1; a missing entry falls back to a fixed name.
		App.loadGlobalValues("/strings_names_" + (result_boy ? "male" : "female") + ".prop");
		int count = App.getGlobalValueInt("name.count");
		System.out.println("name count: " + count);
		String nameIndex = "n." + (App.getRandom(count) + 1);
		System.out.println("name index: " + nameIndex);
		String ret = App.getGlobalValue(nameIndex,"");
		if (ret.length() == 0) {
			if (result_boy) {
				ret = "Max";
			} else {
				ret = "Kim";
			}
		}
		return ret;
	}

	void calcEars() {

		// For boys codes 3 and 4 are folded into 1 and 2, leaving them 1, 2 and 5.
		result_ears = App.getRandom(5) + 1;

		if (result_boy) {
			if (result_ears == 3) {	// no ponytails
				result_ears = 1;
			}
			if (result_ears == 4) {	// no pony tails 2
				result_ears = 2;
			}
		}
	}

	void calcSkin() {
		// Missing parent skin values default to 1. The score is both parent values plus
		// getRandom(2): 3 or less gives white, 4 to 6 brown, 7 and up black; parents 3 and 3 with
		// a roll of 1 give 7, black.
		int sa = App.getGlobalValueInt("profile.a.skin",1);
		int sb = App.getGlobalValueInt("profile.b.skin",1);
		int skinscore = sa + sb + App.getRandom(2); 

		if (skinscore <= 3) {
			result_skin = SKIN_WHITE;
		}
		if (skinscore > 3) {
			result_skin = SKIN_BROWN;
		}
		if (skinscore >= 7) {
			result_skin = SKIN_BLACK;
		}
	}

	// adjusts the random hair to the hair types of the parents
	void calcHair() {

		// The checks below run in sequence, so a value remapped by one block can be remapped by a
		// later one. A roll of 1 with both parents at hair 4 becomes 7; a girl then gets 8, which
		// the hair-8 block keeps since a parent has 4, and a boy gets 9.
		result_hair = App.getRandom(14) + 1;
		int ha = App.getGlobalValueInt("profile.a.hair");
		int hb = App.getGlobalValueInt("profile.b.hair");

		if (result_hair == 1 && (ha == 4 && hb == 4)) {
			result_hair = 7;
		}
		if (result_hair == 4 || result_hair == 7) {
			if (! result_boy) {	// is girl, pick hair depending on mom dad
				if (ha == 1) {
					result_hair = 13;
				}
				if (ha == 2) {
					result_hair = 6;
				}
				if (ha == 3) {
					result_hair = 11;
				}
				if (ha == 4) {
					result_hair = 8;
				}
			} else if (ha != 1 && hb != 1) {	// is boy, keep hair if dad or mom has type 1
				if (ha == 2) {
					result_hair = 9;
				}
				if (ha == 3) {
					result_hair = 1;
				}
				if (ha == 4) {
					result_hair = 9;
				}
			}
		}
		// Boys never keep hair 6 and get 4; girls lose it for 2 unless a parent has 2 or 4.
		if (result_hair == 6) {
			if (result_boy) {
				result_hair = 4;
			} else {
				if (ha != 2 && ha != 4 && hb != 2 && hb != 4) {
					result_hair = 2;
				}
			}
		}
		// The blocks for 8, 12, 13 and 14/10 keep the style only when a parent has type 4, 2, 1 or
		// 3 respectively; otherwise they map it by ha to 13, 12, 14 or 8, and an ha outside 1 to 4
		// leaves it as is.
		if (result_hair == 8) {
			if (ha != 4 && hb != 4) {
				if (ha == 1) {
					result_hair = 13;
				}
				if (ha == 2) {
					result_hair = 12;
				}
				if (ha == 3) {
					result_hair = 14;
				}
			}
		}
		if (result_hair == 12) {
			if (ha != 2 && hb != 2) {
				if (ha == 1) {
					result_hair = 13;
				}
				if (ha == 3) {
					result_hair = 14;
				}
				if (ha == 4) {
					result_hair = 8;
				}
			}
		}
		if (result_hair == 13) {
			if (ha != 1 && hb != 1) {
				if (ha == 2) {
					result_hair = 12;
				}
				if (ha == 3) {
					result_hair = 14;
				}
				if (ha == 4) {
					result_hair = 8;
				}
			}
		}
		if (result_hair == 14 || result_hair == 10) {
			if (ha != 3 && hb != 3) {
				if (ha == 1) {
					result_hair = 13;
				}
				if (ha == 2) {
					result_hair = 12;
				}
				if (ha == 4) {
					result_hair = 8;
				}
			}
		}
		if (result_hair == 11) {
			if (result_boy) {
				// Boys re-roll hair 11 to getRandom(4)+2, and no later check applies since every
				// other block comes before this one.
				result_hair = App.getRandom(4) + 2;
			} else {
				if (ha != 3 && hb != 3) {
					if (ha == 1) {
						result_hair = 13;
					}
					if (ha == 2) {
						result_hair = 6;
					}
					if (ha == 4) {
						result_hair = 8;
					}
				}
			}
		}
	}

	void calcEyes() {
		int ea = App.getGlobalValueInt("profile.a.eye");
		int eb = App.getGlobalValueInt("profile.b.eye");

		result_eyes = App.getRandom(4) + 1;
		if (result_eyes == 1) {
			if ((ea != 3) && (ea != 4) && (eb != 3) && (eb !=4)) {
				result_eyes = App.getRandom(2) == 0 ? 2 :4;
			}
		}
		if (result_eyes == 2) {

		}
		if (result_eyes == 4) {

		}
		// Eye 3 is not used with black skin.
		if (result_eyes == 3) {
			if (result_skin == SKIN_BLACK) {
				result_eyes = App.getRandom(2) == 0 ? 2 : 4;
			}
		}
		// These two parent rules run last, so they override every random or adjusted pick.
		if (ea == 2 && eb == 2) {	// only if mom AND dad have it
			result_eyes = 3;
		}
		if (ea == 4 && eb == 4) {	// only if mom AND dad have it
			result_eyes = 1;
		}
	}

	void loadBaby() {
		loadImages();
		
		// The head is centred in the view, the ears are centred horizontally on it, and the hair
		// image is bottom-aligned with it.
		head_x = w / 2 - imgHead.getWidth() / 2; 
		head_y = h / 2 - imgHead.getHeight() / 2;
		
		ear_x = head_x - (imgEars.getWidth() - imgHead.getWidth()) / 2;

		body_x = w / 2 - imgBody.getWidth() / 2;
		// The body starts under the head, overlapping it by 50 virtual units scaled to pixels.
		body_y = head_y + imgHead.getHeight() - convertCoord(50);

		hair_x = w / 2 - imgHair.getWidth() / 2;
		hair_y = head_y + imgHead.getHeight() - imgHair.getHeight();

		// Each feature shifts by getRandom(margin) virtual units: eyes half as much horizontally
		// and twice as much vertically, while nose and mouth stay on the centre line at 500.
		int margin = 65;
		
		eye_x = convertCoord(VIRT_EYE_X + App.getRandom(margin) / 2);
		eye_y = convertCoord(VIRT_EYE_Y + App.getRandom(margin) * 2);

		ear_y = convertCoord(VIRT_EAR_Y + App.getRandom(margin));

		nose_x = convertCoord(VIRT_NOSE_X);
		nose_y = convertCoord(VIRT_NOSE_Y + App.getRandom(margin));

		mouth_x = convertCoord(VIRT_MOUTH_X);
		mouth_y = convertCoord(VIRT_MOUTH_Y + App.getRandom(margin));
		
	}
	
	void loadImages() {
		String skintxt = "white";
		if (result_skin == SKIN_BROWN) {
			skintxt = "brown";
		}
		if (result_skin == SKIN_BLACK) {
			skintxt = "black";
		}

		imgHead = App.loadImage("/stock/head" + result_head + "_" + skintxt + ".png");
		imgEars = App.loadImage("/stock/ear" + result_ears + "_" + skintxt + ".png");

		imgEye1 = App.loadImage("/stock/eye" + result_eyes + "_left.png");
		imgEye2 = App.loadImage("/stock/eye" + result_eyes + "_right.png");
		imgEyeClosed1 = App.loadImage("/stock/eye5_left.png");
		imgEyeClosed2 = App.loadImage("/stock/eye5_right.png");

		imgMouth = App.loadImage("/stock/mouth" + result_mouth + ".png");
		imgNose = App.loadImage("/stock/nose" + result_nose + ".png");

		// The white body is always drawn; for brown or black skin imgBody2 is drawn over it, and
		// null means no overlay.
		imgBody = App.loadImage("/stock/body_" + (result_boy ? "boy" : "girl") + "_white.png");

		if (result_skin > SKIN_WHITE) {
			imgBody2 = App.loadImage("/stock/body_" + (result_boy ? "boy" : "girl") + "_" + (result_skin == SKIN_BROWN ? "brown" : "black") + ".png");
		} else {
			imgBody2 = null;
		}

		imgHair = App.loadImage("/stock/hair" + result_hair + ".png");
		
		// REAL_WIDTH is set here, so loadImages must run before any convertCoord call or paint.
		REAL_WIDTH = imgHead.getWidth();
	}
	
	int convertCoord(int virtual) {
		// scale a virtual coordinate to the head image width
		int divider = 100000 / REAL_WIDTH;	// (VIRT_WIDTH / HEAD_WIDTH) in percent
		return (virtual * 100) / divider; // % precision to enable division by 2
	}

	

	/**
	 * Fills three rows of STARS_ON_LINE stars STAR_W apart with small random jitter, each row one
	 * STAR_W lower and one frame later so the rows twinkle out of step; star_insert tracks the
	 * next array index.
	 */
	void initStars() {
		
		int i;
		for (i = 0 ; i < STARS_ON_LINE ; i++) {
			Star ns = new Star();
			ns.x = STAR_W * i + App.getRandom(5);
			ns.y = magicline + App.getRandom(4);
			ns.frame = 0;
			stars[i] = ns;
			star_insert = i;
		}
		

		star_insert++;
		for (i = 0 ; i < STARS_ON_LINE ; i++) {
			Star ns = new Star();
			ns.x = STAR_W * i + App.getRandom(5);
			ns.y = STAR_W + magicline + App.getRandom(4);
			ns.frame = 1;
			stars[star_insert] = ns;
			star_insert++;
		}
		
		for (i = 0 ; i < STARS_ON_LINE ; i++) {
			Star ns = new Star();
			ns.x = STAR_W * i + App.getRandom(5);
			ns.y = (STAR_W * 2) + magicline + App.getRandom(4);
			ns.frame = 2;
			stars[star_insert] = ns;
			star_insert++;
		}
	}

	public void initPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		w = width;
		h = height;
	}

	public void close(boolean isTopLevel) {

	}

	public void frame() {
		xframe();
	}
	
	public void xframe() {

		// The line rises 10 px per call until it is more than three star rows above the top, then
		// the stars are dropped for good.
		if (magicline > -((STAR_W * 3))) {
			magicline -= 10;
		} else {
			stars = new Star[0];
		}

		for (int i = 0 ; i < stars.length ; i++) {

			if (stars[i] != null) {
				// A star past its last frame jumps back onto the current line at frame 0;
				// otherwise it advances one frame at random, so stars flicker as they trail the
				// line.
				if (stars[i].frame >= MAX_STAR_FRAME) {
					stars[i].y = magicline + App.getRandom(4);
					stars[i].frame = 0;
				} else {
					if (App.getRandom(2) == 1) stars[i].frame++;
				}
			}
		}
	}

	public void keyPressed(int key, int action) {

		// Key presses also advance the animation, speeding up the reveal.
		xframe();
	}

	public void keyReleased(int key, int action) {

	}

	public void move(int x, int y) {
		this.x += x;
		this.y += y;

	}

	public void paint(Graphics g) {

		// ground
		g.setColor(222,37,163);
		g.fillRect(x,y,w,h);
		
		g.setColor(163,0,111);
		// A darker floor runs from the vertical middle of the body image to the bottom.
		g.fillRect(x,body_y + imgBody.getHeight() / 2,w,h - (body_y + imgBody.getHeight() / 2));

		drawBaby(g);

		// The name appears once the line reaches the top, drawn 1 px right and down in the dark
		// colour first as a shadow.
		if (magicline <= 0) {
			g.setFont(App.getFont("$header"));

			g.setColor(163,0,111);
			g.drawString(result_name,x + (w >> 1) + 1,3,Graphics.TOP|Graphics.HCENTER);
			g.setColor(0xFFFFFFFF);
			g.drawString(result_name,x + (w >> 1),2,Graphics.TOP|Graphics.HCENTER);
		}

		for (int i = 0 ; i < stars.length ; i++) {
			
			if (stars[i] != null) {
			
				if (stars[i].frame == 0) {
					g.drawImage(star_1,stars[i].x,stars[i].y,Graphics.BOTTOM|Graphics.HCENTER);
				}
				if (stars[i].frame == 1) {
					g.drawImage(star_2,stars[i].x,stars[i].y,Graphics.BOTTOM|Graphics.HCENTER);
				}
				if (stars[i].frame == 2) {
					g.drawImage(star_3,stars[i].x,stars[i].y,Graphics.BOTTOM|Graphics.HCENTER);
				}
			}
		}		
	}

	void drawBaby(Graphics g) {
		
		// Clips to the area below the reveal line so the baby appears from the bottom up; the
		// popClip at the end restores the previous clip.
		App.pushClip(g,x,magicline,w,h - magicline);
		
		// body
		g.drawImage(imgBody,body_x,body_y,Graphics.TOP|Graphics.LEFT);
		if (imgBody2 != null) {
			g.drawImage(imgBody2,body_x,body_y,Graphics.TOP|Graphics.LEFT);
		}
		// ears
		g.drawImage(imgEars,ear_x,head_y + ear_y,Graphics.BOTTOM|Graphics.LEFT);

		// head
		g.drawImage(imgHead,head_x,head_y,Graphics.TOP|Graphics.LEFT);
		// mouth
		g.drawImage(imgMouth,head_x + mouth_x,head_y + mouth_y,Graphics.BOTTOM|Graphics.HCENTER);

		// nose
		g.drawImage(imgNose,head_x + nose_x,head_y + nose_y,Graphics.BOTTOM|Graphics.HCENTER);

		// Closed-eye images replace the open ones when getRandom(24) returns 0, giving random
		// blinks; the right eye mirrors the left across the head width.
		if (App.getRandom(24) != 0) {
			// eye
			g.drawImage(imgEye1,head_x + eye_x,head_y + eye_y,Graphics.BOTTOM|Graphics.HCENTER);
			g.drawImage(imgEye2,head_x + REAL_WIDTH - eye_x,head_y + eye_y,Graphics.BOTTOM|Graphics.HCENTER);
		} else {
			g.drawImage(imgEyeClosed1,head_x + eye_x,head_y + eye_y,Graphics.BOTTOM|Graphics.HCENTER);
			g.drawImage(imgEyeClosed2,head_x + REAL_WIDTH - eye_x,head_y + eye_y,Graphics.BOTTOM|Graphics.HCENTER);
		}

		// hair
		g.drawImage(imgHair,hair_x,hair_y,Graphics.TOP|Graphics.LEFT);

		App.popClip(g);
	}

	public void pause() {

	}

	public void pointerDragged(int x, int y) {

	}

	public void pointerPressed(int x, int y) {

	}

	public void pointerReleased(int x, int y) {

	}

	public void resume() {

	}

	// load save game
	// save game
	
	void storeBaby() {
		// Writes positions and traits in a fixed order that retrieveBaby reads back field for
		// field, so changing one needs the same change in the other; any write failure is ignored.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);

		try {

			dout.writeInt(head_x);
			dout.writeInt(head_y);
			dout.writeInt(eye_y);
			dout.writeInt(eye_x);
			dout.writeInt(ear_y);
			dout.writeInt(ear_x);
			dout.writeInt(mouth_x);
			dout.writeInt(mouth_y);
			dout.writeInt(nose_x);
			dout.writeInt(nose_y);
			dout.writeInt(body_x);
			dout.writeInt(body_y);
			dout.writeInt(hair_x);
			dout.writeInt(hair_y);
			dout.writeInt(result_nose);
			dout.writeInt(result_skin);
			dout.writeInt(result_hair);
			dout.writeInt(result_eyes);
			dout.writeInt(result_ears);
			dout.writeInt(result_head);
			dout.writeInt(result_mouth);
			dout.writeBoolean(result_boy);
			dout.writeUTF(result_name);

			App.saveData("baby_cache",bout.toByteArray());

		} catch (Exception ex) {}
	}
	
	/**
	 * Reads "baby_N" in storeBaby's order and returns true only if data exists and every field was
	 * read. Positions are used as stored; loadImages true also reloads the part images and
	 * REAL_WIDTH, which painting needs, while false only fills fields, as updateGlobals uses it.
	 */
	boolean retrieveBaby(int slot, boolean loadImages) {
		
		boolean ret = false;
		byte[] data = App.loadData("baby_" + slot);
		if (data != null) {

			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);

			try {
		
				head_x = din.readInt();
				head_y = din.readInt();
				eye_y = din.readInt();
				eye_x = din.readInt();
				ear_y = din.readInt();
				ear_x = din.readInt();
				mouth_x = din.readInt();
				mouth_y = din.readInt();
				nose_x = din.readInt();
				nose_y = din.readInt();
				body_x = din.readInt();
				body_y = din.readInt();
				hair_x = din.readInt();
				hair_y = din.readInt();
				result_nose = din.readInt();
				result_skin = din.readInt();
				result_hair = din.readInt();
				result_eyes = din.readInt();
				result_ears = din.readInt();
				result_head = din.readInt();
				result_mouth = din.readInt();
				result_boy = din.readBoolean();
				result_name = din.readUTF();

				if(loadImages) {
					loadImages();
				}
				
				ret = true;
				
			} 
			catch(Exception ex) {}
		}
		return ret;
	}	
	
	
	/**
	 * Finds the first empty slot from 1 to getNrOfSlots(), or 0 if all hold data, and caches it so
	 * later calls skip the scan until free returns to -1.
	 */
	static int getFreeSlot() {
		if(free == -1) {
			free = 0;

			for(int i = 1; i <= getNrOfSlots(); i++) {
			    byte[] data = App.loadData("baby_"+i);
			    if(data == null) {
			    	free = i;
			    	break;
			    }
			}
		}

		return free;
	}
	
	
	static int getNrOfSlots() {
		return 3;
	}
	
	/**
	 * Copies the cached baby into the free slot found earlier; with free 0 or -1 nothing is saved.
	 * Resetting free makes the next getFreeSlot rescan.
	 */
	static void saveToFreeSlot() {
		if (free > 0) {
			try {
				System.out.println("save to slot: " + free);
				byte [] data = App.loadData("baby_cache");
				App.saveData("baby_" + free,data);
				updateGlobals();
				free = -1;
			} catch(Exception ex) {}
		}
	}
	
	static void deleteSlot(int slot) {
		App.removeData("baby_" + slot);
		updateGlobals();
	}
	
	static void updateGlobals() {
		// A throwaway instance reads each slot without images. Each slot's globals are cleared
		// first; a filled slot gets "*" and its name as title, while an empty or unreadable one
		// sets free, so free ends at the highest empty slot or keeps its old value.
		AppResult as = new AppResult();
		for (int i = 1 ; i <= getNrOfSlots() ; i++) {
			App.setGlobalValue("slot." + i,"");
			App.setGlobalValue("slot." + i + ".title","");
			if (as.retrieveBaby(i,false) == false) {
				free = i;
				System.out.println("updateG FREE: " + free);
			} else {
				App.setGlobalValue("slot." + i,"*");
				App.setGlobalValue("slot." + i + ".title",as.result_name);
				System.out.println("updateG (" + i + "): " + App.getGlobalValue("slot." + i + ".title"));
			}
		}

	}	
}
