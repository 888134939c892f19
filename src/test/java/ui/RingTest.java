/*
 * Runs alarms, countdowns and the stopwatch through actual ringing. Each item is added due a
 * second or two ahead. The test then waits for its AlarmWarning dialog, clicks the dialog's
 * buttons by their localized text, and checks the player, the tray blink timer and tooltip, the
 * snooze times and the enabled state. Each test clears the list, and the program is started once
 * through TestSupport.start. To avoid waiting minutes, some tests set a pending nextSchedule to
 * the current time so the next ring comes at once.
 */
package ui;

import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javafx.scene.media.MediaPlayer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import utility.windows.Utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RingTest {

    /**
     * The main window, used for its cancel-snooze button.
     */
    private MainWindow mw;

    @BeforeEach
    public void start() throws Exception {
        mw = TestSupport.start();
        TestSupport.clear();
    }

    /**
     * Waits up to 8 seconds for the dialog to show, which comfortably covers the 1.5-second lead
     * the tests give.
     */
    private static AlarmWarning ringing(VisualAlarm va) throws InterruptedException {
        TestSupport.waitFor(() -> va.getAlarmWarning().isShowing(), 8000);
        return va.getAlarmWarning();
    }

    private static void press(AlarmWarning w, String text) throws Exception {
        // The button is found by the bundle text for the given key and is clicked on the event
        // thread.
        TestSupport.onEdt(() -> TestSupport.find(w.getContentPane(), JButton.class, MainWindow.bundle.getString(text)).doClick());
    }

    @Test
    public void oneTimeAlarmRingsPlaysAndTurnOffDisablesIt() throws Exception {
        // The alarm is due 1.5 seconds from now and has no weekdays set.
        VisualAlarm va = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Ring", TestSupport.timeOfDay(1500), -1, false, false));
        AlarmWarning w = ringing(va);
        // The dialog's text area shows the label without its type prefix.
        assertEquals("Ring", TestSupport.find(w.getContentPane(), JTextArea.class, null).getText());
        assertEquals(MediaPlayer.Status.PLAYING, w.mp.getStatus());
        // The blink timer runs exactly when a tray icon exists.
        assertEquals(MainWindow.trayIcon != null, MainWindow.trayBlinkTimer.isRunning());

        press(w, "Turn.off");
        // Turning off releases the player, stops the blinking and disables the one-time alarm in
        // both the panel and the stored Alarm.
        assertNull(w.mp);
        assertFalse(MainWindow.trayBlinkTimer.isRunning());
        assertFalse(va.getAlarmEnabled());
        assertFalse(va.getAlarm().isEnabled());
        assertFalse(mw.jButtonCancelSnooze.isVisible());
    }

    @Test
    public void weekdayAlarmStaysEnabledAndRingsAgainAtItsNextTime() throws Exception {
        // Days 1 to 7 are every Calendar.DAY_OF_WEEK value, so the alarm repeats daily.
        VisualAlarm va = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Daily", TestSupport.timeOfDay(1500), -2, false, false, 1, 2, 3, 4, 5, 6, 7));
        press(ringing(va), "Turn.off");
        assertTrue(va.getAlarmEnabled());
        // the ringing thread sets it up again once the dialog has closed
        Thread.sleep(1500);
        // The ring came about 1.5 seconds before now, so the next one is expected at now +
        // 86400000 - 1500. The assertion allows 3 seconds either way.
        assertEquals(System.currentTimeMillis() + 86400000 - 1500, va.getNextSchedule().getTime(), 3000);
        // its next occurrence comes and is snoozed while the sound plays; the snooze outlasts the sound
        va.nextSchedule = new Date();
        AlarmWarning w = ringing(va);
        press(w, "Snooze");
        Thread.sleep(2500);
        // The snoozed ring's due time lives on the dialog. Setting it to now makes the alarm ring
        // again right away.
        w.nextSchedule = new Date();
        press(ringing(va), "Turn.off");
    }

    @Test
    public void snoozeRingsAgainAfterTheChosenMinutesAndCancelSnoozeEndsTheRest() throws Exception {
        VisualAlarm a = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "A", TestSupport.timeOfDay(1500), -1, false, false));
        VisualAlarm b = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "B", TestSupport.timeOfDay(1500), -1, false, false));
        AlarmWarning wa = ringing(a), wb = ringing(b);
        // Only A's combo box is set to 15 minutes. B keeps its default, which the assertions below
        // expect to be 5 minutes.
        TestSupport.onEdt(() -> TestSupport.find(wa.getContentPane(), JComboBox.class, null).setSelectedItem("15 Minutes"));
        press(wa, "Snooze");
        press(wb, "Snooze");
        // Both snoozes set their due times asynchronously after the click.
        TestSupport.waitFor(() -> wa.nextSchedule != null && wb.nextSchedule != null, 3000);
        long now = System.currentTimeMillis();
        assertEquals(now + 15 * 60000, wa.nextSchedule.getTime(), 3000);
        assertEquals(now + 5 * 60000, wb.nextSchedule.getTime(), 3000);
        // The cancel-snooze button shows while any snooze is pending. A stays enabled while it is
        // snoozed.
        assertTrue(mw.jButtonCancelSnooze.isVisible());
        assertTrue(a.getAlarmEnabled());

        wa.nextSchedule = new Date();
        press(ringing(a), "Turn.off");
        // The button is still visible because B's snooze is pending. A, with no weekdays, is now
        // disabled.
        assertTrue(mw.jButtonCancelSnooze.isVisible());
        assertFalse(a.getAlarmEnabled());

        // B's snooze time is captured here because cancelling sets wb.nextSchedule to null.
        String cancelled = Utility.getLocalizedTime(wb.nextSchedule, DateFormat.SHORT);
        TestSupport.onEdt(() -> mw.jButtonCancelSnooze.doClick());
        // The tooltip no longer ends with the cancelled snooze time.
        assertFalse(MainWindow.trayIcon.getToolTip().endsWith(cancelled));
        assertFalse(mw.jButtonCancelSnooze.isVisible());
        assertNull(wb.nextSchedule);
        assertFalse(b.getAlarmEnabled());
    }

    @Test
    public void countdownCountsDownAndRingsOnceAtItsEnd() throws Exception {
        // The offset 90061500 is 86400000 + 3600000 + 60000 + 1500, that is, 1 day, 1 hour, 1
        // minute and 1.5 seconds.
        VisualAlarm longer = TestSupport.add(TestSupport.alarm(VisualAlarm.COUNTDOWN, "Long", System.currentTimeMillis() + 90061500L, -2, false, false));
        TestSupport.waitFor(() -> longer.jLabelTime1.getText().startsWith(" ← 1 day 1 hour 1 minute "), 3000);
        // The seconds part may be singular or plural.
        assertTrue(longer.jLabelTime1.getText().matches(" ← 1 day 1 hour 1 minute \\d+ seconds?"), longer.jLabelTime1.getText());

        VisualAlarm tea = TestSupport.add(TestSupport.alarm(VisualAlarm.COUNTDOWN, "Tea", System.currentTimeMillis() + 1500, -2, false, false));
        press(ringing(tea), "Snooze");
        Thread.sleep(2500);
        // Snoozing a countdown does not bring the dialog back within 2.5 seconds. The label then
        // shows a time past the end, marked with "-".
        assertFalse(tea.getAlarmWarning().isShowing());
        assertTrue(tea.jLabelTime1.getText().contains("-"));
    }

    @Test
    public void stopwatchStartsHoldsGoesOnAndResets() throws Exception {
        VisualAlarm sw = TestSupport.add(TestSupport.alarm(VisualAlarm.STOPWATCH, "Run", 0, -2, false, false));
        JButton startStop = TestSupport.find(sw, JButton.class, "Start");
        // The button is worked by mouse presses, not doClick. The first press starts the stopwatch
        // and the second, 400 ms later, stops it.
        TestSupport.mouse(startStop, MouseEvent.MOUSE_PRESSED, 2, 2, 1, 1);
        Thread.sleep(400);
        TestSupport.mouse(startStop, MouseEvent.MOUSE_PRESSED, 2, 2, 1, 1);
        Thread.sleep(50);
        long held = sw.getStopwatchTime();
        // At least 350 of the roughly 400 ms running time must be counted.
        assertTrue(held >= 350, "" + held);
        Thread.sleep(300);
        // While stopped, the time does not change and the button reads "Start" again.
        assertEquals(held, sw.getStopwatchTime());
        assertEquals("Start", startStop.getText());
        TestSupport.mouse(startStop, MouseEvent.MOUSE_PRESSED, 2, 2, 1, 1);
        Thread.sleep(300);
        TestSupport.mouse(startStop, MouseEvent.MOUSE_PRESSED, 2, 2, 1, 1);
        // Restarting adds to the held time: 300 ms more must count for at least 250.
        assertTrue(sw.getStopwatchTime() >= held + 250);
        TestSupport.onEdt(() -> TestSupport.find(sw, JButton.class, "Reset").doClick());
        assertEquals(0, sw.getStopwatchTime());
        // Reset clears both the count and the label.
        assertEquals("0:0", sw.jLabelTime.getText());
    }

    @Test
    public void trayTooltipNamesTheNextRing() throws Exception {
        assertNotNull(MainWindow.trayIcon, "needs a system tray");
        // The later alarm is added first, so the tooltip must follow the due times rather than the
        // order of adding.
        long in2h = System.currentTimeMillis() + 7200000, in3h = in2h + 3600000;
        VisualAlarm later = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "later", TestSupport.timeOfDay(in3h - System.currentTimeMillis()), -2, false, false));
        VisualAlarm sooner = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "sooner", TestSupport.timeOfDay(in2h - System.currentTimeMillis()), -2, false, false));
        assertTrue(MainWindow.trayIcon.getToolTip().endsWith(Utility.getLocalizedTime(sooner.getNextSchedule(), DateFormat.SHORT)));
        // Clicking the check box disables the sooner alarm, so the tooltip moves on to the later
        // one.
        TestSupport.onEdt(() -> sooner.jCheckBox1.doClick());
        assertTrue(MainWindow.trayIcon.getToolTip().endsWith(Utility.getLocalizedTime(later.getNextSchedule(), DateFormat.SHORT)));
        TestSupport.onEdt(() -> later.jCheckBox1.doClick());
        assertEquals(MainWindow.bundle.getString("No.alarm.due"), MainWindow.trayIcon.getToolTip());
    }
}
