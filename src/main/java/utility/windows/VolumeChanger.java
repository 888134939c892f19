package utility.windows;

import java.io.IOException;

import utility.portable.EnvironmentDetector;

//class for controlling volume using an external .exe (only runs on windows 7/8)
public class VolumeChanger {

    public static final String exeName = "VolumeChanger.exe";

    //runs the volume changer tool with the given volume, only on windows 7/8
    public static void setVolume(int volume) {
        if (EnvironmentDetector.isWindows7() || EnvironmentDetector.isWindows8()) {
            try {
                new ProcessBuilder(Utility.getRootFolder() + "WindowsTools/" + exeName, "" + volume).start();
            } catch (IOException ex) {
                
            }
        }
    }
}
