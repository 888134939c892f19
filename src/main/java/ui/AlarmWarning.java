/*
 * Shows a ringing alarm as a dialog with its label, plays its sound through a JavaFX MediaPlayer,
 * and lets the user turn it off or snooze it for a chosen number of minutes. Callers set it up
 * with setVisualAlarmList, setVisualAlarm, setShowLabel and then setAlarm before starting the
 * sound. A one-second stop timer ends the sound when its time is up and restarts a stalled player.
 * Every close, by button or title bar, goes through formWindowClosed: after turn off it only
 * tidies up, and otherwise it sets nextSchedule and a timer that rings and shows the dialog again.
 * Turn off also updates the alarm's enabled state and hides the main window's Cancel snooze button
 * once no dialog has a snooze pending.
 */
package ui;

import core.Alarm;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaPlayer.Status;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.UIManager;

import utility.windows.Utility;
import utility.windows.WindowsComputerWaker;

public class AlarmWarning extends javax.swing.JDialog {

    /**
     * The player now ringing, or null. Both startPlayingSound overloads set it, and
     * stopPlayingSound and formWindowClosed clear it. Timer threads also read it, so the watchdog
     * copies it before use.
     */
    MediaPlayer mp;
    private VisualAlarmList val;
    private VisualAlarm va;

    private Alarm alarm;
    private boolean showText;

    /**
     * The close handler rebuilds the snooze length from the digits of the selected label, so each
     * label must start with its number and the bundle words must hold no digits. Index 4
     * preselects five minutes.
     */
    private void fillSnoozeBox() {
        String[] snoozeLabels = new String[]{"1 " + MainWindow.bundle.getString("Minute"), "2 " + MainWindow.bundle.getString("Minutes"), "3 " + MainWindow.bundle.getString("Minutes"), "4 " + MainWindow.bundle.getString("Minutes"), "5 " + MainWindow.bundle.getString("Minutes"), "10 " + MainWindow.bundle.getString("Minutes"), "15 " + MainWindow.bundle.getString("Minutes"), "30 " + MainWindow.bundle.getString("Minutes"), "60 " + MainWindow.bundle.getString("Minutes")};
        jComboBox1.setModel(new DefaultComboBoxModel<>(snoozeLabels));
        jComboBox1.setSelectedIndex(4);
    }

    public void setLabel(String label) {
        // Strips the four type markers the alarm label may carry; any other marker stays in the
        // text.
        jTextArea1.setText(label.replace("<type=1>", "").replace("<type=2>", "").replace("<type=3>", "").replace("<type=-1>", ""));
    }

    public void setVisualAlarmList(VisualAlarmList val) {
        this.val = val;
    }

    public void setVisualAlarm(VisualAlarm va) {
        this.va = va;

    }

    /**
     * The title is copied from the text area after setLabel, so when showText is false the title
     * is empty. Call setShowLabel first, since this reads showText.
     */
    public void setAlarm(Alarm newAlarm) {
        setLabel(showText ? newAlarm.label() : "");
        setTitle(jTextArea1.getText());
        this.alarm = newAlarm;
    }

    public void setShowLabel(boolean show) {
        showText = show;
        // The area stays visible either way. Turning the label off clears text already set, and
        // turning it on does not bring that text back until setAlarm runs again.
        jTextArea1.setVisible(true);
        if (!show) {
            jTextArea1.setText("");
        }
    }

    public AlarmWarning(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Without a main window, as when the dialog is shown alone, it keeps the default icon.
        if (MainWindow.mainWindow != null) {
            setIconImages(MainWindow.mainWindow.getIconImages());
        }
        initComponents();
        setLocationRelativeTo(MainWindow.mainWindow);
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        // Draws the shared background image at the area's own size before the normal paint, whose
        // translucent background color lets it show through, then draws the custom border on top.
        jTextArea1 = new javax.swing.JTextArea() {
            @Override
            public void paint(Graphics g) {
                g.drawImage(Utility.getBackground().getImage(), 0, 0, jTextArea1.getSize().width, jTextArea1.getSize().height, 0, 0, jTextArea1.getSize().width, jTextArea1.getSize().height, null);
                super.paint(g);
                MainWindow.painter.paintCustomBorder(g, jTextArea1);
            }
        };
        jButtonTurnOff = new javax.swing.JButton();
        jButtonSnooze = new javax.swing.JButton();
        jComboBox1 = new javax.swing.JComboBox<>();

        // Any close, including the title bar's, disposes the dialog and so reaches
        // formWindowClosed, which snoozes unless turn off was pressed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alarm");
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jScrollPane1.setBorder(null);

        jTextArea1.setEditable(false);
        jTextArea1.setBackground(Colors.OrangeDarker);
        jTextArea1.setColumns(20);
        jTextArea1.setFont(MainWindow.boldFont);
        jTextArea1.setForeground(new java.awt.Color(255, 255, 255));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBorder(BorderFactory.createEmptyBorder(7, 10, 7, 10));
        jScrollPane1.setViewportView(jTextArea1);

        jButtonTurnOff.setFont(MainWindow.plainFont);
        ResourceBundle bundle = ResourceBundle.getBundle("ui/Bundle"); // NOI18N
        jButtonTurnOff.setText(bundle.getString("Turn.off")); // NOI18N
        jButtonTurnOff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTurnOffActionPerformed(evt);
            }
        });

        jButtonSnooze.setFont(MainWindow.plainFont);
        jButtonSnooze.setText(bundle.getString("Snooze")); // NOI18N
        jButtonSnooze.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSnoozeActionPerformed(evt);
            }
        });

        jComboBox1.setFont(MainWindow.plainFont);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButtonSnooze)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButtonTurnOff)))
                        .addGap(6, 6, 6))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jScrollPane1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonTurnOff, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jComboBox1)
                                .addComponent(jButtonSnooze, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(6, 6, 6))
        );
        fillSnoozeBox();
        pack();
    }

    private boolean pressedTurnOff = false;

    /**
     * Order matters here. pressedTurnOff is set before end(), which reads it to set the alarm's
     * enabled state, and before dispose, so the close handler skips snoozing.
     */
    public void turnOffButtonAction() {
        stopPlayingSound();

        pressedTurnOff = true;
        end();
        setVisible(false);
        dispose();
        boolean noSnooze = true;
        // This dialog's pending snooze is cleared before the scan, so the Cancel snooze button is
        // hidden only when no VisualAlarm's dialog still has a nextSchedule.
        nextSchedule = null;
        for (Component c : val.getComponents()) {
            if (c instanceof VisualAlarm) {
                VisualAlarm va = (VisualAlarm) c;
                noSnooze &= va.getAlarmWarning().nextSchedule == null;
            }
        }
        if (noSnooze) {
            val.getMainWindow().jButtonCancelSnooze.setVisible(false);
        }
    }

    private void jButtonTurnOffActionPerformed(java.awt.event.ActionEvent evt) {
        turnOffButtonAction();
    }

    /**
     * Cancelling snoozeTimer also drops a pending snooze. stopTimer is not touched here; its own
     * task cancels it once its date passes.
     */
    public void stopPlayingSound() {
        if (snoozeTimer != null) {
            snoozeTimer.cancel();
        }
        snoozeTimer = null;
        if (mp != null) {
            mp.stop();
            mp = null;
        }
        MainWindow.stopTrayBlink();
    }
    private java.util.Timer snoozeTimer = new java.util.Timer();

    /**
     * pressedTurnOff false makes the close handler schedule the snooze. va must have been set
     * through setVisualAlarm before this runs.
     */
    private void jButtonSnoozeActionPerformed(java.awt.event.ActionEvent evt) {
        pressedTurnOff = false;
        setVisible(false);
        dispose();
        va.mainWindow.jButtonCancelSnooze.setVisible(true);
    }

    /**
     * Plays a player built by the caller instead of making one from alarm.sound(). mp is set
     * before the null checks, so the player is kept even when the alarm or its sound is missing
     * and nothing plays.
     */
    public void startPlayingSound(MediaPlayer player) {
        mp = player;
        pressedTurnOff = false;
        if (alarm == null) {
            return;
        }
        if (alarm.sound() == null) {
            return;
        }

        long repeatMillis;

        // repeatSound selects how long the ringing lasts. -1 gives 24 hours, and -2 gives one pass
        // through the media, whose duration is read after Utility.waitUntil is called with READY.
        // Any other value is minutes, so 3 gives 180000 ms.
        if (alarm.repeatSound() == -1) {
            //as long as possible
            repeatMillis = 24 * 60 * 60 * 1000;
        } else if (alarm.repeatSound() == -2) {
            Utility.waitUntil(mp, Status.READY);
            repeatMillis = (long) mp.getMedia().getDuration().toMillis();
        } else {
            repeatMillis = alarm.repeatSound() * 60 * 1000;
        }

        Utility.waitUntil(mp, Status.READY);
        // With -2 the media plays once; otherwise it loops up to 10000 times so that the stop
        // timer, not the media's end, ends the ringing.
        mp.setCycleCount(alarm.repeatSound() == -2 ? 1 : 10000);

        Utility.waitUntil(mp, Status.READY);
        mp.play();
        Utility.waitUntil(mp, Status.PLAYING);
        // A previous stop timer is cancelled so only one watchdog runs per dialog.
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        stopTimer = new Timer();
        final Date stopDate = new Date(new Date().getTime() + repeatMillis);
        // Ticks each second after a one-second delay. Past stopDate it stops the sound and cancels
        // itself; otherwise it counts ticks without PLAYING. Trace: the check 5 < n fails for n
        // from 0 to 5, and on the seventh straight tick (n = 6) play is called and the count
        // reset, so a stall is retried after about seven seconds.
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (stopDate.before(new Date())) {
                    stopPlayingSound();
                    stopTimer.cancel();
                    stopTimer = null;
                } else {
                    // restart playback if it has not been playing for several ticks
                    MediaPlayer current = mp;
                    // mp is read once into current because stopPlayingSound may null it from
                    // another thread between the check and the play call.
                    if (current != null && current.getStatus() != Status.PLAYING) {
                        if (5 < ticksNotPlaying++) {
                            current.play();
                            ticksNotPlaying = 0;
                        }
                    } else {
                        ticksNotPlaying = 0;
                    }
                }
            }
        }, 1 * 1000, 1 * 1000);
        MainWindow.startTrayBlink();
    }

    /**
     * Builds a fresh MediaPlayer from alarm.sound() after stopping any earlier one, then follows
     * the same timing rules as the overload that takes a player. The snooze timer calls this to
     * ring again.
     */
    public void startPlayingSound() {
        pressedTurnOff = false;
        if (alarm == null) {
            return;
        }
        if (alarm.sound() == null) {
            return;
        }
        if (mp != null) {
            mp.stop();
        }
        mp = new MediaPlayer(new Media(alarm.sound()));
        long repeatMillis;

        if (alarm.repeatSound() == -1) {
            //as long as possible
            repeatMillis = 24 * 60 * 60 * 1000;
        } else if (alarm.repeatSound() == -2) {
            Utility.waitUntil(mp, Status.READY);
            repeatMillis = (long) mp.getMedia().getDuration().toMillis();
        } else {
            repeatMillis = alarm.repeatSound() * 60 * 1000;
        }

        Utility.waitUntil(mp, Status.READY);
        mp.setCycleCount(alarm.repeatSound() == -2 ? 1 : 10000);

        Utility.waitUntil(mp, Status.READY);
        mp.play();
        Utility.waitUntil(mp, Status.PLAYING);
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        stopTimer = new Timer();
        final Date stopDate = new Date(new Date().getTime() + repeatMillis);
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (stopDate.before(new Date())) {
                    stopPlayingSound();
                    stopTimer.cancel();
                    stopTimer = null;
                } else {
                    // restart playback if it has not been playing for several ticks
                    MediaPlayer current = mp;
                    if (current != null && current.getStatus() != Status.PLAYING) {
                        if (5 < ticksNotPlaying++) {
                            current.play();
                            ticksNotPlaying = 0;
                        }
                    } else {
                        ticksNotPlaying = 0;
                    }
                }
            }
        }, 1 * 1000, 1 * 1000);
        MainWindow.startTrayBlink();
    }
    /**
     * Counts this dialog's watchdog ticks without PLAYING.
     */
    private int ticksNotPlaying = 0;

    /**
     * Ends the ringing and watches for stalls. It is replaced on each start and cancelled by
     * formWindowClosed and by its own task.
     */
    private Timer stopTimer;
    /**
     * The time this dialog's snooze rings again, or null when none is pending. Other dialogs read
     * it to decide whether to hide Cancel snooze.
     */
    public Date nextSchedule;
    private javax.swing.JButton jButtonSnooze;
    private javax.swing.JButton jButtonTurnOff;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;

    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {
    }

    public void setTextBackground(java.awt.Color color) {
        jTextArea1.setBackground(color);
    }

    /**
     * Runs after every dispose. It ends the sound and its stop timer, which would otherwise cancel
     * the snooze when it stops the sound. After turn off it only refreshes the tray tooltip;
     * otherwise it snoozes for the selected minutes.
     */
    private void formWindowClosed(WindowEvent evt) {
        if (mp != null) {
            mp.stop();
            mp = null;
        }
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        MainWindow.stopTrayBlink();
        if (pressedTurnOff) {
            val.updateTrayTooltip();
            return;
        }
        Date now = new Date();
        String s = jComboBox1.getSelectedItem().toString();
        // collect the digits of the selected snooze label
        String number = "";
        for (int i = 0; i < s.length(); i++) {
            try {
                // Each character is parsed alone, and a space or letter throws and is skipped. So
                // "15 Minutes" yields "1" then "5", giving 15 and a delay of 900000 ms.
                number += Integer.valueOf(s.charAt(i) + "");
            } catch (NumberFormatException e) {
            }
        }
        int minutes = Integer.valueOf(number);
        long delayInMilliseconds = minutes * 60 * 1000;
        nextSchedule = new Date(now.getTime() + delayInMilliseconds);
        if (snoozeTimer != null) {
            snoozeTimer.cancel();
        }
        snoozeTimer = new java.util.Timer();
        // The wake date is stored on the alarm before WindowsComputerWaker.update() is called.
        alarm.setLastSetWakeUpDate(nextSchedule);
        WindowsComputerWaker.update();
        // Polls each second rather than scheduling once at nextSchedule. Until that time passes,
        // each tick returns at once; then the timer cancels itself so the snooze rings only once.
        // An alarm removed from the list in the meantime does not ring.
        snoozeTimer.schedule(new TimerTask() {
            public void run() {
                if (new Date().before(nextSchedule)) {
                    return;
                }
                snoozeTimer.cancel();
                if (!val.containsAlarm(alarm)) {
                    return;
                }
                startPlayingSound();
                MediaPlayer ringing = mp;
                // The sound starts before the dialog is shown again. For a modal dialog this call
                // returns only after the dialog is closed, and that close again snoozes or turns
                // off.
                setVisible(true);
                // Only this ring's sound is stopped; a snooze set by closing the dialog stays.
                ringing.stop();

            }
        }, 1 * 1000, 1 * 1000);
        // Reached only on the snooze path; the turn-off path updated the tooltip and returned
        // earlier.
        val.updateTrayTooltip();
    }

    /**
     * Only elements from index 1 on are checked. When none is true, the alarm is enabled unless
     * turn off was pressed; otherwise it stays enabled. It is called only from turnOffButtonAction
     * after pressedTurnOff is set, so there an alarm with none of those days set is disabled.
     */
    private void end() {
        if (alarm != null) {
            boolean noDays = true;
            for (int i = 1; i < alarm.everyDays().length; i++) {
                noDays &= !alarm.everyDays()[i];
            }
            if (noDays) {
                val.setAlarmEnabled(alarm, !pressedTurnOff);
            } else {
                val.setAlarmEnabled(alarm, true);
            }
        }
    }

    /**
     * Shows the dialog alone with Nimbus if it is installed. No alarm, list or sound is set, and
     * closing the window ends the program.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(AlarmWarning.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        // The text area paints the background, which the main window's start would have set.
        Utility.setBackground(new javax.swing.ImageIcon(AlarmWarning.class.getResource("/icons/background.png")));

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                AlarmWarning dialog = new AlarmWarning(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
