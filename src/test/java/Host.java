import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GMIDlet in MicroEmulator's headless device, as the host does, then ends the MIDlet's own
 * loop, so that a test runs the frames itself. Each test class runs in a JVM of its own.
 */
final class Host {
	static GMIDlet midlet;
	static Screen screen;
	static GameState state;

	static void start() throws Exception {
		if (midlet != null) {
			return;
		}
		Headless.main(new String[] { "--appclassloader", "system", "GMIDlet" });
		for (int i = 0; i < 100 && !(current() instanceof Screen); i++) {
			Thread.sleep(50);
		}
		midlet = (GMIDlet) MIDletBridge.getCurrentMIDlet();
		screen = (Screen) current();
		state = screen.state;
		screen.running = false;
		// lets a frame that the loop had begun come to its end
		Thread.sleep(200);
	}

	private static Object current() {
		return MIDletBridge.getCurrentMIDlet() == null ? null
				: Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Runs n frames of 30 ms. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			screen.frame(30);
		}
	}

	/** Runs frames until the doll is done, 2000 at the most; false if it never was. */
	static boolean untilDone() {
		for (int i = 0; i < 2000; i++) {
			if (state.game.isDone()) {
				return true;
			}
			screen.frame(30);
		}
		return false;
	}

	/** Presses a game action key (Canvas.LEFT, RIGHT or FIRE) and lets the menu scroll. */
	static void key(int gameAction) {
		screen.keyPressed(screen.getKeyCode(gameAction));
		frames(6);
	}

	/** Paints one frame into an image of the screen's size. */
	static Image paint() {
		Image image = Image.createImage(Screen.clipWidth, Screen.clipHeight);
		screen.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** A private field of the game's classes, read for the test's checks. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The ids of the menu's items. */
	static int[] items() throws Exception {
		return (int[]) field(state.menu, "itemIds");
	}

	static final int LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
