/*
 * Shows one week's timetable for the current account as an expandable list with one group per day.
 * prepareTimetableData runs from the constructor and finds the Monday of the week holding the
 * selected date; a Sunday moves forward to the next Monday. It loads each day's entries and keeps
 * Monday to Friday always, but Saturday and Sunday only when they have entries. Groups and
 * children are read back by position. A day without entries reports one child that getChild
 * returns as null, which is drawn as an empty row, and tapping a real entry opens its details.
 */
package pl.lanranor.edziennik.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.activities.ActivityObjectDetails;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.SmallRoundedTextButton;

public class TimetableListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	private Context _context;
	/**
	 * Keyed by Date. The header and the key are separate Date instances with the same time, and
	 * Date.equals compares millisecond values, so lookups by a header still find its entries.
	 */
	private HashMap<Date, List<TimetableEntry>> listDataChild;
	private List<Date> listDataHeader;
	private SimpleDateFormat displayFormatter = null;
	/**
	 * Only read by prepareTimetableData; its time of day is carried into every day header, since
	 * only whole days are added to it.
	 */
	private Date _selectedDate;

	public TimetableListAdapter(Context context, Date selectedDate) {
		this._context = context;
		this._selectedDate = selectedDate;
		// Adds the weekday name in the device locale's language after the date.
		this.displayFormatter = new SimpleDateFormat("dd.MM.yyyy (EEEE)", Locale.getDefault());
		prepareTimetableData();
	}

	@Override
	public TimetableEntry getChild(int groupPosition, int childPosition) {
		TimetableEntry result = null;
		// Returns null for a day without entries, which is how the placeholder child is
		// recognised.
		if (groupPosition < this.listDataHeader.size()) {
			Date group = this.listDataHeader.get(groupPosition);
			if (this.listDataChild.containsKey(group) && this.listDataChild.get(group).size() > childPosition)
				result = this.listDataChild.get(group).get(childPosition);
		}
		return result;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Date dt = getGroup(groupPosition);
		return getGroupView(convertView, dt);

	}

	/**
	 * The first label always shows the fixed title; the second shows the day, or is blanked for a
	 * null date so a recycled view does not keep an old date.
	 */
	public View getGroupView(View convertView, Date dt) {
		if (convertView == null || convertView.findViewById(R.id.lblTTHeader1) == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group_timetable, null);
		}

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblTTHeader1);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText("Plan lekcji");

		TextView lblListHeader1 = (TextView) convertView.findViewById(R.id.lblTTHeader2);
		if (dt != null)
			lblListHeader1.setText(this.displayFormatter.format(dt));
		else
			lblListHeader1.setText("");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// A missing entry, such as the placeholder child of an empty day, gets a freshly inflated
		// empty row.
		TimetableEntry tt = getChild(groupPosition, childPosition);
		if (tt != null)
			return getChildView(convertView, tt);
		else {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item_empty, null);
			return convertView;
		}

	}

	/**
	 * convertView is ignored and a new row is inflated every time, so the gray color,
	 * strike-through and hidden substitution label set below never carry over to another entry.
	 */
	public View getChildView(View convertView, TimetableEntry tt) {
		LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = infalInflater.inflate(R.layout.list_item_timetable, null);

		SmallRoundedTextButton btn = (SmallRoundedTextButton) view.findViewById(R.id.btnTTInfo);
		// HourFrom and HourTo are read as epoch milliseconds; if either is 0 the button shows no
		// hours.
		if (tt.HourFrom != 0 && tt.HourTo != 0)
			btn.setHours(new Date(tt.HourFrom), new Date(tt.HourTo));
		else
			btn.setHours(null, null);

		btn.setTitle(Integer.toString(tt.LessonNo));
		// Timetable buttons always use visited state 1.
		btn.setVisited(1);

		TextView txtItem1 = (TextView) view.findViewById(R.id.lblListItem1);
		TextView txtItem2 = (TextView) view.findViewById(R.id.lblListItem2);
		TextView txtItem3 = (TextView) view.findViewById(R.id.lblListItemSubstitution);

		txtItem1.setText(tt.get_UI_Header());
		txtItem2.setText(tt.get_UI_Subheader());
		// A null second subheader hides the substitution label entirely instead of leaving it
		// blank.
		String subst = tt.get_UI_Subheader2();
		if (subst != null) {
			txtItem3.setText(subst);
		} else {
			txtItem3.setVisibility(View.GONE);
		}

		// tu pokombinowac lepiej z kolorami
		if (tt.IsCancelled == 1) {
			// A cancelled lesson (IsCancelled == 1) gets a gray button and gray, struck-through
			// header and subheader; any other value leaves the default look.
			btn.setBackgroundColor(_context.getResources().getColor(R.color.timetable_gray));
			txtItem1.setTextColor(_context.getResources().getColor(R.color.gray));
			txtItem2.setTextColor(_context.getResources().getColor(R.color.gray));
			txtItem1.setPaintFlags(txtItem1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			txtItem2.setPaintFlags(txtItem2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int groupSize = 0;
		if (groupPosition < this.listDataHeader.size()) {
			Date group = this.listDataHeader.get(groupPosition);
			if (this.listDataChild.containsKey(group))
				groupSize = this.listDataChild.get(group).size();
		}
		// At least 1, so an empty weekday still shows one placeholder row under its header.
		return Math.max(1, groupSize);
	}

	@Override
	public Date getGroup(int groupPosition) {
		return groupPosition < this.listDataHeader.size() ? this.listDataHeader.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		// Between 5 and 7 groups: the weekdays always, plus Saturday and Sunday when they have
		// entries.
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Needs a non-null selected date, since Calendar.setTime is given _selectedDate directly.
	 */
	public void prepareTimetableData() {
		int accountID = ActivityMain.getSafeCurrentAccountId();
		this.listDataHeader = new ArrayList<Date>();
		this.listDataChild = new HashMap<Date, List<TimetableEntry>>();
		Calendar dt = Calendar.getInstance();
		dt.setTime(_selectedDate);
		// przewin do poniedzialku (z niedzieli na nastepny poniedzialek)
		int dayOfWeek = dt.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so for the other days subtracting
		// dayOfWeek - 2 lands on Monday; for example Wednesday (4) moves back 2 days and Monday
		// (2) stays put.
		if (dayOfWeek == Calendar.SUNDAY) {
			dt.add(Calendar.DATE, 1);
		} else {
			dt.add(Calendar.DATE, (dayOfWeek - 2) * -1);
		}

		// przechodzimy przez pelen tydzien od pn do nd
		for (int i = 1; i <= 7; i++) {
			List<TimetableEntry> tt = TimetableEntry.getTimetable(_context,
					DbHelper.getReadableDatabase(_context), accountID, dt.getTime());
			// Dni od poniedzialku do piatku pokazuj zawsze, nawet jesli nie ma lekcji.
			// Sobote i niedziele pokazuj tylko jesli cos jest !
			if (i < 6 || tt.size() > 0) {
				// Loop steps 1 to 5 are Monday to Friday; steps 6 and 7, the weekend, pass only
				// with a non-empty list. Each getTime call creates a new Date, so the header and
				// the map key are distinct instances.
				this.listDataHeader.add(dt.getTime());
				this.listDataChild.put(dt.getTime(), tt);
			}

			// przewin na kolejna date
			dt.add(Calendar.DATE, 1);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		TimetableEntry item = getChild(groupPosition, childPosition);
		if (item != null) {
			ActivityObjectDetails.ShowTimetableDetails(_context, item);
		}

		// The click is reported as handled even for the placeholder row, where nothing opens.
		return true;
	}

}
