import javax.microedition.lcdui.Graphics;

/**
 * A page of Elements, painted one under the other.
 */
public final class Layout {
	/** True while the page is shown, so its sprites animate. */
	public boolean animating;

	private final Element[] elements;

	public Layout(Element[] elements) {
		this.elements = elements;
		for (int i = 0; i < elements.length; i++) {
			elements[i].layout = this;
		}
	}

	/**
	 * Paints the elements centred on x, the first one's top at y, each in white unless it sets
	 * its own colour. Each element takes its offsetY and its height; translation and colour are
	 * restored afterwards.
	 */
	public final void paint(Graphics g, int x, int y) {
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		int colour = g.getColor();
		g.translate(x, y);
		for (int i = 0; i < this.elements.length; i++) {
			Element element = this.elements[i];
			g.setColor(0xFFFFFF);
			element.draw(g, Graphics.TOP | Graphics.HCENTER);
			g.translate(0, element.offsetY + element.getHeight());
		}
		g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
		g.setColor(colour);
	}
}
