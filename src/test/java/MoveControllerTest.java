import static org.junit.Assert.*;

import org.junit.Test;

public class MoveControllerTest {
	private static MoveController doll() throws Exception {
		Host.start();
		Host.untilDone();
		return (MoveController) Host.field(Host.state.game, "scene");
	}

	@Test
	public void walkGoesToRandomSpotInLevelOrToTarget() throws Exception {
		MoveController doll = doll();
		for (int i = 0; i < 200; i++) {
			GameState.command = 3;
			doll.processCommand();
			assertTrue(doll.targetX >= 30 && doll.targetX < TileMap.levelWidth - 30);
		}
		GameState.hasTarget = true;
		GameState.command = 3;
		doll.processCommand();
		assertEquals(TileMap.levelFlags, doll.targetX);
		assertEquals(-1, GameState.command);
		assertTrue(Host.untilDone());
		assertEquals(280, doll.sprite.posX);
	}
}
