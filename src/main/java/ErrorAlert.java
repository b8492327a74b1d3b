import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ErrorAlert
extends Alert
implements CommandListener
{
  /**
   * Stays up until a command is used, and any command ends the application.
   */
  public ErrorAlert(String title, String str)
  {
    super(title, str, null, AlertType.ERROR);
    this.setTimeout(Alert.FOREVER);
    this.setCommandListener(this);
    main.setDisplayable(this);
    shown = true;
  }

  /** Set once an error alert is shown: main shows no other screen after it. */
  static boolean shown;

  public final void commandAction(Command c, Displayable s)
  {
    main.quitApp();
  }
}
