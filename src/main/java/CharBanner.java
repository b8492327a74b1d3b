/*
 * Splits the preset text at spaces into words and plays them on a Timer, one glyph tile per tick.
 * load builds the glyph rows, the tick interval and the idle step, lays out the shared tiles and
 * rewinds; start schedules ticks and shows the word list. On each tick run, holding the object
 * lock, sets a state byte and asks for a repaint, and paint acts on that state: draw the next
 * glyph, blank the screen, or list the words. stop cancels the timer and clears both cursors, so a
 * restart needs rewind first.
 */
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * Shows the preset text one character at a time.
 */
final class CharBanner
extends TimerTask
implements Banner
{
	private Canvas canvas;
	private Timer timer;
	/**
	 * Milliseconds between ticks, 30 per speed unit: speed 10 gives 300.
	 */
	private int interval;
	/**
	 * Idle ticks at the start of each word's drawing period, 300 / interval but at least 1: speed
	 * 10 gives 1, speed 1 gives 10.
	 */
	private int step;

	private Vector lines;
	private Vector rows;
	private int maxLength;
	private int tick;
	private Enumeration rowCursor;
	private Enumeration glyphCursor;
	private byte state;
	private static final byte STATE_CLEAR = 0;
	private static final byte STATE_DRAW = 1;
	private static final byte STATE_ERASE = 2;
	private static final byte STATE_STOP = 3;
	private Preset preset;
	
	public CharBanner(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Points at the first word. Before load, or with no words, nothing happens and the cursors stay
	 * unset.
	 */
	public final void rewind()
	{
		if (rows != null && rows.size() > 0) {
			rowCursor = rows.elements();
			glyphCursor = ((Vector)rowCursor.nextElement()).elements();
		}
	}

	public final synchronized void run()
	{
		// With no words, or after a stop that came while this tick waited, there is no cursor.
		if (rowCursor == null)
			return;
		boolean forward;
		// Ticks split into periods of maxLength + step; even periods draw and odd ones advance.
		// With step 1 and maxLength 5, ticks 1 to 5 draw glyphs (a shorter word blanks the screen
		// once it runs out), tick 6 blanks and moves to the next word, ticks 7 to 11 wait, and
		// tick 12 starts drawing again.
		int phase = tick  % (maxLength + step);
		forward = ((tick / (maxLength + step)) % 2) == 0;
		// The alert signal fires on the first tick of every period, whether it draws or advances.
		if (preset.alert && phase == 0)
			main.signal();
		if (forward) {
			if (phase >= step) {
				if (glyphCursor.hasMoreElements())
					state = STATE_DRAW;
				else
					state = STATE_ERASE;
				canvas.repaint();
			}
		} else {
			if (phase == 0) {
				state = STATE_ERASE;
				canvas.repaint();
				if (rowCursor.hasMoreElements()) {
					glyphCursor = ((Vector)rowCursor.nextElement()).elements();
				} else if (preset.loop) {
					rewind();
					state = STATE_ERASE;
					canvas.repaint();
				} else 	{
					stop();
				}
			}
		}
		tick++;
	}

	public final void load(Preset src)
	{
		boolean found;

		preset = src;
		String text = preset.text;
		lines = new Vector();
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
			// Runs of spaces and leading or trailing spaces give empty pieces, which are dropped:
			// "a  b" gives a and b, and empty text gives no words.
			if (str.length() > 0)
				lines.addElement(str);
		} while (found);
		
		rows = new Vector();
		maxLength = 0;
		for (int lineno = 0; lineno < lines.size(); lineno++) {
			String line = (String)lines.elementAt(lineno);
			int lineLength = line.length();
			/* row of characters */
			Vector row = new Vector();
			rows.addElement(row);
			for (int col = 0; col < lineLength; col++) {
				// forChar returns a cached tile, so a repeated character shares one tile.
				row.addElement(GlyphTile.forChar(
						line.charAt(col)));
			}

			row.trimToSize();
			if (maxLength < lineLength)
				maxLength = lineLength;
		}
		rows.trimToSize();
		interval = preset.speed * 30;
		step = 300 / interval;
		if (step == 0)
			step = 1;
		// layout must follow every forChar call, as it renders only tiles already in the cache.
		GlyphTile.layout(preset, canvas.getWidth(), canvas.getHeight());
		rewind();
	}
	
	public final void paint(Graphics g)
	{
		switch(state) {
		case STATE_DRAW:
			if (glyphCursor == null)
				break;
			// With skipFrames the glyph is drawn over the last frame and a further repaint blanks
			// it; otherwise the screen is blanked first and the glyph stays until the next tick.
			if (preset.skipFrames) {
				state = STATE_ERASE;
				canvas.repaint();
			} else {
				g.setColor(0);
				g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
				state = STATE_STOP;
			}
			GlyphTile tile = (GlyphTile)glyphCursor.nextElement();
			tile.paint(g);
			break;
		case STATE_ERASE:
			g.setColor(0);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			state = STATE_STOP;
			break;
		// Set by start: lists the words until the first tick changes the state.
		case STATE_CLEAR:
			g.setColor(0);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			g.setColor(0x00ffffff);
			Font font = Font.getFont(
				Font.FACE_PROPORTIONAL,
				Font.STYLE_BOLD,
				Font.SIZE_LARGE);
			g.setFont(font);
			int lineHeight = font.getHeight();

			int y = 0;
			Enumeration en = lines.elements();
			while (en.hasMoreElements()) {
				g.drawString((String)en.nextElement(), 0, y, Graphics.TOP | Graphics.LEFT);
				y += lineHeight;
			}
			break;
		case STATE_STOP:
			break;
		}
	}

	
	public final void start()
	{
		if (timer == null) {
			timer = new Timer();
			// A task is scheduled only once, so each start schedules a fresh one that ticks this
			// banner.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					CharBanner.this.run();
				}
			}, 1000, interval);
			state = STATE_CLEAR;
			tick = 0;
			canvas.repaint();
		}
	}

	public final synchronized void stop()
	{
		if (timer != null) {
			timer.cancel();
			timer = null;
			glyphCursor = null;
			rowCursor = null;
		}
	}
}
