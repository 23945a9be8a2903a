/*
 * Gives wall-clock milliseconds since the epoch, so the value can jump if the device clock
 * changes.
 */
package unnamed;

public class TimeUtil {

    /**
     * The current time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
