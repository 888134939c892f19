package ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Moves a component by dragging one of its handles. The component moved is the ancestor of the
 * pressed handle of the given class; it stays inside its parent less the edge insets. A press
 * that another listener has consumed, such as the start of a resize, moves nothing.
 */
public class ComponentMover extends MouseAdapter {

    private final Class<?> destinationClass;
    private Insets edgeInsets = new Insets(0, 0, 0, 0);
    private boolean changeCursor = true;
    private boolean onlyVertical;

    private Component destination;
    private Point pressed;
    private Point locationAtPress;
    private Cursor cursorAtPress;

    public ComponentMover(Class<?> destinationClass, Component... components) {
        this.destinationClass = destinationClass;
        registerComponent(components);
    }

    public void setEdgeInsets(Insets edgeInsets) {
        this.edgeInsets = edgeInsets;
    }

    public void setChangeCursor(boolean changeCursor) {
        this.changeCursor = changeCursor;
    }

    public void setOnlyVertical(boolean onlyVertical) {
        this.onlyVertical = onlyVertical;
    }

    public final void registerComponent(Component... components) {
        for (Component c : components) {
            c.addMouseListener(this);
            c.addMouseMotionListener(this);
        }
    }

    public void deregisterComponent(Component... components) {
        for (Component c : components) {
            c.removeMouseListener(this);
            c.removeMouseMotionListener(this);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        destination = null;
        if (e.isConsumed()) {
            return;
        }
        destination = SwingUtilities.getAncestorOfClass(destinationClass, e.getComponent());
        if (destination == null || destination.getParent() == null) {
            destination = null;
            return;
        }
        pressed = e.getLocationOnScreen();
        locationAtPress = destination.getLocation();
        if (changeCursor) {
            cursorAtPress = e.getComponent().getCursor();
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (destination == null || e.isConsumed()) {
            return;
        }
        Point now = e.getLocationOnScreen();
        Component parent = destination.getParent();
        int x = locationAtPress.x, y = locationAtPress.y + now.y - pressed.y;
        if (!onlyVertical) {
            x = Math.max(edgeInsets.left, Math.min(x + now.x - pressed.x, parent.getWidth() - destination.getWidth() - edgeInsets.right));
        }
        y = Math.max(edgeInsets.top, Math.min(y, parent.getHeight() - destination.getHeight() - edgeInsets.bottom));
        destination.setLocation(x, y);
    }

    /**
     * The parent lays its children out again, so a panel that was not put in a new place goes
     * back to its own.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (destination == null) {
            return;
        }
        if (changeCursor) {
            e.getComponent().setCursor(cursorAtPress);
        }
        destination.getParent().revalidate();
        destination = null;
    }
}
