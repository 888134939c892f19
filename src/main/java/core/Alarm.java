package core;

import java.io.Serializable;
import java.util.Date;

/**
 * One alarm, countdown or stopwatch as the editor made it. The kind is kept as a "<type=N>" tag
 * in the label. alarmTime is ms after local midnight for an alarm, the end as epoch ms for a
 * countdown and the elapsed ms for a stopwatch. everyDays is indexed by Calendar.DAY_OF_WEEK
 * (Sunday = 1); index 0 stays unused. repeatSound is minutes, -1 as long as possible, -2 once.
 */
public class Alarm implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String label;
    private final String sound;
    private final int repeatSound;
    private final long alarmTime;
    private final boolean[] everyDays;
    private final boolean showMessage;
    private final boolean turnOnTheVolume;
    private final int volume;
    private final boolean turnMonitorOn;
    private final boolean wakeUpComputer;
    private boolean enabled = true;
    private Date lastSetWakeUpDate;

    public Alarm(String label, String sound, int repeatSound, long alarmTime, boolean[] everyDays, boolean showMessage,
            boolean turnOnTheVolume, int volume, boolean turnMonitorOn, boolean wakeUpComputer) {
        this.label = label;
        this.sound = sound;
        this.repeatSound = repeatSound;
        this.alarmTime = alarmTime;
        this.everyDays = everyDays;
        this.showMessage = showMessage;
        this.turnOnTheVolume = turnOnTheVolume;
        this.volume = volume;
        this.turnMonitorOn = turnMonitorOn;
        this.wakeUpComputer = wakeUpComputer;
    }

    public String label() {
        return label;
    }

    public String sound() {
        return sound;
    }

    public int repeatSound() {
        return repeatSound;
    }

    public long alarmTime() {
        return alarmTime;
    }

    public boolean[] everyDays() {
        return everyDays;
    }

    public boolean everySunday() {
        return everyDays[1];
    }

    public boolean everyMonday() {
        return everyDays[2];
    }

    public boolean everyTuesday() {
        return everyDays[3];
    }

    public boolean everyWednesday() {
        return everyDays[4];
    }

    public boolean everyThursday() {
        return everyDays[5];
    }

    public boolean everyFriday() {
        return everyDays[6];
    }

    public boolean everySaturday() {
        return everyDays[7];
    }

    public boolean showMessage() {
        return showMessage;
    }

    public boolean turnOnTheVolume() {
        return turnOnTheVolume;
    }

    public int volume() {
        return volume;
    }

    public boolean turnMonitorOn() {
        return turnMonitorOn;
    }

    public boolean wakeUpComputer() {
        return wakeUpComputer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Date getLastSetWakeUpDate() {
        return lastSetWakeUpDate;
    }

    public void setLastSetWakeUpDate(Date lastSetWakeUpDate) {
        this.lastSetWakeUpDate = lastSetWakeUpDate;
    }
}
