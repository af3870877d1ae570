/*
 * Runs one paced sender thread controlled by FillInfo. After signalling start-up, each loop writes
 * the next counter into the packet, enqueues itself in FillInfo's queue, and waits until ready or
 * stopSending releases it. It then sends one packet. The flags are set under this object's
 * monitor, so the controller's release cannot slip in between enqueueing and waiting.
 */
package judp.send;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import judp.UdpSendExceptionHandler;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpSender4Udp extends UdpSender {

    private static final Logger log = LoggerFactory.getLogger(UdpSender4Udp.class);
    private final FillInfo fillInfo;
    private volatile boolean ready;
    private volatile boolean keepRunning;
    private volatile boolean ready2Run;
    private UdpSendExceptionHandler udpExceptionHandler;

    public UdpSender4Udp(FillInfo fillInfo, DatagramSocket socket, DatagramPacket datagramPacket) {
        super(socket, datagramPacket);
        this.fillInfo = fillInfo;
        this.ready = false;
        this.keepRunning = true;
        this.ready2Run = false;
        this.udpExceptionHandler = new UdpSendExceptionHandler();
    }

    @Override
    public void run() {
        // Must run before the loop, because FillInfo blocks in isReady2Run until this flag is set.
        this.ready2Run();

        boolean sendFailed = false;
        while (this.keepRunning) {
            super.encodeCounter(super.datagramPacket.getData());
            synchronized (this) {
                // Clearing the flag before enqueueing means a release left over from the previous
                // round cannot skip this wait.
                this.ready = false;
                this.fillInfo.addQueue(this);
                while (!this.ready) {
                    try {
                        this.wait();
                    } catch (InterruptedException ex) {
                        // An interrupt does not end the wait; the loop keeps waiting until ready
                        // is set.
                        this.udpExceptionHandler.handleException(ex);
                    }
                }
            }
            if (sendFailed) {
                continue;
            }
            try {
                super.socket.send(super.datagramPacket);
            } catch (IOException ex) {
                log.warn("IOException: " + ex.getMessage(), ex);
                // Keeps re-queuing without sending until stopped, so finishTest can still take this
                // sender and does not block forever.
                sendFailed = true;
            }
        }
    }

    private synchronized void ready2Run() {
        this.ready2Run = true;
        this.notifyAll();
    }

    /**
     * Throws TimeoutException if start-up has not been signalled when a five-second wait ends.
     */
    void isReady2Run() throws InterruptedException, TimeoutException {
        synchronized (this) {
            while (!this.ready2Run) {
                this.wait(5000);
                if (!this.ready2Run) {
                    throw new TimeoutException("Timeout waiting to be ready!");
                }
            }
        }
    }

    synchronized void ready() {
        this.ready = true;
        this.notifyAll();
    }

    synchronized void stopSending() {
        this.keepRunning = false;
        // Setting ready as well wakes a sender blocked in wait, so it can leave the loop instead
        // of waiting forever.
        this.ready = true;
        this.notifyAll();
    }
}
