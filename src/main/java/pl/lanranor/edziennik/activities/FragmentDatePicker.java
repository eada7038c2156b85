package pl.lanranor.edziennik.activities;

import android.app.DialogFragment;

// SKELETON: signatures only, so that the tree compiles; the real picker replaces it.
public class FragmentDatePicker extends DialogFragment {
    public static final String PARAM_CURRENT_DATE = "current_date";
}
