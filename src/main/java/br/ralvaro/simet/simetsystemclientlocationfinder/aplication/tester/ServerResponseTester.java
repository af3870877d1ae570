package br.ralvaro.simet.simetsystemclientlocationfinder.aplication.tester;

import br.ralvaro.simet.simetsystemclientlocationfinder.aplication.tester.thread.ThreadTester;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.ServersForTestsNotFoundException;
import br.ralvaro.simet.simetsystemclientlocationfinder.factory.ServerRequestFactory;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequest;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequestType;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import elrozo.util.inet.SimetIPAddressUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Esta classe fornece a possibilidade de testar a latencia dos servidores
 * <p>
 * o modo de operação é cria uma lista com as informações dos servidores a
 * serem testados,passando-a como parâmetro para cada thread.
 * <p>
 * Utilizando a informação de endereço de rede dos servidores cria-se threads
 * para solicitar o tempo de resposta e adiciona resultado a lista comum a todas
 * as threads.
 * <p>
 * Espera-se o resultado da lista ser igual a quantidade de threads criadas e
 * então devolve-se a lista com as respectivas infomações e resultados para o
 * solicitante.
 */
public class ServerResponseTester extends Thread {

	private static final Logger log = LoggerFactory
			.getLogger(ServerResponseTester.class);

	/**
	 * Shared with every ThreadTester and used as the lock for their adds and notifications, so it
	 * must be the same instance the testers receive.
	 */
	private final List<SimetServerInfo> listaDeServidoresTestados;

	private String msgStatus;

	public ServerResponseTester() {
		listaDeServidoresTestados = new LinkedList<SimetServerInfo>();
		msgStatus = "";
	}

	/**
	 * The first argument is not stored; only the list is kept, and testers created later append to
	 * it.
	 */
	public ServerResponseTester(SimetServerInfo ss,
			List<SimetServerInfo> list2Test) {
		this.listaDeServidoresTestados = list2Test;
		msgStatus = "";
	}

	/**
	 * Está é a função principal desta classe. Recebe o tipo de requisição a ser
	 * feita para os servidores e realiza o teste de resposta.
	 * 
	 * @param type
	 *            tipo da requição de resposta
	 * @throws InterruptedException
	 *             erro com threads
	 * @throws ServersForTestsNotFoundException
	 *             não foram encontrados servidores para testes
	 */
	public void doServerResponseTest(ServerRequestType type,
			List<SimetServerInfo> list) throws InterruptedException,
			ServersForTestsNotFoundException {
		// Building every tester before starting any keeps the expected count fixed, so the wait in
		// processResultList knows how many results to expect.
		List<ThreadTester> threadTesterList = initializeThreadTesterFromServersList(
				type, list);
		startTestsThreads(threadTesterList);
		processResultList(threadTesterList);
	}

	public void doServerResponseTestIPv6(ServerRequestType type,
			List<SimetServerInfo> list) throws InterruptedException,
			ServersForTestsNotFoundException {
		List<ThreadTester> threadTesterList = initializeThreadTesterFromServersListIPv6(
				type, list);
		startTestsThreads(threadTesterList);
		processResultList(threadTesterList);
	}

	private void startTestsThreads(final List<ThreadTester> threadTesterList) {
		log.trace("startTestsThreads");
		for (ThreadTester tt : threadTesterList) {
			tt.start();
		}
		log.debug("Threads initialized");
	}

	private List<ThreadTester> initializeThreadTesterFromServersListIPv6(
			ServerRequestType type, List<SimetServerInfo> list2Test) {
		log.trace("initializeThreadTesterFromServersList");
		List<ThreadTester> threadTesterList = new ArrayList<ThreadTester>();
		// Servers whose name resolves to no IPv6 address get no tester, so they are neither
		// counted nor waited for.
		for (SimetServerInfo simetServerInfo : list2Test) {
			InetAddress address = null;
			try {
				// When several IPv6 addresses are returned, the last one that passes the check is
				// used.
				for (InetAddress ipv6Address : Inet6Address
						.getAllByName(simetServerInfo.getAddress())) {
					if (SimetIPAddressUtil.isIpv6Address(ipv6Address
							.getHostAddress())) {
						address = ipv6Address;
					}
				}
			} catch (UnknownHostException e) {
				log.warn("UnknownHostException: " + e.getMessage(), e);
			}
			if (address != null) {
				ServerRequest serverRequest = ServerRequestFactory
						.createServerRequest(address.getHostAddress(), type);
				threadTesterList.add(new ThreadTester(serverRequest,
						simetServerInfo, listaDeServidoresTestados));
			}
		}
		return threadTesterList;
	}

	private List<ThreadTester> initializeThreadTesterFromServersList(
			ServerRequestType type, List<SimetServerInfo> list2Test) {
		log.trace("initializeThreadTesterFromServersList");
		List<ThreadTester> threadTesterList = new ArrayList<ThreadTester>();
		for (SimetServerInfo simetServerInfo : list2Test) {
			ServerRequest serverRequest = ServerRequestFactory
					.createServerRequest(simetServerInfo.getAddress(), type);
			threadTesterList.add(new ThreadTester(serverRequest,
					simetServerInfo, listaDeServidoresTestados));
		}
		return threadTesterList;
	}

	private void processResultList(List<ThreadTester> threadTesterList)
			throws InterruptedException, ServersForTestsNotFoundException {
		synchronized (listaDeServidoresTestados) {
			log.debug("already tested servers: #" + threadTesterList.size());
			log.debug("servers to test: #" + listaDeServidoresTestados.size());
			// A loop rather than one wait, because each tester notifies after its own add and
			// wakeups can be spurious; with an empty tester list it returns at once.
			while (listaDeServidoresTestados.size() < threadTesterList.size()) {
				log.debug("serverlist=" + listaDeServidoresTestados.size()
						+ " < servicerlist4Test=" + threadTesterList.size());
				listaDeServidoresTestados.wait();
			}
			// raise exception if can´t it´s possible do any test
			if (listaDeServidoresTestados.isEmpty()) {
				throw new ServersForTestsNotFoundException();
			}
			// Sorting relies on SimetServerInfo's natural ordering and holds the lock so no late
			// add can interleave.
			Collections.sort(listaDeServidoresTestados);
		}
	}

	/**
	 * Retorna uma lista dos resultados com tempo de resposta diferente de -1.
	 * 
	 * @return retorna uma lista processada, quando o atributo
	 *         listaDeServidoresTestados estiver vazio ou nulo retorna null.
	 */
	public List<SimetServerInfo> getProcessedTestedServersList() {
		if (listaDeServidoresTestados == null
				|| listaDeServidoresTestados.isEmpty()) {
			return null;
		}
		List<SimetServerInfo> processedServerInfoList = new LinkedList<SimetServerInfo>();
		for (SimetServerInfo server : listaDeServidoresTestados) {
			if (server.getTestResultInMicroseconds() != -1) {
				processedServerInfoList.add(server);
			}
		}
		return processedServerInfoList;
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}
}
