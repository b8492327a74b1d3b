/*
 * Lifecycle shared by the banners: load a preset, rewind, start ticking, paint, stop.
 */
import javax.microedition.lcdui.Graphics;

public interface Banner
{
	public void rewind();
	public void load(Preset preset);
	public void paint(Graphics g);
	public void start();
	public void stop();
}
