package utility.windows;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Asks Windows for a special folder through a VBScript run by cscript.
 */
public class VBSUtils {

    public static final String SF_STARTUP = "Startup";

    /**
     * The folder's path, or null where the script cannot run or prints nothing.
     */
    public static String getSpecialFolder(String folder) {
        try {
            File script = File.createTempFile("specialfolder", ".vbs");
            script.deleteOnExit();
            try (PrintWriter out = new PrintWriter(script)) {
                out.println("Set WshShell = WScript.CreateObject(\"WScript.Shell\")");
                out.println("WScript.Echo WshShell.SpecialFolders(\"" + folder + "\")");
            }
            Process p = Runtime.getRuntime().exec(new String[]{"cscript", "//NoLogo", script.getPath()});
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String result = in.readLine();
                return result == null || result.trim().isEmpty() ? null : result.trim();
            }
        } catch (IOException ex) {
            return null;
        }
    }
}
