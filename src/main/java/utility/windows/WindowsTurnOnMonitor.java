package utility.windows;

import java.io.IOException;

public class WindowsTurnOnMonitor {

    public static final String exeName = "MonitorOnOff2.exe";

    /**
     * Starts the helper tool that turns the monitor on.
     */
    public static void turnOn() {
        try {
            // The helper is started and not waited for; launch failures are ignored.
            new ProcessBuilder(Utility.getRootFolder()+"WindowsTools/" + exeName).start();
        } catch (IOException ex) {
        }
    }
}
