/*
 * Drives the running program for the UI tests. start launches it through MainWindow.main, and the
 * other helpers reach its alarm list through the static MainWindow.mainWindow. Test alarms get a
 * generated WAV tone and a "<type=N>" label prefix, and they are added and removed on the event
 * thread. Mouse events are built with screen coordinates anchored at the most recent press. Every
 * wait polls every 50 ms and fails the test with an assertion at its deadline.
 */
package ui;

import core.Alarm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the program once per test class (each class runs in its own JVM) and drives its windows.
 */
public class TestSupport {

    /**
     * Starts the program as its main does, with no saved alarms, and waits for its window.
     */
    public static MainWindow start() throws Exception {
        // Only the first call in a JVM launches the program. Later calls return the existing
        // window.
        if (MainWindow.mainWindow == null) {
            VisualAlarmList.getAlarmFile().delete();
            MainWindow.main(new String[0]);
            // Waits up to 20 seconds for the static field to be set and for the window to be
            // showing.
            waitFor(() -> MainWindow.mainWindow != null && MainWindow.mainWindow.isShowing(), 20000);
        }
        return MainWindow.mainWindow;
    }

    public static VisualAlarmList list() {
        return MainWindow.mainWindow.visualAlarmList;
    }

    /**
     * The condition is checked first, so a condition that is already true returns without
     * sleeping. It runs on the calling thread, not the event thread.
     */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    public static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread, so code after the call sees its effects.
        // This must not be called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * A one-second 440 Hz tone as 16-bit PCM WAV, which JavaFX plays; its URI.
     */
    public static String sound() throws Exception {
        // The tone is generated once and reused while target/tone.wav exists.
        File f = new File("target/tone.wav");
        if (!f.exists()) {
            // 44100 samples at 2 bytes each make one second of mono 16-bit sound.
            byte[] b = new byte[2 * 44100];
            for (int i = 0; i < 44100; i++) {
                // The amplitude is 8000 out of 32767. For example, i = 25 gives
                // sin(2π·440·25/44100) ≈ sin(1.567) ≈ 1, so about 7999.
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
                // The low byte comes first, matching the little-endian format declared below.
                b[2 * i] = (byte) s;
                b[2 * i + 1] = (byte) (s >> 8);
            }
            AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
            // The stream length is 44100 frames, which is one second at 44100 Hz.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, 44100), AudioFileFormat.Type.WAVE, f);
        }
        return f.getAbsoluteFile().toURI().toString();
    }

    /**
     * ms after local midnight of now + offset.
     */
    public static long timeOfDay(long offset) {
        // Returns now + offset measured from today's midnight. For example, at 10:00 an offset of
        // 3600000 gives 39600000 (11:00). The result is not wrapped, so at 23:30 the same offset
        // gives 88200000.
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return now + offset - c.getTimeInMillis();
    }

    /**
     * An alarm of the given type; days are Calendar.DAY_OF_WEEK values.
     */
    public static Alarm alarm(int type, String label, long time, int repeat, boolean monitor, boolean wake, int... days) throws Exception {
        // There are eight slots so that DAY_OF_WEEK values 1 to 7 index directly. Slot 0 stays
        // unused, and any other day value throws.
        boolean[] everyDays = new boolean[8];
        for (int d : days) {
            everyDays[d] = true;
        }
        // The other literals are the same for every test alarm. The type travels only in the label
        // prefix.
        return new Alarm("<type=" + type + ">" + label, sound(), repeat, time, everyDays, true, false, 50, monitor, wake);
    }

    public static VisualAlarm add(Alarm alarm) throws Exception {
        // The one-element array lets the lambda on the event thread hand back the new panel.
        VisualAlarm[] va = new VisualAlarm[1];
        onEdt(() -> va[0] = list().addAlarm(alarm));
        return va[0];
    }

    public static void clear() throws Exception {
        onEdt(() -> {
            // getComponents returns an array copy, so deleting inside the loop does not disturb
            // it. Every child is cast to VisualAlarm.
            for (Component c : list().getComponents()) {
                list().deleteAlarm((VisualAlarm) c);
            }
        });
    }

    public static List<Alarm> alarms() {
        // Returns a new list, so later changes to the program's list do not alter it.
        return new ArrayList<>(list().getAlarmList().getAlarms());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((javax.swing.AbstractButton) c).getText()))) {
                return (T) c;
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Waits up to 10 seconds for a showing window of the type.
     */
    public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        waitFor(() -> showingNow(type) != null, 10000);
        return showingNow(type);
    }

    private static <T extends Window> T showingNow(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /**
     * Set by every press and read by every later event, so a press must come before any other
     * event.
     */
    private static java.awt.Point pressedAt;

    /**
     * A mouse event at (x, y) of the component as it lay on the screen at the last press, as a
     * drag of a moving component sends.
     */
    public static MouseEvent event(Component c, int id, int x, int y, int clicks, int button) {
        // Non-press events take their screen point from the press-time location. Screen
        // coordinates therefore stay consistent even after the drag has moved the component.
        java.awt.Point p = id == MouseEvent.MOUSE_PRESSED ? (pressedAt = c.getLocationOnScreen()) : pressedAt;
        // Button 3 gets the BUTTON3 mask, and anything else gets BUTTON1. Only a button-3 press is
        // flagged as a popup trigger.
        return new MouseEvent(c, id, System.currentTimeMillis(), button == 3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK,
                x, y, p.x + x, p.y + y, clicks, id == MouseEvent.MOUSE_PRESSED && button == 3, button);
    }

    public static void mouse(Component c, int id, int x, int y, int clicks, int button) throws Exception {
        // The event goes straight to the component and skips the window's hit testing.
        onEdt(() -> c.dispatchEvent(event(c, id, x, y, clicks, button)));
    }

    /**
     * The showing dialog that holds a JOptionPane.
     */
    public static javax.swing.JDialog message() throws InterruptedException {
        // If several such dialogs show, the last one in getWindows order is kept. The wait lasts
        // up to 10 seconds.
        javax.swing.JDialog[] found = new javax.swing.JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()
                        && find(((javax.swing.JDialog) w).getContentPane(), javax.swing.JOptionPane.class, null) != null) {
                    found[0] = (javax.swing.JDialog) w;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }
}
