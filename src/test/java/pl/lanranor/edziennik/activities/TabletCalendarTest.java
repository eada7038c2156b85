/*
 * Fills the database with one account and two lessons on the 10th of the current month, then opens
 * ActivityTabletMain for that account. The tests check what a month grid cell really draws, what
 * the date picker does to the day view, and how switching the timetable setting off changes both
 * views. Cell texts are read from the ShadowCanvas text history, which the LEGACY graphics mode
 * records. flipSetting goes through the options menu to the settings screen and back, pausing and
 * resuming the activity held in controller, so the change reaches the tablet screen the way it
 * would on a device.
 */
package pl.lanranor.edziennik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;

/** Tablet month grid cells, the date picker and the settings that choose what the views show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TabletCalendarTest {
    /**
     * Kept so that flipSetting can pause and resume the same activity around the settings screen.
     */
    private ActivityController<ActivityTabletMain> controller;
    private ActivityTabletMain tablet;
    /**
     * The 10th of this month, taken from AppHelper.getTodayCalendar. It is used both as the lesson
     * date and to find that day's grid cell by exact item id.
     */
    private Date lessonDay;

    @Before
    public void setUp() throws Exception {
        SQLiteDatabase db = DbHelper.getWritableDatabase(RuntimeEnvironment.getApplication());
        DbHelper.emptyDatabase(db, false, null);
        Account acc = new Account();
        acc.setLogin("anna");
        acc.setPassword("tajne");
        Account.insertOrUpdateAccount(db, acc);
        int accountId = Account.getAccounts(db, 0).get(0).getAccountId();
        // Two lessons on the 10th of this month.
        Calendar c = AppHelper.getTodayCalendar();
        c.set(Calendar.DAY_OF_MONTH, 10);
        lessonDay = c.getTime();
        // Ids and lesson numbers are 1 and 2, so the cell should show a count of 2. DayNo maps
        // Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: a Monday (2) gives (2+5)%7+1 =
        // 1, and a Sunday (1) gives 7. HourFrom is the lesson number in hours, in ms, and HourTo
        // lies 2,700,000 ms, that is 45 minutes, later.
        for (int no = 1; no <= 2; no++)
            DataTable.from(db, "Timetable").insert(
                    new String[] {"AccountId", "Id", "Date", "DayNo", "LessonNo", "SubNo", "HourFrom", "HourTo", "SubjectName"},
                    new Object[] {accountId, no, lessonDay.getTime(), (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1, no, "", no * 3600000L, no * 3600000L + 2700000L, "Lekcja"});

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTabletMain.class);
        intent.putExtra(ActivityMain.ARG_ACCOUNT_ID, accountId);
        // setup brings the activity to resumed, so the month view is already shown when a test
        // starts.
        controller = Robolectric.buildActivity(ActivityTabletMain.class, intent).setup();
        tablet = controller.get();
    }

    @After
    public void tearDown() {
        // The field is static, so it is reset to null after each test.
        ActivityMain.CurrentAccount = null;
    }

    /** The texts that the month cell of the day draws. */
    private List<String> monthCellTexts(Date day) {
        GridView grid = (GridView) tablet.findViewById(R.id.gridViewTabletCalendar);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItemId(i) == day.getTime()) {
                // getView returns a cell that is attached to no window, so it is measured and laid
                // out at a fixed 120×100 here before it is drawn.
                View cell = adapter.getView(i, null, grid);
                cell.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
                cell.layout(0, 0, 120, 100);
                // Drawing onto a bitmap-backed canvas lets the shadow record, in order, every text
                // that the cell draws.
                Canvas canvas = new Canvas(Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888));
                cell.draw(canvas);
                ShadowCanvas drawn = shadowOf(canvas);
                List<String> texts = new ArrayList<>();
                for (int t = 0; t < drawn.getTextHistoryCount(); t++)
                    texts.add(drawn.getDrawnTextEvent(t).text);
                return texts;
            }
        throw new AssertionError("no cell for " + day);
    }

    /** Opens the settings from the options menu and flips the switch with the key. */
    private void flipSetting(String key) {
        // The tablet is paused first, as when the user leaves it for the settings screen; the
        // resume at the end is the point where it meets the changed setting.
        controller.pause();
        tablet.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // The menu handler's started intent is built into a real ActivitySettings.
        Intent intent = shadowOf(tablet).getNextStartedActivity();
        ActivityController<ActivitySettings> settings = Robolectric.buildActivity(ActivitySettings.class, intent).setup();
        ListView list = settings.get().getListView();
        // The list row is found by identity with the key's Preference, and clicking it toggles the
        // switch. A key that is not in the list clicks nothing and does not fail here.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == settings.get().findPreference(key))
                list.performItemClick(null, i, i);
        // The settings screen is torn down completely before the tablet resumes.
        settings.pause().stop().destroy();
        controller.resume();
        // Idling runs the work posted on resume, such as rebuilding the fragment, before the
        // caller looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monthGridHoldsWholeWeeksAndDrawsTheDaysCounts() {
        ListAdapter adapter = ((GridView) tablet.findViewById(R.id.gridViewTabletCalendar)).getAdapter();
        int count = adapter.getCount();
        // The grid holds whole weeks only.
        assertEquals(0, count % 7);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(adapter.getItemId(0));
        // Rows start on a Monday.
        assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK));
        // Whole weeks: from the week of the 1st up to the week of the last day of the month.
        long week = 7 * 24 * 3600 * 1000L;
        // The first cell lies in the week that ends on the 1st. For example, if the 1st is a
        // Thursday, the first cell is the Monday three days earlier, which is within one week.
        Calendar month = AppHelper.getTodayCalendar();
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertTrue(first.getTimeInMillis() <= month.getTimeInMillis() && first.getTimeInMillis() > month.getTimeInMillis() - week);
        // month now holds the 1st of the next month, and week / 7 is one day. The last cell lies
        // between the day before that 1st (a month ending on a Sunday) and five days after it (a
        // month ending on a Monday, whose week runs on to the Sunday).
        month.add(Calendar.MONTH, 1);
        long last = adapter.getItemId(count - 1);
        assertTrue(last < month.getTimeInMillis() + week - week / 7 && last >= month.getTimeInMillis() - week / 7);

        List<String> texts = monthCellTexts(lessonDay);
        // The lesson day's cell must draw its day number 10 and its lesson count 2; on failure the
        // message lists every drawn text.
        assertTrue(texts.toString(), texts.contains("10") && texts.contains("2"));
    }

    @Test
    public void timetableSwitchHidesTheLessonsInTheMonthView() {
        assertTrue(monthCellTexts(lessonDay).contains("2"));
        // The timetable setting starts switched on, as the count drawn before shows. Flipping it
        // off must keep the day number but drop the count.
        flipSetting(ActivitySettings.PARAM_SHOW_TIMETABLE);
        List<String> texts = monthCellTexts(lessonDay);
        assertTrue(texts.contains("10"));
        assertFalse(texts.toString(), texts.contains("2"));
    }

    @Test
    public void datePickerMovesTheDayViewAndASettingRebuildsIt() {
        // Clicking the date header opens the picker as a DialogFragment tagged selectDate; the
        // fragment can be found only after idling.
        tablet.findViewById(R.id.txtCurrentDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) tablet.getFragmentManager().findFragmentByTag("selectDate");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        Calendar day = Calendar.getInstance();
        day.setTime(lessonDay);
        // Calendar months are 0-based, as updateDate expects, so the values pass through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.getDefault());
        assertEquals(format.format(lessonDay).toUpperCase(), ((TextView) tablet.findViewById(R.id.txtCurrentDate)).getText().toString());
        // Confirming a date shows the day view for that date, with the timetable grid while the
        // timetable setting is on.
        assertTrue(tablet.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentTabletDayView);
        assertNotNull(tablet.findViewById(R.id.gridDayView));

        // Without the timetable the day view is a list: the fragment is rebuilt on return.
        flipSetting(ActivitySettings.PARAM_SHOW_TIMETABLE);
        assertNotNull(tablet.findViewById(R.id.lvToday));
    }
}
