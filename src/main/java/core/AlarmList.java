package core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The alarms in the order of their panels, written to and read from one file.
 */
public class AlarmList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Alarm> alarms = new ArrayList<>();

    public List<Alarm> getAlarms() {
        return alarms;
    }

    /**
     * -1 when the alarm is not in the list.
     */
    public int getIndex(Alarm alarm) {
        return alarms.indexOf(alarm);
    }

    public void removeAlarm(Alarm alarm) {
        alarms.remove(alarm);
    }

    public void addAlarm(Alarm alarm, int index) {
        alarms.add(index, alarm);
    }

    public void save(File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
        }
    }

    /**
     * An empty list when the file does not exist yet.
     */
    public static AlarmList load(File file) throws IOException, ClassNotFoundException {
        if (!file.exists()) {
            return new AlarmList();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (AlarmList) in.readObject();
        }
    }
}
