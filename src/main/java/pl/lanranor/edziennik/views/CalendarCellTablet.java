/*
 * Adds coloured badges to the day cell, laid out in two columns below the area the base class uses
 * for the day number. Callers fill the list with clearIcons and addIcon, and each call redraws the
 * cell. onDraw first lets the base class paint the cell, then places each CellIcon by its index,
 * drawing its fill, optional bitmap, title and not-visited mark with the inherited painter.
 */
package pl.lanranor.edziennik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Tablet month cell: the day cell with one badge per icon below the day number, two in a row,
 * each in its icon's colour with its title; a badge whose items are not all visited gets a red
 * mark, ringed in white, in its corner.
 */
public class CalendarCellTablet extends CalendarCell {
    private static final int COLOR_NOT_VISITED = 0xFFE53935;

    /**
     * Order of the icons is their drawing order: index i goes to column i % 2 and row i / 2.
     */
    private final ArrayList<CellIcon> icons = new ArrayList<CellIcon>();
    /**
     * Reused for every badge, so no new rectangle is made for the badge itself on each draw.
     */
    private final RectF badgeRect = new RectF();

    public CalendarCellTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearIcons() {
        icons.clear();
        invalidate();
    }

    public void addIcon(CellIcon icon) {
        icons.add(icon);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icons.isEmpty())
            return;

        int width = getWidth();
        int height = getHeight();
        float top = height * 0.3f;
        float gap = Math.max(width / 30f, 2);
        // Example for a 120 by 120 cell: gap is 4, badgeWidth (120 - 12) / 2 = 54, and top 36. The
        // two-row fit gives (120 - 36 - 12) / 2 = 36, but the 0.6 aspect cap gives 32.4, which
        // wins.
        float badgeWidth = (width - 3 * gap) / 2;
        float badgeHeight = Math.min((height - top - 3 * gap) / 2, badgeWidth * 0.6f);

        for (int i = 0; i < icons.size(); i++) {
            CellIcon icon = icons.get(i);
            float left = gap + (i % 2) * (badgeWidth + gap);
            float badgeTop = top + gap + (i / 2) * (badgeHeight + gap);
            badgeRect.set(left, badgeTop, left + badgeWidth, badgeTop + badgeHeight);

            painter.setStyle(Paint.Style.FILL);
            painter.setColor(icon.getIconColor());
            canvas.drawRoundRect(badgeRect, badgeHeight / 4, badgeHeight / 4, painter);

            float textLeft = badgeRect.left;
            if (icon.getIconBitmap() != null) {
                float side = badgeHeight * 0.8f;
                // The bitmap is scaled into a square of 0.8 of the badge height, inset by 0.1 at
                // the left and top; the title is then centred in the space to its right.
                RectF dst = new RectF(left + badgeHeight * 0.1f, badgeTop + badgeHeight * 0.1f,
                        left + badgeHeight * 0.1f + side, badgeTop + badgeHeight * 0.1f + side);
                canvas.drawBitmap(icon.getIconBitmap(), new Rect(0, 0, icon.getIconBitmap().getWidth(),
                        icon.getIconBitmap().getHeight()), dst, painter);
                textLeft = dst.right;
            }

            if (icon.getTitle() != null) {
                painter.setColor(Color.WHITE);
                painter.setTypeface(Typeface.DEFAULT_BOLD);
                painter.setTextAlign(Paint.Align.CENTER);
                painter.setTextSize(badgeHeight * 0.6f);
                canvas.drawText(icon.getTitle(), (textLeft + badgeRect.right) / 2,
                        badgeRect.centerY() + badgeHeight * 0.2f, painter);
            }

            if (!icon.isVisited()) {
                float radius = badgeHeight / 5;
                painter.setColor(Color.WHITE);
                // The white circle, 2 pixels larger, is drawn first, so the red mark drawn over it
                // shows a white ring.
                canvas.drawCircle(badgeRect.right - radius, badgeRect.top + radius, radius + 2, painter);
                painter.setColor(COLOR_NOT_VISITED);
                canvas.drawCircle(badgeRect.right - radius, badgeRect.top + radius, radius, painter);
            }
        }
    }
}
