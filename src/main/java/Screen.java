import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: its loop updates and repaints the game, and it takes the keys.
 */
public final class Screen extends Canvas implements Runnable {
	/** Milliseconds the loop sleeps between frames. */
	private static final int frameDelay = 30;

	public static int clipWidth;
	public static int clipHeight;

	/** Frames drawn so far. */
	public static int frameTick;

	/** Short labels: [0]..[5] the page headers, then labels that elements show as icons. */
	public static String[] icons = {
		"Status", "Help", "About", "Doll", "Pictures", "Scene", "Placeholder art", "Waving"
	};

	GameState state;
	volatile boolean running = true;

	public Screen() {
		clipWidth = getWidth();
		clipHeight = getHeight();
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (this.running) {
			long now = System.currentTimeMillis();
			frame((int) (now - last));
			last = now;
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * One frame of the loop: unless the game is paused, the scene runner takes its step and the
	 * game and the menu get the elapsed milliseconds.
	 */
	final synchronized void frame(int elapsed) {
		if (!GameState.paused) {
			this.state.runScene();
			this.state.game.update(elapsed);
			this.state.menu.update(elapsed);
		}
		frameTick++;
	}

	protected synchronized void paint(Graphics g) {
		GMIDlet.graphics = g;
		this.state.game.render();
		this.state.menu.paint(g);
	}

	protected synchronized void keyPressed(int keyCode) {
		if (GameState.paused) {
			GameState.paused = false;
		} else if (GameState.pendingCount > 0) {
			this.state.closePage();
		} else {
			switch (getGameAction(keyCode)) {
			case LEFT:
				this.state.menu.handleKey(2);
				break;
			case RIGHT:
				this.state.menu.handleKey(3);
				break;
			case FIRE:
				this.state.menu.handleKey(1);
				break;
			}
		}
	}
}
