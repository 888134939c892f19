/*
 * Checks what mouse presses, drags and arrow keys do to the alarm panels in the program's list:
 * reordering, resizing, selection and hover colour. Before each test the list is emptied and
 * refilled with three alarms, A, B and C, all due at the same time of day. Events go straight to
 * the panels' subcomponents on the event thread through TestSupport.mouse, which anchors screen
 * coordinates at the last press. After a drop, order() reads the alarm file back, so each check
 * covers both the on-screen order and the stored order.
 */
package ui;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import core.AlarmList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PanelMouseTest {

    /**
     * The panels are added in this order. The resize test confirms that the stored order ABC
     * matches it.
     */
    private VisualAlarm a, b, c;

    @BeforeEach
    public void start() throws Exception {
        TestSupport.start();
        TestSupport.clear();
        // timeOfDay(3600000) makes each alarm due one hour from now. Single-letter labels make
        // order() read as a plain string such as "ABC".
        a = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "A", TestSupport.timeOfDay(3600000), -2, false, false));
        b = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "B", TestSupport.timeOfDay(3600000), -2, false, false));
        c = TestSupport.add(TestSupport.alarm(VisualAlarm.ALARM, "C", TestSupport.timeOfDay(3600000), -2, false, false));
        // Lays the list out so that getY and getHeight return real positions before a test reads
        // them.
        TestSupport.onEdt(() -> TestSupport.list().validate());
    }

    /**
     * Presses the panel's body, drags it by dy pixels in steps and lets go.
     */
    private static void drag(VisualAlarm va, Component handle, int x, int y, int dy) throws Exception {
        // a second press within the double-click time would open the editor
        Thread.sleep(MainWindow.doubleClickIntervall + 50);
        // The press carries click count 1. The drags and the release carry 0.
        TestSupport.mouse(handle, MouseEvent.MOUSE_PRESSED, x, y, 1, 1);
        // Moves in four steps. Because of integer division in dy * i / 4, the steps for dy = 100
        // land at y+25, y+50, y+75 and y+100. The last step therefore equals the release point.
        for (int i = 1; i <= 4; i++) {
            TestSupport.mouse(handle, MouseEvent.MOUSE_DRAGGED, x, y + dy * i / 4, 0, 1);
        }
        TestSupport.mouse(handle, MouseEvent.MOUSE_RELEASED, x, y + dy, 0, 1);
        // Lays the list out again after the drop, so that positions read next follow the new
        // order.
        TestSupport.onEdt(() -> TestSupport.list().validate());
    }

    /**
     * Reads the saved file rather than the panels, so the result shows what the drop stored.
     */
    private static String order() throws Exception {
        String s = "";
        for (core.Alarm alarm : AlarmList.load(VisualAlarmList.getAlarmFile()).getAlarms()) {
            // Strips the "<type=1>" prefix that TestSupport.alarm puts before each label. Three
            // alarms then read as, for example, "CAB".
            s += alarm.label().replace("<type=1>", "");
        }
        return s;
    }

    @Test
    public void draggingAPanelMovesOnlyItAndKeepsTheNewOrder() throws Exception {
        // A's and B's positions are recorded so the test can confirm that only the dragged panel
        // moves.
        int aY = a.getY(), bY = b.getY();
        TestSupport.mouse(c.jPanel1, MouseEvent.MOUSE_PRESSED, 20, 20, 1, 1);
        TestSupport.mouse(c.jPanel1, MouseEvent.MOUSE_DRAGGED, 20, 20 - 60, 0, 1);
        TestSupport.mouse(c.jPanel1, MouseEvent.MOUSE_DRAGGED, 20, 20 - 120, 0, 1);
        // C starts directly under B, so after a 120-pixel drag upward it should sit near bY +
        // b.getHeight() - 120 + 1. The assertion allows 2 pixels either way.
        assertEquals(bY + b.getHeight() - 120 + 1, c.getY(), 2);
        assertEquals(0, c.getX());
        assertEquals(aY, a.getY());
        assertEquals(bY, b.getY());
        // above the first, as far as the list's edge lets it go
        TestSupport.mouse(c.jPanel1, MouseEvent.MOUSE_DRAGGED, 30, 20 - 2000, 0, 1);
        // A 2000-pixel drag upward stops at y 1 and does not go negative.
        assertEquals(1, c.getY());
        TestSupport.mouse(c.jPanel1, MouseEvent.MOUSE_RELEASED, 30, 20 - 2000, 0, 1);
        // The release saves the new order, with C first.
        assertEquals("CAB", order());
        // The container's child order follows the drop as well, not only the coordinates.
        assertSame(c, TestSupport.list().getComponent(0));

        // dropped below B's top: after B
        drag(a, a.jTextAreaLabel, 5, 5, b.getY() - a.getY() + 10);
        assertEquals("CBA", order());
    }

    @Test
    public void draggingTheLowerEdgeResizesDownToTheMinimum() throws Exception {
        // Three pixels above the bottom of jPanel1 is inside the lower edge's grab zone.
        int height = b.getHeight(), edge = b.jPanel1.getHeight() - 3;
        TestSupport.mouse(b.jPanel1, MouseEvent.MOUSE_PRESSED, 30, edge, 1, 1);
        // someIsResizing is static and names the panel being resized, from the press until the
        // release clears it.
        assertSame(b, VisualAlarm.someIsResizing);
        TestSupport.mouse(b.jPanel1, MouseEvent.MOUSE_DRAGGED, 30, edge + 40, 0, 1);
        TestSupport.mouse(b.jPanel1, MouseEvent.MOUSE_RELEASED, 30, edge + 40, 0, 1);
        TestSupport.onEdt(() -> TestSupport.list().validate());
        assertNull(VisualAlarm.someIsResizing);
        // A 40-pixel drag of the edge grows the panel by exactly 40.
        assertEquals(height + 40, b.getHeight());
        // C follows the taller B with no gap.
        assertEquals(c.getY(), b.getY() + b.getHeight());
        assertEquals("ABC", order());

        // Pulling the lower edge 2000 pixels upward shrinks B. The assertion requires the height
        // to stay at least minimumHeight() while falling below the starting height.
        drag(b, b.jPanel1, 30, b.jPanel1.getHeight() - 3, -2000);
        assertTrue(b.getHeight() >= b.minimumHeight() && b.getHeight() < height, "" + b.getHeight());
        // the top edge is off: a press there starts no resize
        Thread.sleep(MainWindow.doubleClickIntervall + 50);
        TestSupport.mouse(b.jPanel1, MouseEvent.MOUSE_PRESSED, 30, 2, 1, 1);
        assertNull(VisualAlarm.someIsResizing);
        // The release ends the press, so the panel is not left mid-gesture.
        TestSupport.mouse(b.jPanel1, MouseEvent.MOUSE_RELEASED, 30, 2, 1, 1);
    }

    @Test
    public void clickSelectsHoverLightsAndArrowsWrap() throws Exception {
        TestSupport.mouse(a.jPanel1, MouseEvent.MOUSE_PRESSED, 20, 20, 1, 1);
        assertTrue(a.isAlarmSelected());
        TestSupport.mouse(b.jPanel1, MouseEvent.MOUSE_ENTERED, 20, 20, 0, 0);
        // Entering B gives it a background other than getDark(). Exiting restores getDark().
        assertNotEquals(b.getDark(), b.getBackground());
        TestSupport.mouse(b.jPanel1, MouseEvent.MOUSE_EXITED, 20, 20, 0, 0);
        assertEquals(b.getDark(), b.getBackground());

        // The key events are sent to A's check box, and focus moves there asynchronously, so the
        // test waits for it.
        TestSupport.waitFor(() -> a.jCheckBox1.isFocusOwner(), 5000);
        // Down moves the selection from A to the next panel, B, and clears A's selection.
        key(a, KeyEvent.VK_DOWN);
        TestSupport.waitFor(() -> b.isAlarmSelected(), 5000);
        assertFalse(a.isAlarmSelected());
        // The pause keeps this press from pairing with the earlier one as a double click.
        Thread.sleep(MainWindow.doubleClickIntervall + 50);
        TestSupport.mouse(a.jPanel1, MouseEvent.MOUSE_PRESSED, 20, 20, 1, 1);
        TestSupport.waitFor(() -> a.jCheckBox1.isFocusOwner(), 5000);
        // Up from the first panel wraps around to the last panel, C.
        key(a, KeyEvent.VK_UP);
        TestSupport.waitFor(() -> c.isAlarmSelected() && !a.isAlarmSelected(), 5000);
    }

    /**
     * Sends only KEY_PRESSED, with no modifiers and an undefined character, directly to the check
     * box on the event thread. No KEY_RELEASED follows.
     */
    private static void key(VisualAlarm va, int code) throws Exception {
        TestSupport.onEdt(() -> va.jCheckBox1.dispatchEvent(new KeyEvent(va.jCheckBox1, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }
}
