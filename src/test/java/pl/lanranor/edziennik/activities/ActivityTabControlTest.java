package pl.lanranor.edziennik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.GradesListAdapter;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.RoundedButton;

/** The phone section screen, opened from the dashboard's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabControlTest {
    private Date today, tomorrow, otherDayThisMonth;
    private ActivityController<ActivityMain> mainController;
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        // A fresh database for each test: the helper is a process-wide singleton.
        Field instance = DbHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Background work (marking as read) finishes before the next main-looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Calendar cal = AppHelper.getTodayCalendar();
        today = cal.getTime();
        tomorrow = AppHelper.getTommorowCalendar().getTime();
        cal.add(Calendar.DATE, cal.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        otherDayThisMonth = cal.getTime();

        SQLiteDatabase db = DbHelper.getWritableDatabase(RuntimeEnvironment.getApplication());
        Account acc = new Account();
        acc.setLogin("jkowalski");
        acc.setPassword("haslo");
        acc.setAccountName("Jan Kowalski");
        Account.insertOrUpdateAccount(db, acc);
        int id = Account.getAccounts(db, 0).get(0).getAccountId();
        Calendar day = AppHelper.getTodayCalendar();
        int dayNo = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

        insert(db, "Subject", "AccountId,Id,Name,IsBlockLesson", id, 1, "Matematyka", 0);
        insert(db, "GradeCategory", "AccountId,Id,GradeType,Name,Weight", id, 1, 1, "Sprawdzian", 3);
        insert(db, "User", "AccountId,Id,FirstName,LastName", id, 5, "Anna", "Nowak");
        String grade = "AccountId,Id,GradeType,Grade,CategoryId,SubjectId,TeacherId,Date,AddDate,Semester,IsVisited";
        insert(db, "Grade", grade, id, 10, 1, "5", 1, 1, 5, today, today, 1, 0);
        insert(db, "Grade", grade, id, 11, 1, "4", 1, 1, 5, tomorrow, today, 1, 0);
        insert(db, "AttendanceType", "AccountId,Id,Name,Short", id, 1, "Nieobecność", "nb");
        String att = "AccountId,Id,TypeId,Date,LessonNo,Semester,IsVisited";
        insert(db, "Attendance", att, id, 20, 1, today, 1, 1, 0);
        insert(db, "Attendance", att, id, 21, 1, otherDayThisMonth, 2, 1, 0);
        insert(db, "Event", "AccountId,Id,EventType,Name,Content,DateFrom,IsVisited", id, 30, 1, "Wycieczka", "Do muzeum", today, 0);
        insert(db, "SchoolNotice", "AccountId,Id,StartDate,EndDate,Subject,Content,IsVisited", id, 40, today, today, "Zebranie", "Zebranie z rodzicami", 0);
        insert(db, "Timetable", "AccountId,Id,Date,DayNo,LessonNo,SubNo,SubjectId,SubjectName", id, 50, today, dayNo, 1, 0, 1, "Matematyka");

        mainController = Robolectric.buildActivity(ActivityMain.class,
                new Intent().putExtra(ActivityMain.ARG_ACCOUNT_ID, id)).setup();
        main = mainController.get();
    }

    private static void insert(SQLiteDatabase db, String table, String fields, Object... values) {
        DataTable.from(db, table).insert(fields.split(","), values);
    }

    /** Taps a dashboard button and opens the section screen that it starts. */
    private ActivityTabControl open(int buttonId) {
        main.findViewById(buttonId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTabControl.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTabControl.class, intent).setup().get();
    }

    private static int records(ExpandableListAdapter adapter) {
        int n = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                if (adapter.getChild(g, c) != null)
                    n++;
        return n;
    }

    private static void click(ActivityTabControl tab, int viewId) {
        tab.findViewById(viewId).performClick();
    }

    @Test
    public void eachSectionListsItsRecords() {
        int[][] sections = {
                {R.id.btnToday, R.id.lvToday, 5},
                {R.id.btnTommorow, R.id.lvTommorow, 1},
                {R.id.btnGrades, R.id.lvGrades, 2},
                {R.id.btnAttendances, R.id.lvAttendances, 2},
                {R.id.btnTimetable, R.id.lvTimetable, 1},
                {R.id.btnCalendarItems, R.id.lvCalendarItems, 1},
                {R.id.btnSchoolNotices, R.id.lvSchoolNotices, 1}};
        for (int[] s : sections) {
            ActivityTabControl tab = open(s[0]);
            ExpandableListView lv = (ExpandableListView) tab.findViewById(s[1]);
            assertEquals("section " + Integer.toHexString(s[0]), s[2], records(lv.getExpandableListAdapter()));
        }
        ActivityTabControl tab = open(R.id.btnGrades);
        assertEquals("Oceny", tab.getActionBar().getTitle());
        assertEquals("Jan Kowalski", tab.getActionBar().getSubtitle());
    }

    @Test
    public void gradesSwitchToDaysAndCalendarAndACalendarDayOpensTheListAtThatDay() {
        ActivityTabControl tab = open(R.id.btnGrades);
        ExpandableListView lv = (ExpandableListView) tab.findViewById(R.id.lvGrades);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());

        click(tab, R.id.radiobutton_grades_days);
        assertEquals(2, adapter.getGroupCount());

        click(tab, R.id.radiobutton_grades_calendar);
        View calendar = tab.findViewById(R.id.layout_grades_calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        assertEquals(View.GONE, lv.getVisibility());

        GridView grid = (GridView) tab.findViewById(R.id.gridViewGrades);
        int todayPos = 0;
        while (!today.equals(grid.getAdapter().getItem(todayPos)))
            todayPos++;
        grid.performItemClick(null, todayPos, todayPos);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.radiobutton_grades_days, ((RadioGroup) tab.findViewById(R.id.radiogroup_grades)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, calendar.getVisibility());
        // Days newest first: tomorrow's header and its grade, then today's header at 2.
        assertEquals(2, lv.getSelectedItemPosition());
    }

    @Test
    public void attendancesGroupByMonthOrByDay() {
        ActivityTabControl tab = open(R.id.btnAttendances);
        ExpandableListAdapter adapter = ((ExpandableListView) tab.findViewById(R.id.lvAttendances)).getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));

        click(tab, R.id.radiobutton_att_days);
        assertEquals(2, adapter.getGroupCount());

        click(tab, R.id.radiobutton_att_months);
        assertEquals(1, adapter.getGroupCount());
    }

    @Test
    public void markAllAsReadClearsTheSectionsBadge() {
        RoundedButton btnGrades = (RoundedButton) main.findViewById(R.id.btnGrades);
        assertEquals("2", btnGrades.getNotification());

        ActivityTabControl tab = open(R.id.btnGrades);
        mainController.pause();
        GradesListAdapter adapter = (GradesListAdapter) ((ExpandableListView) tab.findViewById(R.id.lvGrades)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroup(0).NotVisitedCounter);

        assertTrue(shadowOf(tab).clickMenuItem(R.id.btnMarkAllAsRead));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getGroup(0).NotVisitedCounter);

        mainController.resume();
        assertNull(btnGrades.getNotification());
    }

    @Test
    public void aGradeTappedShowsItsDetails() {
        ActivityTabControl tab = open(R.id.btnGrades);
        ExpandableListView lv = (ExpandableListView) tab.findViewById(R.id.lvGrades);
        lv.expandGroup(0);
        // The subject's grades, newest first: tomorrow's "4".
        lv.performItemClick(null, 1, 0);

        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Matematyka", text(details, R.id.lblSubjectName));
        assertTrue(text(details, R.id.lblCategory).contains("Sprawdzian"));
        assertTrue(text(details, R.id.lblDate).contains(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(tomorrow)));
        assertTrue(text(details, R.id.lblTeacherName).contains("Anna Nowak"));
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
