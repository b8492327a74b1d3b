import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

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
	static void start(String... more)
	{
		String[] args = new String[more.length + 2];
		args[0] = "--usesystemclassloader";
		args[1] = "main";
		System.arraycopy(more, 0, args, 2, more.length);
		Headless.main(args);
		settle();
	}

	/** Waits until the host has handled every event queued so far: keys, screen changes. */
	static void settle()
	{
		final CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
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
		settle();
		return display().getCurrent();
	}

	static void key(int code)
	{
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
			if (ui.getCommand().getLabel().equals(label)) {
				display().commandAction(ui.getCommand(), current());
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	/** Whether the screen, as the host last painted it, shows this colour within five seconds. */
	static boolean shows(int rgb) throws InterruptedException
	{
		for (int tries = 0; tries < 50; tries++) {
			if (count(rgb) > 0)
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** The number of pixels of this colour on the screen now. */
	static int count(int rgb)
	{
		MutableImage image = ((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay())
				.getDisplayImage();
		int width = image.getWidth();
		int[] pixels = new int[width * image.getHeight()];
		image.getRGB(pixels, 0, width, 0, 0, width, image.getHeight());
		int n = 0;
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) == rgb)
				n++;
		return n;
	}
}
