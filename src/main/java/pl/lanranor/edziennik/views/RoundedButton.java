/*
 * Draws a clickable, square-measured circular button whose title, notification, background color
 * and image come from the RoundedButton XML attributes read once in the constructor. The image
 * drawable is rendered into a bitmap kept in the shared BitmapFactory memory cache, keyed by its
 * resource id as a string. onDraw paints the filled circle, then stacks the notification badge,
 * icon, locked-module text, title, lucky number and day of month on it, reusing one Paint and one
 * TextPaint.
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
import android.util.AttributeSet;
import android.view.View;

import pl.lanranor.edziennik.BitmapFactory;
import pl.lanranor.edziennik.R;

public class RoundedButton extends View {

	/**
	 * Shared by every text block in onDraw; each block resets size, alignment and color first, and
	 * the day-of-month block restores the typeface after making it bold.
	 */
	private TextPaint textPaintTitle = new TextPaint();
	private Bitmap iconBitmap;
	private RectF componentRect;
	private RectF bitmapRect;
	/**
	 * Covers the whole icon bitmap; the constructor sets it on every path that sets iconBitmap, so
	 * onDraw may read it whenever iconBitmap is non-null.
	 */
	private Rect iconRect;
	private String title;
	private String notification;
	private String luckyNumber;
	private String dayOfMonth = null;
	/**
	 * Null means normal mode; any non-null value, even an empty string, makes onDraw show this
	 * text instead of the badge, icon, lucky number and day of month.
	 */
	private String moduleLockedInfo = null;
	private int backgroundColor;
	private int desiredWidth = 64;
	private int desiredHeight = 64;
	private Paint painter;
	private int activityBackgroundColor;

	/**
	 * Draws a round button
	 */
	public RoundedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		componentRect = new RectF();
		bitmapRect = new RectF();
		painter = new Paint();

		this.setClickable(true);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RoundedButton, 0, 0);

		TypedArray backgroundAttrs = context.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.colorBackground });
		try {
			activityBackgroundColor = backgroundAttrs.getColor(0, 0xFF0000);
			setTitle(a.getString(R.styleable.RoundedButton_rb_title));
			setNotification(a.getString(R.styleable.RoundedButton_rb_notification));
			backgroundColor = a.getColor(R.styleable.RoundedButton_rb_backgroundColor, Color.RED);

			int imageResource = a.getResourceId(R.styleable.RoundedButton_rb_imageId, 0);
			iconBitmap = BitmapFactory.getInstance().getBitmapFromMemCache(
					String.valueOf(imageResource));
			// Cache miss: the drawable is painted into a new bitmap, which is then stored under
			// the same key for later buttons.
			if (iconBitmap == null) {
				Drawable imageDrawable = a.getDrawable(R.styleable.RoundedButton_rb_imageId);
				if (imageDrawable != null) {
					// Fixed 100 x 100 size: the drawable's own size is ignored and setBounds
					// stretches it to fill the square.
					iconBitmap = Bitmap.createBitmap(100, 100,
							Bitmap.Config.ARGB_8888);
					iconRect = new Rect(0, 0, iconBitmap.getWidth(),
							iconBitmap.getHeight());

					Canvas iconCanvas = new Canvas(iconBitmap);
					imageDrawable.setBounds(iconRect);
					imageDrawable.draw(iconCanvas);
					BitmapFactory.getInstance().addBitmapToMemoryCache(
							String.valueOf(imageResource), iconBitmap);
				}
			} else {
				// Cache hit: the source rectangle follows the cached bitmap's real size, which may
				// not be 100 x 100 because SmallRoundedTextButton stores bitmaps under the same
				// keys at the drawable's intrinsic size.
				iconRect = new Rect(0, 0, iconBitmap.getWidth(),
						iconBitmap.getHeight());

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

		//Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			//Must be this size
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			width = Math.min(desiredWidth, widthSize);
		} else {
			//Be whatever you want
			width = desiredWidth;
		}

		//Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			//Must be this size
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			height = Math.min(desiredHeight, heightSize);
		} else {
			//Be whatever you want
			height = desiredHeight;
		}

		// Both sides take the larger value, which can exceed a parent's limit: EXACTLY 200 wide
		// and AT_MOST 150 high gives 200 and min(64, 150) = 64, so the result is 200 x 200.
		height = Math.max(width, height);
		width = height;
		//MUST CALL THIS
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
		
		// Right and bottom edges inside the padding, not widths; the circle's radius is half of
		// componentRect's width.
		int canvasWidth = measuredWidth - paddingRightPixels;
		int canvasHeight = measuredHeight - paddingBottomPixels;
		
		componentRect.set(paddingLeftPixels, paddingTopPixels,
				canvasWidth, canvasHeight);
			painter.setAntiAlias(true);
			painter.setFilterBitmap(true);
			painter.setStyle(Paint.Style.FILL_AND_STROKE);
		painter.setColor(backgroundColor);
			canvas.drawCircle(componentRect.centerX(), componentRect.centerY(),
					componentRect.width() / 2.0f, painter);
		
		if (getModuleLockedInfo() == null) {
			if (getNotification() != null && getNotification().length() > 0) {
				// Badge radius is a seventh of the circle width; for a width of 140 it is 20,
				// centered at (canvasWidth - 20, top + 20) so it touches the top right of
				// componentRect.
				int notificationRadius = (int) componentRect.width() / 7;

	
			// The 4 px ring in the activity background color is drawn first, then the same circle
			// is filled with the button color, leaving a thin ring that sets the badge apart.
			painter.setStyle(Paint.Style.STROKE);
			painter.setStrokeWidth(4.0f);
				painter.setColor(activityBackgroundColor);
				canvas.drawCircle(canvasWidth - notificationRadius, paddingTopPixels + notificationRadius, notificationRadius, painter);

				painter.setColor(backgroundColor);
			painter.setStyle(Paint.Style.FILL);
				canvas.drawCircle(canvasWidth - notificationRadius, paddingTopPixels + notificationRadius, notificationRadius, painter);
	
				// Text is a tenth of the height, or a thirteenth for more than three characters:
				// at 130 px that is 13 px or 10 px.
				int textSize = measuredHeight / 10;
				if (getNotification().length() > 3) {
					textSize = measuredHeight / 13;

			}
			
			painter.setTextAlign(Align.CENTER);
			painter.setColor(Color.WHITE);
			painter.setTextSize(textSize);
				// The y value is the text baseline, so adding a third of the text size lowers it
				// to look roughly centered in the badge.
				canvas.drawText(getNotification(), canvasWidth - notificationRadius, paddingTopPixels + notificationRadius + textSize / 3, painter);
		}

		if (iconBitmap != null) {
				int imageWidth = (measuredWidth * 2 / 5);
				int imageHeight = (iconRect.height() * imageWidth / iconRect.width());
				// Icon width is two fifths of the view width with the source aspect ratio, set
				// above center: at 200 px with a square source it is 80 x 80, from centerY - 52 to
				// centerY + 28.
				bitmapRect.set(componentRect.centerX() - imageWidth / 2, componentRect.centerY() - imageHeight * 65
						/ 100, componentRect.centerX() + imageWidth / 2,
						componentRect.centerY() + imageHeight * 35 / 100);
				canvas.drawBitmap(iconBitmap, iconRect, bitmapRect, painter);
			}
		}

		if (getModuleLockedInfo() != null) {
			// draw the locked module info
			Boolean isLongText = getModuleLockedInfo().length() >= 20;
			if (isLongText) {
				textPaintTitle.setTextSize(measuredHeight * 7 / 100);

			} else {
				textPaintTitle.setTextSize(measuredHeight * 8 / 100);
			}
			textPaintTitle.setTextAlign(Align.LEFT);
			textPaintTitle.setAntiAlias(true);
			textPaintTitle.setColor(Color.WHITE);

			// The uppercase text wraps at 80% of the width; the layout is that wide, so shifting
			// by half of it centers the block, with its top 15% of the height above center.
			StaticLayout staticLayoutTitle = new StaticLayout(
					getModuleLockedInfo().toUpperCase(), textPaintTitle,
					(int) componentRect.width() * 80 / 100,
					Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

			canvas.save();
			canvas.translate(
					componentRect.centerX() - staticLayoutTitle.getWidth() / 2,
					componentRect.centerY() - measuredHeight * 15 / 100);
			staticLayoutTitle.draw(canvas);
			canvas.restore();
		}

		if (getTitle() != null) {
			// draw a title
			textPaintTitle.setTextSize(measuredHeight * 6 / 100);
			// The title is drawn in both modes, wrapped at 60% of the width and placed with its
			// top 20% of the height below center.
			textPaintTitle.setTextAlign(Align.LEFT);
			textPaintTitle.setAntiAlias(true);
			textPaintTitle.setColor(Color.WHITE);

			StaticLayout staticLayoutTitle = new StaticLayout(
					getTitle().toUpperCase(), textPaintTitle,
					(int) componentRect.width() * 6 / 10, Alignment.ALIGN_CENTER, 1.0f,
					0.0f, false);

			canvas.save();
			canvas.translate(
					componentRect.centerX() - staticLayoutTitle.getWidth() / 2,
					componentRect.centerY() + measuredHeight * 20 / 100);
			staticLayoutTitle.draw(canvas);
			canvas.restore();
		}

		if (getModuleLockedInfo() == null && getLuckyNumber() != null) {
			// The lucky number uses 35% of the height; at 200 px the text is 70 px and its top
			// sits 49 px above center.
			int luckyTextheight = measuredHeight * 35 / 100;
			// draw the lucky number
			textPaintTitle.setTextSize(luckyTextheight);
			textPaintTitle.setTextAlign(Align.LEFT);
			textPaintTitle.setAntiAlias(true);
			textPaintTitle.setColor(Color.WHITE);

			StaticLayout staticLayoutTitle = new StaticLayout(getLuckyNumber(),
					textPaintTitle, (int) componentRect.width() * 8 / 10,
					Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

			canvas.save();
			canvas.translate(
					componentRect.centerX() - staticLayoutTitle.getWidth() / 2,
					componentRect.centerY() - luckyTextheight * 7 / 10);
			staticLayoutTitle.draw(canvas);
			canvas.restore();
		}

		if (getModuleLockedInfo() == null && getDayOfMonth() != null) {
			// Day of month is bold at 12% of the height, its top 0.7 of that size above center.
			int dayTextheight = measuredHeight * 12 / 100;
			// draw the day of month
			textPaintTitle.setTextSize(dayTextheight);
			textPaintTitle.setTextAlign(Align.LEFT);
			textPaintTitle.setTypeface(Typeface.DEFAULT_BOLD);
			textPaintTitle.setAntiAlias(true);
			textPaintTitle.setColor(Color.WHITE);

			StaticLayout staticLayoutTitle = new StaticLayout(getDayOfMonth(),
					textPaintTitle, (int) componentRect.width() * 8 / 10,
					Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

			canvas.save();
			canvas.translate(
					componentRect.centerX() - staticLayoutTitle.getWidth() / 2,
					componentRect.centerY() - dayTextheight * 7 / 10);
			staticLayoutTitle.draw(canvas);
			canvas.restore();
			// The paint is shared: the next draw's title and locked text are not bold.
			textPaintTitle.setTypeface(Typeface.DEFAULT);
		}

	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		// Only stores the value; there is no invalidate, so the change appears on the next draw.
		this.title = title;
	}

	/**
	 * @return the notification
	 */
	public String getNotification() {
		return notification;
	}

	/**
	 * @param notification
	 *            the notification to set
	 */
	public void setNotification(String notification) {
		this.notification = notification;
	}

	/**
	 * @return the luckyNumber
	 */
	public String getLuckyNumber() {
		return luckyNumber;
	}

	/**
	 * @param luckyNumber
	 *            the luckyNumber to set
	 */
	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}

	/**
	 * @return the moduleLockedInfo
	 */
	public String getModuleLockedInfo() {
		return moduleLockedInfo;
	}

	/**
	 * @param moduleLockedInfo
	 *            the moduleLockedInfo to set
	 */
	public void setModuleLockedInfo(String moduleLockedInfo) {
		this.moduleLockedInfo = moduleLockedInfo;
	}

	/**
	 * @return the dayOfMonth
	 */
	public String getDayOfMonth() {
		return dayOfMonth;
	}

	/**
	 * @param dayOfMonth
	 *            the dayOfMonth to set
	 */
	public void setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

}
