/*
 * Receives audio in chunks of len bytes and reports what is still buffered.
 */
package unnamed;

/**
 * Takes the recorder's audio as it comes.
 */
public interface AudioWriter {

    byte[] getBufferedBytes();

    void write(byte[] bytes, int len);
}
