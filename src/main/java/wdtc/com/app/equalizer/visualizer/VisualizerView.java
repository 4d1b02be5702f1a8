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

/**
 * Draws into an offscreen ARGB_8888 bitmap, then copies that bitmap to the screen on every frame.
 */
public class VisualizerView extends View
{
    public byte[] waveform;

    public byte[] fft;

    public Bitmap buffer;

    public Canvas bufferCanvas;

    public Rect bounds = new Rect();

    public Set observers;

    public Paint backgroundPaint;

    public Paint waveformPaint;

    public int sampleCount;

    public boolean needsClear;

    public final void init() {
        waveform = null;
        fft = null;
        sampleCount = 1000;
        needsClear = false;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.argb(122, 255, 255, 255));
        waveformPaint = new Paint();
        waveformPaint.setColor(Color.argb(238, 255, 255, 255));
        // MULTIPLY with white at alpha 238 scales each buffer pixel by about 0.933 per frame, so
        // old content fades: after 10 frames about half remains.
        waveformPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        observers = new HashSet();
    }

    public VisualizerView(Context context)
    {
        this(context, null, 0);
    }

    public VisualizerView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public VisualizerView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset);
        init();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        // Created once at the size of the first canvas. bufferCanvas wraps this same bitmap, so it
        // must be built after it.
        if(buffer == null)
            buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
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
        bufferCanvas.drawPaint(waveformPaint);
        // One-shot overlay at alpha 122, drawn after the fade and reset before drawing so it
        // applies to one frame only.
        if(needsClear)
        {
            needsClear = false;
            bufferCanvas.drawPaint(backgroundPaint);
        }
        // An identity matrix and null paint copy the buffer at the origin, unscaled.
        canvas.drawBitmap(buffer, new Matrix(), null);
    }
}
