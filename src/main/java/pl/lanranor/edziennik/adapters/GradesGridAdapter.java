/*
 * Shows a month as a calendar grid in which each day cell shows how many grades are dated that
 * day. The month is held as yearMonth. setData replaces the list of cell dates with the list from
 * CalendarCell.GetCalendarDates. getView inflates a new cell for every position, sizes it from the
 * parent height and the number of week rows, and queries the grade count for that cell's date and
 * the current account.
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
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.CalendarCell;

public class GradesGridAdapter extends BaseAdapter {
	private Context _context;

	private ArrayList<Date> items = new ArrayList<Date>();

	private int yearMonth;

	public GradesGridAdapter(Context context) {
		this._context = context;
		Calendar c = Calendar.getInstance();

		Date today = AppHelper.getToday();
		c.setTime(today);
		// Calendar.MONTH is zero-based, so a MONTH value of 2 in year Y gives Y*100 + 3.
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so convertView is never reused and no state
		// carries over between cells.
		final View v = ((LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.grid_view_cell_att, null);
		int accountID = 0;
		int count = 0;

		if (ActivityMain.CurrentAccount != null)
			accountID = ActivityMain.CurrentAccount.getAccountId();

		CalendarCell cell = (CalendarCell) v.findViewById(R.id.cellAttendances);
		// The parent height is split evenly among the week rows. For example, 42 dates give 6
		// rows, so each cell gets one sixth of the height.
		cell.setDesiredHeight(parent.getHeight() / (items.size() / 7));
		// This is the zero-based week row; position 15 falls in row 2.
		cell.setWeekNumber(position / 7);
		cell.setItemsColor(_context.getResources().getColor(R.color.grades));

		Date cellDate = getItem(position);
		Calendar c = Calendar.getInstance();
		c.setTime(cellDate);

		cell.setCellData(cellDate, yearMonth);

		// The cell shows only the size of the query result. If an SQLException is thrown, count
		// stays 0 and the cell is left blank.
		try {
			count = Grade.getGrades(DbHelper.getReadableDatabase(_context),
					accountID, 0, 0, 0, cellDate).size();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (count > 0) {
			cell.setTitle(Integer.toString(count));
			cell.setSubtitle("");
		} else {
			// null rather than an empty string is passed to the cell when there are no grades,
			// while a non-zero count uses an empty subtitle.
			cell.setTitle(null);
			cell.setSubtitle(null);
		}

		return v;
	}

	/**
	 * Replaces the month and its dates but does not call notifyDataSetChanged itself.
	 */
	public void setData(int _yearMonth) {
		yearMonth = _yearMonth;
		items = CalendarCell.GetCalendarDates(_yearMonth);
	}

	public int getData() {
		return yearMonth;
	}
}
