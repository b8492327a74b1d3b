/*
 * Keeps one tile per distinct character in a static cache and turns each into a TiledLayer of
 * coloured cells scaled to the canvas. forChar fills the cache; layout, which must run after those
 * calls, renders each cached character, finds its ink box, picks one cell size so the largest box
 * fits the canvas, builds a shared five-tile image in the preset colour, and fills and positions
 * each layer. paint only draws the layer, so it needs layout first. As the cache is never emptied,
 * layout also redoes characters cached for earlier texts.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class GlyphTile
{
	private TiledLayer layer;
	private Image image;
	private char ch;
	private int left, top, right, bottom;
	private static Font font =
		Font.getFont(
			Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN,
			Font.SIZE_LARGE);
	
	private static Hashtable cache = new Hashtable();
	private GlyphTile(char ch) {
		this.ch = ch;
		this.image = null;
		this.layer = null;
	}

	public static GlyphTile forChar(char ch)
	{
		GlyphTile tile;
		Character chObj = new Character(ch);

		tile = (GlyphTile)cache.get(chObj);
		if (tile == null) {
			tile = new GlyphTile(ch);
			cache.put(chObj, tile);
		}
		return tile;
	}

	private boolean isSet(int col, int row)
	{
		// Cells off the grid count as empty, so edge cells see no neighbour there.
		if (col < 0 || col >= layer.getColumns() ||
		    row < 0 || row >= layer.getRows())
			return false;
		if (layer.getCell(col, row) > 0)
			return true;
		else
			return false;
	}

	public static void layout(Preset preset, int canvasWidth, int canvasHeight)
	{
		int baseline;
		int maxHeight;
		int maxWidth;
		/* compute and save maximum character bounds */
		{
			// baseline ends as the highest ink row of any glyph, the common top that every tile is
			// measured from.
			baseline = font.getHeight();
			maxHeight = baseline;
			Enumeration en = cache.elements();
			while (en.hasMoreElements()) {
				GlyphTile tile = (GlyphTile)en.nextElement();
				char ch = tile.ch;
				Image image;
				// A zero-width character still gets a one-pixel image.
				int width = Math.max(1, font.charWidth(ch));
				image = Image.createImage(width, maxHeight);

				tile.image = image;
				Graphics g = image.getGraphics();
				g.setColor(0);
				g.fillRect(0, 0, width, maxHeight);
				g.setColor(0x00ffffff);
				g.setFont(font);
				g.drawString("" + ch, 0, 0, Graphics.TOP | Graphics.LEFT);
				// The bounds start inverted, and only ink sets them.
				int begX = width;
				int begY = maxHeight;
				int endX = 0;
				int endY = 0;
				int rgb[] = new int[width];
				for (int y = 0; y < maxHeight; y++) {
					image.getRGB(rgb, 0, width, 0, y, width, 1);
					for (int x = 0; x < width; x++) {
						if ((rgb[x] & 0x00ffffff) != 0) {
							if (begY > y)
								begY = y;
							if (endY < y)
								endY = y;
							if (begX > x)
								begX = x;
							if (endX < x)
								endX = x;
						}
					}
				}
				if (baseline > begY)
					baseline = begY;
				// A glyph with no ink gets a one-cell box at the top left, which stays empty and
				// leaves baseline and the maximum size as they are.
				if (begX > endX)
					begX = begY = 0;
				tile.left = begX;
				tile.top = begY;
				tile.right = endX;
				tile.bottom = endY;
			}
		}
		/*
		 * calculate common max tile size
		 */
		{
			maxWidth = maxHeight = 1;
			Enumeration en = cache.elements();
			while (en.hasMoreElements()) {
				GlyphTile tile = (GlyphTile)en.nextElement();
				int w = tile.right - tile.left + 1;
				if (maxWidth < w)
					maxWidth = w;
				// Height is counted from that common top, so all glyphs share one vertical scale:
				// baseline 3 and bottom 20 give 18 rows.
				int h = tile.bottom - baseline + 1;

				if (maxHeight < h)
					maxHeight = h;
			}
		}
		// Each glyph pixel becomes one cell: a 240 by 320 canvas with a widest glyph of 12 and a
		// height of 18 gives cells 20 by 17, which need not be square.
		int tileWidth = canvasWidth / maxWidth;
		int tileHeight = canvasHeight / maxHeight;
		/* create common tile image */
		Image tiles;
		Graphics g;
	
		{
			tiles = Image.createImage(tileWidth * 5, tileHeight);
			g = tiles.getGraphics();
		
			/* empty tile (type 0) */
			g.setColor(0);
			g.fillRect(0, 0, tileWidth * 5, tileHeight);
		
			/* shaded tile (type 1) */
			int col;
			// Components run 0 to 10 and scale to 0 to 255: red 10, green 10, blue 4 give
			// 0xFFFF66.
			col = (255 * preset.red / 10) << 16 |
				(255 * preset.green / 10) << 8 |
				(255 * preset.blue / 10);

			g.setColor(col);
			g.fillRect(0, 0, tileWidth, tileHeight);
			// Each row widens by tileWidth / tileHeight per line from lines centred on the
			// boundary of tiles 2 and 3 and of tiles 4 and 5, giving the lower-right, lower-left,
			// upper-right and upper-left halves used as cell values 2 to 5.
			for (int y = 0; y < tileHeight; y++) {
				int tileRelWidth = (y * tileWidth / tileHeight);
				int cx = tileWidth * 2;
				g.drawLine(cx - tileRelWidth, y, cx + tileRelWidth, y);
				cx = tileWidth * 4;
				g.drawLine(cx - tileRelWidth, tileHeight - 1 - y, cx + tileRelWidth, tileHeight - 1 - y);
			}
		}
		/*
		 * draw tiles
		 */
		{
			Enumeration en = cache.elements();
			while (en.hasMoreElements()) {
				GlyphTile gt = (GlyphTile)en.nextElement();
				Image image = gt.image;
				int width = gt.right - gt.left + 1;
				int height = gt.bottom - gt.top + 1;
				TiledLayer layer;
				layer = new TiledLayer(width, height, tiles, tileWidth, tileHeight);
				gt.layer = layer;
				int rgb[] = new int[width];
				for (int y = 0; y < height; y++) {
					image.getRGB(rgb, 0, width, gt.left, y + gt.top, width, 1);
					for (int x = 0; x < width; x++) {
						if ((rgb[x] & 0x00ffffff) != 0)
							layer.setCell(x, y, 1);
						else
							layer.setCell(x, y, 0);
					}
				}
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						if (!gt.isSet(x, y))
							continue;
						// Neighbour bits are 1 left, 2 right, 4 above, 8 below; a cell with
						// exactly two adjacent neighbours at a corner becomes a half tile leaning
						// toward them, so right and below (10) gives the lower-right half. Any
						// value above 0 still counts as set, so swapping in half tiles leaves
						// later neighbour tests unchanged.
						int neighbours = 0;
						if (gt.isSet(x - 1, y))
							neighbours |= 1;
						if (gt.isSet(x + 1, y))
							neighbours |= 2;
						if (gt.isSet(x, y - 1))
							neighbours |= 4;
						if (gt.isSet(x, y + 1))
							neighbours |= 8;
						switch(neighbours) {
						case 10:
							layer.setCell(x, y, 2);
							break;
						case 9:
							layer.setCell(x, y, 3);
							break;
						case 6:
							layer.setCell(x, y, 4);
							break;
						case 5:
							layer.setCell(x, y, 5);
							break;
						default:
						}
					}
				}
				// Centres the layer across the canvas and keeps each glyph's offset below the
				// common top.
				layer.setPosition(
					(canvasWidth / 2) - ((gt.right - gt.left + 1) * tileWidth / 2),
					(gt.top - baseline) * tileHeight);
				// The rendered image is dropped once the cells hold it.
				gt.image = null;
			}
		}
	}
	
	public final void paint(Graphics g)
	{
		layer.paint(g);
	}
}
