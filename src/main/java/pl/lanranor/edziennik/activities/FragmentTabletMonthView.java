/*
 * Shows one month as a calendar grid and reports a tapped day to an OnDateNotification listener.
 * The month is passed to MonthGridAdapter as a yyyyMM integer built from currentDate. setupAdapter
 * creates the adapter and sets the month, and setCurrentMonth moves to another month. onCreateView
 * attaches the adapter and the click handling.
 */
package pl.lanranor.edziennik.activities;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Calendar;
import java.util.Date;

import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.adapters.MonthGridAdapter;

/**
 * Fragment z Miesięcznym widokiem Today w trybie Tablet.
 */
public class FragmentTabletMonthView extends Fragment {

    private MonthGridAdapter monthAdapter;
    private Calendar currentDate = Calendar.getInstance();
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnDateNotification dateListener;

    public FragmentTabletMonthView() {
    }

    /**
     * Administracja Gridem przy początkowym ustawianiu ekranu
     * @param ctx Kontekst
     * @param dt Bieżąca data
     */
    public void setupAdapter(Context ctx, Calendar dt) {
        if (monthAdapter ==null) {
            monthAdapter = new MonthGridAdapter(ctx);
        }
        // Keeps the caller's Calendar object itself, so setCurrentMonth later changes that same
        // object in place.
        currentDate = dt;
        // Calendar.MONTH counts from 0, hence the +1: the third month of year Y gives Y*100+3.
        monthAdapter.setData(currentDate.get(Calendar.YEAR)*100+currentDate.get(Calendar.MONTH)+1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tablet_month_view, container, false);
        GridView monthGrid = (GridView)rootView.findViewById(R.id.gridViewTabletCalendar);
        if (monthGrid != null) {
            monthGrid.setAdapter(monthAdapter);
            monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid item id is read as the tapped day in milliseconds since the epoch.
                    Date dt = new Date(id);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dt);
                    if (getDateListener() !=null) {
                        getDateListener().OnDateSelected(calendar);
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Aktualizuj aktualny miesiąc w ekranie na nową wartość
     * @param yearMonth Wartości w formacie yyyyMM
     */
    public void setCurrentMonth(int yearMonth) {
        // Splits yyyyMM into the year (yearMonth/100) and a zero-based month (yearMonth%100-1) and
        // moves to the first day. For example, Y*100+3 gives month index 2 of year Y.
        currentDate.set(yearMonth / 100, yearMonth % 100 - 1, 1);
        if (monthAdapter != null && currentDate != null) {
            monthAdapter.setData(currentDate.get(Calendar.YEAR)*100+currentDate.get(Calendar.MONTH)+1);
        }
    }

    public OnDateNotification getDateListener() {
        return dateListener;
    }

    public void setDateListener(OnDateNotification dateListener) {
        this.dateListener = dateListener;
    }
}
