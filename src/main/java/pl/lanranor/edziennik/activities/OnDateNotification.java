/*
 * Callback a month view uses to report the tapped day.
 */
package pl.lanranor.edziennik.activities;

import java.util.Calendar;

public interface OnDateNotification {

    void OnDateSelected(Calendar selectedDate);
}
