/*
 * Acts as the MIDlet and keeps a static instance behind static helpers that switch or read the
 * current screen, vibrate and quit. startApp asks KaladorFP.fp_startApp for a code. Code 0 runs
 * old_con, which sets instance and loads the presets, and then old_sa. Code 2 runs only old_sa,
 * and any other code does nothing. The helpers depend on old_con having set instance first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class main
extends MIDlet
{

  private static main instance;
  /**
   * Created once by old_sa, and later calls keep the same canvas.
   */
  private static EntryCanvas canvas = null;

  /**
   * The class constructor.
   */
  public main()
  {
  }

  public void old_sa() {
    if (canvas == null) {
      canvas = new EntryCanvas(true);
    }
  }

  public void pauseApp() {
    Displayable current = getDisplayable();
    if (current instanceof EntryCanvas) ((EntryCanvas)current).pauseBanner();
  }

  public void old_da(boolean unconditional) throws MIDletStateChangeException {
    notifyDestroyed2();
  }

  public static void quitApp() {
    // Quitting goes through old_da, so no KaladorFP.fp_destroyApp check runs on this path.
    instance.destroyApp2(false);
  }

  public static void setDisplayable(Displayable d) {
    if (!ErrorAlert.shown)
      Display.getDisplay(instance).setCurrent(d);
  }

  public static Displayable getDisplayable() {
    return Display.getDisplay(instance).getCurrent();
  }

  public static void signal() {
    Display.getDisplay(instance).vibrate(100);
  }

  public void old_con()
  {
    instance = this;
    Preset.loadAll();
  }

  /**
   * This method is called when the <code>MIDlet</code>
   * is started or returned to from a paused state.
   **/
  public final void startApp() throws
  MIDletStateChangeException
  {
    int fp_startApp = KaladorFP.fp_startApp(this);
    if (fp_startApp == 0)
    {
      this.old_con();
      this.old_sa();
    }
    else if (fp_startApp == 2)
    {
      this.old_sa();
    }
  }

  /**
   * This method is called when the <code>MIDlet</code>
   * is to be destroyed.
   **/
  public final void destroyApp(boolean unconditional) throws
  MIDletStateChangeException
  {
    this.old_da(unconditional);
    if (KaladorFP.fp_destroyApp(unconditional))
    {
      throw new MIDletStateChangeException();
    }
  }

  public final void destroyApp2(boolean unconditional) {
    try {
      // The checked exception is caught here so that static callers such as quitApp need no throws
      // clause.
      this.old_da(unconditional);
    } catch (MIDletStateChangeException ex) {
    }
  }

  public final void notifyDestroyed2() {
    // notifyDestroyed runs only when fp_notifyDestroyed returns false.
    if(!KaladorFP.fp_notifyDestroyed()){
      notifyDestroyed();
    }
  }
}
