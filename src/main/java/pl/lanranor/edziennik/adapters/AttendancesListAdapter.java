/*
 * Shows the current account's attendance entries in an expandable list, grouped by month or by
 * single date. `prepareAttendancesData` first loads the group headers, then each header's entries
 * into `listDataChild` keyed by that header. While loading it records the highest semester seen,
 * so past entries of earlier semesters are drawn dimmed. `setGroupByMonth` switches the grouping
 * and reloads. The adapter is also the child click listener: it opens the entry's details and
 * marks it visited. When there is no data, one group is still reported so a single placeholder row
 * is shown.
 */
package pl.lanranor.edziennik.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.activities.ActivityObjectDetails;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.SmallRoundedTextButton;

public class AttendancesListAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnChildClickListener {

    /**
     * Formats day captions and entry dates as `dd.MM.yyyy`.
     */
    private SimpleDateFormat displayFormatter = new SimpleDateFormat(
            "dd.MM.yyyy", Locale.getDefault());

    private Context _context;

    /**
     * One header per distinct month or date; each element is also the key of its entries in
     * `listDataChild`.
     */
    private List<Attendance> listDataHeader;
    /**
     * Keyed by the same objects held in `listDataHeader`, so lookups use the header taken from
     * that list.
     */
    private HashMap<Attendance, List<Attendance>> listDataChild;

    /**
     * Selects both the header query and the caption style.
     */
    private boolean groupByMonth = true;
    /**
     * Highest semester found in the last load, never below 1; entries from a lower semester can be
     * dimmed.
     */
    private int currentSemester = 1;

    public AttendancesListAdapter(Context context) {
        super();
        _context = context;
        prepareAttendancesData();
    }

    @Override
    public Attendance getChild(int groupPosition, int childPosition) {
        // Returns null rather than throwing for a group or child out of range, including the
        // placeholder group.
        Attendance result = null;
        if (groupPosition < listDataHeader.size()) {
            Attendance group = listDataHeader.get(groupPosition);
            if (listDataChild.containsKey(group)) {
                if (listDataChild.get(group).size() > childPosition) {
                    result = listDataChild.get(group).get(childPosition);
                }
            }
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position within the group, so ids are not stable and `hasStableIds` reports false.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // A null group means the placeholder position, which exists only when `listDataHeader` is
        // empty.
        Attendance att = getGroup(groupPosition);
        if (att != null) {
            // `att.Date` holds milliseconds, so the formatter takes the number directly.
            String caption1 = groupByMonth ? AppHelper.getMonthYearName(att.Date)
                    : displayFormatter.format(att.Date);

            // The caption text is derived from this group's child count.
            String caption2 = Attendance.getQuantityText(getChildrenCount(groupPosition));

            convertView = getGroupView(convertView, caption1, caption2);
        } else {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The placeholder is inflated anew each time, not reused.
            convertView = infalInflater
                    .inflate(R.layout.list_item_empty, null);
        }
        return convertView;
    }

    /**
     * Public so a header row can be built from captions alone. The row is re-inflated when the
     * recycled view lacks `lblAttHeader1`, such as a placeholder row.
     */
    public View getGroupView(View convertView, String caption1, String caption2) {
        if (convertView == null || convertView.findViewById(R.id.lblAttHeader1) == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater
                    .inflate(R.layout.list_group_attendances, null);
        }
        // Uses the `TextView` returned by `setTextView` to make the first caption bold.
        AppHelper.setTextView(convertView, R.id.lblAttHeader1, caption1).setTypeface(null, Typeface.BOLD);
        AppHelper.setTextView(convertView, R.id.lblAttHeader2, caption2);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Attendance att = getChild(groupPosition, childPosition);
        return getChildView(convertView, att);
    }

    public View getChildView(View convertView, final Attendance att) {
        // Same reuse check as the header: a recycled view without `btnAttInfo` gets a fresh entry
        // layout.
        if (convertView == null || convertView.findViewById(R.id.btnAttInfo) == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_attendance, null);
        }

        // With a null entry the view is returned without being rebound.
        if (att != null) {
            // The round button shows the short type name and is styled by the entry's visited
            // state.
            SmallRoundedTextButton btn = AppHelper.setRoundedButton(convertView, R.id.btnAttInfo, att.Type_Short, att.IsVisited);

            TextView txtHeader = AppHelper.setTextView(convertView, R.id.lblListItemTop, att.Subject_Name);

            TextView txtSub1 = AppHelper.setTextView(convertView, R.id.lblListItemBottom1,
                    displayFormatter.format(att.Date));

            TextView txtSub2 = AppHelper.setTextView(convertView, R.id.lblListItemBottom2, att.Type_Name);
            TextView txtSub3 = AppHelper.setTextView(convertView, R.id.lblListItemBottom3, "lekcja " + att.LessonNo);
            // past entries from an earlier semester are dimmed
            if (att.Semester > 0 && att.Semester < currentSemester && att.Date < AppHelper.getToday().getTime()) {
                // For example, a semester 1 entry dated before today is dimmed when
                // `currentSemester` is 2; semester 0 and the newest semester are never dimmed.
                btn.setAlphaValue(GradesListAdapter.PREV_SEMESTER_ALPHA_VALUE);

                txtHeader.setAlpha(0.4f);

                txtSub1.setAlpha(0.4f);
                txtSub2.setAlpha(0.4f);
                txtSub3.setAlpha(0.4f);
            } else {
                // 255 is full opacity; every field is reset because recycled rows may have been
                // dimmed.
                btn.setAlphaValue(255);

                txtHeader.setAlpha(1f);

                txtSub1.setAlpha(1f);
                txtSub2.setAlpha(1f);
                txtSub3.setAlpha(1f);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays 0 for the placeholder group and for headers missing from the map.
        int i = 0;
        if (groupPosition < listDataHeader.size()) {
            final Attendance group = listDataHeader.get(groupPosition);
            if (listDataChild.containsKey(group)) {
                i = listDataChild.get(group).size();
            }
        }
        return i;
    }

    @Override
    public Attendance getGroup(int groupPosition) {
        return groupPosition < listDataHeader.size() ? listDataHeader
                .get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        // With 0 headers this reports 1 so the placeholder shows; with 5 headers it reports 5.
        return Math.max(1, listDataHeader.size());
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

    public void prepareAttendancesData() {
        try {
            int accountID = ActivityMain.getSafeCurrentAccountId();

            if (groupByMonth) {
                listDataHeader = Attendance.getDistinctMonths(_context, accountID);
            } else {
                listDataHeader = Attendance.getDistinctDates(_context, accountID);
            }

            // A fresh map each load, so entries from the previous grouping are not kept.
            listDataChild = new HashMap<Attendance, List<Attendance>>();

            // Reset before the scan so the value reflects only this load.
            currentSemester = 1;
            for (Attendance dt : listDataHeader) {
                // The header's date, together with the grouping flag, selects this group's
                // entries.
                List<Attendance> attendances = Attendance.getAttendances(
                        DbHelper.getReadableDatabase(_context), accountID,
                        dt.Date, groupByMonth);

                for (Attendance att : attendances) {
                    if (att.Semester > currentSemester) {
                        currentSemester = att.Semester;
                    }
                }

                listDataChild.put(dt, attendances);
            }
        } catch (SQLException e) {
            // Whatever was assigned before the exception stays; headers whose entries were not
            // loaded count as empty groups.
            e.printStackTrace();
        }
    }

    public boolean getGroupByMonth() {
        return groupByMonth;
    }

    public void setGroupByMonth(boolean _groupByMonth) {
        // Reloads and notifies only when the value actually changes.
        if (groupByMonth != _groupByMonth) {
            groupByMonth = _groupByMonth;
            prepareAttendancesData();

            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        Attendance att = getChild(groupPosition, childPosition);
        if (att != null) {
            ActivityObjectDetails.ShowAttendanceDetails(_context, att);

            // Redraws only when `setAsVisited` reports true, so the visited style updates.
            if (att.setAsVisited(_context)) {
                notifyDataSetChanged();
            }
        }
        // Always consumes the click, even when no entry was found.
        return true;
    }

    // flat position counting group headers and their children; -1 when not found
    public int getDatePosition(Date d) {
        // For example, a first header with 3 entries takes position 0, its entries 1 to 3, and the
        // next header 4.
        int result = 0;
        for (Attendance attGroup : listDataHeader) {
            // An exact millisecond match against a header or an entry returns the position counted
            // so far.
            if (attGroup.Date == d.getTime()) {
                return result;
            }
            // The header itself takes one position before its entries.
            result++;
            List<Attendance> childs = listDataChild.get(attGroup);
            for (Attendance attChild : childs) {
                if (attChild.Date == d.getTime()) {
                    return result;
                }
                result++;
            }
        }
        return -1;
    }
}
