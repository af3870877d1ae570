/*
 * Runs as one of FillInfo's paced senders. After signalling that it has started, the thread loops:
 * it writes the next counter into the payload, adds itself to FillInfo's queue, waits until
 * ready() is called, and then sends the datagram. The ready2Run, ready and keepRunning flags are
 * set by other threads and read under this object's monitor. stopSending clears keepRunning and
 * interrupts the thread, which ends the loop.
 */
package br.ralvaro.simet.dalleto.network.udp;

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
    private volatile boolean stopped;
    private volatile boolean ready2Run;

    private UdpSendExceptionHandler udpExceptionHandler;

    public UdpSender4Udp(FillInfo fillInfo, DatagramSocket socket, DatagramPacket datagramPacket) {
        super(socket, datagramPacket);
        this.fillInfo = fillInfo;
        ready = false;
        this.keepRunning = true;
        stopped = false;
        this.ready2Run = false;
        udpExceptionHandler = new UdpSendExceptionHandler();
    }

    @Override
    public void run() {
        // Wakes the starting thread blocked in isReady2Run.
        ready2Run();

        while (keepRunning) {
            encodeCounter(datagramPacket.getData());
            synchronized (this) {
                ready = false;
                fillInfo.addQueue(this);
                while (!ready) {
                    try {
                        // Waits in 5-second slices; a timeout alone only re-checks ready, it does
                        // not end the wait.
                        wait(5000);
                    } catch (InterruptedException e) {
                        log.warn("InterruptedException: " + e.getMessage());
                        keepRunning = false;
                        break;
                    }
                }
            }
            if(!keepRunning){
               log.debug("PARANDO THREAD 1");
            }

            // After an interrupt, this send still runs once before the loop condition ends the
            // thread.
            try {
               socket.send(datagramPacket);
            }catch (IOException e){
                log.warn("IOException: " + e.getMessage(),e);
                // On failure the sender adds itself to the queue again; the next pass of the loop
                // adds it once more.
                fillInfo.addQueue(this);
            }
            if(!keepRunning){
                log.debug("PARANDO THREAD X");
            }

        }

        stopped = true;
        log.debug("UDP sender stopped");
    }

    private synchronized void ready2Run() {
        this.ready2Run = true;
        notifyAll();
    }

    /**
     * Waits once for up to 5 seconds; if ready2Run is still false after that single wake-up, a
     * spurious one included, it throws TimeoutException.
     */
    void isReady2Run() throws InterruptedException, TimeoutException {
        synchronized (this) {
            while (true) {
                if (ready2Run) {
                    break;
                }
                wait(5000);
                if (ready2Run) {
                    break;
                } else {
                    throw new TimeoutException("Timeout waiting to be ready!");
                }
            }
        }
    }

    /**
     * Setting the flag under the monitor before notifyAll means a sender not yet waiting still
     * sees it when it checks.
     */
    synchronized void ready() {
        ready = true;
        notifyAll();
    }

    synchronized void stopSending(){
        keepRunning = false;
        interrupt();
    }


}
