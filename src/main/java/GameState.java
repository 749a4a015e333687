import javax.microedition.lcdui.Graphics;

/**
 * The state that the parts share, and the menu's host: holds the game and the menu, plays the
 * scripted scenes and shows the pages.
 */
public final class GameState {
	public static boolean paused;
	/** 1 while a page is open. */
	public static int pendingCount;
	/** Camera position that TileMap scrolls to. */
	public static int stage;
	public static boolean menuVisible;
	public static int customGameType;
	public static boolean extraOptionEnabled;
	public static int menuReturnIndex;
	/** The doll's next command; -1 = none. */
	public static int command = -1;
	public static boolean hasTarget;
	public static boolean actionPending;

	/**
	 * The scenes of modes 0..4 as (camera position, command) steps. Each step waits until the doll
	 * is done with the one before.
	 */
	private static final int[][] scenes = {
		// 0: bedtime - to the start, the bed sequence, stasis, home, back to the start
		{ 0, 2, 1, 18, 1, 5, 1, 6, 0, 2 },
		// 1: tricks - pounce both ways, three tricks while the camera moves on, run to the centre
		{ 0, 14, 0, 15, 0, 19, 1, 13, 2, 12, 2, 1 },
		// 2: walk - a random walk, sit and lie down further on, back to the start
		{ 0, 3, 1, 16, 1, 1, 2, 17, 2, 1, 0, 2 },
		// 3: party - dance, freeze, spin unseen, show again, a trick further on
		{ 0, 1, 0, 53, 0, 51, 0, 54, 0, 52, 1, 11, 1, 1 },
		// 4: workout - three exercises and a sit while the camera moves on, back to the start
		{ 0, 8, 1, 9, 2, 10, 3, 16, 3, 1, 0, 2 }
	};

	private static Layout page;

	final Game game = new Game();
	final MenuView menu;
	private int[] scene = new int[0];
	private int step;

	public GameState() {
		this.game.start();
		// Places the doll, which only a restart does.
		startGame();
		this.menu = new MenuView(this);
	}

	public final void setState(int stage, int command) {
		GameState.stage = stage;
		GameState.command = command;
	}

	public final void startGame() {
		this.game.stop();
		this.game.start();
	}

	public final void launchMode(int mode) {
		this.scene = scenes[mode];
		this.step = 0;
	}

	/**
	 * Called every frame: once the doll is done, applies the next step of the scene and has the
	 * doll take its command at once.
	 */
	final void runScene() {
		if (this.step < this.scene.length && this.game.isDone()) {
			setState(this.scene[this.step++], this.scene[this.step++]);
			this.game.reset();
		}
	}

	public final void openPage(int set, int index) {
		Element[] elements = pageElements(index);
		elements[0].iconID = index;
		page = new Layout(elements);
		page.animating = true;
		pendingCount = 1;
	}

	final void closePage() {
		page = null;
		pendingCount = 0;
	}

	/**
	 * Paints the open page on a panel over the upper part of the screen.
	 */
	public static final void renderPending() {
		Graphics g = GMIDlet.graphics;
		g.setColor(0x303050);
		g.fillRect(4, 2, Screen.clipWidth - 8, 124);
		page.paint(g, Screen.clipWidth >> 1, 0);
	}

	private Element[] pageElements(int index) {
		switch (index) {
		case 0:
			// the doll's figures, the game type and the camera position
			Element type = new Element(0, -1, Config.menuLabels);
			type.index = 14 + customGameType;
			return new Element[] {
				type,
				pair("Score", String.valueOf(this.game.getScore())),
				pair("Level", String.valueOf(this.game.getLevel())),
				new Element(10, -1, new int[] { 120, 0x9ADA }),
				new Element(5, -1, new byte[] { (byte) (stage * 100 / 7), 100, 6 })
			};
		case 1:
			return new Element[] {
				new Element(8, -1, new String[] { "LEFT, RIGHT: choose", "FIRE: select", "Any key: close" }),
				new Element(9, -1, new Element[] {
					new Element(4, -1, new byte[] { 7, 2, 1, 0, 0 }),
					new Element(4, -1, new byte[] { 7, 2, 1, 1, 0 })
				})
			};
		case 2:
			return new Element[] {
				new Element(0, -1, "Doll 1.0"),
				new Element(0, -1, new Element(1, -1, "A MIDP 2.0 game")),
				new Element(10, -1, new int[] { 80, 0xFFE700 }),
				new Element(1, 6)
			};
		case 3:
			Sprite doll = Sprite.pool[1];
			doll.setSequence(0, false);
			return new Element[] { new Element(6, -1, doll), new Element(1, 7) };
		case 4:
			Element picture = new Element(0, -1, GMIDlet.images[12]);
			picture.shaking = true;
			return new Element[] {
				new Element(4, -1, new byte[] { 12, Graphics.TOP | Graphics.HCENTER }),
				picture,
				new Element(9, -1, new Element[] { icon(2), icon(3), icon(4), icon(5) })
			};
		default:
			// 5: the scene that plays and how far it has come
			Element playing = new Element(0, -1, new Element[] {
				new Element(1, -1, "No scene playing"), new Element(1, -1, "A scene is playing")
			});
			playing.index = this.step < this.scene.length ? 1 : 0;
			return new Element[] {
				playing,
				pair("Step", (this.step >> 1) + "/" + (this.scene.length >> 1)),
				new Element(5, -1, new byte[] { 0, 100, 6, 5 })
			};
		}
	}

	/** A label with its value right-aligned on a 120-pixel line. */
	private static Element pair(String label, String value) {
		Element pair = new Element(7, -1, new String[] { label, value });
		pair.offsetX = -60;
		pair.index = 120;
		return pair;
	}

	/** The small menu icon of an item. */
	private static Element icon(int id) {
		return new Element(4, -1, new byte[] { 17, 6, 4, (byte) (id % 6), (byte) (id / 6) });
	}
}
