/*
 * Drives a play session by joining a tile map and a MoveController: start creates and loads the
 * map once, then loads sprites; update scrolls the map before moving the controller; render paints
 * the map, the banner and pending items, then the controller on top. stop needs start to have run
 * first.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Game {
	private MoveController doll = new MoveController();
	private TileMap map;

	/**
	 * Static, so the map header can be read before any Game exists.
	 */
	public static final void load(DataInputStream inputStream)
			throws Exception {
		TileMap.readHeader(inputStream);
	}

	public final void start() {
		if (this.map == null) {
			this.map = new TileMap();
			this.map.loadLevel();
		}

		this.doll.loadSprites();
	}

	public final void stop() {
		this.doll.reset();
		// Requires start to have run first, since the map is created there.
		this.map.moveToStart();
	}

	public final void update(int elapsed) {
		this.map.updateScroll(elapsed);
		this.doll.update();
	}

	private void drawHud() {
		GMIDlet.graphics.setClip(0, 0, Screen.clipWidth, Screen.clipHeight);
		// The banner's left edge moves with TileMap.bannerX.
		int bannerLeft = 121 - TileMap.bannerX;
		GMIDlet.graphics.drawImage(GMIDlet.images[2], bannerLeft, 122, Graphics.TOP | Graphics.LEFT);
	}

	public final void render() {
		this.map.paint(GMIDlet.graphics);
		// The banner is painted before the pending items so they appear over it.
		if (GameState.paused || GameState.pendingCount > 0) {
			this.drawHud();
		}

		if (GameState.pendingCount > 0) {
			GameState.renderPending();
		}

		this.doll.render();
	}

	public final void reset() {
		this.doll.processCommand();
	}

	public final boolean isDone() {
		return this.doll.isReady();
	}

	/**
	 * Score and level are read straight from the controller's position values.
	 */
	public final int getScore() {
		return this.doll.getOffsetX();
	}

	public final int getLevel() {
		return this.doll.getY();
	}
}
