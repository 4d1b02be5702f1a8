/*
 * Level meter like LeftVisualizerView, drawing a scaled bitmap strip whose visible width is
 * clipped by the level. It differs in three ways. setLevel calls invalidate, so it belongs on the
 * UI thread. There is no enable switch. onDraw skips drawing until onSizeChanged has built the
 * bitmaps.
 */
package wdtc.com.app.equalizer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.DisplayUtils;

public class RightVisualizerView extends View {

	public Bitmap layoutBitmap;
	public Bitmap visualBitmap;
	public byte level = 0;
	public int measuredHeight, measuredWidth;

	public RightVisualizerView(Context context) {
		super(context);
	}

	public RightVisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int drawX = 0, drawY = 0;
	public RectF clipRect = new RectF();

	public void initSize() {
		Bitmap temp = BitmapFactory.decodeResource(getResources(),
				R.drawable.stmbon_vislualizer);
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
		drawY = (getHeight() - getPaddingBottom() - getPaddingTop() - layoutBitmap
				.getHeight())
				/ 2 + getPaddingTop();
	}

	public void setLevel(byte level) {
		this.level = level;
		this.invalidate();
	}

	public RightVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sizes the view. With the other two, measuredWidth and
		// measuredHeight stay 0 and onMeasure reports an empty view.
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
		// Bitmaps are rebuilt only when both dimensions change. The first sizing from 0 by 0
		// qualifies when both new sizes are nonzero, but a width-only change keeps the old drawX.
		if (w != oldw && h != oldh) {
			prepareBitmaps();
		}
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

		if (layoutBitmap == null || visualBitmap == null) {
			return;
		}

		// Clip the bitmap so only the part matching the level is drawn
		clipRect.right = (visualBitmap.getWidth() - (getPaddingRight() + (15 - level)
				* (getWidth() / 15) + 6));

		// Example: a view width of 450 gives 30 px per step. A 420 px bitmap with right padding 12
		// at level 5 clips at 420 - (12 + 300 + 6) = 102.
		canvas.save();
		canvas.clipRect(clipRect);
		canvas.drawBitmap(visualBitmap, drawX, drawY, null);
		canvas.restore();
	}
}
