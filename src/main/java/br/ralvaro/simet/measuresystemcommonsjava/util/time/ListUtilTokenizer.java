package br.ralvaro.simet.measuresystemcommonsjava.util.time;

import java.util.StringTokenizer;

/**
 * Utilitário para separar textos em partes.
 */
public class ListUtilTokenizer {

	/**
	 * Separa o texto nos delimitadores informados, com a semântica de StringTokenizer: cada
	 * caractere de delimitadores é um separador, e partes vazias são descartadas.
	 * Ex.: ("12,50", ".,") retorna {"12", "50"}.
	 * @param texto
	 * @param delimitadores
	 * @return String[]
	 */
	public static String[] obterArrayString(String texto, String delimitadores) {
		StringTokenizer stringTokenizer = new StringTokenizer(texto, delimitadores);
		// countTokens sizes the array exactly, and a text made only of delimiters gives an empty
		// array.
		String[] resultado = new String[stringTokenizer.countTokens()];
		int i = 0;
		while (stringTokenizer.hasMoreTokens()) {
			// Each token is a run of non-delimiter characters, e.g. "a,,b" gives {"a", "b"}.
			resultado[i++] = stringTokenizer.nextToken();
		}
		return resultado;
	}
}
