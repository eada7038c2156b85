/*
 * Backs a month calendar grid where each cell is one date, showing that day's attendance count and
 * types for the current account. The shown month is kept as `yearMonth` (year × 100 + month from 1
 * to 12). `setData` swaps both the month and the date list produced by
 * `CalendarCell.GetCalendarDates`. `setData` does not notify the grid, so the caller refreshes it.
 * `getView` queries `Attendance` separately for every cell it draws.
 */
package pl.lanranor.edziennik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.views.CalendarCell;

public class AttendancesGridAdapter extends BaseAdapter {

    /**
     * Cell dates in grid order; `getView` treats its size as a whole number of 7-day rows.
     */
    private ArrayList<Date> items = new ArrayList<Date>();
    private Context _context;
    private int yearMonth;

    public AttendancesGridAdapter(Context context) {
        _context = context;

        Calendar c = Calendar.getInstance();
        c.setTime(AppHelper.getToday());
        // For March, `Calendar.MONTH` is 2, so the stored value is year × 100 + 3.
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

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call and `convertView` is never reused, hence the lint
        // suppressions.
        View view = mInflater.inflate(R.layout.grid_view_cell_att, null);

        // Falls back to id 0 when no account is selected.
        int accountID = 0;
        if (ActivityMain.CurrentAccount != null) {
            accountID = ActivityMain.CurrentAccount.getAccountId();
        }

        CalendarCell cell = (CalendarCell) view
                .findViewById(R.id.cellAttendances);
        // Splits the parent height evenly across the weeks; for example 42 dates give 6 rows, so a
        // 600-pixel parent gives each cell 100 pixels.
        cell.setDesiredHeight(parent.getHeight() / (items.size() / 7));
        // Row index of the cell, starting at 0.
        cell.setWeekNumber(position / 7);
        cell.setItemsColor(_context.getResources().getColor(R.color.attendances));

        Date cellDate = getItem(position);
        Calendar c = Calendar.getInstance();
        c.setTime(cellDate);

        // The shown month is passed along with the date.
        cell.setCellData(cellDate, yearMonth);

        long attCount = Attendance.getAttendancesCount(_context, accountID, cellDate);
        // Type text is fetched only for days that have at least one entry; null title and subtitle
        // leave the cell blank.
        if (attCount > 0) {
            cell.setTitle(Long.toString(attCount));
            cell.setSubtitle(Attendance.getAttendancesTypesAsString(_context, accountID, cellDate));
        } else {
            cell.setTitle(null);
            cell.setSubtitle(null);
        }

        return view;
    }

    public void setData(int _yearMonth) {
        yearMonth = _yearMonth;
        // Replaces the list reference; the old list is not modified.
        items = CalendarCell.GetCalendarDates(_yearMonth);
    }

    public int getData() {
        return yearMonth;
    }

}
