/*
 * Shows a single day either as a timetable grid (DayGridAdapter) or, when the timetable is hidden,
 * as an expandable list of that day's items (TodayListAdapter). setupAdapter must run before
 * onCreateView, because it decides which layout is inflated and supplies the date the list adapter
 * needs. Later calls reuse the existing adapter, update its date and display flags, and reload it.
 */
package pl.lanranor.edziennik.activities;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.DayGridAdapter;
import pl.lanranor.edziennik.adapters.TodayListAdapter;

/**
 * Fragment z dziennym widokiem Today w trybie Tablet.
 */
public class FragmentTabletDayView extends Fragment {

    SimpleDateFormat simpleFormatter = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.getDefault());
    private Calendar currentDate;
    private DayGridAdapter gridAdapter;
    private TodayListAdapter listAdapter;

    /**
     * Chooses both the layout inflated in onCreateView and which of the two adapters setupAdapter
     * fills.
     */
    private boolean isTimetableVisible = true;


    public void setupAdapter(Context ctx, Calendar initDate, Boolean showAttendances, Boolean showGrade, Boolean showEvents, Boolean showTimetable) {
        isTimetableVisible = showTimetable;
        currentDate = initDate;
        if (isTimetableVisible) {
            if (gridAdapter == null) {
                gridAdapter = new DayGridAdapter(ctx);
            }
            gridAdapter.setShowAttendances(showAttendances);
            gridAdapter.setShowGrades(showGrade);
            gridAdapter.setShowEvents(showEvents);
            gridAdapter.setShowTimetable(showTimetable);
            // In grid mode only the grid adapter is refreshed; an existing list adapter is left as
            // it was.
            gridAdapter.setData(initDate.getTime());
        } else {
            if (listAdapter == null) {
                // The first call creates the list for the date, and later calls only move its
                // filter date.
                listAdapter = new TodayListAdapter(ctx, initDate.getTime());
            } else {
                listAdapter.setFilterDate(initDate.getTime());
            }
            listAdapter.setShowAttendances(showAttendances);
            listAdapter.setShowGrades(showGrade);
            listAdapter.setShowEvents(showEvents);
            listAdapter.setShowTimetable(showTimetable);
            // Reloads the day's items and redraws the list after the date and flags have changed.
            listAdapter.prepareTodayData();
            listAdapter.notifyDataSetChanged();
        }
    }

    public FragmentTabletDayView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootView;
        if (isTimetableVisible) {
            rootView = inflater.inflate(R.layout.fragment_tablet_day_view, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_today, container, false);
        }
        // Each layout holds only one of the grid or the list, so whichever lookup returns null is
        // skipped.
        GridView gv = (GridView)rootView.findViewById(R.id.gridDayView);
        if (gv != null) {
            gv.setAdapter(gridAdapter);
        }
        ExpandableListView lv = (ExpandableListView)rootView.findViewById(R.id.lvToday);
        if (lv != null) {
            if (listAdapter == null) {
                // Needs currentDate, which only setupAdapter sets.
                listAdapter = new TodayListAdapter(getActivity(), currentDate.getTime());
            }
            lv.setAdapter(listAdapter);
            lv.setOnChildClickListener(listAdapter);
            Button btnMarsAsRead = (Button) rootView.findViewById(R.id.btnMarkAllAsRead);
            if (btnMarsAsRead != null) {
                // The mark-all-read button of the shared layout is hidden in this view.
                btnMarsAsRead.setVisibility(View.GONE);
            }
        }



        return rootView;
    }
}
