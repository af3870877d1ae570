package br.ralvaro.wifianalyzer.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Parser para capturar se um ponto wifi possui criptografia 
 * WEP, WPA2, WPA, RADIUS.
 */
public class CriptografiaWifiLineParser {

	//Regex de captura da criptografia de uma linha de uma rede wifi.
	private static final String regexPattern = "\\b(WEP|WPA2|WPA|RADIUS)\\b"; 
	/**
	 * This stays null if compilation fails, and every method here would then throw
	 * NullPointerException.
	 */
	private static Pattern CRIPTOGRAFIA_WIFI_PATTERN = null;

	static{
		try {
			CRIPTOGRAFIA_WIFI_PATTERN = Pattern.compile(regexPattern, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException pse) {
			//Parsea exception.
		}
	}	

	/**
	 * A linha inteira deve ser uma criptografia para possuiCriptografia ser verdadeira
	 * @param lineText
	 */
	public static boolean possuiCriptografia(String lineText){
		// matches() needs the whole text to be one of the four words, ignoring case, so " WPA2"
		// with a leading space or "WPA2 PSK" gives false.
		boolean matches = CRIPTOGRAFIA_WIFI_PATTERN.matcher(lineText).matches();
		return matches;
	}
	
	/**
	 * Deve possuir criptografia ao menos uma vez para possuirCriptografia ser verdadeira
	 * @param lineText
	 */
	public static boolean possuiCriptografiaAux(String lineText){
		boolean verificar = false;

		// A null line throws NullPointerException here.
		String auxCripto = capturarCriptografia(lineText.toString());

		if(auxCripto != null && !auxCripto.equals("")){
			verificar = true;
		}

		return verificar;
	}	
	


	/**
	 * @param wifiString
	 * @return ultima criptografia encontrada na linha (EX: "WPA2"), ou "" se nenhuma.
	 */
	public static String capturarCriptografia(String wifiString){

		Matcher materCriptografia = CRIPTOGRAFIA_WIFI_PATTERN.matcher(wifiString.trim());
		String retorno = "";

		//Fica com a ultima ocorrencia.
		while(materCriptografia.find()){
			// The \b boundaries make "WPA2" match as a whole word, so it is not cut short to
			// "WPA"; with "WPA WPA2" the result is "WPA2".
			retorno = materCriptografia.group();	
		}
		
		if(retorno == null || retorno.equals("")){
			retorno = "";
		}

		return retorno;
	}

}
