/*
 * Holds the client registry that Server sets before any connection arrives; subclasses decide how
 * each accepted client is serviced.
 */
package elrozo.message.server;

import java.util.concurrent.ConcurrentMap;

import elrozo.message.client.Client;

public abstract class Policy {

	protected ConcurrentMap<String, ConcurrentMap<Integer, Client>> clients = null;

	public void setClients(ConcurrentMap<String, ConcurrentMap<Integer, Client>> clients) {
		this.clients = clients;
	}

	public ConcurrentMap<String, ConcurrentMap<Integer, Client>> getClients() {
		return clients;
	}

	public abstract void acceptConnection(Client connection);
}
