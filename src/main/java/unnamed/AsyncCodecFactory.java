/*
 * Creates a MediaCodec by name and wraps it in an AsyncCodecAdapter. The adapter gets two new
 * HandlerThreads, one for callbacks and one for queueing, each labelled from the track type. The
 * constructor keeps the track type in two supplier objects, and createAdapter casts them back to
 * read it; the synchronous flag is not stored. Codec creation runs inside a trace section, and any
 * failure releases what was already built before rethrowing.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.HandlerThread;
import android.os.Trace;

import java.io.IOException;

public final class AsyncCodecFactory implements MediaCodecFactory {
    public final ValueSupplier callbackThreadSupplier;
    public final ValueSupplier queueingThreadSupplier;

    public AsyncCodecFactory(int trackType, boolean synchronous) {
        this.callbackThreadSupplier = new CallbackThreadSupplier(trackType);
        this.queueingThreadSupplier = new QueueingThreadSupplier(trackType);
    }

    public static HandlerThread createCallbackThread(int trackType) {
        return new HandlerThread(AsyncCodecAdapter.callbackThreadLabel(trackType));
    }

    public static HandlerThread createQueueingThread(int trackType) {
        return new HandlerThread(AsyncCodecAdapter.queueingThreadLabel(trackType));
    }

    public final AsyncCodecAdapter createAdapter(CodecConfiguration configuration) throws IOException {
        String codecName = configuration.codecInfo.name;
        AsyncCodecAdapter adapter = null;
        MediaCodec mediaCodec = null;
        try {
            String sectionName = "createCodec:" + codecName;
            int sdkInt = SystemInfo.SDK_INT;
            Trace.beginSection(sectionName);
            mediaCodec = MediaCodec.createByCodecName(codecName);
            adapter = new AsyncCodecAdapter(mediaCodec,
                    createCallbackThread(((CallbackThreadSupplier) this.callbackThreadSupplier).trackType),
                    createQueueingThread(((QueueingThreadSupplier) this.queueingThreadSupplier).trackType),
                    false, null);
            Trace.endSection();
            // Initialization runs after the adapter exists, so a failure here is cleaned up
            // through adapter.release() in the catch block.
            AsyncCodecAdapter.initialize(adapter, configuration.mediaFormat, configuration.surface, null, 0);
            return adapter;
        } catch (Exception e) {
            // Release whatever was created before the failure
            if (adapter == null) {
                // If the adapter was never constructed, only the raw codec needs releasing. Once
                // the adapter exists, it is released instead.
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            } else {
                adapter.release();
            }
            throw e;
        }
    }
}
