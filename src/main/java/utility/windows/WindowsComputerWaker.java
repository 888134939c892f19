/*
 * Keeps an external Windows helper process started with the number of milliseconds until the next
 * alarm that should wake the computer, and sets Windows power options with powercfg. init stores
 * the alarm list and starts a timer thread that relaunches the helper whenever updateRequested is
 * set. That flag is set by update(), by sleep(), or by the timer's own check every 20 ticks when
 * an alarm is pending and the helper has exited. Each relaunch applies the wake-timer settings,
 * runs the helper with 0 and waits for it, then starts it again with the delay from
 * findMillisecondsToNextDate. All state lives in static fields shared by the timer thread and
 * callers.
 */
package utility.windows;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import ui.MainWindow;
import ui.VisualAlarm;
import ui.VisualAlarmList;

import utility.portable.EnvironmentDetector;

public class WindowsComputerWaker {

    /**
     * Scratch list that findNextDate clears and refills on every call; it holds no state between
     * calls.
     */
    private static final List<Date> wakeUpDates = new ArrayList<Date>();
    public static final String exeName = "AlarmClockWaker.exe";
    private static VisualAlarmList alarmList;
    /**
     * Set by sleep() and cleared only by a timer tick that performs a relaunch, so the sleep
     * helper starts right after the waker is rearmed.
     */
    private static boolean sleep = false;
    /**
     * Handle of the helper started with a real delay; it is null before the first relaunch and
     * during the brief window while a relaunch runs.
     */
    public static Process wakerProcess;
    
    /**
     * Because isRunning treats a null process as running, a pending sleep request does not force a
     * relaunch before the first helper has been started; the flag then waits for the next update.
     */
    public static void sleep(){
        sleep=true;
        if(findMillisecondsToNextDate()!=-1){
            if(!isRunning(wakerProcess)){
                updateRequested=true;
            }
        }
    }

    /**
     * Runs the helper with argument 0, the same call the timer makes before relaunching it; an
     * IOException is dropped silently.
     */
    public static void dispose(){
        try {
            new ProcessBuilder(Utility.getRootFolder()+"WindowsTools/"+exeName,"0").start();
        } catch (IOException ex) {
        }
        
    }

    /**
     * Issues six powercfg commands, one AC and one DC value for each of three power schemes, all
     * on the same subgroup and setting, with 1 when enable is true and 0 otherwise. Each command
     * is only started, not awaited. An IOException stops the remaining commands and is logged.
     */
    public static void setEnablePassword(boolean enable) {

        String selectionIndex = enable ? "1" : "0";

        try {
            // configure wake on password
            Runtime.getRuntime().exec("powercfg -setacvalueindex "
                                    + "381b4222-f694-41f0-9685-ff5bb260df2e " // power scheme
                                    + "fea3413e-7e05-4911-9a71-700331f1c294 " // sub group
                                    + "0e796bdb-100d-47d6-a2d5-f7d2daa51f51 " // property                                    
                                    + selectionIndex + "\""); // selection index

            
            // configure wake on password
            Runtime.getRuntime().exec("powercfg -setacvalueindex "
                                    + "8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c " // power scheme
                                    + "fea3413e-7e05-4911-9a71-700331f1c294 " // sub group
                                    + "0e796bdb-100d-47d6-a2d5-f7d2daa51f51 " // property                                    
                                    + selectionIndex + "\""); // selection index
                                    
            // configure wake on password
            Runtime.getRuntime().exec("powercfg -setacvalueindex "
                                    + "a1841308-3541-4fab-bc81-f71556f20b4a " // power scheme
                                    + "fea3413e-7e05-4911-9a71-700331f1c294 " // sub group
                                    + "0e796bdb-100d-47d6-a2d5-f7d2daa51f51 " // property                                    
                                    + selectionIndex + "\""); // selection index     

            // configure wake on password
            Runtime.getRuntime().exec("powercfg -setdcvalueindex "
                                    + "381b4222-f694-41f0-9685-ff5bb260df2e " // power scheme
                                    + "fea3413e-7e05-4911-9a71-700331f1c294 " // sub group
                                    + "0e796bdb-100d-47d6-a2d5-f7d2daa51f51 " // property                                    
                                    + selectionIndex + "\""); // selection index
            // configure wake on password
            Runtime.getRuntime().exec("powercfg -setdcvalueindex "
                                    + "8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c " // power scheme
                                    + "fea3413e-7e05-4911-9a71-700331f1c294 " // sub group
                                    + "0e796bdb-100d-47d6-a2d5-f7d2daa51f51 " // property                                    
                                    + selectionIndex + "\""); // selection index
            // configure wake on password
            Runtime.getRuntime().exec("powercfg -setdcvalueindex "
                                    + "a1841308-3541-4fab-bc81-f71556f20b4a " // power scheme
                                    + "fea3413e-7e05-4911-9a71-700331f1c294 " // sub group
                                    + "0e796bdb-100d-47d6-a2d5-f7d2daa51f51 " // property                                    
                                    + selectionIndex + "\""); // selection index                                      
            
        } catch (IOException ex) {
            // Logs under the MainWindow logger name rather than this class.
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Does nothing unless the environment is detected as Vista, 7 or 8. It then starts twelve
     * powercfg commands: two settings, each with AC and DC values, for three power schemes. The
     * commands are not awaited, and one IOException skips all later ones.
     */
    public static void setDesiredPowerSettings()  {
       
        try {
            if (EnvironmentDetector.isWindowsVista() || EnvironmentDetector.isWindows7() || EnvironmentDetector.isWindows8()) {
                // configure wake timers to be enabled
                Runtime.getRuntime().exec("powercfg -setacvalueindex " + "381b4222-f694-41f0-9685-ff5bb260df2e " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1"); // Enable

                Runtime.getRuntime().exec("powercfg -setacvalueindex " + "8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1"); // Enable

                Runtime.getRuntime().exec("powercfg -setacvalueindex " + "a1841308-3541-4fab-bc81-f71556f20b4a " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1"); // Enable                 


                Runtime.getRuntime().exec("powercfg -setdcvalueindex " + "381b4222-f694-41f0-9685-ff5bb260df2e " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1"); // Enable

                Runtime.getRuntime().exec("powercfg -setdcvalueindex " + "8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1"); // Enable

                Runtime.getRuntime().exec("powercfg -setdcvalueindex " + "a1841308-3541-4fab-bc81-f71556f20b4a " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1"); // Enable                 

  

                // Same three schemes again, now setting the second value to -1 for AC and then DC.
                Runtime.getRuntime().exec("powercfg -setacvalueindex " + "381b4222-f694-41f0-9685-ff5bb260df2e " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "9d7815a6-7ee4-497e-8888-515a05f02364 -1"); // wake up timeout

                Runtime.getRuntime().exec("powercfg -setacvalueindex " + "8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "9d7815a6-7ee4-497e-8888-515a05f02364 -1"); // wake up timeout

                Runtime.getRuntime().exec("powercfg -setacvalueindex " + "a1841308-3541-4fab-bc81-f71556f20b4a " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "9d7815a6-7ee4-497e-8888-515a05f02364 -1"); // wake up timeout                 


                Runtime.getRuntime().exec("powercfg -setdcvalueindex " + "381b4222-f694-41f0-9685-ff5bb260df2e " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "9d7815a6-7ee4-497e-8888-515a05f02364 -1"); // wake up timeout

                Runtime.getRuntime().exec("powercfg -setdcvalueindex " + "8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "9d7815a6-7ee4-497e-8888-515a05f02364 -1"); // wake up timeout

                Runtime.getRuntime().exec("powercfg -setdcvalueindex " + "a1841308-3541-4fab-bc81-f71556f20b4a " // power scheme
                        + "238c9fa8-0aad-41ed-83f4-97be242c8f20 " // sub group
                        + "9d7815a6-7ee4-497e-8888-515a05f02364 -1"); // wake up timeout                 
            
            
            }
        } catch (IOException ex) {
            Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    /**
     * Counts timer ticks so the pending-alarm check runs on ticks 0, 20, 40 and so on, which is
     * once every 10 seconds at the 500 ms period.
     */
    private static long tickCount = 0;
    private static Timer theTimer;
    /**
     * Shared request flag. It is read and cleared on the timer thread and set from sleep(),
     * update() and the tick itself.
     */
    private static boolean updateRequested = false;

    /**
     * exitValue throws IllegalThreadStateException while the process is alive, so any exception
     * means running. A null process throws too, so null also counts as running. A normal return
     * means the process has exited.
     */
    static boolean isRunning(Process process) {
        try {
            process.exitValue();
            return false;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Must run before findNextDate or sleep(), because those read alarmList. The timer's first
     * tick comes after 500 ms, then one every 500 ms. java.util.Timer runs its ticks one after
     * another on one thread, so a slow relaunch delays the following ticks.
     */
    public static void init(final VisualAlarmList alarms, final JLabel statusLabel) {
        alarmList = alarms;
        theTimer = new Timer();
        theTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // every 20th tick, restart the waker if an alarm is pending and it is not running
                if ((tickCount++) % 20 == 0) {
                    if (findMillisecondsToNextDate() != -1) {
                        if (!isRunning(wakerProcess)) {
                            updateRequested = true;
                        }
                    }
                }
                // Most ticks end here, so the relaunch below only happens after a request.
                if (!updateRequested) {
                    return;
                }
                
                // Power settings are reapplied on every relaunch, before the helper is restarted.
                setDesiredPowerSettings();

                updateRequested = false;
                try {
                    Process p = new ProcessBuilder(Utility.getRootFolder()+"WindowsTools/"+exeName, "0").start();
                    // Cleared before waiting so that callers of isRunning see null, which counts
                    // as running, instead of a stale handle during the relaunch.
                    wakerProcess = null;
                    try {
                        p.waitFor();
                    } catch (InterruptedException ex) {
                        Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    Thread.sleep(200);
                    // If no enabled alarm wakes the computer, this is -1 and the helper is started
                    // with "-1".
                    long d = findMillisecondsToNextDate();
                    wakerProcess = new ProcessBuilder(Utility.getRootFolder()+"WindowsTools/"+exeName, d + "").start();

                } catch (IOException ex) {
                } catch (InterruptedException ex) {
                    Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                // Checked only on ticks that passed the early return, so the sleep helper always
                // follows a relaunch attempt, even one that failed with an IOException.
                if(sleep){
                    sleep=false;
                    try {
                        new ProcessBuilder(Utility.getRootFolder() + "WindowsTools/"+"SleepComputer.exe").start();
                    } catch (IOException ex) {

                    }                
                }
            }
        }, 500, 500);
    }
    public static void update(){
        updateRequested=true;
    }

    /**
     * Synchronized because it rebuilds the shared wakeUpDates list. Only enabled alarms whose
     * alarm asks to wake the computer contribute their last set wake-up date.
     */
    public static synchronized Date findNextDate() {
        wakeUpDates.clear();
        for (Component c : alarmList.getComponents()) {
            if (c instanceof VisualAlarm) {
                VisualAlarm va = (VisualAlarm) c;
                if (va.getAlarmEnabled() && va.getAlarm().wakeUpComputer()) {
                    wakeUpDates.add(va.getAlarm().getLastSetWakeUpDate());
                }
            }
        }
        // Returns null only when no alarm qualifies. If every collected date is null or already
        // past, the loop keeps the far-future starting value and the result is that value minus 5
        // seconds, not null.
        if (wakeUpDates.isEmpty()) {
            return null;
        }
        Date earliest = new Date(8301034833169298175L);
        Date now = new Date();
        // Keeps the earliest date strictly after now. For example, with dates 06:00 (already
        // past), 07:00 and 08:00 at 06:30, it picks 07:00 and returns 06:59:55.
        for (Date d : wakeUpDates) {
            if (d != null && d.before(earliest) && d.after(now)) {
                earliest = d;
            }
        }
        return new Date(earliest.getTime() - 5 * 1000); // 5 seconds before alarm
    }

    /**
     * Returns -1 when findNextDate is null. Otherwise it returns the gap from now, for example
     * 55000 at 06:59:00 for an alarm at 07:00:00. An alarm under 5 seconds away gives a negative
     * value, such as -2000 for one 3 seconds off.
     */
    public static long findMillisecondsToNextDate() {
        Date earliest = findNextDate();
        if (earliest == null) {
            return -1;
        }
        return (earliest.getTime() - (new Date().getTime()));
    }
}
