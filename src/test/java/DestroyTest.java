/*
 * Checks that the host's destroyApp ends the running MIDlet, once its queued events are handled.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DestroyTest
{
	/** Job 13: the host's destroyApp ends the MIDlet. */
	@Test
	public void destroyEndsTheMidlet() throws Exception
	{
		Phone.start();
		MIDletBridge.getMIDletAccess().destroyApp(true);
		Phone.settle();
		// Passes also when no MIDlet is current, since instanceof is false for null.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof main);
	}
}
