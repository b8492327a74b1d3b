/*
 * Lists the stored sentences as rows labelled "index: text" and routes commands. Select opens a
 * SettingForm for the chosen row, Exit quits, and any other command, including Start, opens an
 * EntryCanvas. The SettingForm later relabels the selected row itself after Ok.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SentenceList extends List implements CommandListener {

	private Command selectCommand = new Command("Select", Command.ITEM, 1);
	private Command exitCommand;
	
	public SentenceList() {
		super("Select sentence", List.IMPLICIT);
		this.setSelectCommand(selectCommand);
		this.exitCommand = new Command("Exit", Command.EXIT, 2);
		this.addCommand(exitCommand);
		this.addCommand(new Command("Start", Command.OK, 1));
		this.setCommandListener(this);

		// Rows are rebuilt from Preset.presets so row i always matches sentence i.
		this.deleteAll();
		for (int i = 0; i < Preset.presets.size(); i++) {
			this.append(
					i + ": " + ((Preset) Preset.presets.elementAt(i)).text, null);
		}

		main.setDisplayable(this);
	}


	public final void commandAction(Command c, Displayable s) {
		if (c == selectCommand) {
			new SettingForm(this.getSelectedIndex());
			// With 3 presets, selecting row 2 opens the form for preset 2, then appends preset 3
			// as row "3: " plus its text. With 10 presets no row is added.
			int presetCount = Preset.presets.size();
			// editing the last entry adds a fresh one, up to 10
			if (presetCount < 10 && this.getSelectedIndex() >= presetCount - 1) {
				Preset.addDefault();
				this.append(presetCount + ": " + ((Preset) Preset.presets.lastElement()).text, null);
			}
		} else if (c == exitCommand) { 
			main.quitApp();
		} else { //start
			// Only Start reaches this branch, because Select and Exit are matched first.
			new EntryCanvas(false);
		}
	}
}
