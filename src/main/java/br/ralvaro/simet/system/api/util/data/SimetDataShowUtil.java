/*
 * Formats raw measurement numbers into display strings, choosing the unit by a flag from
 * SimetMeasureUnitTypes. Times arrive in microseconds and speeds in bits per second. The public
 * methods match the flag and dispatch to private scaling helpers, which divide or multiply the
 * value and append a unit suffix. Unknown, empty or null flags fall back to the raw value with us
 * or bps.
 */
package br.ralvaro.simet.system.api.util.data;

import java.text.DecimalFormat;

public class SimetDataShowUtil {



	/**
	 * Example: flag -ms with 1500 gives 1.5 ms; any other flag with 1500 gives 1500 us.
	 */
	public static String obterValorTempoParcialDesejado(String tipoUnidade, long value){
		if (tipoUnidade != null
				&& !tipoUnidade.equals("")){
			if (tipoUnidade.equals(SimetMeasureUnitTypes.SHOW_MILISSECONDS.getArgumentType())){
				return showMicroToMili(value);
			} else {
				return value + " us";
			}
		} else {
			return value + " us";
		}
	}

	private static String showMicroToMili(long value) {
		String valor;
		// Zero or negative values are shown as 0.0 us rather than converted.
		if (value > 0){
			valor = String.valueOf((double)value/1000) + " ms";
		} else {
			valor = String.valueOf((double)0) + " us";
		}
		return valor;
	}

	/**
	 * Example: flag -m with 2500000 gives 2.5 Mbps. Flags are compared case-sensitively, so -k
	 * means kilobits and -K kilobytes; -G has no branch and lands in the raw bps fallback.
	 */
	public static String obterValorVelocidadeDesejado(String tipoUnidade, long value){
		if (tipoUnidade != null
				&& !tipoUnidade.equals("")){
			if (tipoUnidade.equals(SimetMeasureUnitTypes.BIT_POR_SEGUNDO.getArgumentType())){
				return value + " bps";
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.KILOBIT_POR_SEGUNDO.getArgumentType())){
				return showbpsTokbps(value);
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.MEGABIT_POR_SEGUNDO.getArgumentType())){
				return showbpsToMbps(value);
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.HUMAN_ADAPTIVE_VIEW.getArgumentType())){
				return calculaHumanAdaptiveView(value);
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.HUMAN_ADAPTIVE_VIEW_BYTE.getArgumentType())){
				return calculaHumanAdaptiveViewByte(value);
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.GIGABIT_POR_SEGUNDO.getArgumentType())){
				return showbtsToGbps(value);
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.BYTE_POR_SEGUNDO.getArgumentType())){
				return showbpsToBps(value);
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.KILOBYTE_POR_SEGUNDO.getArgumentType())){
				return showbpsTokBps(value);
			} else if (tipoUnidade.equals(SimetMeasureUnitTypes.MEGABYTE_POR_SEGUNDO.getArgumentType())){
				return showbpsToMBps(value);
			} else {
				return value + " bps";
			}
		} else {
			return value + " bps";
		}
	}

	private static String showbpsTokbps(long value) {
		String valor;
		// The threshold is strict, so exactly 1000 stays 1000 bps.
		if (value > 1000){
			valor = formatarResultadoParaExibicaoFloat(((double)value/1000)) + " kbps";
		} else {
			valor = value + " bps";
		}
		return valor;
	}

	private static String showbpsToMbps(long value) {
		String valor = null;
		if (value > 1000000){
			valor = formatarResultadoParaExibicaoFloat(((double)value/1000000)) + " Mbps";
		} else if (value > 1000) {
			valor = formatarResultadoParaExibicaoFloat(((double)value/1000)) + " kbps";
		} else {
			// Values up to 1000 print as a double, so 500 gives 500.0 bps.
			valor = (double)value + " bps";
		}
		return valor;
	}
	private static String showbtsToGbps(long value) {
		return calculaHumanAdaptiveView(value);
	}
	private static String showbpsToBps(long value) {
		// Multiplying by 0.125 divides by the 8 bits in a byte, so 16 gives 2.0 Bps.
		String valor = formatarResultadoParaExibicaoFloat(((double)value*0.125)) + " Bps";
		return valor;
	}
	private static String showbpsTokBps(long value) {
		String valor = null;
		if (value > 1000){
			valor = formatarResultadoParaExibicaoFloat(((double)value*0.000125)) + " KBps";
		} else {
			valor = formatarResultadoParaExibicaoFloat(((double)value*0.125)) + " Bps";
		}
		return valor;
	}
	private static String showbpsToMBps(long value) {
		return calculaHumanAdaptiveViewByte(value);
	}

	/**
	 * Picks the largest unit the value exceeds: 1500000000 gives 1.5 Gbps, while 999 stays 999
	 * bps.
	 */
	private static String calculaHumanAdaptiveView(long value) {
		String valor = null;
		if (value > 1000000000){
			valor = formatarResultadoParaExibicaoFloat(((double)value/1000000000)) + " Gbps";
		} else if (value > 1000000) {
			valor = formatarResultadoParaExibicaoFloat(((double)value/1000000)) + " Mbps";
		} else if (value > 1000) {
			valor = formatarResultadoParaExibicaoFloat(((double)value/1000)) + " kbps";
		} else {
			valor = value + " bps";
		}
		return valor;
	}

	private static String calculaHumanAdaptiveViewByte(long value) {
		String valor = null;
		if (value > 1000000){
			// 0.000000125 is one eighth divided by one million, so 8000000 bits gives 1.0 MBps.
			valor = formatarResultadoParaExibicaoFloat(((double)value*0.000000125)) + " MBps";
		} else if (value > 1000) {
			valor = formatarResultadoParaExibicaoFloat(((double)value*0.000125)) + " KBps";
		} else {
			valor = formatarResultadoParaExibicaoFloat((double)value*0.125) + " Bps";
		}
		return valor;
	}

	/**
	 * The 0.0 pattern has no grouping and keeps one decimal, so 1234.56 gives 1234.6.
	 * DecimalFormat follows the default locale, which may emit a comma separator, so any comma is
	 * swapped for a dot.
	 */
	private static String formatarResultadoParaExibicaoFloat(double valor){
		DecimalFormat df = new DecimalFormat("0.0");
		String valor_float = df.format(valor);
		if (valor_float.contains(",")){
			return valor_float.replace(',', '.');
		} else {
			return valor_float;
		}
	}

}
