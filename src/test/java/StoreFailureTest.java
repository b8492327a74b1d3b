import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StoreFailureTest
{
	/** Job 14: a record store that can't be opened shows an error alert until a command ends the MIDlet. */
	@Test
	public void storeFailureShowsAnAlertThatEndsTheMidlet() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		// A plain file where the emulator's folder would go keeps the file record store from
		// opening.
		new File(home, ".microemulator").createNewFile();
		System.setProperty("user.home", home.getPath());
		Phone.start("--rms", "file");
		// Time for the alert to appear.
		Thread.sleep(1500);
		assertTrue(Phone.current() instanceof ErrorAlert);
		Phone.command("OK");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof main);
	}
}
