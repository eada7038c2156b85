/*
 * Dialog fragment around the platform DatePickerDialog. onCreateDialog chooses the start day from
 * its arguments and registers itself as the listener. onDateSet passes the picked day to the host
 * activity when that activity implements OnDateNotification, and otherwise drops the pick.
 */
package pl.lanranor.edziennik.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Okno wyboru daty: startuje na dniu z argumentu PARAM_CURRENT_DATE (millis), wybrany dzień
 * (północ) trafia do aktywności przez OnDateNotification.OnDateSelected.
 */
public class FragmentDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String PARAM_CURRENT_DATE = "current_date";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Without the argument, the picker starts on today's date.
        if (getArguments() != null && getArguments().containsKey(PARAM_CURRENT_DATE))
            c.setTimeInMillis(getArguments().getLong(PARAM_CURRENT_DATE));
        return new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month is zero-based in both DatePicker and GregorianCalendar, so it passes through
        // unchanged and the time fields stay at zero.
        if (getActivity() instanceof OnDateNotification)
            ((OnDateNotification) getActivity()).OnDateSelected(new GregorianCalendar(year, monthOfYear, dayOfMonth));
    }
}
