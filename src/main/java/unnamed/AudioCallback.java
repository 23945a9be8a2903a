/*
 * Receives the handle of each stored segment; isLast marks the final one.
 */
package unnamed;

/**
 * Told of each stored audio segment by its handle in AudioCacheManager.
 */
public interface AudioCallback {

    void callback(int handle, boolean isLast);
}
