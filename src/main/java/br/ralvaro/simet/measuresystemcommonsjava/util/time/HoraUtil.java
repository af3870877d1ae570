package br.ralvaro.simet.measuresystemcommonsjava.util.time;

/**
 *
 * Utilitário de horas, para horários no formato "HH:mm:ss".
 *
 */
public class HoraUtil {

	/**
	 * Método estático que retorna a hora de um horário recebido por parâmetro.
	 * @param horario
	 * @return String
	 */
	public static String obterHora(String horario) {
		return obterParte(horario, 0);
	}

	/**
	 * Método estático que retorna o minuto de um horário recebido por parâmetro.
	 * @param horario
	 * @return String
	 */
	public static String obterMinuto(String horario) {
		return obterParte(horario, 1);
	}

	/**
	 * Método estático que retorna o segundo de um horário recebido por parâmetro.
	 * @param horario
	 * @return String
	 */
	public static String obterSegundo(String horario) {
		return obterParte(horario, 2);
	}

	/**
	 * Um horário nulo retorna "", como em DataUtil.
	 */
	private static String obterParte(String horario, int indice) {
		// Empty parts are dropped, so "12::30" gives the minute "30" and no second.
		if (horario != null) {
			String[] resultado = ListUtilTokenizer.obterArrayString(horario, ":");
			// A time with fewer parts than the index throws ArrayIndexOutOfBoundsException, e.g.
			// "12:30" has no second.
			return resultado[indice];
		}
		return "";
	}
}
