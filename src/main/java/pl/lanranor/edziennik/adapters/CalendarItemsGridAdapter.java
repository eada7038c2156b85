/*
 * Backs a month calendar grid where each cell is one date, showing the number of events for the
 * current account on today and later days. The month is kept as `yearMonth` (year × 100 + month
 * from 1 to 12), and `setData` replaces it together with the date list from
 * `CalendarCell.GetCalendarDates` without notifying the grid. `getView` inflates the attendance
 * cell layout, colours it for events and queries `Event` per cell.
 */
package pl.lanranor.edziennik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.views.CalendarCell;

public class CalendarItemsGridAdapter extends BaseAdapter {

    /**
     * Cell dates in grid order; its size is treated as a whole number of 7-day rows.
     */
    private ArrayList<Date> items = new ArrayList<Date>();
    private Context _context;
    private int yearMonth;

    public CalendarItemsGridAdapter(Context context) {
        _context = context;

        Calendar c = Calendar.getInstance();
        c.setTime(AppHelper.getToday());
        // For March, `Calendar.MONTH` is 2, giving year × 100 + 3.
        yearMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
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
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on every call without using `convertView`, hence the lint suppressions;
        // it shares the attendance cell layout.
        View view = mInflater.inflate(R.layout.grid_view_cell_att, null);

        // Id 0 is used when no account is selected.
        int accountID = 0;
        if (ActivityMain.CurrentAccount != null) {
            accountID = ActivityMain.CurrentAccount.getAccountId();
        }

        CalendarCell cell = (CalendarCell) view
                .findViewById(R.id.cellAttendances);
        // Divides the parent height by the number of weeks; 35 dates give 5 rows, so a 500-pixel
        // grid yields 100-pixel cells.
        cell.setDesiredHeight(parent.getHeight() / (items.size() / 7));
        cell.setWeekNumber(position / 7);
        // The same cell layout uses the calendar colour here instead of the attendance colour.
        cell.setItemsColor(_context.getResources().getColor(R.color.calendaritems));

        Date cellDate = getItem(position);
        Calendar c = Calendar.getInstance();
        c.setTime(cellDate);

        cell.setCellData(cellDate, yearMonth);

        // only today and future days show their event count
        int count = 0;
        try {
            // Days before today are not queried and keep a count of 0.
            if (cellDate.getTime() >= AppHelper.getToday().getTime()) {
                count = Event.getEvents(_context, accountID, cellDate).size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query shows the day as empty.
            count = 0;
        }
        if (count > 0) {
            // The count becomes the title and the subtitle is an empty string; with no events both
            // are set to null.
            cell.setTitle(Integer.toString(count));
            cell.setSubtitle("");
        } else {
            cell.setTitle(null);
            cell.setSubtitle(null);
        }

        return view;
    }

    public void setData(int _yearMonth) {
        yearMonth = _yearMonth;
        // Replaces only the reference; the grid redraws once the caller notifies it.
        items = CalendarCell.GetCalendarDates(_yearMonth);
    }

    public int getData() {
        return yearMonth;
    }

}
