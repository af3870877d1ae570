package br.ralvaro.simet.dalleto.test.rtt;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dordelia.util.math.TestResultCalculator;

/**
 * Uma parcial do teste de RTT: um grupo de pacotes consecutivos e os números dele (pacotes,
 * perdidos, fora de ordem, RTT mediano em microssegundos e o intervalo de tempo que cobre), no
 * formato de texto de ResultRtt para envio ao servidor.
 */
public class ParcialRtt {

	/**
	 * Tamanho dos pacotes do teste: counter (8 bytes) e hora de envio (8 bytes).
	 */
	public static final int TAMANHO_PACOTE = 16;

	/**
	 * Every key is a packet counter, and primeiroCounter must be one of them, since
	 * getTempoInicioParcial reads it with no check.
	 */
	private final Map<Long, PacoteRtt> pacotes;
	private final long primeiroCounter;
	private final char direcao;

	public ParcialRtt(Map<Long, PacoteRtt> pacotes, long primeiroCounter, char direcao) {
		this.pacotes = pacotes;
		this.primeiroCounter = primeiroCounter;
		this.direcao = direcao;
	}

	/**
	 * Hora de envio do primeiro pacote da parcial, em milissegundos.
	 */
	public long getTempoInicioParcial() {
		return pacotes.get(primeiroCounter).getHoraEnvioMillis();
	}

	/**
	 * O último instante da parcial, em milissegundos: o retorno mais tardio, ou o último envio
	 * se for depois.
	 */
	public long getTempoFimParcial() {
		// Starting from the first send time keeps the end at or after the start, even when no
		// packet returned.
		long fim = getTempoInicioParcial();
		for (PacoteRtt pacote : pacotes.values()) {
			// A lost packet has no return time, so it counts by its send time.
			long hora = pacote.isPacoteRetornado() ? pacote.obtemHoraRetornoMillis() : pacote.getHoraEnvioMillis();
			fim = Math.max(fim, hora);
		}
		return fim;
	}

	public long getQuantidadeDePacotesDaParcial() {
		return pacotes.size();
	}

	public long obtemQtdPacotesPerdidosDaParcial() {
		long perdidos = 0;
		for (PacoteRtt pacote : pacotes.values()) {
			if (!pacote.isPacoteRetornado()) {
				perdidos++;
			}
		}
		return perdidos;
	}

	public long obtemQtdPacotesForaDeOrdemDaParcial() {
		long foraDeOrdem = 0;
		for (PacoteRtt pacote : pacotes.values()) {
			// Only returned packets can be out of order, so a lost packet is counted as lost and
			// never as out of order too.
			if (pacote.isPacoteRetornado() && pacote.isPacoteForaDeOrdem()) {
				foraDeOrdem++;
			}
		}
		return foraDeOrdem;
	}

	/**
	 * Mediana dos RTTs positivos dos pacotes que retornaram, em microssegundos (a mesma medida
	 * das parciais mostradas na UI); -1 se nenhum retornou.
	 */
	public long getRttParcial() {
		List<Long> rtts = new ArrayList<Long>();
		for (PacoteRtt pacote : pacotes.values()) {
			// Zero or negative RTTs are left out of the median along with lost packets.
			if (pacote.isPacoteRetornado() && pacote.obtemRttMicros() > 0) {
				rtts.add(pacote.obtemRttMicros());
			}
		}
		// The result is -1 when nothing returned, and also when every returned RTT was zero or
		// negative.
		if (rtts.isEmpty()) {
			return -1;
		}
		return TestResultCalculator.calcularMediana(rtts);
	}

	public int getPackageSize() {
		return TAMANHO_PACOTE;
	}

	/**
	 * A parcial como registro de ResultRtt:
	 * "direcao inicio fim pacotes tamanho bytes perdidos foraDeOrdem taxa rttMicros".
	 */
	public String toSendString() {
		ResultRtt resultRtt = new ResultRtt(direcao, getTempoInicioParcial());
		resultRtt.setEventTimeEnd(getTempoFimParcial());
		resultRtt.setNumberOfPackages(getQuantidadeDePacotesDaParcial());
		resultRtt.setPackageSize(getPackageSize());
		resultRtt.setLostPackages(obtemQtdPacotesPerdidosDaParcial());
		resultRtt.setOutOfOrderPackages(obtemQtdPacotesForaDeOrdemDaParcial());
		resultRtt.setTime(getRttParcial());
		return resultRtt.toResultString();
	}
}
