package judp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles an interruption of a UDP sender thread while it waits for its turn to send. The sender
 * goes on waiting; it stops through its own flag, so the interruption is only logged.
 */
public class UdpSendExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(UdpSendExceptionHandler.class);

    public UdpSendExceptionHandler() {
    }

    /**
     * Only logs the message; the stack trace is not written and the sender goes on waiting.
     */
    public void handleException(InterruptedException ex) {
        log.warn("InterruptedException: " + ex.getMessage());
    }
}
