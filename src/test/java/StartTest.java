import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	/** Job 1: the first start shows the canvas, and entry 0 (the default) runs on it at once. */
	@Test
	public void firstStartRunsEntryZeroOnTheCanvas() throws Exception
	{
		Phone.start();
		// The canvas must be on screen without a key pressed.
		assertTrue(Phone.current() instanceof EntryCanvas);
		// 0xFFFF66 is entry 0's colour, showing at once.
		assertTrue(Phone.shows(0xFFFF66));
	}
}
