package judp.receive;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.ralvaro.simet.elrozo.message.protocol.UDPPacketLegacy;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UDP receive loop: one thread per socket reads datagrams whose bytes 0-7 hold a big-endian
 * counter, starting at 0 on each socket, and hands each one to the HandleCounter as normal, lost
 * (with how many are missing before it) or out of order, by comparing its counter with the one
 * expected next on that socket. Datagrams shorter than the counter, and the connection packets
 * whose counter is Long.MAX_VALUE, are skipped.
 *
 * The sockets belong to the caller: closing one ends its thread, and stop() ends them all without
 * closing anything.
 */
public class DecoderInfo {

    private static final Logger log = LoggerFactory.getLogger(DecoderInfo.class);

    /**
     * Largest UDP payload.
     */
    private static final int MAX_DATAGRAM_SIZE = 65535;

    /**
     * How often a waiting receiver looks at the stop flag.
     */
    private static final int RECEIVE_TIMEOUT_MILLIS = 250;

    /**
     * The connection (hello) packets carry this counter, so they are not test data.
     */
    private static final long CONNECTION_PACKET_COUNTER = Long.MAX_VALUE;

    private final List<DatagramSocket> sockets;
    private final HandleCounter handleCounter;
    private final List<Receiver> receivers;
    /**
     * Volatile so the receiver threads see stop() without taking a lock.
     */
    private volatile boolean keepRunning;

    public DecoderInfo(List<DatagramSocket> sockets, HandleCounter handleCounter) {
        this.sockets = sockets;
        this.handleCounter = handleCounter;
        this.receivers = new ArrayList<Receiver>();
        this.keepRunning = true;
    }

    /**
     * Starts the receiving threads and returns once each one is running.
     *
     * @throws TimeoutException if a thread has not started within five seconds
     */
    public void executeNow() throws InterruptedException, TimeoutException {
        // The same lock as stop(), so a stop cannot walk the list while threads are still being
        // added.
        synchronized (receivers) {
            // A second call starts nothing, even after stop(); keepRunning never turns true again,
            // so a stopped instance stays stopped.
            if (!receivers.isEmpty()) {
                return;
            }
            // An empty socket list starts no thread and returns at once.
            for (DatagramSocket socket : sockets) {
                Receiver receiver = new Receiver(socket);
                receivers.add(receiver);
                // Every thread starts before any wait, so all sockets receive from the same
                // moment.
                receiver.start();
            }
            for (Receiver receiver : receivers) {
                // Each wait has its own five seconds; on a timeout the threads already started
                // keep running and stay listed.
                receiver.isReady2Run();
            }
        }
    }

    /**
     * Ends the receiving threads; each one sees the flag within RECEIVE_TIMEOUT_MILLIS.
     */
    public void stop() {
        // The flag is set first, so a thread woken by the interrupt leaves its loop at the next
        // check.
        keepRunning = false;
        synchronized (receivers) {
            for (Receiver receiver : receivers) {
                receiver.interrupt();
            }
        }
    }

    /**
     * The smallest datagram that carries a counter.
     */
    protected int getMinimumPacketSize() {
        // Eight bytes: exactly the long counter.
        return 8;
    }

    /**
     * The counter of a datagram: bytes 0-7, big-endian.
     */
    protected long decodeCounter(byte[] data) {
        return UDPPacketLegacy.decodeCounter(data);
    }

    protected boolean isTestPacket(long counter) {
        // Only the connection packets are excluded; every other counter is test data.
        return counter != CONNECTION_PACKET_COUNTER;
    }

    /**
     * How far the counter is ahead of the expected one: 0 in order, n &gt; 0 when n packets are
     * missing before it, negative when it is late.
     */
    protected long distance(long counter, long expectedCounter) {
        // Expected 5 and counter 8 give 3: packets 5, 6 and 7 are missing. Counter 3 gives -2:
        // late.
        return counter - expectedCounter;
    }

    /**
     * The counter expected after this one.
     */
    protected long next(long counter) {
        return counter + 1;
    }

    private void decode(byte[] data, long receiveTime, long[] expectedCounter) {
        long counter = decodeCounter(data);
        if (!isTestPacket(counter)) {
            return;
        }
        long distance = distance(counter, expectedCounter[0]);
        if (distance == 0) {
            // In order: the next one expected is simply the following counter.
            expectedCounter[0] = next(counter);
            handleCounter.handleNormal(data, receiveTime);
        } else if (distance > 0) {
            // After a gap the expected counter jumps past it, so packets from the gap that arrive
            // later count as out of order.
            expectedCounter[0] = next(counter);
            handleCounter.hanldeLost(distance, data, receiveTime);
        } else {
            // A late packet leaves the expected counter where it is.
            handleCounter.handleOutOfOrder(data, receiveTime);
        }
    }

    private class Receiver extends Thread {

        private final DatagramSocket socket;
        private boolean ready2Run;

        Receiver(DatagramSocket socket) {
            // The port in the thread name tells the receivers apart in thread dumps and logs.
            super("DecoderInfo-" + socket.getLocalPort());
            this.socket = socket;
            // Daemon, so a receiver that is never stopped does not keep the JVM alive.
            setDaemon(true);
        }

        @Override
        public void run() {
            // One buffer per thread, reused for every datagram; it fits any UDP payload, so
            // nothing is truncated.
            byte[] buffer = new byte[MAX_DATAGRAM_SIZE];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            // Counter expected next on this socket; an array so decode can move it on.
            long[] expectedCounter = {0};
            try {
                // The timeout lets a waiting receive return so the stop flag is read; if setting
                // it fails the thread runs on without it.
                socket.setSoTimeout(RECEIVE_TIMEOUT_MILLIS);
            } catch (IOException ex) {
                log.warn("IOException: " + ex.getMessage());
            }
            // Signalled only after the timeout attempt, so executeNow returns once each socket is
            // set up.
            ready2Run();

            while (keepRunning && !socket.isClosed()) {
                // receive shrinks the packet length to the last datagram; without this reset a
                // later, longer datagram would be cut short.
                packet.setLength(buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException ex) {
                    // No datagram within the timeout: back to the loop test for the stop flag.
                    continue;
                } catch (IOException ex) {
                    // Errors after stop or close end the thread quietly; any other error is logged
                    // and receiving goes on.
                    if (keepRunning && !socket.isClosed()) {
                        log.warn("IOException: " + ex.getMessage(), ex);
                        continue;
                    }
                    break;
                }
                // Taken right after receive; nanoTime values only mean something as differences.
                long receiveTime = System.nanoTime();
                if (packet.getLength() < getMinimumPacketSize()) {
                    continue;
                }
                // Copied because the next receive overwrites the shared buffer, and handlers may
                // keep the array.
                decode(Arrays.copyOfRange(buffer, 0, packet.getLength()), receiveTime, expectedCounter);
            }
            log.debug("Receiver of port " + socket.getLocalPort() + " finished");
        }

        /**
         * notifyAll wakes the wait in isReady2Run; both hold the same monitor, so the signal is
         * never lost.
         */
        private synchronized void ready2Run() {
            ready2Run = true;
            notifyAll();
        }

        synchronized void isReady2Run() throws InterruptedException, TimeoutException {
            // Five seconds in all: after each wakeup only the time left is waited.
            long deadline = System.currentTimeMillis() + 5000;
            while (!ready2Run) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException("Timeout waiting for the receiver to start!");
                }
                wait(left);
            }
        }
    }
}
