/*
 * Writes a small sprite data stream by hand and reads it with Sprite.readData. It checks the
 * parsed variants and sequences, how a sequence steps through its slots and sets the speed, and
 * how shape 4 turns its tile with the velocity.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest {
	/**
	 * Two variants of one tile (tile table entry 1, 10 by 12, red), a type 4 sequence: (time 1,
	 * variant 1), (time 2, variant 0), two cycles, and a type 0 sequence: (time 1, speed 3, 0),
	 * (time 1, speed -2, 0), one cycle.
	 */
	private static Sprite read() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(2);
		for (int v = 0; v < 2; v++) {
			out.writeShort(1);
			// The two variants differ only in this byte, the variant number v.
			out.write(new byte[] { 2, -4, -8, 4, 9, (byte) v, 0, 0, 1 });
		}
		out.writeShort(2);
		out.writeShort(2);
		out.write(new byte[] { 4, 2, 0 });
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(2);
		out.writeShort(0);
		out.writeShort(2);
		out.write(new byte[] { 0, 1, 0 });
		short[] slots = { 1, 3, 0, 9, 1, -2, 0, 9 };
		for (int i = 0; i < slots.length; i++) {
			out.writeShort(slots[i]);
		}
		Sprite sprite = new Sprite();
		sprite.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return sprite;
	}

	@Test
	public void readsVariantsAndSequences() throws Exception {
		Sprite sprite = read();
		assertEquals(2, sprite.variants.length);
		assertEquals(9, sprite.variants[1].length);
		assertEquals(-8, sprite.getOffsetY());
		assertEquals(8, sprite.getBottom());
		short[] sequence = sprite.sequences[0];
		// The first sequence is expected to hold 9 header values and then 2 per slot, 13 for its
		// two slots.
		assertEquals(9 + 2 * 2, sequence.length);
		assertEquals(4, sequence[4]);
		assertEquals(2, sequence[3]);
		assertEquals(32767, sequence[6]);
		assertEquals(2, sequence[11]);
	}

	@Test
	public void sequenceRunsItsSlotsForTheirTimesThenEnds() throws Exception {
		Sprite sprite = read();
		sprite.play();
		sprite.setSequence(0, false);
		// Times 1 and 2 give variant 1 for one update and variant 0 for two, over two cycles: 1,
		// 0, 0, 1, 0, 0. The seventh update ends the sequence.
		int[] expected = { 1, 0, 0, 1, 0, 0 };
		for (int i = 0; i < expected.length; i++) {
			sprite.update();
			assertEquals(expected[i], sprite.variant);
			assertTrue(Sprite.isRunningSequence(sprite.currentSequence));
		}
		sprite.update();
		assertFalse(Sprite.isRunningSequence(sprite.currentSequence));
	}

	@Test
	public void moveSequenceTakesEachSlotsSpeedInTurn() throws Exception {
		Sprite sprite = read();
		sprite.forcedDirection = 1;
		sprite.play();
		sprite.setSequence(1, false);
		sprite.update();
		assertEquals(3, sprite.velX);
		sprite.update();
		assertEquals(-2, sprite.velX);
		// With forcedDirection 1, the speeds 3 and -2 are taken in turn, and posX ends at their
		// sum, 1.
		assertEquals(1, sprite.posX);
		sprite.update();
		assertFalse(Sprite.isRunningSequence(sprite.currentSequence));
	}

	/** Where the red of the sprite's tile lies: left, top, width x height. */
	private static String drawnBox(Sprite sprite) {
		Image image = Image.createImage(40, 40);
		GMIDlet.graphics = image.getGraphics();
		sprite.draw(20, 20);
		int left = 40, top = 40, right = -1, bottom = -1;
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				if (Host.pixel(image, x, y) == 0xD03030) {
					left = Math.min(left, x);
					top = Math.min(top, y);
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
			}
		}
		return left + "," + top + " " + (right - left + 1) + "x" + (bottom - top + 1);
	}

	@Test
	public void shapeFourTurnsItsTilesTheWayItMoves() throws Exception {
		Host.start();
		Sprite sprite = read();
		sprite.variants[0][0] = 4;
		sprite.play();
		sprite.velX = 1;
		// Moving right lays the 10 by 12 tile on its side, 12 x 10 from (20, 20). Moving down
		// keeps it upright from (20, 8). Moving left turns it the other way, from (10, 20).
		assertEquals("20,20 12x10", drawnBox(sprite));
		sprite.velX = 0;
		sprite.velY = 1;
		assertEquals("20,8 10x12", drawnBox(sprite));
		sprite.velX = -1;
		sprite.velY = 0;
		assertEquals("10,20 12x10", drawnBox(sprite));
	}
}
