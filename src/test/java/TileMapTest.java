import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TileMapTest {
	/** The game's map set up again as loadLevel does, with the camera at position 0. */
	private static TileMap map() throws Exception {
		Host.start();
		TileMap map = (TileMap) Host.field(Host.state.game, "map");
		GameState.stage = 0;
		map.setBounds(0, 0, 1, 1);
		map.initView();
		return map;
	}

	@Test
	public void mapValuesDrawTheirSheetCells() throws Exception {
		map().updateScroll(0);
		Image frame = Host.paint();
		// value 1 is cell 0 (sky), 2 is cell 1 (grass), 7 reaches cell 6 (trunk) through the table
		assertEquals(0x88CCFF, Host.pixel(frame, 20, 100));
		assertEquals(0x60C060, Host.pixel(frame, 20, 145));
		assertEquals(0x6B4020, Host.pixel(frame, 55, 135));
	}

	@Test
	public void cameraClampsToLevelAndStepsFourPixelsEvery30ms() throws Exception {
		TileMap map = map();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(8);
		out.write(new byte[] { 5, 39, 9, 13, 17, 21, 25, 29 });
		out.writeInt(48);
		out.writeInt(200);
		out.writeInt(280);
		TileMap.readHeader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(200, TileMap.bedX);

		GameState.stage = 1;
		map.updateScroll(30);
		assertEquals(0, TileMap.currentScroll);
		assertFalse(GameState.menuVisible);
		assertFalse(Host.state.menu.isActive());
		map.updateScroll(1);
		assertEquals(4, TileMap.currentScroll);
		map.updateScroll(65);
		assertEquals(12, TileMap.currentScroll);

		for (int i = 0; i < 200; i++) {
			map.updateScroll(31);
		}
		// 39 * 16 - 88 is past the level's end, 640 - 176 - 1 = 463, and moves stop within 4 px
		assertEquals(460, TileMap.currentScroll);
		assertTrue(GameState.menuVisible);
		assertTrue(Host.state.menu.isActive());
	}

	@Test
	public void blankCellScrolledIntoViewIsCleared() throws Exception {
		TileMap map = map();
		map.updateScroll(0);
		// row 1 of column 12, which comes in at the right edge in the ring cell that column 0 held
		((byte[]) Host.field(map, "tileIndices"))[40 + 12] = 0;
		TileMap.currentScroll = 20;
		map.updateScroll(0);
		assertEquals(0xFFFFFF, Host.pixel(Host.paint(), 174, 20));
	}
}
