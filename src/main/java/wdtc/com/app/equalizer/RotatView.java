package wdtc.com.app.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import equalizer.bassbooster.musicplayer.theme.pro.R;

/**
 * Volume knob turned by dragging around its centre. The angle is 0 at the bottom and grows
 * clockwise; a dead zone of arc degrees either side of the bottom keeps it within
 * [arc, 360 - arc].
 */
public class RotatView extends View {
    public Paint knobPaint;
    public Paint pointerPaint;
    /**
     * Keep it below 180; at 180 the usable range in getDeta_degree has zero width.
     */
    public int arc = 0;
    public float degree = 0.0F;
    /**
     * Finger angle at the previous touch event; drags move the knob by the change from it.
     */
    public float lastTouchDegree = 0.0F;
    public OnChangeListener onChangeListener;

    public interface OnChangeListener {
        /**
         * Called on every move while the knob is dragged.
         */
        void onChange(float degree);

        /**
         * Called once when the finger lifts.
         */
        void onChangeFinished(float degree);
    }

    public RotatView(Context context) {
        super(context);
        init();
    }

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(getContext().getColor(R.color.colorPrimary));
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(getContext().getColor(R.color.a_white));
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void setArc(int arc) {
        // Does not clamp the current degree again; call setDegree afterwards to move it into the
        // new range.
        this.arc = arc;
    }

    public float getDegree() {
        return degree;
    }

    /**
     * Clamps the angle to [arc, 360 - arc].
     */
    public void setDegree(float degree) {
        // With arc 30, 10 becomes 30 and 350 becomes 330.
        this.degree = Math.max(arc, Math.min(360 - arc, degree));
        invalidate();
    }

    /**
     * Position within the usable range, from 0 at arc to 1 at 360 - arc.
     */
    public float getDeta_degree() {
        // With arc 30, a degree of 180 gives 150 / 300 = 0.5.
        return (degree - arc) / (360 - 2 * arc);
    }

    /**
     * Angle of the point (x, y) around the centre, 0 at the bottom, clockwise, in [0, 360).
     */
    public final float touchDegree(float x, float y) {
        // The arguments put 0 straight below the centre and turn clockwise: a touch left of centre
        // gives 90.
        float angle = (float) Math.toDegrees(Math.atan2(getWidth() / 2F - x, y - getHeight() / 2F));
        // atan2 yields -180..180; -90, a touch right of centre, becomes 270.
        return angle < 0 ? angle + 360 : angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touch = touchDegree(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps an enclosing ScrollView from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchDegree = touch;
                break;
            case MotionEvent.ACTION_MOVE:
                // The change since the last event is taken the short way round, so crossing the
                // bottom does not make the knob jump over the dead zone.
                float delta = touch - lastTouchDegree;
                // From 350 to 10 the raw change is -340, taken as +20.
                if (delta > 180) delta -= 360;
                if (delta < -180) delta += 360;
                lastTouchDegree = touch;
                // setDegree clamps, so dragging into the dead zone holds the knob at its edge
                // while lastTouchDegree keeps following the finger.
                setDegree(degree + delta);
                if (onChangeListener != null) onChangeListener.onChange(degree);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onChangeListener != null) onChangeListener.onChangeFinished(degree);
                break;
        }
        // Consumes every event, so this view keeps receiving the MOVE and UP events of its own
        // gesture.
        return true;
    }

    /**
     * A filled circle, smaller than the view so the level ring behind it shows, with a pointer
     * line from the centre towards the current angle.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        // 0.75 leaves the outer quarter free for the ring behind the knob.
        float radius = Math.min(cx, cy) * 0.75F;
        canvas.drawCircle(cx, cy, radius, knobPaint);
        double rad = Math.toRadians(degree);
        float length = radius * 0.8F;
        // Same convention as touchDegree: at 0 the line points straight down, at 90 to the left.
        canvas.drawLine(cx, cy, cx - length * (float) Math.sin(rad), cy + length * (float) Math.cos(rad), pointerPaint);
    }
}
