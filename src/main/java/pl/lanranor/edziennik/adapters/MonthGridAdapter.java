/*
 * Supplies the cells of a month calendar grid, holding the dates returned by
 * CalendarCell.GetCalendarDates for a year-month key. For each cell getView queries attendances,
 * grades, events and timetable entries for the current account on that date, each only when
 * default shared preferences enable it. It then adds a coloured icon with each non-zero count, and
 * the icon's last argument is true when none of its items are unvisited (always true for timetable
 * icons). The constructor starts on the month of AppHelper.getToday(), and setData switches months
 * and refreshes the grid.
 */
package pl.lanranor.edziennik.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.activities.ActivitySettings;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.CalendarCell;
import pl.lanranor.edziennik.views.CalendarCellTablet;
import pl.lanranor.edziennik.views.CellIcon;

public class MonthGridAdapter extends BaseAdapter {

    private Context _context;
    /**
     * Key is year times 100 plus the month; Calendar months count from 0, so month index 11
     * becomes 12 in the last two digits.
     */
    private int yearMonth;

    /**
     * Dates of the whole grid in display order; getView reads the row count as size divided by 7.
     */
    private ArrayList<Date> items = new ArrayList<Date>();

    public MonthGridAdapter(Context context) {
        super();

        _context = context;

        Calendar c = Calendar.getInstance();
        c.setTime(AppHelper.getToday());

        yearMonth = (c.get(Calendar.YEAR) * 100) + (c.get(Calendar.MONTH) + 1);
        setData(yearMonth);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Date getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the date's time in milliseconds.
        return items.get(position).getTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // One layout serves every cell, so any recycled view can be reused as is.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.grid_view_cell_tablet, null);
        }

        // Account id 0 is used when no account is selected.
        int accountID = 0;

        if (ActivityMain.CurrentAccount != null)
            accountID = ActivityMain.CurrentAccount.getAccountId();

        CalendarCellTablet cell = (CalendarCellTablet) convertView.findViewById(R.id.cellAttendances);
        // Each cell takes an equal share of the grid height, e.g. 42 dates give 6 rows, so a 600
        // px parent gives 100 px; the week number is the zero-based row.
        cell.setDesiredHeight(parent.getHeight() / (items.size() / 7));
        cell.setWeekNumber(position / 7);
        cell.setItemsColor(_context.getResources().getColor(R.color.attendances));

        Date cellDate = getItem(position);
        Calendar c = Calendar.getInstance();
        c.setTime(cellDate);

        cell.setCellData(cellDate, yearMonth);

        long attCount = 0;
        long attCountNotVisited = 0;
        // The unvisited count is only queried when there is at least one item, which saves a query
        // on empty days.
        if (getShowAttendances()) {
            attCount = Attendance.getAttendancesCount(_context, accountID, cellDate);

            if (attCount > 0)
                attCountNotVisited = Attendance.getNewItemsCount(_context, accountID, cellDate);
        }

        long grdCount = 0;
        long grdCountNotVisited = 0;
        // A failed grade query prints its trace and leaves whatever counts were already set;
        // events are still checked in their own try.
        try {
            if (getShowGrades()) {
                grdCount = Grade.getGrades(DbHelper.getReadableDatabase(_context), accountID, 0, 0, 0, cellDate).size();

                if (grdCount > 0)
                    grdCountNotVisited = Grade.getNewItemsCount(_context, accountID, cellDate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        long eventsCount = 0;
        long eventsCountNotVisited = 0;
        try {
            if (getShowEvents()) {
                eventsCount = Event.getEvents(_context, accountID, cellDate).size();

                if (eventsCount > 0)
                    eventsCountNotVisited = Event.getNewItemsCount(_context, accountID, cellDate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        long timetableCount = 0;
        // Timetable entries have no visited state, so their icon passes true.
        if (getShowTimetable())
            timetableCount = TimetableEntry.getTimetable(_context, DbHelper.getReadableDatabase(_context), accountID, cellDate).size();

        // Cleared first because a recycled cell still holds the icons of the date it showed
        // before.
        cell.clearIcons();

        // Icons are added in a fixed order: attendances, grades, events, then timetable.
        if (attCount > 0)
            cell.addIcon(
                    new CellIcon(
                            _context.getResources().getColor(R.color.attendances),
                            null,
                            String.valueOf(attCount),
                            (attCountNotVisited == 0))
            );

        if (grdCount > 0)
            cell.addIcon(
                    new CellIcon(
                            _context.getResources().getColor(R.color.grades),
                            null,
                            String.valueOf(grdCount),
                            (grdCountNotVisited == 0))
            );

        if (eventsCount > 0)
            cell.addIcon(
                    new CellIcon(
                            _context.getResources().getColor(R.color.calendaritems),
                            null,
                            String.valueOf(eventsCount),
                            (eventsCountNotVisited == 0)
                    )
            );

        if (timetableCount > 0)
            cell.addIcon(
                    new CellIcon(
                            _context.getResources().getColor(R.color.timetable),
                            null,
                            String.valueOf(timetableCount),
                            true)
            );

        return convertView;
    }

    /**
     * Replaces the date list for the new key and redraws; the constructor uses the same path.
     */
    public void setData(int _yearMonth) {
        yearMonth = _yearMonth;
        items = CalendarCell.GetCalendarDates(yearMonth);
        notifyDataSetChanged();
    }

    public int getData() {
        return yearMonth;
    }


    /**
     * Defaults to true both when the preference isn't set and when no preferences object is
     * returned; the three methods below follow the same rule.
     */
    public Boolean getShowGrades() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
        return
                sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_GRADES, true) : true;
    }

    public Boolean getShowAttendances() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
        return
                sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_ATTENDANCES, true) : true;
    }

    public Boolean getShowEvents() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
        return
                sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_EVENTS, true) : true;
    }

    public Boolean getShowTimetable() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
        return
                sharedPref != null ? sharedPref.getBoolean(ActivitySettings.PARAM_SHOW_TIMETABLE, true) : true;
    }
}
