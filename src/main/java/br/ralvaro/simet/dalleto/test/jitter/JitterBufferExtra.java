/*
 * Supplies the extra bytes for outgoing jitter packets. Each fillExtra call overwrites bytes 8 to
 * 15 of the given buffer with the same constant timestamp and leaves every other byte as it was.
 */
package br.ralvaro.simet.dalleto.test.jitter;

import judp.send.BufferExtra;

public class JitterBufferExtra implements BufferExtra {

    /**
     * The buffer must be at least 16 bytes long, or the writes to index 15 throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void fillExtra(byte[] buffer) {
        encodeTimeStamp(buffer);
    }

    // Writes a fixed timestamp value of 40000 into bytes 8..15, big-endian
    private static void encodeTimeStamp(byte [] buffer) {
        long timeStampUnsigned = 40000;
        long encodedLSB = timeStampUnsigned;
        // For 40000, shifting right by 32 gives 0. Bytes 8 to 13 therefore become 0, and bytes 14
        // and 15 hold the low 16 bits (0x9C, 0x40).
        long encodedMSB = (timeStampUnsigned >>>32);

        buffer[15] = (byte) encodedLSB;
        buffer[14] = (byte) (encodedLSB >> 8);
        buffer[13] = (byte) (encodedMSB);
        buffer[12] = (byte) (encodedMSB >> 8);
        buffer[11] = (byte) (encodedMSB >> 16);
        buffer[10] = (byte) (encodedMSB >> 24);
        buffer[9] = (byte) (encodedMSB >> 32);
        buffer[8] = (byte) (encodedMSB >> 40);
    }
}
