/*
 * Static helpers for a Windows alarm clock. They wait on JavaFX media player states, time the next
 * second, read the process id, read shell folders from the registry, manage a startup shortcut,
 * localize day and month names, locate the install folder and scale a background image. Several
 * results are cached in static fields on first use. The shortcut methods work as a pair:
 * createShortcutCreator writes a batch file to the temp folder, addStartUpShortcut runs it after a
 * delay, and deleteShortcutCreator removes it.
 */
package utility.windows;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.scene.media.MediaPlayer;

import javax.swing.ImageIcon;

import ui.AlarmDialog;
import ui.MainWindow;

public class Utility {

    /**
     * Checks the players in array order every 10 ms until each one reports the wanted status, then
     * waits 50 ms more. There is no timeout, and an interrupt is logged and ends the wait early.
     */
    public static void waitUntil(MediaPlayer[] p, MediaPlayer.Status status) {
        try {
            for (MediaPlayer player : p) {
                while (player.getStatus() != status) {
                    Thread.sleep(10);
                }
            }
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Single-player form of the array version, with the same 10 ms polling and 50 ms extra wait.
     */
    public static void waitUntil(MediaPlayer p, MediaPlayer.Status status) {
        try {
            while (p.getStatus() != status) {
                Thread.sleep(10);
            }
            Thread.sleep(50);

        } catch (InterruptedException ex) {
            Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //gets the date for the next second marker
    public static Date nextSecondMark() {
        Date now = new Date();
        // Integer division drops the milliseconds. For 12345 ms this gives 12000, which differs
        // from now, so it becomes 13000 and 13030 is returned. An exact 12000 stays 12000 and
        // returns 12030.
        long nextSecond = (now.getTime() / 1000) * 1000;
        if (nextSecond != now.getTime()) {
            nextSecond += 1000;
        }
        return new Date(nextSecond + 30);
    }

    /**
     * Drains a stream on its own thread into a string, so the child process's output pipe keeps
     * being read while the caller blocks in waitFor. A read error ends the reading quietly and
     * keeps what was already read.
     */
    static class StreamReader extends Thread {

        private final InputStream is;
        private final StringWriter sw;

        StreamReader(InputStream is) {
            this.is = is;
            sw = new StringWriter();
        }

        @Override
        public void run() {
            try {
                int c;
                while ((c = is.read()) != -1) {
                    sw.write(c);
                }
            } catch (IOException e) {
            }
        }

        /**
         * The text is only complete once the thread has finished, so callers join it first.
         */
        String getResult() {
            return sw.toString();
        }
    }

    public static int getProcessId() {
        // Takes the text before '@' in the runtime name, so "4242@host" gives 4242.
        String jvmName = ManagementFactory.getRuntimeMXBean().getName();
        int index = jvmName.indexOf('@');
        String pid = jvmName.substring(0, index);
        return Integer.valueOf(pid);
    }

    /**
     * Cached result of getCommonDocumentsFolderPath; it stays null until a query succeeds.
     */
    private static String commonDoc = null;
    private static final String REGQUERY_UTIL = "reg query ";

    private static final String REGSTR_TOKEN = "REG_SZ";
    private static final String REGDWORD_TOKEN = "REG_DWORD";
    private static final String COMMON_FOLDER_CMD = REGQUERY_UTIL + "\"HKLM\\"
            + "Software\\Microsoft\\Windows" + "\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Common Documents\"";

    //gets the directory for Common Documents on your PC
    public static String getCommonDocumentsFolderPath() {
        if (commonDoc != null) {
            return commonDoc;
        }
        try {
            Process process = Runtime.getRuntime().exec(COMMON_FOLDER_CMD);
            StreamReader reader = new StreamReader(process.getInputStream());
            reader.start();
            process.waitFor();
            // Joining after waitFor makes sure the reader has taken all output before getResult is
            // called.
            reader.join();
            String result = reader.getResult();
            // Keeps the text from the REG_SZ token on, then drops the token and trims. A line
            // "Common Documents    REG_SZ    C:\Users\Public\Documents" becomes
            // "C:\Users\Public\Documents".
            result = result.substring(result.indexOf(REGSTR_TOKEN));

            result = result.replace(REGSTR_TOKEN, "");
            result = result.trim();

            commonDoc = result + File.separator + "NeatAlarmClockMedia" + File.separator;
            return commonDoc;
        } catch (IOException | InterruptedException e) {
            // On failure, the exception text is returned in place of a path and nothing is cached,
            // so a later call queries again.
            return (e.toString());
        }
    }

    public static String getUserDataDirectory() {
        // mkdir creates only the last folder level, and its result is ignored. The returned path
        // ends with a separator.
        File f = new File(System.getProperty("user.home") + File.separator + "NeatAlarmClock" + File.separator);
        f.mkdir();
        return System.getProperty("user.home") + File.separator + "NeatAlarmClock" + File.separator;
    }

    public static void deleteShortcutCreator() {
        try {

            // The name is joined to java.io.tmpdir without a separator, the same way
            // createShortcutCreator builds the path it writes.
            File file = new File(System.getProperty("java.io.tmpdir") + "ShortcutCreator.bat");
            if (file.delete()) {
                System.out.println(file.getName() + " is deleted!");
            } else {
                System.out.println("Delete operation is failed.");
            }
        } catch (Exception e) {
        }
    }

    private static String startupFolder;

    private static String getStartupFolder() {
        if (startupFolder != null) {
            return startupFolder;
        }
        // Caches whatever VBSUtils returns for SF_STARTUP, so later calls skip the lookup.
        startupFolder = VBSUtils.getSpecialFolder(VBSUtils.SF_STARTUP);
        return startupFolder;
    }

    //the name of the resulting short cut
    public static final String appName = "Neat Alarm Clock";

    public static boolean deleteStartupShortcut() {

        // Returns false when the shortcut is missing or cannot be deleted. shortcutExists checks
        // the same path.
        File f = new File(getStartupFolder() + "\\" + appName + ".lnk");
        return f.delete();
    }

    //adds shortcut of NeatAlarmClock.exe to the startup folder
    public static void addStartUpShortcut() {
        try {
            // The batch file must exist before the timer runs it. A write failure is logged inside
            // createShortcutCreator, so the timer is still scheduled.
            createShortcutCreator();

        } catch (FileNotFoundException ex) {
            Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
        }

        final Timer t = new Timer();

        t.schedule(
                new TimerTask() {
            @Override
            public void run() {
                try {

                    // The working directory is the temp folder, so the bare batch name resolves
                    // there. start does not wait for the script to finish.
                    ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c", "ShortcutCreator.bat");
                    pb.directory(new File(System.getProperty("java.io.tmpdir")));
                    pb.start();
                } catch (IOException ioe) {
                    System.err.println(ioe);
                }
                // Cancelling after the single run stops the timer's thread.
                t.cancel();

            }
        },
                1000 // one second in Milliseconds
        );
    }

    //writes a bat file to the temp folder that creates the startup shortcut
    //through a randomly named vbs script
    public static String createShortcutCreator() throws FileNotFoundException {
        // getRootFolder gives a URI path such as "/C:/Apps/Clock/". Dropping the first character
        // and turning slashes into backslashes gives "C:\Apps\Clock\", and then "Neat Alarm
        // Clock.exe" is appended.
        String jarPath = getRootFolder().substring(1, getRootFolder().length()).replace("/", "\\") + appName + ".exe";
        // The batch reads the user's Startup folder from the registry, writes a randomly named VBS
        // script in %TEMP% that saves a shortcut to the exe with argument -m, runs it with cscript
        // and deletes it. The doubled %% is how a batch file writes a for-loop variable.
        String bat[] = {"@echo off",
            "for /f \"tokens=2*\" %%i in ('reg query \"hkcu\\software\\microsoft\\windows\\currentversion\\explorer\\shell folders\" /v ;Startup ^|find /i \"startup\"') do @set \"startfolder=%%j\"",
            "set SCRIPT=\"%TEMP%\\%RANDOM%-%RANDOM%-%RANDOM%-%RANDOM%.vbs\"",
            "",
            "echo Set oWS = WScript.CreateObject(\"WScript.Shell\") >> %SCRIPT%",
            "echo sLinkFile = \"%startfolder%\\" + appName + ".lnk\" >> %SCRIPT%",
            "echo Set oLink = oWS.CreateShortcut(sLinkFile) >> %SCRIPT%",
            "echo oLink.TargetPath = \"" + jarPath + "\" >> %SCRIPT%",
            "echo oLink.Arguments = \"-m\" >> %SCRIPT%",
            "echo oLink.Save >> %SCRIPT%",
            "",
            "cscript /nologo %SCRIPT%",
            "del %SCRIPT%"
        };
        // Open errors are logged and not thrown, and the path is returned either way.
        try (PrintWriter out = new PrintWriter(System.getProperty("java.io.tmpdir") + "ShortcutCreator.bat")) {
            for (String line : bat) {
                out.println(line);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
        }
        return System.getProperty("java.io.tmpdir") + "ShortcutCreator.bat";
    }

    public static final Random r = new Random();

    //returns name such as "Fri."
    private static Map<String, Integer> shortDayNames;

    public static String getLocalizedDayShort(int day) {
        // Maps localized short names to Calendar DAY_OF_WEEK values. It is built once from the
        // default locale, so a later locale change is not reflected.
        if (shortDayNames == null) {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            shortDayNames = c.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        }

        // Linear search by value; a day number with no name, such as 0, returns null.
        for (String s : shortDayNames.keySet()) {
            if (shortDayNames.get(s) == day) {
                return s;
            }
        }

        return null;
    }

    private static Map<String, Integer> longDayNames;

    //gets name such as "Friday"
    public static String getLocalizedDay(int day) {
        // Long-name counterpart of the short-name map, with the same lazy build and null result
        // for an unknown day.
        if (longDayNames == null) {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);

            longDayNames = c.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        }

        for (String s : longDayNames.keySet()) {
            if (longDayNames.get(s) == day) {
                return s;
            }
        }
        return null;
    }

    public static String getLocalizedDayShort(Date d) {
        // The Date overloads build a fresh Calendar on each call, so they follow the current
        // default locale.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }

    public static String getLocalizedMonth(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }

    public static String getLocalizedDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    public static String getLocalizedDate(Date d, int length) {
        // length is a DateFormat style constant such as DateFormat.SHORT.
        return SimpleDateFormat.getDateInstance(length).format(d);
    }

    public static String getLocalizedTime(Date d, int length) {
        // Formats with timeLocale, not the default locale that the other helpers use.
        return SimpleDateFormat.getTimeInstance(length, timeLocale).format(d);
    }
    public static Locale timeLocale;

    public static boolean shortcutExists() {
        File f = new File(getStartupFolder() + "\\" + appName + ".lnk");
        return f.exists();
    }

    public static void sleep(long ms) {
        try {
            // An interrupt is logged and ends the sleep early.
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static String rootFolder;

    //it will give you the folder of an exe, folder or whatever, not the file you are currently running code in.
    public static String getRootFolder() {

        if (rootFolder != null) {
            return rootFolder;
        }

        String s = null;

        try {

            // Decoded path of the location that holds AlarmDialog, either a jar file or a classes
            // folder.
            s = AlarmDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
            if (s.toLowerCase().contains(".jar")) {
                // Scanning from the end and cutting at every path separator character leaves only
                // the text before the earliest one.
                for (int i = s.length() - 1; 0 <= i; i--) {
                    if (s.charAt(i) == File.pathSeparatorChar) {
                        s = s.substring(0, i);
                    }
                }
            }

            if (s.toLowerCase().contains(".jar")) {
                // Cuts after the last '/', which leaves the jar's folder: "/C:/Apps/Clock.jar"
                // becomes "/C:/Apps/".
                for (int i = s.length() - 1; 0 <= i; i--) {
                    if (s.charAt(i) == '/') {
                        s = s.substring(0, i + 1);
                        i = -1;
                    }
                }
            }
            // A trailing slash lets callers append names directly, for example "WindowsTools/" +
            // exeName.
            if (s.toLowerCase().charAt(s.length() - 1) != '/') {
                s += "/";
            }

        } catch (URISyntaxException ex) {
            Logger.getLogger(AlarmDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Returns null when the location cannot be turned into a URI.
        return s;
    }

    public static ImageIcon backgroundImage;

    public static ImageIcon getBackground() {
        return backgroundImage;
    }

    public static void setBackground(ImageIcon icon) {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle bounds = env.getMaximumWindowBounds();
        int imageHeight = icon.getImage().getHeight(null);
        int imageWidth = icon.getImage().getWidth(null);
        int envHeight = bounds.height;
        int envWidth = bounds.width;
        double relativeImageHeight;
        double relativeImageWidth;
        int finalHeight, finalWidth;
        // Only an image larger than the usable screen in both dimensions is scaled; any other
        // image keeps its size.
        if ((imageHeight > envHeight) && (imageWidth > envWidth)) {
            //scale down until one dimension fits, keeping its aspect ratio, so the image still
            //covers the screen
            relativeImageHeight = (double) imageHeight / (double) envHeight;
            relativeImageWidth = (double) imageWidth / (double) envWidth;
            double scale;
            // The dimension with the smaller overshoot is fitted exactly, so the other still
            // covers the screen. For a 4000x3000 image on 1920x1040, the ratios are 2.08 and 2.88,
            // so the scale is 0.48 and the result is 1920x1440.
            if (relativeImageWidth < relativeImageHeight) {
                scale = (double) envWidth / (double) imageWidth;
            } else {
                scale = (double) envHeight / (double) imageHeight;
            }
            finalHeight = (int) (scale * imageHeight);
            finalWidth = (int) (scale * imageWidth);

        } else {
            finalHeight = imageHeight;
            finalWidth = imageWidth;
        }
        backgroundImage = new ImageIcon(icon.getImage().getScaledInstance(finalWidth, finalHeight, java.awt.Image.SCALE_SMOOTH));
        // Stores the string form of the unscaled icon under "background" in MainWindow's package
        // preferences node.
        Preferences.userNodeForPackage(MainWindow.class).put("background", icon.toString());

    }
}
