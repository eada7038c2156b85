/*
 * Shows the tablet display preferences from the tabletsettings resource, with an up arrow in the
 * action bar. Menu selections go to HandlerOptionsMenu first and then to the default handling.
 */
package pl.lanranor.edziennik.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import pl.lanranor.edziennik.R;

/**
 * Ustawienia: co pokazują widoki dnia i miesiąca na tablecie. Klucze to PARAM_SHOW_* w domyślnych
 * SharedPreferences (domyślnie true), czytane przez ActivityTabletMain i MonthGridAdapter.
 */
public class ActivitySettings extends PreferenceActivity {
    /**
     * These values are the stored preference keys. Renaming one leaves choices saved earlier under
     * the old key, where no reader finds them.
     */
    public static final String PARAM_SHOW_TIMETABLE = "show_timetable";
    public static final String PARAM_SHOW_ATTENDANCES = "show_attendances";
    public static final String PARAM_SHOW_GRADES = "show_grades";
    public static final String PARAM_SHOW_EVENTS = "show_events";

    private HandlerOptionsMenu menuHandler;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.tabletsettings);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        menuHandler = new HandlerOptionsMenu(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true means HandlerOptionsMenu has handled the item, so the default handling is skipped.
        if (menuHandler.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
