/*
 * Makes rounded-corner copies of bitmaps. It draws a filled rounded rectangle on a blank ARGB
 * canvas, then draws the source over it in SRC_IN mode. Only pixels inside the rectangle keep the
 * source's colour; the rest stay transparent.
 */
package pl.lanranor.edziennik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageHelper {
    /** Corner radius as a part of the shorter side. */
    private static final float CORNER_RATIO = 0.15f;

    /** A copy of the bitmap with rounded corners; the corners are transparent. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Scales with the shorter side; for example, a 200x100 bitmap gets a 15-pixel radius.
        float radius = CORNER_RATIO * Math.min(bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
