/*
 * Callback contract for writing extra content into a packet's byte buffer.
 */
package judp.send;

public interface BufferExtra {

    public void fillExtra(byte[] buffer);

}
