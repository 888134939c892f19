/*
 * Shows one entry of the alarm list as a Swing panel and runs it. setAlarm reads the entry type
 * from a "<type=N>" tag in the alarm's label, fills the labels and starts the executor for that
 * type: a 10 ms stopwatch counter, a one-second countdown refresher, or, through
 * prepareNextActivation, a one-second poller. The poller opens the AlarmWarning dialog once
 * nextSchedule is reached and then schedules the next occurrence. setVisualAlarmList must be
 * called before setAlarm, because setAlarm, the poller and the press, release, drag, navigation
 * and selection handlers all use that list without a null check. Mouse and key handling select one
 * panel at a time, open the popup menu, start editing on a double click and reorder panels by
 * vertical dragging; the static fields theOneDragging and someIsResizing are shared by every panel
 * during a drag or resize.
 */
package ui;

import core.Alarm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

import utility.windows.Utility;
import utility.windows.VolumeChanger;
import utility.windows.WindowsComputerWaker;
import utility.windows.WindowsTurnOnMonitor;

public class VisualAlarm extends javax.swing.JPanel {

    /**
     * Values of myType. setAlarm takes them from a "<type=1>", "<type=2>" or "<type=3>" tag in the
     * label. A "<type=-1>" tag gives -1, which no constant names.
     */
    public static final int ALARM = 1, COUNTDOWN = 2, STOPWATCH = 3;
    /**
     * Stays ALARM for a label that has no type tag.
     */
    protected int myType = ALARM;
    
    protected AlarmDialog alarmDialog;
    
    /**
     * Used by setAlarm when replacing an alarm, by prepareNextActivation and its poller, and by
     * press, release, drag, navigate and selection, all without a null check.
     */
    private VisualAlarmList visualAlarmList;
    public void setVisualAlarmList(VisualAlarmList visualAlarmList) {
        this.visualAlarmList = visualAlarmList;}
    
    protected MainWindow mainWindow;
    public void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;}
    public MainWindow getMainWindow() {
        return this.mainWindow;}
    
    public boolean getAlarmEnabled() {
        return jCheckBox1.isSelected();}
    
    /**
     * setSelected on a JCheckBox fires no ActionEvent, so checkBoxAction does not run here. If the
     * schedule already lies in the past, prepareNextActivation runs again. An ALARM then gets its
     * next future occurrence. A COUNTDOWN gets the same passed time again with hasRun cleared, so
     * it rings on the next poll if enabled.
     */
    public void setAlarmEnabled(boolean b) {
        jCheckBox1.setSelected(b);
        if(nextSchedule != null && nextSchedule.before(new Date()))
            prepareNextActivation();}
    
    protected Alarm alarm;

    /**
     * One dialog per panel, reused for every activation; the poller sets its alarm, panel, list,
     * label flag and color again before each showing.
     */
    private final AlarmWarning alarmWarning = new AlarmWarning(null, true);
    /**
     * Moment of the next activation, null until prepareNextActivation runs with an alarm. For a
     * COUNTDOWN it is the alarm's absolute time; for an ALARM it is the next matching day at the
     * alarm's time of day.
     */
    public Date nextSchedule;
    /**
     * Set by the poller as soon as the due moment is seen, so each schedule is acted on at most
     * once; only prepareNextActivation clears it.
     */
    private boolean hasRun;
    
    public Date getNextSchedule() {
        return nextSchedule;}
    
    /**
     * Under the default policy of ScheduledThreadPoolExecutor, shutdown cancels the periodic tasks
     * but lets a run already in progress complete.
     */
    public void stopTimers() {
        if(scheduler != null)
            scheduler.shutdown();
        if(timer != null)
            timer.shutdown();
        if(counter != null)
            counter.shutdown();}
    /**
     * Replaced on every prepareNextActivation, and set to null by the poller after a countdown has
     * rung.
     */
    private ScheduledThreadPoolExecutor scheduler;
    /**
     * Recomputes nextSchedule and starts a fresh one-second poller for it. The old executor is
     * shut down first, and a new one is created even when alarm is null, so the previous schedule
     * stops being polled.
     */
    private void prepareNextActivation() {
        hasRun = false;
        if(scheduler != null)
            scheduler.shutdown();
        scheduler = new ScheduledThreadPoolExecutor(1);
        if(alarm == null)
            return;
        // For a countdown, alarmTime is an absolute epoch time in milliseconds, used as it is even
        // when it has passed.
        if(myType == COUNTDOWN) {
            nextSchedule = new Date(alarm.alarmTime());}
        else if(myType == ALARM) {
            // True only when every entry of everyDays(), index 0 included, is false, which means
            // "every day". The loop below reads the days by Calendar.DAY_OF_WEEK: 1 for Sunday up
            // to 7 for Saturday.
            boolean noDaysChecked = !alarm.everyDays()[0];
            for(int i = 1; i < alarm.everyDays().length; i++) {
                noDaysChecked &= !alarm.everyDays()[i];
            }
            // Midnight at the start of today in the default time zone. clear() zeroes every field,
            // then only year, month and day are set back. For an ALARM, alarmTime is an offset
            // from this midnight.
            Calendar todayAt0000 = new GregorianCalendar();
            todayAt0000.setFirstDayOfWeek(Calendar.MONDAY);
            todayAt0000.clear();
            Calendar now = new GregorianCalendar();
            todayAt0000.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            if(noDaysChecked) { // every day
                // Example: alarmTime 25,200,000 ms is 07:00. At 08:00 today's 07:00 has passed, so
                // 86,400,000 ms are added and the alarm is set for 07:00 tomorrow.
                Date d = new Date(todayAt0000.getTimeInMillis() + alarm.alarmTime());
                if(d.getTime() < now.getTimeInMillis())
                    d.setTime(d.getTime() + (1000*60*60*24));
                nextSchedule = d;}
            else { // only on checked days
                int n = 0;
                int i = todayAt0000.get(Calendar.DAY_OF_WEEK);
                // n counts days ahead. Today counts when it is checked and its time is not yet
                // past, with an exact match counting as not past. Otherwise the search starts at
                // tomorrow and wraps from 8 back to 1, Sunday.
                if(alarm.everyDays()[i] && alarm.alarmTime() + todayAt0000.getTimeInMillis() >= now.getTimeInMillis())
                    n = 0;
                else {
                    if(++i == 8)i = 1;
                    n++;
                    // Example: on a Friday (6) with only Monday (2) checked, i goes 7, then 8
                    // wrapped to 1, then 2, giving n = 3, which is Monday. If today is the only
                    // checked day and its time has passed, the loop comes round to it with n = 7.
                    while(!alarm.everyDays()[i]) {
                        i++;
                        n++;
                        if(i == 8)i = 1;}}
                // The day offset, midnight and time of day are added as plain milliseconds.
                nextSchedule = new Date(n * (1000*60*60*24) + todayAt0000.getTimeInMillis() + alarm.alarmTime());}}
        alarm.setLastSetWakeUpDate(nextSchedule);
        WindowsComputerWaker.update();
                
        // One player is built per schedule from alarm.sound() as a media URI string. It is handed
        // to the dialog when the alarm rings.
        final MediaPlayer player = new MediaPlayer( new Media(alarm.sound()) );
        
        // Checks once a second, first after 1 s. With a fixed delay, a run that takes long, such
        // as one waiting on the dialog, pushes the next check back instead of letting runs pile
        // up.
        scheduler.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                // Order matters: hasRun is set before the enabled and list checks. An occurrence
                // that falls due while the box is unchecked, or while the alarm is not in the
                // list, is used up and not shown later.
                if(new Date().before(nextSchedule))
                    return;
                if(hasRun)
                    return;
                hasRun = true;
                if(!jCheckBox1.isSelected()) return;
                if(!visualAlarmList.containsAlarm(alarm)) return;
                alarmWarning.setShowLabel(alarm.showMessage());
                alarmWarning.setAlarm(alarm);
                alarmWarning.setVisualAlarm(VisualAlarm.this);
                alarmWarning.setVisualAlarmList(visualAlarmList);
                alarmWarning.setTextBackground(selectedColor);
                // Volume and monitor are changed before the sound starts.
                if(alarm.turnOnTheVolume())
                    VolumeChanger.setVolume(alarm.volume());
                if(alarm.turnMonitorOn()) {
                    WindowsTurnOnMonitor.turnOn();}
                alarmWarning.startPlayingSound(player);
                alarmWarning.setVisible(true);
                // The sound is stopped only after setVisible(true) has returned, and only the
                // sound: a snooze set by closing the dialog stays.
                player.stop();
                // Runs on this poller's own thread. It shuts down the executor running this task,
                // which lets the current run finish, and installs a new executor and schedule that
                // the check below reads.
                prepareNextActivation();
                // A countdown's schedule stays in the past once it has rung, so its new scheduler
                // is shut down at once; an alarm's next occurrence keeps its scheduler.
                if(!nextSchedule.after(new Date())) {
                    scheduler.shutdown();
                    scheduler = null;}
            }
        }, 1, 1, TimeUnit.SECONDS);
        // Runs after every new schedule, including those made from inside the poller.
        visualAlarmList.updateTrayTooltip();
    }
    
    /**
     * Countdown refresher, created by setAlarm for a COUNTDOWN only and shut down by the next
     * setAlarm.
     */
    ScheduledThreadPoolExecutor timer = null;
    /**
     * Shared by the stopwatch counter and the countdown refresher. It is never reset and only
     * thins out label updates.
     */
    private long tickCount = 0;
    
    /**
     * Date part of the countdown text, rebuilt every fifth tick and reused in between.
     */
    String dateText;
    
    /**
     * Source of the 0 to 9 ms sleep in each stopwatch tick.
     */
    Random random = new Random();
    
    ComponentResizer cr;
    ComponentMover cm;
    /**
     * Any non-null value marks a resize in progress. release recomputes the resizer minimum and
     * then clears it, and drag leaves the z-order alone while it is set.
     */
    public static Object someIsResizing;
    
    /**
     * Positions among the sibling panels. press counts indexAtPress; release counts indexAtRelease
     * from lastYWhenDragging, the y last recorded by drag.
     */
    int indexAtPress, indexAtRelease, lastYWhenDragging;
    boolean mouseIsPressed;
    
    /**
     * Static, so one drag is shared by all panels. setLocation moves only this panel while it is
     * set, and release uses it to tell a drag from a plain click.
     */
    protected static VisualAlarm theOneDragging;

    /**
     * Splits pre plus the running count into parts with no zero padding, wrapping hours at 24.
     * Example: 3,723,456 ms shows "1:2:3" and ".456"; 65,007 ms shows "1:5" and ".7".
     */
    private void showStopWatchTime() {
        long hours, minutes, seconds, millis;
        hours   = (pre+count.getTime()) / (1000*60*60) % 24;
        minutes = (pre+count.getTime()) / (1000*60)    % 60;
        seconds = (pre+count.getTime()) / 1000         % 60;
        millis  = (pre+count.getTime()) % 1000;
        jLabelTime.setText( (hours != 0 ? hours+":" : "") + minutes + ":" + seconds);
        jLabelTime1.setText("."+millis);}
    
    /**
     * Installs an alarm into this panel, also when replacing one. It parses the type tag, sets
     * which controls show, restarts the executor for that type, builds the day list and sizes, and
     * finally schedules activation for every type except STOPWATCH.
     */
    public void setAlarm(final Alarm alarm) { // new alarm for visual alarm
        // Stops the countdown refresh or the stopwatch counter of a previous alarm before a new
        // one is set up.
        if(timer != null)timer.shutdownNow();
        // shutdownNow interrupts a stopwatch tick that is sleeping; that tick lands in its catch
        // block and is logged.
        if(counter != null)counter.shutdownNow();
        
        jTextAreaLabel.setVisible(alarm.showMessage());
        // The text area shows the label with all four type tags removed.
        jTextAreaLabel.setText(alarm.label().replace("<type="+ALARM+">", "").replace("<type="+COUNTDOWN+">", "").replace("<type="+STOPWATCH+">", "").replace("<type="+(-1)+">", ""));
        // Tags are tested in this order, so a label with several tags takes the first match, and a
        // label with none is an ALARM.
        if(alarm.label().contains("<type="+ALARM+">"))
            myType = ALARM;
        else if(alarm.label().contains("<type="+COUNTDOWN+">"))
            myType = COUNTDOWN;
        else if(alarm.label().contains("<type="+STOPWATCH+">"))
            myType = STOPWATCH;
        else if(alarm.label().contains("<type="+(-1)+">"))
            myType = -1;
        else
            myType = ALARM;
        jLabelDays.setVisible(!(myType == STOPWATCH));
        
        if(alarmWarning != null) {
            alarmWarning.setAlarm(alarm);
            alarmWarning.setVisualAlarm(VisualAlarm.this);}
        // When the panel already holds an alarm, the new one takes the old one's index in the
        // list's alarm list, so the position is kept.
        if(this.alarm != null) {
            int oldIndex = this.visualAlarmList.getAlarmList().getIndex(this.alarm);
            this.visualAlarmList.getAlarmList().removeAlarm(this.alarm);
            this.visualAlarmList.getAlarmList().addAlarm(alarm, oldIndex);}
        
        this.alarm = alarm;
        
        Calendar todayAt0000 = new GregorianCalendar();
        todayAt0000.setFirstDayOfWeek(Calendar.MONDAY);
        todayAt0000.clear();
        Calendar now = new GregorianCalendar();
        todayAt0000.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Built once here and captured by the countdown task. "12:00 AM" and "12:00 PM" become
        // "midnight" and "noon" only when the short format yields exactly those strings.
        String timeOfDay = Utility.getLocalizedTime(new Date(alarm.alarmTime()), DateFormat.SHORT)
                .replace("12:00 AM", "midnight")
                .replace("12:00 PM", "noon");
        // Current year as text. The countdown compares it with the alarm's year and strips it from
        // the date.
        final String year = now.get(Calendar.YEAR) + "";
        // Month and day names of the alarm date, used only to strip them from the full date when
        // the alarm falls on the current day.
        String month = Utility.getLocalizedMonth(new Date(this.alarm.alarmTime()));
        String day = Utility.getLocalizedDay(new Date(this.alarm.alarmTime()));
        final Calendar alarmTime = new GregorianCalendar();
        alarmTime.setTime(new Date(this.alarm.alarmTime()));
        final String dateString = Utility.getLocalizedDate(new Date(this.alarm.alarmTime()), DateFormat.FULL);
        
        jCheckBox1.setVisible(!(myType == STOPWATCH));
        jButtonStartStop.setVisible(myType == STOPWATCH);
        jButtonReset.setVisible(myType == STOPWATCH);
        
        // For an ALARM, alarmTime is an offset from midnight, so it is added to today's midnight
        // before formatting.
        if(myType == ALARM) {
            jLabelTime.setText(Utility.getLocalizedTime(new Date(todayAt0000.getTimeInMillis() + alarm.alarmTime()), DateFormat.SHORT)
                    .replace("12:00 AM", "midnight")
                    .replace("12:00 PM", "noon"));}
        
        if(myType == STOPWATCH) {
            // The stored alarmTime is taken as time already counted, so a restored stopwatch
            // resumes from its total.
            pre = this.alarm.alarmTime();
            showStopWatchTime();
            // Every 10 ms, while started, count is set to the time since the last Start press. The
            // labels are redrawn only on every fourth tick.
            counter = new ScheduledThreadPoolExecutor(1);
            counter.scheduleWithFixedDelay(new Runnable(){
                @Override
                public void run() {
                    if(!started) return;
                    try { Thread.sleep(random.nextInt(10)); }
                    catch (InterruptedException ex) {
                        Logger.getLogger(VisualAlarm.class.getName()).log(Level.SEVERE, null, ex);}
                    count.setTime(new Date().getTime() - pressDate.getTime());
                    tickCount++;
                    if(tickCount % 4 == 0) {
                        // The label's minimum size is pinned to its current size before its text
                        // changes.
                        jLabelTime.setMinimumSize(new Dimension(jLabelTime.getWidth(), jLabelTime.getHeight()));
                        showStopWatchTime();}}
            }, 10, 10, TimeUnit.MILLISECONDS);}
        
        if(myType == COUNTDOWN) {
            timer = new ScheduledThreadPoolExecutor(1);
            // No initial delay, so the text is set at once and then every second.
            timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    Calendar now = new GregorianCalendar();
                    // Milliseconds left. Once the time has passed this is negative, so every part
                    // below turns negative, and abs picks the singular or plural key and does the
                    // zero tests. Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
                    // second, each with the singular key.
                    Date difference = new Date(VisualAlarm.this.alarm.alarmTime() - now.getTimeInMillis());
                    long days = difference.getTime() / (1000*60*60*24); String daysKey = abs(days) == 1 ? "Day" : "Days";
                    long hours = difference.getTime() / (1000*60*60) % 24; String hoursKey = abs(hours) == 1 ? "Hour" : "Hours";
                    long minutes = difference.getTime() / (1000*60) % 60; String minutesKey = abs(minutes) == 1 ? "Minute" : "Minutes";
                    long seconds = difference.getTime() / 1000 % 60; String secondsKey = abs(seconds) == 1 ? "Second" : "Seconds";
                    // showYear is true when the alarm's year differs from now. showMonth and
                    // showDay are true when the month and the day of the year match now. In the
                    // same year the year is removed; on the same day the month, day number and day
                    // name go too, leaving only the time.
                    boolean showYear = !year.equals(alarmTime.get(Calendar.YEAR) + "");
                    boolean showMonth = now.get(Calendar.MONTH) == alarmTime.get(Calendar.MONTH);
                    boolean showDay = now.get(Calendar.DAY_OF_YEAR) == alarmTime.get(Calendar.DAY_OF_YEAR);
                    // Post-increment, so ticks 0, 5, 10 and so on rebuild dateText.
                    if(tickCount++ % 5 == 0) {
                        if(!showYear) {
                            dateText = dateString.replace(year + ",", "")
                                                 .replace(year + "", "");
                            if(showMonth && showDay) {
                                dateText = dateText.replace( month + ".", "")
                                                   .replace( month + ",", "")
                                                   .replace( month + "", "")
                                                   .replace(alarmTime.get(Calendar.DAY_OF_MONTH) + ".", "")
                                                   .replace(alarmTime.get(Calendar.DAY_OF_MONTH) + ",", "")
                                                   .replace(alarmTime.get(Calendar.DAY_OF_MONTH) + "", "")
                                                   .replace( day + ".", "")
                                                   .replace( day + ",", "")
                                                   .replace( day + "", "").trim();}}
                        else dateText = dateString;}
                    jLabelTime.setText((dateText + (dateText.isEmpty() ? "" : " ")) + (timeOfDay));
                    // Days, hours and minutes appear only when non-zero, seconds always. The unit
                    // words come from MainWindow.bundle, lowercased.
                    jLabelTime1.setText(" ← "+ (0 < abs(days) ? days + " " + MainWindow.bundle.getString(daysKey).toLowerCase() + " " : "") 
                                             + (0 < abs(hours) ? hours + " " + MainWindow.bundle.getString(hoursKey).toLowerCase() + " " : "" ) 
                                             + (0 < abs(minutes) ? minutes + " " + MainWindow.bundle.getString(minutesKey).toLowerCase() + " " : "" ) + seconds + " " + MainWindow.bundle.getString(secondsKey).toLowerCase());
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
        
        // Monday-first order. The numbers are Calendar day numbers: 2 for Monday up to 7 for
        // Saturday, and 1 for Sunday. Two checked days give ", X, Y"; the leading comma and space
        // are removed below, and four spaces are appended when anything remains.
        String dayText = "";
        if(this.alarm.everyMonday())
            dayText += ", " +  Utility.getLocalizedDayShort(2);
        if(this.alarm.everyTuesday())
            dayText += ", " + Utility.getLocalizedDayShort(3);
        if(this.alarm.everyWednesday())
            dayText += ", " + Utility.getLocalizedDayShort(4);
        if(this.alarm.everyThursday())
            dayText += ", " + Utility.getLocalizedDayShort(5);
        if(this.alarm.everyFriday())
            dayText += ", " + Utility.getLocalizedDayShort(6);
        if(this.alarm.everySaturday())
            dayText += ", " + Utility.getLocalizedDayShort(7);
        if(this.alarm.everySunday())
            dayText += ", " + Utility.getLocalizedDayShort(1);
        if(0 < dayText.length()) {
            // substring(1) drops the leading comma and trim the space after it.
            if(dayText.charAt(0) == ',')
                dayText = dayText.substring(1, dayText.length());
            dayText = dayText.trim();}

        // With no checked day the days label is hidden.
        if(dayText.length() != 0) {
            dayText = dayText + "    ";
            jLabelDays.setText(dayText);}
        else
            jLabelDays.setVisible(false);
        
        // Rows and columns for the text area come from the raw label, tags included, and the last
        // character is never examined. Example: "ab\ncd" gives rows 1 and columns 2.
        int columns = 0, rows = 0, current = 0;
        for(int i = 0; i < alarm.label().length() - 1; i++) {
            if(alarm.label().substring(i, i+1).equals("\n")) {
                if(columns < current) {
                    columns = current;
                    current = 0;}
                rows++;}
            current++;
            if(columns == 0)columns = current - 1;}
        jTextAreaLabel.setRows(rows);
        jTextAreaLabel.setColumns(columns);
        
        int leftIndent = 0;
        // A time whose second character is ':', as with a one-digit hour, gives the days label a 1
        // px left inset. A non-empty days text adds 1 px more.
        if(jLabelTime.getText().charAt(1) == ':') {
            leftIndent = 1;}
        if( ! jLabelDays.getText().isEmpty())
            leftIndent++;
        jLabelDays.setBorder(new EmptyBorder(new Insets(0, leftIndent, 0, 0)));
        
        // Minimum width 38 px; minimum height from minimumHeight with the new content.
        cr.setMinimumSize(new Dimension(12 + 12 + 14, minimumHeight()));
        
        // A stopwatch has no activation time, so no poller is started for it.
        if(myType != STOPWATCH)
            prepareNextActivation();
    }
    
    /**
     * The long version is the one the countdown uses.
     */
    private static long abs(long x) {return x < 0 ? -x : x;}
    private static int  abs(int  x) {return x < 0 ? -x : x;}
    private static double abs(double  x) {return x < 0 ? -x : x;}

    /**
     * Adds the header row, the label when visible, a button row of textSize + 20 when the
     * stopwatch buttons show, and the checkbox height. It reads current sizes, so the result
     * depends on layout having run.
     */
    public int minimumHeight(){
        int labelHeight = jTextAreaLabel.isVisible() ? jTextAreaLabel.getSize().height : 0;
        int buttonsHeight = jButtonStartStop.isVisible() ? (MainWindow.textSize + 20) : 0;
        return headerHeight() + labelHeight + buttonsHeight + jCheckBox1.getSize().height;}
    
    public Alarm getAlarm() {
        return alarm;}
    
    /**
     * 20 px before a main window is set, then MainWindow.textSize + 20.
     */
    private int headerHeight() {
        int n = 20;
        if(mainWindow != null)
            n = MainWindow.textSize + 20;
        return n;}
    
    /**
     * Called from the constructor before any layout, so the minimum height uses the label's
     * preferred height. The drag insets are 7 px on three sides and 10 px at the bottom.
     */
    private void prepareResize() {
        cr = new ComponentResizer(jPanel1);
        cr.setTarget(VisualAlarm.this);
        cr.disableDirection(true, false, true, true);
        cr.setMinimumSize(new Dimension(12 + 12 + 14, headerHeight() + jTextAreaLabel.getPreferredSize().height));
        cr.setDragInsets(new Insets(7, 7, 10, 7));}
    
    /**
     * Any x more than 2 px from 0 is ignored. While another panel is being dragged, every call is
     * ignored. The dragged panel goes where it is dragged: (0, 35) places it at (0, 35).
     */
    @Override
    public void setLocation(int x, int y) {
        if(2 < abs(x))
            return;
        if(theOneDragging == null || theOneDragging == this)
            super.setLocation(x, y);}
    
    @Override
    public void paint(Graphics g) {
        int height = getHeight(), width = getWidth();
        // Draws the part of the shared background image that lies behind this panel. Source rows
        // follow the panel's y position, so stacked panels show consecutive slices of one picture.
        // The 2 px margin leaves room for the border, which is painted last, over the children.
        g.drawImage(Utility.getBackground().getImage(), 2, 2, width-2, height-2, 0, getLocation().y+2, width-2, getLocation().y+height-2, null);
        super.paint(g);
        MainWindow.painter.paintCustomBorder(g, VisualAlarm.this);}
    
    private void addMouseListenersToAll() {
        addMouseListenersToAllSub(VisualAlarm.this);}
    /**
     * Recurses through every descendant present at this moment; components added later get no
     * listener.
     */
    private void addMouseListenersToAllSub(Component c) {
        c.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                VisualAlarm.this.mouseEntered(e);}
            @Override
            public void mouseReleased(MouseEvent e) {
                VisualAlarm.this.mouseReleased(e);}
            @Override
            public void mousePressed(MouseEvent e) {
                VisualAlarm.this.mousePressed(e);}});
        if(c instanceof Container)
            for(Component cc : ((Container) c).getComponents()) {
                addMouseListenersToAllSub(cc);}}
    
    /**
     * initComponents must run first, since every step below uses its components.
     */
    public VisualAlarm() {
        initComponents();
        
        addMouseListenersToAll();
        prepareResize();
        jPanel1.addMouseMotionListener(new MouseAdapter() {
            @Override public void mouseMoved(MouseEvent me) {}});
        // Removes the text area's own mouse motion listeners. This must come before
        // prepareDragging, which adds a motion listener to the text area as a direct child of
        // jPanel1; done later, it would remove that one too.
        while(jTextAreaLabel.getMouseMotionListeners().length != 0)
            jTextAreaLabel.removeMouseMotionListener(jTextAreaLabel.getMouseMotionListeners()[0]);
        jTextAreaLabel.enableInputMethods(false);
        
        // The mover is registered on jPanel1, the checkbox, both labels and the text area, and set
        // to vertical moves only. disableMover and enableMover remove and add the same set.
        cm = new ComponentMover(VisualAlarm.class, jPanel1, jCheckBox1, jLabelDays, jLabelTime, jTextAreaLabel);
        cm.setEdgeInsets(new Insets(1, 0, 1, 0));
        cm.setChangeCursor(false);
        cm.setOnlyVertical(true);
        
        prepareDragging();
    }
    
    public void disableMover() {
        cm.deregisterComponent(jPanel1, jCheckBox1, jLabelDays, jLabelTime, jTextAreaLabel);}
    public void enableMover() {
        cm.registerComponent(jPanel1, jCheckBox1, jLabelDays, jLabelTime, jTextAreaLabel);}
    
    /**
     * indexAtPress counts the other panels whose top is at or above this one's.
     */
    private void press(MouseEvent e) {
        mouseIsPressed = true;
        indexAtPress = 0;
        for(Component c : visualAlarmList.getComponents())
            if(c.getY() <= getY() && c != VisualAlarm.this)
                indexAtPress++;}
    
    /**
     * Ends a press. If a resize was under way, the resizer minimum is recomputed before the flag
     * is cleared. The list is reordered only after a drag.
     */
    public void release(MouseEvent e) {
        if(someIsResizing != null)
            cr.setMinimumSize(new Dimension(12 + 12 + 14, minimumHeight()));
        someIsResizing = null;
        mouseIsPressed = false;
        if(theOneDragging == null)return;
        theOneDragging = null;
        // Example: panels A at y 0, B at 50 and C at 100. C dragged to y 30 has only A above it,
        // so indexAtRelease is 1 and the new order is A, C, B. A position below all the others
        // puts the panel last.
        indexAtRelease = 0;
        List<Component> r = new ArrayList<>();
        for(Component c : visualAlarmList.getComponents()) {
            if(c != VisualAlarm.this) {
                r.add(c);
                if(c.getY() < lastYWhenDragging)
                    indexAtRelease++;}}
        // All panels are removed and added back in the new order; updateIndexes follows.
        while(visualAlarmList.getComponentCount() != 0)
            visualAlarmList.remove(0);
        boolean added = false;
        for(int i = 0; i < r.size(); i++) {
            if(i == indexAtRelease) {
                added = true;
                visualAlarmList.add(VisualAlarm.this);}
            visualAlarmList.add(r.get(i));}
        if(!added)
            visualAlarmList.add(VisualAlarm.this);
        visualAlarmList.updateIndexes();}
    
    @Override
    public String toString() {
        if(alarm == null)
            return "Visual Alarm";
        return alarm.label();}
    
    /**
     * Called for each drag event; records the y the panel has at that moment. Z-order index 0 is
     * painted on top, so the dragged panel is raised once theOneDragging is set, that is from the
     * second drag event on, unless a resize is in progress.
     */
    public void drag(MouseEvent e) {
        lastYWhenDragging = getY();
        if(theOneDragging != null)
            if(visualAlarmList.getComponentZOrder(theOneDragging) != 0)
                if(someIsResizing == null)
                    visualAlarmList.setComponentZOrder(theOneDragging, 0);
        theOneDragging = VisualAlarm.this;}
    
    /**
     * Listeners go on jPanel1 and its direct children only; components nested deeper, such as
     * those inside jPanel2, get none from here.
     */
    private void prepareDragging() {
        jPanel1.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                drag(e);}});
        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                VisualAlarm.this.press(e);}
            @Override
            public void mouseReleased(MouseEvent e) {
                VisualAlarm.this.release(e);}});
        for(Component c : jPanel1.getComponents()) {
            c.addMouseMotionListener(new MouseAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    VisualAlarm.this.drag(e);}});
            c.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    VisualAlarm.this.press(e);}
                @Override
                public void mouseReleased(MouseEvent e) {
                    VisualAlarm.this.release(e);}});}}
    
    public AlarmWarning getAlarmWarning() {
        return alarmWarning;}
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jTextAreaLabel = new javax.swing.JTextArea();
        jButtonStartStop = new javax.swing.JButton();
        jButtonReset = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jLabelTime = new javax.swing.JLabel();
        jLabelTime1 = new javax.swing.JLabel();
        jLabelDays = new javax.swing.JLabel();

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });

        jPanel1.setOpaque(false);
        jPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jPanel1MouseExited(evt);
            }
        });

        jTextAreaLabel.setEditable(false);
        // Alpha 0, so the panel background and painted image show through.
        jTextAreaLabel.setBackground(new java.awt.Color(0, 0, 0, 0));
        jTextAreaLabel.setColumns(20);
        jTextAreaLabel.setFont(MainWindow.boldFont
        );
        jTextAreaLabel.setForeground(new java.awt.Color(255, 255, 255));
        jTextAreaLabel.setLineWrap(true);
        jTextAreaLabel.setRows(1);
        jTextAreaLabel.setWrapStyleWord(true);
        jTextAreaLabel.setAutoscrolls(false);
        jTextAreaLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 0, 1, 1));
        jTextAreaLabel.setFocusable(false);
        jTextAreaLabel.setHighlighter(null);
        jTextAreaLabel.setOpaque(false);
        jTextAreaLabel.setVerifyInputWhenFocusTarget(false);

        jButtonStartStop.setFont(MainWindow.plainFont
        );
        jButtonStartStop.setText("Start");
        jButtonStartStop.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jButtonStartStopMousePressed(evt);
            }
        });
        jButtonStartStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStartStopActionPerformed(evt);
            }
        });

        jButtonReset.setFont(MainWindow.plainFont
        );
        jButtonReset.setText("Reset");
        jButtonReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonResetActionPerformed(evt);
            }
        });

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jCheckBox1.setText("   ");
        ResourceBundle bundle = ResourceBundle.getBundle("ui/Bundle");
        jCheckBox1.setToolTipText(bundle.getString("Whether.alarm.is.enabled"));
        jCheckBox1.setContentAreaFilled(false);
        jCheckBox1.setFocusPainted(false);
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel2.add(jCheckBox1);

        // The time label uses the bold font 10 points larger.
        jLabelTime.setFont(new java.awt.Font(MainWindow.boldFont.getName(),  MainWindow.boldFont.getStyle(), MainWindow.boldFont.getSize()+10));
        jLabelTime.setForeground(new java.awt.Color(255, 255, 255));
        jLabelTime.setText("  ");
        jLabelTime.setToolTipText(bundle.getString("Time.of.the.alarm"));
        jLabelTime.setMaximumSize(new java.awt.Dimension(5000, 5000));
        jPanel2.add(jLabelTime);

        jLabelTime1.setFont(MainWindow.boldFont
        );
        jLabelTime1.setForeground(new java.awt.Color(255, 255, 255));
        jLabelTime1.setText("  ");
        jLabelTime1.setToolTipText(bundle.getString("Time.of.the.alarm"));
        jLabelTime1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jPanel2.add(jLabelTime1);

        jLabelDays.setFont(MainWindow.boldFont
        );
        jLabelDays.setForeground(new java.awt.Color(255, 255, 255));
        jLabelDays.setText("mo, we");
        jLabelDays.setToolTipText(bundle.getString("Repeating.these.days"));
        jPanel2.add(jLabelDays);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jButtonReset)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonStartStop)
                        .addGap(20, 20, 20)
                        .addComponent(jTextAreaLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 196, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonReset)
                    .addComponent(jButtonStartStop)
                    .addComponent(jTextAreaLabel, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(129, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
    }// </editor-fold>//GEN-END:initComponents

    private Color selectedColor, lightColor, darkColor;
    /**
     * With both colors null, a random matching pair is taken from the same index of Colors.light
     * and Colors.dark. The selected color is the light color at alpha 180.
     */
    public void setColors(Color light, Color dark) {
        if(light == null && dark == null) {
            int i = new Random().nextInt(Colors.light.length);
            light = Colors.light[i];
            dark = Colors.dark[i];}
        lightColor = light;
        darkColor = dark;
        selectedColor = new Color(light.getRed(), light.getGreen(), light.getBlue(), 180);
        if(selected)
            setBackground(selectedColor);
        else
            setBackground(dark);}
    
    private JPopupMenu jPopupMenu1;
    public void setJPopupMenu(JPopupMenu p) {
        jPopupMenu1 = p;}
    
    private boolean selected;
    public boolean isAlarmSelected() {
        return selected;}
    /**
     * Returns early if already selected, so passing false to a selected panel does nothing.
     * Deselection happens when another panel is selected; deselectOthers = false stops that from
     * recursing.
     */
    public void setAlarmSelected(boolean selected) {
        if(isAlarmSelected()) return;
        setAlarmSelected(selected, true);}
    /**
     * Background precedence: selected color, then the light color while hovered, then the dark
     * color.
     */
    private void setAlarmSelected(boolean selected, boolean deselectOthers) {
        this.selected = selected;
        if(selected)
            setBackground(selectedColor);
        else if(isMouseIn)
            setBackground(lightColor);
        else
            setBackground(darkColor);
        if( ! deselectOthers) return;
        // Each other VisualAlarm is deselected with deselectOthers false, so these calls do not
        // recurse.
        for(Component c : visualAlarmList.getComponents()) if(c != VisualAlarm.this)if(c instanceof VisualAlarm)((VisualAlarm) c).setAlarmSelected(false, false);}
    
    public Color getDark() {
        return this.darkColor;}
    
    /**
     * The double-click check runs before selection and focus. isPopupTrigger is tested on press
     * and on release because platforms raise it on either.
     */
    private void mousePressed(MouseEvent evt) {
        checkDoubleclick(evt);
        setAlarmSelected(true);
        requestFocus();
        if(evt.isPopupTrigger())
            jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());}
    private void mouseReleased(MouseEvent evt) {
        if(evt.isPopupTrigger())
            jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());}
    
    private void formKeyPressed(KeyEvent evt) {
        navigate(evt);}
    private void navigate(KeyEvent evt) {
        // Up and Down move focus to the previous or next panel, wrapping at both ends; the panel
        // that gains focus then selects itself in formFocusGained. Example: with 3 panels, Down on
        // the third focuses the first.
        if(evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
            for(int i = 0; i < visualAlarmList.getComponentCount(); i++)if(visualAlarmList.getComponent(i) == VisualAlarm.this) {
                if(evt.getKeyCode() == KeyEvent.VK_DOWN)
                    i = i+1 == visualAlarmList.getComponentCount() ? 0                                : i+1;
                else if(evt.getKeyCode() == KeyEvent.VK_UP)
                    i = i-1 == -1                                  ? visualAlarmList.getComponentCount()-1 : i-1;
                visualAlarmList.getComponent(i).requestFocus();
                // Setting i to Integer.MAX_VALUE/2 ends the loop after one move, and the following
                // i++ cannot overflow.
                i = Integer.MAX_VALUE/2;}}
    
    private void formFocusGained(FocusEvent evt) {
        // Gaining focus selects the panel, then focus passes to the checkbox.
        setAlarmSelected(true);
        jCheckBox1.requestFocus();}
    
    private Date pressDate;
    private long timeOfLastPress;
    
    /**
     * Passes the checkbox state to the list. Unchecking also stops a sound the dialog is playing.
     */
    public void checkBoxAction() {
        visualAlarmList.setAlarmEnabled(alarm, jCheckBox1.isSelected());
        if( ! jCheckBox1.isSelected())
            alarmWarning.stopPlayingSound();
        WindowsComputerWaker.update();
        visualAlarmList.updateTrayTooltip();}
    
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        checkBoxAction();
        // A checkbox click resets the double-click timer, so it never counts as the first press of
        // a double click.
        timeOfLastPress = 0;}
    
    /**
     * Only left presses count. A second left press within MainWindow.doubleClickIntervall ms opens
     * the editor and resets the timer, so a third press starts over. Example: with an interval of
     * 500, presses at 1000 and 1300 start editing.
     */
    private void checkDoubleclick(MouseEvent e) {
        if(e.getButton() != MouseEvent.BUTTON1) {
            timeOfLastPress = 0;
            return;}
        if(new Date().getTime() < timeOfLastPress+MainWindow.doubleClickIntervall){
            timeOfLastPress = 0;
            MainWindow.mainWindow.editFirstSelectedAlarm(); // edit when double click
        }
        else
            timeOfLastPress = new Date().getTime();}
    
    private boolean isMouseIn;
    
    private void mouseEntered(MouseEvent evt) {
        if(!isAlarmSelected())
            setBackground(lightColor);
        isMouseIn = true;}
    
    private void formComponentResized(ComponentEvent evt) {
        // Grows the panel back to minimumHeight when it is resized below it; the preferred size is
        // set too, so the layout keeps that height.
        if(getHeight() < minimumHeight()) {
            setSize(getWidth(), minimumHeight());
            setPreferredSize(getSize());}}
    
    /**
     * Elapsed time of the current run, set by the counter; pre holds everything counted before it.
     */
    private final Date count = new Date(0);
    private long pre = 0;
    private boolean started = false;
    
    public long getStopwatchTime(){
        return pre + count.getTime();}
    
    /**
     * The button text holds the state. Start records pressDate and sets started. Stop folds count
     * into pre and clears it, so the next Start resumes from the total.
     */
    private void startStopStopwatch() {
        pressDate = new Date();
        if(jButtonStartStop.getText().equals("Start")) {
            started = true;
            jButtonStartStop.setText("Stop");}
        else {
            pre += count.getTime();
            count.setTime(0);
            started = false;
            showStopWatchTime();
            jButtonStartStop.setText("Start");}}
    
    /**
     * Clears both parts and stops counting. The counter executor keeps ticking but does nothing
     * while started is false.
     */
    private void jButtonResetActionPerformed(ActionEvent evt) {
        timeOfLastPress = 0;
        pre = 0;
        count.setTime(0);
        started = false;
        showStopWatchTime();
        jButtonStartStop.setText("Start");}
    
    private void jPanel1MouseExited(MouseEvent evt) {
        if(!isAlarmSelected())
            setBackground(darkColor);
        isMouseIn = false;}
    private void formMouseExited(MouseEvent evt) {
        if(!isAlarmSelected())
            setBackground(darkColor);
        isMouseIn = false;}
    
    ScheduledThreadPoolExecutor counter;
    
    /**
     * The stopwatch toggles on mouse press, not on the action event; the action only resets the
     * double-click timer.
     */
    private void jButtonStartStopMousePressed(MouseEvent evt) {
        startStopStopwatch();}
    private void jButtonStartStopActionPerformed(ActionEvent evt) {
        timeOfLastPress = 0;}
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonReset;
    private javax.swing.JButton jButtonStartStop;
    protected javax.swing.JCheckBox jCheckBox1;
    protected javax.swing.JLabel jLabelDays;
    protected javax.swing.JLabel jLabelTime;
    protected javax.swing.JLabel jLabelTime1;
    protected javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    protected javax.swing.JTextArea jTextAreaLabel;
    // End of variables declaration//GEN-END:variables
}
