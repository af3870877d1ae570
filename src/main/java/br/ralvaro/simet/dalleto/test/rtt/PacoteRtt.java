package br.ralvaro.simet.dalleto.test.rtt;

/**
 * Um pacote do teste de RTT: o counter enviado, a hora de envio e, se o eco voltou, a hora de
 * retorno. As horas em nanossegundos vêm de System.nanoTime(); a hora de envio em milissegundos
 * (relógio do sistema) é tomada na criação, que acontece no envio.
 */
public class PacoteRtt {

	private final long counter;
	private final long horaEnvioNano;
	private final long horaEnvioMillis;
	private boolean pacoteRetornado;
	private long counterRetorno;
	private long horaRetornoNano;
	private boolean pacoteForaDeOrdem;

	public PacoteRtt(long counter, long horaEnvioNano) {
		this.counter = counter;
		this.horaEnvioNano = horaEnvioNano;
		// The wall-clock time is read here, so the object must be created at the moment of sending
		// for this time to match horaEnvioNano.
		this.horaEnvioMillis = System.currentTimeMillis();
	}

	public long getCounter() {
		return counter;
	}

	public long getHoraEnvioMillis() {
		return horaEnvioMillis;
	}

	public boolean isPacoteRetornado() {
		return pacoteRetornado;
	}

	public void setPacoteRetornado(boolean pacoteRetornado) {
		this.pacoteRetornado = pacoteRetornado;
	}

	/**
	 * O counter do último pacote enviado quando o eco deste voltou.
	 */
	public void setCounterRetorno(long counterRetorno) {
		this.counterRetorno = counterRetorno;
	}

	public void setHoraRetornoNano(long horaRetornoNano) {
		this.horaRetornoNano = horaRetornoNano;
	}

	public boolean isPacoteForaDeOrdem() {
		return pacoteForaDeOrdem;
	}

	public void setPacoteForaDeOrdem(boolean pacoteForaDeOrdem) {
		this.pacoteForaDeOrdem = pacoteForaDeOrdem;
	}

	/**
	 * RTT em microssegundos; só tem sentido se o pacote retornou.
	 */
	public long obtemRttMicros() {
		// Example: sent at 1,000,000 ns and returned at 13,500,000 ns gives 12,500 µs. The
		// division truncates. Before a return is set, horaRetornoNano is 0 and the result has no
		// meaning.
		return (horaRetornoNano - horaEnvioNano) / 1000;
	}

	/**
	 * Hora do retorno no relógio do sistema, em milissegundos.
	 */
	public long obtemHoraRetornoMillis() {
		// Adds the monotonic elapsed time to the send time, so clock changes in between do not
		// shift the result. Example: 1,000 ms plus 12,500,000 ns gives 1,012 ms.
		return horaEnvioMillis + (horaRetornoNano - horaEnvioNano) / 1000000;
	}
}
