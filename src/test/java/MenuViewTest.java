/*
 * Checks how buildMenu and setMenuId shape the main menu. It tests which entry each game type adds
 * after the eight fixed items, and when the selection is kept, reset to 0 or set to the game type.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuViewTest {
	@Test
	public void mainMenuEndsWithTheEntryOfTheGameType() throws Exception {
		Host.start();
		// Id of the extra last entry per game type. -1 marks type 1, which adds none, so its menu
		// ends with item 4, About.
		int[] extra = { 9, -1, 13, 13, 12, 11, 13, 12 };
		for (int type = 0; type < extra.length; type++) {
			GameState.customGameType = type;
			Host.state.menu.buildMenu();
			int[] items = Host.items();
			assertEquals(extra[type] < 0 ? 8 : 9, items.length);
			assertEquals(extra[type] < 0 ? 4 : extra[type], items[items.length - 1]);
		}
		GameState.customGameType = 1;
		// With extraOptionEnabled, type 1 also gets a ninth item, Tricks (id 10).
		GameState.extraOptionEnabled = true;
		Host.state.menu.buildMenu();
		assertEquals(10, Host.items()[8]);
	}

	@Test
	public void selectionIsKeptResetOrSetToTheGameType() throws Exception {
		Host.start();
		MenuView menu = Host.state.menu;
		GameState.customGameType = 0;
		menu.setMenuId(0);
		menu.selectIndex(2);
		Host.state.closePage();
		menu.setMenuId(0);
		assertEquals(2, Host.field(menu, "selectedIndex"));

		GameState.customGameType = 3;
		// Menu 1, the type list, selects the current game type; going back to menu 0 resets the
		// selection to 0.
		menu.setMenuId(1);
		assertEquals(3, Host.field(menu, "selectedIndex"));
		menu.setMenuId(0);
		assertEquals(0, Host.field(menu, "selectedIndex"));

		// the last of 9 items is past the end of the 8 that type 1 has
		Host.key(Host.LEFT);
		GameState.customGameType = 1;
		GameState.extraOptionEnabled = false;
		menu.buildMenu();
		assertEquals(0, Host.field(menu, "selectedIndex"));
	}
}
