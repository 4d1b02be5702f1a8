package wdtc.com.app.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image shown only inside a sector of degree degrees, starting at the bottom and going
 * clockwise like RotatView's angle. 360 shows the whole image.
 */
public class ArcProgressView extends AppCompatImageView {
    /**
     * 0 clips the whole image away; anything from 360 up shows all of it.
     */
    public float degree = 0.0F;
    public Path sectorPath = new Path();
    public RectF sectorRect = new RectF();

    public ArcProgressView(Context context) {
        super(context);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        // Stored as given, without clamping.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Paired with restore, so the clip ends with this view's drawing.
        canvas.save();
        // A full turn is not clipped: arcTo draws nothing for a 360 degree sweep.
        if (degree < 360) {
            float cx = getWidth() / 2F;
            float cy = getHeight() / 2F;
            // The radius reaches the corners, so the sector covers the whole image.
            float radius = (float) Math.hypot(cx, cy);
            // A 100 by 60 view gives centre (50, 30) and a radius of about 58.3, the distance to a
            // corner.
            sectorRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            sectorPath.reset();
            // Starting at the centre makes the closed path a pie slice rather than a chord
            // segment.
            sectorPath.moveTo(cx, cy);
            // Canvas angles start at 3 o'clock, so the bottom is 90.
            sectorPath.arcTo(sectorRect, 90, degree);
            sectorPath.close();
            canvas.clipPath(sectorPath);
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
