/*
 * Slides each word of the preset text across the screen as a blocky scaled rendering, one word per
 * timer period. load splits the text at spaces, renders each word in a large font, finds the band
 * of rows with ink across all words, and builds one TiledLayer per word from a shared five-tile
 * image; it also sets the period and scroll distance. run picks the word for each period and
 * stamps its start time, and paint works out the layer's x from the time since then and asks for
 * another repaint. stop only cancels the timer, leaving the current layer.
 */
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

final class WordBanner
extends TimerTask
implements Banner
{
	private Canvas canvas;
	private Timer timer;
	/**
	 * Timer period in ms: 10 × speed per pixel of the widest word, so speed 10 and 50 px give
	 * 5000.
	 */
	private int duration;
	private long lastTick;

	private Vector words;
	private Vector layers;
	private TiledLayer layer;
	private Enumeration layerCursor;
	private Image tiles;
	/**
	 * Scroll distance past the left edge: widest word width times tileWidth.
	 */
	private int span;
	/**
	 * Counts ticks since rewind; with alert on, its parity alternates sliding out and sliding
	 * back.
	 */
	private int frame;
	private boolean forward;
	private Preset preset;

	public WordBanner(Canvas canvas) {
		this.canvas = canvas;
	}

	private static boolean isFilled(TiledLayer layer, int col, int row)
	{
		if (col < 0 || col >= layer.getColumns() ||
		    row < 0 || row >= layer.getRows())
			return false;
		if (layer.getCell(col, row) > 0)
			return true;
		else
			return false;
	}
	
	public final void rewind()
	{
		// frame 0 makes the first tick after a rewind slide forward. Needs load first, as layers
		// is set there.
		frame = 0;
		layerCursor = layers.elements();
	}
	
	public final void load(Preset src)
	{
		preset = src;
		String text = preset.text;
		words = new Vector();
		boolean found;
		int start = 0;
		do {
			String str;
			int pos = text.indexOf(' ', start);
			if (pos != -1) {
				found = true;
				str = text.substring(start, pos);
				start = pos + 1;
			} else {
				found = false;
				str = text.substring(start);
			}
			if (str.length() > 0)
				words.addElement(str);
		} while (found);
		
		// rendered image of each word
		Vector images = new Vector();
		int charHeight;
		int maxWordWidth;
		int begY;
		int endY;
		{
			Image image;
			Graphics g;
			Font font = Font.getFont(
				Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN,
				Font.SIZE_LARGE);
			charHeight = font.getHeight();
			maxWordWidth = 1;
			begY = charHeight;
			endY = 0;
			Enumeration en = words.elements();
			while (en.hasMoreElements()) {
				String word = (String)en.nextElement();
				// A word of zero-width characters still gets a one-pixel image.
				int strWidth = Math.max(1, font.stringWidth(word));
				// maxWordWidth ends as the widest word in pixels, at least 1 with no words, which sets
				// both the scroll distance and the period.
				if (maxWordWidth < strWidth)
					maxWordWidth = strWidth;
				image = Image.createImage(strWidth, charHeight);
				images.addElement(image);
				g = image.getGraphics();
				g.setColor(0);
				g.fillRect(0, 0, strWidth, charHeight);
				g.setColor(0x00ffffff);
				g.setFont(font);
				g.drawString(word, 0, 0, Graphics.TOP | Graphics.LEFT);
				int rgb[] = new int[strWidth];
				// begY and endY are shared by all words, so each scan only looks beyond the band
				// found so far, and every word uses the same rows, keeping the words level.
				for (int y = 0; y < begY; y++) {
					image.getRGB(rgb, 0, strWidth, 0, y, strWidth, 1);
					boolean hit = false;
					for (int x = 0; x < strWidth; x++) {
						if ((rgb[x] & 0x00ffffff) != 0) {
							hit = true;
							break;
						}
					}
					if (hit && begY > y)
						begY = y;
				}
				for (int y = charHeight - 1; y > endY; y--) {
					image.getRGB(rgb, 0, strWidth, 0, y, strWidth, 1);
					boolean hit = false;
					for (int x = 0; x < strWidth; x++) {
						if ((rgb[x] & 0x00ffffff) != 0) {
							hit = true;
							break;
						}
					}
					if (hit && endY < y)
						endY = y;
				}
			}
		}
		// With no ink at all, the band is the first row.
		if (begY > endY)
			begY = endY;
		int charVisibleHeight = endY - begY + 1;
		
		/* Generate Tile Image */
		/*
		 * 0: empty tile
		 * 1: filled tile
		 * 2: lower-right half
		 * 3: lower-left half
		 * 4: upper-right half
		 * 5: upper-left half
		 */
		int tileWidth;
		int tileHeight;
		// Tiles fill the canvas height with the ink band, and tileWidth keeps the canvas aspect
		// ratio: a 240 by 320 canvas with a 20-row band gives tiles 12 wide and 16 high.
		tileHeight = canvas.getHeight() / charVisibleHeight;
		tileWidth = canvas.getWidth() * tileHeight / canvas.getHeight();
		tiles = Image.createImage(tileWidth * 5, tileHeight);
		Graphics g = tiles.getGraphics();
		
		/* empty tile (type 0) */
		g.setColor(0);
		g.fillRect(0, 0, tileWidth * 5, tileHeight);
		
		/* shaded tile (type 1) */
		int col;
		col = (255 * preset.red / 10) << 16 |
		      (255 * preset.green / 10) << 8 |
		      (255 * preset.blue / 10);

		g.setColor(col);
		g.fillRect(0, 0, tileWidth, tileHeight);
		for (int y = 0; y < tileHeight; y++) {
			int tileRelWidth = (y * tileWidth / tileHeight);
			int cx = tileWidth * 2;
			g.drawLine(cx - tileRelWidth, y, cx + tileRelWidth, y);
			cx = tileWidth * 4;
			g.drawLine(cx - tileRelWidth, tileHeight - 1 - y, cx + tileRelWidth, tileHeight - 1 - y);
		}

		/*
		 * load character layer into memory
		 */

		// is there more efficient way to fill TiledLayer?
		layers = new Vector();
		Enumeration wordImages = images.elements();
		while (wordImages.hasMoreElements()) {
			Image image = (Image)wordImages.nextElement();
			TiledLayer layer;

			int width = image.getWidth();
			// One cell per pixel column of the word and per row of the band; cells 2 to 5 then
			// round off corners as in GlyphTile.
			layer = new TiledLayer(width, charVisibleHeight, tiles, tileWidth, tileHeight);
			int rgb[] = new int[width];
			for (int y = 0; y < charVisibleHeight; y++) {
				image.getRGB(rgb, 0, width, 0, y + begY, width, 1);
				for (int x = 0; x < width; x++) {
					if ((rgb[x] & 0x00ffffff) != 0)
						layer.setCell(x, y, 1);
					else
						layer.setCell(x, y, 0);
				}
			}
			for (int y = 0; y < charVisibleHeight; y++) {
				for (int x = 0; x < width; x++) {
					if (!isFilled(layer, x, y))
						continue;
					int neighbours = 0;
					if (isFilled(layer, x - 1, y))
						neighbours |= 1;
					if (isFilled(layer, x + 1, y))
						neighbours |= 2;
					if (isFilled(layer, x, y - 1))
						neighbours |= 4;
					if (isFilled(layer, x, y + 1))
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
			layers.addElement(layer);
		}
		duration = preset.speed * 10 * maxWordWidth;
		span = tileWidth * maxWordWidth;
		rewind();
	}
	
	public final void paint(Graphics g)
	{
		// Read once: the timer thread clears the field when a run ends.
		TiledLayer layer = this.layer;
		if (layer == null) {
			g.setColor(0);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			g.setColor(0x00ffffff);
			Font font = Font.getFont(
				Font.FACE_PROPORTIONAL,
				Font.STYLE_BOLD,
				Font.SIZE_LARGE);
			g.setFont(font);
			int charHeight = font.getHeight();
			int y = 0;
			Enumeration en = words.elements();
			while (en.hasMoreElements()) {
				g.drawString((String)en.nextElement(), 0, y, Graphics.TOP | Graphics.LEFT);
				y += charHeight;
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			int x;
			// pos is the time since the last tick: forward, x runs from the right edge at 0 to
			// -span at duration, and backward the other way. With canvas width 240, span 200,
			// duration 5000 and pos 2500, x is 20.
			int pos = (int)(System.currentTimeMillis() - lastTick);
			if (forward) {
				x = canvas.getWidth() - pos * (span + canvas.getWidth()) / duration;
			} else {
				x = canvas.getWidth() - (duration - pos) * (span + canvas.getWidth()) / duration;
			}
			layer.setPosition(x, 0);
			layer.paint(g);
			// Asking for a repaint on every paint keeps the slide moving until the layer is
			// cleared.
			canvas.repaint();
		}
	}
	
	public final void run()
	{
		if (layerCursor != null) {
			// With alert, each word gets two periods, out on even frames and back on odd ones, and
			// the signal fires on each; without it every period shows a new word.
			if (preset.alert) {
				main.signal();
				forward = frame % 2 == 0;
			} else {
				forward = true;
			}
			if (forward) {
				if (layerCursor.hasMoreElements()) {
					layer = (TiledLayer)layerCursor.nextElement();
					// This repaint starts the paint loop from the word list; in the loop branch
					// paint's own repaints keep it going.
					canvas.repaint();
				} else if (preset.loop && layers.size() > 0) {
					rewind();
					layer = (TiledLayer)layerCursor.nextElement();
				} else {
					layer = null;
					stop();
				}
			}
			lastTick = System.currentTimeMillis();
			frame++;
		}
	}

	/*
	 * Banner basic control
	 */
	public final void start()
	{
		if (timer == null) {
			timer = new Timer();
			// A task is scheduled only once, so each start schedules a fresh one that ticks this
			// banner.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					WordBanner.this.run();
				}
			}, 1000, duration);
		}
	}
	
	public final void stop()
	{
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
