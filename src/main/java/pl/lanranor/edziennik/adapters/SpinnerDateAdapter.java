/*
 * Feeds a spinner with months encoded as year * 100 + month, so September of year Y is Y*100+9,
 * and shows each as a month-year name. getMonths builds that list for a school year, the
 * constructor stores it, and getCurrentMonthPos finds the current month in it so a caller can
 * preselect it. The superclass never receives the values, so count, items, ids and rows all come
 * from the list kept here.
 */
package pl.lanranor.edziennik.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;

public class SpinnerDateAdapter extends ArrayAdapter<Integer> {
	private Context context;
	private int textColor;
	private ArrayList<Integer> values;

	public SpinnerDateAdapter(final Context _context, final int _resource, final ArrayList<Integer> _values,
			final int _textColor) {
		super(_context, _resource);
		this.context = _context;
		this.values = _values;
		this.textColor = _textColor;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Integer getItem(final int position) {
		// Positions past the end return -1 instead of throwing.
		return (position < values.size()) ? values.get(position) : Integer.valueOf(-1);
	}

	@Override
	public long getItemId(final int position) {
		// The id is the encoded month itself, for example Y*100+9, not the position.
		return (position < values.size()) ? values.get(position) : -1;
	}

	public int getCurrentMonthPos() {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 to match the 1-based months in getMonths.
		int yearMonth = cal.get(Calendar.YEAR) * 100 + 1 + cal.get(Calendar.MONTH);

		// Returns -1 when the current month is not in the list.
		return values.indexOf(yearMonth);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (convertView == null || convertView.findViewById(R.id.lblGradeHeader1) == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.spinner_item, null);
		}

		TextView t = (TextView) convertView.findViewById(R.id.lblSpinerItem);
		if (t != null) {
			// textColor is a color resource id, resolved to an actual color here on every call.
			t.setTextColor(context.getResources().getColor(textColor));
			t.setGravity(Gravity.CENTER);
			t.setText(AppHelper.getMonthYearName(values.get(position)));
		}
		return convertView;
	}

	@Override
	public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null || convertView.findViewById(R.id.lblGradeHeader1) == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.spinner_item, null);
		}

		TextView t = (TextView) convertView.findViewById(R.id.lblSpinerItem);
		if (t != null) {
			t.setTextColor(context.getResources().getColor(textColor));
			// Same as getView except that the text is not centered.
			t.setText(AppHelper.getMonthYearName(values.get(position)));
		}
		return convertView;
	}

	public static ArrayList<Integer> getMonths() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(AppHelper.getToday());
		// For a month of 8 or later (August to December) the list starts at June of the next year;
		// otherwise it starts at the current month.
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		// miesiace liczone od 1; od sierpnia zaczynamy od czerwca kolejnego roku
		if (month >= 8) {
			month = 6;
			year++;
		}
		// Counts down month by month, wrapping from 1 to December of the previous year, and stops
		// once it reaches August, which is never added. For October of year Y this gives June Y+1
		// down to September Y, ten entries. For March of year Y it gives March Y down to September
		// Y-1, seven entries.
		do {
			result.add(year * 100 + month);
			month--;
			if (month == 0) {
				year--;
				month = 12;
			}
		} while (month != 8);

		return result;
	}
}
