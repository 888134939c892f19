/*
 * Paints a shadowed border around a Swing component from eight edge and corner images. A 2-pixel
 * white frame is drawn first, and the images are then drawn over it. The images load once per
 * Painter instance, when it is built, from classpath resources under /icons/shadows/, and are
 * shared by every paint call on that instance.
 */
package utility.portable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class Painter {

    public void paintCustomBorder(Graphics g, Component c) {

        int height = c.getHeight();
        int width = c.getWidth();

        // The white frame is inset 2 pixels on each side, and the 3-pixel shadow images drawn next
        // cover it.
        g.setColor(Color.white);
        g.fillRect(0, 0, width, 2);
        g.fillRect(0, height - 2, width, 2);
        g.fillRect(0, 0, 2, height);
        g.fillRect(width - 2, 0, 2, height);

        // Each corner image is placed 3 pixels from its far edges, so the corner images are
        // assumed to be 3x3.
        g.drawImage(topLeft, 0, 0, null);
        g.drawImage(bottomLeft, 0, height - 3, null);
        g.drawImage(topRight, width - 3, 0, null);
        g.drawImage(bottomRight, width - 3, height - 3, null);
        // Edge images are drawn one pixel at a time between the corners. For a height of 10, rows
        // 3 to 6 each get one left and one right tile.
        for (int y = 3; y < height - 3; y++) {
            g.drawImage(left, 0, y, null);
            g.drawImage(right, width - 3, y, null);
        }
        for (int x = 3; x < width - 3; x++) {
            g.drawImage(top, x, 0, null);
            g.drawImage(bottom, x, height - 3, null);
        }
    }
    Image topLeft = new ImageIcon(getClass().getResource("/icons/shadows/topleft.png")).getImage();
    Image bottomLeft = new ImageIcon(getClass().getResource("/icons/shadows/bottomleft.png")).getImage();
    Image topRight = new ImageIcon(getClass().getResource("/icons/shadows/topright.png")).getImage();
    Image bottomRight = new ImageIcon(getClass().getResource("/icons/shadows/bottomright.png")).getImage();
    Image left = new ImageIcon(getClass().getResource("/icons/shadows/left.png")).getImage();
    Image right = new ImageIcon(getClass().getResource("/icons/shadows/right.png")).getImage();
    Image top = new ImageIcon(getClass().getResource("/icons/shadows/top.png")).getImage();
    Image bottom = new ImageIcon(getClass().getResource("/icons/shadows/bottom.png")).getImage();
}
