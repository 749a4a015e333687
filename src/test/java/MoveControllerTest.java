/*
 * Restarts the doll, then gives it commands through GameState.command and processCommand. It runs
 * frames and checks where the doll goes, which actions it passes through, and how it draws while
 * frozen. It also checks that an unknown command is dropped.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MoveControllerTest {
	/** The doll after a restart, idle at the centre. */
	private static MoveController doll() throws Exception {
		Host.start();
		Host.state.startGame();
		Host.untilDone();
		return (MoveController) Host.field(Host.state.game, "doll");
	}

	@Test
	public void walkGoesToRandomSpotInLevelOrToTarget() throws Exception {
		MoveController doll = doll();
		for (int i = 0; i < 200; i++) {
			GameState.command = 3;
			doll.processCommand();
			// Without a target, command 3 is expected to pick targetX at random, at least 30
			// pixels inside each end of the level; 200 tries sample the range.
			assertTrue(doll.targetX >= 30 && doll.targetX < TileMap.levelWidth - 30);
		}
		// With hasTarget, the walk goes to TileMap.targetX, and the command is consumed and set
		// back to -1.
		GameState.hasTarget = true;
		GameState.command = 3;
		doll.processCommand();
		assertEquals(TileMap.targetX, doll.targetX);
		assertEquals(-1, GameState.command);
		assertTrue(Host.untilDone());
		assertEquals(TileMap.targetX, doll.sprite.posX);
	}

	/**
	 * Gives the doll a command and lists, in order, the values that a field of owner takes until
	 * the doll is done with it.
	 */
	private static String changes(MoveController doll, int command, Object owner, String field) throws Exception {
		GameState.command = command;
		doll.processCommand();
		StringBuffer values = new StringBuffer();
		Object last = Host.field(owner, field);
		// Gives up after 3000 frames, so a doll that never gets ready fails the assert instead of
		// hanging.
		for (int i = 0; i < 3000 && !doll.isReady(); i++) {
			Host.frames(1);
			if (!Host.field(owner, field).equals(last)) {
				last = Host.field(owner, field);
				values.append(last).append(' ');
			}
		}
		assertTrue(doll.isReady());
		return values.toString().trim();
	}

	@Test
	public void runStepsNinePixelsAndSnapsToTarget() throws Exception {
		MoveController doll = doll();
		// Command 2 runs from the centre, 88, in steps of 9: 79, 70, 61, 52. The last step snaps
		// onto 48 instead of going past it.
		assertEquals("79 70 61 52 48", changes(doll, 2, doll.sprite, "posX"));
	}

	@Test
	public void bedSequenceWalksHangsLoopsAndGetsIn() throws Exception {
		MoveController doll = doll();
		// Command 18 passes through actions 1, 27, 26 and 28, and ends at the bed with waitCounter
		// -1 and sequence mode off.
		assertEquals("1 27 26 28", changes(doll, 18, doll, "currentAction"));
		assertEquals(TileMap.bedX, doll.sprite.posX);
		assertEquals(-1, doll.waitCounter);
		assertEquals(Boolean.FALSE, Host.field(doll, "sequenceMode"));
	}

	@Test
	public void restartDuringBedSequenceLeavesDollIdle() throws Exception {
		MoveController doll = doll();
		GameState.command = 18;
		doll.processCommand();
		for (int i = 0; i < 3000 && Host.field(doll, "sequenceMode").equals(Boolean.FALSE); i++) {
			Host.frames(1);
		}
		Host.state.startGame();
		assertEquals("0", changes(doll, -1, doll, "currentAction"));
	}

	@Test
	public void frozenDollIsNotDrawnUntilResumed() throws Exception {
		MoveController doll = doll();
		GameState.command = 51;
		doll.processCommand();
		// Command 51 leaves the background colour 0x88CCFF where the doll stands; command 52
		// brings back its red.
		assertEquals(0x88CCFF, Host.pixel(Host.paint(), 88, 125));
		GameState.command = 52;
		doll.processCommand();
		assertEquals(0xD03030, Host.pixel(Host.paint(), 88, 135));
	}

	@Test
	public void unknownCommandIsDroppedAndQueuesNothing() throws Exception {
		MoveController doll = doll();
		GameState.command = 4;
		doll.processCommand();
		assertEquals(-1, GameState.command);
		assertTrue(doll.isReady());
		assertEquals(0, ((java.util.Vector) Host.field(doll, "actionQueue")).size());
	}
}
