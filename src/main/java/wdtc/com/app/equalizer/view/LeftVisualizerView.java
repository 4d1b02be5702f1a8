/*
 * Level meter that draws a bitmap strip and clips its right edge, so the visible width grows with
 * the level, roughly 0 to 15. The two-argument constructor measures the strip once, and onMeasure
 * reports that size. onSizeChanged rebuilds the scaled bitmaps and their centered offsets, and
 * onDraw clips by the stored level. setLevel uses postInvalidate, so it can be called off the UI
 * thread. When the view is disabled, the level drawn is forced to 0.
 */
package wdtc.com.app.equalizer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.DisplayUtils;

public class LeftVisualizerView extends View {

	public Bitmap layoutBitmap;
	public Bitmap visualBitmap;
	public int  measuredHeight, measuredWidth;
	public Handler handler = new Handler();
	public byte level;

	public LeftVisualizerView(Context context) {
		super(context);
	}

	public LeftVisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int drawX = 0, drawY = 0;
	public RectF clipRect = new RectF();

	public final void drawLevel(Canvas canvas, byte level) {
		// The stored level is left untouched. setVisualizerEnable does not invalidate, so an
		// enable change shows only on the next redraw.
		if (!enabled) {
			level = 0;
		}

		if (visualBitmap != null) {
			// Clip the bitmap so only the part matching the level is drawn
			clipRect.right = (visualBitmap.getWidth() - (getPaddingRight() + (15 - level)
					* (getWidth() / 15) + 6));

			// Example for the clip above: a view width of 300 gives 20 px per step (integer
			// division). With a 280 px bitmap, no right padding and level 10, right = 280 - (100 +
			// 6) = 174. Save and restore keep the clip from affecting later drawing.
			canvas.save();
			canvas.clipRect(clipRect);
			canvas.drawBitmap(visualBitmap, drawX, drawY, null);
			canvas.restore();
		}
	}

	public void initSize() {
		Bitmap temp = BitmapFactory.decodeResource(getResources(),
				R.drawable.stmbon_vislualizer);
		// Width is the screen width minus 50 dp, and height stays the drawable's own.
		// prepareBitmaps uses the same sizes, so measure and draw agree.
		temp = Bitmap.createScaledBitmap(temp, DisplayUtils.screenWidth
				- DisplayUtils.dpToPx(getContext(), 50), temp.getHeight(), true);

		measuredHeight = temp.getHeight() + getPaddingTop() + getPaddingBottom();
		measuredWidth = temp.getWidth() + getPaddingRight() + getPaddingLeft();
		temp.recycle();
	}

	public final void prepareBitmaps() {

		layoutBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.stmbon_vislualizer);
		visualBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.stmbon_vislualizer);

		layoutBitmap = Bitmap.createScaledBitmap(layoutBitmap,
				DisplayUtils.screenWidth - DisplayUtils.dpToPx(getContext(), 50),
				layoutBitmap.getHeight(), true);

		visualBitmap = Bitmap.createScaledBitmap(visualBitmap,
				DisplayUtils.screenWidth - DisplayUtils.dpToPx(getContext(), 50),
				visualBitmap.getHeight(), true);

		drawX = (getWidth() - layoutBitmap.getWidth()) / 2;
		// Centers the strip vertically inside the padding: height 100, paddings of 10 and a bitmap
		// height of 40 give (100 - 20 - 40) / 2 + 10 = 30.
		drawY = (getHeight() - getPaddingBottom() - getPaddingTop() - layoutBitmap
				.getHeight())
				/ 2 + getPaddingTop();
	}

	public byte[] levelBuffer = new byte[2];
	public boolean enabled = true;

	public void setLevel(byte level) {
		this.level = level;
		this.postInvalidate();
	}

	public LeftVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSize();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipRect.left = 0;
		clipRect.top = 0;
		clipRect.right = w;
		clipRect.bottom = h;
		prepareBitmaps();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever size the parent's specs allowed with the strip-derived size from
		// initSize.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLevel(canvas, level);
	}

	public void setVisualizerEnable(boolean isChecked) {
		enabled = isChecked;
	}
}
