/*
 * Opens the page of the third main-menu item. It checks that the page's panel covers the upper
 * screen, the banner below still shows and the header draws in white. A key then only closes the
 * page.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PageTest {
	@Test
	public void pageOpensOverBannerAndAnyKeyClosesIt() throws Exception {
		Host.start();
		Host.key(Host.RIGHT);
		Host.key(Host.RIGHT);
		Host.key(Host.FIRE);
		assertEquals(1, GameState.pendingCount);
		Host.frames(5);
		Image frame = Host.paint();
		assertEquals(0x303050, Host.pixel(frame, 10, 100));
		assertEquals(0x5070C0, Host.pixel(frame, 124, 130));
		int white = 0;
		for (int x = 60; x < 116; x++) {
			for (int y = 0; y < 20; y++) {
				white += Host.pixel(frame, x, y) == 0xFFFFFF ? 1 : 0;
			}
		}
		assertTrue("the header", white > 10);

		// LEFT closes the page instead of moving the selection, so index 2 stays selected.
		Host.key(Host.LEFT);
		assertEquals(0, GameState.pendingCount);
		assertEquals(0x88CCFF, Host.pixel(Host.paint(), 10, 100));
		assertEquals(2, Host.field(Host.state.menu, "selectedIndex"));
	}
}
