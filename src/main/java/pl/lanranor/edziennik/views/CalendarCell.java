/*
 * Draws one day of a month grid as a custom view. Callers take the dates of the weeks to show from
 * the static GetCalendarDates, then give each cell its height hint, grid row and colour, and pass
 * its date with the shown month to setCellData. setCellData works out the in-month and today flags
 * that onDraw reads. Every setter that changes what is shown calls invalidate, and subclasses draw
 * on top with the same protected painter after this onDraw returns.
 */
package pl.lanranor.edziennik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;

/**
 * Day cell of a month grid: the day of the month in the top-left corner (grey outside the shown
 * month, framed in the items colour for today), and the title and subtitle in the items colour.
 * An optional notification badge (ci_notification, ci_notificationColor) sits in the top-right
 * corner.
 */
public class CalendarCell extends View {
    protected static final int COLOR_TEXT = 0xFF333333;
    protected static final int COLOR_DISABLED_TEXT = 0xFFAAAAAA;
    protected static final int COLOR_OTHER_MONTH = 0xFFEEEEEE;
    protected static final int COLOR_GRID_LINES = 0xFFCCCCCC;

    /**
     * One paint is shared by every drawing step here and in subclasses; whatever a step leaves set
     * stays set, so each step sets the style, colour, size and alignment it relies on.
     */
    protected final TextPaint painter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means no height was asked for, and onMeasure then makes the cell square.
     */
    private int desiredHeight = 0;
    /**
     * Only row 0 draws a top line; lower rows get theirs from the bottom line of the cell above.
     */
    private int weekNumber = 0;
    private int itemsColor = Color.BLACK;
    private Date cellDate;
    private boolean isInMonth = true;
    private boolean isToday = false;
    private String title;
    private String subtitle;
    private String notification;
    private int notificationColor = Color.RED;

    public CalendarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no ci_notification attribute the text stays null and no badge is drawn.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CalendarItem, 0, 0);
        try {
            notification = a.getString(R.styleable.CalendarItem_ci_notification);
            notificationColor = a.getColor(R.styleable.CalendarItem_ci_notificationColor, Color.RED);
        } finally {
            a.recycle();
        }
    }

    /**
     * Dates (local midnight) of the whole weeks, Monday to Sunday, that cover the month yyyymm:
     * 28 to 42 dates, always a multiple of 7.
     */
    public static ArrayList<Date> GetCalendarDates(int yearMonth) {
        ArrayList<Date> result = new ArrayList<Date>();
        // yearMonth is yyyymm: dividing by 100 gives the year, and the last two digits, 1..12,
        // become Calendar's 0-based month.
        Calendar c = new GregorianCalendar(yearMonth / 100, yearMonth % 100 - 1, 1);
        int month = c.get(Calendar.MONTH);
        // DAY_OF_WEEK: Sunday 1 .. Saturday 7; back to the Monday of the first week.
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // Example: a month whose first day is a Wednesday (DAY_OF_WEEK 4) steps back (4 + 5) % 7 =
        // 2 days, and one starting on a Monday steps back 0. The first week always holds day 1, so
        // the loop stops only once the Monday after a week lies in the next month.
        do {
            for (int i = 0; i < 7; i++) {
                result.add(c.getTime());
                c.add(Calendar.DATE, 1);
            }
        } while (c.get(Calendar.MONTH) == month);
        return result;
    }

    public void setDesiredHeight(int height) {
        desiredHeight = height;
    }

    public void setWeekNumber(int week) {
        weekNumber = week;
    }

    public void setItemsColor(int color) {
        itemsColor = color;
    }

    public void setCellData(Date date, int yearMonth) {
        cellDate = date;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // yearMonth is the shown month in the same yyyymm form; a date from another month's days
        // in a leading or trailing week gets isInMonth false and is drawn grey.
        isInMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1 == yearMonth;
        // Rebuilding the date at local midnight drops its time of day, so the cell counts as today
        // only if AppHelper.getToday returns exactly that instant.
        isToday = AppHelper.getToday().getTime() == new GregorianCalendar(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Until the grid has its height the adapters pass 0: the cell is square then.
        int height = resolveSize(desiredHeight > 0 ? desiredHeight : width, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (!isInMonth) {
            painter.setStyle(Paint.Style.FILL);
            painter.setColor(COLOR_OTHER_MONTH);
            canvas.drawRect(0, 0, width, height, painter);
        }

        // Grid lines: right and bottom of every cell, the top of the first week.
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(1);
        painter.setColor(COLOR_GRID_LINES);
        // The lines sit at width - 1 and height - 1 so that the 1-pixel stroke falls inside the
        // view.
        canvas.drawLine(width - 1, 0, width - 1, height, painter);
        canvas.drawLine(0, height - 1, width, height - 1, painter);
        if (weekNumber == 0)
            canvas.drawLine(0, 0, width, 0, painter);

        if (isToday) {
            painter.setStrokeWidth(4);
            painter.setColor(itemsColor);
            // A stroke is centred on its path, so with width 4 the inset of 2 puts the frame's
            // outer edge at the view's border.
            canvas.drawRect(2, 2, width - 3, height - 3, painter);
        }

        // At height 100 the text size is 20, and the day number is drawn at x 6 with its baseline
        // at 24; the 8-pixel floor applies below height 40.
        int textSize = Math.max(height / 5, 8);
        painter.setStyle(Paint.Style.FILL);
        painter.setTextSize(textSize);
        painter.setTextAlign(Paint.Align.LEFT);
        painter.setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (cellDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(cellDate);
            painter.setColor(isInMonth ? COLOR_TEXT : COLOR_DISABLED_TEXT);
            canvas.drawText(Integer.toString(c.get(Calendar.DAY_OF_MONTH)), textSize / 3, textSize * 6 / 5, painter);
        }

        painter.setColor(itemsColor);
        painter.setTextAlign(Paint.Align.CENTER);
        if (title != null && title.length() > 0) {
            painter.setTypeface(Typeface.DEFAULT_BOLD);
            painter.setTextSize(height * 3 / 10);
            canvas.drawText(title, width / 2, height * 65 / 100, painter);
        }
        if (subtitle != null && subtitle.length() > 0) {
            painter.setTypeface(Typeface.DEFAULT);
            // At height 100 the title is 30 pixels high on baseline 65, and the subtitle is
            // max(12, 6) = 12 pixels on baseline 88, cut with an ellipsis to width - 4.
            painter.setTextSize(Math.max(height / 8, 6));
            canvas.drawText(TextUtils.ellipsize(subtitle, painter, width - 4, TextUtils.TruncateAt.END).toString(),
                    width / 2, height * 88 / 100, painter);
        }

        if (notification != null && notification.length() > 0) {
            // At text size 20 the radius is 14 and the centre is (width - 16, 16). The centre
            // alignment set for the title also centres this text, and its baseline is 5 pixels
            // below the centre.
            float radius = textSize * 0.7f;
            painter.setColor(notificationColor);
            canvas.drawCircle(width - radius - 2, radius + 2, radius, painter);
            painter.setColor(Color.WHITE);
            painter.setTextSize(textSize * 0.8f);
            canvas.drawText(notification, width - radius - 2, radius + 2 + textSize / 4, painter);
        }
    }
}
