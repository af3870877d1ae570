package br.ralvaro.simet.simetsystemclientlocationfinder.aplication.tester.thread;

import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequest;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Está classe é uma thread que solicita e atribui a informação do tempo de
 * resposta ao objeto SimetServerInfo passado.
 * 
 * Cada thread tem um temporizador para timeout da solicitação.
 */
public class ThreadTester extends Thread {
	private static final Logger log = LoggerFactory
			.getLogger(ThreadTester.class);
	/**
	 * Each test request is given 6000 ms before the watchdog finishes it.
	 */
	private final long threadTimeOutTimeMilliseconds = 6000;
	private boolean testFinished;
	private final String threadID;
	private final ThreadTimeOut threadTimeOut;
	private final ServerRequest serverRequest;
	private final List<SimetServerInfo> listaDeServidoresTestados;
	private final SimetServerInfo simetServerInfo;

	public ThreadTester(ServerRequest serverRequest,
			SimetServerInfo simetServerInfo,
			List<SimetServerInfo> listaDeServidoresTestados) {
		this.serverRequest = serverRequest;
		this.listaDeServidoresTestados = listaDeServidoresTestados;
		this.simetServerInfo = simetServerInfo;
		this.threadID = simetServerInfo.getSymbol();
		this.threadTimeOut = new ThreadTimeOut(threadTimeOutTimeMilliseconds,
				this);
		testFinished = false;
	}

	/**
	 * O método faz a solicitação da lista dos tempos de resposta do servidor e
	 * adiciona a lista de servidores.
	 * 
	 * É utilizado um objeto auxiliar para verificar o tempo em que não é
	 * recebida uma resposta do servidor, e chamada a finalização da thread.
	 * 
	 * Os erros são tratados para classes específicas de exceção: UnknownHost e
	 * I/O. O parâmetro passado no construtor é usado como sincronizador para
	 * recebimento das threads filhas. O método finishTest é chamado, para
	 * execução interna do método.
	 */
	@Override
	public void run() {
		try {
			threadTimeOut.start();
			// The watchdog starts before the request so a request that blocks is still cut off
			// after the timeout.
			process();
		} catch (UnknownHostException e) {
			log.warn("UnknownHostException: " + e.getMessage(), e);
		} catch (SocketException e) {
			log.warn("SocketException: " + e.getMessage(), e);
		} catch (IOException e) {
			log.warn("IOException: " + e.getMessage(), e);
		} catch (Exception e) {
			log.warn("Exception: " + e.getMessage(), e);
		}
	}

	private void process() throws UnknownHostException, SocketException,
			IOException {
		Long results = serverRequest.doRequestGetDelayRequestTime();
		if (results != -1) {
			// The request time is divided by 1000 before storing, e.g. 25000 becomes 25; a -1 from
			// the request leaves the stored value unchanged.
			simetServerInfo.setTestResultInMicroseconds(results / 1000);
		}
		finishTest();
	}

	/**
	 * Este método executa o sincronismo na lista de servidores passada como
	 * parâmetro no construtor.
	 */
	private void finishTest() {
		log.trace("finishTest");
		if (!testFinished) {
			testFinished = true;
			threadTimeOut.stopProcess();
			if (listaDeServidoresTestados != null) {
				synchronized (listaDeServidoresTestados) {
					listaDeServidoresTestados.add(simetServerInfo);
					listaDeServidoresTestados.notifyAll();
				}
			}
			// Interrupts this tester in case the watchdog finished the test while the request was
			// still running.
			interrupt();
		} else {
			log.debug("Test thread already finished...");
		}
	}

	/**
	 * Essa classe é utilizada para monitoramento do tempo de resposta.
	 */
	public static class ThreadTimeOut extends Thread {
		private boolean keepRunnig;
		private final long timeOut;
		private final ThreadTester monitoredThread;

		public ThreadTimeOut(long timeOut, ThreadTester monitoredThread) {
			this.timeOut = timeOut;
			this.monitoredThread = monitoredThread;
			keepRunnig = true;
		}

		@Override
		public void run() {
			long startTime = System.currentTimeMillis();
			try {
				log.debug("ThreadTimeOut start: " + keepRunnig);
				long haWhileOut = 0;
				// Re-waits for the remaining time after early wakeups, but at least 100 ms per
				// wait; it stops early once stopProcess clears the flag.
				while (keepRunnig && haWhileOut < timeOut) {
					synchronized (this) {
						wait(Math.max(100, timeOut - haWhileOut));
					}
					haWhileOut = System.currentTimeMillis() - startTime;
				}
				// The flag still set means the time ran out without a reply, so the test is
				// finished on the monitored thread's behalf.
				if (keepRunnig) {
					log.debug("Timeout for thread ID:" + monitoredThread.threadID);
					monitoredThread.finishTest();
				}
			} catch (InterruptedException e) {
				log.warn("InterruptedException: " + e.getMessage(), e);
			} finally {
				keepRunnig = false;
			}
		}

		public void stopProcess() {
			// The flag is cleared before notify so the woken watchdog leaves its loop without
			// calling finishTest.
			keepRunnig = false;
			synchronized (this) {
				notify();
			}
		}

	}

}
