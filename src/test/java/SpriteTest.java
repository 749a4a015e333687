import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class SpriteTest {
	/** Two variants of one tile, and one type 4 sequence: (time 1, variant 1), (time 2, variant 0), two cycles. */
	private static Sprite read() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(2);
		for (int v = 0; v < 2; v++) {
			out.writeShort(1);
			out.write(new byte[] { 2, -4, -8, 4, 9, (byte) v, 0, 0, 1 });
		}
		out.writeShort(1);
		out.writeShort(2);
		out.write(new byte[] { 4, 2, 0 });
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(2);
		out.writeShort(0);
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
		assertEquals(8, sprite.getFrameCount());
		short[] sequence = sprite.sequences[0];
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
		int[] expected = { 1, 0, 0, 1, 0, 0 };
		for (int i = 0; i < expected.length; i++) {
			sprite.update();
			assertEquals(expected[i], sprite.variant);
			assertTrue(Sprite.isRunningSequence(sprite.currentSequence));
		}
		sprite.update();
		assertFalse(Sprite.isRunningSequence(sprite.currentSequence));
	}
}
