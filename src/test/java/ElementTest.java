/*
 * Checks the measured heights and widths of each Element type, and the header that an iconID adds.
 * Also compares what some types draw against pixels expected from GMIDlet's font metrics. It reads
 * those metrics only after Host has started the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ElementTest {
	/**
	 * Starts the headless device once, because Font metrics come from it, and returns the height
	 * of the given font id.
	 */
	private static int font(int id) throws Exception {
		Host.start();
		return GMIDlet.fontHeight(id);
	}

	private static Element element(int type, Object content) {
		return new Element(type, -1, content);
	}

	@Test
	public void heightsPerTypeAndHeader() throws Exception {
		int small = font(0);
		assertEquals(1, element(10, new int[] { 50, 0 }).getHeight());
		assertEquals(6, element(5, new byte[] { 50, 80, 6 }).getHeight());
		assertEquals(3 * (small + 2), element(8, new String[] { "a", "b", "c" }).getHeight());
		// A row of elements is expected to be as tall as its tallest member, here the 10-high bar,
		// and as wide as its members' widths added up.
		assertEquals(10, element(9, new Element[] {
				element(5, new byte[] { 0, 8, 6 }), element(5, new byte[] { 0, 8, 10 }) }).getHeight());
		assertEquals(10, element(4, new byte[] { 12, 20 }).getHeight());
		// Sheet 17 cut into 6 columns and 4 rows is expected to give one cell: 72 / 4 pixels high
		// and, below, 108 / 6 wide.
		assertEquals(72 / 4, element(4, new byte[] { 17, 6, 4, 1, 0 }).getHeight());
		assertEquals(10, element(4, new Object[] { "label", new byte[] { 12, 20 } }).getHeight());
		assertEquals(small, element(0, "text").getHeight());
		assertEquals(28, element(6, Sprite.pool[1]).getHeight());

		Element header = element(0, "text");
		header.iconID = 0;
		// An iconID adds a header: the height of font 3 plus 2 pixels comes on top of the
		// element's own height.
		assertEquals(small + font(3) + 2, header.getHeight());
	}

	@Test
	public void widthsPerTypeAndHeader() throws Exception {
		font(0);
		assertEquals(80, element(5, new byte[] { 50, 80, 6 }).getWidth());
		assertEquals(50, element(10, new int[] { 50, 0 }).getWidth());
		assertEquals(GMIDlet.stringWidth(0, "longest"), element(8, new String[] { "a", "longest" }).getWidth());
		assertEquals(80 + 50, element(9, new Element[] {
				element(5, new byte[] { 0, 80, 6 }), element(10, new int[] { 50, 0 }) }).getWidth());
		assertEquals(108 / 6, element(4, new byte[] { 17, 6, 4, 1, 0 }).getWidth());

		Element header = element(10, new int[] { 1, 0 });
		header.iconID = 0;
		// With a header, the width is that of the label Screen.icons[iconID] in font 3, here wider
		// than the 1-pixel line.
		assertEquals(GMIDlet.stringWidth(3, Screen.icons[0]), header.getWidth());
	}

	@Test
	public void pairDropsItsValueALineWhenBothDoNotFit() throws Exception {
		int medium = font(3);
		Element pair = element(7, new String[] { "Score", "88" });
		pair.offsetX = -60;
		pair.index = 120;
		// On a 120-pixel line the label and value share one line. At 62 they do not fit, so the
		// value drops a line and the height grows by 7 plus one medium font height.
		assertEquals(medium - 2, pair.getHeight());
		pair.index = 62;
		assertEquals(-2 + 7 + medium + medium, pair.getHeight());
	}

	@Test
	public void headerOverNestedElementIsUndoneAfterDrawing() throws Exception {
		font(0);
		GMIDlet.graphics = Image.createImage(176, 176).getGraphics();
		Element nested = element(0, element(1, "text"));
		nested.iconID = 0;
		// Anchor 17 is TOP | HCENTER (16 | 1). After drawing, the header's translation must be
		// undone.
		nested.draw(GMIDlet.graphics, 17);
		assertEquals(0, GMIDlet.graphics.getTranslateY());
	}

	@Test
	public void listOfIconsDrawsTheirLabels() throws Exception {
		int small = font(0);
		Image drawn = Image.createImage(100, 40);
		GMIDlet.graphics = drawn.getGraphics();
		// A list with int ids and no content draws Screen.icons[id] for each id, small + 2 pixels
		// apart from y = 7. The expected image repeats this with drawString at anchor 20, TOP |
		// LEFT.
		new Element(8, new int[] { 6, 7 }, null).draw(GMIDlet.graphics, 20);
		Image expected = Image.createImage(100, 40);
		GMIDlet.graphics = expected.getGraphics();
		GMIDlet.drawString(0, Screen.icons[6], 0, 7, 20);
		GMIDlet.drawString(0, Screen.icons[7], 0, 7 + small + 2, 20);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 40; y++) {
				assertEquals(Host.pixel(expected, x, y), Host.pixel(drawn, x, y));
			}
		}
	}

	@Test
	public void movingBarAdvancesByItsStepAndWraps() throws Exception {
		font(0);
		GMIDlet.graphics = Image.createImage(176, 176).getGraphics();
		byte[] bar = { 0, 100, 6, 5 };
		element(5, bar).draw(GMIDlet.graphics, 17);
		// Each draw of the bar {0, 100, 6, 5} is expected to move its position by the step 5. From
		// 98 it wraps round to 2.
		assertEquals(5, bar[0]);
		bar[0] = 98;
		element(5, bar).draw(GMIDlet.graphics, 17);
		assertEquals(2, bar[0]);
	}
}
