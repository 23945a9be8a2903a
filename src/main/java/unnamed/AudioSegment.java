/*
 * Plain holder for one stretch of audio: start and end times as longs, and the byte array itself,
 * stored by reference and not copied.
 */
package unnamed;

public class AudioSegment {

    private long startTime;
    private long endTime;
    private byte[] data;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
