/*
 * Edits one alarm in a modal form. showDialog fills the controls from an existing alarm or leaves
 * the defaults, then matches the enabled controls to the chosen kind. When the dialog is modal it
 * blocks in setVisible until OK or Cancel disposes it. OK reads the controls back, puts the kind
 * box index into the "<type=N>" label tag, converts the spinner value by kind, stores a new Alarm
 * in result and closes; Cancel or closing the window leaves result null. The time spinner holds a
 * Date whose hours, minutes and seconds after midnight carry the value, through setSpinnerMillis
 * and getSpinnerMillis, and a stopwatch's elapsed time passes through stopwatchTime unchanged.
 */
package ui;

import core.Alarm;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SpinnerDateModel;

import utility.windows.Utility;

/**
 * The alarm editor. showDialog opens it, filled from an alarm or empty, and gives the alarm made
 * with OK, or null on Cancel.
 */
public class AlarmDialog extends javax.swing.JDialog {

    /**
     * What each entry of the sound length box stores: -2 once, minutes, -1 as long as possible.
     */
    static final int[] REPEAT_VALUES = {-2, 1, 2, 5, 10, 30, -1};

    /**
     * Indexed like Alarm.everyDays(), Sunday = 1; listed Monday first.
     */
    final JCheckBox[] jCheckBoxDays = new JCheckBox[8];
    /**
     * Set only by OK; showDialog clears it first, so a dialog shown again and then cancelled
     * returns null rather than the earlier result.
     */
    private Alarm result;
    /**
     * The edited stopwatch's elapsed ms, copied back unchanged on OK because the spinner is
     * disabled for stopwatches; 0 on a fresh dialog opened for a new alarm.
     */
    private long stopwatchTime;

    public AlarmDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Built after initComponents, which creates jPanelDays; the order 2 to 7 then 1 lays the
        // boxes out Monday to Sunday while each stays at its Calendar.DAY_OF_WEEK index, leaving
        // index 0 null.
        for (int day : new int[]{2, 3, 4, 5, 6, 7, 1}) {
            jCheckBoxDays[day] = new JCheckBox(Utility.getLocalizedDayShort(day));
            jCheckBoxDays[day].setFont(MainWindow.plainFont);
            jPanelDays.add(jCheckBoxDays[day]);
        }
        // Labels follow REPEAT_VALUES one for one, so a box index maps straight back to a stored
        // value: -2 reads Once, -1 As long as possible, 1 takes the singular word, and 5 becomes
        // "5 " plus the plural word.
        String[] repeatLabels = new String[REPEAT_VALUES.length];
        for (int i = 0; i < REPEAT_VALUES.length; i++) {
            repeatLabels[i] = REPEAT_VALUES[i] == -2 ? MainWindow.bundle.getString("Once")
                    : REPEAT_VALUES[i] == -1 ? MainWindow.bundle.getString("As.long.as.possible")
                    : REPEAT_VALUES[i] + " " + MainWindow.bundle.getString(REPEAT_VALUES[i] == 1 ? "Minute" : "Minutes");
        }
        jComboBoxRepeat.setModel(new javax.swing.DefaultComboBoxModel<>(repeatLabels));
        // Index 2 is 2 minutes, the default for a new alarm and the choice left in place when an
        // edited alarm's repeatSound matches no entry.
        jComboBoxRepeat.setSelectedIndex(2);
        // Packed again because the day boxes and repeat labels were added after initComponents
        // packed.
        pack();
        setLocationRelativeTo(parent);
    }

    public Alarm showDialog(Alarm alarm) {
        result = null;
        if (alarm != null) {
            String label = alarm.label();
            // The kind comes only from the label tag: a COUNTDOWN tag selects index 1, a STOPWATCH
            // tag index 2, and anything else, an untagged label included, index 0 for an alarm.
            jComboBoxKind.setSelectedIndex(label.contains("<type=" + VisualAlarm.COUNTDOWN + ">") ? 1
                    : label.contains("<type=" + VisualAlarm.STOPWATCH + ">") ? 2 : 0);
            long time = alarm.alarmTime();
            if (jComboBoxKind.getSelectedIndex() == 1) {
                // A countdown stores its end as epoch ms, so the spinner gets the time left; an
                // end 90 000 ms from now shows 00:01:30, and an end already past shows 00:00:00
                // rather than a negative length.
                time = Math.max(0, time - new Date().getTime());
            }
            // Kept for every kind but used only when OK saves a stopwatch.
            stopwatchTime = alarm.alarmTime();
            setSpinnerMillis(time);
            // Starts at 1 to match the unused slot 0 of everyDays.
            for (int day = 1; day <= 7; day++) {
                jCheckBoxDays[day].setSelected(alarm.everyDays()[day]);
            }
            // Removes every tag, negative numbers included, so the text field holds only the
            // user's words and OK can prepend a fresh tag without doubling it.
            jTextFieldLabel.setText(label.replaceAll("<type=-?\\d+>", ""));
            jCheckBoxShowMessage.setSelected(alarm.showMessage());
            jTextFieldSound.setText(alarm.sound());
            // REPEAT_VALUES has no duplicates, so at most one index matches and the loop needs no
            // break.
            for (int i = 0; i < REPEAT_VALUES.length; i++) {
                if (REPEAT_VALUES[i] == alarm.repeatSound()) {
                    jComboBoxRepeat.setSelectedIndex(i);
                }
            }
            jCheckBoxVolume.setSelected(alarm.turnOnTheVolume());
            jSpinnerVolume.setValue(alarm.volume());
            jCheckBoxMonitor.setSelected(alarm.turnMonitorOn());
            jCheckBoxWake.setSelected(alarm.wakeUpComputer());
        }
        // Called directly because for a new alarm nothing changes the kind box, so its listener
        // would never set the time label, spinner and day boxes for the default kind.
        jComboBoxKindActionPerformed(null);
        // When the dialog is modal this returns only after OK or Cancel has disposed it, so result
        // is read once the user is done.
        setVisible(true);
        return result;
    }

    /**
     * The spinner shows a time of day or a length as hours, minutes and seconds after midnight.
     */
    private void setSpinnerMillis(long millis) {
        // Today's local midnight plus millis; 27 000 000 ms gives a spinner reading of 07:30:00.
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        jSpinnerTime.setValue(new Date(c.getTimeInMillis() + millis));
    }

    private long getSpinnerMillis() {
        Calendar c = new GregorianCalendar();
        c.setTime((Date) jSpinnerTime.getValue());
        // Uses only the hour, minute and second of the spinner Date, not its day, so the result is
        // at most 86 399 000; 07:30:00 gives (7 * 60 + 30) * 60 * 1000 = 27 000 000.
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelKind = new javax.swing.JLabel();
        jComboBoxKind = new javax.swing.JComboBox<>();
        jLabelTime = new javax.swing.JLabel();
        jSpinnerTime = new javax.swing.JSpinner();
        jLabelDays = new javax.swing.JLabel();
        jPanelDays = new javax.swing.JPanel();
        jLabelLabel = new javax.swing.JLabel();
        jTextFieldLabel = new javax.swing.JTextField();
        jCheckBoxShowMessage = new javax.swing.JCheckBox();
        jLabelSound = new javax.swing.JLabel();
        jTextFieldSound = new javax.swing.JTextField();
        jButtonBrowse = new javax.swing.JButton();
        jLabelRepeat = new javax.swing.JLabel();
        jComboBoxRepeat = new javax.swing.JComboBox<>();
        jCheckBoxVolume = new javax.swing.JCheckBox();
        jSpinnerVolume = new javax.swing.JSpinner();
        jCheckBoxMonitor = new javax.swing.JCheckBox();
        jCheckBoxWake = new javax.swing.JCheckBox();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing by the window frame disposes without touching result, so it acts like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Same bundle base name as MainWindow.bundle, looked up locally by the form code.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ui/Bundle"); // NOI18N
        setTitle(bundle.getString("Alarm")); // NOI18N

        jLabelKind.setFont(MainWindow.plainFont);
        jLabelKind.setText(bundle.getString("Kind")); // NOI18N

        jComboBoxKind.setFont(MainWindow.plainFont);
        // The entry order fixes the kind index used throughout: 0 alarm, 1 countdown, 2 stopwatch;
        // OK stores the index plus one in the label tag.
        jComboBoxKind.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { bundle.getString("Alarm"), bundle.getString("Countdown"), bundle.getString("Stopwatch") }));
        jComboBoxKind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxKindActionPerformed(evt);
            }
        });

        jLabelTime.setFont(MainWindow.plainFont);
        jLabelTime.setText(bundle.getString("Time")); // NOI18N

        jSpinnerTime.setFont(MainWindow.plainFont);
        // A date model lets the editor show a clock; only hours, minutes and seconds count, the
        // date part coming from setSpinnerMillis.
        jSpinnerTime.setModel(new SpinnerDateModel());
        jSpinnerTime.setEditor(new javax.swing.JSpinner.DateEditor(jSpinnerTime, "HH:mm:ss"));

        jLabelDays.setFont(MainWindow.plainFont);
        jLabelDays.setText(bundle.getString("Days")); // NOI18N

        // Left-aligned with no gaps so the seven day boxes the constructor adds sit side by side.
        jPanelDays.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jLabelLabel.setFont(MainWindow.plainFont);
        jLabelLabel.setText(bundle.getString("Label")); // NOI18N

        jTextFieldLabel.setFont(MainWindow.plainFont);

        jCheckBoxShowMessage.setFont(MainWindow.plainFont);
        // Selected by default, so a new alarm shows its message unless the box is unticked.
        jCheckBoxShowMessage.setSelected(true);
        jCheckBoxShowMessage.setText(bundle.getString("Show.message")); // NOI18N

        jLabelSound.setFont(MainWindow.plainFont);
        jLabelSound.setText(bundle.getString("Sound")); // NOI18N

        jTextFieldSound.setFont(MainWindow.plainFont);

        jButtonBrowse.setFont(MainWindow.plainFont);
        jButtonBrowse.setText(bundle.getString("Browse")); // NOI18N
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });

        jLabelRepeat.setFont(MainWindow.plainFont);
        jLabelRepeat.setText(bundle.getString("Play.sound")); // NOI18N

        jComboBoxRepeat.setFont(MainWindow.plainFont);

        jCheckBoxVolume.setFont(MainWindow.plainFont);
        jCheckBoxVolume.setText(bundle.getString("Turn.on.the.volume")); // NOI18N

        jSpinnerVolume.setFont(MainWindow.plainFont);
        // Starts at 50 and steps by 5 within 0 to 100; the value is an Integer, which OK casts
        // directly.
        jSpinnerVolume.setModel(new javax.swing.SpinnerNumberModel(50, 0, 100, 5));

        jCheckBoxMonitor.setFont(MainWindow.plainFont);
        jCheckBoxMonitor.setText(bundle.getString("Turn.monitor.on")); // NOI18N

        jCheckBoxWake.setFont(MainWindow.plainFont);
        jCheckBoxWake.setText(bundle.getString("Wake.up.the.computer")); // NOI18N

        jButtonOK.setFont(MainWindow.plainFont);
        jButtonOK.setText(bundle.getString("OK")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setFont(MainWindow.plainFont);
        jButtonCancel.setText(bundle.getString("Cancel")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Disposing without setting result makes showDialog return null.
                dispose();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelKind)
                            .addComponent(jLabelTime)
                            .addComponent(jLabelDays)
                            .addComponent(jLabelLabel)
                            .addComponent(jLabelSound)
                            .addComponent(jLabelRepeat)
                            .addComponent(jCheckBoxVolume))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxKind, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSpinnerTime, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanelDays, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldLabel)
                            .addComponent(jCheckBoxShowMessage)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jTextFieldSound, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonBrowse))
                            .addComponent(jComboBoxRepeat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSpinnerVolume, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jCheckBoxMonitor)
                    .addComponent(jCheckBoxWake)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelKind)
                    .addComponent(jComboBoxKind, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTime)
                    .addComponent(jSpinnerTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelDays)
                    .addComponent(jPanelDays, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelLabel)
                    .addComponent(jTextFieldLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(jCheckBoxShowMessage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSound)
                    .addComponent(jTextFieldSound, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowse))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelRepeat)
                    .addComponent(jComboBoxRepeat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxVolume)
                    .addComponent(jSpinnerVolume, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(jCheckBoxMonitor)
                .addComponent(jCheckBoxWake)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );

        // Packed here and again in the constructor after the day boxes and repeat labels are
        // added.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A countdown takes a length, an alarm a time of day; a stopwatch takes neither.
     */
    private void jComboBoxKindActionPerformed(java.awt.event.ActionEvent evt) {
        // Index 0 alarm, 1 countdown, 2 stopwatch; only an alarm repeats on weekdays, and the
        // stopwatch spinner is disabled because its time comes from stopwatchTime.
        int kind = jComboBoxKind.getSelectedIndex();
        // For a countdown the spinner means a length, for the other kinds a time of day.
        jLabelTime.setText(MainWindow.bundle.getString(kind == 1 ? "Length" : "Time"));
        jSpinnerTime.setEnabled(kind != 2);
        for (int day = 1; day <= 7; day++) {
            jCheckBoxDays[day].setEnabled(kind == 0);
        }
    }

    private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        // The chooser opens in the common documents folder when that path is a directory,
        // otherwise in its own default folder.
        File folder = new File(Utility.getCommonDocumentsFolderPath());
        if (folder.isDirectory()) {
            chooser.setCurrentDirectory(folder);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Stored as a file URI string, the same form OK makes from a plain path.
            jTextFieldSound.setText(chooser.getSelectedFile().toURI().toString());
        }
    }

    /**
     * An alarm or countdown without a sound is refused: its panel builds a player from it.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Kind index plus one: the number written in the "<type=N>" tag and compared with the
        // VisualAlarm constants below.
        int type = jComboBoxKind.getSelectedIndex() + 1;
        String sound = jTextFieldSound.getText().trim();
        // A typed plain path of an existing file becomes a URI; text that is not an existing file,
        // such as a URI already, is kept as typed.
        if (new File(sound).isFile()) {
            sound = new File(sound).toURI().toString();
        }
        // Returning without dispose keeps the dialog open and result null, so the user can pick a
        // sound or cancel.
        if (sound.isEmpty() && type != VisualAlarm.STOPWATCH) {
            JOptionPane.showMessageDialog(this, MainWindow.bundle.getString("Choose.a.sound"));
            return;
        }
        // Index 0 stays false, and for a countdown or stopwatch every day is false whatever the
        // boxes show.
        boolean[] days = new boolean[8];
        for (int day = 1; day <= 7; day++) {
            days[day] = type == VisualAlarm.ALARM && jCheckBoxDays[day].isSelected();
        }
        // Countdown: now plus the length, so 00:10:00 confirmed at epoch ms T stores T + 600 000;
        // stopwatch: the kept elapsed time; alarm: ms after local midnight.
        long time = type == VisualAlarm.COUNTDOWN ? new Date().getTime() + getSpinnerMillis()
                : type == VisualAlarm.STOPWATCH ? stopwatchTime : getSpinnerMillis();
        // An empty sound, which can only reach here for a stopwatch, is stored as null.
        result = new Alarm("<type=" + type + ">" + jTextFieldLabel.getText(), sound.isEmpty() ? null : sound,
                REPEAT_VALUES[jComboBoxRepeat.getSelectedIndex()], time, days, jCheckBoxShowMessage.isSelected(),
                jCheckBoxVolume.isSelected(), (Integer) jSpinnerVolume.getValue(), jCheckBoxMonitor.isSelected(), jCheckBoxWake.isSelected());
        // Closes the dialog so the waiting showDialog returns result.
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton jButtonBrowse;
    javax.swing.JButton jButtonCancel;
    javax.swing.JButton jButtonOK;
    javax.swing.JCheckBox jCheckBoxMonitor;
    javax.swing.JCheckBox jCheckBoxShowMessage;
    javax.swing.JCheckBox jCheckBoxVolume;
    javax.swing.JCheckBox jCheckBoxWake;
    javax.swing.JComboBox<String> jComboBoxKind;
    javax.swing.JComboBox<String> jComboBoxRepeat;
    private javax.swing.JLabel jLabelDays;
    private javax.swing.JLabel jLabelKind;
    private javax.swing.JLabel jLabelLabel;
    private javax.swing.JLabel jLabelRepeat;
    private javax.swing.JLabel jLabelSound;
    private javax.swing.JLabel jLabelTime;
    private javax.swing.JPanel jPanelDays;
    javax.swing.JSpinner jSpinnerTime;
    javax.swing.JSpinner jSpinnerVolume;
    javax.swing.JTextField jTextFieldLabel;
    javax.swing.JTextField jTextFieldSound;
    // End of variables declaration//GEN-END:variables
}
