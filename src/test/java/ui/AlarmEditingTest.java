/*
 * Runs the alarm editor, the panel list and the alarm file through a running main window, checking
 * that adding, editing, deleting and disabling an alarm reach both the panels and the saved file.
 * Each test gets the window from TestSupport and clears it first, so no test sees another's
 * alarms. Changes to Swing components go through onEdt, while anything that opens a dialog is
 * posted with invokeLater so the test thread stays free to wait for that dialog to show. Disk
 * state is checked by loading the alarm file directly, not through the panels.
 */
package ui;

import core.Alarm;
import core.AlarmList;

import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import utility.windows.Utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class AlarmEditingTest {

    private MainWindow mw;

    @BeforeEach
    public void start() throws Exception {
        mw = TestSupport.start();
        TestSupport.clear();
    }

    /**
     * The opener runs later on the event thread, and the test thread then waits for a showing
     * dialog of this class, which it returns for the test to fill in.
     */
    private AlarmDialog openEditor(Runnable opener) throws Exception {
        SwingUtilities.invokeLater(opener);
        return TestSupport.showing(AlarmDialog.class);
    }

    /**
     * Only hour, minute and second are set, so the date stays today's; for example, 18 and 15 give
     * 18:15:00 today.
     */
    private static void setTime(AlarmDialog d, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        d.jSpinnerTime.setValue(c.getTime());
    }

    @Test
    public void newAlarmFromTheEditorIsAddedKeptAndRefusedWithoutSound() throws Exception {
        AlarmDialog d = openEditor(() -> mw.jButtonNewAlarm.doClick());
        TestSupport.onEdt(() -> {
            setTime(d, 18, 15);
            d.jCheckBoxDays[Calendar.MONDAY].setSelected(true);
            d.jCheckBoxDays[Calendar.FRIDAY].setSelected(true);
            d.jTextFieldLabel.setText("Gym");
            d.jTextFieldSound.setText("");
        });
        // Posted with invokeLater because OK with an empty sound brings up a message, which the
        // test thread must be free to wait for; until a sound is given, the list stays empty.
        SwingUtilities.invokeLater(() -> d.jButtonOK.doClick());
        JDialog message = TestSupport.message();
        assertEquals(0, TestSupport.list().getComponentCount());
        TestSupport.sound();
        TestSupport.onEdt(() -> {
            message.dispose();
            d.jTextFieldSound.setText(new java.io.File("target/tone.wav").getAbsolutePath());
        });
        TestSupport.onEdt(() -> d.jButtonOK.doClick());
        // Polls for up to five seconds, since the add happens on the event thread after OK.
        TestSupport.waitFor(() -> TestSupport.list().getComponentCount() == 1, 5000);
        TestSupport.onEdt(() -> { }); // the panel is in; let the rest of the add finish
        VisualAlarm va = (VisualAlarm) TestSupport.list().getComponent(0);
        Alarm a = va.getAlarm();
        // The stored label carries a "<type=1>" prefix, while the panel's text area shows the
        // plain label, as checked in the next test.
        assertEquals("<type=1>Gym", a.label());
        // 18 h × 3,600,000 plus 15 min × 60,000 is 65,700,000 ms after midnight.
        assertEquals(18 * 3600000L + 15 * 60000L, a.alarmTime());
        assertTrue(a.everyMonday() && a.everyFriday() && !a.everySunday());
        // The sound path given as a plain file path is kept as a file URL.
        assertTrue(a.sound().startsWith("file:/") && a.sound().endsWith("tone.wav"));
        // The checked days are shown by their short localized names, joined by ", ".
        assertEquals(Utility.getLocalizedDayShort(Calendar.MONDAY) + ", " + Utility.getLocalizedDayShort(Calendar.FRIDAY), va.jLabelDays.getText().trim());
        assertTrue(va.getAlarmEnabled());
        // Reading the file back shows that adding the alarm also saved it.
        assertEquals("<type=1>Gym", AlarmList.load(VisualAlarmList.getAlarmFile()).getAlarms().get(0).label());
    }

    @Test
    public void doubleClickEditsInPlaceAndCancelChangesNothing() throws Exception {
        // 7 h 30 min is 27,000,000 ms after midnight.
        VisualAlarm first = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Wake up", 7 * 3600000L + 30 * 60000L, -2, false, false));
        TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Gym", 18 * 3600000L, -2, false, false));
        Alarm before = first.getAlarm();

        // A single press and release selects the panel; the press with a click count of 2 then
        // opens the editor on it.
        TestSupport.mouse(first.jPanel1, MouseEvent.MOUSE_PRESSED, 20, 20, 1, 1);
        TestSupport.mouse(first.jPanel1, MouseEvent.MOUSE_RELEASED, 20, 20, 1, 1);
        AlarmDialog d = openEditor(() -> first.jPanel1.dispatchEvent(TestSupport.event(first.jPanel1, MouseEvent.MOUSE_PRESSED, 20, 20, 2, 1)));
        assertEquals("Wake up", d.jTextFieldLabel.getText());
        TestSupport.onEdt(() -> d.jButtonCancel.doClick());
        // Cancel leaves the very same Alarm object in place, not an equal copy.
        assertSame(before, first.getAlarm());

        // Item 0 of the shared popup menu is Edit, which opens the editor on the first selected
        // panel, still this one.
        AlarmDialog edit = openEditor(() -> ((JMenuItem) TestSupport.list().jPopupMenu1.getComponent(0)).doClick());
        TestSupport.onEdt(() -> {
            setTime(edit, 6, 45);
            edit.jButtonOK.doClick();
        });
        // OK puts a new Alarm object into the panel, so the wait is on a change of identity.
        TestSupport.waitFor(() -> first.getAlarm() != before, 5000);
        TestSupport.onEdt(() -> { });
        // The panel keeps its place, and the list holds the new object at index 0 with the count
        // still 2, so the alarm was replaced, not added.
        assertSame(first, TestSupport.list().getComponent(0));
        assertEquals(6 * 3600000L + 45 * 60000L, first.getAlarm().alarmTime());
        assertEquals("Wake up", first.jTextAreaLabel.getText());
        assertTrue(first.jLabelTime.getText().contains("6:45"));
        List<Alarm> alarms = TestSupport.alarms();
        assertSame(first.getAlarm(), alarms.get(0));
        assertEquals(2, alarms.size());
    }

    @Test
    public void deleteFromTheMenuStopsThePanel() throws Exception {
        // The test's own usage, where a negative offset means already past, suggests an offset of
        // 3,600,000 ms is an hour ahead of now.
        TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Keep", TestSupport.timeOfDay(3600000), -2, false, false));
        VisualAlarm va = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Delete me", TestSupport.timeOfDay(3600000), -2, false, false));
        Alarm a = va.getAlarm();
        // A press with button 3 opens the popup menu, whose item 1 is Delete.
        TestSupport.mouse(va.jPanel1, MouseEvent.MOUSE_PRESSED, 20, 20, 1, 3);
        assertTrue(TestSupport.list().jPopupMenu1.isVisible());
        TestSupport.onEdt(() -> ((JMenuItem) TestSupport.list().jPopupMenu1.getComponent(1)).doClick());

        assertEquals(1, TestSupport.list().getComponentCount());
        assertFalse(TestSupport.list().containsAlarm(a));
        // With the schedule set to now, 2.5 seconds give a timer time to fire; no warning shows
        // because deleting stopped the panel's timers.
        va.nextSchedule = new Date();
        Thread.sleep(2500);
        assertFalse(va.getAlarmWarning().isShowing());
        assertEquals(1, AlarmList.load(VisualAlarmList.getAlarmFile()).getAlarms().size());
    }

    @Test
    public void disabledAlarmIsKeptAndDoesNotRing() throws Exception {
        VisualAlarm va = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Off", TestSupport.timeOfDay(3600000), -2, false, false));
        // Clicking the check box turns the alarm off both in memory and, per the next check, in
        // the saved file.
        TestSupport.onEdt(() -> va.jCheckBox1.doClick());
        assertFalse(va.getAlarm().isEnabled());
        assertFalse(AlarmList.load(VisualAlarmList.getAlarmFile()).getAlarms().get(0).isEnabled());
        va.nextSchedule = new Date();
        Thread.sleep(2500);
        assertFalse(va.getAlarmWarning().isShowing());
    }

    /**
     * The start of the day daysAhead days from today; adding to DAY_OF_MONTH rolls over into the
     * next month or year.
     */
    private static long midnight(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        return c.getTimeInMillis();
    }

    @Test
    public void nextActivationSkipsToTheNextDueDay() throws Exception {
        long passed = TestSupport.timeOfDay(-60000);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar days run from 1 for Sunday to 7 for Saturday, so Saturday (7) gives 1 and
        // Wednesday (4) gives 5.
        int tomorrow = today % 7 + 1;
        // every day, already past today: tomorrow
        VisualAlarm everyDay = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "a", passed, -2, false, false));
        // The tolerance of 3,600,000 ms allows for an hour's gap between wall time and elapsed
        // time, such as a clock change between today and the target day.
        assertEquals(midnight(1) + passed, everyDay.getNextSchedule().getTime(), 3600000);
        // the next checked day
        VisualAlarm nextDay = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "b", passed, -2, false, false, tomorrow));
        assertEquals(midnight(1) + passed, nextDay.getNextSchedule().getTime(), 3600000);
        // only today checked, already past: a week on, wrapping past Saturday
        VisualAlarm weekOn = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "c", passed, -2, false, false, today));
        assertEquals(midnight(7) + passed, weekOn.getNextSchedule().getTime(), 3600000);
        // today, still ahead
        VisualAlarm later = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "d", TestSupport.timeOfDay(60000), -2, false, false, today));
        // One second is enough here, since no day boundary is crossed and only the two timeOfDay
        // calls differ.
        assertEquals(midnight(0) + TestSupport.timeOfDay(60000), later.getNextSchedule().getTime(), 1000);
    }

    @Test
    public void listSurvivesSaveAndLoadInOrderWithItsStates() throws Exception {
        for (String label : new String[]{"A", "B", "C"}) {
            TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, label, TestSupport.timeOfDay(3600000), -2, false, false));
        }
        VisualAlarm b = (VisualAlarm) TestSupport.list().getComponent(1);
        // Disabling the middle alarm shows that each alarm's state is kept with its own entry, not
        // by position.
        TestSupport.onEdt(() -> b.jCheckBox1.doClick());
        List<Alarm> loaded = AlarmList.load(VisualAlarmList.getAlarmFile()).getAlarms();
        // The three labels, concatenated, show that the file keeps the panels' order A, B, C.
        assertEquals("<type=1>A<type=1>B<type=1>C", loaded.get(0).label() + loaded.get(1).label() + loaded.get(2).label());
        assertTrue(loaded.get(0).isEnabled() && !loaded.get(1).isEnabled() && loaded.get(2).isEnabled());
    }
}
