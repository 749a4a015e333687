/*
 * Describes a screen item whose integer type decides how its content is drawn and measured: single
 * or indexed text, pictures or tiles, progress bars, sprites, a left/right string pair, stacked
 * lines, a horizontal row of child elements, or a rule line. Constructors store content and icon
 * ids, then applyType picks the font from the type. draw, getHeight and getWidth branch on the
 * same type codes, so a case changed in one must be matched in the others or layout and painting
 * disagree. An optional header icon (iconID) shifts the body down by one font-3 line plus 2
 * pixels.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Element {
	public int offsetX = 0;
	public int offsetY = 7;

	public final int type;
	public final Object content;
	public int font;
	public int x;
	public int y;
	public int anchor;
	/**
	 * Header icon id; every constructor sets it to -1, meaning no header, so it only takes effect
	 * when set afterwards.
	 */
	public int iconID;
	/**
	 * Icon ids drawn after the content; a negative constructor id leaves this null, so the icon
	 * pass and icon sizing are skipped.
	 */
	public int[] iconIDs;
	/**
	 * Picks the entry of String[] or Element[] content and of iconIDs; for type 7 it is instead
	 * the right edge's distance from offsetX.
	 */
	public int index;
	public int count;
	public boolean finished;
	public Layout layout;
	public boolean shaking = false;

	public Element(int type, int iconID, Object content) {
		this.type = type;
		if (iconID >= 0) {
			this.iconIDs = new int[1];
			this.iconIDs[0] = iconID;
		}
		this.content = content;
		this.iconID = -1;
		applyType(type);
	}

	public Element(int type, int[] iconIDs, Object content) {
		this.type = type;
		this.iconIDs = iconIDs;
		this.content = content;
		this.iconID = -1;
		applyType(type);
	}

	public Element(int type, int iconID) {
		this.type = type;
		if (iconID >= 0) {
			this.iconIDs = new int[1];
			this.iconIDs[0] = iconID;
		}
		this.content = null;
		this.iconID = -1;
		applyType(type);
	}

	/**
	 * Type 6 starts its Sprite and marks it active, so its content must be a Sprite. Types 0 and 8
	 * use font 0, the rest font 3, and compact mode overrides every type with font 2.
	 */
	private final void applyType(int type) {
		switch (type) {
		case 6:
			((Sprite) this.content).play();
			((Sprite) this.content).active = true;
			this.font = 3;
			break;
		case 0:
		case 8:
			this.font = 0;
			break;
		default:
			this.font = 3;
			break;
		}

		if (Config.compactMode) {
			this.font = 2;
		}
	}

	public final void draw(Graphics g, int anchor) {
		int drawOffsetY = 0;

		// The header sits one pixel above offsetY, then the origin moves down past it; both exits
		// of draw move it back up by the same amount.
		if (this.iconID != -1) {
			drawOffsetY = GMIDlet.fontHeight(3) + 2;
			GMIDlet.drawString(3, Screen.icons[this.iconID], this.offsetX, this.offsetY - 1, anchor);
			g.translate(0, drawOffsetY);
		}

		if (this.content != null) {
			switch (this.type) {
			case 0:
				if (this.content instanceof String) {
					GMIDlet.drawString(this.font, (String) this.content, this.offsetX, this.offsetY, anchor);
				} else if (this.content instanceof String[]) {
					GMIDlet.drawString(this.font, ((String[]) this.content)[this.index], this.offsetX, this.offsetY, anchor);
				} else if (!(this.content instanceof Element)) {
					if (this.content instanceof Image) {
						// Centres the image on half the width of image 12, shifted 40 pixels
						// further left; shaking jitters it by ((tick % 5) << 1) - 5, so tick 7
						// gives -1 and moves it one pixel right.
						int actualX = GMIDlet.imageWidth(12) >> 1;
						if (shaking) {
							actualX -= ((Screen.frameTick % 5) << 1) - 5;
						}
						int iconHeight = ((Image) this.content).getHeight();
						int fontHeight = GMIDlet.fontHeight(this.font);
						// Centres the image vertically in a text line: a 12-pixel font and an
						// 8-pixel image give offY 2.
						int offY = (fontHeight - iconHeight) >> 1;
						GMIDlet.drawImage((Image) this.content, -actualX - 40, this.offsetY + offY, anchor);
					} else {
						((Element[]) this.content)[this.index].draw(g, anchor);
					}
				} else {
					((Element) this.content).draw(g, anchor);
				}
				break;
			case 1:
				GMIDlet.drawString(this.font, (String) this.content, this.offsetX, this.offsetY, anchor);
				break;
			case 4:
				if (this.content instanceof byte[]) {
					byte[] picture = (byte[]) this.content;
					if (picture.length == 2) {
						GMIDlet.drawPicture(picture[0], this.offsetX, this.offsetY, picture[1]);
					} else {
						GMIDlet.drawTile(picture[0], this.offsetX, this.offsetY,
								picture[1], picture[2], picture[3], picture[4]);
					}
				}
				break;
			case 5:
				// progress bar; the four-byte form draws a moving block and advances it
				g.setColor(0xFFE700);
				byte[] bar = (byte[]) this.content;
				byte percent = bar[0];
				if (bar.length == 3) {
					// Three bytes are {percent, width, height}; the fill starts at -width/2, so
					// the bar is centred on x 0. Width 80 at 50 percent fills 40 pixels from -40.
					g.fillRect(-(bar[1] >> 1), this.offsetY, bar[1] * Math.min(percent, 100) / 100, bar[2]);
				} else {
					// The block is a quarter of the bar wide and slides across the remaining
					// width: width 80 gives a 20-pixel block, whose left edge at percent 100 is 60
					// - 40 = 20, touching the right end.
					int width = bar[1] >> 2;
					g.fillRect((bar[1] - width) * percent / 100 - (bar[1] >> 1), this.offsetY, width, bar[2]);
					// Writes back into the content array, so each draw advances by bar[3]; the
					// modulo keeps percent within 0 to 100.
					bar[0] = (byte) ((percent + bar[3]) % 101);
				}
				g.setColor(0x9ADA);
				g.drawRect(-(bar[1] >> 1), this.offsetY, bar[1], bar[2]);
				break;
			case 6:
				// layout must be set before a type 6 element is drawn.
				if (this.layout.animating) {
					((Sprite) this.content).update();
				}

				// The sprite draws in screen coordinates, so the translation is removed and folded
				// into its position, then restored.
				int tx = g.getTranslateX();
				int ty = g.getTranslateY();
				g.translate(-tx, -ty);

				((Sprite) this.content).draw(tx + this.offsetX, ty + this.offsetY);

				g.translate(tx, ty);
				break;
			case 7:
				// second string is right-aligned at offsetX + index and drops a line when both don't fit
				String[] pair = (String[]) this.content;
				GMIDlet.drawString(this.font, pair[0], this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
				int secondY = 0;
				if (GMIDlet.stringWidth(this.font, pair[0]) + GMIDlet.stringWidth(this.font, pair[1]) > this.offsetX + this.index) {
					secondY = GMIDlet.fontHeight(this.font);
				}
				GMIDlet.drawString(this.font, pair[1], this.offsetX + this.index, this.offsetY + secondY, Graphics.TOP | Graphics.RIGHT);
				break;
			case 8:
				int ly = this.offsetY;

				int lineSpacing = GMIDlet.fontHeight(this.font) + 2;

				for (int si = 0; si < ((String[]) this.content).length; ++si) {
					GMIDlet.drawString(this.font, ((String[]) this.content)[si], this.offsetX, ly, anchor);
					ly += lineSpacing;
				}
				break;
			case 9:
				// Children are laid out left to right, each shifting the origin by its own width;
				// getWidth sums these widths and getHeight takes the tallest.
				Element[] items = (Element[]) this.content;
				int prevX = g.getTranslateX();
				for (int i = 0; i < items.length; ++i) {
					Element item = items[i];
					item.draw(g, anchor);
					g.translate(item.getWidth(), 0);
				}
				// Restores only the horizontal translation, leaving any header shift for the end
				// of draw.
				g.translate(prevX - g.getTranslateX(), 0);
				break;
			case 10:
				// Content is {length, colour}; the line is drawn at y 0, not offsetY, and
				// getHeight reports it as one pixel tall.
				int[] params = (int[]) this.content;
				GMIDlet.graphics.setColor(params[1]);
				int x = 0;
				int len = params[0];
				// The line ends at, or is centred on, x = 0.
				if ((anchor & Graphics.RIGHT) != 0) {
					x = -len;
				} else if ((anchor & Graphics.HCENTER) != 0) {
					x = -(len >> 1);
				}
				GMIDlet.graphics.drawLine(x, 0, x + len, 0);
				break;
			}

			// A nested element draws its own icons, so the icon pass below is skipped; the header's
			// shift is still undone.
			if (this.type == 0 && (this.content instanceof Element || this.content instanceof Element[])) {
				g.translate(0, -drawOffsetY);
				return;
			}
		}

		if (this.iconIDs != null) {
			switch (this.type) {
			case 0:
				// An index outside iconIDs, or a single icon, falls back to the first icon.
				if (this.iconIDs.length > 1 && this.index < this.iconIDs.length) {
					GMIDlet.drawString(this.font, Screen.icons[this.iconIDs[this.index]], this.offsetX, this.offsetY, anchor);
				} else {
					GMIDlet.drawString(this.font, Screen.icons[this.iconIDs[0]], this.offsetX, this.offsetY, anchor);
				}
				break;
			case 8:
				int iy = 0;
				int iconSpacing = GMIDlet.fontHeight(this.font) + 2;
				for (int i = 0; i < this.iconIDs.length; ++i) {
					GMIDlet.drawString(this.font, Screen.icons[this.iconIDs[i]], this.offsetX, this.offsetY + iy, anchor);
					iy += iconSpacing;
				}
				break;
			case 1:
				GMIDlet.drawString(this.font, Screen.icons[this.iconIDs[0]], this.offsetX, this.offsetY, anchor);
				break;
			}
		}
		g.translate(0, -drawOffsetY);
	}

	/**
	 * Depends only on the type, not on whether content is present.
	 */
	public final boolean hasChildren() {
		return this.type == 3 || this.type == 0 || this.type == 8 || this.type == 9;
	}

	/**
	 * Every result includes the header height when a header icon is set, except type 10, which is
	 * always 1.
	 */
	public final int getHeight() {
		int extra = 0;
		if (this.iconID != -1) {
			extra = GMIDlet.fontHeight(3) + 2;
		}
		// Types 2, 3 and unknown types leave this block and are sized only by their icons; types 0
		// and 1 fall through to the nested-element and text checks below.
		contentHeight: if (this.content != null) {
			switch (this.type) {
			case 10:
				return 1;
			case 0:
			case 1:
				break;
			case 3:
			case 2:
			default:
				break contentHeight;
			case 4:
				// Type 4 also accepts {String, byte[]}, as tall as its picture.
				byte[] picture = (byte[]) (this.content instanceof byte[] ? this.content : ((Object[]) this.content)[1]);
				if (picture.length == 2) {
					return extra + GMIDlet.imageHeight(picture[0]);
				}
				// A tile picture's height is the image height divided by byte 2, while getWidth
				// divides the width by byte 1.
				return extra + GMIDlet.imageHeight(picture[0]) / picture[2];
			case 5:
				return extra + ((byte[]) this.content)[2];
			case 6:
				// The sprite's extent runs from its offsetY down to its bottom.
				return extra - ((Sprite) this.content).getOffsetY()
						+ ((Sprite) this.content).getBottom();
			case 7:
				// After this case the String[] content adds one font line below. With no header
				// and a 10-pixel font, a pair that fits gives -2 + 10 = 8; a wrapped pair with
				// offsetY 7 gives -2 + 7 + 10 + 10 = 25.
				extra -= 2;
				String[] strs = (String[]) this.content;
				int width = GMIDlet.stringWidth(this.font, strs[0]) + GMIDlet.stringWidth(this.font, strs[1]);
				if (width > this.offsetX + this.index) {
					extra += this.offsetY + GMIDlet.fontHeight(this.font);
				}
				break;
			case 8:
				return extra + ((String[]) this.content).length
						* (GMIDlet.fontHeight(this.font) + 2);
			case 9:
				int maxheight = 0;
				Element[] children = (Element[]) this.content;
				for (int i = 0; i < children.length; ++i) {
					int height = children[i].getHeight();
					if (height > maxheight) {
						maxheight = height;
					}
				}
				return extra + maxheight;
			}
			if (this.content instanceof Element) {
				return extra + ((Element) this.content).getHeight();
			} else if (this.content instanceof Element[]) {
				return extra + ((Element[]) this.content)[this.index].getHeight();
			} else {
				return extra + GMIDlet.fontHeight(this.font);
			}
		}
		// Reached only for null content or types skipped above; only types 0, 1 and 8 take height
		// from their icons.
		if (this.iconIDs != null) {
			switch (this.type) {
			case 1:
			case 0:
				return extra + GMIDlet.fontHeight(this.font);
			case 8:
				return extra + this.iconIDs.length
						* (GMIDlet.fontHeight(this.font) + 2);
			}
		}
		return extra;
	}

	/**
	 * The header icon's width is applied last as a minimum, so a wide header widens even types
	 * that otherwise report 0.
	 */
	public final int getWidth() {
		int width = 0;
		switch (this.type) {
		case 0:
		case 1:
			if (this.content != null) {
				if (this.content instanceof String) {
					width = GMIDlet.stringWidth(this.font, (String) this.content);
				} else if (this.content instanceof String[]) {
					width = GMIDlet.stringWidth(this.font, ((String[]) this.content)[this.index]);
				} else if (this.content instanceof Element) {
					width = ((Element) this.content).getWidth();
				} else if (this.content instanceof Element[]) {
					width = ((Element[]) this.content)[this.index].getWidth();
				}
			} else if (this.iconIDs != null) {
				if (this.iconIDs.length > 1 && this.index < this.iconIDs.length) {
					width = GMIDlet.stringWidth(this.font, Screen.icons[this.iconIDs[this.index]]);
				} else {
					width = GMIDlet.stringWidth(this.font, Screen.icons[this.iconIDs[0]]);
				}
			}
			break;
		case 4:
			if (this.content != null) {
				int offset = 0;
				byte[] picture;
				if (this.content instanceof byte[]) {
					picture = (byte[]) this.content;
				} else {
					// The {String, byte[]} form places the label before the picture, so its text
					// width is added.
					offset = GMIDlet.stringWidth(this.font, (String) ((Object[]) this.content)[0]);
					picture = (byte[]) ((Object[]) this.content)[1];
				}

				if (picture.length == 2) {
					width = offset + GMIDlet.imageWidth(picture[0]);
				} else {
					width = offset + GMIDlet.imageWidth(picture[0]) / picture[1];
				}
			}
			break;
		case 5:
			// Byte 1 is the same bar width draw uses.
			width = ((byte[]) this.content)[1];
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			if (this.content != null) {
				String[] strs = (String[]) this.content;
				for (int i = 0; i < strs.length; ++i) {
					width = Math.max(width, GMIDlet.stringWidth(this.font, strs[i]));
				}
			}
			break;
		case 2:
		case 3:
		default:
			break;
		case 9:
			Element[] items = (Element[]) this.content;
			for (int i = 0; i < items.length; ++i) {
				width += items[i].getWidth();
			}
			break;
		case 10:
			width = ((int[]) this.content)[0];
			break;
		}

		if (this.iconID != -1) {
			width = Math.max(width, GMIDlet.stringWidth(3, Screen.icons[this.iconID]));
		}

		return width;
	}
}
