import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet that the host starts: loads the data, creates the game and its screen, and holds the
 * images, fonts and drawing helpers that every part shares.
 */
public final class GMIDlet extends MIDlet {
	/** Images index of sprite type file "/s0"; type t is read from "/s" + (t - typeBase). */
	public static final int typeBase = 20;

	/** The Graphics that is being painted. */
	public static Graphics graphics;

	/**
	 * [1] tile sheet, [2] HUD banner, [7] menu arrows, [12] picture, [17]..[19] menu icon sheets
	 * (small, normal, large), from typeBase on the pages of each sprite type.
	 */
	public static Image[] images = new Image[typeBase + 1];

	/** The images read from "/i" + index + ".png" at the start. */
	private static final int[] pictures = { 2, 7, 12, 17, 18, 19 };

	/** Sprite tile table, 5 bytes an entry: srcX, srcY, width, height, type. */
	public static byte[] entries;

	/** Per images index, the number of loaded pages of that sprite type; 0 = not loaded. */
	public static byte[] typeFlags = new byte[images.length];

	/** Font ids 0, 2, 3 and 4; id 1 is not used and shares the font of id 0. */
	private static final Font[] fonts = {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
	};

	private Screen screen;

	protected void startApp() throws MIDletStateChangeException {
		// A resume after pauseApp finds everything in place; a key press ends the pause.
		if (this.screen != null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/e"));
			entries = new byte[in.readShort() * 5];
			in.readFully(entries);
			in.close();

			in = new DataInputStream(getClass().getResourceAsStream("/l0"));
			Game.load(in);
			in.close();

			for (int i = 0; i < pictures.length; i++) {
				images[pictures[i]] = Image.createImage("/i" + pictures[i] + ".png");
			}
		} catch (Exception e) {
			throw new MIDletStateChangeException(e.toString());
		}

		// The screen comes first, because the game and the menu lay themselves out by its size.
		this.screen = new Screen();
		this.screen.state = new GameState();
		Display.getDisplay(this).setCurrent(this.screen);
		new Thread(this.screen).start();
	}

	protected void pauseApp() {
		GameState.paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		if (this.screen != null) {
			this.screen.running = false;
		}
	}

	/**
	 * Reads the tile sheet, a PNG, into images[index].
	 */
	public static final void loadTiles(DataInputStream in, int index) throws IOException {
		images[index] = Image.createImage(in);
	}

	/**
	 * Reads a sprite type file: a byte with the page count, then each page as an int length and
	 * that many bytes of PNG. Page -1 puts page i into images[type + i]; page p puts only page p
	 * into images[type].
	 */
	public static final void loadSprite(DataInputStream in, byte type, int page) throws IOException {
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			if (page < 0 || i == page) {
				images[page < 0 ? type + i : type] = Image.createImage(data, 0, data.length);
			}
		}
		typeFlags[type] = (byte) (page < 0 ? count : 1);
	}

	public static final int fontHeight(int font) {
		return fonts[font].getHeight();
	}

	public static final int stringWidth(int font, String s) {
		return fonts[font].stringWidth(s);
	}

	public static final void drawString(int font, String s, int x, int y, int anchor) {
		graphics.setFont(fonts[font]);
		graphics.drawString(s, x, y, anchor);
	}

	public static final void drawImage(Image image, int x, int y, int anchor) {
		graphics.drawImage(image, x, y, anchor);
	}

	public static final void drawPicture(int id, int x, int y, int anchor) {
		graphics.drawImage(images[id], x, y, anchor);
	}

	public static final int imageWidth(int id) {
		return images[id].getWidth();
	}

	public static final int imageHeight(int id) {
		return images[id].getHeight();
	}

	/**
	 * Draws cell (col, row) of images[id] cut into cols x rows cells, its top-left at (x, y).
	 */
	public static final void drawTile(int id, int x, int y, int cols, int rows, int col, int row) {
		Image image = images[id];
		int w = image.getWidth() / cols;
		int h = image.getHeight() / rows;
		graphics.drawRegion(image, col * w, row * h, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws frame number frame of a sheet of cols x rows cells, counted along the rows, centred
	 * on (x, y).
	 */
	public static final void drawFrame(Image image, int x, int y, int cols, int rows, int frame) {
		int w = image.getWidth() / cols;
		int h = image.getHeight() / rows;
		graphics.drawRegion(image, frame % cols * w, frame / cols * h, w, h, 0, x, y,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Plays a short tone for the sound id; without an audio device nothing is heard and the game
	 * goes on.
	 */
	public static final void playSound(int id) {
		try {
			Manager.playTone(60 + id * 4, 150, 80);
		} catch (Exception e) {
		}
	}
}
