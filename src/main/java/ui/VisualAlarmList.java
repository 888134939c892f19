package ui;

import core.Alarm;
import core.AlarmList;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

import utility.windows.Utility;

/**
 * The alarm panels, top to bottom in the order of the alarm list, which is kept in a file of the
 * user data directory after each change.
 */
public class VisualAlarmList extends javax.swing.JPanel {

    private final MainWindow mainWindow;
    private AlarmList alarmList = new AlarmList();
    final JPopupMenu jPopupMenu1 = new JPopupMenu();

    public VisualAlarmList(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
        setOpaque(false);
        // The gaps above and below let a panel be dropped before the first or after the last.
        setBorder(new EmptyBorder(3, 0, 3, 0));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JMenuItem jMenuItemEdit = new JMenuItem(MainWindow.bundle.getString("Edit"));
        jMenuItemEdit.addActionListener(evt -> mainWindow.editFirstSelectedAlarm());
        jPopupMenu1.add(jMenuItemEdit);
        JMenuItem jMenuItemDelete = new JMenuItem(MainWindow.bundle.getString("Delete"));
        jMenuItemDelete.addActionListener(evt -> deleteAlarm(getFirstSelected()));
        jPopupMenu1.add(jMenuItemDelete);
    }

    public MainWindow getMainWindow() {
        return mainWindow;
    }

    public AlarmList getAlarmList() {
        return alarmList;
    }

    public static File getAlarmFile() {
        return new File(Utility.getUserDataDirectory() + "alarms.dat");
    }

    /**
     * Builds a panel for each saved alarm.
     */
    public void load() {
        try {
            for (Alarm alarm : AlarmList.load(getAlarmFile()).getAlarms()) {
                addAlarm(alarm);
            }
        } catch (IOException | ClassNotFoundException ex) {
            Logger.getLogger(VisualAlarmList.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void save() {
        try {
            alarmList.save(getAlarmFile());
        } catch (IOException ex) {
            Logger.getLogger(VisualAlarmList.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public VisualAlarm addAlarm(Alarm alarm) {
        VisualAlarm va = new VisualAlarm();
        va.setVisualAlarmList(this);
        va.setMainWindow(mainWindow);
        va.setColors(null, null);
        va.setJPopupMenu(jPopupMenu1);
        // Up and Down pressed while the check box has the focus reach the panel's own key listener.
        va.jCheckBox1.addKeyListener(va.getKeyListeners()[0]);
        add(va);
        va.setAlarmEnabled(alarm.isEnabled());
        va.setAlarm(alarm);
        updateIndexes();
        return va;
    }

    /**
     * The panel keeps its place and its enabled state.
     */
    public void replaceAlarm(VisualAlarm va, Alarm alarm) {
        alarm.setEnabled(va.getAlarmEnabled());
        va.setAlarm(alarm);
        va.revalidate();
        save();
    }

    public void deleteAlarm(VisualAlarm va) {
        if (va == null) {
            return;
        }
        va.stopTimers();
        remove(va);
        updateIndexes();
        updateTrayTooltip();
    }

    public VisualAlarm getFirstSelected() {
        for (Component c : getComponents()) {
            if (c instanceof VisualAlarm && ((VisualAlarm) c).isAlarmSelected()) {
                return (VisualAlarm) c;
            }
        }
        return null;
    }

    public boolean containsAlarm(Alarm alarm) {
        return alarmList.getIndex(alarm) != -1;
    }

    public void setAlarmEnabled(Alarm alarm, boolean enabled) {
        alarm.setEnabled(enabled);
        for (Component c : getComponents()) {
            if (c instanceof VisualAlarm && ((VisualAlarm) c).getAlarm() == alarm) {
                ((VisualAlarm) c).setAlarmEnabled(enabled);
            }
        }
        save();
    }

    /**
     * Brings the alarm list to the order of the panels and keeps it.
     */
    public void updateIndexes() {
        AlarmList ordered = new AlarmList();
        for (Component c : getComponents()) {
            if (c instanceof VisualAlarm) {
                ordered.addAlarm(((VisualAlarm) c).getAlarm(), ordered.getAlarms().size());
            }
        }
        alarmList = ordered;
        save();
        revalidate();
        repaint();
    }

    /**
     * The earliest next ring of the enabled alarms or of a pending snooze.
     */
    private Date getNextRing() {
        Date next = null, now = new Date();
        for (Component c : getComponents()) {
            if (c instanceof VisualAlarm) {
                VisualAlarm va = (VisualAlarm) c;
                for (Date d : new Date[]{va.getAlarmEnabled() ? va.getNextSchedule() : null, va.getAlarmWarning().nextSchedule}) {
                    if (d != null && d.after(now) && (next == null || d.before(next))) {
                        next = d;
                    }
                }
            }
        }
        return next;
    }

    public void updateTrayTooltip() {
        if (MainWindow.trayIcon == null) {
            return;
        }
        Date next = getNextRing();
        MainWindow.trayIcon.setToolTip(next == null ? MainWindow.bundle.getString("No.alarm.due")
                : MainWindow.bundle.getString("Next.alarm") + " " + Utility.getLocalizedDate(next, DateFormat.SHORT) + " "
                + Utility.getLocalizedTime(next, DateFormat.SHORT));
    }
}
