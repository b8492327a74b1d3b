import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The list of entries and the setting form: jobs 6, 7, 8 and 10. Each test starts on a canvas. */
public class SettingsTest
{
	/**
	 * One MIDlet serves every test here, so each test ends with Start to leave the canvas on
	 * screen.
	 */
	@BeforeClass
	public static void start()
	{
		Phone.start();
	}

	static String[] rows()
	{
		List list = (List)Phone.current();
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = list.getString(i);
		return rows;
	}

	/** The Flash duration groups on the form on screen, each at its place. */
	static String flashGroups()
	{
		Form form = (Form)Phone.current();
		// Indexes are joined as text: none gives "", one group at 4 gives "4", a repeat would show
		// as two.
		String at = "";
		for (int i = 0; i < form.size(); i++)
			if ("Flash duration:".equals(form.get(i).getLabel()))
				at += i;
		return at;
	}

	/** Job 6: Settings lists the entries as "i: text". */
	@Test
	public void settingsListsTheEntries() throws Exception
	{
		Phone.command("Settings");
		Phone.open(0);
		Phone.command("Back");
		// The double space must survive into the row.
		Phone.save(1, "HELLO  YOU", 0, 0, 10, 0, 0);
		Phone.command("Start");
		Phone.command("Settings");
		assertEquals("0: ...", rows()[0]);
		assertEquals("1: HELLO  YOU", rows()[1]);
		assertEquals("2: ...", rows()[2]);
		Phone.command("Start");
	}

	/** Job 7: an entry opens with its values; the last one adds a fresh entry, up to ten. */
	@Test
	public void selectingOpensTheEntryAndTheLastAddsOneUpToTen() throws Exception
	{
		Phone.command("Settings");
		Phone.open(0);
		Phone.command("Back");
		Phone.save(1, "PULL", 1, 1, 3, 5, 7);
		Phone.open(1);
		assertEquals("PULL", ((TextField)Phone.item("Sentence:")).getString());
		assertEquals(1, ((ChoiceGroup)Phone.item("Show mode:")).getSelectedIndex());
		assertEquals(1, ((ChoiceGroup)Phone.item("Repeat:")).getSelectedIndex());
		assertEquals(0, ((Gauge)Phone.item("Symbol timing:")).getValue());
		assertEquals(7, ((Gauge)Phone.item("Blue:")).getValue());
		assertNull(Phone.item("Flash duration:"));
		Phone.command("Back");
		// Entries left by other tests count too; each open of the last row adds one until ten.
		while (rows().length < 10) {
			int last = rows().length - 1;
			Phone.open(last);
			Phone.command("Back");
			assertEquals(last + 1 + ": ...", rows()[last + 1]);
		}
		// At ten, opening the last row adds nothing.
		Phone.open(9);
		Phone.command("Back");
		assertEquals(10, rows().length);
		assertEquals(10, Preset.presets.size());
		Phone.command("Start");
	}

	/**
	 * Job 8: flash shows the Flash duration group once, pull hides it, whichever was chosen
	 * before; Ok saves the entry, the timing gauge one lower than the stored speed, and
	 * refreshes its row; Back saves nothing.
	 */
	@Test
	public void formShowsFlashDurationForFlashAndOkSaves() throws Exception
	{
		Phone.command("Settings");
		Phone.open(0);
		// Keys, not setSelectedIndex, change the group, since MIDP calls no item listener for
		// changes made by setters.
		for (int i = 0; i < 4; i++)
			Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals("4", flashGroups());
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		// Choosing pull and flash again checks the group is removed and then added once, not
		// twice.
		Phone.key(Phone.FIRE);
		assertEquals("", flashGroups());
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		assertEquals("4", flashGroups());
		((TextField)Phone.item("Sentence:")).setString("SAVED");
		((Gauge)Phone.item("Symbol timing:")).setValue(4);
		Phone.command("Ok");
		assertEquals("0: SAVED", rows()[0]);
		Phone.open(0);
		((TextField)Phone.item("Sentence:")).setString("NOT SAVED");
		// Back after an edit keeps the saved text.
		Phone.command("Back");
		assertEquals("0: SAVED", rows()[0]);
		// Record 1 holds entry 0.
		RecordStore rs = RecordStore.openRecordStore("settings", false);
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		// The test reads four bytes, the speed as a short, six bytes, then the text.
		record.skipBytes(4);
		assertEquals(5, record.readShort());
		record.skipBytes(6);
		assertEquals("SAVED", record.readUTF());
		Phone.command("Start");
	}

	/** Job 10: Start shows a new canvas that waits for a digit. */
	@Test
	public void startShowsANewCanvasThatWaitsForADigit() throws Exception
	{
		Displayable canvas = Phone.current();
		Phone.command("Settings");
		Phone.command("Start");
		assertTrue(Phone.current() instanceof EntryCanvas);
		assertNotSame(canvas, Phone.current());
		assertTrue(Phone.shows(Phone.WHITE));
		// No entry 0 colour after the wait: the new canvas runs nothing until a digit.
		Thread.sleep(1500);
		assertEquals(0, Phone.count(0xFFFF66));
		Phone.key(Canvas.KEY_NUM0);
		assertTrue(Phone.shows(0xFFFF66));
	}
}
