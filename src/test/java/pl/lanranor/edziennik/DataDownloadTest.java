/*
 * Drives the app's downloader against a StubApiServer loaded with sample JSON data, then checks
 * what landed in the local database and on the main screen. Each test empties the database, starts
 * the server, sets the server-address system property, inserts an account and runs a full download
 * or a change sync. The downloader works on its own thread, so every run is followed by
 * waitForDownload before anything is read. Later syncs see records that the test has put into, or
 * removed from, the running server. After every test the server is stopped and the property
 * cleared, so no test sees another's server.
 */
package pl.lanranor.edziennik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import pl.lanranor.edziennik.activities.ActivityDialogs;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.businessobjects.DataObject;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.LuckyNumber;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.datamodel.RestClient;
import pl.lanranor.edziennik.stubserver.StubApiServer;
import pl.lanranor.edziennik.views.RoundedButton;

/** Sign-in and full download of an account from the stub server, as the menu's "download" runs it. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {
    static final String SAMPLE_DATA = "stubs/pl/lanranor/edziennik/stubserver/sample-data.json";

    Application app;
    StubApiServer server;
    /**
     * Set by each test before startMain, count, firstName or gradeOf, which all filter on it.
     */
    int accountId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Wipes every table so counts such as the 10 new grades start from zero; CurrentAccount is
        // static and is reset too, so no account chosen earlier is in effect.
        DbHelper.emptyDatabase(DbHelper.getWritableDatabase(app), false, null);
        ActivityMain.CurrentAccount = null;
    }

    @After
    public void tearDown() {
        // Null when a test fails before startServer. Clearing the property keeps the next test
        // from using the address of a stopped server.
        if (server != null) server.stop();
        System.clearProperty(RestClient.SERVER_ADDRESS_PROPERTY);
    }

    /**
     * Read fresh on every call, so a test can change the returned object, for instance to switch a
     * module off, without touching the file or other tests.
     */
    static JSONObject sampleData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(SAMPLE_DATA)), StandardCharsets.UTF_8));
    }

    static JSONObject account(JSONObject data) throws Exception {
        return data.getJSONArray("accounts").getJSONObject(0);
    }

    void startServer(JSONObject data) throws Exception {
        server = StubApiServer.start(data.toString(), 0);
        System.setProperty(RestClient.SERVER_ADDRESS_PROPERTY, server.getAddress());
    }

    int addAccount(String login, String password) throws Exception {
        Account account = new Account();
        account.setLogin(login);
        account.setPassword(password);
        account.setAccountName("Jan Nowak");
        SQLiteDatabase db = DbHelper.getWritableDatabase(app);
        Account.insertOrUpdateAccount(db, account);
        List<Account> accounts = Account.getAccounts(db, 0);
        // Takes the last account of the list as the one just inserted; with the database emptied
        // in setUp it is the only one.
        return accounts.get(accounts.size() - 1).getAccountId();
    }

    /**
     * Polls the downloader's flag every 25 ms for at most 400 rounds, about 10 seconds. It then
     * idles the main looper so that toasts, dialogs and other work the download posted there have
     * run before the test asserts.
     */
    public static void waitForDownload() throws InterruptedException {
        for (int i = 0; i < 400 && EDziennikDataDownloader.getInstance().isDownloadInProgress(); i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void downloadAll() throws Exception {
        EDziennikDataDownloader.getInstance().downloadAllInBackground(app);
        waitForDownload();
    }

    /**
     * Opens the main screen for the test's account through the intent extra; setup takes the
     * activity through its whole start-up.
     */
    ActivityMain startMain() {
        Intent intent = new Intent(app, ActivityMain.class).putExtra(ActivityMain.ARG_ACCOUNT_ID, accountId);
        return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
    }

    /**
     * The text of a section button's badge, such as "10" for ten new grades.
     */
    static String badge(ActivityMain main, int buttonId) {
        return ((RoundedButton) main.findViewById(buttonId)).getNotification();
    }

    /**
     * Monday of the current week: Calendar counts Sunday as 1 and Monday as 2. On a Monday
     * (2+5)%7=0 days are taken off, on a Wednesday (4+5)%7=2, and on a Sunday (1+5)%7=6, which
     * lands on the Monday before it.
     */
    static java.util.Date monday() {
        Calendar calendar = AppHelper.getTodayCalendar();
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar.getTime();
    }

    @Test
    public void downloadsAllDataOfAnAccount() throws Exception {
        startServer(sampleData());
        accountId = addAccount("anowak", "Jesien2026!");
        downloadAll();

        ActivityMain main = startMain();
        assertEquals("10", badge(main, R.id.btnGrades));  // grades of every kind, the behaviour proposal too
        assertEquals("2", badge(main, R.id.btnAttendances));
        assertEquals("6", badge(main, R.id.btnCalendarItems));
        assertEquals("1", badge(main, R.id.btnTommorow));  // tomorrow's substitution
        assertEquals("1", badge(main, R.id.btnSchoolNotices));
        assertEquals("3", badge(main, R.id.btnToday));  // today's grade, absence and notice
        assertEquals("13", ((RoundedButton) main.findViewById(R.id.btnLuckyNumber)).getLuckyNumber());

        // This week's Monday holds two lessons; the second one's message box starts with its
        // hours, subject and teacher.
        List<TimetableEntry> monday = TimetableEntry.getTimetable(app, DbHelper.getReadableDatabase(app), accountId, monday());
        assertEquals(2, monday.size());
        assertEquals("1. Matematyka", monday.get(0).get_UI_Header());
        assertTrue(monday.get(1).getMessageBoxText().startsWith("08:55-09:40\n\nJęzyk polski\n\nPiotr Wiśniewski"));
        // LessonHours keeps start times as dates; the fourth lesson's start, formatted as hours
        // and minutes, must be 10:55.
        DataTable hours = DataTable.from(DbHelper.getReadableDatabase(app), "LessonHours")
                .where("AccountId", DataTable.Operator.EQUAL, accountId).and("LessonNo", DataTable.Operator.EQUAL, 4).select("HourFrom");
        assertTrue(hours.moveToFirst());
        assertEquals("10:55", new java.text.SimpleDateFormat("HH:mm").format(hours.getFieldAsDate(0)));
        hours.close();
        // categories and teachers reached through links, and the default subjects
        assertEquals(2, count("EventCategory", null));
        assertEquals(10, count("GradeCategory", null));
        assertEquals("Ewa", firstName(2001));
        assertEquals(8, count("Subject", null));
        assertNotNull(DbHelper.getParam(app, accountId, "RecentFullDownloadTime", DataTable.FieldType.DATE, true));
    }

    /**
     * Counts the account's rows in a table; when where names a column, only rows with a value in
     * that column are counted. The cursor is closed before the number is returned.
     */
    long count(String table, String where) {
        DataTable t = DataTable.from(DbHelper.getReadableDatabase(app), table).where("AccountId", DataTable.Operator.EQUAL, accountId);
        if (where != null) t.and(where, DataTable.Operator.IS_NOT_NULL);
        t.select(DataTable.Function.countRows()).moveToFirst();
        long result = t.getFieldAsLong(0);
        t.close();
        return result;
    }

    /**
     * First name of the user with that id in this account, or null when there is no such row.
     */
    String firstName(int userId) {
        DataTable t = DataTable.from(DbHelper.getReadableDatabase(app), "User").where("AccountId", DataTable.Operator.EQUAL, accountId)
                .and("Id", DataTable.Operator.EQUAL, userId).select("FirstName");
        String result = t.moveToFirst() ? t.getFieldAsString(0) : null;
        t.close();
        return result;
    }

    @Test
    public void wrongPasswordOpensTheCorrectLoginDialog() throws Exception {
        startServer(sampleData());
        accountId = addAccount("anowak", "zlehaslo");
        downloadAll();

        // A refused sign-in ends with the downloader starting the correct-login dialog for this
        // account, and no grades are stored.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals("pl.lanranor.edziennik.action.SHOW_CORRECT_LOGIN_DIALOG", dialog.getAction());
        assertEquals(accountId, dialog.getIntExtra("KEY_ACCOUNT_ID", -1));
        assertEquals(0, Grade.getNewItemsCount(app, accountId, null));
    }

    @Test
    public void switchedOffModuleIsRememberedAsLocked() throws Exception {
        JSONObject data = sampleData();
        // Adds a LuckyNumbers entry with a code and a message under the account's disabled map, so
        // the server answers that module with this error.
        account(data).getJSONObject("disabled").put("LuckyNumbers",
                new JSONObject().put("Code", "LuckyNumberIsNotActive").put("Message", "Moduł szczęśliwy numerek jest wyłączony"));
        startServer(data);
        accountId = addAccount("anowak", "Jesien2026!");
        downloadAll();

        // The error is kept as a per-account flag. The timetable flag stays 0 because only the
        // lucky-number module was switched off. The button shows the locked text and no number is
        // stored.
        assertEquals(RestClient.SERVER_CONFIG_TRUE_VALUE, DbHelper.getParam(app, accountId, "ServerConfig_LUCKY_NUMBER_NOT_ACTIVE", DataTable.FieldType.LONG, true));
        assertEquals(0L, DbHelper.getParam(app, accountId, "ServerConfig_TIMETABLE_NOT_PUBLISHED", DataTable.FieldType.LONG, true));
        assertEquals("Moduł wyłączony", ((RoundedButton) startMain().findViewById(R.id.btnLuckyNumber)).getModuleLockedInfo());
        assertNull(LuckyNumber.getLuckyNumber(DbHelper.getReadableDatabase(app), accountId, 0, false));
    }

    @Test
    public void cancelledDownloadKeepsTheEarlierData() throws Exception {
        startServer(sampleData());
        accountId = addAccount("anowak", "Jesien2026!");
        downloadAll();
        // After the first download the server gets one more grade, a copy of the first under id
        // 9004. Had the cancelled download finished, the new-grade count would be 11 instead of
        // 10.
        server.putRecord("anowak", "Grades", new JSONObject(account(sampleData()).getJSONObject("resources")
                .getJSONObject("Grades").getJSONArray("Grades").getJSONObject(0).toString()).put("Id", 9004));

        synchronized (server) {  // the server answers nothing until the download is cancelled
            EDziennikDataDownloader.getInstance().downloadAllInBackground(app);
            shadowOf(Looper.getMainLooper()).idle();
            // The progress dialog arrives as a started activity; building ActivityDialogs from it
            // shows the alert whose negative button cancels the download.
            Intent progress = shadowOf(app).getNextStartedActivity();
            Robolectric.buildActivity(ActivityDialogs.class, progress).setup();
            Thread.sleep(300);  // the download thread registers its token as it starts
            // Clicked while the monitor is still held, so the cancel lands before the server can
            // answer; leaving the block lets the stalled requests end.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitForDownload();

        // The earlier 10 grades and 6 calendar items are all still there and still count as new.
        assertEquals("Pobieranie danych zostało przerwane", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Grade.getNewItemsCount(app, accountId, null));
        assertEquals(6, Event.getNewItemsCount(app, accountId, null));
    }

    void downloadChanges() throws Exception {
        EDziennikDataDownloader.getInstance().downloadChangesInBackground(app, accountId);
        waitForDownload();
    }

    @Test
    public void syncBringsChangedAddedAndRemovedRecords() throws Exception {
        JSONObject data = sampleData();
        startServer(data);
        accountId = addAccount("anowak", "Jesien2026!");
        downloadChanges();  // the first sync of an account downloads everything
        assertEquals(10, Grade.getNewItemsCount(app, accountId, null));
        // With the grades marked read, the badge after the next sync counts only what that sync
        // brought.
        DataObject.markAllAsRead(app, "Grade", accountId, null);

        JSONObject grade = account(data).getJSONObject("resources").getJSONObject("Grades").getJSONArray("Grades").getJSONObject(1);
        // put changes the grade inside data itself, id 9002 according to the assertion below. The
        // copy under 9004 is made afterwards, so it carries 5- too and points at a new category
        // 64.
        server.putRecord("anowak", "Grades", grade.put("Grade", "5-"));
        server.putRecord("anowak", "Grades", new JSONObject(grade.toString()).put("Id", 9004).put("Category", new JSONObject().put("Id", 64)));
        server.putRecord("anowak", "Grades/Categories", new JSONObject().put("Id", 64).put("Name", "Praca domowa").put("Weight", 1));
        server.removeRecord("anowak", "Grades", "9003");
        downloadChanges();

        assertEquals("Synchronizacja zakończona", ShadowToast.getTextOfLatestToast());
        // Only 9004 is new: the changed 9002 doesn't raise the badge, and 9003 is gone. The new
        // category takes GradeCategory from 10 to 11.
        assertEquals("1", badge(startMain(), R.id.btnGrades));
        assertEquals("5-", gradeOf(9002));
        assertEquals("5-", gradeOf(9004));
        assertNull(gradeOf(9003));
        assertEquals(11, count("GradeCategory", null));
    }

    String gradeOf(int id) {
        DataTable t = DataTable.from(DbHelper.getReadableDatabase(app), "Grade").where("AccountId", DataTable.Operator.EQUAL, accountId)
                .and("Id", DataTable.Operator.EQUAL, id).select("Grade");
        String result = t.moveToFirst() ? t.getFieldAsString(0) : null;
        t.close();
        return result;
    }

    @Test
    public void syncAfterTheWeekTurnedFetchesTheWeeksResourcesAgain() throws Exception {
        startServer(sampleData());
        accountId = addAccount("anowak", "Jesien2026!");
        downloadChanges();
        SQLiteDatabase db = DbHelper.getWritableDatabase(app);
        // Deletes the week's timetable and lucky-number rows and moves the last full download 7
        // days back (7 × 86 400 000 ms). Only a refetch triggered by the turn of the week can
        // bring the rows back.
        db.delete("Timetable", null, null);
        db.delete("LuckyNumber", null, null);
        DbHelper.setParam(app, accountId, "RecentFullDownloadTime", new java.util.Date(System.currentTimeMillis() - 7 * 86400000L));
        downloadChanges();

        assertEquals(2, TimetableEntry.getTimetable(app, db, accountId, monday()).size());
        assertEquals(13, LuckyNumber.getLuckyNumber(db, accountId, AppHelper.getToday().getTime(), false).LuckyNumber);
    }

    @Test
    public void registrationIsReusedAndMadeAnewAfterAnAppUpdate() throws Exception {
        startServer(sampleData());
        accountId = addAccount("anowak", "Jesien2026!");
        downloadChanges();
        Set<Long> first = server.getRegistrationIds();
        assertEquals(1, first.size());
        downloadChanges();
        assertEquals(first, server.getRegistrationIds());

        // Raising the version code in the package manager's record looks to the downloader like an
        // app update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        downloadChanges();
        Set<Long> renewed = server.getRegistrationIds();
        assertEquals(1, renewed.size());
        // Still exactly one registration, but with a different id, so the old one was replaced
        // rather than joined by a second.
        assertFalse(renewed.equals(first));
    }

    @Test
    public void deletingAnAccountUnregistersItsDevice() throws Exception {
        startServer(sampleData());
        accountId = addAccount("anowak", "Jesien2026!");
        downloadChanges();
        assertEquals(1, server.getRegistrationIds().size());

        SQLiteDatabase db = DbHelper.getWritableDatabase(app);
        Account.deleteAccount(app, db, Account.getAccountById(db, accountId));
        // Unregistering goes on in the background. The loop waits up to 200 rounds of 25 ms, about
        // 5 seconds, and idles the main looper each round so work posted there can run.
        for (int i = 0; i < 200 && !server.getRegistrationIds().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(server.getRegistrationIds().isEmpty());
    }

    @Test
    public void syncOfADeletedAccountEndsQuietly() throws Exception {
        startServer(sampleData());
        // No account 999 exists after setUp emptied the database; the sync must still end with the
        // normal finished toast.
        accountId = 999;
        downloadChanges();
        assertEquals("Synchronizacja zakończona", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushNotificationOpensTheAccountSectionAndSyncs() throws Exception {
        startServer(sampleData());
        accountId = addAccount("anowak", "Jesien2026!");
        downloadChanges();
        // A new absence dated today, so that the sync the push sets off finds it.
        server.putRecord("anowak", "Attendances", new JSONObject().put("Id", "5003").put("Lesson", new JSONObject().put("Id", 402))
                .put("Type", new JSONObject().put("Id", 1)).put("Date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).put("LessonNo", 2));

        // The push as the platform delivers it: the receive action, with the app's package as
        // category, carrying the message text, the user's login and the kind of object.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("pl.lanranor.edziennik")
                .putExtra("message", "Nowa nieobecność").putExtra("userId", "anowak").putExtra("objectType", "Attendances"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the service is built from the queued
        // intent and its onHandleIntent is called directly.
        Robolectric.buildService(GcmIntentService.class, push).create().get().onHandleIntent(push);
        assertTrue(EDziennikDataDownloader.getInstance().isRemoteDataChanged(accountId));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.DEFAULT_NOTIFICATION_ID + accountId);
        assertEquals("Nowa nieobecność", shadowOf(notification).getContentText());

        // Opening the notification's intent starts the main screen, which opens the attendance
        // section and runs the pending sync. Once the sync ends the flag is clear and the badge
        // has gone from 2 to 3.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals(R.id.btnAttendances, shadowOf(main).getNextStartedActivity().getIntExtra("def_section_number", 0));
        waitForDownload();
        assertFalse(EDziennikDataDownloader.getInstance().isRemoteDataChanged(accountId));
        assertEquals("3", badge(main, R.id.btnAttendances));
    }
}
