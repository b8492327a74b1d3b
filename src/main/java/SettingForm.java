/*
 * Edits one stored preset through form items that are filled from its fields when the form is
 * built. Ok writes every item back into the preset, saves it and relabels the selected row of the
 * SentenceList that opened the form. Back leaves the preset unchanged. Both commands return to the
 * screen that was current before the form. The flash duration group stays on the form only while
 * the show mode is flash, and itemStateChanged adds or removes it when that choice changes.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class SettingForm extends Form implements CommandListener,
		ItemStateListener {

	private TextField sentenceField;
	private ChoiceGroup moveGroup;
	private ChoiceGroup showModeGroup;
	private ChoiceGroup repeatGroup;
	private ChoiceGroup flashGroup;
	private Gauge timingGauge;
	
	private Gauge redGauge, greenGauge, blueGauge;

	/**
	 * Read in the constructor before this form is shown, so it is the screen that opened the form.
	 * Ok casts it to SentenceList.
	 */
	private Displayable previousDisplayable;

	private Command okCommand;
	private int sentenceIndex;

	public SettingForm(int sentenceIndex) {
		super("Setting");
		this.sentenceIndex = sentenceIndex;
		Preset sentence = Preset.get(sentenceIndex);
		this.okCommand = new Command("Ok", Command.OK, 1);
		this.addCommand(okCommand);
		this.addCommand(new Command("Back", Command.BACK, 1));
		this.setCommandListener(this);
		this.setItemStateListener(this);

		sentenceField = new TextField("Sentence:", sentence.text, 128, 0);
		this.append(sentenceField);

		moveGroup = new ChoiceGroup("Move:", ChoiceGroup.EXCLUSIVE);
		moveGroup.append("swing", null);
		moveGroup.append("continuous", null);
		// A true alert maps to "swing" at index 0, and Ok maps index 0 back to true.
		moveGroup.setSelectedIndex(sentence.alert ? 0 : 1, true);
		this.append(moveGroup);

		// The gauge runs 0..10 while speed is stored one higher, so a stored speed of 1
		// shows as 0 and 11 shows as 10.
		timingGauge = new Gauge("Symbol timing:", true, 10, sentence.speed - 1);
		this.append(timingGauge);

		showModeGroup = new ChoiceGroup("Show mode:", ChoiceGroup.EXCLUSIVE);
		showModeGroup.append("flash", null);
		showModeGroup.append("pull", null);
		showModeGroup.setSelectedIndex(sentence.charMode ? 0 : 1, true);
		this.append(showModeGroup);

		// The group is always built, so it keeps its selection while hidden, and Ok reads
		// skipFrames from it even when it is not on the form.
		flashGroup = new ChoiceGroup("Flash duration:", ChoiceGroup.EXCLUSIVE);
		flashGroup.append("short", null);
		flashGroup.append("long", null);
		flashGroup.setSelectedIndex(sentence.skipFrames ? 0 : 1, true);
		if (sentence.charMode) {
			this.append(flashGroup);
		}

		repeatGroup = new ChoiceGroup("Repeat:", ChoiceGroup.EXCLUSIVE);
		repeatGroup.append("once", null);
		repeatGroup.append("indefinite", null);
		// The mapping is the reverse of the other groups: a true loop selects "indefinite" at
		// index 1.
		repeatGroup.setSelectedIndex(sentence.loop ? 1 : 0, true);
		this.append(repeatGroup);
		
		// The colour gauges take the stored values directly, with no offset as on the timing
		// gauge.
		redGauge = new Gauge("Red:", true, 10, sentence.red);
		greenGauge = new Gauge("Green:", true, 10, sentence.green);
		blueGauge = new Gauge("Blue:", true, 10, sentence.blue);
		this.append(redGauge);
		this.append(greenGauge);
		this.append(blueGauge);

		this.previousDisplayable = main.getDisplayable();
		main.setDisplayable(this);
	}

	/**
	 * Finds an item by identity and returns -1 when the item is not on the form. This is how the
	 * code tells whether flashGroup is currently shown.
	 */
	private int indexOf(Item t) {
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i) == t)
				return i;
		}
		return -1;
	}

	public final void itemStateChanged(Item i) {
		if (i instanceof ChoiceGroup) {
			ChoiceGroup cg = (ChoiceGroup) i;
			// The host reports a choice also when it was already selected, so the group is
			// inserted or deleted only when that changes the form.
			if (cg == showModeGroup && (cg.getSelectedIndex() == 0) != (indexOf(flashGroup) != -1)) {
				if (cg.getSelectedIndex() == 0) { //flash
					// With the constructor's order (sentence 0, move 1, timing 2, show mode 3),
					// the group goes back in at index 4, just below show mode.
					this.insert(this.indexOf(cg) + 1, flashGroup);
				} else {
					this.delete(this.indexOf(flashGroup));
				}
			}
		}
	}

	public final void commandAction(Command c, Displayable s){
		if(c == okCommand){
			Preset record = Preset.get(sentenceIndex);
			record.alert = (moveGroup.getSelectedIndex() == 0);
			record.charMode = (showModeGroup.getSelectedIndex() == 0);
			record.loop = (repeatGroup.getSelectedIndex() == 1);
			record.skipFrames = (flashGroup.getSelectedIndex() == 0);
			record.text = sentenceField.getString();			
			// This reverses the constructor's offset: a gauge value of 4 is stored as speed 5.
			record.speed = (short)(timingGauge.getValue() + 1);
			record.red = (short)redGauge.getValue();
			record.green = (short)greenGauge.getValue();
			record.blue = (short)blueGauge.getValue();
			Preset.save(sentenceIndex);
			SentenceList sl = (SentenceList)previousDisplayable;
			// The label uses the list's current selection and the same "index: text" format that
			// the list builds.
			sl.set(sl.getSelectedIndex(), sl.getSelectedIndex() + ": " + ((Preset)Preset.presets.elementAt(sl.getSelectedIndex())).text, null);
		}
		// Back also reaches this line without writing anything.
		main.setDisplayable(previousDisplayable);
	}
}
