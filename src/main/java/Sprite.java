import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite built from 16-bit tile indices into GMIDlet.entries. A variant is 5 header bytes
 * (shape, left, top, right, bottom + 1) then 4 bytes per tile.
 */
public final class Sprite
{
	/** Dostupne animacni sekvence */
	public short[][] sequences;
	/** Aktualne bezici sekvence */
	public short[] currentSequence;
	/** Druha, soubezne bezici sekvence */
	public short[] parallelSequence;

	/** Aktualni varianta tvaru sprajtu */
	public int variant;
	/** Aktualni smer sprajtu (0:nahoru, 1:doprava, 2:dolu, 3:doleva) */
	public int direction;
	/** Vynuceny smer sprajtu (-1 = podle rychlosti) */
	public int forcedDirection = -1;
	/** Aktualni pozice sprajtu */
	public int posX, posY;
	/** Rychlost pohybu sprajtu */
	public int velX, velY;
	/** Maximalni pocet kroku v animaci pohybu (-1=bez omezeni) */
	public int maxSteps = -1;
	/** Aktualni pocet kroku v animaci pohybu */
	public int stepCount = 0;
	/** Je tento sprajt aktivni? */
	public boolean active = true;
	/** Je tento sprajt pravidelne prekreslovan? */
	public boolean playing = false;

	/** Moznosti sprajtu = smery pohledu */
	public byte[][] variants;
	/** Cislo stranky tilesetu */
	public int tileOffset;
	/** Nahravej spriteset do stranky tileOffset a kresli bez posunu stranky */
	public boolean fixedFrame = false;
	/** Je potreba nahrat nejaky tileset? */
	public int tileCount = 0;
	/** Bitova maska - ktere tily sprajtu se budou vykreslovat (default=vse) */
	public int visibilityMask = -1;

	public static Sprite[] pool;

	/** Nahraje potrebne spritesety do pameti */
	public final void loadResources()
	{
		if (tileCount > 0)
			for (int i = 0; i < variants.length; i++)
			{
				// Each tile is relX, relY, then the high and low byte of the tile index.
				byte[] vart = variants[i];

				//iteruju pres tily:rel.X,rel.Y,index:short
				for (int y = 5; y < vart.length;)
				{
					y += 2;
					//index tilu (16 bitu se znamenkem)
					int cislo = (short) ((vart[y++] & 0xFF) << 8)
							| vart[y++] & 0xFF;
					// The high byte keeps its sign: bytes 0x01,0x02 give 258 and key 1290, while a
					// high byte of 0x80 or more gives a negative index. Each entry is 5 bytes:
					// srcX, srcY, width, height, type.
					int key = cislo * 5;

					byte type = GMIDlet.entries[key + 4];
					// Non-zero flags mean the type is already loaded, so a type shared by many
					// tiles is read once.
					if (GMIDlet.typeFlags[type] != 0) continue;
					int typ = type - GMIDlet.typeBase;


					DataInputStream in = new DataInputStream(
							getClass().getResourceAsStream("/s" + typ));
					// -1 leaves the page to loadSprite; a fixed frame loads into page tileOffset.
					int stranky = -1;
					if (fixedFrame) stranky = tileOffset;
					try
					{
						GMIDlet.loadSprite(in, type, stranky);
						in.close();
					} catch (IOException eio)
					{
					}
				}
			}
	}

	/** Odstrani spritesety z pameti */
	public final void unloadResources()
	{
		for (int i = 0; i < variants.length; i++)
		{
			byte[] vart = variants[i];

			//iteruju pres tily:rel.X,rel.Y,index:short
			for (int y = 5; y < vart.length;)
			{
				y += 2;
				int cislo = (short) ((vart[y++] & 0xFF) << 8)
						| vart[y++] & 0xFF;
				int key = cislo * 5;

				byte type = GMIDlet.entries[key + 4];
				// Clearing the flags makes the next loadResources read the type again. Unlike
				// loading, this does not check tileCount.
				GMIDlet.images[type] = null;
				GMIDlet.typeFlags[type] = 0;
			}
		}
	}

	/**
	 * Nacte data
	 *
	 * @param in vstupni stream
	 * @throws java.io.IOException
	 */
	public final void readData(final DataInputStream in) throws IOException
	{
		//nacitani variant
		int pocet = in.readShort();
		variants = new byte[pocet][];
		for (int i = 0; i < pocet; i++)
		{
			// 5 header bytes plus 4 per tile, matching the walks in loadResources and draw.
			int size = 5 + in.readShort() * 4;
			byte[] buffer = new byte[size];
			in.readFully(buffer);
			variants[i] = buffer;
		}

		//nacitani sekvenci
		sequences = new short[in.readShort()][];
		for (int i = 0; i < sequences.length; i++)
		{
			short pocetslotu = in.readShort();
			byte typ = in.readByte();
			// 9 header shorts, then slots of 2 shorts for type 4 (time, variant) and 4 otherwise.
			short[] nova = new short[9 + (typ == 4 ? 2 : 4)
					* pocetslotu];
			nova[4] = typ;

			nova[3] = in.readByte();
			nova[5] = in.readByte();
			//index timeslotu a zbyvajici cas na -1
			nova[0] = -1;
			nova[1] = -1;
			//data timeslotu
			for (int y = 9; y < nova.length; y++) nova[y] = in.readShort();
			//aktivni timeslot nastav do nekonecna
			nova[6] = 32767;
			//zpet do pole
			sequences[i] = nova;
		}

	}

	public final void play()
	{
		// Does not restore active, so a sprite stopped by maxSteps stays hidden until active is
		// set again.
		playing = true;
		stepCount = 0;
	}

	public final void stop()
	{
		playing = false;
	}

	/**
	 * Vykresli sprajt
	 *
	 * @param windowPosX okenko mapy Vx (v pixelech)
	 * @param windowPosY okenko mapy Vy (v pixelech)
	 * @return vzdy false
	 */
	public final boolean draw(final int windowPosX, final int windowPosY)
	{
		if (!playing) return false;
		if (!active) return false;

		int myX = windowPosX + posX, myY = windowPosY + posY;
		direction = computeDirection();

		int rotace = 0;
		byte[] vart = variants[variant];
		byte tvar = vart[0];

		//transformace podle smeru pohledu a tvaru
		// Shape 4 turns clockwise from up, shape 3 flips vertically and shape 2 horizontally.
		switch (direction)
		{
		case 1:
			if (tvar == 4) rotace = javax.microedition.lcdui.game.Sprite.TRANS_ROT90;
			break;
		case 2:
			if (tvar == 3) rotace = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
			else if (tvar == 4) rotace = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
			break;
		case 3:
			if (tvar == 2) rotace = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
			else if (tvar == 4) rotace = javax.microedition.lcdui.game.Sprite.TRANS_ROT270;
			break;
		}

		//kresli jednotlive tily
		int bit = 1;
		// One mask bit per tile in order. After 32 tiles the bit has shifted out to 0, so later
		// tiles are never drawn.
		for (int y = 5; y < vart.length;)
		{
			//tile neni v masce - preskoc ho
			if ((visibilityMask & bit) == 0)
			{
				y += 4;
				bit <<= 1;
				continue;
			}
			//nastav dalsi bit
			bit <<= 1;

			int relX = vart[y++];
			int relY = vart[y++];
			int cislo = (short) ((vart[y++] & 0xFF) << 8)
					| vart[y++] & 0xFF;
			int key = cislo * 5;

			int srcX = toUnsigned(GMIDlet.entries[key++]);
			int srcY = toUnsigned(GMIDlet.entries[key++]);
			byte tileW = GMIDlet.entries[key++];
			byte tileH = GMIDlet.entries[key++];
			byte type = GMIDlet.entries[key];
			
			byte atr = GMIDlet.typeFlags[type];

			//stranka mimo nahrany rozsah se kresli z prvni
			int stranka = (tileOffset < (atr & 0x7F)) ? tileOffset : 0;
			// With fixedFrame the page is ignored and images[type] is drawn.
			if (fixedFrame) stranka = 0;

			//bitmapa k nakresleni
			Image bitmap = GMIDlet.images[type + stranka];

			//zrcadleni pozice tilu podle smeru
			if (tvar == 2 || tvar == 4 || tvar == 8)
				switch (direction)
				{
				case 2:
					// Flips the tile box about the sprite origin: relY 2 with height 8 becomes
					// -10, covering -10..-2 instead of 2..10.
					relY = -relY - tileH; //dolu
					break;
				case 3:
					relX = -relX - tileW; //doleva
					break;
				}
			GMIDlet.graphics.drawRegion(
					bitmap, srcX, srcY, tileW, tileH, rotace,
					relX + myX, relY + myY, Graphics.TOP | Graphics.LEFT);
		}
		return false;
	}

	/**
	 * Only a forced direction is stored here; otherwise draw stores the result. Shape 2 turns only
	 * left/right and shape 3 only up/down. Shape 4 follows the larger speed axis, with ties going
	 * vertical. At zero speed the last direction is kept, but shape 2 falls back to left and shape
	 * 3 to up when it lies off their axis.
	 */
	public final int computeDirection()
	{
		if (forcedDirection >= 0) return direction = forcedDirection;

		int vysl = direction;
		switch (variants[variant][0])
		{
		case 2:
			if (velX != 0)
			{
				if (velX < 0) vysl = 3;
				else vysl = 1;
			}
			else
			{
				if (vysl != 1 && vysl != 3) vysl = 3;
			}
			break;
		case 3:
			if (velY != 0)
			{
				if (velY < 0) vysl = 0;
				else vysl = 2;
			}
			else
			{
				if (vysl != 2 && vysl != 0) vysl = 0;
			}
			break;
		case 4:
			if (Math.abs(velY) >= Math.abs(velX))
			{
				//vertikalni
				if (velY != 0)
				{
					if (velY < 0) vysl = 0;
					else vysl = 2;
				}
			}
			else
			{
				//horizontalni
				if (velX != 0)
				{
					if (velX < 0) vysl = 3;
					else vysl = 1;
				}
			}
			break;
		}
		return vysl;
	}

	public final void update()
	{
		if (!playing) return;
		// Sequences run before the move, so velocity they set applies on the same tick.
		runSequence(currentSequence);
		runSequence(parallelSequence);
		posX += velX;
		posY += velY;
		stepCount++;
		// Compared after the increment: maxSteps 3 moves four times and deactivates on the fourth
		// update. Zero or negative never stops the sprite.
		if (maxSteps > 0 && stepCount > maxSteps)
		{
			active = false;
			stop();
		}
	}

	public final void setSequence(int idx, boolean parallel)
	{
		// -1 clears the slot, but other negative indexes are not caught. The current sequence is
		// stopped even when only a parallel one is set.
		if (idx >= sequences.length) return;
		if (currentSequence != null) currentSequence[0] = 0;
		short[] nova;
		if (idx == -1) nova = null;
		else
		{
			nova = sequences[idx];
			nova[0] = 9;
			// With 0 here, the first update decrements to -1 and loads the first slot at once.
			nova[2] = 0;
			nova[1] = 0;
		}
		if (parallel) parallelSequence = nova;
		else currentSequence = nova;
	}

	public static final boolean isActive(final short[] seq)
	{
		return (seq != null) && (seq[0] > 0);
	}

	public final void selectVariant(final int seqIndex, int forDir)
	{
		short[] current = sequences[seqIndex];
		// Slots carry a variant for bit 16 or type 4. For type 4 it is the 2nd short of slot
		// forDir, otherwise the 4th.
		if ((current[4] & 16)> 0 || current[4] == 4)
		{
			//vyber varianty
			int offset;
			if (current[4] != 4) offset = 3 + forDir * 4;
			else offset = 1 + forDir * 2;
			variant = current[9 + offset];
		}
	}

	/**
	 * Provede krok sekvence. Hlavicka: [0] index timeslotu, [1] zbyvajici cas,
	 * [2] pocet probehlych cyklu, [3] max. pocet cyklu, [4] typ sekvence
	 *
	 * @param runningSequence sekvence
	 */
	public final void runSequence(final short[] runningSequence)
	{
		// A slot with time t stays active for t calls. Time 0 is applied and replaced by the next
		// slot within the same call.
		if (runningSequence == null || runningSequence[0] <= 0) return;
		//spust sekvenci
		while (--runningSequence[1] == -1)
		{
			if (runningSequence[0] == runningSequence.length)
			{
				//INDEX = KONEC sekvence
				if ((++runningSequence[2] < runningSequence[3])
						|| runningSequence[3] <= 0)
				{
					//a opakuje se dal od prvniho timeslotu
					runningSequence[0] = 9;
					// Types 2 and 3 keep -1 here, so later decrements never reach -1 again and no
					// slot loads after the first pass.
					if (runningSequence[4] != 2
							&& runningSequence[4] != 3)
						runningSequence[1] = 0;
				}
				else
				{
					//a konci sekvence!
					runningSequence[0] = 0;
					return; //nemus se vic nic resit
				}
			}
			else
			{
				//PLYNOUL DALSI TIMESLOT
				//najdi aktivni timeslot
				runningSequence[1]
						= runningSequence[runningSequence[0]++];

				int DX = 0, DY = 0;

				// Type 4 slots carry no movement, so DX and DY stay 0.
				if (runningSequence[4] != 4)
				{
					DX = runningSequence[runningSequence[0]++];
					DY = runningSequence[runningSequence[0]++];
				}

				//smer; other types skip the slot's fourth short
				if ((runningSequence[4] & 16) > 0 || runningSequence[4] == 4)
					variant
							= runningSequence[runningSequence[0]];
				runningSequence[0]++;

				//sprajt otoceny doleva jde opacnym smerem
				if (variants[variant][0] == 2
						&& computeDirection() == 3)
					DX = -DX;

				//vykonej instrukci
				switch (runningSequence[4] & 15)
				{
				case 0://  absolutni (a=b)
					velX = DX;
					velY = DY;
					break;
				case 1://  relativni (a=a+b)
					velX += DX;
					velY += DY;
					break;
				// Other low-bit values load the slot without touching velocity.
				default:
					break;
				}
			}
		}

	}

	/**
	 * Zastavi sekvenci
	 *
	 * @param seq sekvence
	 */
	public static final void stopSequence(final short[] seq)
	{
		// Stopped sequences start again only through setSequence.
		if (seq != null) seq[0] = -1;
	}

	/**
	 * Bezi dana sekvence?
	 *
	 * @param seq sekvence
	 */
	public static final boolean isRunningSequence(final short[] seq)
	{
		return isActive(seq);
	}

	public final int getOffsetX()
	{
		if (variant >= variants.length)
		{
			System.out.println("ASSERT: spatne zvolena varianta " + variant);
			return 0;
		}
		boolean obraceny = (forcedDirection != -1) ? (forcedDirection == 3)
				: (direction == 3);
		// Facing left mirrors the anchor: header byte 3 negated instead of byte 1.
		return obraceny ? (-variants[variant][3])
				: variants[variant][1];
	}

	public final int getOffsetY()
	{
		if (variant >= variants.length) 
		{
			System.out.println("ASSERT: spatne zvolena varianta " + variant);
			return 0;
		}
		return variants[variant][2];
	}

	public final int getBottom()
	{
		if (variant >= variants.length)
		{
			System.out.println("ASSERT: spatne zvolena varianta " + variant);
			return 0;
		}
		// Header byte 4 holds the bottom edge plus one.
		return (variants[variant][4] - 1);
	}

	public static final void allocatePool(int size)
	{
		pool=new Sprite[size];
	}

	public static final int toUnsigned(byte cislo)
	{
		// -1 becomes 255.
		return (cislo < 0) ? cislo + 0x100 : cislo;
  	}
}
