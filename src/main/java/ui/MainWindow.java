/*
 * Starts the program and builds its main window. main picks the look and feel, starts the JavaFX
 * platform, loads the background image, then on the event thread builds the window, loads the
 * alarm list and hands it to the computer waker. The window holds the new-alarm, sleep and
 * cancel-snooze buttons, a scrolling panel that paints the background under the VisualAlarmList,
 * and two option boxes whose state goes through Sticky. Static fields hold the shared fonts, the
 * bundle, the running window and the tray icon with its blink timer, driven through startTrayBlink
 * and stopTrayBlink.
 */
package ui;

import core.Alarm;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.application.Platform;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import utility.portable.Painter;
import utility.windows.Sticky;
import utility.windows.Utility;
import utility.windows.WindowsComputerWaker;

/**
 * The program's window and start: the buttons, the alarm list over the background and the tray
 * icon.
 */
public class MainWindow extends javax.swing.JFrame {

    /**
     * The shared resource bundle from which AlarmDialog also reads its labels.
     */
    public static final ResourceBundle bundle = ResourceBundle.getBundle("ui/Bundle");
    /**
     * Set once in main on the event thread; null before then.
     */
    public static MainWindow mainWindow;
    public static final Painter painter = new Painter();
    public static final int textSize = 12;
    public static final Font boldFont = new Font(Font.SANS_SERIF, Font.BOLD, textSize);
    public static final Font plainFont = new Font(Font.SANS_SERIF, Font.PLAIN, textSize);
    /**
     * The desktop's double-click interval in ms, or 500 when the toolkit gives no Integer for it.
     */
    public static final int doubleClickIntervall = multiClickInterval();
    public static TrayIcon trayIcon;
    private static final Image trayImage = new ImageIcon(MainWindow.class.getResource("/icons/icon16.png")).getImage();
    /**
     * Every 500 ms swaps the tray image between the icon and a blank transparent 16 by 16 image;
     * the == test works because getImage returns whichever image was set last.
     */
    static final javax.swing.Timer trayBlinkTimer = new javax.swing.Timer(500, evt
            -> trayIcon.setImage(trayIcon.getImage() == trayImage ? new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB) : trayImage));

    private static int multiClickInterval() {
        Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        return interval instanceof Integer ? (Integer) interval : 500;
    }

    /**
     * Does nothing without a tray icon, that is when the tray is unsupported or adding the icon
     * failed.
     */
    public static void startTrayBlink() {
        if (trayIcon != null) {
            trayBlinkTimer.start();
        }
    }

    /**
     * Restores the normal icon in case the timer stopped on the blank frame.
     */
    public static void stopTrayBlink() {
        trayBlinkTimer.stop();
        if (trayIcon != null) {
            trayIcon.setImage(trayImage);
        }
    }

    protected VisualAlarmList visualAlarmList;

    public MainWindow() {
        // Must exist before initComponents, which adds it to jPanelAlarms.
        visualAlarmList = new VisualAlarmList(this);
        initComponents();
        setIconImages(Arrays.asList(trayImage, new ImageIcon(MainWindow.class.getResource("/icons/icon32.png")).getImage()));
        // Ticked from whether the startup shortcut exists, before the Sticky calls run.
        jCheckBoxStartWithWindows.setSelected(Utility.shortcutExists());
        Sticky.stickyGet(MainWindow.class, null, jCheckBoxStartWithWindows);
        Sticky.stickyGet(MainWindow.class, null, jCheckBoxPasswordOnWake);
        // The window itself is passed, matched by the stickyPut in formWindowClosing.
        Sticky.stickyGet(MainWindow.class, null, this);
        if (SystemTray.isSupported()) {
            // The tooltip starts as the no-alarm-due text.
            trayIcon = new TrayIcon(trayImage, bundle.getString("No.alarm.due"));
            trayIcon.setImageAutoSize(true);
            // Activating the tray icon shows the window again and un-minimizes it.
            trayIcon.addActionListener(evt -> {
                setVisible(true);
                setExtendedState(NORMAL);
            });
            try {
                SystemTray.getSystemTray().add(trayIcon);
            } catch (AWTException ex) {
                // Null marks the tray as unavailable, which the blink methods check.
                trayIcon = null;
            }
        }
    }

    public void editFirstSelectedAlarm() {
        // Nothing to edit when no panel is selected.
        VisualAlarm va = visualAlarmList.getFirstSelected();
        if (va == null) {
            return;
        }
        Alarm alarm = new AlarmDialog(this, true).showDialog(va.getAlarm());
        // Null means the dialog was cancelled, and the alarm stays as it was.
        if (alarm != null) {
            visualAlarmList.replaceAlarm(va, alarm);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButtonNewAlarm = new javax.swing.JButton();
        jButtonSleep = new javax.swing.JButton();
        jButtonCancelSnooze = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanelAlarms = new javax.swing.JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Drawn at the top-left at its natural size after the panel's own background, so
                // the alarm list painted afterwards lies on top of it.
                g.drawImage(Utility.getBackground().getImage(), 0, 0, null);
            }
        };
        jCheckBoxStartWithWindows = new javax.swing.JCheckBox();
        jCheckBoxPasswordOnWake = new javax.swing.JCheckBox();

        // Closing goes through formWindowClosing, which stores state and exits the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("Alarm.clock")); // NOI18N
        setName("MainWindow"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jButtonNewAlarm.setFont(plainFont);
        jButtonNewAlarm.setText(bundle.getString("New.alarm")); // NOI18N
        jButtonNewAlarm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNewAlarmActionPerformed(evt);
            }
        });

        jButtonSleep.setFont(plainFont);
        jButtonSleep.setText(bundle.getString("Sleep")); // NOI18N
        jButtonSleep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSleepActionPerformed(evt);
            }
        });

        jButtonCancelSnooze.setFont(plainFont);
        jButtonCancelSnooze.setText(bundle.getString("Cancel.snooze")); // NOI18N
        // Starts hidden; the field is public, so its visibility can be changed from outside this
        // class.
        jButtonCancelSnooze.setVisible(false);
        jButtonCancelSnooze.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelSnoozeActionPerformed(evt);
            }
        });

        // NORTH keeps the list at its preferred height at the top, leaving the background visible
        // below it.
        jPanelAlarms.setLayout(new java.awt.BorderLayout());
        jPanelAlarms.add(visualAlarmList, java.awt.BorderLayout.NORTH);
        jScrollPane1.setViewportView(jPanelAlarms);

        jCheckBoxStartWithWindows.setFont(plainFont);
        jCheckBoxStartWithWindows.setText(bundle.getString("Start.with.Windows")); // NOI18N
        jCheckBoxStartWithWindows.setName("jCheckBoxStartWithWindows"); // NOI18N
        jCheckBoxStartWithWindows.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxStartWithWindowsActionPerformed(evt);
            }
        });

        jCheckBoxPasswordOnWake.setFont(plainFont);
        jCheckBoxPasswordOnWake.setText(bundle.getString("Password.on.wake")); // NOI18N
        jCheckBoxPasswordOnWake.setName("jCheckBoxPasswordOnWake"); // NOI18N
        jCheckBoxPasswordOnWake.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPasswordOnWakeActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonNewAlarm)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSleep)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonCancelSnooze))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jCheckBoxStartWithWindows)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBoxPasswordOnWake)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonNewAlarm)
                    .addComponent(jButtonSleep)
                    .addComponent(jButtonCancelSnooze))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxStartWithWindows)
                    .addComponent(jCheckBoxPasswordOnWake))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonNewAlarmActionPerformed(java.awt.event.ActionEvent evt) {
        Alarm alarm = new AlarmDialog(this, true).showDialog(null);
        if (alarm != null) {
            visualAlarmList.addAlarm(alarm);
        }
    }

    private void jButtonSleepActionPerformed(java.awt.event.ActionEvent evt) {
        WindowsComputerWaker.sleep();
    }

    /**
     * Ends every pending snooze; the last one ended hides this button.
     */
    private void jButtonCancelSnoozeActionPerformed(java.awt.event.ActionEvent evt) {
        // Only panels whose warning has a pending nextSchedule are snoozing; the others are left
        // alone.
        for (Component c : visualAlarmList.getComponents()) {
            if (c instanceof VisualAlarm && ((VisualAlarm) c).getAlarmWarning().nextSchedule != null) {
                ((VisualAlarm) c).getAlarmWarning().turnOffButtonAction();
            }
        }
        // Refreshed once after all snoozes are ended rather than once per panel.
        visualAlarmList.updateTrayTooltip();
    }

    private void jCheckBoxStartWithWindowsActionPerformed(java.awt.event.ActionEvent evt) {
        Sticky.stickyPut(MainWindow.class, null, jCheckBoxStartWithWindows);
        // Creates or deletes the startup shortcut to match the box.
        if (jCheckBoxStartWithWindows.isSelected()) {
            Utility.addStartUpShortcut();
        } else {
            Utility.deleteStartupShortcut();
        }
    }

    private void jCheckBoxPasswordOnWakeActionPerformed(java.awt.event.ActionEvent evt) {
        Sticky.stickyPut(MainWindow.class, null, jCheckBoxPasswordOnWake);
        // Applies the choice to the waker at once after storing it.
        WindowsComputerWaker.setEnablePassword(jCheckBoxPasswordOnWake.isSelected());
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // State is stored and the waker released first, since nothing runs after System.exit.
        Sticky.stickyPut(MainWindow.class, null, this);
        WindowsComputerWaker.dispose();
        System.exit(0);
    }

    /**
     * "-m", which the startup shortcut passes, starts the window minimized.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                // Without Nimbus installed the default look and feel stays; a failure to set it is
                // only logged.
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        // MediaPlayer needs the JavaFX toolkit running, and it must stay up with no JavaFX window.
        Platform.startup(() -> {
        });
        Platform.setImplicitExit(false);
        // Set before the window and the alarms are built.
        Utility.timeLocale = Locale.getDefault();
        ImageIcon background = null;
        try {
            // The background preference holds a URL; a value that is not a valid URL leaves
            // background null.
            background = new ImageIcon(new URL(Preferences.userNodeForPackage(MainWindow.class).get("background", "")));
        } catch (MalformedURLException ex) {
        }
        // No stored URL, or an image that does not load completely, falls back to the bundled
        // background.
        if (background == null || background.getImageLoadStatus() != MediaTracker.COMPLETE) {
            background = new ImageIcon(MainWindow.class.getResource("/icons/background.png"));
        }
        Utility.setBackground(background);

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Built on the event thread; the list is loaded only after the window exists and
                // before the waker receives it.
                mainWindow = new MainWindow();
                mainWindow.visualAlarmList.load();
                WindowsComputerWaker.init(mainWindow.visualAlarmList, null);
                // Minimized before setVisible so the window never appears at normal size first.
                if (Arrays.asList(args).contains("-m")) {
                    mainWindow.setExtendedState(ICONIFIED);
                }
                mainWindow.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton jButtonNewAlarm;
    javax.swing.JButton jButtonSleep;
    /**
     * Public so code outside this class can show or hide it.
     */
    public javax.swing.JButton jButtonCancelSnooze;
    protected javax.swing.JCheckBox jCheckBoxPasswordOnWake;
    protected javax.swing.JCheckBox jCheckBoxStartWithWindows;
    private javax.swing.JPanel jPanelAlarms;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
