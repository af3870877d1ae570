/*
 * Sends one datagram per wake-up on a dedicated thread. run holds the object's lock except while
 * in wait, so a send() call blocks until the loop is waiting and then wakes it for exactly one
 * udpSender.send. Failures are logged and the loop carries on.
 */
package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.network.udp.UdpSender;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpSenderThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(UdpSenderThread.class);
    private final UdpSender udpSender;
    private volatile boolean keepSending;

    public UdpSenderThread(final UdpSender udpSender) {
        this.udpSender = udpSender;
        this.keepSending = true;
    }

    @Override
    public void run() {
        synchronized (this) {
            log.info("STARTING TRYOUT XXXX FOR SENDING UDP CRAP");
            while (this.isKeepSending()) {
                try {
                    wait();
                    this.udpSender.send();
                } catch (InterruptedException e) {
                    log.warn("InterruptedException: " + e.getMessage());
                } catch (IOException e) {
                    log.warn("IOException: " + e.getMessage());
                }
            }
        }
    }

    public synchronized void send() {
        this.notify();
    }

    public boolean isKeepSending() {
        return keepSending;
    }

    /**
     * Waking the loop also triggers one last udpSender.send before the flag is rechecked and run
     * exits.
     */
    public synchronized void stopSending() {
        this.keepSending = false;
        this.notifyAll();
    }
}
