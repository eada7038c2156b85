/*
 * Shows one category of school-diary data (grades, attendance, calendar events, school notices or
 * timetable) in a single expandable list, chosen by the id of the button that selects it.
 * changeView builds a fresh adapter for that category and remembers the id in currentViewID. That
 * adapter also serves as the list's child click listener. doMarkAsRead and refreshData then act on
 * whatever category and adapter are current at the moment they run. An id set through
 * setCurrentViewID before the view exists is applied when onCreateView runs, because changeView
 * does nothing until the list view has been found.
 */
package pl.lanranor.edziennik.activities;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.AttendancesListAdapter;
import pl.lanranor.edziennik.adapters.CalendarItemsListAdapter;
import pl.lanranor.edziennik.adapters.GradesListAdapter;
import pl.lanranor.edziennik.adapters.SchoolNoticesListAdapter;
import pl.lanranor.edziennik.adapters.TimetableListAdapter;
import pl.lanranor.edziennik.datamodel.DbHelper;

/**
 * Fragment z głównymi listami kategoryzowanymi (oceny, frekwencja, wydarzenia, uwagi, plan lekcji) z ich obsługą.
 */
public class FragmentTabletCategoryView extends Fragment {

    /**
     * Aktualny id kontrolki stackującej
     */
    private int currentViewID = R.id.btnGrades;

    /**
     * Set in onCreateView; while it is null, changeView ignores every call.
     */
    private ExpandableListView mainListView;

    /**
     * Adapter for the category shown now; replaced on each changeView and read later by the
     * mark-as-read callbacks and by refreshData.
     */
    private ExpandableListAdapter currentAdapter;

    public FragmentTabletCategoryView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tablet_category_view, container, false);
        mainListView = (ExpandableListView)rootView.findViewById(R.id.lvMain);
        // Re-applies the remembered category each time the view is created, so a fragment whose
        // view is rebuilt shows the same list again.
        changeView(currentViewID);
        return rootView;
    }

    /**
     * Zmiana dostępnej kontrolki w silniku stackującym
     * @param viewID aktualny identyfikator kontrolki
     */

    public void changeView(int viewID) {
        // Before onCreateView the call is a no-op: neither the adapter nor currentViewID changes.
        if (mainListView != null) {
            switch (viewID) {
                case R.id.btnGrades:
                    // Each case creates a new adapter, so switching back to a category reloads its
                    // data instead of reusing the earlier adapter.
                    currentAdapter = new GradesListAdapter(getActivity());
                    mainListView.setOnChildClickListener((GradesListAdapter)currentAdapter);
                    break;
                case R.id.btnAttendances:
                    // The attendance adapter has month grouping switched off before it is
                    // attached.
                    currentAdapter = new AttendancesListAdapter(getActivity());
                    ((AttendancesListAdapter)currentAdapter).setGroupByMonth(false);
                    mainListView.setOnChildClickListener((AttendancesListAdapter)currentAdapter);
                    break;
                case R.id.btnCalendarItems:
                    currentAdapter = new CalendarItemsListAdapter(getActivity());
                    mainListView.setOnChildClickListener((CalendarItemsListAdapter)currentAdapter);
                    break;
                case R.id.btnSchoolNotices:
                    currentAdapter = new SchoolNoticesListAdapter(getActivity());
                    mainListView.setOnChildClickListener((SchoolNoticesListAdapter)currentAdapter);
                    break;
                case R.id.btnTimetable:
                    // The timetable adapter is opened at the date returned by AppHelper.getToday.
                    currentAdapter = new TimetableListAdapter(getActivity(), AppHelper.getToday());
                    mainListView.setOnChildClickListener((TimetableListAdapter)currentAdapter);
                    break;
            }
            // An id matching no case leaves the previous adapter attached, while currentViewID
            // still takes the new id.
            if (currentAdapter != null) {
                mainListView.setAdapter(currentAdapter);
            }
            currentViewID = viewID;
            // Every category except grades opens with all groups expanded, and grades start
            // collapsed; for an adapter with 3 groups the loop expands groups 0, 1 and 2.
            if (viewID != R.id.btnGrades) {
                for (int i = 0; i < currentAdapter.getGroupCount(); i++) {
                    mainListView.expandGroup(i);
                }
            }
        }
    }

    public int getCurrentViewID() {
        return currentViewID;
    }

    public void setCurrentViewID(int currentViewID) {
        this.currentViewID = currentViewID;
    }

    /**
     * Oznaczanie wszystkich, ujętych w ekran rzeczy za "przeczytane"
     */
    public void doMarkAsRead() {
        // Picks the database table by the current category; the timetable has no case, so nothing
        // is marked for it. Each case flags every row of its table for the current account as
        // visited in the background, and the callback then reloads the adapter's data and redraws
        // the list.
        switch (currentViewID) {
            case R.id.btnGrades:
                DbHelper.setIsVisitedForAllInBackground(DbHelper.getWritableDatabase(getActivity()), "Grade", ActivityMain.getSafeCurrentAccountId(), true, new Runnable() {
                    @Override
                    public void run() {
                        // currentAdapter is read when the callback runs, not when it was queued,
                        // so the instanceof test skips the reload if the user switched to another
                        // category in the meantime.
                        if (currentAdapter instanceof GradesListAdapter) {
                            ((GradesListAdapter) currentAdapter).prepareSubjectsGradesData();
                            ((GradesListAdapter) currentAdapter).notifyDataSetChanged();
                        }
                    }
                });


                break;
            case R.id.btnAttendances:
                DbHelper.setIsVisitedForAllInBackground(DbHelper.getWritableDatabase(getActivity()), "Attendance", ActivityMain.getSafeCurrentAccountId(), true, new Runnable() {
                    @Override
                    public void run() {
                        if (currentAdapter instanceof AttendancesListAdapter) {
                            ((AttendancesListAdapter) currentAdapter).prepareAttendancesData();
                            ((AttendancesListAdapter) currentAdapter).notifyDataSetChanged();
                        }
                    }
                });
                break;
            case R.id.btnCalendarItems:
                DbHelper.setIsVisitedForAllInBackground(DbHelper.getWritableDatabase(getActivity()), "Event", ActivityMain.getSafeCurrentAccountId(), true, new Runnable() {
                    @Override
                    public void run() {
                        if (currentAdapter instanceof CalendarItemsListAdapter) {
                            ((CalendarItemsListAdapter) currentAdapter).prepareEventsData();
                            ((CalendarItemsListAdapter) currentAdapter).notifyDataSetChanged();
                        }
                    }
                });
                break;
            case R.id.btnSchoolNotices:
                DbHelper.setIsVisitedForAllInBackground(DbHelper.getWritableDatabase(getActivity()), "SchoolNotice", ActivityMain.getSafeCurrentAccountId(), true, new Runnable() {
                    @Override
                    public void run() {
                        if (currentAdapter instanceof SchoolNoticesListAdapter) {
                            ((SchoolNoticesListAdapter) currentAdapter).prepareSchoolNoticesData();
                            ((SchoolNoticesListAdapter) currentAdapter).notifyDataSetChanged();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Odświeżanie widoku danych w tle
     */
    public void refreshData() {
        // Data preparation runs on the background thread, and the adapter is handed to
        // onProgressUpdate so that notifyDataSetChanged runs on the UI thread.
        new AsyncTask<Integer, Object, Integer>() {
            @Override
            protected Integer doInBackground(Integer... mode
                                            ) {
                // currentAdapter is read when the task runs, so it refreshes whichever category is
                // shown at that moment.
                if (currentAdapter instanceof GradesListAdapter) {
                    ((GradesListAdapter)currentAdapter).prepareSubjectsGradesData();
                } else
                if (currentAdapter instanceof AttendancesListAdapter) {
                    ((AttendancesListAdapter)currentAdapter).prepareAttendancesData();
                } else
                if (currentAdapter instanceof CalendarItemsListAdapter) {
                    ((CalendarItemsListAdapter)currentAdapter).prepareEventsData();
                } else
                if (currentAdapter instanceof SchoolNoticesListAdapter) {
                    ((SchoolNoticesListAdapter)currentAdapter).prepareSchoolNoticesData();
                } else
                if (currentAdapter instanceof TimetableListAdapter) {
                    ((TimetableListAdapter)currentAdapter).prepareTimetableData();
                } else {
                    // With no adapter, as before the first successful changeView, nothing is
                    // prepared or published.
                    return 0;
                }
                publishProgress(currentAdapter);
                return 0;
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                try {
                    for (Object value : values) {
                        // Only adapters extending BaseExpandableListAdapter are notified; any
                        // other value passed in is skipped.
                        if (value instanceof BaseExpandableListAdapter) {
                            ((BaseExpandableListAdapter) value).notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                }
            }

        }.execute(0);
    }

}
