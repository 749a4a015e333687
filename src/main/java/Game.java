import java.io.DataInputStream;

public final class Game {
	private MoveController scene = new MoveController();
	private TileMap gameData;

	public Game() {
		this.scene = new MoveController();
	}

	public static final void load(DataInputStream inputStream)
			throws Exception {
		TileMap.readHeader(inputStream);
	}

	/**
	 * The level is built once and kept across stop/start; sprites are reloaded on every start.
	 */
	public final void start() {
		if (this.gameData == null) {
			this.gameData = new TileMap();
			this.gameData.loadLevel();
		}

		this.scene.loadSprites();
	}

	public final void stop() {
		this.scene.reset();
		// Requires start to have run first, since gameData is created there.
		this.gameData.moveToStart();
	}

	public final void update(int frameTick) {
		this.gameData.updateScroll(frameTick);
		this.scene.update();
	}

	private void drawHud(int mode) {
		GMIDlet.graphics.setClip(0, 0, Screen.clipWidth, Screen.clipHeight);
		// The banner's left edge moves with TileMap.bannerX; anchor 20 is TOP|LEFT.
		int bannerLeft = 121 - TileMap.bannerX;
		GMIDlet.graphics.drawImage(GMIDlet.images[2], bannerLeft, 122, 20);
	}

	public final void render() {
		this.gameData.paint(GMIDlet.graphics);
		// The HUD is shown while paused or while pending items remain.
		if (GameState.paused || GameState.pendingCount > 0) {
			this.drawHud(0);
		}

		if (GameState.pendingCount > 0) {
			GameState.renderPending();
		}

		this.scene.render();
	}

	public final void reset() {
		this.scene.processCommand();
	}

	public final boolean isDone() {
		return this.scene.isReady();
	}

	public final int getScore() {
		return this.scene.getOffsetX();
	}

	public final int getLevel() {
		return this.scene.getY();
	}
}
