import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	/** Job 11: Exit on the list of entries ends the MIDlet. */
	@Test
	public void exitEndsTheMidlet()
	{
		// Exit is on the list of entries, so Settings comes first.
		Phone.start();
		Phone.command("Settings");
		Phone.command("Exit");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof main);
	}
}
