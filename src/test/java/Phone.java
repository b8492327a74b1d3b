import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.ui.CommandUI;

/**
 * The MIDlet in MicroEmulator as a test drives it: started once a JVM, with keys, commands and the
 * screen as the host gives them.
 */
final class Phone
{
	static final int FIRE = -5, UP = -1, DOWN = -2, WHITE = 0xFFFFFF;

	static void start(String... more)
	{
		// Two fixed arguments come first, then the caller's: start("--rms", "file") gives four.
		String[] args = new String[more.length + 2];
		args[0] = "--usesystemclassloader";
		args[1] = "main";
		System.arraycopy(more, 0, args, 2, more.length);
		Headless.main(args);
		// Settles so the first screen is up before the test looks at it.
		settle();
	}

	/** Waits until the host has handled every event queued so far: keys, screen changes. */
	static void settle()
	{
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after every event queued before it, so its count-down marks them all
		// handled.
		display().getDisplay().callSerially(done::countDown);
		try {
			// Five seconds turns a hung event thread into a failure instead of a test that never
			// ends.
			if (!done.await(5, TimeUnit.SECONDS))
				throw new AssertionError("the host's event thread is stuck or gone");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		// Settles first, or a screen change still queued would be missed.
		settle();
		return display().getCurrent();
	}

	static void key(int code)
	{
		// Press then release, as a real key gives; the settle lets the MIDlet act on both.
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	/** Fires the current screen's command with this label, as its soft key would. */
	static void command(String label)
	{
		Enumeration en = display().getCurrentUI().getCommandsUI().elements();
		while (en.hasMoreElements()) {
			CommandUI ui = (CommandUI)en.nextElement();
			// Labels must match exactly, and the first command with the label fires.
			if (ui.getCommand().getLabel().equals(label)) {
				display().commandAction(ui.getCommand(), current());
				settle();
				return;
			}
		}
		// Fails rather than doing nothing, so a missing command can't pass unseen.
		throw new AssertionError("no command " + label + " on " + current());
	}

	/** Opens this row of the entry list on screen, as the keys select it. */
	static SettingForm open(int row)
	{
		((List)current()).setSelectedIndex(row, true);
		// Selecting the row alone opens nothing; FIRE does.
		key(FIRE);
		// The cast fails if the opened screen is not a setting form.
		return (SettingForm)current();
	}

	/** The item with this label on the form on screen. */
	static Item item(String label)
	{
		Form form = (Form)current();
		// Items with no label are skipped; no match gives null.
		for (int i = 0; i < form.size(); i++)
			if (label.equals(form.get(i).getLabel()))
				return form.get(i);
		return null;
	}

	/**
	 * Sets an entry in its form from the list on screen, with the fastest symbol timing, and
	 * saves it with Ok. Mode and repeat are the rows of their groups: flash 0, pull 1; once 0,
	 * indefinite 1.
	 */
	static void save(int row, String text, int mode, int repeat, int red, int green, int blue)
	{
		open(row);
		((TextField)item("Sentence:")).setString(text);
		((ChoiceGroup)item("Show mode:")).setSelectedIndex(mode, true);
		((ChoiceGroup)item("Repeat:")).setSelectedIndex(repeat, true);
		((Gauge)item("Symbol timing:")).setValue(0);
		((Gauge)item("Red:")).setValue(red);
		((Gauge)item("Green:")).setValue(green);
		((Gauge)item("Blue:")).setValue(blue);
		command("Ok");
	}

	/** Whether this comes true within five seconds. */
	static boolean within(BooleanSupplier condition) throws InterruptedException
	{
		// 500 tries of 10 ms give about five seconds; a condition already true returns without
		// sleeping.
		for (int tries = 0; tries < 500; tries++) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	/** Whether the screen, as the host last painted it, shows this colour within five seconds. */
	static boolean shows(int rgb) throws InterruptedException
	{
		return within(() -> count(rgb) > 0);
	}

	/** Whether this colour leaves the screen within five seconds. */
	static boolean leaves(int rgb) throws InterruptedException
	{
		return within(() -> count(rgb) == 0);
	}

	/** The number of pixels of this colour on the screen now. */
	static int count(int rgb)
	{
		int n = 0;
		int[] pixels = pixels();
		// getRGB gives ARGB, so alpha is masked off before comparing.
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) == rgb)
				n++;
		return n;
	}

	/** The row below the lowest pixel of this colour on the screen now. */
	static int lowest(int rgb)
	{
		int[] pixels = pixels();
		// Scanning from the end finds the lowest pixel first. i / width is its row from 0, plus 1:
		// width 240, i 479 gives 2. No match gives 0.
		for (int i = pixels.length - 1; i >= 0; i--)
			if ((pixels[i] & 0xffffff) == rgb)
				return i / screen().getWidth() + 1;
		return 0;
	}

	static MutableImage screen()
	{
		return ((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
	}

	/** The screen as the host last painted it. */
	static int[] pixels()
	{
		MutableImage image = screen();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		// A scanlength equal to the width packs rows with no gaps.
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return pixels;
	}
}
