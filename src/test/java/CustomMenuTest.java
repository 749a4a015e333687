/*
 * Drives the menu with Host's key presses and checks the game type list. Choosing a type sets
 * customGameType, clears the camera and command, and swaps the main menu's last entry. Return
 * changes nothing.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CustomMenuTest {
	@Test
	public void choosingTypeSendsDollWalkingAndAddsItsEntry() throws Exception {
		Host.start();
		Host.untilDone();
		// FIRE on item 0, Game type, opens the type list, which ends with Return (id 22) and
		// starts its selection at 0.
		Host.key(Host.FIRE);
		assertEquals(22, Host.items()[8]);
		assertEquals(0, Host.field(Host.state.menu, "selectedIndex"));
		for (int i = 0; i < 4; i++) {
			Host.key(Host.RIGHT);
		}
		// Four RIGHT presses from 0 pick type 4, whose main-menu entry is expected to be id 12.
		Host.key(Host.FIRE);
		assertEquals(4, GameState.customGameType);
		assertEquals(0, GameState.stage);
		assertEquals(-1, GameState.command);
		assertFalse(Host.state.game.isDone());
		assertEquals(9, Host.items().length);
		assertEquals(12, Host.items()[8]);
	}

	@Test
	public void returnGoesBackWithNothingChanged() throws Exception {
		Host.start();
		int type = GameState.customGameType;
		int last = Host.items()[Host.items().length - 1];
		Host.key(Host.FIRE);
		// LEFT from index 0 wraps round to the last item, Return.
		Host.key(Host.LEFT);
		Host.key(Host.FIRE);
		assertEquals(type, GameState.customGameType);
		assertEquals(0, Host.field(Host.state.menu, "menuId"));
		assertEquals(last, Host.items()[Host.items().length - 1]);
	}
}
