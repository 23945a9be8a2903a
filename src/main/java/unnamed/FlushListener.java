/*
 * Called once for each full buffer handed on, and not for the final remainder.
 */
package unnamed;

/**
 * Told when a full buffer has been handed on.
 */
public interface FlushListener {

    void onFlush();
}
