package judp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RTPPktTest {

    @Test
    public void headerRoundTripKeepsTimestampSequenceAndVersion() {
        // 40000 does not fit a signed short: the sender truncates its counter like this.
        RTPPkt sent = new RTPPkt(123456789, (short) 40000, 1);
        byte[] wire = sent.getBuffer();

        assertEquals(RTPPkt.HEADER_SIZE, wire.length);
        // The top two bits of the first byte hold the RTP version, 2.
        assertEquals(2, (wire[0] & 0xFF) >> 6);

        RTPPkt received = new RTPPkt(wire);
        assertEquals(123456789, received.getTimeStamp());
        // (short) 40000 is -25536, and reading it back as unsigned 16 bits gives 40000 again.
        assertEquals(40000, received.getSequenceNumber());
    }
}
