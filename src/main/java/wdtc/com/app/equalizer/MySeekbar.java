package wdtc.com.app.equalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the equalizer bands and of the bass and 3D strengths.
 */
public class MySeekbar extends SeekBar {

    /**
     * Adds no behaviour; the two constructors serve code and XML inflation.
     */
    public MySeekbar(Context context) {
        super(context);
    }

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
