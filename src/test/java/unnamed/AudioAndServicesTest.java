/*
 * The audio tests feed an AudioRecordSink 32-byte frames and record every handle, isLast flag and
 * flush in the fields below. The service tests check that both database interfaces share one
 * object and that a higher priority wins, against the registrations the app made at start.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app is started by the runner, so its services are registered as the program does it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAndServicesTest {

    /**
     * The callback fills these in call order, so index 0 is the first segment handed on.
     */
    private final List<Integer> handles = new ArrayList<>();
    private final List<Boolean> lasts = new ArrayList<>();
    private int flushes;

    private AudioRecordSink sink(int seconds) {
        AudioRecordSink sink = new AudioRecordSink(seconds, (handle, isLast) -> {
            handles.add(handle);
            lasts.add(isLast);
        });
        sink.setListener(() -> flushes++);
        return sink;
    }

    private static byte[] frame(int value) {
        byte[] frame = new byte[32];
        frame[0] = (byte) value;
        return frame;
    }

    @Test
    public void aFullBufferIsHandedOnUnderANewHandleAndStopHandsOnTheRest() {
        AudioRecordSink sink = sink(10);
        // 501 frames: at 10 s the limit is 500 frames, so the 500th fills the buffer (500 × 32 =
        // 16000 bytes) and the 501st stays buffered.
        for (int i = 0; i < 501; i++) {
            sink.write(frame(i), 32);
        }
        assertEquals(1, handles.size());
        assertEquals(false, lasts.get(0));
        assertEquals(1, flushes);
        AudioSegment full = AudioCacheManager.getInstance().getSegment(handles.get(0));
        assertEquals(16000, full.getData().length);
        // The full segment is expected to span 10 s of audio, within 50 ms.
        assertEquals(10000, full.getEndTime() - full.getStartTime(), 50);
        assertArrayEquals(frame(500 & 0xFF), sink.getBufferedBytes());

        // stop is expected to hand on the one leftover frame as the last segment under a higher
        // handle, with no further flush, and to log an analytics event with isLast=true.
        sink.stop();

        assertEquals(2, handles.size());
        assertTrue(handles.get(1) > handles.get(0));
        assertEquals(true, lasts.get(1));
        assertEquals(1, flushes);
        assertEquals(32, AudioCacheManager.getInstance().getSegment(handles.get(1)).getData().length);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.contains("isLast=true")));
    }

    @Test
    public void stopHandsOnNothingWhenNothingWasWritten() {
        sink(10).stop();
        assertTrue(handles.isEmpty());
    }

    @Test
    public void theWindowIsHeldToTenToSixtySeconds() {
        // The window is expected to clamp to 10–60 s at 50 frames per second: 5 s becomes 10 s
        // (500 frames), and 90 s becomes 60 s (3000).
        assertEquals(500, sink(5).bufferLimit);
        assertEquals(1500, sink(30).bufferLimit);
        assertEquals(3000, sink(90).bufferLimit);
    }

    @Test
    public void bothDatabaseInterfacesGetTheOneRegisteredService() {
        SqlDatabaseService sql = ServiceLocator.get(SqlDatabaseService.class);
        assertNotNull(sql);
        assertSame(sql, ServiceLocator.get(LegacyDatabaseService.class));
    }

    public interface Greeter {
    }

    public static class LowGreeter implements Greeter {
    }

    public static class HighGreeter implements Greeter {
    }

    @Test
    public void theHigherPriorityRegistrationStands() {
        ServiceRegistry.register(Greeter.class, "low", LowGreeter.class, 1, false);
        ServiceRegistry.register(Greeter.class, "high", HighGreeter.class, 9, false);
        // Priority 5 is below the standing 9, so this registration is ignored even though it comes
        // last.
        ServiceRegistry.register(Greeter.class, "low", LowGreeter.class, 5, false);

        assertTrue(ServiceLocator.get(Greeter.class) instanceof HighGreeter);
    }
}
