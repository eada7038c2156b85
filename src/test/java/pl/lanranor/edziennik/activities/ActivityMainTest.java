/*
 * Starts the main screen under Robolectric for one account, inserted into the emptied app
 * database. The tests check the dashboard buttons and badges, the drawer, the launcher path with
 * no account, the accounts menu icon and every options menu item. The static CurrentAccount and
 * IsBusy outlive an activity, so both are reset before and after each test. A download started
 * from the menu runs on a background thread of the downloader singleton, so tearDown waits for it
 * before the next test reuses the database.
 */
package pl.lanranor.edziennik.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.BitmapFactory;
import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.RoundedButton;

/** The phone dashboard and the options menu, on the real layouts and the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private SQLiteDatabase db;
    /**
     * Read back through getAccounts after the insert, so the tests use whatever id the store gave
     * the account.
     */
    private int accountId;

    @Before
    public void setUp() throws Exception {
        ActivityMain.CurrentAccount = null;
        ActivityMain.IsBusy = false;
        db = DbHelper.getWritableDatabase(RuntimeEnvironment.getApplication());
        DbHelper.emptyDatabase(db, false, null);
        Account acc = new Account();
        acc.setLogin("jan.kowalski");
        acc.setPassword("tajne");
        acc.setAccountName("Jan");
        Account.insertOrUpdateAccount(db, acc);
        // Only one account exists after emptying, so the first entry is the one just inserted.
        List<Account> accounts = Account.getAccounts(db, 0);
        accountId = accounts.get(0).getAccountId();
    }

    @After
    public void tearDown() throws Exception {
        // Polls at most 100 times, 50 ms apart, so a download that never ends costs about five
        // seconds instead of hanging the run.
        for (int i = 0; i < 100 && EDziennikDataDownloader.getInstance().isDownloadInProgress(); i++)
            Thread.sleep(50);
        ActivityMain.CurrentAccount = null;
        ActivityMain.IsBusy = false;
    }

    private ActivityMain startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class);
        // The account id makes the main screen open on the inserted account.
        intent.putExtra(ActivityMain.ARG_ACCOUNT_ID, accountId);
        return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
    }

    @Test
    public void dashboardShowsSectionButtonsWithTitlesAndNewItemBadges() {
        // One unvisited grade dated today is the only new item. Date is stored as milliseconds
        // from getTime().
        ContentValues grade = new ContentValues();
        grade.put("AccountId", accountId);
        grade.put("Id", 1);
        grade.put("IsVisited", 0);
        grade.put("Date", AppHelper.getToday().getTime());
        // SQLiteDatabase.insert returns -1 on failure, hence the check for a non-negative row id.
        assertTrue(db.insert("Grade", null, grade) >= 0);

        ActivityMain activity = startMain();

        // Ids and expected titles pair up by index, covering the eight dashboard buttons.
        int[] ids = {R.id.btnToday, R.id.btnTommorow, R.id.btnGrades, R.id.btnAttendances,
                R.id.btnTimetable, R.id.btnCalendarItems, R.id.btnSchoolNotices, R.id.btnLuckyNumber};
        String[] titles = {"Dzisiaj", "Jutro", "Oceny", "Frekwencja", "Plan lekcji", "Terminarz",
                "Ogłoszenia", "Szczęśliwy numerek"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(titles[i], ((RoundedButton) activity.findViewById(ids[i])).getTitle());

        // the unread grade of today counts on the grades and today buttons only
        assertEquals("1", ((RoundedButton) activity.findViewById(R.id.btnGrades)).getNotification());
        assertEquals("1", ((RoundedButton) activity.findViewById(R.id.btnToday)).getNotification());
        assertNull(((RoundedButton) activity.findViewById(R.id.btnTommorow)).getNotification());
        assertNull(((RoundedButton) activity.findViewById(R.id.btnAttendances)).getNotification());

        // the drawer lists the seven sections
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The drawer has seven rows against eight buttons. Its third row carries the grades item
        // id.
        assertEquals(7, drawer.getAdapter().getCount());
        assertEquals(R.id.nav_grades, drawer.getAdapter().getItemId(2));
    }

    @Test
    public void launcherWithNoAccountLeadsToTheAccountList() {
        // With no account left, the package's launch intent, which must name ActivityMain, has
        // nothing to open.
        db.delete("Account", null, null);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ActivityMain.class.getName(), launcher.getComponent().getClassName());
        launcher.putExtra(ActivityMain.ARG_OBJECT_TYPE, "Grades");  // as a push's link: no section opens
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        // The first start is the accounts list. The loop drains any further starts and requires
        // each to be the list too, so no section opened for the link.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAccounts.class.getName(), next.getComponent().getClassName());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            assertEquals(ActivityAccounts.class.getName(), started.getComponent().getClassName());
        // The main screen finishes after handing off to the list.
        assertTrue(activity.isFinishing());
        // Running the started intent shows an empty list, with the add button still present.
        ActivityAccounts accounts = Robolectric.buildActivity(ActivityAccounts.class, next).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.listViewAccounts);
        assertEquals(0, list.getAdapter().getCount());
        assertNotNull(accounts.findViewById(R.id.btnAddAccount));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // decodes real image bytes
    public void accountPhotoThatIsNoImageLeavesTheDefaultMenuIcon() {
        ContentValues photo = new ContentValues();
        // Every account row gets three bytes that decode as no image. The cached photo is cleared
        // first, so the menu has to decode these bytes and keep the ic_select_user icon.
        photo.put("ImageData", new byte[] {1, 2, 3});
        db.update("Account", photo, null, null);
        BitmapFactory.getInstance().clearPhotoFromMemCache();
        ActivityMain activity = startMain();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // getCreatedFromResId identifies the drawable by the resource it was loaded from.
        assertEquals(R.drawable.ic_select_user, shadowOf(menu.findItem(R.id.action_accounts).getIcon()).getCreatedFromResId());
    }

    @Test
    public void everyOptionsMenuItemDoesWhatTheHandlerSays() throws Exception {
        // A school row with a portal URL for this account. The web login item must open exactly
        // that URL.
        ContentValues school = new ContentValues();
        school.put("AccountId", accountId);
        school.put("PortalUrl", "https://szkola.example/portal");
        assertTrue(db.insert("School", null, school) >= 0);

        ActivityMain activity = startMain();
        ShadowActivity shadow = shadowOf(activity);
        // Drains starts made during setup, so each later read returns the start caused by one menu
        // item.
        while (shadow.getNextStartedActivity() != null) { }
        // A PopupMenu supplies a real Menu to inflate the main menu resource into. This yields
        // MenuItems that can be passed straight to onOptionsItemSelected.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.btnToday));
        Menu menu = popup.getMenu();
        activity.getMenuInflater().inflate(R.menu.activity_main, menu);
        assertEquals(7, menu.size());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_weblogin));
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://szkola.example/portal"), web.getData());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_mailto));
        // The mail item wraps an ACTION_SEND in a chooser. The body text includes the account
        // login.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"pomoc@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("jan.kowalski"));

        // Help, about and settings each start their own screen, paired by index with the expected
        // class.
        int[] screens = {R.id.action_help, R.id.action_about, R.id.action_settings};
        Class<?>[] classes = {ActivityHelp.class, ActivityAbout.class, ActivitySettings.class};
        for (int i = 0; i < screens.length; i++) {
            activity.onOptionsItemSelected(menu.findItem(screens[i]));
            assertEquals(classes[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // The accounts item starts the list with ARG_MANUAL_ACTIVATION true.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_accounts));
        Intent accounts = shadow.getNextStartedActivity();
        assertEquals(ActivityAccounts.class.getName(), accounts.getComponent().getClassName());
        assertTrue(accounts.getBooleanExtra(ActivityAccounts.ARG_MANUAL_ACTIVATION, false));

        // download: the cancellable progress dialog comes up while the download thread runs
        activity.onOptionsItemSelected(menu.findItem(R.id.action_download_data));
        // The progress dialog activity is read from the application's shadow, not the main
        // screen's, because that is where its start is recorded.
        Intent progress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(progress);
        assertEquals(ActivityDialogs.class.getName(), progress.getComponent().getClassName());
        assertTrue(progress.getBooleanExtra("KEY_IS_CANCELABLE", false));
        // IsBusy is set while the download thread runs.
        assertTrue(ActivityMain.IsBusy);
        // Waits for the download thread to end, then idles the main looper so callbacks it posted
        // run before tearDown.
        for (int i = 0; i < 100 && EDziennikDataDownloader.getInstance().isDownloadInProgress(); i++)
            Thread.sleep(50);
        assertFalse(EDziennikDataDownloader.getInstance().isDownloadInProgress());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
