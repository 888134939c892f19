/*
 * Resizes a target component when the user presses within dragInsets of an edge of the watched
 * component and drags; the target is the watched component unless setTarget names another.
 * mousePressed records the grabbed edge bits, the screen point and the target's size and location,
 * mouseDragged recomputes the bounds from those press values and the total drag, and mouseReleased
 * ends it. Press and drag events on an edge are consumed, so a ComponentMover on the same
 * component moves nothing meanwhile.
 */
package ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Resizes the target by dragging an edge of the watched component, within the drag insets. While
 * a resize runs, VisualAlarm.someIsResizing holds the target and the mouse events are consumed.
 */
public class ComponentResizer extends MouseAdapter {

    private final Component watched;
    private Component target;
    /**
     * Which edges may be grabbed; all are on until disableDirection switches some off.
     */
    private boolean top = true, bottom = true, left = true, right = true;
    private Dimension minimumSize = new Dimension(10, 10);
    private Insets dragInsets = new Insets(5, 5, 5, 5);

    /**
     * Bit set of TOP, BOTTOM, LEFT and RIGHT grabbed at the press; 0 means no resize is running.
     */
    private int direction;
    private static final int TOP = 1, BOTTOM = 2, LEFT = 4, RIGHT = 8;
    private int pressedX, pressedY;
    private Dimension sizeAtPress;
    private int xAtPress, yAtPress;

    public ComponentResizer(Component watched) {
        this.watched = watched;
        this.target = watched;
        watched.addMouseListener(this);
        watched.addMouseMotionListener(this);
    }

    public void setTarget(Component target) {
        this.target = target;
    }

    /**
     * true switches that edge off.
     */
    public void disableDirection(boolean top, boolean bottom, boolean left, boolean right) {
        this.top = !top;
        this.bottom = !bottom;
        this.left = !left;
        this.right = !right;
    }

    public void setMinimumSize(Dimension minimumSize) {
        this.minimumSize = minimumSize;
    }

    public void setDragInsets(Insets dragInsets) {
        this.dragInsets = dragInsets;
    }

    /**
     * Corner points combine bits; with 5 px insets a point at (2, 3) gives TOP | LEFT = 5.
     */
    private int directionAt(int x, int y) {
        int d = 0;
        if (top && y < dragInsets.top) {
            d |= TOP;
        }
        if (bottom && y >= watched.getHeight() - dragInsets.bottom) {
            d |= BOTTOM;
        }
        if (left && x < dragInsets.left) {
            d |= LEFT;
        }
        if (right && x >= watched.getWidth() - dragInsets.right) {
            d |= RIGHT;
        }
        return d;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int d = directionAt(e.getX(), e.getY());
        // Any vertical bit wins, so corners show the vertical resize cursor.
        watched.setCursor(Cursor.getPredefinedCursor(d == 0 ? Cursor.DEFAULT_CURSOR
                : (d & (TOP | BOTTOM)) != 0 ? Cursor.S_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Keeps the resize cursor while a drag carries the pointer outside the component.
        if (VisualAlarm.someIsResizing == null) {
            watched.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        direction = directionAt(e.getX(), e.getY());
        if (direction == 0) {
            return;
        }
        e.consume();
        // Shared so other code can tell that a resize is running and which component it acts on.
        VisualAlarm.someIsResizing = target;
        pressedX = e.getXOnScreen();
        pressedY = e.getYOnScreen();
        sizeAtPress = target.getSize();
        xAtPress = target.getX();
        yAtPress = target.getY();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (direction == 0) {
            return;
        }
        e.consume();
        int dx = e.getXOnScreen() - pressedX, dy = e.getYOnScreen() - pressedY;
        int width = sizeAtPress.width, height = sizeAtPress.height, x = xAtPress, y = yAtPress;
        if ((direction & BOTTOM) != 0) {
            height = Math.max(minimumSize.height, sizeAtPress.height + dy);
        }
        // The bottom edge stays put: height 100 at y 50 dragged up by 20 gives height 120 and y
        // 30; once the height hits the minimum, y stops moving too.
        if ((direction & TOP) != 0) {
            height = Math.max(minimumSize.height, sizeAtPress.height - dy);
            y = yAtPress + sizeAtPress.height - height;
        }
        if ((direction & RIGHT) != 0) {
            width = Math.max(minimumSize.width, sizeAtPress.width + dx);
        }
        if ((direction & LEFT) != 0) {
            width = Math.max(minimumSize.width, sizeAtPress.width - dx);
            x = xAtPress + sizeAtPress.width - width;
        }
        target.setBounds(x, y, width, height);
        // The preferred size is set as well so a later layout keeps the new size instead of
        // restoring the old one.
        if (target instanceof JComponent) {
            ((JComponent) target).setPreferredSize(new Dimension(width, height));
            ((JComponent) target).revalidate();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        direction = 0;
    }
}
