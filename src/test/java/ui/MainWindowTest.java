/*
 * Starts the whole program from its main methods. One test saves an alarm file before start-up and
 * checks that the window shows that alarm as saved. The other opens the ring dialog on its own and
 * checks its snooze choices and buttons.
 */
package ui;

import core.Alarm;
import core.AlarmList;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import utility.windows.Utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MainWindowTest {

    @Test
    public void startBringsUpTheWindowWithTheSavedAlarm() throws Exception {
        AlarmList saved = new AlarmList();
        Alarm alarm = TestSupport.alarm(VisualAlarm.ALARM, "Saved before", TestSupport.timeOfDay(3600000), -2, false, false);
        alarm.setEnabled(false);
        saved.addAlarm(alarm, 0);
        // Saved before main runs, so start-up has this file to load.
        saved.save(VisualAlarmList.getAlarmFile());

        MainWindow.main(new String[0]);
        // Start-up may take a while, so the wait is up to 20 seconds.
        TestSupport.waitFor(() -> MainWindow.mainWindow != null && MainWindow.mainWindow.isShowing(), 20000);

        assertEquals(Frame.NORMAL, MainWindow.mainWindow.getExtendedState());
        assertNotNull(Utility.getBackground());
        VisualAlarm va = (VisualAlarm) TestSupport.list().getComponent(0);
        assertEquals(1, TestSupport.list().getComponentCount());
        assertEquals("Saved before", va.jTextAreaLabel.getText());
        // The alarm was saved as disabled, and the panel shows it as disabled.
        assertFalse(va.getAlarmEnabled());
        // Only the shape of a time, a digit, a colon and two digits, is checked, which matches any
        // locale's format.
        assertTrue(va.jLabelTime.getText().matches(".*\\d:\\d\\d.*"));
    }

    @Test
    public void ringDialogAloneShowsItsChoices() throws Exception {
        AlarmWarning.main(new String[0]);
        AlarmWarning dialog = TestSupport.showing(AlarmWarning.class);
        JComboBox<?> snooze = TestSupport.find(dialog.getContentPane(), JComboBox.class, null);
        // Nine snooze choices, from 1 to 60 minutes, with 5 minutes selected by default.
        assertEquals(9, snooze.getItemCount());
        assertEquals("1 Minute", snooze.getItemAt(0));
        assertEquals("60 Minutes", snooze.getItemAt(8));
        assertEquals("5 Minutes", snooze.getSelectedItem());
        assertNotNull(TestSupport.find(dialog.getContentPane(), JButton.class, "Snooze"));
        assertNotNull(TestSupport.find(dialog.getContentPane(), JButton.class, "Turn off"));
        assertTrue(TestSupport.find(dialog.getContentPane(), JTextArea.class, null).isShowing());
    }
}
