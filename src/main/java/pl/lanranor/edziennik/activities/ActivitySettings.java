package pl.lanranor.edziennik.activities;

import android.app.Activity;

// SKELETON: so that the tree compiles; the real screen replaces it.
public class ActivitySettings extends Activity {
    public static final String PARAM_SHOW_TIMETABLE = "show_timetable";
    public static final String PARAM_SHOW_ATTENDANCES = "show_attendances";
    public static final String PARAM_SHOW_GRADES = "show_grades";
    public static final String PARAM_SHOW_EVENTS = "show_events";
}
