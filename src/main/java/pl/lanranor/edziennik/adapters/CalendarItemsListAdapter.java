/*
 * Shows the current account's events in an expandable list, grouped by start date.
 * `prepareEventsData` loads one header `Event` per distinct date, then that date's events into
 * `listDataChild` keyed by the header. Public overloads of `getGroupView` and `getChildView` take
 * an `Event` directly, so rows can be built outside the list; the header overload also has a
 * "Terminarz" variant for a filter date. The adapter is the child click listener: it opens event
 * details and marks the event visited. An empty header list still yields one placeholder group.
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
import pl.lanranor.edziennik.businessobjects.Event;

public class CalendarItemsListAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener {

    /**
     * Formats event dates as `dd.MM.yyyy` in the default locale.
     */
    private SimpleDateFormat simpleFormatter = new SimpleDateFormat("dd.MM.yyyy",
            Locale.getDefault());

    private Context _context;

    /**
     * One header `Event` per distinct date; its `DateFrom` drives both the child query and
     * `getDatePosition`.
     */
    private List<Event> listDataHeader;
    /**
     * Keyed by the same objects held in `listDataHeader`.
     */
    private HashMap<Event, List<Event>> listDataChild;

    public CalendarItemsListAdapter(Context context) {
        super();
        _context = context;
        prepareEventsData();
    }

    /**
     * Rebuilds both collections but does not notify the list; the caller does that.
     */
    public void prepareEventsData() {
        try {
            int accountID = ActivityMain.getSafeCurrentAccountId();

            listDataHeader = Event.getDistinctDates(_context, accountID);
            listDataChild = new HashMap<Event, List<Event>>();
            for (Event dt : listDataHeader) {
                // Loads all events for the header's `DateFrom`.
                List<Event> sn = Event.getEvents(_context, accountID, dt.DateFrom);

                listDataChild.put(dt, sn);
            }
        } catch (SQLException e) {
            // Data loaded before the exception stays; headers without loaded events count as empty
            // groups.
            e.printStackTrace();
        }
    }

    @Override
    public int getGroupCount() {
        // One placeholder group is reported when there are no dates.
        return Math.max(1, listDataHeader.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int i = 0;
        if (groupPosition < listDataHeader.size()) {
            final Event group = listDataHeader.get(groupPosition);
            if (listDataChild.containsKey(group)) {
                i = listDataChild.get(group).size();
            }
        }
        return i;
    }

    @Override
    public Event getGroup(int groupPosition) {
        return groupPosition < listDataHeader.size() ? listDataHeader.get(groupPosition) : null;
    }

    @Override
    public Event getChild(int groupPosition, int childPosition) {
        Event result = null;
        if (groupPosition < listDataHeader.size()) {
            Event group = listDataHeader.get(groupPosition);
            if (listDataChild.containsKey(group)) {
                if (listDataChild.get(group).size() > childPosition) {
                    result = listDataChild.get(group).get(childPosition);
                }
            }
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, so ids carry no identity and `hasStableIds` reports
        // false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        Event event = getGroup(groupPosition);
        // No filter date is passed, so the null placeholder group renders the empty row.
        return getGroupView(view, event, null);
    }

    /**
     * Three cases: an event header with its date or date range, a "Terminarz" header for
     * `filterDate` when no event is given, or an empty placeholder row.
     */
    public View getGroupView(View view, Event event, Date filterDate) {
        if (event != null) {
            // Any non-null view is reused as is; the null checks after `setTextView` cover a label
            // that was not returned.
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.list_group_calendaritems, null);
            }

            TextView lblListHeader;
            // A "from-to" range is shown whenever an end date exists and differs from the start.
            if (event.DateTo != null && !event.DateTo.equals(event.DateFrom)) {
                // For example, a start and end on different days show both formatted dates joined
                // by a hyphen; `equals` on equal instants shows a single date.
                lblListHeader = AppHelper.setTextView(view, R.id.lblCalendarItemHeader1,
                        simpleFormatter.format(event.DateFrom) + "-" + simpleFormatter.format(event.DateTo));
            } else {
                lblListHeader = AppHelper.setTextView(view, R.id.lblCalendarItemHeader1, simpleFormatter.format(event.DateFrom));
            }
            if (lblListHeader != null) {
                lblListHeader.setTypeface(null, Typeface.BOLD);
            }
        } else if (filterDate != null) {
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.list_group_calendaritems, null);
            }

            // The header reads "Terminarz " followed by the formatted filter date.
            TextView lblListHeader = AppHelper.setTextView(view, R.id.lblCalendarItemHeader1, "Terminarz " + simpleFormatter.format(filterDate));
            if (lblListHeader != null) {
                lblListHeader.setTypeface(null, Typeface.BOLD);
            }
        } else {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The placeholder is always newly inflated.
            view = infalInflater.inflate(R.layout.list_item_empty, null);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        final Event item = getChild(groupPosition, childPosition);
        return getChildView(view, item);
    }

    public View getChildView(View view, final Event item) {
        // Any non-null view is reused without checking its layout.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.list_item_calendaritems, null);
        }

        // With a null item the view is returned without being rebound.
        if (item != null) {
            AppHelper.setTextView(view, R.id.lblListItem1, item.get_UI_Header());
            AppHelper.setTextView(view, R.id.lblListItem2, item.get_UI_Subheader());
            // The button gets no text; the boolean visited flag is passed as 1 or 0.
            AppHelper.setRoundedButton(view, R.id.btnCalendarItemInfo, null, item.IsVisited ? 1 : 0);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        Event item = getChild(groupPosition, childPosition);
        if (item != null) {
            ActivityObjectDetails.ShowCalendarItemDetails(_context, item);

            // Redraws only when `setAsVisited` reports a change, so the visited style updates.
            if (item.setAsVisited(_context)) {
                notifyDataSetChanged();
            }
        }
        // Always consumes the click.
        return true;
    }

    // flat position counting group headers and their children; -1 when not found
    public int getDatePosition(Date selectedDate) {
        // For example, a first date with 2 events places the header at 0, the events at 1 and 2,
        // and the next header at 3.
        int result = 0;
        for (Event evntGroup : listDataHeader) {
            // Compares start times to the millisecond, both for headers and for their events.
            if (evntGroup.DateFrom.getTime() == selectedDate.getTime()) {
                return result;
            }
            result++;
            List<Event> childs = listDataChild.get(evntGroup);
            // A header with no loaded events counts only its own position.
            if (childs != null) {
                for (Event evnt : childs) {
                    if (evnt.DateFrom.getTime() == selectedDate.getTime()) {
                        return result;
                    }
                    result++;
                }
            }
        }
        return -1;
    }
}
