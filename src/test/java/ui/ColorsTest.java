/*
 * Checks the Colors lookups: finding a hue by name, case-insensitively, with longer names such as
 * "Sky Blue" matched before "blue", and each hue's light, dark and opaque variants mapping to one
 * another by the same index.
 */
package ui;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

public class ColorsTest {

    @Test
    public void namesFindTheirHueLongerNamesFirst() {
        assertEquals(Colors.sb, Colors.getNotTransparentLight("Sky Blue"));
        assertEquals(Colors.b, Colors.getNotTransparentLight("blue"));
        assertEquals(Colors.dp, Colors.getNotTransparentLight("DARK PURPLE"));
        assertEquals(Colors.p, Colors.getNotTransparentLight("purple"));
        // A name without a known hue gives null.
        assertNull(Colors.getNotTransparentLight("black"));
    }

    @Test
    public void variantsOfAHueLeadToEachOther() {
        for (int i = 0; i < Colors.light.length; i++) {
            assertEquals(Colors.dark[i], Colors.getDark(Colors.light[i]));
            assertEquals(Colors.light[i], Colors.getLight(Colors.dark[i]));
            assertEquals(Colors.notTransparentDark[i], Colors.getNotTransparentDark(Colors.notTransparentLight[i]));
            assertEquals(Colors.notTransparentLight[i], Colors.getNotTransparentLight(Colors.notTransparentDark[i]));
            // The int form of an opaque dark variant converts back to the light variant of the
            // same hue.
            assertEquals(Colors.light[i], Colors.intToLightColor(Colors.colorToInt(Colors.notTransparentDark[i])));
        }
        assertEquals(100, Colors.Teal.getAlpha());
    }
}
