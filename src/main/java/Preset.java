/*
 * Holds one banner's settings and keeps a static list of them mirrored in the "settings" record
 * store, entry i as record id i + 1. loadAll rereads every record in id order and then tops the
 * list up with a default entry; save writes one entry back; get returns null past the end. Records
 * hold four booleans, five shorts and a UTF string, and loadAll and save must keep that order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Preset
{
	public boolean alert;
	public boolean charMode;
	public boolean loop;
	public boolean skipFrames;

	/**
	 * Timing scale: CharBanner ticks every 30 × speed ms, and WordBanner's period is 10 × speed ms
	 * per pixel of its widest word.
	 */
	public short speed;
	
	// color components
	public short red,  green,  blue;
	
	public String text;
	public Preset() {
		alert      = true;
		charMode   = true;
		loop       = false;
		skipFrames = false;
		
		speed = 10;
		red   = 10;
		green = 10;
		blue  = 4;
		
		text = "...";
	}
	
	public static Vector presets = new Vector(10);
	
	public static void addDefault()
	{
		// Adds at most one default and only below ten entries, so after loadAll the list holds at
		// least one.
		if (presets.size() < 10)
			presets.addElement(new Preset());
	}
	
	public static void loadAll()
	{
		final String rsName = "settings";
		try {
			// Cleared first, so a failed store leaves only the default.
			presets.removeAllElements();
			RecordStore rs;
			rs = RecordStore.openRecordStore(rsName, true);
			int numRecords = rs.getNumRecords();
			for (int i = 1; i <= numRecords; i++) {
				try {
					final Preset p = new Preset();
					final ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(i));
					final DataInputStream dis = new DataInputStream(bais);

					p.alert      = dis.readBoolean();
					p.charMode   = dis.readBoolean();
					p.loop       = dis.readBoolean();
					p.skipFrames = dis.readBoolean();

					p.speed = dis.readShort();

					p.red   = dis.readShort();
					p.green = dis.readShort();
					p.blue  = dis.readShort();

					p.text = dis.readUTF();
					dis.close();
					bais.close();
					// A record that cannot be read is left out, so later records move down one
					// index.
					presets.addElement(p);
				} catch (IOException ioe) {
				} catch (InvalidRecordIDException iride) {
				}
			}
			rs.closeRecordStore();
		} catch (RecordStoreException rse) {
			new ErrorAlert("error", "record store exception.");
		}
		addDefault();
	}
	
	public static void save(int index)
	{
		Preset p = null;
		if ((p = get(index)) != null) {
			try {
				RecordStore rs = RecordStore.openRecordStore("settings", true);
				// The entries below that are not stored yet are stored first, so that this one gets
				// record id index + 1.
				if (rs.getNumRecords() < index) {
					// The store is closed before recursing, as each level opens it itself.
					rs.closeRecordStore();
					// With one record stored, save(3) recurses to save(2) and save(1), which add
					// record ids 2 and 3 before this call adds id 4.
					save(index - 1);
					rs = RecordStore.openRecordStore("settings", true);
				}
				try {
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					final DataOutputStream dos = new DataOutputStream(baos);

					dos.writeBoolean(p.alert);
					dos.writeBoolean(p.charMode);
					dos.writeBoolean(p.loop);
					dos.writeBoolean(p.skipFrames);

					dos.writeShort(p.speed);

					dos.writeShort(p.red);
					dos.writeShort(p.green);
					dos.writeShort(p.blue);

					dos.writeUTF(p.text);
					dos.flush();
					baos.flush();
					byte data[] = baos.toByteArray();
					dos.close();
					baos.close();
					// addRecord takes the next free id, which is index + 1 as every lower index is
					// stored.
					int recordId = index + 1;
					if (rs.getNumRecords() >= recordId) {
						rs.setRecord(recordId, data, 0, data.length);
					} else {
						rs.addRecord(data, 0, data.length);
					}
				} catch (IOException ioe) {
				} catch (InvalidRecordIDException iride) {
				}
				rs.closeRecordStore();
			} catch (RecordStoreException rse) {
				new ErrorAlert("error", "record store exception.");
			}
		}
	}
	
	public static Preset get(int index)
	{
		if (index < presets.size())
			return (Preset)presets.elementAt(index);
		return null;
	}
}
