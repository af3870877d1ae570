package judp.receive;

/**
 * Receiver of the packets that a decoder reads, classified by their counter against the counter
 * expected next on the same socket. receiveTime is System.nanoTime() taken when the packet
 * arrived. The data array holds exactly the packet's bytes.
 */
public interface HandleCounter {

    /**
     * The packet had the expected counter.
     */
    void handleNormal(byte[] data, long receiveTime);

    /**
     * The packet's counter is ahead of the expected one: numberLost packets before it are missing.
     * The packet itself was received.
     */
    void hanldeLost(long numberLost, byte[] data, long receiveTime);

    /**
     * The packet's counter is behind the expected one: it arrived after a later packet.
     */
    void handleOutOfOrder(byte[] data, long receiveTime);
}
