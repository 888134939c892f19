/*
 * Tests utility.windows.Utility and Sticky on their own, without the running program. It covers
 * scaling a background image against the screen's usable bounds, finding the root folder from
 * where Utility's class was loaded, and Sticky's saving and restoring of component state under a
 * class, an optional key and the component's name.
 */
package utility.windows;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javafx.scene.media.MediaPlayer;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class UtilityTest {

    /**
     * Sets a blank image of the given size and returns the width and height of the icon read back.
     */
    private static int[] backgroundSize(int width, int height) {
        Utility.setBackground(new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)));
        ImageIcon b = Utility.getBackground();
        return new int[]{b.getIconWidth(), b.getIconHeight()};
    }

    @Test
    public void backgroundLargerThanTheScreenBothWaysCoversItKeepingItsRatio() {
        // These are the screen's usable bounds, which can be smaller than the full display.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // twice as wide and three times as high: the width fits, the height stays over
        int[] size = backgroundSize(screen.width * 2, screen.height * 3);
        assertEquals(screen.width, size[0]);
        assertEquals(screen.height * 3 / 2, size[1], 1);
        // larger in one dimension only: kept
        size = backgroundSize(screen.width * 2, screen.height / 2);
        assertEquals(screen.width * 2, size[0]);
        assertEquals(screen.height / 2, size[1]);
    }

    @Test
    public void rootFolderIsTheClassFolderOrTheJarsFolder() throws Exception {
        // In a test run, the root folder is target/classes with a trailing "/".
        String classes = new File("target/classes").getAbsolutePath() + "/";
        assertEquals(classes, Utility.getRootFolder());

        // The folder name contains a space, so the returned path must show it as a plain space.
        File folder = Files.createTempDirectory("program folder").toFile();
        File jar = new File(folder, "clock.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Utility, its nested classes and ui/AlarmDialog are copied from the compiled classes
            // into the jar.
            for (String name : new String[]{"utility/windows/Utility.class", "utility/windows/Utility$1.class",
                "utility/windows/Utility$StreamReader.class", "ui/AlarmDialog.class"}) {
                out.putNextEntry(new JarEntry(name));
                out.write(Files.readAllBytes(new File("target/classes/" + name).toPath()));
            }
        }
        // The platform class loader is the parent, so Utility comes from the jar and not from the
        // test classpath. JavaFX is found at the location of MediaPlayer's code.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL(),
            MediaPlayer.class.getProtectionDomain().getCodeSource().getLocation()}, ClassLoader.getPlatformClassLoader())) {
            // The method is called by reflection because this Utility is a different class from
            // the one the test compiled against.
            Object root = loader.loadClass("utility.windows.Utility").getMethod("getRootFolder").invoke(null);
            assertEquals(folder.getAbsolutePath() + "/", root);
        }
    }

    @Test
    public void stickyBringsBackACheckBoxAFramesBoundsAndAComboBoxItem() {
        JCheckBox box = new JCheckBox();
        box.setName("stickyBox");
        box.setSelected(true);
        // The saved state is found again through the same class, the same key "1" and the
        // component name. A fresh box with that name gets the selection back.
        Sticky.stickyPut(UtilityTest.class, "1", box);
        JCheckBox again = new JCheckBox();
        again.setName("stickyBox");
        Sticky.stickyGet(UtilityTest.class, "1", again);
        assertTrue(again.isSelected());

        JFrame frame = new JFrame();
        frame.setName("stickyFrame");
        frame.setBounds(40, 50, 300, 200);
        // A null key works the same way for a frame's bounds.
        Sticky.stickyPut(UtilityTest.class, null, frame);
        JFrame other = new JFrame();
        other.setName("stickyFrame");
        Sticky.stickyGet(UtilityTest.class, null, other);
        assertEquals(new Rectangle(40, 50, 300, 200), other.getBounds());

        // a combo box without a selection neither fails nor overwrites, and gets the stored item back
        JComboBox<String> combo = new JComboBox<>(new String[]{"a", "b"});
        combo.setName("stickyCombo");
        combo.setSelectedItem("b");
        Sticky.stickyPut(UtilityTest.class, null, combo);
        combo.setSelectedIndex(-1);
        Sticky.stickyPut(UtilityTest.class, null, combo);
        Sticky.stickyGet(UtilityTest.class, null, combo);
        assertEquals("b", combo.getSelectedItem());
    }
}
