package elrozo.message.server;

/**
 * This class holds server options: socket timeout, linger time, timeout and linger
 * status (ON / OFF)
 */

public class Option {

	/**
	 * Zero means no read timeout for accepted sockets, and Server then sends no timeout message.
	 */
	private int timeout = 0;
	private int lingerInterval = 0;
	private boolean lingerOn = false;
	/**
	 * Per-address limit on live connections; the default of 1 allows one connection per client
	 * address.
	 */
	private int numberOfSimConnections = 1;

	public Option() {
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @param lingerInterval
	 *            the lingerInterval to set
	 */
	public void setLingerInterval(int lingerInterval) {
		this.lingerInterval = lingerInterval;
	}

	/**
	 * @return the lingerInterval
	 */
	public int getLingerInterval() {
		return lingerInterval;
	}

	/**
	 * @param lingerOn
	 *            the lingerOn to set
	 */
	public void setLingerOn(boolean lingerOn) {
		this.lingerOn = lingerOn;
	}

	/**
	 * @return the lingerOn
	 */
	public boolean isLingerOn() {
		return lingerOn;
	}

	public void setNumberOfSimultaneousConnections(int numberOfSimConnections) {
		this.numberOfSimConnections = numberOfSimConnections;
	}

	public int getNumberOfSimultaneousConnections() {
		return this.numberOfSimConnections;
	}

}
