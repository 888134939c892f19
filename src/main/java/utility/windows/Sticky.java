package utility.windows;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Objects;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;

public class Sticky {

    //makes GUI items(Components) "sticky" aka after the app restarts, they have the same value as before.
    //it does this by storing the relevant info in the ComboBox text or, if it is checkbox,
    //whether it is selected or not, or the bounds of a frame. If names are identical, you can "uniqify" them by setting a word to add to the end of the
    //component name.
    public static void stickyPut(Class<?> owner, String uniqifier, Component c) {
        // The preference key is the component name plus the uniqifier. Put and get must be given
        // the same uniqifier, or the value is not found.
        String key = c.getName();
        if (uniqifier != null) {
            key += uniqifier;
        }
        if (c instanceof JCheckBox) {
            Preferences.userNodeForPackage(owner).putBoolean(key, ((JCheckBox) c).isSelected());
        }
        // An empty combo box, or one with no selection, stores nothing.
        if (c instanceof JComboBox && ((JComboBox) c).getSelectedItem() != null) {
            Preferences.userNodeForPackage(owner).put(key, ((JComboBox) c).getSelectedItem().toString());
        }
        if (c instanceof JFrame) {
            Rectangle b = ((JFrame) c).getBounds();
            // A frame is stored under four keys: the key with X, Y, W or H appended.
            Preferences.userNodeForPackage(owner).putInt(key + "X", b.x);
            Preferences.userNodeForPackage(owner).putInt(key + "Y", b.y);
            Preferences.userNodeForPackage(owner).putInt(key + "W", b.width);
            Preferences.userNodeForPackage(owner).putInt(key + "H", b.height);
        }
    }

    //makes the item have the same value as before the app was closed
    public static void stickyGet(Class<?> owner, String uniqifier, Component c) {
        String key = c.getName();
        if (uniqifier != null) {
            key += uniqifier;
        }
        if (c instanceof JCheckBox) {
            ((JCheckBox) c).setSelected(Preferences.userNodeForPackage(owner).getBoolean(key, ((JCheckBox) c).isSelected()));
        }
        if (c instanceof JComboBox) {
            ((JComboBox) c).setSelectedItem(Preferences.userNodeForPackage(owner).get(key, Objects.toString(((JComboBox) c).getSelectedItem(), null)));
        }
        if (c instanceof JFrame) {
            Rectangle bounds = new Rectangle(-1, -1, -1, -1);
            Rectangle b = new Rectangle();
            // If nothing is stored, the frame opens at 300,200 with size 578x468.
            b.x = Preferences.userNodeForPackage(owner).getInt(key + "X", 300);
            b.y = Preferences.userNodeForPackage(owner).getInt(key + "Y", 200);
            b.width = Preferences.userNodeForPackage(owner).getInt(key + "W", 578);
            b.height = Preferences.userNodeForPackage(owner).getInt(key + "H", 468);
            // This is true only when all four stored values are -1. Otherwise the stored or
            // default bounds are applied.
            if (b.equals(bounds)) {
                ((JFrame) c).setLocationRelativeTo(null);
            } else {
                ((JFrame) c).setBounds(b);
            }
        }
    }
}
