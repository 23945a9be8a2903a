/*
 * Collects written audio bytes in a fixed-capacity in-memory buffer and, whenever a chunk would
 * not fit or recording stops, hands the buffered bytes to flushToJs. flushToJs stores them in an
 * AudioSegment under the cache manager's next handle, stamps start and end times, notifies the
 * callback and, for non-final flushes, the listener, then logs an analytics event. Callers use
 * write repeatedly and end with stop, which emits the final segment flagged as last.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecordSink implements AudioWriter {

    public final int bufferLimit;
    public final ByteArrayOutputStream buffer;
    public final AtomicInteger writtenBytes = new AtomicInteger(0);
    public boolean hasData = false;
    public FlushListener listener;

    /**
     * Clamps the duration to 10..60 seconds and sizes the buffer at 1600 bytes per second; for
     * example 30 seconds gives bufferLimit 1500 and a 48000-byte capacity.
     */
    public AudioRecordSink(int limitSeconds, AudioCallback callback) {
        if (limitSeconds > 60) {
            limitSeconds = 60;
        } else if (limitSeconds < 10) {
            limitSeconds = 10;
        }
        this.callback = callback;
        this.bufferLimit = limitSeconds * 50;
        this.buffer = new ByteArrayOutputStream(bufferLimit * 16 * 2);
    }


    @Override
    public byte[] getBufferedBytes() {
        return buffer.toByteArray();
    }

    public void setListener(FlushListener listener) {
        this.listener = listener;
    }


    @Override
    public void write(byte[] bytes, int len) {
        hasData = true;
        // buffer is not full
        if ((bufferLimit * 16 * 2 - writtenBytes.get()) >= len) {
            buffer.write(bytes, 0, len);
            writtenBytes.addAndGet(len);
        } else {
            // buffer is full: flush it and notify js
            flushToJs(buffer.toByteArray(), buffer.size(), false);
            buffer.reset();
            // write the latest into buffer
            buffer.write(bytes, 0, len);
            // The counter restarts at the new chunk's length because the buffer now holds only
            // that chunk.
            writtenBytes.set(len);
        }
    }

    public final void flushToJs(byte[] bytes, int len, boolean isLast) {
        Map<String, String> inputMaps = new ArrayMap<>();
        inputMaps.put("action", "notifyJs");
        inputMaps.put("isLast", isLast + "");
        byte[] data = new byte[len];
        System.arraycopy(bytes, 0, data, 0, len);
        int nextHandle = AudioCacheManager.getInstance().getNextHandle();
        AudioSegment audioData = AudioCacheManager.getInstance().getSegment(nextHandle);
        if (audioData == null) {
            audioData = new AudioSegment();
            // 50 packets per second, 32 bytes each: 1600 bytes per second
            long duration = (len / 16) / 100;
            audioData.setStartTime(TimeUtil.now() - duration * 1000L);
            AudioCacheManager.getInstance().putSegment(nextHandle, audioData);
            inputMaps.put("newAudioData", "audioData null");
        }
        audioData.setData(data);
        audioData.setEndTime(TimeUtil.now());
        inputMaps.put("handle", nextHandle + "");
        inputMaps.put("startTime", audioData.getStartTime() + "");
        inputMaps.put("endTime", audioData.getEndTime() + "");
        inputMaps.put("orderId", AudioCacheManager.getInstance().getOrderId());

        if (callback != null) {
            inputMaps.put("callback", "success");
            callback.callback(nextHandle, isLast);
        }
        // The listener is called without a null check, so setListener must run before any buffer
        // overflows.
        if (!isLast) {
            listener.onFlush();
        }

        AnalyticsService analyticsService = ServiceLocator.get(AnalyticsService.class);
        analyticsService.logEvent("audio_record", inputMaps);
    }

    public AudioCallback callback;

    public void stop() {
        Map<String, String> inputMaps = new ArrayMap<>();
        inputMaps.put("action", "AmrAjxConsumer stop");
        inputMaps.put("msg", "prepare call back");
        inputMaps.put("buffer length", buffer.size() + "");
        inputMaps.put("bufferSize", writtenBytes + "");

        AnalyticsService analyticsService = ServiceLocator.get(AnalyticsService.class);
        analyticsService.logEvent("audio_record", inputMaps);
        if (writtenBytes.get() < 0) {
            return;
        }
        // Nothing is flushed if write was never called on this sink.
        if (!hasData) {

            return;
        }
        flushToJs(buffer.toByteArray(), writtenBytes.get(), true);

        writtenBytes.set(0);
        buffer.reset();
    }
}
