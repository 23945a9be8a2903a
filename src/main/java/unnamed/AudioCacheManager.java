/*
 * Acts as one process-wide store: a writer takes a fresh handle and puts its segment under it, and
 * readers fetch the segment by that handle. The order id is kept alongside but is not tied to any
 * segment.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps recorded audio segments by handle, for the order that the recording belongs to.
 */
public class AudioCacheManager {

    private static final AudioCacheManager INSTANCE = new AudioCacheManager();

    private final Map<Integer, AudioSegment> segments = new ConcurrentHashMap<>();
    private final AtomicInteger lastHandle = new AtomicInteger();
    private volatile String orderId;

    public static AudioCacheManager getInstance() {
        return INSTANCE;
    }

    public int getNextHandle() {
        // Handles start at 1 and never repeat within the process, even across threads.
        return lastHandle.incrementAndGet();
    }

    public AudioSegment getSegment(int handle) {
        return segments.get(handle);
    }

    public void putSegment(int handle, AudioSegment segment) {
        segments.put(handle, segment);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
