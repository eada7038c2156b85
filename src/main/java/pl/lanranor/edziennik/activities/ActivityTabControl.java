/*
 * Runs one dashboard section on a phone. onCreate reads the section and radio choice from the
 * intent and adds the section's layout to the common root. It picks a list adapter and, for three
 * sections, a calendar grid adapter. After that the radio group drives onCheckedChanged, which
 * swaps list and calendar and regroups the list, and the month spinner feeds the grid. A tapped
 * day leads back to the list. reloadData refetches everything; it is called by the download
 * receiver that lives between onResume and onPause, and after the background work of mark-as-read.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;

import java.util.Date;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.AttendancesGridAdapter;
import pl.lanranor.edziennik.adapters.AttendancesListAdapter;
import pl.lanranor.edziennik.adapters.CalendarItemsGridAdapter;
import pl.lanranor.edziennik.adapters.CalendarItemsListAdapter;
import pl.lanranor.edziennik.adapters.GradesGridAdapter;
import pl.lanranor.edziennik.adapters.GradesListAdapter;
import pl.lanranor.edziennik.adapters.SchoolNoticesListAdapter;
import pl.lanranor.edziennik.adapters.SpinnerDateAdapter;
import pl.lanranor.edziennik.adapters.TimetableListAdapter;
import pl.lanranor.edziennik.adapters.TodayListAdapter;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.SchoolNotice;
import pl.lanranor.edziennik.datamodel.DbHelper;

/**
 * Phone screen of one dashboard section (today, tomorrow, grades, attendances, timetable, calendar
 * items, notices). The section is the command id passed in "def_section_number"; for grades,
 * attendances and calendar items a radio group switches between the list views and a month
 * calendar, and a day tapped in the calendar opens the list at that day.
 */
public class ActivityTabControl extends Activity implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * The section value is a dashboard button's view id. The radio button value is a radio
     * button's view id, where -1 or no value picks the section's default view.
     */
    public static final String ARG_SECTION_NUMBER = "def_section_number";
    public static final String ARG_RADIOBUTTON_NUMBER = "def_radiobutton_number";

    private HandlerOptionsMenu menuHandler;

    /**
     * Always one of the switch's button ids, because unknown ids are reset to R.id.btnToday.
     */
    private int sectionId;
    private ExpandableListView listView;
    private BaseExpandableListAdapter listAdapter;

    // Only grades, attendances and calendar items have these; null otherwise.
    private RadioGroup radioGroup;
    private View calendarLayout;
    private BaseAdapter gridAdapter;
    private SpinnerDateAdapter spinnerAdapter;

    // Registered while resumed, so a download that ends shows its data here.
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = getIntent().getExtras();
        // With no extras, or no section key, the screen opens on today.
        sectionId = (params != null) ? params.getInt(ARG_SECTION_NUMBER, R.id.btnToday) : R.id.btnToday;
        int radiobuttonId = (params != null) ? params.getInt(ARG_RADIOBUTTON_NUMBER, -1) : -1;

        // Inflated without a parent so that the section's layout can be attached to it before it
        // becomes the content view.
        View root = getLayoutInflater().inflate(R.layout.activity_tab_control, null);
        menuHandler = new HandlerOptionsMenu(this);

        int layoutId, titleId, listId;
        // Each case fixes the layout, title and list id together. The list id must exist in that
        // layout, because the list view is found by it and used directly below.
        switch (sectionId) {
            case R.id.btnTommorow:
                layoutId = R.layout.fragment_tommorow; titleId = R.string.title_section_tommorow; listId = R.id.lvTommorow;
                listAdapter = new TodayListAdapter(this, AppHelper.getTommorowCalendar().getTime());
                break;
            case R.id.btnGrades:
                layoutId = R.layout.fragment_grades; titleId = R.string.title_section_gradas; listId = R.id.lvGrades;
                listAdapter = new GradesListAdapter(this);
                gridAdapter = new GradesGridAdapter(this);
                break;
            case R.id.btnAttendances:
                layoutId = R.layout.fragment_attendances; titleId = R.string.title_section_attendances; listId = R.id.lvAttendances;
                listAdapter = new AttendancesListAdapter(this);
                gridAdapter = new AttendancesGridAdapter(this);
                break;
            case R.id.btnTimetable:
                layoutId = R.layout.fragment_timetable; titleId = R.string.title_section_timetable; listId = R.id.lvTimetable;
                listAdapter = new TimetableListAdapter(this, AppHelper.getToday());
                break;
            case R.id.btnCalendarItems:
                layoutId = R.layout.fragment_calendaritems; titleId = R.string.title_section_calendaritems; listId = R.id.lvCalendarItems;
                listAdapter = new CalendarItemsListAdapter(this);
                gridAdapter = new CalendarItemsGridAdapter(this);
                break;
            case R.id.btnSchoolNotices:
                layoutId = R.layout.fragment_schoolnotices; titleId = R.string.title_section_schoolnotices; listId = R.id.lvSchoolNotices;
                listAdapter = new SchoolNoticesListAdapter(this);
                break;
            default:
                // The reset matters because onCreateOptionsMenu and doMarkAsRead compare sectionId
                // against the button ids.
                sectionId = R.id.btnToday;
                layoutId = R.layout.fragment_today; titleId = R.string.title_section_today; listId = R.id.lvToday;
                listAdapter = new TodayListAdapter(this, AppHelper.getToday());
                break;
        }
        getLayoutInflater().inflate(layoutId, (ViewGroup) root, true);
        setContentView(root);
        // fragment_today's own button, as on the tablet, is not used: the menu marks as read here.
        View btnMarkAsRead = findViewById(R.id.btnMarkAllAsRead);
        if (btnMarkAsRead != null)
            btnMarkAsRead.setVisibility(View.GONE);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(titleId);
        }

        // Every list adapter chosen above must also implement OnChildClickListener, or the cast
        // two lines below throws ClassCastException.
        listView = (ExpandableListView) findViewById(listId);
        listView.setAdapter(listAdapter);
        // Each adapter opens the details of its own items.
        listView.setOnChildClickListener((ExpandableListView.OnChildClickListener) listAdapter);

        // Only grades, attendances and calendar items get a calendar. The other sections expand
        // all their groups at once, since no radio change will do it for them.
        if (gridAdapter != null) {
            int groupId, spinnerId, gridId, calendarId, colorId;
            if (sectionId == R.id.btnGrades) {
                groupId = R.id.radiogroup_grades; spinnerId = R.id.spinnerGradesMonth; gridId = R.id.gridViewGrades;
                calendarId = R.id.layout_grades_calendar; colorId = R.color.grades;
                // Default views: grades grouped by subject, attendances grouped by month, calendar
                // items as the list.
                if (radiobuttonId < 0) radiobuttonId = R.id.radiobutton_grades_list;
            } else if (sectionId == R.id.btnAttendances) {
                groupId = R.id.radiogroup_attendances; spinnerId = R.id.spinnerAttMonth; gridId = R.id.gridViewAttendances;
                calendarId = R.id.layout_attendances_calendar; colorId = R.color.attendances;
                if (radiobuttonId < 0) radiobuttonId = R.id.radiobutton_att_months;
            } else {
                groupId = R.id.radiogroup_events; spinnerId = R.id.spinnerEventsMonth; gridId = R.id.gridViewEvents;
                calendarId = R.id.layout_events_calendar; colorId = R.color.calendaritems;
                if (radiobuttonId < 0) radiobuttonId = R.id.radiobutton_events_list;
            }
            calendarLayout = findViewById(calendarId);

            GridView gridView = (GridView) findViewById(gridId);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(this);

            Spinner spinner = (Spinner) findViewById(spinnerId);
            spinnerAdapter = new SpinnerDateAdapter(this, R.layout.spinner_item, SpinnerDateAdapter.getMonths(), colorId);
            spinner.setAdapter(spinnerAdapter);
            // A negative position means the current month is not among the spinner's months, so
            // the spinner keeps its first entry.
            int monthPos = spinnerAdapter.getCurrentMonthPos();
            if (monthPos >= 0)
                spinner.setSelection(monthPos);
            spinner.setOnItemSelectedListener(this);

            radioGroup = (RadioGroup) findViewById(groupId);
            radioGroup.setOnCheckedChangeListener(this);
            // The listener is already set, so this call applies the initial visibility and
            // grouping through onCheckedChanged. RadioGroup skips the callback when the id is
            // already checked, for example by the layout.
            radioGroup.check(radiobuttonId);
        } else {
            expandGroups(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One analytics session spans onStart to onStop, keyed by ActivityMain's key.
        FlurryAgent.onStartSession(this, ActivityMain.FLURRY_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so an account change made on another screen shows here.
        ActivityMain.updateUserInfoOnMenuBar(this);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, which receivers registered without a handler use.
                // invalidateOptionsMenu rebuilds the menu, so the download item follows
                // ActivityMain.IsBusy again.
                reloadData();
                invalidateOptionsMenu();
            }
        };
        registerReceiver(mBroadcastReceiver, new IntentFilter(ActivityMain.BROADCAST_DOWNLOAD_COMPLETED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registration in onResume; each resume builds a new receiver.
        unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    /**
     * Grades by subject stay collapsed, as on the tablet; every other list is shown expanded, which
     * the adapters' getDatePosition also counts on.
     */
    private void expandGroups(boolean expand) {
        // Reads the adapter's group count when called, so it reaches new groups only after the
        // adapter's data has been rebuilt.
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            if (expand)
                listView.expandGroup(i);
            else
                listView.collapseGroup(i);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The three calendar buttons belong to different sections. Any other id means a list view.
        boolean isCalendar = checkedId == R.id.radiobutton_grades_calendar
                || checkedId == R.id.radiobutton_att_calendar
                || checkedId == R.id.radiobutton_events_calendar;
        listView.setVisibility(isCalendar ? View.GONE : View.VISIBLE);
        calendarLayout.setVisibility(isCalendar ? View.VISIBLE : View.GONE);
        if (isCalendar) {
            // Showing the calendar only redraws the grid; the list keeps its current grouping and
            // expansion.
            gridAdapter.notifyDataSetChanged();
            return;
        }
        // Grades are grouped by subject only for radiobutton_grades_list, and attendances by month
        // only for radiobutton_att_months; otherwise both are grouped by day. Calendar items have
        // no grouping choice.
        if (listAdapter instanceof GradesListAdapter)
            ((GradesListAdapter) listAdapter).setGroupBySubjects(checkedId == R.id.radiobutton_grades_list);
        else if (listAdapter instanceof AttendancesListAdapter)
            ((AttendancesListAdapter) listAdapter).setGroupByMonth(checkedId == R.id.radiobutton_att_months);
        // For example, radiobutton_grades_list collapses every group, while
        // radiobutton_grades_days, either attendance button or radiobutton_events_list expands
        // them all.
        expandGroups(checkedId != R.id.radiobutton_grades_list);
    }

    /**
     * A month picked in the spinner; the item id is the month as year * 100 + month.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int yearMonth = spinnerAdapter.getItem(position);
        // Each grid adapter type has its own setData. A grid adapter without a branch here keeps
        // its old month and is only redrawn.
        if (gridAdapter instanceof GradesGridAdapter)
            ((GradesGridAdapter) gridAdapter).setData(yearMonth);
        else if (gridAdapter instanceof AttendancesGridAdapter)
            ((AttendancesGridAdapter) gridAdapter).setData(yearMonth);
        else if (gridAdapter instanceof CalendarItemsGridAdapter)
            ((CalendarItemsGridAdapter) gridAdapter).setData(yearMonth);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A calendar day tapped: the list by days is shown, scrolled to that day when it has items.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checking the radio button first runs onCheckedChanged, which regroups the list by day
        // and expands it. getDatePosition therefore counts positions in the list as it is now
        // shown.
        Date day = (Date) gridAdapter.getItem(position);
        int datePosition;
        if (listAdapter instanceof GradesListAdapter) {
            radioGroup.check(R.id.radiobutton_grades_days);
            datePosition = ((GradesListAdapter) listAdapter).getDatePosition(day);
        } else if (listAdapter instanceof AttendancesListAdapter) {
            radioGroup.check(R.id.radiobutton_att_days);
            datePosition = ((AttendancesListAdapter) listAdapter).getDatePosition(day);
        } else {
            radioGroup.check(R.id.radiobutton_events_list);
            datePosition = ((CalendarItemsListAdapter) listAdapter).getDatePosition(day);
        }
        // A negative position means that day has no items, so the list keeps its scroll.
        if (datePosition >= 0)
            listView.setSelection(datePosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both menus go into one: the shared items from activity_main, then this screen's
        // mark-as-read item.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        getMenuInflater().inflate(R.menu.activity_tab_control, menu);
        // The timetable has no new-item marks to clear.
        menu.findItem(R.id.btnMarkAllAsRead).setVisible(sectionId != R.id.btnTimetable);
        HandlerOptionsMenu.setUserIcon(this, menu, ActivityMain.CurrentAccount);
        // The download item is hidden while ActivityMain.IsBusy is set.
        HandlerOptionsMenu.setDownloadMenuVisible(this, menu, !ActivityMain.IsBusy);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled before the shared handler, so this id never reaches HandlerOptionsMenu. "NIE"
        // and cancelling the dialog both leave the data unchanged.
        if (item.getItemId() == R.id.btnMarkAllAsRead) {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setMessage(getResources().getString(R.string.confirmationMarkAsRead));
            dlgAlert.setNegativeButton("NIE", null);
            dlgAlert.setPositiveButton("TAK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    doMarkAsRead();
                }
            });
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
            return true;
        }
        if (menuHandler.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the section's list, and its calendar grid where it has one, from the database: after
     * marking as read and after a download. New groups are expanded as the view shows them.
     */
    private void reloadData() {
        // Each adapter type has its own rebuild method. An adapter type not listed here is only
        // redrawn with its old data.
        if (listAdapter instanceof GradesListAdapter)
            ((GradesListAdapter) listAdapter).prepareSubjectsGradesData();
        else if (listAdapter instanceof AttendancesListAdapter)
            ((AttendancesListAdapter) listAdapter).prepareAttendancesData();
        else if (listAdapter instanceof CalendarItemsListAdapter)
            ((CalendarItemsListAdapter) listAdapter).prepareEventsData();
        else if (listAdapter instanceof SchoolNoticesListAdapter)
            ((SchoolNoticesListAdapter) listAdapter).prepareSchoolNoticesData();
        else if (listAdapter instanceof TodayListAdapter)
            ((TodayListAdapter) listAdapter).prepareTodayData();
        else if (listAdapter instanceof TimetableListAdapter)
            ((TimetableListAdapter) listAdapter).prepareTimetableData();
        listAdapter.notifyDataSetChanged();
        // Keeps the expandGroups rule: only grades grouped by subject stay collapsed. radioGroup
        // is null for sections without a calendar, and those are always expanded.
        if (radioGroup == null || radioGroup.getCheckedRadioButtonId() != R.id.radiobutton_grades_list)
            expandGroups(true);
        if (gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the section's items read in the background, then reloads the list without the new-item
     * marks. Today and tomorrow mark that day's items of every kind, as the tablet day view does.
     */
    private void doMarkAsRead() {
        // Passed to each marking call and run when the background work ends, so the new-item marks
        // disappear from the list.
        Runnable onCompleted = new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        };
        int accountId = ActivityMain.getSafeCurrentAccountId();
        // The timetable has no case, so nothing is marked there, which matches its hidden menu
        // item.
        switch (sectionId) {
            case R.id.btnGrades:
                Grade.markAllAsRead(this, accountId, null, onCompleted);
                break;
            case R.id.btnAttendances:
                Attendance.markAllAsRead(this, accountId, null, onCompleted);
                break;
            case R.id.btnCalendarItems:
                Event.markAllAsRead(this, accountId, null, onCompleted);
                break;
            case R.id.btnSchoolNotices:
                SchoolNotice.markAllAsRead(this, accountId, onCompleted);
                break;
            case R.id.btnToday:
            case R.id.btnTommorow:
                // Today and tomorrow mark by their adapter's filter date rather than by item kind.
                // The cast holds because only these two sections use TodayListAdapter.
                DbHelper.setIsVisitedForDateInBackground(DbHelper.getWritableDatabase(this),
                        ((TodayListAdapter) listAdapter).getFilterDate().getTime(), accountId, true, onCompleted);
                break;
        }
    }
}
