package wdtc.com.app.equalizer;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The device's five-band equalizer for the tests: Robolectric's own answers no level range,
 * centre frequency or band level. Levels run from -1500 to 1500 millibels and start flat.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    /**
     * The values are in milliHertz, as the platform Equalizer reports them: 60 Hz up to 14 kHz,
     * one per band.
     */
    private static final int[] CENTER_FREQ = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        // Bytes 0 to 3 hold the parameter id; for per-band parameters, bytes 4 to 7 hold the band
        // index.
        switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case Equalizer.PARAM_BAND_LEVEL:
                // A zeroed 2-byte value is 0 millibels, so every band starts flat.
                value = ByteBuffer.allocate(2);
                break;
            case Equalizer.PARAM_CENTER_FREQ:
                // A band outside 0 to 4 throws ArrayIndexOutOfBoundsException.
                value.putInt(CENTER_FREQ[parameter.getInt(4)]);
                break;
            default:
                return super.getDefaultParameter(parameter);
        }
        // The value is rewound so that the reader starts at byte 0.
        return Optional.of((ByteBuffer) value.rewind());
    }
}
