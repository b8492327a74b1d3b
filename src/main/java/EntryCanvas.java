/*
 * Full-screen canvas that plays the preset picked with number keys 0 to 9 through a banner chosen
 * by the preset's charMode flag. A pick stops the current banner and loads and starts a new one;
 * pound restarts the current banner from its first word; the Settings command stops it and opens
 * SentenceList. paint hands drawing to the banner, or shows a prompt while none exists.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class EntryCanvas
extends Canvas
implements CommandListener
{
	private Banner banner;
	private Preset preset;

	public EntryCanvas(boolean force) {
		setFullScreenMode(true);
		addCommand(new Command("Settings", Command.OK, 2));
		setCommandListener(this);
		main.setDisplayable(this);
		// force plays entry 0 at once, without waiting for a key.
		if (force) {
			preset = Preset.get(0);
			banner = createBanner();
			banner.load(preset);
			banner.start();
		}
	}
	
	public final void commandAction(Command c, Displayable d)
	{
		if (banner != null)
			banner.stop();
		new SentenceList();
	}
	
	protected final void keyPressed(int code)
	{
		switch (code) {
		case Canvas.KEY_NUM0:
			preset = Preset.get(0);
			break;
		case Canvas.KEY_NUM1:
			preset = Preset.get(1);
			break;
		case Canvas.KEY_NUM2:
			preset = Preset.get(2);
			break;
		case Canvas.KEY_NUM3:
			preset = Preset.get(3);
			break;
		case Canvas.KEY_NUM4:
			preset = Preset.get(4);
			break;
		case Canvas.KEY_NUM5:
			preset = Preset.get(5);
			break;
		case Canvas.KEY_NUM6:
			preset = Preset.get(6);
			break;
		case Canvas.KEY_NUM7:
			preset = Preset.get(7);
			break;
		case Canvas.KEY_NUM8:
			preset = Preset.get(8);
			break;
		case Canvas.KEY_NUM9:
			preset = Preset.get(9);
			break;
		case Canvas.KEY_POUND:
			if (banner != null) {
				banner.stop();
				// rewind between stop and start sets the banner back to its first word.
				banner.rewind();
				banner.start();
			}
			return;
		default:
			return;
		}
		// A key past the stored entries gives null, and the running banner goes on untouched.
		if (preset != null) {
			if (banner != null)
				banner.stop();
			banner = createBanner();
			// load comes before start, as start schedules with the period that load works out.
			banner.load(preset);
			banner.start();
		}
	}

	private Banner createBanner()
	{
		if (preset.charMode)
			return new CharBanner(this);
		else
			return new WordBanner(this);
	}
	
	protected final void paint(Graphics g)
	{
		if (banner != null) {
			banner.paint(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0x00ffffff);
			g.setFont(Font.getFont(
				Font.FACE_PROPORTIONAL,
				Font.STYLE_BOLD,
				Font.SIZE_SMALL));
			g.drawString("Press an entry number", 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void pauseBanner()
	{
		if (banner != null)
			banner.stop();
	}
}
