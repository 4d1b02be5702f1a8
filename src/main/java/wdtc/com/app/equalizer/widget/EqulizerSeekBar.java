/*
 * Vertical equalizer slider built from three bitmaps: a background, an EQ indicator image clipped
 * to the area below the thumb, and a thumb centred on trackRect.top. Touch moves add up a vertical
 * delta. The next onDraw applies it, clamps the position to the background height, and converts it
 * into dbValue: −15..15 in mode 0, or 0..1000 in mode 1. setDBValue runs the inverse, placing the
 * thumb from a value. onSizeChanged loads the bitmaps and derives dbScale (pixels per step) before
 * reapplying the stored value. setEqEnable swaps the indicator image and mode and freezes the
 * value for one draw.
 */
package wdtc.com.app.equalizer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.DisplayUtils;

public class EqulizerSeekBar extends View {
    /**
     * The three range constants: the track height is split into SCALE = 30 steps, mapped to
     * MAX_DB..MIN_DB in mode 0.
     */
    private static final int MAX_DB = 15;
    private static final int MIN_DB = -15;
    private static final int SCALE = 30;
    public Paint textPaint;
    public int topPadding;
    public int bitmapHeight;

    public boolean touching = false;
    /**
     * 是否可操作， true=可操作，false=不可操作
     */
    public boolean interactive = true;
    /**
     * Pixels per step; it stays 1 until onSizeChanged derives it from the background height.
     */
    public float dbScale = 1.0F;
    /**
     * Only top moves after sizing; the rect spans the full width from the thumb down to the view
     * bottom and serves as the indicator's clip.
     */
    public RectF trackRect = new RectF();
    public Bitmap backgroundBitmap = null;
    public Bitmap thumbBitmap = null;
    public int bitmapX = 0;
    public float lastTouchY = 0.0F;
    /**
     * Movement collected from touch events that onDraw has not yet applied.
     */
    public float touchDeltaY = 0.0F;
    public int dbValue = 0;
    public boolean dragging = false;
    public boolean released = false;
    public boolean snapPending = false;
    public boolean initialized = true;
    public int eqResId = R.drawable.stmbf_v;
    public Bitmap eqBitmap = null;
    /**
     * Set by setEqEnable and cleared at the end of onDraw, so exactly one draw skips reading the
     * thumb position.
     */
    public boolean eqUpdatePending = false;

    /**
     * 0 maps the position to dB, 1 maps it to 0..1000; any other value leaves dbValue untouched in
     * onDraw.
     */
    public int eqMode = 0;

    public EqulizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EqulizerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.density * 25);
        textPaint.setFakeBoldText(true);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etb_v);
    }

    public final void loadBitmaps() {
        try {
            // Decoding waits until the view has a size; a failure is logged and leaves the earlier
            // bitmaps in place.
            if ((this.getWidth() > 0) && (this.getHeight() > 0)) {
                //背景图
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ebb_one_bg);

                //EQ指示显示图
                eqBitmap = BitmapFactory.decodeResource(getResources(), eqResId);

                if (eqBitmap != null) {
                    // Centres the indicator horizontally; the background is also drawn at this x.
                    bitmapX = (this.getWidth() - eqBitmap.getWidth()) / 2;
                }
                topPadding = getPaddingTop();
                if (backgroundBitmap != null) {
                    // The background height is the track length; it stays 0 until a background
                    // decodes.
                    bitmapHeight = backgroundBitmap.getHeight();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener onSeekChangeListener) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, bitmapX, topPadding, null);
        }

        //当EQ加载完成时，禁止图表滑动更新
        if (!eqUpdatePending) {
            // Clamps the thumb to [topPadding, topPadding + bitmapHeight]. touchDeltaY is zeroed
            // once applied, so a later redraw does not move the thumb again.
            if (trackRect.top + touchDeltaY < topPadding) {
                trackRect.top = topPadding;
            } else if (trackRect.top + touchDeltaY > topPadding + bitmapHeight) {
                trackRect.top = topPadding + bitmapHeight;
            } else {
                trackRect.top += touchDeltaY;
            }
            touchDeltaY = 0;

            double value = (trackRect.top - topPadding) / dbScale;//范围[0,30]
            // Example for mode 0 with dbScale 10: top 70 px below the padding gives value 7 and 15
            // − 7 = 8 dB; because rint rounds halves to even, 7.5 gives 8 and therefore 7 dB.
            switch (eqMode) {
                case 0:
                    //指示高度，转化范围[-15,15]
                    int newDB = MAX_DB - (int) (Math.rint(value));//四舍五入 -> 近似数
                    dbValue = newDB > MAX_DB ? MAX_DB : (newDB < MIN_DB ? MIN_DB : newDB);
                    break;
                case 1:
                    //指示高度，转化范围[0,1000]
                    newDB = 1000 - (int) (value * 1000.0 / SCALE);
                    dbValue = newDB > 1000 ? 1000 : (newDB < 0 ? 0 : newDB);
                    break;
            }
        }
        // dragging is cleared on every draw, whatever the mode.
        dragging = false;

        if (eqBitmap != null) {
            canvas.save();
            //只绘制滑块以下部分
            canvas.clipRect(trackRect);
            canvas.drawBitmap(eqBitmap, bitmapX, getPaddingTop(), null);
            canvas.restore();
        }

        if (thumbBitmap != null) {
            // On release in mode 0, the thumb snaps to its rounded step; for example, 8 dB at
            // scale 10 moves top to 70 px below the padding. In other modes the flag stays set
            // until a mode 0 draw.
            if (snapPending && eqMode == 0) {
                trackRect.top = topPadding + (MAX_DB - dbValue) * dbScale;
                snapPending = false;
            }
            // The thumb is centred horizontally and vertically on trackRect.top.
            canvas.drawBitmap(thumbBitmap, (this.getWidth() - thumbBitmap.getWidth()) / 2,
                    trackRect.top - thumbBitmap.getHeight() / 2, null);
        }

        eqUpdatePending = false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect.left = 0;
        trackRect.right = w;
        // Top starts at the bottom edge, but setDBValue below moves it at once.
        trackRect.top = h;
        trackRect.bottom = h;

        loadBitmaps();
        // Runs after loadBitmaps so bitmapHeight is current; a 300 px background gives 10 px per
        // step.
        dbScale = bitmapHeight * 1.0f / SCALE;
        // Reapplies the stored value at the new scale, so the thumb keeps its value across
        // resizes.
        setDBValue(dbValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the event is left unconsumed and nothing changes.
        if (!interactive) return false;

        dragging = true;
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb image is decoded again from the same resource on both press and
                // release.
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etb_v);

                released = false;
                lastTouchY = y;
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                released = false;
                // The delta is measured from the previous event, not from the down point, and
                // adds up until the next draw applies it.
                touchDeltaY += y - lastTouchY;
                lastTouchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etb_v);

                released = true;
                touching = false;
                snapPending = true;
                break;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * 设置圆点位置
     *
     * @param dbValue
     */
    public void setDBValue(int dbValue) {
        initialized = false;
        this.dbValue = dbValue;
        // Inverse of the mode's mapping. For example, 8 dB in mode 0 with dbScale 10 places top
        // 70 px below topPadding, and 500 in mode 1 places it 150 px below.
        trackRect.top = topPadding + (eqMode == 1 ? (1000 - dbValue) * SCALE / 1000f : MAX_DB - dbValue) * dbScale;
        touchDeltaY = 0;
        invalidate();
    }

    //设置操作有效性
    public void setEnable(boolean isEnabled) {
        this.interactive = isEnabled;
    }

    public void setEqEnable(int eqResId, boolean isEnable, int mode) {
        eqMode = mode;

        eqUpdatePending = true;
        // When disabled, the default stmbf_v indicator is used instead of the given resource.
        this.eqResId = isEnable ? eqResId : R.drawable.stmbf_v;

        textPaint.setColor(getResources().getColor(R.color.app_90_black));
        // Reloads the bitmaps right away if the view already has a size; the eqUpdatePending flag
        // set above keeps the next draw from recomputing the value.
        loadBitmaps();
        invalidate();
    }
}
