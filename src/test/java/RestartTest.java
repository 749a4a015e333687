/*
 * Moves the camera and starts a walk, then picks Start from the menu. It checks that the camera is
 * back at 0 and the doll stands idle at (88, 150).
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RestartTest {
	@Test
	public void startPutsDollBackIdleAtCentreAndCameraAtZero() throws Exception {
		Host.start();
		Host.state.setState(2, 3);
		Host.frames(60);
		assertTrue(TileMap.currentScroll > 0);

		Host.key(Host.RIGHT);
		Host.key(Host.FIRE);
		assertEquals(0, GameState.stage);
		assertEquals(0, TileMap.currentScroll);
		MoveController doll = (MoveController) Host.field(Host.state.game, "doll");
		assertEquals(88, doll.sprite.posX);
		assertEquals(150, doll.sprite.posY);
		assertTrue(Host.untilDone());
		assertEquals(88, doll.sprite.posX);
		assertEquals(0, Host.field(doll, "currentAction"));
	}
}
