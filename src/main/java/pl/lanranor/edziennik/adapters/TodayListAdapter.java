/*
 * Builds a two-level expandable list for one filter date, with one group per kind of record read
 * for the current account (timetable, grades, attendances, events, school notices) plus the lucky
 * number. prepareTodayData fills listDataHeader, the ordered titles of non-empty groups, and
 * listDataChild, which maps each title to its items. It runs in the constructor, and changes to
 * the filter date or show flags reach the lists only when it runs again. Group rows are built by a
 * per-kind list adapter chosen by group title, and child rows by the child's runtime type. A child
 * click opens that item's detail screen; for grades, attendances and events it also marks the item
 * visited and refreshes the list.
 */
package pl.lanranor.edziennik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.activities.ActivityObjectDetails;
import pl.lanranor.edziennik.activities.TabletDialogs;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.DataObject;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.LuckyNumber;
import pl.lanranor.edziennik.businessobjects.SchoolNotice;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.SmallRoundedTextButton;

public class TodayListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
	
	/**
	 * Used for inflating layouts and database access; onChildClick also casts it to Activity on
	 * tablets, so there it has to be an Activity.
	 */
	private Context _context;

	private Date _filterDate;
	/**
	 * Group title to items; keys can exist for empty groups that have no entry in listDataHeader.
	 */
	private HashMap<String, List<DataObject>> listDataChild;
	/**
	 * Visible group titles in display order; a groupPosition indexes this list.
	 */
	private List<String> listDataHeader;

	private AttendancesListAdapter adapterAttendance;
	private GradesListAdapter adapterGrade;
	private TimetableListAdapter adapterTimetable;
	private CalendarItemsListAdapter adapterCalendarItems;
	private SchoolNoticesListAdapter adapterSchoolNotices;

	/**
	 * The show flags are read only inside prepareTodayData, so setting one has no effect until
	 * that method runs again.
	 */
	private boolean showTimetable = true;
	private boolean showGrades = true;
	private boolean showAttendances = true;
	private boolean showEvents = true;
	private boolean showSchoolNotices = true;

	/**
	 * Formats the lucky number's date in getLuckyNumberChildView.
	 */
	private SimpleDateFormat displayFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

	/**
	 * These titles are both the displayed group names and the keys of listDataChild, and
	 * getGroupView picks the renderer by comparing against them.
	 */
	String groupTimetable = "Plan lekcji";
	String groupAttandances = "Nieobecności";
	String groupGrades = "Oceny";
	String groupEvents = "Terminarz";
	String groupSchoolNotices = "Ogłoszenia";
	String groupLuckyNumber = "Szczęśliwy numerek";

	public TodayListAdapter(Context context, Date filterDate) {
		this._context = context;
		// Set before prepareTodayData runs, because every query there reads getFilterDate.
		setFilterDate(filterDate);

		//Init Adapters
		adapterAttendance = new AttendancesListAdapter(context);
		adapterGrade = new GradesListAdapter(context);
		adapterTimetable = new TimetableListAdapter(context, filterDate);
		adapterCalendarItems = new CalendarItemsListAdapter(context);
		adapterSchoolNotices = new SchoolNoticesListAdapter(context);

		// All show flags are still true here, so the first load queries every kind.
		prepareTodayData();
	}

	@Override
	public DataObject getChild(int groupPosition, int childPosition) {
		// Stays null for out-of-range positions, such as the placeholder group shown when no group
		// has data.
		DataObject result = null;
		if (groupPosition < listDataHeader.size()) {
			String groupKey = listDataHeader.get(groupPosition);
			if (listDataChild.containsKey(groupKey) && listDataChild.get(groupKey).size() > childPosition) {
				result = listDataChild.get(groupKey).get(childPosition);
			}
		}
		return result;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, which is consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String grpName = getGroup(groupPosition);
		if (grpName != null) {
			int childCount = 0;
			if (listDataChild != null && listDataChild.containsKey(grpName)) {
				childCount = listDataChild.get(grpName).size();
			}
			// compareTo returning 0 means equal strings; convertView is never reused, since each
			// delegate gets null and builds a fresh view.
			if (grpName.compareTo(groupAttandances) == 0) {
				convertView = adapterAttendance.getGroupView(null, grpName, Attendance.getQuantityText(childCount));
			} else if (grpName.compareTo(groupGrades) == 0) {
				convertView = adapterGrade.getGroupView(null, grpName, Grade.getQuantityText(childCount), null);
			} else if (grpName.compareTo(groupTimetable) == 0) {
				convertView = adapterTimetable.getGroupView(null, _filterDate);
			} else if (grpName.compareTo(groupEvents) == 0) {
				convertView = adapterCalendarItems.getGroupView(null, null, _filterDate);
			} else if (grpName.compareTo(groupSchoolNotices) == 0) {
				convertView = adapterSchoolNotices.getGroupView(null, null, _filterDate);
			} else if (grpName.compareTo(groupLuckyNumber) == 0) {
				// The lucky number group reuses the grade group row with empty quantity text.
				convertView = adapterGrade.getGroupView(null, grpName, "", null);
			}
		} else {
			// Reached only for the placeholder group, whose getGroup result is null.
			LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item_empty, null);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Null children and types not listed below fall through to the empty row.
		final DataObject obj = getChild(groupPosition, childPosition);
		if (obj != null) {
			if (obj instanceof Attendance) {
				return adapterAttendance.getChildView(null, (Attendance) obj);
			} else if (obj instanceof Grade) {
				return adapterGrade.getChildView(null, (Grade) obj, true);
			} else if (obj instanceof TimetableEntry) {
				return adapterTimetable.getChildView(null, (TimetableEntry) obj);
			} else if (obj instanceof Event) {
				return adapterCalendarItems.getChildView(null, (Event) obj);
			} else if (obj instanceof SchoolNotice) {
				return adapterSchoolNotices.getChildView(null, (SchoolNotice) obj);
			} else if (obj instanceof LuckyNumber) {
				return getLuckyNumberChildView(null, (LuckyNumber) obj);
			}
		}
		LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return infalInflater.inflate(R.layout.list_item_empty, null);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives 0 both for the placeholder position and for a title missing from the map.
		return (groupPosition < listDataHeader.size()) ? ((this.listDataChild.containsKey(listDataHeader.get(groupPosition))) ? this.listDataChild
				.get(this.listDataHeader.get(groupPosition)).size() : 0) : 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		return (groupPosition < listDataHeader.size()) ? this.listDataHeader.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		// Never returns less than 1, so an empty day still shows one placeholder group: with no
		// headers the count is 1 and getGroup(0) returns null.
		return Math.max(1, this.listDataHeader.size());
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

	public void prepareTodayData() {
		// Fresh collections replace the old ones, so a reload drops earlier results instead of
		// appending to them.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<DataObject>>();
		// Checked outside the try block, so the lucky number decision is made even if a later
		// query fails.
		Boolean isLuckyNumberNotActive = EDziennikDataDownloader.getInstance().isLuckyNumberNotActive(_context);
		try {
			List<DataObject> attendances = new ArrayList<DataObject>();
			List<DataObject> grades = new ArrayList<DataObject>();
			List<DataObject> timetable = new ArrayList<DataObject>();
			List<DataObject> events = new ArrayList<DataObject>();
			List<DataObject> schoolNotices = new ArrayList<DataObject>();

			int accountID = ActivityMain.getSafeCurrentAccountId();
			if (isShowAttendances()) {
				// The attendance query takes the date as epoch milliseconds, unlike the grade and
				// timetable queries, which take the Date itself.
				attendances.addAll(Attendance.getAttendances(DbHelper.getReadableDatabase(_context), accountID,
						getFilterDate().getTime(), false));
			}
			if (isShowGrades()) {
				grades.addAll(Grade.getGrades(DbHelper.getReadableDatabase(_context), accountID, 0, 0, 0,
						getFilterDate()));
			}
			if (isShowTimetable()) {
				timetable.addAll(TimetableEntry.getTimetable(_context, DbHelper.getReadableDatabase(_context),
						accountID, getFilterDate()));
			}
			if (isShowEvents()) {
				events.addAll(Event.getEvents(_context, accountID, getFilterDate()));
			}
			if (isShowSchoolNotices()) {
				schoolNotices.addAll(SchoolNotice.getSchoolNotices(_context, accountID, getFilterDate()));
			}

			// All five lists are stored even when empty; only non-empty ones get a header below.
			listDataChild.put(groupTimetable, timetable);
			listDataChild.put(groupAttandances, attendances);
			listDataChild.put(groupGrades, grades);
			listDataChild.put(groupEvents, events);
			listDataChild.put(groupSchoolNotices, schoolNotices);

			// Header order is fixed: timetable, grades, attendances, events, school notices, then
			// lucky number last.
			if (timetable.size() > 0) {
				listDataHeader.add(groupTimetable);
			}
			if (grades.size() > 0) {
				listDataHeader.add(groupGrades);
			}
			if (attendances.size() > 0) {
				listDataHeader.add(groupAttandances);
			}
			if (events.size() > 0) {
				listDataHeader.add(groupEvents);
			}
			if (schoolNotices.size() > 0) {
				listDataHeader.add(groupSchoolNotices);
			}

			if (!isLuckyNumberNotActive) {
				LuckyNumber luckyNumberToday = null;
				// A failing lucky number query has its own catch, so the groups already added are
				// kept.
				try {
					luckyNumberToday = LuckyNumber.getLuckyNumber(DbHelper.getReadableDatabase(_context), accountID,
							getFilterDate().getTime(), true);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (luckyNumberToday != null) {
					// Stored as a one-element list so it fits the same group-to-items map as the
					// other kinds.
					listDataChild.put(groupLuckyNumber, Arrays.asList((DataObject) luckyNumberToday));
					listDataHeader.add(groupLuckyNumber);
				}
			}

		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		DataObject item = getChild(groupPosition, childPosition);
		if (item != null) {
			if (item instanceof Grade) {
				// Tablets show the grade in a dialog built from its id and type; other devices
				// open the grade details screen.
				if (ActivityMain.isTabletDevice(_context)) {
					Bundle args = new Bundle();
					args.putInt(ActivityObjectDetails.ARG_GRADE_ID, ((Grade) item).Id);
					args.putInt(ActivityObjectDetails.ARG_GRADE_TYPE, ((Grade) item).GradeType);

					TabletDialogs.FragmentTabletGradeDialog dlg = new TabletDialogs.FragmentTabletGradeDialog();
					dlg.setArguments(args);
					dlg.show(((Activity) _context).getFragmentManager(), "");
				} else {
					ActivityObjectDetails.ShowGradeDetails(_context, (Grade) item);
				}
				// Redraws only when setAsVisited returns true.
				if (((Grade) item).setAsVisited(_context)) {
					this.notifyDataSetChanged();
				}
			} else if (item instanceof Attendance) {
				ActivityObjectDetails.ShowAttendanceDetails(_context, (Attendance) item);
				if (((Attendance) item).setAsVisited(_context)) {
					this.notifyDataSetChanged();
				}
			} else if (item instanceof Event) {
				ActivityObjectDetails.ShowCalendarItemDetails(_context, (Event) item);
				if (((Event) item).setAsVisited(_context)) {
					this.notifyDataSetChanged();
				}
			} else if (item instanceof SchoolNotice) {
				ActivityObjectDetails.ShowSchoolNoticeDetails(_context, (SchoolNotice) item);
			} else if (item instanceof TimetableEntry) {
				ActivityObjectDetails.ShowTimetableDetails(_context, (TimetableEntry) item);
			} else if (item instanceof LuckyNumber) {
				ActivityObjectDetails.ShowLuckyNumberDetails(_context, (LuckyNumber) item);
			}
		}
		// Always reports the click as handled, even when no item was found.
		return true;
	}

	public Date getFilterDate() {
		return _filterDate;
	}

	/**
	 * Only stores the date; the lists reflect it once prepareTodayData runs.
	 */
	public void setFilterDate(Date _filterDate) {
		this._filterDate = _filterDate;
	}

	public View getLuckyNumberChildView(View convertView, final LuckyNumber ln) {
		// Inflates the grade row layout when there is no view, or when the view lacks the grade
		// button, so the lookups below find their ids.
		if (convertView == null || convertView.findViewById(R.id.btnGradeInfo) == null) {
			LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item_grade, null);
		}
		if (ln != null) {
			SmallRoundedTextButton btn = AppHelper.setRoundedButton(convertView, R.id.btnGradeInfo,
					String.valueOf(ln.LuckyNumber), 1);
			TextView txtHeader = AppHelper.setTextView(convertView, R.id.lblListItem1, groupLuckyNumber);
			TextView txtSub1 = AppHelper.setTextView(convertView, R.id.lblListItem2,
					this.displayFormatter.format(new Date(ln.Date)));
			TextView txtSemester = AppHelper.setTextView(convertView, R.id.lblSemester, "");
			TextView txtWeight = AppHelper.setTextView(convertView, R.id.lblWeight, "");

			// Full opacity for the button and both labels, with the semester and weight labels
			// hidden, leaves the grade row showing just the number, title and date.
			btn.setAlphaValue(255);
			txtHeader.setAlpha(1.0f);
			txtSub1.setAlpha(1.0f);

			txtSemester.setVisibility(View.GONE);
			txtWeight.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Each getter and setter pair below toggles one group's query in prepareTodayData; a false
	 * flag leaves that group's list empty, which hides its header.
	 */
	public boolean isShowTimetable() {
		return showTimetable;
	}

	public void setShowTimetable(boolean showTimetable) {
		this.showTimetable = showTimetable;
	}

	public boolean isShowGrades() {
		return showGrades;
	}

	public void setShowGrades(boolean showGrades) {
		this.showGrades = showGrades;
	}

	public boolean isShowAttendances() {
		return showAttendances;
	}

	public void setShowAttendances(boolean showAttendances) {
		this.showAttendances = showAttendances;
	}

	public boolean isShowEvents() {
		return showEvents;
	}

	public void setShowEvents(boolean showEvents) {
		this.showEvents = showEvents;
	}

	public boolean isShowSchoolNotices() {
		return showSchoolNotices;
	}

	public void setShowSchoolNotices(boolean showSchoolNotices) {
		this.showSchoolNotices = showSchoolNotices;
	}
}
