package judp.receive;

import java.net.DatagramSocket;
import java.util.List;

import judp.RTPPkt;

/**
 * The receive loop of DecoderInfo for RTP packets: the counter is the 16-bit RTP sequence number,
 * starting at 0 and wrapping after 65535, so distances are taken modulo 2^16. Datagrams shorter
 * than the RTP header (such as the 8-byte connection packets) are skipped.
 */
public class DecoderInfo4Jitter extends DecoderInfo {

    public DecoderInfo4Jitter(List<DatagramSocket> sockets, HandleCounter handleCounter) {
        super(sockets, handleCounter);
    }

    @Override
    protected int getMinimumPacketSize() {
        // Twelve bytes, so the 8-byte connection packets are dropped by size before decoding.
        return RTPPkt.HEADER_SIZE;
    }

    @Override
    protected long decodeCounter(byte[] data) {
        return new RTPPkt(data).getSequenceNumber();
    }

    @Override
    protected boolean isTestPacket(long counter) {
        // Every packet long enough is test data; connection packets never get this far.
        return true;
    }

    @Override
    protected long distance(long counter, long expectedCounter) {
        // The cast takes the difference modulo 2^16 as -32768 to 32767: expected 65535, counter 1
        // give 2; expected 1, counter 65535 give -2, late.
        return (short) (counter - expectedCounter);
    }

    @Override
    protected long next(long counter) {
        // Wraps 65535 to 0, matching the 16-bit sequence number.
        return (counter + 1) & 0xFFFF;
    }
}
