/*
 * Keeps an off-screen ARGB bitmap, created on the first draw from the canvas size and reused
 * afterwards, that serves as a fading trail. Each draw multiplies the bitmap by a nearly opaque
 * white so earlier content dims. If a flash was requested, it then lays one translucent white wash
 * over the bitmap. Finally it copies the bitmap onto the screen canvas.
 */
package wdtc.com.app.equalizer.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.VisualizerDispatcher;
import unnamed.WaveformData;
import unnamed.FftData;

public class VisualizerView extends View
{
    public byte[] waveform;

    public byte[] fft;

    public Bitmap buffer;

    public Canvas bufferCanvas;

    public Rect bounds = new Rect();

    public Set observers;

    /**
     * Half-transparent white (alpha 122), painted over the whole buffer once per request through
     * flashPending.
     */
    public Paint flashPaint;

    /**
     * MULTIPLY with premultiplied white at alpha 238 scales every buffer channel by about 238/255
     * ≈ 0.93 per draw, so content falls to roughly half after ten draws (0.93^10 ≈ 0.5).
     */
    public Paint fadePaint;

    public int sampleCount;

    /**
     * One-shot request: the next onDraw clears it before painting the flash, so each request
     * flashes exactly once.
     */
    public boolean flashPending;

    /**
     * Shared setup called by the three-argument constructor, which the other two delegate to, so
     * every construction path gets both paints and an empty observer set.
     */
    public final void init() {
        waveform = null;
        fft = null;
        sampleCount = 1000;
        flashPending = false;
        flashPaint = new Paint();
        flashPaint.setColor(Color.argb(122, 255, 255, 255));
        fadePaint = new Paint();
        fadePaint.setColor(Color.argb(238, 255, 255, 255));
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        observers = new HashSet();
    }

    public VisualizerView(Context context)
    {
        this(context, null, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs);
        init();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        // Buffer and its canvas are built only when null, so both keep the canvas size seen on the
        // first draw.
        if(buffer == null)
            buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        if(bufferCanvas == null)
            bufferCanvas = new Canvas(buffer);
        if(waveform != null)
        {
            new WaveformData(waveform);
            Iterator iterator = observers.iterator();
            while(iterator.hasNext()) 
            {
                VisualizerDispatcher.dispatch(iterator.next());
                throw null;
            }
        }
        if(fft != null)
        {
            new FftData(fft);
            Iterator iterator1 = observers.iterator();
            while(iterator1.hasNext()) 
            {
                VisualizerDispatcher.dispatch(iterator1.next());
                throw null;
            }
        }
        // The fade runs before the flash, so a new flash shows at full strength on its first frame
        // and then dims on later draws.
        bufferCanvas.drawPaint(fadePaint);
        if(flashPending)
        {
            flashPending = false;
            bufferCanvas.drawPaint(flashPaint);
        }
        // An identity matrix and a null paint copy the buffer unchanged at the view's origin.
        canvas.drawBitmap(buffer, new Matrix(), null);
    }
}
