import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The banners on the canvas: jobs 2 to 5 and 12. */
public class ShowTest
{
	static final int RED = 0xFF0000, CYAN = 0x00FF66, BLUE = 0x0000FF;

	@BeforeClass
	public static void entries()
	{
		Phone.start();
		Phone.command("Settings");
		Phone.open(0);
		Phone.command("Back");
		// Entries 1 to 3 are the shown banners; 4 to 7 are blank texts.
		Phone.save(1, " AB  C ", 0, 0, 10, 0, 0);
		Phone.save(2, "HI  YO ", 1, 0, 0, 10, 4);
		Phone.save(3, "Z", 0, 1, 0, 0, 10);
		// Blank texts: spaces alone, or characters with no ink or no width, in both modes.
		Phone.save(4, "  ", 0, 1, 10, 0, 0);
		Phone.save(5, "\t\u3000", 0, 0, 10, 0, 0);
		Phone.save(6, "\t \u3000", 1, 0, 10, 0, 0);
		Phone.save(7, "  ", 1, 1, 10, 0, 0);
		Phone.command("Start");
	}

	/** The text's words are listed as white lines: " AB  C " gives two of them. */
	static void listsTwoWords() throws InterruptedException
	{
		int line = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight();
		// Integer division gives 1 only when the lowest white lies within the second line height.
		assertTrue(Phone.within(() -> Phone.lowest(Phone.WHITE) / line == 1));
	}

	/** Job 2: a digit runs its entry's banner; a digit with no entry leaves it running. */
	@Test
	public void digitsPickEntries() throws Exception
	{
		Phone.key(Canvas.KEY_NUM3);
		assertTrue(Phone.shows(BLUE));
		// No entry 9 exists; blue leaving and coming back shows entry 3, which repeats, still
		// runs.
		Phone.key(Canvas.KEY_NUM9);
		assertTrue(Phone.leaves(BLUE));
		assertTrue(Phone.shows(BLUE));
		Phone.key(Canvas.KEY_NUM0);
		assertTrue(Phone.shows(0xFFFF66));
		// Entry 0 replaces entry 3 entirely.
		assertEquals(0, Phone.count(BLUE));
	}

	/** Job 3: flash lists the words, then shows each character in the entry's colour, once. */
	@Test
	public void flashShowsEachCharacterOnce() throws Exception
	{
		Phone.key(Canvas.KEY_NUM1);
		listsTwoWords();
		assertTrue(Phone.shows(RED));
		assertTrue(Phone.leaves(RED));
		// Entry 1 repeats once, so after the wait red must not come back.
		Thread.sleep(1500);
		assertFalse(Phone.shows(RED));
	}

	/** Job 4: pull scrolls each word across in the entry's colour, once, then lists them. */
	@Test
	public void pullScrollsEachWordOnce() throws Exception
	{
		Phone.key(Canvas.KEY_NUM2);
		assertTrue(Phone.shows(CYAN));
		assertTrue(Phone.leaves(CYAN));
		listsTwoWords();
		assertFalse(Phone.shows(CYAN));
	}

	/** Blank texts run with no error on the host's threads, and later entries still show. */
	@Test
	public void blankTextsRun() throws Exception
	{
		Vector<Throwable> thrown = new Vector<>();
		// Catches errors thrown on the host's threads, which never reach the test thread.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		// KEY_NUM4 to KEY_NUM7 are consecutive character codes, so the loop presses 4, 5, 6, 7.
		for (int key = Canvas.KEY_NUM4; key <= Canvas.KEY_NUM7; key++) {
			Phone.key(key);
			// Time for the first ticks, which start after a second.
			Thread.sleep(1500);
		}
		Phone.key(Canvas.KEY_NUM1);
		assertTrue(Phone.shows(RED));
		assertEquals(new Vector<>(), thrown);
	}

	/** Job 5: # runs the banner again after it stopped by itself or was paused, in both modes. */
	@Test
	public void poundRestartsTheBanner() throws Exception
	{
		Phone.key(Canvas.KEY_NUM1);
		// Three seconds lets the once-only banner stop by itself before #.
		Thread.sleep(3000);
		Phone.key(Canvas.KEY_POUND);
		assertTrue(Phone.shows(RED));
		Phone.key(Canvas.KEY_NUM2);
		// The pause stops entry 2 before # is tried.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Phone.key(Canvas.KEY_POUND);
		assertTrue(Phone.shows(CYAN));
	}

	/** Job 12: the host's pauseApp stops the running banner; a resume shows the canvas again. */
	@Test
	public void pauseStopsTheBanner() throws Exception
	{
		Phone.key(Canvas.KEY_NUM3);
		assertTrue(Phone.shows(BLUE));
		assertTrue(Phone.leaves(BLUE));
		assertTrue(Phone.shows(BLUE));
		MIDletBridge.getMIDletAccess().pauseApp();
		// A paint that the banner asked for before the pause may still come.
		Thread.sleep(100);
		// From here the screen must not change while paused.
		int[] paused = Phone.pixels();
		Thread.sleep(1000);
		assertArrayEquals(paused, Phone.pixels());
		MIDletBridge.getMIDletAccess().startApp();
		assertTrue(Phone.current() instanceof EntryCanvas);
	}
}
