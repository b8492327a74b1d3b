import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

public class ReloadTest
{
	/** Job 9: entries saved in the phone's record store come back at the indexes they were saved under. */
	@Test
	public void savedEntriesComeBackAtTheirIndexes() throws Exception
	{
		// A fresh home gives an empty file record store, created there.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Phone.start("--rms", "file");
		Phone.command("Settings");
		// Opening the last row adds an entry, so each open or save of it grows the list: five in
		// all.
		Phone.open(0);
		Phone.command("Back");
		Phone.save(1, "HELLO", 1, 0, 10, 10, 10);
		Phone.open(2);
		Phone.command("Back");
		Phone.save(3, "BYE", 0, 0, 10, 10, 10);
		Preset.loadAll();
		assertEquals(5, Preset.presets.size());
		assertEquals("...", Preset.get(0).text);
		assertEquals("HELLO", Preset.get(1).text);
		assertEquals(false, Preset.get(1).charMode);
		assertEquals("...", Preset.get(2).text);
		assertEquals("BYE", Preset.get(3).text);
	}
}
