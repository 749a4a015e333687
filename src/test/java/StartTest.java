/*
 * Starts the game through Host, runs ten frames, then checks menu state, score, level and two
 * pixels of one painted frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsMapDollAndMenu() throws Exception {
		Host.start();
		Host.frames(10);
		// Both colour checks below read this one painted image.
		Image frame = Host.paint();
		assertTrue(Host.state.menu.isActive());
		assertEquals(88, Host.state.game.getScore());
		assertEquals(150, Host.state.game.getLevel());
		// the doll's body, with sky above it
		assertEquals(0xD03030, Host.pixel(frame, 88, 135));
		assertEquals(0x88CCFF, Host.pixel(frame, 88, 20));
	}
}
