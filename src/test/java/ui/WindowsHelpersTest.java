/*
 * Tests the program's calls to its external Windows helpers. Before the tests, the executables
 * from stubs/WindowsTools are copied into the WindowsTools folder under the program's root folder.
 * The tests then read calls.log, which holds each call as the helper's name, a space and its
 * argument. The file also checks which waker date the program picks, version detection from
 * os.name, and a setting stored in Preferences.
 */
package ui;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import utility.portable.EnvironmentDetector;
import utility.windows.Utility;
import utility.windows.VolumeChanger;
import utility.windows.WindowsComputerWaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class WindowsHelpersTest {

    /**
     * One line per helper call, for example "AlarmClockWaker.exe 595000".
     */
    private static final File LOG = new File(Utility.getRootFolder() + "WindowsTools/calls.log");

    /**
     * The stand-ins go where the program looks for its helpers: the class folder in a test run.
     */
    @BeforeAll
    public static void placeStandIns() throws Exception {
        File tools = LOG.getParentFile();
        tools.mkdirs();
        // Expects stubs/WindowsTools to exist relative to the working directory.
        for (File f : new File("stubs/WindowsTools").listFiles()) {
            File to = new File(tools, f.getName());
            // Existing copies are overwritten on reruns and then marked executable so they can be
            // run.
            Files.copy(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            to.setExecutable(true);
        }
    }

    @BeforeEach
    public void start() throws Exception {
        TestSupport.start();
        TestSupport.clear();
        // Each test starts with no log, so every line it reads comes from its own actions.
        LOG.delete();
    }

    private static List<String> log() {
        try {
            // A missing or unreadable log reads as empty, so waitFor simply keeps polling.
            return LOG.exists() ? Files.readAllLines(LOG.toPath()) : List.of();
        } catch (java.io.IOException ex) {
            return List.of();
        }
    }

    /**
     * The waker's time after its "0" call, waiting for a line that the condition accepts.
     */
    private static long wakerCall(java.util.function.LongPredicate accept) throws Exception {
        long[] found = new long[1];
        TestSupport.waitFor(() -> {
            List<String> lines = log();
            for (int i = 1; i < lines.size(); i++) {
                if (lines.get(i - 1).equals("AlarmClockWaker.exe 0") && lines.get(i).startsWith("AlarmClockWaker.exe ")
                        && accept.test(found[0] = Long.parseLong(lines.get(i).substring(20)))) {
                    return true;
                }
            }
            return false;
        }, 12000);
        return found[0];
    }

    @Test
    public void wakerGetsTheTimeToFiveSecondsBeforeTheNextWakeUpAlarm() throws Exception {
        // The wake-up alarm is due 10 minutes (600000 ms) from now.
        VisualAlarm va = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Wake", TestSupport.timeOfDay(600000), -2, false, true));
        long ms = wakerCall(t -> t > 0);
        // 600000 - 5000 = 595000. The 5-second tolerance absorbs the time the call takes.
        assertEquals(595000, ms, 5000);
        TestSupport.onEdt(() -> va.jCheckBox1.doClick());
        // Disabling the only wake-up alarm makes the waker be called with -1.
        wakerCall(t -> t == -1);
    }

    @Test
    public void sleepRunsTheWakerThenTheSleepHelper() throws Exception {
        TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "Wake", TestSupport.timeOfDay(600000), -2, false, true));
        wakerCall(t -> t > 0);
        // The earlier log is cleared so that only the lines from the Sleep button are checked.
        LOG.delete();
        TestSupport.onEdt(() -> MainWindow.mainWindow.jButtonSleep.doClick());
        // both helpers are started without waiting, so their lines may come in either order
        TestSupport.waitFor(() -> log().contains("SleepComputer.exe ")
                && log().stream().anyMatch(l -> l.matches("AlarmClockWaker.exe 5\\d{5}")), 12000);
    }

    @Test
    public void ringingTurnsTheMonitorOnAndTheVolumeOnlyOnWindows7And8() throws Exception {
        core.Alarm alarm = new core.Alarm("<type=1>Loud", TestSupport.sound(), -2, TestSupport.timeOfDay(1500), new boolean[8], true, true, 40, true, false);
        VisualAlarm va = TestSupport.add(alarm);
        TestSupport.waitFor(() -> va.getAlarmWarning().isShowing(), 8000);
        // The turn-off action is called directly on the event thread.
        TestSupport.onEdt(() -> va.getAlarmWarning().turnOffButtonAction());
        Thread.sleep(500);
        // Apart from the waker's lines, the log holds exactly one call: the monitor helper's, with
        // an empty argument.
        assertEquals(List.of("MonitorOnOff2.exe "), log().stream().filter(l -> !l.startsWith("AlarmClockWaker")).toList());

        String os = System.getProperty("os.name");
        try {
            // os.name is set to "Windows 7" so that setVolume takes its helper path. The finally
            // block restores the real name for the other tests.
            System.setProperty("os.name", "Windows 7");
            VolumeChanger.setVolume(40);
            TestSupport.waitFor(() -> log().contains("VolumeChanger.exe 40"), 5000);
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void passwordOnWakeIsKept() throws Exception {
        MainWindow mw = MainWindow.mainWindow;
        // The starting state is read first, so the test works either way. The click must store the
        // flipped value, and since the lookup's default is the old value, a missing entry fails.
        boolean was = mw.jCheckBoxPasswordOnWake.isSelected();
        TestSupport.onEdt(() -> mw.jCheckBoxPasswordOnWake.doClick());
        assertEquals(!was, Preferences.userNodeForPackage(MainWindow.class).getBoolean("jCheckBoxPasswordOnWake", was));
    }

    @Test
    public void nextWakeUpIsTheEarliestEnabledWakeUpAlarmFiveSecondsEarly() throws Exception {
        // Before any alarm is added, there is no wake-up date.
        assertNull(WindowsComputerWaker.findNextDate());
        TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "later", TestSupport.timeOfDay(1800000), -2, false, true));
        VisualAlarm first = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "first", TestSupport.timeOfDay(1200000), -2, false, true));
        VisualAlarm off = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "off", TestSupport.timeOfDay(600000), -2, false, true));
        TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "no wake", TestSupport.timeOfDay(300000), -2, false, false));
        // The alarm due in 10 minutes is disabled, and the one due in 5 minutes has wake off. The
        // alarm due in 20 minutes is therefore the earliest candidate.
        TestSupport.onEdt(() -> off.jCheckBox1.doClick());
        assertEquals(first.getNextSchedule().getTime() - 5000, WindowsComputerWaker.findNextDate().getTime());
        assertFalse(WindowsComputerWaker.findNextDate().before(new Date()));
    }

    @Test
    public void windowsVersionsComeFromTheOsName() {
        String os = System.getProperty("os.name");
        try {
            // The three digits are the Vista, 7 and 8 results in that order. "Windows 8.1" counts
            // as 8. Windows 10 and Linux match none.
            String[][] cases = {{"Windows Vista", "100"}, {"Windows 7", "010"}, {"Windows 8", "001"}, {"Windows 8.1", "001"}, {"Windows 10", "000"}, {"Linux", "000"}};
            for (String[] c : cases) {
                System.setProperty("os.name", c[0]);
                assertEquals(c[1], (EnvironmentDetector.isWindowsVista() ? "1" : "0") + (EnvironmentDetector.isWindows7() ? "1" : "0")
                        + (EnvironmentDetector.isWindows8() ? "1" : "0"), c[0]);
            }
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
