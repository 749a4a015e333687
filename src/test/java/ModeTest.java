/*
 * Plays the Workout scene chosen in the menu to its end. It checks that the camera reached
 * position 3, the doll ended at TileMap.startX, and the menu shows again later.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ModeTest {
	@Test
	public void sceneChosenInMenuPlaysToItsEnd() throws Exception {
		Host.start();
		// FIRE, RIGHT, RIGHT, FIRE opens the type list and picks type 2.
		Host.key(Host.FIRE);
		Host.key(Host.RIGHT);
		Host.key(Host.RIGHT);
		Host.key(Host.FIRE);
		assertTrue(Host.untilDone());
		// the last entry, Workout, which game type 2 adds
		Host.key(Host.LEFT);
		Host.key(Host.FIRE);

		int[] scene = (int[]) Host.field(Host.state, "scene");
		int furthest = 0;
		for (int i = 0; i < 5000 && ((Integer) Host.field(Host.state, "step") < scene.length || !Host.state.game.isDone()); i++) {
			Host.frames(1);
			furthest = Math.max(furthest, GameState.stage);
		}
		assertEquals(scene.length, Host.field(Host.state, "step"));
		assertTrue(Host.state.game.isDone());
		assertEquals(3, furthest);
		assertEquals(TileMap.startX, ((MoveController) Host.field(Host.state.game, "doll")).sprite.posX);
		Host.frames(100);
		assertTrue(Host.state.menu.isActive());
	}
}
