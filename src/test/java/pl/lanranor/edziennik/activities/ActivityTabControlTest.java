/*
 * Sets the app up the way a user would. A stub REST server starts on sample JSON, the client is
 * pointed at it through a system property, and one account is inserted and fully downloaded before
 * the main screen is set up. Each test then taps dashboard buttons and turns the started intent
 * into a section screen. It counts or inspects what the expandable lists, radio buttons, calendar
 * grid and dialogs show. Sample dates are placeholders relative to today, such as ${today-1}, so
 * expected counts hold on any day; the first of the month and Sundays are handled where they
 * matter.
 */
package pl.lanranor.edziennik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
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
import pl.lanranor.edziennik.DataDownloadTest;
import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.GradesListAdapter;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.LuckyNumber;
import pl.lanranor.edziennik.businessobjects.SchoolNotice;
import pl.lanranor.edziennik.businessobjects.Subject;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.datamodel.RestClient;
import pl.lanranor.edziennik.stubserver.StubApiServer;
import pl.lanranor.edziennik.views.RoundedButton;

/** The phone section screen, opened from the dashboard's buttons after a download from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabControlTest {
    /**
     * The path is relative to the directory the tests run from.
     */
    private static final String SAMPLE_DATA = "stubs/pl/lanranor/edziennik/stubserver/sample-data.json";

    private StubApiServer server;
    private Date today, tomorrow;
    /**
     * Kept so a test can pause and resume the dashboard around work done in a section.
     */
    private ActivityController<ActivityMain> mainController;
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbHelper.emptyDatabase(DbHelper.getWritableDatabase(app), false, null);
        // Background work (marking as read) finishes before the next main-looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // today and tomorrow are compared by getTime() with the grades' group dates and the
        // calendar grid items.
        today = AppHelper.getToday();
        tomorrow = AppHelper.getTommorowCalendar().getTime();

        // The sample data, with the second absence moved into this month and a grade for tomorrow.
        String otherDay = AppHelper.getTodayCalendar().get(Calendar.DAY_OF_MONTH) == 1 ? "${today+1}" : "${today-1}";
        // The absence two days back moves to another day of this month. On the 1st, today-1 would
        // fall in last month, so today+1 is used. This keeps both absences in one month group.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(SAMPLE_DATA)), StandardCharsets.UTF_8)
                .replace("\"Date\": \"${today-2}\"", "\"Date\": \"" + otherDay + "\""));
        // Adds a grade dated tomorrow. The tomorrow section and the first group of the by-day
        // grouping rely on it.
        data.getJSONArray("accounts").getJSONObject(0).getJSONObject("resources").getJSONObject("Grades").getJSONArray("Grades")
                .put(new JSONObject("{Id: 9004, Grade: '4', Category: {Id: 61}, Student: {Id: 1301}, Lesson: {Id: 401},"
                        + " Subject: {Id: 31}, AddedBy: {Id: 2001}, Date: '${today+1}', AddDate: '${today} 12:00:00', Semester: 1}"));
        // Port 0 lets the server take a free port, and getAddress reports where the client must
        // call.
        server = StubApiServer.start(data.toString(), 0);
        System.setProperty(RestClient.SERVER_ADDRESS_PROPERTY, server.getAddress());

        SQLiteDatabase db = DbHelper.getWritableDatabase(app);
        Account acc = new Account();
        acc.setLogin("anowak");
        acc.setPassword("Jesien2026!");
        acc.setAccountName("Jan Nowak");
        Account.insertOrUpdateAccount(db, acc);
        List<Account> accounts = Account.getAccounts(db, 0);
        // The last account in the list is the one just inserted.
        int id = accounts.get(accounts.size() - 1).getAccountId();
        EDziennikDataDownloader.getInstance().downloadAllInBackground(app);
        // The download runs in the background, so this blocks until it ends and the main screen
        // reads a complete database.
        DataDownloadTest.waitForDownload();

        mainController = Robolectric.buildActivity(ActivityMain.class,
                new Intent().putExtra(ActivityMain.ARG_ACCOUNT_ID, id)).setup();
        main = mainController.get();
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keeps later tests from calling this
        // server's address.
        server.stop();
        System.clearProperty(RestClient.SERVER_ADDRESS_PROPERTY);
    }

    /** Taps a dashboard button and opens the section screen that it starts. */
    private ActivityTabControl open(int buttonId) {
        // Sends a lone ACTION_UP at (0, 0) with no ACTION_DOWN before it. The tap relies on this
        // being enough for the button to start its section.
        main.findViewById(buttonId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTabControl.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTabControl.class, intent).setup().get();
    }

    /** The records of one kind that a section's list holds. */
    private static int records(ActivityTabControl tab, int listId, Class<?> kind) {
        // Counts children of the given class across all groups, so headers and other row kinds in
        // the same list are ignored. The adapter is read directly, so groups need not be expanded.
        ExpandableListAdapter adapter = ((ExpandableListView) tab.findViewById(listId)).getExpandableListAdapter();
        int n = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                if (kind.isInstance(adapter.getChild(g, c)))
                    n++;
        return n;
    }

    private static void click(ActivityTabControl tab, int viewId) {
        tab.findViewById(viewId).performClick();
    }

    @Test
    public void eachSectionListsItsRecords() {
        // Today's list mixes several kinds of record, counted one kind at a time. open can be
        // called again on the same dashboard because each tap starts a fresh intent.
        ActivityTabControl tab = open(R.id.btnToday);
        assertEquals(1, records(tab, R.id.lvToday, Grade.class));
        assertEquals(1, records(tab, R.id.lvToday, Attendance.class));
        assertEquals(1, records(tab, R.id.lvToday, SchoolNotice.class));
        assertEquals(1, records(tab, R.id.lvToday, LuckyNumber.class));
        assertEquals(1, records(open(R.id.btnTommorow), R.id.lvTommorow, Grade.class));
        assertEquals(10, records(open(R.id.btnGrades), R.id.lvGrades, Grade.class));
        assertEquals(2, records(open(R.id.btnAttendances), R.id.lvAttendances, Attendance.class));
        // The week's six lessons; on a Sunday the timetable shows the next week, which has none.
        boolean sunday = AppHelper.getTodayCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        assertEquals(sunday ? 0 : 6, records(open(R.id.btnTimetable), R.id.lvTimetable, TimetableEntry.class));
        assertEquals(6, records(open(R.id.btnCalendarItems), R.id.lvCalendarItems, Event.class));
        assertEquals(1, records(open(R.id.btnSchoolNotices), R.id.lvSchoolNotices, SchoolNotice.class));

        // The action bar carries the section title and the account name as subtitle.
        tab = open(R.id.btnGrades);
        assertEquals("Oceny", tab.getActionBar().getTitle());
        assertEquals("Jan Nowak", tab.getActionBar().getSubtitle());
    }

    @Test
    public void gradesSwitchToDaysAndCalendarAndACalendarDayOpensTheListAtThatDay() {
        ActivityTabControl tab = open(R.id.btnGrades);
        ExpandableListView lv = (ExpandableListView) tab.findViewById(R.id.lvGrades);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // The default grouping is by subject, with Biologia as the first group.
        assertEquals("Biologia", ((Subject) adapter.getGroup(0)).Name);

        click(tab, R.id.radiobutton_grades_days);
        // One group for each day with grades, tomorrow first.
        assertEquals(11, adapter.getGroupCount());
        assertEquals(tomorrow.getTime(), ((Subject) adapter.getGroup(0)).GradesDate);

        // The calendar mode hides the list and shows the month grid in its place.
        click(tab, R.id.radiobutton_grades_calendar);
        View calendar = tab.findViewById(R.id.layout_grades_calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        assertEquals(View.GONE, lv.getVisibility());

        GridView grid = (GridView) tab.findViewById(R.id.gridViewGrades);
        // Finds today's cell by comparing the grid's Date items, clicks it, then idles so the
        // switch posted by the click runs.
        int todayPos = 0;
        while (!today.equals(grid.getAdapter().getItem(todayPos)))
            todayPos++;
        grid.performItemClick(null, todayPos, todayPos);
        shadowOf(Looper.getMainLooper()).idle();

        // A calendar day switches the grouping to days and hides the calendar again.
        assertEquals(R.id.radiobutton_grades_days, ((RadioGroup) tab.findViewById(R.id.radiogroup_grades)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, calendar.getVisibility());
        // The list is at today's header.
        int todayGroup = 0;
        // GradesDate is a long, so != compares values. The loop stops at the group for today.
        while (((Subject) adapter.getGroup(todayGroup)).GradesDate != today.getTime())
            todayGroup++;
        assertEquals(lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(todayGroup)), lv.getSelectedItemPosition());
    }

    @Test
    public void aGradesLinkOpensTheGradesByDayAndShowsTheGradeItsSyncBrings() throws Exception {
        // A change sync registers the device for pushes; the server then logs the grade for it.
        EDziennikDataDownloader.getInstance().downloadChangesInBackground(RuntimeEnvironment.getApplication(), ActivityMain.getSafeCurrentAccountId());
        DataDownloadTest.waitForDownload();
        // The grade added on the server is dated today, in yyyy-MM-dd as the sample data writes
        // dates.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today);
        server.putRecord("anowak", "Grades", new JSONObject("{Id: 9005, Grade: '2', Category: {Id: 61}, Student: {Id: 1301},"
                + " Lesson: {Id: 401}, Subject: {Id: 31}, AddedBy: {Id: 2001}, Date: '" + day + "', AddDate: '" + day + " 13:00:00', Semester: 1}"));
        ActivityTabControl tab;
        int before;
        synchronized (server) {  // the server answers the sync only once the section is open
            // The push's notification opens the dashboard with a sync and the link.
            ActivityMain linked = Robolectric.buildActivity(ActivityMain.class, new Intent(Intent.ACTION_SYNC)
                    .putExtra(ActivityMain.ARG_ACCOUNT_ID, ActivityMain.getSafeCurrentAccountId())
                    .putExtra(ActivityMain.ARG_OBJECT_TYPE, "Grades")).setup().get();
            // The dashboard opened with ACTION_SYNC and a Grades object type starts the grades
            // section at once. That intent is built into the section here.
            Intent intent = shadowOf(linked).getNextStartedActivity();
            tab = Robolectric.buildActivity(ActivityTabControl.class, intent).setup().get();
            ExpandableListView lv = (ExpandableListView) tab.findViewById(R.id.lvGrades);
            // The first group is dated tomorrow, which shows the link opened grades grouped by
            // day.
            assertEquals(tomorrow.getTime(), ((Subject) lv.getExpandableListAdapter().getGroup(0)).GradesDate);
            before = records(tab, R.id.lvGrades, Grade.class);
        }
        // Leaving the synchronized block lets the server answer. Once the sync ends, the open
        // section shows one more grade without being rebuilt.
        DataDownloadTest.waitForDownload();
        assertEquals(before + 1, records(tab, R.id.lvGrades, Grade.class));
    }

    @Test
    public void attendancesGroupByMonthOrByDay() {
        ActivityTabControl tab = open(R.id.btnAttendances);
        ExpandableListAdapter adapter = ((ExpandableListView) tab.findViewById(R.id.lvAttendances)).getExpandableListAdapter();
        // The date shift in setUp puts both absences in one month group with two children. By day
        // they split into two groups.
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
        // Badge count before marking anything as read.
        assertEquals("11", btnGrades.getNotification());

        ActivityTabControl tab = open(R.id.btnGrades);
        // Pausing the dashboard and resuming it later makes it redraw its badges on resume, as
        // returning from the section would.
        mainController.pause();
        GradesListAdapter adapter = (GradesListAdapter) ((ExpandableListView) tab.findViewById(R.id.lvGrades)).getExpandableListAdapter();
        
        // clickMenuItem reports whether the activity handled the item. The confirmation dialog
        // then needs its positive button.
        assertTrue(shadowOf(tab).clickMenuItem(R.id.btnMarkAllAsRead));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AsyncTasks run inline, so this idle leaves only their main-thread results to deliver
        // before the counters are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            assertEquals(0, adapter.getGroup(g).NotVisitedCounter);

        mainController.resume();
        assertNull(btnGrades.getNotification());
    }

    @Test
    public void aGradeTappedShowsItsDetails() {
        ActivityTabControl tab = open(R.id.btnGrades);
        ExpandableListView lv = (ExpandableListView) tab.findViewById(R.id.lvGrades);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // Looks up the Historia group by name rather than by position.
        int group = 0;
        while (!"Historia".equals(((Subject) adapter.getGroup(group)).Name))
            group++;
        lv.expandGroup(group);
        // performItemClick takes a flat position, so the packed child position is converted first.
        // The group must be expanded, or the child has no flat position.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first Historia grade is six days old in the sample data. The date label must contain
        // that day in dd.MM.yyyy form, in the default locale.
        Calendar date = AppHelper.getTodayCalendar();
        date.add(Calendar.DATE, -6);
        assertEquals("Historia", text(details, R.id.lblSubjectName));
        assertEquals("Odpowiedź ustna", text(details, R.id.lblCategory));
        assertTrue(text(details, R.id.lblDate).contains(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date.getTime())));
        assertTrue(text(details, R.id.lblTeacherName).contains("Katarzyna Zielińska"));
    }

    private static String text(AlertDialog dialog, int id) {
        // Reads a TextView found by id in the dialog's content.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
