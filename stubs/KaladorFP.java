import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the outside KaladorFP class, which wraps the MIDlet's start and exit and can't be
 * had. It shows nothing of its own: the first start answers 0 (first-time setup), every later
 * start 2 (a resume), and neither destruction nor notifyDestroyed is taken over.
 */
public final class KaladorFP
{
	private static boolean started;

	public static int fp_startApp(MIDlet midlet)
	{
		if (started)
			return 2;
		started = true;
		return 0;
	}

	public static boolean fp_destroyApp(boolean unconditional)
	{
		return false;
	}

	public static boolean fp_notifyDestroyed()
	{
		return false;
	}
}
