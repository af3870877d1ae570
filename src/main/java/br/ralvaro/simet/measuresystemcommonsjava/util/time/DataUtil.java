package br.ralvaro.simet.measuresystemcommonsjava.util.time;

/**
 *
 * Utilitário de datas
 *
 */
public class DataUtil {
		
	/**
	 * Método estático que retorna o dia de uma data recebida por parâmetro.
	 * @param data
	 * @return String
	 */
	public static String obterDia(String data) {
		
		if (data !=null)
		{
			// Splits the date on "/", so "dd/MM/yyyy" yields the day at index 0. Fewer tokens than
			// the index used throws ArrayIndexOutOfBoundsException.
			String[] resultado = ListUtilTokenizer.obterArrayString(data, "/");
			return resultado[0];
		}
		// A null date gives "" and throws nothing.
		return "";
		
	}
	
	/**
	 * Método estático que retorna o mês de uma data recebida por parâmetro.
	 * @param data
	 * @return String
	 */
	public static String obterMes(String data) {
		
		if (data != null)
		{
			String[] resultado = ListUtilTokenizer.obterArrayString(data, "/");
			// Index 1 is the month, e.g. "05" from "07/05/2020".
			return resultado[1];
		}
		return "";		
	}
	
	
	/**
	 * Método estático que retorna o Ano de uma data recebida por parâmetro.
	 * @param data
	 * @return String
	 */
	public static String obterAno(String data) {
		
		if (data != null)
		{
			String[] resultado = ListUtilTokenizer.obterArrayString(data, "/");
			// Index 2 is the year. A date without a year throws instead of returning "".
			return resultado[2];
		}
		return "";
		
	}

	
}
