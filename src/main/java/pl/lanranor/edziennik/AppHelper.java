/*
 * Static helpers for Android views and calendar dates. Each view helper looks up a view by id in a
 * container and changes it only when the lookup finds it, then returns the view, or null, so
 * callers can keep using it. `getMonthYearName` builds an upper-case Polish month name and year
 * from a packed yyyymm number, and the epoch-millis overload derives that number first. The date
 * helpers return today or tomorrow cut down to local midnight.
 */
package pl.lanranor.edziennik;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.lanranor.edziennik.views.SmallRoundedTextButton;

public class AppHelper {

  /**
   * Searches only under the given view; an unknown id leaves nothing changed and returns null,
   * while a view of another type makes the cast throw `ClassCastException`.
   */
  public static TextView setTextView(View container, int controlID, String value) {
    TextView ctrl = (TextView) container.findViewById(controlID);
    if (ctrl != null)
      ctrl.setText(value);
    return ctrl;
  }

  /**
   * Same lookup as the `View` overload, but over the activity's content view.
   */
  public static TextView setTextView(Activity container, int controlID, String value) {
    TextView ctrl = (TextView) container.findViewById(controlID);
    if (ctrl != null)
      ctrl.setText(value);
    return ctrl;
  }

  /**
   * The listener is attached only when the id resolves; otherwise null is returned and no click is
   * handled.
   */
  public static Button setButtonListener(Activity container, int controlID,
      View.OnClickListener listener) {
    Button btn = (Button) container.findViewById(controlID);
    if (btn != null)
      btn.setOnClickListener(listener);
    return btn;
  }

  /**
   * Visited count and title are both applied only when the view is found.
   */
  public static SmallRoundedTextButton setRoundedButton(View container, int controlID,
      String title, int visitedCount) {
    SmallRoundedTextButton btn = (SmallRoundedTextButton) container.findViewById(controlID);
    if (btn != null) {
      btn.setVisited(visitedCount);
      btn.setTitle(title);
    }
    return btn;
  }
  
  /**
   * `Calendar.MONTH` counts from 0, so 1 is added to pack a yyyymm value in local time; for
   * example, a date in March 2024 gives 2024*100 + 2 + 1 = 202403.
   */
  public static String getMonthYearName(long datetime) {    
    Date dateInfo = new Date(datetime);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dateInfo);
    
    return getMonthYearName(calendar.get(Calendar.YEAR) * 100 + 
                            calendar.get(Calendar.MONTH) + 1);
  }
  
  /**
   * Splits yyyymm by its last two digits, so 202403 gives month 3 and year 2024, which yields
   * "MARZEC 2024". A month outside 1..12, such as from 202413, leaves the result as an empty
   * string.
   */
  public static String getMonthYearName(int monthYear) {
    String monthName = "";
    int month = monthYear % 100;
    int year  = monthYear / 100;
    
    switch(month) {
      case 1:  monthName = "STYCZEŃ"      + " " + Integer.toString(year); break;
      case 2:  monthName = "LUTY"         + " " + Integer.toString(year); break;
      case 3:  monthName = "MARZEC"       + " " + Integer.toString(year); break;
      case 4:  monthName = "KWIECIEŃ"     + " " + Integer.toString(year); break;
      case 5:  monthName = "MAJ"          + " " + Integer.toString(year); break;
      case 6:  monthName = "CZERWIEC"     + " " + Integer.toString(year); break;
      case 7:  monthName = "LIPIEC"       + " " + Integer.toString(year); break;
      case 8:  monthName = "SIERPIEŃ"     + " " + Integer.toString(year); break;
      case 9:  monthName = "WRZESIEŃ"     + " " + Integer.toString(year); break;
      case 10: monthName = "PAŹDZIERNIK"  + " " + Integer.toString(year); break;
      case 11: monthName = "LISTOPAD"     + " " + Integer.toString(year); break;
      case 12: monthName = "GRUDZIEŃ"     + " " + Integer.toString(year); break;
    }
    
    return monthName;
  }

  /**
   * The year/month/day constructor leaves hour, minute, second and millisecond at zero, so the
   * result is local midnight at the start of today.
   */
  public static Date getToday() {
    Calendar calendar = Calendar.getInstance();
    
    return new GregorianCalendar(calendar.get(Calendar.YEAR), 
                                 calendar.get(Calendar.MONTH), 
                                 calendar.get(Calendar.DAY_OF_MONTH)).getTime();
  }
  
  /**
   * Same midnight value as `getToday`, kept as a `Calendar` so callers can do further date
   * arithmetic.
   */
  public static Calendar getTodayCalendar() {    
    Calendar calendar = Calendar.getInstance();
    
    return new GregorianCalendar(calendar.get(Calendar.YEAR), 
                                 calendar.get(Calendar.MONTH), 
                                 calendar.get(Calendar.DAY_OF_MONTH));
  }
  
  /**
   * Adding to `DAY_OF_YEAR` carries over month and year ends, so 31 December becomes 1 January of
   * the next year before the time is cut to midnight.
   */
  public static Calendar getTommorowCalendar() {    
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_YEAR, 1); // moved to next day
    
    return new GregorianCalendar(calendar.get(Calendar.YEAR), 
                                 calendar.get(Calendar.MONTH), 
                                 calendar.get(Calendar.DAY_OF_MONTH));
  }
}
