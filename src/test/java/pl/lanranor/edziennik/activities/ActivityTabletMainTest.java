/*
 * Checks under Robolectric, with the xlarge-land resource qualifiers, that the phone main screen
 * forwards to ActivityTabletMain and that the tablet drawer, day buttons and month grid swap the
 * fragment shown in R.id.container. setUp empties the database and stores one account, and every
 * test passes its id as ActivityMain.ARG_ACCOUNT_ID. The static ActivityMain.CurrentAccount and
 * IsBusy are reset before each test, and CurrentAccount after it, because building a new activity
 * does not reset static fields. shown idles the main looper before looking up the fragment, so
 * each assertion on the visible view runs after pending fragment transactions have been committed.
 */
package pl.lanranor.edziennik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DbHelper;

/** The large-screen main screen: month view first, the drawer switching to day and category views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ActivityTabletMainTest {
    /**
     * Id that the database gave the single account made in setUp; each test starts its activity
     * with it.
     */
    private int accountId;

    @Before
    public void setUp() throws Exception {
        ActivityMain.CurrentAccount = null;
        ActivityMain.IsBusy = false;
        SQLiteDatabase db = DbHelper.getWritableDatabase(RuntimeEnvironment.getApplication());
        // Wipes the tables, so the account read back below is the only one.
        DbHelper.emptyDatabase(db, false, null);
        Account acc = new Account();
        acc.setLogin("anna");
        acc.setPassword("tajne");
        Account.insertOrUpdateAccount(db, acc);
        // get(0) relies on the database holding just this account after the wipe.
        accountId = Account.getAccounts(db, 0).get(0).getAccountId();
    }

    @After
    public void tearDown() {
        ActivityMain.CurrentAccount = null;
    }

    private static Fragment shown(Activity activity) {
        // Fragment transactions and posted work run only when the main looper is idled; without
        // this the lookup could still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Drawer positions are found by item id, so a reordered drawer does not break the test; an id
     * that is not in the adapter fails with an AssertionError instead of silently clicking
     * nothing.
     */
    private static void clickDrawer(ListView drawer, long navId) {
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (drawer.getAdapter().getItemId(i) == navId) {
                drawer.performItemClick(null, i, navId);
                return;
            }
        throw new AssertionError("no drawer entry " + navId);
    }

    @Test
    public void tabletOpensInMonthViewAndDrawerSwitchesToDayNextDayAndCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class);
        intent.putExtra(ActivityMain.ARG_ACCOUNT_ID, accountId);
        ActivityMain phone = Robolectric.buildActivity(ActivityMain.class, intent).create().get();
        // The phone screen is built from a plain ActivityMain intent and only created; on a large
        // screen it must already have started the tablet screen, with the same account id.
        Intent forwarded = shadowOf(phone).getNextStartedActivity();
        assertEquals(ActivityTabletMain.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(accountId, forwarded.getIntExtra(ActivityMain.ARG_ACCOUNT_ID, 0));

        // setup runs create, start and resume and makes the window visible, so the views looked up
        // below exist.
        ActivityTabletMain activity = Robolectric.buildActivity(ActivityTabletMain.class, forwarded).setup().get();
        assertTrue(shown(activity) instanceof FragmentTabletMonthView);
        assertNotNull((GridView) activity.findViewById(R.id.gridViewTabletCalendar));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMonthSelector).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llDaySelector).getVisibility());

        ListView drawer = (ListView) activity.findViewById(R.id.listViewTabletDrawer);
        // Eight drawer entries are expected; clickDrawer below relies on btnViewDay and nav_grades
        // being among them.
        assertEquals(8, drawer.getAdapter().getCount());
        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.getDefault());
        TextView date = (TextView) activity.findViewById(R.id.txtCurrentDate);

        clickDrawer(drawer, R.id.btnViewDay);
        assertTrue(shown(activity) instanceof FragmentTabletDayView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDaySelector).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llMonthSelector).getVisibility());
        // The header shows the date as weekday, then dd.MM.yyyy, in the default locale and fully
        // upper-cased.
        assertEquals(format.format(AppHelper.getToday()).toUpperCase(), date.getText().toString());

        // The next-day button keeps the day view and only moves the header on by one day.
        activity.findViewById(R.id.btnNextDay).performClick();
        assertTrue(shown(activity) instanceof FragmentTabletDayView);
        assertEquals(format.format(AppHelper.getTommorowCalendar().getTime()).toUpperCase(), date.getText().toString());

        clickDrawer(drawer, R.id.nav_grades);
        assertTrue(shown(activity) instanceof FragmentTabletCategoryView);
        assertNotNull((ExpandableListView) activity.findViewById(R.id.lvMain));
        // Outside the day view the day selector bar is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.llDaySelector).getVisibility());
    }

    @Test
    public void recreatedScreenKeepsItsMonthViewWorking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTabletMain.class);
        intent.putExtra(ActivityMain.ARG_ACCOUNT_ID, accountId);
        ActivityController<ActivityTabletMain> controller = Robolectric.buildActivity(ActivityTabletMain.class, intent).setup();
        // recreate destroys the activity and builds a new one from its saved state, as on
        // rotation; the month view must come back and still react to clicks.
        controller.recreate();
        ActivityTabletMain activity = controller.get();
        assertTrue(shown(activity) instanceof FragmentTabletMonthView);
        assertEquals(View.GONE, activity.findViewById(R.id.llDaySelector).getVisibility());

        GridView grid = (GridView) activity.findViewById(R.id.gridViewTabletCalendar);
        // Grid item ids are the cells' dates in ms, which monthCellTexts in TabletCalendarTest
        // also relies on. Position 10 holding a different id after btnPrevMonth shows that the
        // adapter was refilled with the previous month.
        long day = grid.getAdapter().getItemId(10);
        activity.findViewById(R.id.btnPrevMonth).performClick();
        // The refill runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(day, grid.getAdapter().getItemId(10));
        // Clicking a day cell must open that day in the day view.
        grid.performItemClick(null, 10, grid.getAdapter().getItemId(10));
        assertTrue(shown(activity) instanceof FragmentTabletDayView);
    }

    @Test
    public void helpOnTabletShowsTheTabletHelp() {
        // ActivityHelp gets no account id, so the current account is set directly; tearDown clears
        // it.
        ActivityMain.CurrentAccount = new Account();
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view carrying the month-view label means the tablet variant of the help
        // content was inflated.
        help.findViewById(android.R.id.content).findViewsWithText(found, "Widok miesiąca", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
