import static org.junit.Assert.*;

import org.junit.Test;

public class MenuKeysTest {
	@Test
	public void leftAndRightMoveSelectionAndWrap() throws Exception {
		Host.start();
		Host.key(Host.RIGHT);
		assertEquals(1, Host.field(Host.state.menu, "selectedIndex"));
		Host.key(Host.LEFT);
		Host.key(Host.LEFT);
		// the main menu's 8 items and the extra entry of game type 0
		assertEquals(8, Host.field(Host.state.menu, "selectedIndex"));
		Host.key(Host.RIGHT);
		assertEquals(0, Host.field(Host.state.menu, "selectedIndex"));
	}
}
