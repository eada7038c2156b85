package pl.lanranor.edziennik.views;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON: signatures only, so that the tree compiles; the real cell replaces it.
public class CalendarCellTablet extends CalendarCell {
    public CalendarCellTablet(Context context, AttributeSet attrs) { super(context, attrs); }
    public void clearIcons() { }
    public void addIcon(CellIcon icon) { }
}
