/*
 * Lets threads wait for control-channel replies on this object's monitor, keyed by
 * SimpleLockTypes. unLock records that a type arrived and wakes a waiter, and lock clears it. The
 * wait methods resend a message or packet, or reconnect a socket, until one of these ends them:
 * the type is present, stopLocks turns retrying off, a timeout, or an authorization error.
 * setClient must precede lockAndWaitForResponse.
 */
package br.ralvaro.simet.dalleto.communication;

import br.ralvaro.simet.dalleto.data.SimpleLockTypes;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.EnumMap;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLock {

	private static final Logger log = LoggerFactory
			.getLogger(SimpleLock.class);

	/**
	 * Added to System.nanoTime(), so read as nanoseconds.
	 */
	private final Long TimeoutWaitLock;
	/**
	 * Presence of a key means its reply arrived; the stored value is not read.
	 */
	private final EnumMap<SimpleLockTypes, Boolean> data;

	private Boolean doResponseRetry;

	private Client client;
	private final int RETRY_TIMES;
	/**
	 * Milliseconds for wait() and Socket.connect; 10,000 in the first constructor.
	 */
	private final int LOCK_WAIT_TIMEOUT;

	public SimpleLock(Long timeoutWaitLock) {
		super();
		TimeoutWaitLock = timeoutWaitLock;
		data = new EnumMap<SimpleLockTypes, Boolean>(SimpleLockTypes.class);
		doResponseRetry = true;
		client = null;
		RETRY_TIMES = 20;
		LOCK_WAIT_TIMEOUT = 10 * 1000;
	}

	public SimpleLock(Long timeoutWaitLock, int retryTimes, int lockWaitTimeout) {
		super();
		TimeoutWaitLock = timeoutWaitLock;
		data = new EnumMap<SimpleLockTypes, Boolean>(SimpleLockTypes.class);

		RETRY_TIMES = retryTimes;
		LOCK_WAIT_TIMEOUT = lockWaitTimeout;
		doResponseRetry = true;
		client = null;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public synchronized void unLock(SimpleLockTypes type) {
		data.put(type, true);
		notify();
	}

	/**
	 * Returns the retry flag, so false means stopLocks ended the wait rather than a reply.
	 */
	public boolean lockAndWaitForResponse(SimpleLockTypes type, Message msg)
			throws UnableToSendMessageException, InterruptedException,
			UnableToReceiveMessageException, AuthorizationException {
		synchronized (this) {

			log.debug("Message lock wait: " + type.toString() + " = "
					+ msg.getField() + " : " + msg.getContent());

			// Counts unanswered waits; with RETRY_TIMES 20, passes 2 to 20 only log, later ones
			// also sleep one second, but the count never ends the loop.
			int tries = 1;
			while (!data.containsKey(type) && isDoResponseRetry()) {
				client.getEncoder().encodeMessage(msg);
				log.debug("LOCK_WAIT_TIMEOUT VALUE (millis) if caller dont notify --> "
						+ LOCK_WAIT_TIMEOUT);
				wait(LOCK_WAIT_TIMEOUT);

				// A recorded authorization error aborts the wait, even after the expected type
				// arrived.
				if (data.containsKey(SimpleLockTypes.ERROR_AUTHORIZATION_LOCK)) {
					throw new AuthorizationException("Teste de erro de autorização de teste...");
				}

				if (!data.containsKey(type) && isDoResponseRetry()) {
					log.debug("Mensagem esperada não recebida, esperando novamente....");
					log.debug("tentativa: " + tries);

					tries++;

					if (tries <= RETRY_TIMES) {
						log.debug("Failed.. Retry # " + tries);
					} else {
						Thread.sleep(1000);
					}
				} else {
					if (data.containsKey(SimpleLockTypes.ERROR_AUTHORIZATION_LOCK)) {
						throw new AuthorizationException("Teste de erro de autorização de teste...");
					}
				}
			}
			return this.isDoResponseRetry();

		}
	}

	/**
	 * Throws once TimeoutWaitLock has passed without type; returns quietly if retrying is stopped.
	 */
	public void lockAndWaitForConnectionAuthorizationResponse(
			SimpleLockTypes type, Socket sck, InetSocketAddress server)
			throws IOException, InterruptedException,
			UnableToReceiveMessageException {


		synchronized (this) {
			long timetoWait = System.nanoTime() + TimeoutWaitLock;
			

			while (!data.containsKey(type) && isDoResponseRetry()) {

				if (!sck.isConnected()) {
					sck.connect(server, LOCK_WAIT_TIMEOUT);
				}

				wait(10 * 1000);

				if (!data.containsKey(type)) {
					// The deadline is checked only after a wait of up to 10 s, so it can be
					// overshot by that much.
					if (timetoWait < System.nanoTime()) {

						throw new UnableToReceiveMessageException("Timeout for "
								+ type + " !");
					}
				}
			}
		}
	}

	
	public void lockAndWaitForConnectionAuthorizationResponse(
			SimpleLockTypes type, DatagramSocket sck, DatagramPacket pkg)
			throws IOException, InterruptedException,
			UnableToReceiveMessageException {

		synchronized (this) {
			long timetoWait = System.nanoTime() + TimeoutWaitLock;

			while (!data.containsKey(type) && isDoResponseRetry()) {

				// Bursts of up to 15 sends 50 ms apart, about 750 ms, returning as soon as type
				// arrives.
				for (int i = 0; i < 15; i++) {
					sck.send(pkg);
					wait(50);
					if (data.containsKey(type)) {
						return;
					}
				}

				if (!data.containsKey(type)) {
					if (timetoWait < System.nanoTime()) {

						throw new UnableToReceiveMessageException(
								"SimpleLock.isUnLocked(): Timeout for " + type
										+ " !");

					} else {
						// se ainda não expirou, esperar mais
						wait(LOCK_WAIT_TIMEOUT);
					}
				}
			}
		}
	}
	
	public boolean isClientConnected() {

		// False when no client has been set.
		return this.client != null ? this.client.isConnected() : false;

	}

	public synchronized void lock(SimpleLockTypes type) {
		data.remove(type);
		notify();
	}

	/**
	 * Each lock call wakes one waiter, which then sees retrying off and leaves its loop.
	 */
	public void stopLocks(List<SimpleLockTypes> typesList) {

		synchronized (this) {
			this.doResponseRetry(false);

			for (SimpleLockTypes type : typesList) {
				lock(type);
			}
		}
	}

	private boolean isDoResponseRetry() {
		return doResponseRetry;
	}

	public void doResponseRetry(Boolean doResponseRetry) {
		this.doResponseRetry = doResponseRetry;
	}

}
