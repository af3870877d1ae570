package br.ralvaro.wifianalyzer.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ESSIDParser {

	//Regex de captura do SSID de uma linha de uma rede wifi do Linux
	//SSID must begin and end with a "
	//SSID will consist of any number of ASCII characters, including spaces and other special characters.
	private static final String essidRegexPattern = "\"([^\"]*(.[^\"]*)*)\"";
	private static Pattern ESSID_WIFI_ID_PATTERN = null;

	//Mac OSX ssid pattern
	private static final String ssidRegexMacOSXPattern = "(^.+)\\s(?=([0-9a-f][0-9a-f]:){5})";
	private static Pattern SSID_WIFI_ID_MACOSX_PATTERN = null;

	//Windows ssid pattern
	private static final String ssidRegexWindowsPattern = "\\s*\\d+\\s+:";
	private static Pattern SSID_WIFI_ID_WINDOWS_PATTERN = null;


	static{
		try {
			ESSID_WIFI_ID_PATTERN = Pattern.compile(essidRegexPattern, Pattern.CASE_INSENSITIVE);
			SSID_WIFI_ID_MACOSX_PATTERN = Pattern.compile(ssidRegexMacOSXPattern, Pattern.CASE_INSENSITIVE);
			SSID_WIFI_ID_WINDOWS_PATTERN = Pattern.compile(ssidRegexWindowsPattern, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException pse) {
			//Parsea exception.
		}
	}


	
	
	/**
	 * Captura ESSID do Linux
	 * @param wifiString
	 * @return String contendo o SSID
	 */
	public static String capturarESSID(String wifiString){

		Matcher macthSSID = ESSID_WIFI_ID_PATTERN.matcher(wifiString.trim());
		String retorno = "";
		String ssid = "";

		//Fica com a ultima ocorrencia, sem as aspas.
		while(macthSSID.find()){
			ssid = macthSSID.group();
			
			// Every quote is removed, including any quote inside the name itself.
			ssid = ssid.replaceAll("\"", "");
			
			retorno = ssid;
		}

		if(retorno == null || retorno.equals("")){
			retorno = "";
		}else{
			// Trimming also drops spaces that are really at the start or end of the SSID.
			retorno = retorno.trim();
		}

		return retorno;
	}

	
	/**
	 * @param wifiString
	 * @return String wifi SSID name for that line.
	 */
	public static String capturarSSIDMacOSX(String wifiString){

		Matcher macthSSID = SSID_WIFI_ID_MACOSX_PATTERN.matcher(wifiString.trim());
		String retorno = "";

		//Fica com a ultima ocorrencia.
		while(macthSSID.find()){
			retorno = macthSSID.group();	
		}
		
		if(retorno == null || retorno.equals("")){
			retorno = "";
		}else{
			retorno = retorno.trim();
		}

		return retorno;
	}
	
	/**
	 * @param wifiString
	 * @return String wifi SSID name for that line.
	 */
	public static String capturarSSIDMacOSXOld(String wifiString){

		Matcher macthSSID = SSID_WIFI_ID_MACOSX_PATTERN.matcher(wifiString.trim());
		String retorno = "";

		//Remove o trecho reconhecido pelo padrao.
		while(macthSSID.find()){
			// replaceAll resets the matcher and removes every match, so the result is the text
			// after the BSSID prefix, not the SSID.
			retorno = macthSSID.replaceAll("");
		}
		
		if(retorno == null || retorno.equals("")){
			retorno = "";
		}else{
			retorno = retorno.trim();
		}

		return retorno;
	}
	
	/**
	 * @param wifiString
	 * @return String wifi SSID name for that line.
	 */
	public static String capturarSSIDWindows(String wifiString){

		Matcher macthSSID = SSID_WIFI_ID_WINDOWS_PATTERN.matcher(wifiString.trim());
		String retorno = "";

		//Remove o trecho reconhecido pelo padrao.
		while(macthSSID.find()){
			// The loop runs once at most, because replaceAll resets the matcher and then uses it
			// up; with no match the result is "".
			retorno = macthSSID.replaceAll("");
		}
		
		if(retorno == null || retorno.equals("")){
			retorno = "";
		}else{
			retorno = retorno.trim();
		}

		return retorno;
	}
	
	
	public static String capturarResultadosSSIDRemove(String wifiString){

		Matcher macthSSID = SSID_WIFI_ID_MACOSX_PATTERN.matcher(wifiString.trim());
		String retorno = "";

		//Remove o trecho reconhecido pelo padrao.
		while(macthSSID.find()){
			// This returns what is left after the SSID part is removed, or "" when the line has no
			// BSSID.
			retorno = macthSSID.replaceAll("");
		}
		
		if(retorno == null || retorno.equals("")){
			retorno = "";
		}else{
			retorno = retorno.trim();
		}

		return retorno;
	}

}
