/*
 * Builds an expandable list of school notices for the current account, grouped by date. The
 * constructor calls prepareSchoolNoticesData. It loads one header notice per distinct date and,
 * for each header, the notices of that date into a map keyed by that header object. The list view
 * then reads counts, groups and children by position from these two structures. Rows are built by
 * the getGroupView and getChildView overloads that take the item directly, so a row can be built
 * without a position. Clicking a child opens its details and marks it visited, and the list is
 * refreshed when that changes anything.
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
import pl.lanranor.edziennik.businessobjects.SchoolNotice;

public class SchoolNoticesListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	private Context _context;
	/**
	 * Maps each header notice to the notices of its date; the keys are the same objects held in
	 * listDataHeader, so looking a header up finds its entry by identity.
	 */
	private HashMap<SchoolNotice, List<SchoolNotice>> listDataChild;
	private List<SchoolNotice> listDataHeader;
	private SimpleDateFormat simpleFormatter;

	public SchoolNoticesListAdapter(Context context) {
		this._context = context;
		// Date only, with no time, for group headers and for the filter-date caption.
		this.simpleFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		prepareSchoolNoticesData();
	}

	/**
	 * Rebuilds both structures from the database; it must have succeeded at least once before any
	 * list callback runs, because every getter reads listDataHeader and listDataChild without a
	 * null check.
	 */
	public void prepareSchoolNoticesData() {
		try {
			int accountID = ActivityMain.getSafeCurrentAccountId();
			this.listDataHeader = SchoolNotice.getDistinctDates(_context, accountID);
			this.listDataChild = new HashMap<SchoolNotice, List<SchoolNotice>>();
			for (SchoolNotice dt : listDataHeader) {
				List<SchoolNotice> sn = SchoolNotice.getSchoolNotices(_context, accountID, dt.StartDate);
				listDataChild.put(dt, sn);
			}
		} catch (SQLException e) {
			// The SQLException is only printed: any field not yet reassigned when it was thrown
			// keeps its previous value.
			e.printStackTrace();
		}
	}

	/**
	 * With no headers this still reports one group; getGroup returns null for it, getGroupView
	 * draws the empty row, and getChildrenCount gives 0, so no child is ever requested.
	 */
	@Override
	public int getGroupCount() {
		// nie zwracaj nigdy wartosci 0 dla listy naglowkow, inaczej bedzie
		// powodowalo blad przy probie dostania sie do child o indexie 0
		return Math.max(1, this.listDataHeader.size());
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int noOfChildren = 0;
		// Positions past the real headers, such as the placeholder group at 0 when the list is
		// empty, have no children.
		if (groupPosition < this.listDataHeader.size()) {
			SchoolNotice group = this.listDataHeader.get(groupPosition);
			if (this.listDataChild.containsKey(group))
				noOfChildren = this.listDataChild.get(group).size();
		}
		return noOfChildren;
	}

	@Override
	public SchoolNotice getGroup(int groupPosition) {
		return groupPosition < this.listDataHeader.size() ? this.listDataHeader.get(groupPosition) : null;
	}

	@Override
	public SchoolNotice getChild(int groupPosition, int childPosition) {
		SchoolNotice result = null;
		if (groupPosition < this.listDataHeader.size()) {
			SchoolNotice group = this.listDataHeader.get(groupPosition);
			// Out-of-range child positions yield null rather than throwing; onChildClick relies on
			// that.
			if (this.listDataChild.containsKey(group) && this.listDataChild.get(group).size() > childPosition) {
				result = this.listDataChild.get(group).get(childPosition);
			}
		}
		return result;
	}

	/**
	 * Ids are just positions and hasStableIds is false, so the list does not keep expansion or
	 * selection by id across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		SchoolNotice sn = getGroup(groupPosition);
		return getGroupView(convertView, sn, null);

	}
	
	/**
	 * Chooses among three headers: a notice's own date, a caption built from filterDate when there
	 * is no notice, or the empty-list row when both are null; the list callback always passes null
	 * for filterDate.
	 */
	public View getGroupView(View convertView, SchoolNotice sn, Date filterDate) {
		//TODO: Pokazywac dokladnie dzien tygodnia
		if (sn != null) {
			// A recycled view lacking the header label, such as an empty row from an earlier pass,
			// is replaced by a fresh header layout.
			if (convertView == null || convertView.findViewById(R.id.lblSchoolNoticeHeader1) == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.list_group_schoolnotices, null);
			}
			//TODO: Pokazywac naglowek bez bold, pokazywac tez konkretna godzine
			TextView lblListHeader = AppHelper.setTextView(convertView, R.id.lblSchoolNoticeHeader1,
					simpleFormatter.format(sn.StartDate));
	
			if (lblListHeader != null)
				lblListHeader.setTypeface(null, Typeface.BOLD);
		}
		else if (filterDate!=null) {
			// Same reuse rule as the notice header; the caption reads, for example, "Ogłoszenia "
			// followed by the day in dd.MM.yyyy.
			if (convertView == null || convertView.findViewById(R.id.lblSchoolNoticeHeader1) == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.list_group_schoolnotices, null);
			}
			//TODO: Pokazywac naglowek bez bold, pokazywac tez konkretna godzine
			TextView lblListHeader = AppHelper.setTextView(convertView, R.id.lblSchoolNoticeHeader1,
					"Ogłoszenia " + simpleFormatter.format(filterDate));
	
			if (lblListHeader != null)
				lblListHeader.setTypeface(null, Typeface.BOLD);
		}
		else {
			// The empty row is inflated anew each time rather than reusing convertView.
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item_empty, null);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		SchoolNotice item = getChild(groupPosition, childPosition);
		return getChildView(convertView, item);
	}

	/**
	 * A recycled view is reused without checking its layout; a null item leaves the view as it
	 * came, either fresh or still showing the previous row's content.
	 */
	public View getChildView(View convertView, SchoolNotice item) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item_schoolnotices, null);
		}

		// The info button gets state 1 for a visited notice and 0 otherwise, so unread notices
		// look different.
		if (item != null) {
			AppHelper.setTextView(convertView, R.id.lblListItem1, item.Subject);
			AppHelper.setTextView(convertView, R.id.lblListItem2, item.Content);

			// Pokazanie odpowiedniego buttona
			AppHelper.setRoundedButton(convertView, R.id.btnSchoolNoticeInfo, null, item.IsVisited ? 1 : 0);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		SchoolNotice item = getChild(groupPosition, childPosition);
		if (item != null) {
			// Details are opened first, then the notice is marked visited; the list is only
			// redrawn when setAsVisited reports a change, so repeat clicks cost no refresh.
			ActivityObjectDetails.ShowSchoolNoticeDetails(_context, item);
			// ustawienie obejrzenia ogloszenia. Dopiero tu, aby uniknac
			// wystapienia dwukrotnie w roznych miejscach
			if (item.setAsVisited(_context))
				this.notifyDataSetChanged();
		}
		// The click is always reported as handled, even for a null child.
		return true;
	}
}
