/*
 * Draws a square-measured button as a filled circle or rectangle, showing an icon plus either an
 * hour range or a title, and up to three corner badges. The constructor reads the same
 * RoundedButton attributes as RoundedButton plus a text color, and renders the image drawable into
 * a bitmap shared through the BitmapFactory memory cache under its resource id. onDraw paints the
 * shape, then the notification badge, icon, hours or title, an unvisited "!" badge and a tagged
 * badge, reusing one Paint whose settings carry over between steps. Every setter calls invalidate
 * so changes redraw at once.
 */
package pl.lanranor.edziennik.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.lanranor.edziennik.BitmapFactory;
import pl.lanranor.edziennik.R;

public class SmallRoundedTextButton extends View {

    private TextPaint textPaintTitle = new TextPaint();
    private Bitmap iconBitmap;
    private RectF componentRect;
    private RectF bitmapRect;
    private Rect iconRect;
    private String title;
    private String notification;
    private int desiredWidth = 64;
    private int desiredHeight = 64;
    private Paint painter;
    private int textColor = Color.WHITE;
    private int backgroundColor;
    /**
     * Alpha 0–255 applied after the background color is set, so it replaces that color's own
     * alpha; a later setColor takes alpha from the new color again, and without a notification the
     * icon is drawn with this alpha too.
     */
    private int alphaValue = 255;
    /**
     * 0 means not visited and draws the red "!" badge; any other value hides it. Starting at 0, a
     * new button shows the badge until setVisited changes it.
     */
    private int isVisited = 0;
    private boolean isTagged = false;
    /**
     * The hour range replaces the title only when both ends are non-null.
     */
    private Date hourFrom = null;
    private Date hourTo = null;
    /**
     * 24-hour "HH:mm" in the device's default locale, used only for the hour range.
     */
    private SimpleDateFormat hoursFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private ButtonShape buttonShape = ButtonShape.Circle;
    /**
     * Theme colorBackground, stroked around each badge so it stands apart from the button.
     */
    int activityBackgroundColor;

    /**
     * Circle draws a disc of half the component width; Rectangle fills the whole padded area.
     */
    public enum ButtonShape {
        Circle, Rectangle;
    }

    public SmallRoundedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        componentRect = new RectF();
        bitmapRect = new RectF();
        painter = new Paint();


        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RoundedButton, 0, 0);
        TypedArray backgroundAttrs = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.colorBackground});
        try {
            activityBackgroundColor = backgroundAttrs.getColor(0, 0xFF00FF);
            setTitle(a.getString(R.styleable.RoundedButton_rb_title));
            // The notification comes only from the layout attribute; no method here changes it
            // later.
            this.notification = a.getString(R.styleable.RoundedButton_rb_notification);

            // Unlike RoundedButton, the cache is consulted only when the image attribute resolves
            // to a drawable.
            Drawable imageDrawable = a.getDrawable(R.styleable.RoundedButton_rb_imageId);
            backgroundColor = a.getColor(R.styleable.RoundedButton_rb_backgroundColor, Color.RED);
            textColor = a.getColor(R.styleable.RoundedButton_rb_textColor, Color.WHITE);

            if (imageDrawable != null) {
                int imageResource = a.getResourceId(R.styleable.RoundedButton_rb_imageId, 0);
                iconBitmap = BitmapFactory.getInstance().getBitmapFromMemCache(String.valueOf(imageResource));
                if (iconBitmap == null) {
                    // The bitmap takes the drawable's intrinsic size, so the drawable needs a
                    // positive intrinsic width and height; Bitmap.createBitmap rejects sizes of
                    // zero or less.
                    iconBitmap = Bitmap
                            .createBitmap(imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas iconCanvas = new Canvas(iconBitmap);
                    iconRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
                    imageDrawable.setBounds(iconRect);
                    imageDrawable.draw(iconCanvas);
                    // RoundedButton uses the same key format, so whichever view caches an image
                    // first fixes the bitmap size both reuse.
                    BitmapFactory.getInstance().addBitmapToMemoryCache(String.valueOf(imageResource), iconBitmap);
                } else {
                    // iconRect is set on both branches, so onDraw can read it whenever iconBitmap
                    // is non-null.
                    iconRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());

                }
            }
        } finally {
            backgroundAttrs.recycle();
            a.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        // Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            // Be whatever you want
            width = desiredWidth;
        }

        // Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            // Be whatever you want
            height = desiredHeight;
        }

        // Both sides take the larger value: unspecified specs give 64 x 64, and AT_MOST 40 wide
        // with AT_MOST 100 high gives 40 and 64, so 64 x 64, above the width limit.
        height = Math.max(width, height);
        width = height;

        // MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        int paddingLeftPixels = getPaddingLeft();
        int paddingTopPixels = getPaddingTop();
        int paddingRightPixels = getPaddingRight();
        int paddingBottomPixels = getPaddingBottom();
        int nineHeight = measuredHeight / 9;

        int canvasWidth = measuredWidth - paddingRightPixels;
        int canvasHeight = measuredHeight - paddingBottomPixels;

        componentRect.set(paddingLeftPixels, paddingTopPixels, canvasWidth, canvasHeight);
        painter.setAntiAlias(true);
        painter.setFilterBitmap(true);
        painter.setStyle(Paint.Style.FILL_AND_STROKE);
        painter.setColor(backgroundColor);
        painter.setAlpha(alphaValue);

        if (buttonShape == ButtonShape.Circle) {
            canvas.drawCircle(componentRect.centerX(), componentRect.centerY(), componentRect.width() / 2.0f, painter);
        } else {
            canvas.drawRect(componentRect, painter);
        }

        if (notification != null && notification.length() > 0) {
            // A seventh of the width, with text at a tenth of the height whatever its length.
            int notificationRadius = (int) componentRect.width() / 7;

            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(4.0f);
            painter.setColor(activityBackgroundColor);
            canvas.drawCircle(canvasWidth - notificationRadius, paddingTopPixels + notificationRadius, notificationRadius, painter);

            painter.setColor(backgroundColor);
            painter.setStyle(Paint.Style.FILL);
            canvas.drawCircle(canvasWidth - notificationRadius, paddingTopPixels + notificationRadius, notificationRadius, painter);

            int textSize = measuredHeight / 10;

            painter.setTextAlign(Align.CENTER);
            painter.setColor(Color.WHITE);
            painter.setTextSize(textSize);

            canvas.drawText(notification, canvasWidth - notificationRadius, paddingTopPixels + notificationRadius + textSize / 3, painter);
        }

        if (iconBitmap != null) {
            // Icon is half the view width with its source aspect ratio, centered: at 120 px a 48 x
            // 24 bitmap becomes 60 x 30, spanning centerX ± 30 and centerY ± 15.
            int imageWidth = measuredWidth * 5 / 10;
            int imageHeight = iconRect.height() * imageWidth / iconRect.width();
            bitmapRect.set(componentRect.centerX() - imageWidth / 2, componentRect.centerY() - imageHeight / 2,
                    componentRect.centerX() + imageWidth / 2, componentRect.centerY() + imageHeight / 2);
            canvas.drawBitmap(iconBitmap, iconRect, bitmapRect, painter);
        }

        if (hourFrom != null && hourTo != null) {
            // Each time is a sixth of the height; at 120 px that is 20 px, so the first layout's
            // top is centerY - 24 and the second, after the added translate, starts at centerY +
            // 2, leaving the divider at centerY between them.
            int hoursHeight = measuredHeight / 6;
            // draw the hours range
            textPaintTitle.setTextSize(hoursHeight);

            textPaintTitle.setTextAlign(Align.LEFT);
            textPaintTitle.setAntiAlias(true);
            textPaintTitle.setColor(textColor);

            String hoursFrom = hoursFormatter.format(hourFrom);
            String hoursTo = hoursFormatter.format(hourTo);
            StaticLayout staticLayoutTitle1 = new StaticLayout(hoursFrom, textPaintTitle, (int) componentRect.width() * 3 / 4,
                    Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            StaticLayout staticLayoutTitle2 = new StaticLayout(hoursTo, textPaintTitle, (int) componentRect.width() * 3 / 4,
                    Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

            canvas.save();
            canvas.translate(componentRect.centerX() - staticLayoutTitle1.getWidth() / 2, componentRect.centerY() - hoursHeight * 12 / 10);
            staticLayoutTitle1.draw(canvas);
            canvas.translate(0, hoursHeight * 13 / 10);
            staticLayoutTitle2.draw(canvas);
            canvas.restore();

            // A 1 px line in the text color, inset a fifth of the width from each side, separates
            // the two times.
            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(1.0f);
            painter.setColor(textColor);
            canvas.drawLine(paddingLeftPixels + componentRect.width() / 5.0f, componentRect.centerY(),
                    canvasWidth - componentRect.width() / 5.0f, componentRect.centerY(), painter);
        } else {
            if (getTitle() != null) {
                // draw a title
                if (getTitle().length() < 3) {
                    // Titles under three characters use 33% of the height, longer ones 23%.
                    textPaintTitle.setTextSize(measuredHeight * 33 / 100);
                } else {
                    textPaintTitle.setTextSize(measuredHeight * 23 / 100);
                }

                textPaintTitle.setTextAlign(Align.LEFT);
                textPaintTitle.setAntiAlias(true);
                textPaintTitle.setColor(textColor);
                // Ellipsizing at the same 70% width as the layout fits the title on one line, so
                // half the layout height centers it vertically.
                CharSequence sTitel = TextUtils.ellipsize(getTitle(), textPaintTitle, (int) componentRect.width() * 70 / 100,
                        TextUtils.TruncateAt.END);

                StaticLayout staticLayoutTitle = new StaticLayout(sTitel, textPaintTitle, (int) componentRect.width() * 70 / 100,
                        Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

                canvas.save();
                canvas.translate(componentRect.centerX() - staticLayoutTitle.getWidth() / 2, componentRect.centerY()
                        - staticLayoutTitle.getHeight() / 2);
                staticLayoutTitle.draw(canvas);
                canvas.restore();
            }
        }

        if (isVisited == 0) {
            // Radius is a sixth of the width, larger than the notification badge's seventh, and it
            // is drawn later in the same corner, so it lies over that badge.
            int notificationRadius = (int) componentRect.width() / 6;

            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(3.0f);
            painter.setColor(activityBackgroundColor);
            canvas.drawCircle(canvasWidth - notificationRadius, paddingTopPixels + notificationRadius, notificationRadius, painter);
            painter.setColor(Color.RED);
            painter.setStyle(Paint.Style.FILL);
            canvas.drawCircle(canvasWidth - notificationRadius, paddingTopPixels + notificationRadius, notificationRadius, painter);

            // The "!" is 5/3 of the radius: width 120 gives radius 20, text 33 px and a baseline
            // 11 px below the badge center.
            int textSize = notificationRadius * 5 / 3;

            painter.setTextAlign(Align.CENTER);
            // The painter keeps this bold typeface afterwards, so later text drawn with it on this
            // view is bold too.
            painter.setTypeface(Typeface.DEFAULT_BOLD);
            painter.setColor(Color.WHITE);
            painter.setTextSize(textSize);

            canvas.drawText("!", canvasWidth - notificationRadius, paddingTopPixels + notificationRadius + textSize / 3, painter);
        }

        // The tagged badge sits in the bottom-right corner: a dark gray disc with a yellow arrow
        // pointing up and right.
        if (isTagged) {
            int notificationRadius = (int) componentRect.width() / 6;
            int tickCircleX = canvasWidth - notificationRadius;
            int tickCircleY = canvasHeight - notificationRadius;
            painter.setStyle(Paint.Style.STROKE);
            painter.setStrokeWidth(3.0f);
            painter.setColor(activityBackgroundColor);
            canvas.drawCircle(tickCircleX, tickCircleY, notificationRadius, painter);

            painter.setColor(Color.DKGRAY);

            painter.setStyle(Paint.Style.FILL);
            canvas.drawCircle(tickCircleX, tickCircleY, notificationRadius, painter);
            painter.setStrokeWidth(2.0f);
            painter.setStrokeCap(Paint.Cap.ROUND);
            painter.setColor(Color.YELLOW);
            // Diagonal from (x - r/2, y + r/2) to (x + r/2, y - r/2); the two lines after it run
            // 3r/4 left and 3r/4 down from that tip to form the arrowhead.
            canvas.drawLine(tickCircleX - notificationRadius / 2, tickCircleY + notificationRadius / 2, tickCircleX + notificationRadius / 2,
                    tickCircleY - +notificationRadius / 2, painter);
            painter.setStrokeWidth(2.0f);
            canvas.drawLine(tickCircleX + notificationRadius / 2, tickCircleY - +notificationRadius / 2, tickCircleX - notificationRadius / 4,
                    tickCircleY - +notificationRadius / 2, painter);
            canvas.drawLine(tickCircleX + notificationRadius / 2, tickCircleY - +notificationRadius / 2, tickCircleX + notificationRadius / 2,
                    tickCircleY + notificationRadius / 4, painter);

        }

    }

    String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * Stores the color used for the shape and badge fills instead of passing it on to View, so the
     * view's own background stays unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setVisited(int visited) {
        isVisited = visited;
        invalidate();
    }

    public void setIsTagged(boolean isTagged) {
        this.isTagged = isTagged;
        invalidate();
    }

    /**
     * Both values non-null show the hour range instead of the title; null for either brings the
     * title back.
     */
    public void setHours(Date hourFrom, Date hourTo) {
        this.hourFrom = hourFrom;
        this.hourTo = hourTo;
        invalidate();
    }

    public void setShape(ButtonShape buttonShape) {
        this.buttonShape = buttonShape;
        invalidate();
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    /**
     * Range 0 to 255, as Paint.setAlpha expects.
     */
    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
        invalidate();
    }

}
