package utility.portable;

/**
 * Tells the Windows version apart from the "os.name" system property.
 */
public class EnvironmentDetector {

    public static boolean isWindowsVista() {
        return System.getProperty("os.name").equals("Windows Vista");
    }

    public static boolean isWindows7() {
        return System.getProperty("os.name").equals("Windows 7");
    }

    /**
     * Windows 8 and 8.1.
     */
    public static boolean isWindows8() {
        return System.getProperty("os.name").startsWith("Windows 8");
    }
}
