/*
 * Thread that sends the shared echo-request message through the encoder and then waits the given
 * interval, repeating until shutdown is called or a send fails.
 */
package elrozo.message.client;

import elrozo.message.processor.MessageEncoder;
import elrozo.message.processor.MessageHandler;

class ServiceKeepMessageConnectionAlive extends Thread {
	
	private final int timeInMillis;
	private final MessageEncoder encoder;
	private volatile boolean keepRunning;
	
	
	ServiceKeepMessageConnectionAlive(final int timeInMillis, MessageEncoder encoder) {
		super();
		this.timeInMillis = timeInMillis;
		this.encoder = encoder;
		keepRunning = true;
	}

	@Override
	public void run() {
		
		while(keepRunning) {
			
			try {
				sendAliveMessage();
				
			} catch (Exception e) {
				// Any failure while sending or waiting ends the loop for good; the thread does not
				// retry.
				keepRunning = false;
				
			}
		}
	}	
	
	private synchronized void sendAliveMessage() throws Exception {
		
		encoder.encodeMessage(MessageHandler.ECHO_REQUEST_MESSAGE);
		
		// wait releases the monitor, so shutdown can take it and its notify ends the pause at once
		// instead of after the full interval.
		this.wait(timeInMillis);
	}
	
	public synchronized void shutdown() {
		this.keepRunning = false;
		this.notify();
	}

	boolean isRunning() {
		return keepRunning;
	}
}
