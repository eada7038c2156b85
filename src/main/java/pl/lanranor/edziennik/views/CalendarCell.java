package pl.lanranor.edziennik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

// SKELETON: signatures only, so that the tree compiles; the real cell replaces it.
public class CalendarCell extends View {
    public CalendarCell(Context context, AttributeSet attrs) { super(context, attrs); }
    public static ArrayList<Date> GetCalendarDates(int yearMonth) { return new ArrayList<Date>(); }
    public void setDesiredHeight(int height) { }
    public void setWeekNumber(int week) { }
    public void setItemsColor(int color) { }
    public void setCellData(Date date, int yearMonth) { }
    public void setTitle(String title) { }
    public void setSubtitle(String subtitle) { }
}
