/*
 * Feeds DecoderInfo and DecoderInfo4Jitter real datagrams from a connected loopback socket,
 * recording each HandleCounter callback as a line of text. The plain decoder is given an 8-byte
 * big-endian counter at the start of each datagram. The jitter decoder is given RTP packets, so
 * counterOf reads either form depending on the rtp flag the test sets. The sockets are opened
 * fresh before each test and closed after it, and each test stops its decoder in a finally block
 * before checking the order of events.
 */
package judp.receive;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import judp.RTPPkt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The receive decoders over a real loopback socket: each datagram is classified against the
 * counter expected next on its socket.
 */
public class DecoderInfoTest {

    private DatagramSocket receiver;
    private DatagramSocket sender;
    /**
     * The list is synchronized because the decoder's callbacks add to it while awaitEvents polls
     * its size from the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final HandleCounter recorder = new HandleCounter() {
        @Override
        public void handleNormal(byte[] data, long receiveTime) {
            events.add("normal " + counterOf(data));
        }

        @Override
        public void hanldeLost(long numberLost, byte[] data, long receiveTime) {
            events.add("lost " + numberLost + " before " + counterOf(data));
        }

        @Override
        public void handleOutOfOrder(byte[] data, long receiveTime) {
            events.add("late " + counterOf(data));
        }
    };

    private boolean rtp;

    private long counterOf(byte[] data) {
        // Jitter packets carry an RTP header, so the counter is read as its sequence number.
        if (rtp) {
            return new RTPPkt(data).getSequenceNumber();
        }
        long counter = 0;
        // Big-endian: byte 0 is the most significant, matching how sendCounter writes it.
        for (int i = 0; i < 8; i++) {
            counter = (counter << 8) | (data[i] & 0xFF);
        }
        return counter;
    }

    @Before
    public void openSockets() throws Exception {
        receiver = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        sender = new DatagramSocket();
        // connect fixes the destination, so each DatagramPacket can be sent without an address.
        sender.connect(InetAddress.getLoopbackAddress(), receiver.getLocalPort());
    }

    @After
    public void closeSockets() {
        sender.close();
        receiver.close();
    }

    private void sendCounter(long counter, int size) throws Exception {
        byte[] data = new byte[size];
        // Writes the counter from byte 7 backwards, low byte last; with size 1200 the remaining
        // bytes stay zero.
        for (int i = 7; i >= 0; i--) {
            data[i] = (byte) counter;
            counter >>= 8;
        }
        sender.send(new DatagramPacket(data, data.length));
    }

    private void awaitEvents(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s and returns early once enough events have arrived; any shortfall
        // shows up in the final equality check.
        while (events.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    @Test
    public void countersAreNormalLostOrOutOfOrderAndConnectionPacketsAreSkipped() throws Exception {
        DecoderInfo decoder = new DecoderInfo(Collections.singletonList(receiver), recorder);
        decoder.executeNow();
        try {
            // This datagram produces no callback, so the expected events start at counter 0.
            sendCounter(Long.MAX_VALUE, 8); // connection packet
            sendCounter(0, 1200);
            sendCounter(1, 1200);
            sendCounter(4, 1200); // 2 and 3 missing
            sendCounter(2, 1200); // arrives late
            sendCounter(5, 1200);
            awaitEvents(5);
        } finally {
            decoder.stop();
        }
        // After 1, counter 4 reports 2 lost (2 and 3); 2 then arrives after 4 and is late; 5
        // follows 4 and is normal.
        assertEquals(Arrays.asList("normal 0", "normal 1", "lost 2 before 4", "late 2", "normal 5"), events);
    }

    @Test
    public void jitterDecoderCountsRtpSequenceNumbersAndSkipsShortPackets() throws Exception {
        rtp = true;
        DecoderInfo4Jitter decoder = new DecoderInfo4Jitter(Collections.singletonList(receiver), recorder);
        decoder.executeNow();
        try {
            // Eight bytes is shorter than RTPPkt.HEADER_SIZE, so no callback is expected for it.
            sendCounter(Long.MAX_VALUE, 8); // connection packet, shorter than an RTP header
            int[] sequence = {0, 1, 3};
            for (int seq : sequence) {
                // The timestamp steps by 40000 per sequence number, and the short cast keeps 0, 1
                // and 3 unchanged.
                byte[] pkt = new RTPPkt(seq * 40000, (short) seq, 1).getBuffer();
                sender.send(new DatagramPacket(pkt, pkt.length));
            }
            awaitEvents(3);
        } finally {
            decoder.stop();
        }
        // Sequence 3 right after 1 counts one packet lost, number 2.
        assertEquals(Arrays.asList("normal 0", "normal 1", "lost 1 before 3"), events);
    }
}
