/*
 * Fetches the list of measurement servers from a dispatcher and hands it back after a
 * response-time test, in one of two ways. The legacy path opens a socket to the dispatcher, or
 * reuses one it was given, and runs a Client whose MessageHandler asks for the server list. It
 * copies that list, always closes the channel, and tests the copy into the caller's list. The
 * web-service path builds a host list, with the dispatcher's last address first and then the
 * alternative URLs. It sends a JSON GET to each host in turn until one answers, then parses and
 * tests the result over IPv4 or IPv6. All public constructors funnel into the private one, and
 * only the legacy path touches the mutable socket and client fields.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.control;

import br.ralvaro.simet.measureauxlibhttp.communication.HttpServerCommunication;
import br.ralvaro.simet.measureauxlibhttp.exception.AddressNotFoundException;
import br.ralvaro.simet.measureauxlibhttp.type.MIMEType;
import br.ralvaro.simet.measureauxlibhttp.type.PropertyType;
import br.ralvaro.simet.measureauxlibhttp.type.RequestType;
import br.ralvaro.simet.simetsystemclientlocationfinder.aplication.tester.ServerResponseTester;
import br.ralvaro.simet.simetsystemclientlocationfinder.communication.MessageHandler;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.ServerDispatcherUnreachableException;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.ServersForTestsNotFoundException;
import br.ralvaro.simet.simetsystemclientlocationfinder.factory.SimetServerInfoFactory;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequestType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import elrozo.exception.AlreadyConnectedException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.InetAddressContainer;
import elrozo.message.processor.MeasureSystemProtocolExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Obtém do dispatcher a lista de servidores de medição e mede o tempo de resposta de cada um.
 * <p>
 * Dois modos: o serviço web do dispatcher (lista em JSON, {@link #getClosestServersJson}) e a troca
 * legada no canal de controle (GETSERVERSINFOS, {@link #getClosestServers}). A lista obtida é
 * testada pelo {@link ServerResponseTester}, que a ordena por prioridade e tempo de resposta; os
 * servidores que não responderam (-1) são descartados.
 */
public class SimetServersLister {

	private static final Logger log = LoggerFactory.getLogger(SimetServersLister.class);

	/**
	 * Connect timeout of the legacy control channel when the caller gives none, the same fixed ten
	 * seconds the factory uses for the socket it connects itself.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;

	/**
	 * Container used by the legacy path and by getClosestServersJson(type); the family constructor
	 * sets it to the IPv6 container when IPv6 is enabled and that container is non-null, else to
	 * the IPv4 one.
	 */
	private final InetAddressContainer addressDispacher;
	/**
	 * Set only by the family constructor and null otherwise; a null container makes
	 * requestServersList fall back to urlList alone.
	 */
	private final InetAddressContainer addressDispacherIPv4;
	private final InetAddressContainer addressDispacherIPv6;
	/**
	 * Hosts tried, in order, after the dispatcher address; never null, because the private
	 * constructor replaces null with an empty list.
	 */
	private final List<String> urlList;
	/**
	 * Picks the URL scheme and whether the dispatcher goes into the URL by host name or by literal
	 * address.
	 */
	private final boolean useHttps;
	/**
	 * When false, getClosestServersJsonIPv6 passes no dispatcher container, so only urlList is
	 * requested.
	 */
	private final boolean ipv6Enabled;
	/** Port of the web service URL (0 or 80 leave it out of the URL) and of the legacy channel. */
	private final int dispatcherPort;
	/** Web service name, e.g. SimetServerList. */
	private final String service;
	/** Web service path, e.g. /SimetServices/. */
	private final String serviceKey;
	/**
	 * Milliseconds, used as the socket read and connect timeouts and the MessageHandler timeout on
	 * the legacy path, and as the HTTP timeout on the web path.
	 */
	private final int timeout;
	/**
	 * Only the legacy constructors pass a handler; the web-service constructors leave it null.
	 */
	private final MeasureSystemProtocolExceptionHandler exceptionHandler;

	/**
	 * Null until the legacy path connects or the connected-socket constructor sets it; shutdown
	 * resets it to null, so the next getClosestServers call connects again.
	 */
	private Socket socket;
	/**
	 * Created anew for each legacy exchange and dropped by shutdown.
	 */
	private Client client;

	/**
	 * Troca legada: conecta no dispatcher (o último endereço do container, o que respondeu) na porta
	 * dada.
	 */
	public SimetServersLister(InetAddressContainer addressDispacher, int dispatcherPort,
			MeasureSystemProtocolExceptionHandler exceptionHandler) {
		// No alternative URLs, no HTTPS and no service names, because the legacy exchange uses
		// only the address, the port and the timeout.
		this(null, false, false, dispatcherPort, addressDispacher, null, null, null, null, DEFAULT_TIMEOUT,
				exceptionHandler);
	}

	/**
	 * Troca legada sobre um socket já conectado ao dispatcher.
	 */
	public SimetServersLister(String hostName, Socket connectedSocket, InetAddress addressDispacher, int dispatcherPort,
			MeasureSystemProtocolExceptionHandler exceptionHandler) {
		// The single address is wrapped in a container so that knownGoodAddress can reconnect to
		// it after shutdown has dropped the given socket.
		this(null, false, false, dispatcherPort, containerOf(addressDispacher), null, null, null, null,
				DEFAULT_TIMEOUT, exceptionHandler);
		log.debug("Dispatcher " + hostName + " already connected");
		// Set after the delegating call, because the private constructor takes no socket;
		// getClosestServers then skips its own connect on the first call.
		this.socket = connectedSocket;
	}

	/**
	 * Serviço web por HTTP na porta do dispatcher.
	 */
	public SimetServersLister(InetAddressContainer addressDispacher, int dispatcherPort, String service,
			String serviceKey, int timeout) {
		// Plain HTTP with no alternatives, so an unreachable dispatcher ends the request with
		// ServerDispatcherUnreachableException.
		this(null, false, false, dispatcherPort, addressDispacher, null, null, service, serviceKey, timeout, null);
	}

	/**
	 * Serviço web na porta httpPort (0: a porta padrão do esquema), depois de checada a porta
	 * checkPort do dispatcher; urlList traz endereços alternativos do serviço, tentados quando o
	 * dispatcher não responde.
	 */
	public SimetServersLister(List<String> urlList, boolean useHttps, int httpPort,
			InetAddressContainer addressDispacher, int checkPort, String service, String serviceKey, int timeout) {
		// httpPort becomes dispatcherPort, the port put into every request URL.
		this(urlList, useHttps, false, httpPort, addressDispacher, null, null, service, serviceKey, timeout, null);
		log.debug("Dispatcher checked on port " + checkPort);
	}

	/**
	 * Serviço web por HTTP na porta dada, com um container por família (qualquer um pode ser
	 * nulo); o IPv6 só é usado com ipv6Enabled.
	 */
	public SimetServersLister(boolean ipv6Enabled, int dispatcherPort, String service, String serviceKey,
			int timeout, InetAddressContainer addressDispacherIPv4, InetAddressContainer addressDispacherIPv6) {
		// Example: with ipv6Enabled true and both containers given, the IPv6 one is the default;
		// with ipv6Enabled false, or a null IPv6 container, the IPv4 one is, and it may itself be
		// null.
		this(null, false, ipv6Enabled, dispatcherPort,
				ipv6Enabled && addressDispacherIPv6 != null ? addressDispacherIPv6 : addressDispacherIPv4,
				addressDispacherIPv4, addressDispacherIPv6, service, serviceKey, timeout, null);
	}

	private SimetServersLister(List<String> urlList, boolean useHttps, boolean ipv6Enabled, int dispatcherPort,
			InetAddressContainer addressDispacher, InetAddressContainer addressDispacherIPv4,
			InetAddressContainer addressDispacherIPv6, String service, String serviceKey, int timeout,
			MeasureSystemProtocolExceptionHandler exceptionHandler) {
		// Lets requestServersList call addAll without a null check.
		this.urlList = urlList != null ? urlList : new ArrayList<String>();
		this.useHttps = useHttps;
		this.ipv6Enabled = ipv6Enabled;
		this.dispatcherPort = dispatcherPort;
		this.addressDispacher = addressDispacher;
		this.addressDispacherIPv4 = addressDispacherIPv4;
		this.addressDispacherIPv6 = addressDispacherIPv6;
		this.service = service;
		this.serviceKey = serviceKey;
		this.timeout = timeout;
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 * With a single entry, the address is also the last one, which is the one knownGoodAddress
	 * returns.
	 */
	private static InetAddressContainer containerOf(InetAddress address) {
		InetAddressContainer container = new InetAddressContainer();
		container.addInetAddress(address);
		return container;
	}

	/**
	 * Servidores pela troca legada, numa lista nova.
	 */
	public List<SimetServerInfo> getClosestServers(ServerRequestType type) throws InterruptedException,
			ServersForTestsNotFoundException, AlreadyConnectedException, ServerDispatcherUnreachableException,
			IOException, HandleDecoderMessageException {
		// The caller gets only the servers tested in this call.
		return getClosestServers(type, new LinkedList<SimetServerInfo>());
	}

	/**
	 * Servidores pela troca legada: pede a lista ao dispatcher no canal de controle, testa cada
	 * servidor e acrescenta os testados a testedList.
	 */
	public List<SimetServerInfo> getClosestServers(ServerRequestType type, List<SimetServerInfo> testedList)
			throws InterruptedException, ServersForTestsNotFoundException, AlreadyConnectedException,
			ServerDispatcherUnreachableException, IOException, HandleDecoderMessageException {
		List<SimetServerInfo> received;
		try {
			// A socket handed in by the constructor is reused rather than reopened.
			if (socket == null) {
				// Throws ServerDispatcherUnreachableException directly when the container is null
				// or empty; that exception is not an IOException, so the catch below does not wrap
				// it.
				InetAddress dispatcher = knownGoodAddress(addressDispacher);
				socket = new Socket();
				// The read timeout is set before the connect, so every later read by the client on
				// this socket is bounded too.
				socket.setSoTimeout(timeout);
				socket.connect(new InetSocketAddress(dispatcher, dispatcherPort), timeout);
			}
		} catch (IOException e) {
			// Closes a half-opened socket and clears the fields so that a retry starts clean.
			shutdown();
			throw new ServerDispatcherUnreachableException("Dispatcher unreachable: " + e.getMessage(), e);
		}
		// A new handler for each exchange, so no server list carries over from an earlier call.
		MessageHandler messageHandler = new MessageHandler(timeout);
		client = new Client(socket, messageHandler);
		client.setCustomSimetExceptionHandler(exceptionHandler);
		client.process();
		try {
			// The handler hands back its own list, which a later exchange would clear: test a copy.
			received = new ArrayList<SimetServerInfo>(messageHandler.getServerIps(client.getEncoder()));
		} catch (UnableToSendMessageException e) {
			// A failed send and a missing answer both surface as an unreachable dispatcher, with
			// different messages.
			throw new ServerDispatcherUnreachableException("Dispatcher unreachable: " + e.getMessage(), e);
		} catch (TimeoutException e) {
			throw new ServerDispatcherUnreachableException("Dispatcher did not answer: " + e.getMessage(), e);
		} finally {
			// Runs whether the list arrived or not, so the socket and client never outlive one
			// call.
			shutdown();
		}
		log.debug("servers received: #" + received.size());
		// The tester adds its results to the caller's testedList, which is returned after
		// processing.
		ServerResponseTester serverResponseTester = new ServerResponseTester(null, testedList);
		serverResponseTester.doServerResponseTest(type, received);
		return serverResponseTester.getProcessedTestedServersList();
	}

	/**
	 * Servidores pelo serviço web do dispatcher; o teste usa IPv6 quando o container do
	 * dispatcher é IPv6.
	 */
	public List<SimetServerInfo> getClosestServersJson(ServerRequestType type) throws InterruptedException,
			ServersForTestsNotFoundException, AlreadyConnectedException, ServerDispatcherUnreachableException,
			AddressNotFoundException {
		// A null container gives false, and requestServersList then uses only urlList.
		return getClosestServersJson(type, addressDispacher,
				addressDispacher != null && addressDispacher.isIpv6Set());
	}

	/**
	 * Always runs the IPv4 test; the container is null unless the family constructor built this
	 * instance.
	 */
	public List<SimetServerInfo> getClosestServersJsonIPv4(ServerRequestType type) throws InterruptedException,
			ServersForTestsNotFoundException, AlreadyConnectedException, ServerDispatcherUnreachableException,
			AddressNotFoundException {
		return getClosestServersJson(type, addressDispacherIPv4, false);
	}

	public List<SimetServerInfo> getClosestServersJsonIPv6(ServerRequestType type) throws InterruptedException,
			ServersForTestsNotFoundException, AlreadyConnectedException, ServerDispatcherUnreachableException,
			AddressNotFoundException {
		// With IPv6 disabled, only the alternative URLs are asked, yet the test still runs over
		// IPv6.
		return getClosestServersJson(type, ipv6Enabled ? addressDispacherIPv6 : null, true);
	}

	private List<SimetServerInfo> getClosestServersJson(ServerRequestType type, InetAddressContainer dispatcher,
			boolean ipv6) throws InterruptedException, ServersForTestsNotFoundException,
			ServerDispatcherUnreachableException, AddressNotFoundException {
		// Any failure to fetch the list is thrown before any server is tested.
		String json = requestServersList(dispatcher);
		List<SimetServerInfo> list = SimetServerInfoFactory.getServersListFromJson(json);
		log.debug("servers received: #" + list.size());
		// A new tester for each call, so lists never mix between calls.
		ServerResponseTester serverResponseTester = new ServerResponseTester();
		if (ipv6) {
			serverResponseTester.doServerResponseTestIPv6(type, list);
		} else {
			serverResponseTester.doServerResponseTest(type, list);
		}
		return serverResponseTester.getProcessedTestedServersList();
	}

	/**
	 * Pede a lista ao dispatcher e, se ele não responde, aos endereços alternativos, na ordem.
	 */
	private String requestServersList(InetAddressContainer dispatcher)
			throws ServerDispatcherUnreachableException, AddressNotFoundException {
		// The order is the dispatcher address first, then the alternatives in the order of
		// urlList.
		List<String> hosts = new ArrayList<String>();
		if (dispatcher != null && !dispatcher.isEmpty()) {
			// Cannot throw here, because the container was just checked to be non-empty.
			InetAddress address = knownGoodAddress(dispatcher);
			// Over HTTPS the certificate names the host, so the URL keeps the name; over HTTP the
			// address that answered the port check is used, which keeps the address family.
			hosts.add(useHttps ? address.getHostName() : urlHost(address));
		}
		hosts.addAll(urlList);
		// Happens when there is no dispatcher container and no alternatives; no request is sent.
		if (hosts.isEmpty()) {
			throw new ServerDispatcherUnreachableException("No dispatcher address to request the servers list");
		}
		IOException lastError = null;
		for (String host : hosts) {
			// Every host gets the same port, service path and service name; only the host part
			// differs.
			String url = HttpServerCommunication.mountUrlToRequest(host, dispatcherPort, serviceKey, service, useHttps);
			HttpServerCommunication request = new HttpServerCommunication(PropertyType.CHARSET_UTF8);
			request.setUseSSLHttps(useHttps);
			request.setHttpTimeOut(timeout);
			try {
				// The first answer wins, and later hosts are not tried.
				return request.request(url, RequestType.GET, MIMEType.JSON, "");
			} catch (FileNotFoundException e) {
				// HttpURLConnection reports 404 and 410 this way: the dispatcher answered, but
				// not with the service.
				throw new AddressNotFoundException("Servers list not found: " + url, e);
			} catch (IOException e) {
				log.warn("Dispatcher " + url + " unreachable: " + e.getMessage());
				// Kept so that the final exception carries the cause from the last host tried.
				lastError = e;
			}
		}
		// lastError is non-null here, because hosts is non-empty and each pass either returned,
		// threw, or set lastError.
		throw new ServerDispatcherUnreachableException("Dispatcher unreachable: " + lastError.getMessage(), lastError);
	}

	/**
	 * The container's last address is the one whose port check passed.
	 */
	private static InetAddress knownGoodAddress(InetAddressContainer dispatcher)
			throws ServerDispatcherUnreachableException {
		// Both the legacy connect and the web request rely on this check to fail before any
		// network use.
		if (dispatcher == null || dispatcher.isEmpty()) {
			throw new ServerDispatcherUnreachableException("No reachable dispatcher address");
		}
		List<InetAddress> addresses = dispatcher.getAddressList();
		// Example: for a container holding addresses a and b, in that order, b is returned.
		return addresses.get(addresses.size() - 1);
	}

	private static String urlHost(InetAddress address) {
		// An IPv6 literal is wrapped in brackets so that its colons are not read as the port
		// separator in the URL; an IPv4 literal is used bare.
		return address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
	}

	/**
	 * Fecha o canal de controle da troca legada, se aberto.
	 */
	public void shutdown() {
		try {
			// The client is closed before the socket it runs on.
			if (client != null) {
				client.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// An error while closing is logged, not thrown, so shutdown can be called from finally
			// blocks.
			log.warn("IOException: " + e.getMessage());
		} finally {
			// Clearing both fields in finally makes shutdown safe to repeat and forces the next
			// legacy call to connect again.
			client = null;
			socket = null;
		}
	}
}
