package br.ralvaro.wifianalyzer.processos;

import br.ralvaro.wifianalyzer.dominio.SistemaOperacional;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ContatoDoSO {

	private static final Logger log = LoggerFactory.getLogger(ContatoDoSO.class);

	/**
	 * Resolved when the instance is built, so an unsupported OS makes the constructor throw.
	 */
	private SistemaOperacional sistema = getSO();

	/**
	 * <p>	 
	 * 		Obtem o nome do sistema operacional, a versao e o patch level.
	 * 		O sistema eh capaz de retornar somente quando o sistema eh Windows, Linux ou MAC OSX.
	 * 	</p>
	 */
	private SistemaOperacional getSO() {
		// Order matters: "darwin" and "mac os x" both contain "win" only in the first case, so mac
		// is tested before win.
		String osName = System.getProperty("os.name").toString().toLowerCase();

		String osVersion = System.getProperty("os.version");
		String osPatchLevel = System.getProperty("sun.os.patch.level");

		log.trace("Sistema Operacional: " + osName);
		log.trace("SO Version: " + osVersion);
		log.trace("SO Patch Level: " + osPatchLevel);

		if (osName.contains("mac")) {
			return SistemaOperacional.MAC_OS;
		} else if (osName.contains("nux")) {
			return SistemaOperacional.LINUX;
		} else if (osName.contains("win")) {
			return SistemaOperacional.WINDOWS;
		} else {
			// Thrown from the field initializer, so no ContatoDoSO can be created on other
			// systems.
			throw new UnsupportedOperationException("Ainda não foi implementado");
		}
	}

	/**
	 * Retorna informações sobre o sistema operacional
	 */
	public SistemaOperacional getSistema() {
		return sistema;
	}

	/**
	 * Obtem as redes ao alcance da minha interface wireless como um StringBuffer
	 */
	public StringBuffer requisitarSOTodasWifi() throws IOException, InterruptedException, Exception {
		return executarProgramaSistemaOperacional(sistema.getComandoScanGeral());
	}

	/**
	 * Obtem os dados da minha interface conectada atualmente com a internet
	 */
	public StringBuffer requisitarMinhaWifi() throws IOException, InterruptedException, Exception {
		return executarProgramaSistemaOperacional(sistema.getComandoScanMinhaWifi());
	}

	/**
	 * Executa o comando de sistema operacional e devolve a out de sistema
	 */
	public StringBuffer executarProgramaSistemaOperacional(String comando) throws IOException, InterruptedException, Exception {

		StringBuffer out = new StringBuffer(100);
		Runtime runtime = Runtime.getRuntime();
		Process process;

		// Only stdout is read; stderr is left unread.
		process = runtime.exec(comando);

		// Stdout is drained on a separate thread while waitFor blocks, so a process filling its
		// pipe buffer cannot stall.
		ThreadProcessOutput threadProcessOutput = new ThreadProcessOutput(out, process.getInputStream());
		threadProcessOutput.start();

		process.waitFor();
		// waitFor returns when the process exits, but the reader may still be appending; this
		// waits until the output is complete before returning it.
		threadProcessOutput.waitUntilFinish();

		return out;
	}

}
