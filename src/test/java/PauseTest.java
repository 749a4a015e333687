/*
 * Pauses through the emulator's MIDlet access. While paused, frames leave the camera still and the
 * banner shown. A key only unpauses and does not move the selection.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
	@Test
	public void pauseHoldsGameAndShowsBannerUntilKey() throws Exception {
		Host.start();
		MIDletBridge.getMIDletAccess(Host.midlet).pauseApp();
		GameState.stage = 1;
		Host.frames(20);
		assertEquals(0, TileMap.currentScroll);
		assertEquals(0x5070C0, Host.pixel(Host.paint(), 124, 125));

		Host.key(Host.RIGHT);
		assertFalse(GameState.paused);
		assertEquals(0, Host.field(Host.state.menu, "selectedIndex"));
		assertEquals(0x88CCFF, Host.pixel(Host.paint(), 124, 125));
		Host.frames(20);
		assertTrue(TileMap.currentScroll > 0);
	}
}
