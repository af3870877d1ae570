package judp;

/**
 * RTP fixed header (RFC 3550, 12 bytes, no CSRC list, no payload), as sent by the jitter test:
 * version 2, sequence number, timestamp and SSRC, all big-endian.
 *
 * <pre>
 * byte 0     V=2, P=0, X=0, CC=0 (0x80)
 * byte 1     M=0, PT=0
 * bytes 2-3  sequence number
 * bytes 4-7  timestamp (microseconds since the sender started)
 * bytes 8-11 SSRC
 * </pre>
 */
public class RTPPkt {

    public static final int HEADER_SIZE = 12;

    private static final int RTP_VERSION = 2;

    private final byte[] buffer;

    /**
     * Builds the header for one packet.
     *
     * @param timeStamp timestamp in microseconds
     * @param sequenceNumber sequence number, wrapping after 65535
     * @param ssrc synchronization source identifier
     */
    public RTPPkt(int timeStamp, short sequenceNumber, int ssrc) {
        this.buffer = new byte[HEADER_SIZE];
        // 2 << 6 is 0x80: the version fills the top two bits and every other flag stays 0.
        this.buffer[0] = (byte) (RTP_VERSION << 6);
        this.buffer[1] = 0;
        // High byte first; a negative short such as (short) 65535 still writes 0xFF 0xFF.
        this.buffer[2] = (byte) (sequenceNumber >> 8);
        this.buffer[3] = (byte) sequenceNumber;
        // Timestamp and SSRC are big-endian, high byte first.
        writeInt(timeStamp, 4);
        writeInt(ssrc, 8);
    }

    /**
     * Reads a received packet; only its first HEADER_SIZE bytes are used.
     */
    public RTPPkt(byte[] packet) {
        // The array is kept, not copied; it needs at least HEADER_SIZE bytes, or the getters throw
        // ArrayIndexOutOfBoundsException.
        this.buffer = packet;
    }

    private void writeInt(int value, int offset) {
        this.buffer[offset] = (byte) (value >> 24);
        this.buffer[offset + 1] = (byte) (value >> 16);
        this.buffer[offset + 2] = (byte) (value >> 8);
        this.buffer[offset + 3] = (byte) value;
    }

    private int readInt(int offset) {
        // Masking each byte with 0xFF stops sign extension; values of 2^31 and up come out
        // negative.
        return ((buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16)
                | ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
    }

    /**
     * The live array; writing to it changes what the getters return.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    public int getTimeStamp() {
        return readInt(4);
    }

    /**
     * The unsigned 16-bit sequence number, 0 to 65535.
     */
    public int getSequenceNumber() {
        // Read as unsigned: bytes 0xFF 0xFE give 65534, not -2.
        return ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);
    }
}
