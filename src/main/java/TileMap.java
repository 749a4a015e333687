import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Horizontally scrolling map of 16x16 tiles drawn through a ring buffer.
 */
public final class TileMap 
{
	private int frameTimer;
	public static int currentScroll=0;
	private int targetScroll=currentScroll;

	private static byte[] cameraPositions;
	public static int levelWidth;
	public static int cameraSlot;
	public static int viewWidth;
	public static int startX;
	public static int bedX;
	public static int targetX;
	// posun HUD banneru doleva
	public static int bannerX;
	private int lastTarget;

	private byte[] tileIndices;
	private int mapCols, mapRows;
	public int pixelOffset;
	private int minTileX, minTileY, maxTileX, maxTileY;
	private int[] animOffsets;

	// Sprite sheet
	public static Image tileSheet;

	// Buffer pro mapu
	private static Image mapBuffer;
	private static Graphics bufferGraphics;

	private int sheetColumns, tileTotal;
	private int viewportW, viewportH;
	private int tileViewX, tileViewY;
	private int bufferOffX, bufferOffY, bufferTilesW, bufferTilesH;


	public TileMap()
	{
		viewportW=Screen.clipWidth;viewportH=Screen.clipHeight;
		viewWidth = Screen.clipWidth;
		cameraSlot = 0;
		tileSheet = null;
	}

	/** Inicialisazcia mapy */
	public final void initView()
	{
		// Must come before moveCamera, since clampScroll limits by levelWidth.
		levelWidth = mapCols << 4;
		frameTimer=0;

		moveCamera(GameState.stage, true);
		// Runs after moveCamera, which may have faded the menu out on a target change.
		setMenuVisible(true);
		createBuffer(Screen.clipWidth,Screen.clipHeight);
	}

	/**
	 * Nacte hlavicku levelu
	 *
	 * @param in vstupni stream
	 * @throws java.lang.Exception pri chybe cteni
	 */
	public static final void readHeader(final DataInputStream in) throws Exception
	{
		readCameraPositions( in );
		startX=in.readInt();
		bedX=in.readInt();
		targetX=in.readInt();
	}

	public final void moveToStart()
	{
		GameState.stage = 0;

		moveCamera(GameState.stage, true);
	}

	private void setMenuVisible(boolean visible)
	{
		if (GameState.menuVisible != visible) if (visible) MenuView.startFadeIn();
		else MenuView.startFadeOut();
		GameState.menuVisible = visible;
	}

	private void setTargetScroll(int target)
	{
		targetScroll = clampScroll(target);
		if (currentScroll != targetScroll) setMenuVisible(false);
	}

	/**
	 * Nastavi cil kamery na danou pozici
	 *
	 * @param target index pozice kamery
	 * @param snap presunout kameru okamzite
	 */
	private void moveCamera(int target, boolean snap)
	{
		GameState.stage = target;
		lastTarget = GameState.stage;

		int half = viewWidth >> 1;
		// Centres on the camera tile: position 10 with viewWidth 176 gives 160 - 88 = 72.
		setTargetScroll(cameraPositions[GameState.stage] * 16 - half);

		if (snap) currentScroll = targetScroll;
	}

	/**
	 * Nahraje level
	 */
	public final void loadLevel()
	{
		// nahraj tily
		DataInputStream in;
		try {
			GMIDlet.loadTiles(in=new DataInputStream(getClass().getResourceAsStream("/t0")), 1);
			in.close(); in=null;
		} catch (Exception e) {
		}
		tileSheet = GMIDlet.images[1];
		sheetColumns = tileSheet.getWidth() / 16;

		// nahraj mapu
		try {
			in = new DataInputStream( getClass().getResourceAsStream( "/" + 0 ) );
			// readMap needs tileSheet already set, because tileTotal comes from its size.
			readMap( in );
			in.close(); in=null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Bounds of one map copy; this also forces a full redraw on the next scrollTo.
		setBounds(0,0,1,1);

		initView();
	}


	/**
	 * Nacte pozice kamer
	 *
	 * @param in vstupni stream
	 * @throws java.lang.Exception pri chybe cteni
	 */
	public static final void readCameraPositions(final DataInputStream in) throws Exception
	{
		short pocetKamer;
		// Only a warning: any count sizes the array. Bytes are signed, so positions above 127 come
		// out negative.
		if ((pocetKamer = in.readShort()) != 8) System.out.println("ERROR! Je definovano malo kamera pozic!");
		cameraPositions = new byte[pocetKamer];
		in.readFully(cameraPositions);
	}


	/**
	 * Nastav rozsah, ve kterem se muze pohled pohybovat
	 *
	 * @param x levy okraj (v sirkach mapy)
	 * @param y horni okraj (ve vyskach mapy)
	 * @param w pravy okraj (v sirkach mapy)
	 * @param h dolni okraj (ve vyskach mapy)
	 */
	public final void setBounds(final int x, final int y, final int w, final int h)
	{
		int mapWidth = (w - x)*mapCols,
				mapHeight = (h - y)*mapRows;

		// vypocet bytmapbufferu
		bufferTilesW = (viewportW + 8 + 1 >> 4)+1;
		// + binds tighter than >>: a 176 px viewport gives (185 >> 4) + 1 = 12 tiles, the same as
		// createBuffer.
		bufferTilesH = (viewportH + 8 + 1 >> 4)+1;

		if (bufferTilesW > mapWidth) bufferTilesW = mapWidth;
		if (bufferTilesH > mapHeight) bufferTilesH = mapHeight;

		minTileX = x * mapCols;
		minTileY = y * mapRows;
		// Keeps the buffer from reaching past the right and bottom bounds.
		maxTileX = w * mapCols - bufferTilesW;
		maxTileY = h * mapRows - bufferTilesH;

		// vynuti prekresleni celeho bufferu
		tileViewX = -1 << 30;
	}

	private int clampScroll(int pos)
	{
		if (pos < 0) pos = 0;
		// Checked last, so a level narrower than the view gives a negative result.
		if (pos > levelWidth - viewWidth - 1) pos = levelWidth - viewWidth - 1;
		return pos;
	}

	/**
	 * Posune kameru k cilove pozici
	 *
	 * @param time uplynuly cas
	 */
	public final void updateScroll(final int time)
	{
		if (lastTarget != GameState.stage) moveCamera(GameState.stage, false);

		if (Math.abs(targetScroll - currentScroll) <= 4) setMenuVisible(true);
		frameTimer += time;
		// posun kamery o 4 px po kazdych 30 tikach
		while (frameTimer > 30)
		{
			frameTimer -= 30;
			// Moves stop within 4 px of the target, so going from 0 toward 10 ends at 8. Time over
			// 30 carries over to the next call, and exactly 30 waits.
			if (Math.abs(targetScroll - currentScroll) > 4)
				if (currentScroll > targetScroll) currentScroll -= 4;
				else currentScroll += 4;
		}
		scrollTo(currentScroll, 0);
	}

	/**
	 * Vytvori buffer
	 *
	 * @param x sirka
	 * @param y vyska
	 */
	public static final void createBuffer(final int x,final int y)
	{
		//jeste jednou dilek vic z levy i z prave strany
		int x2 = (x+8+1)>>4;
		int y2 = (y+8+1)>>4;
		// A 176 px width gives 11 + 1 = 12 tiles, or 192 px.
		mapBuffer = Image.createImage(((x2+1)<<4),((y2+1)<<4));
		bufferGraphics=mapBuffer.getGraphics();
	}

	/**
	 * modulo must be positive: zero loops forever on negative values and divides by zero
	 * otherwise.
	 */
	public static final int wrap(int value,final int modulo)
	{
		while (value < 0) value += modulo;
		if (value >= modulo) value %= modulo;
		return value;
	}

	public final boolean scrollTo(final int x, final int y)
	{
		//zjisti pocet potrebnych scrollu
		int newX = x + pixelOffset;

		int oldX = tileViewX;
		int oldY = tileViewY;

		tileViewX = newX >> 4;
		tileViewY = y >> 4;

		if (tileViewX < minTileX) tileViewX = minTileX;
		if (tileViewY < minTileY) tileViewY = minTileY;
		if (tileViewX > maxTileX) tileViewX = maxTileX;
		if (tileViewY > maxTileY) tileViewY = maxTileY;

		//posun v tilech
		int dx = tileViewX - oldX;
		int dy = tileViewY - oldY;

		if (dx == 0 && dy == 0) return false;

		//konec viditelne oblasti v tilech
		int y2 = tileViewY + bufferTilesH;
		int x2 = tileViewX + bufferTilesW;

		// bufferOffX/Y is the buffer cell holding tileViewX/Y. A one-tile step moves it and
		// redraws only the exposed row or column, or both on a diagonal step.
		if (Math.abs(dx) < 2 && Math.abs(dy) < 2)
		{
			//maly posun - dokresli jen novy radek/sloupec
			bufferOffX = wrap(bufferOffX + dx, bufferTilesW);
			bufferOffY = wrap(bufferOffY + dy, bufferTilesH);

			if (dy > 0) for (int x_ = tileViewX; x_ < x2; x_++) drawTile(x_, y2 - 1);
			if (dy < 0) for (int x_ = tileViewX; x_ < x2; x_++) drawTile(x_, tileViewY);
			if (dx > 0) for (int y_ = tileViewY; y_ < y2; y_++) drawTile(x2 - 1, y_);
			if (dx < 0) for (int y_ = tileViewY; y_ < y2; y_++) drawTile(tileViewX, y_);
		}
		else
		{
			//pri velkem skoku se prekresli cely buffer
			bufferOffX = 0; bufferOffY = 0;

			for (int x_ = tileViewX; x_ < x2; x_++) for (int y_ = tileViewY; y_ < y2; y_++) drawTile(x_, y_);
		}
		
		return true;
	}

	/**
	 * Vykresli mapu z bufferu na obrazovku.
	 *
	 * @param g nepouzito, kresli se do GMIDlet.graphics
	 */
	public final void paint(final Graphics g)
	{
		int cx = currentScroll;
		int cy = 0;
		int bufferRX = tileViewX << 4;
		int bufferRY = tileViewY << 4;

		int vx = cx + pixelOffset - bufferRX;
		int vy = cy - bufferRY;

		// The ring wraps after bufferTilesW - bufferOffX tiles. With 12 tiles, offset 3 and vx 5,
		// w1 = 139, so at 176 px the last 37 px come from the buffer start.
		int w1 = Math.min(viewportW, (bufferTilesW - bufferOffX << 4) - vx);
		int h1 = Math.min(viewportH, (bufferTilesH - bufferOffY << 4) - vy);
		int w2 = viewportW - w1;
		int h2 = viewportH - h1;

		//levy horni dil
		if (w1 > 0 && h1 > 0)
		{
			// Each part sets its own clip, and the clip is left at the last part drawn.
			GMIDlet.graphics.setClip(0, 0, w1, h1);
			GMIDlet.graphics.drawImage(mapBuffer, -vx - (bufferOffX << 4), -vy - (bufferOffY << 4), Graphics.TOP | Graphics.LEFT);
		}

		//pravy horni dil
		if (w2 > 0 && h1 > 0)
		{
			GMIDlet.graphics.setClip(w1, 0, w2, h1);
			GMIDlet.graphics.drawImage(mapBuffer, w1, -vy - (bufferOffY << 4), Graphics.TOP | Graphics.LEFT);
		}

		//levy dolni dil
		if (w1 > 0 && h2 > 0)
		{
			GMIDlet.graphics.setClip(0, h1, w1, h2);
			GMIDlet.graphics.drawImage(mapBuffer, -vx - (bufferOffX << 4), h1, Graphics.TOP | Graphics.LEFT);
		}

		//pravy dolni dil
		if (w2 > 0 && h2 > 0)
		{
			GMIDlet.graphics.setClip(w1, h1, w2, h2);
			GMIDlet.graphics.drawImage(mapBuffer, w1, h1, Graphics.TOP | Graphics.LEFT);
		}

	}

	private void drawTile(int destX, int destY)
	{
		int mapX = wrap(destX, mapCols);
		int mapY = wrap(destY, mapRows);

		int tileValue = Sprite.toUnsigned(tileIndices[mapX + mapY * mapCols]);

		int bufX = wrap(destX - tileViewX + bufferOffX, bufferTilesW) << 4;
		int bufY = wrap(destY - tileViewY + bufferOffY, bufferTilesH) << 4;

		int tileIndex;
		// Value 0 maps to tileTotal, one past the last sheet cell, so no sheet pixels fall inside
		// the clip and the cleared cell stays blank. Values 1 and 2 are cells 0 and 1.
		if (tileValue == 0)
		{
			tileIndex = tileTotal;
		}
		else if (tileValue <= 2)
		{
			tileIndex = tileValue - 1;
		}
		else
		{
			tileIndex = 2 + animOffsets[tileValue - 3];
		}

		bufferGraphics.setClip(bufX, bufY, 16, 16);
		// Cleared to white, as a new buffer is, so no earlier tile of this ring cell stays.
		bufferGraphics.setColor(0xFFFFFF);
		bufferGraphics.fillRect(bufX, bufY, 16, 16);
		// Cell 10 in an 8-column sheet is column 2, row 1, so the sheet is drawn 32 px left and 16
		// px up.
		bufferGraphics.drawImage(tileSheet, bufX - ((tileIndex % sheetColumns) * 16), bufY - ((tileIndex / sheetColumns) * 16), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Nacte mapu
	 * @param in vstupni proud
	 * @throws java.io.IOException pri chybe cteni
	 */
	public final void readMap( final DataInputStream in ) throws IOException
	{
		mapCols = in.readShort(); //sirka mapy v tilech
		mapRows = in.readShort(); //vyska mapy v tilech

		tileIndices = new byte[ mapCols * mapRows ];
		in.readFully( tileIndices );
		int animcount=Sprite.toUnsigned(in.readByte());
		animOffsets=new int[Sprite.toUnsigned(in.readByte())+1];
		// Count of 16x16 cells in the sheet.
		tileTotal=(tileSheet.getWidth()*tileSheet.getHeight())>>8;

		for( ; animcount > 0; animcount-- )
		{
			int idx = in.readShort() - 3;
			int cap = Sprite.toUnsigned(in.readByte()) - 3;
			// Map value cap then draws sheet cell (read short - 1); values without an entry draw
			// cell 2. cap must lie between 3 and the array length + 2.
			animOffsets[ cap ] = idx;
		}
	}

}
