package br.ralvaro.wifianalyzer.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChannelParser {

	//Regex de captura do numero do canal de uma linha de uma rede wifi.
	private static final String regexPattern = "[\\d]+";
	/**
	 * This stays null if compilation fails, and the methods below would then throw
	 * NullPointerException.
	 */
	private static Pattern CHANNEL_NUMBER_PATTERN = null;
	
	static{
		try {
			CHANNEL_NUMBER_PATTERN = Pattern.compile(regexPattern, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException pse) {
			//Parsea exception.
		}
	}
	
	/**
	 * Faz a captura do numero do canal de uma string de uma rede wifi.
	 * @param canal
	 */
	public static int captureChannelNumber(String canal) {
		/*
		 REF ESCANEAMENTO SCANEAMENTO:
		 * ESCANEAMENTO EM GERAL
		 Capturar um numero para (canal).
		 
		 MacCanal = "       11, +1      -51         YES  "
		 LinuxCanal = Channel:1
		 */
		Matcher matcher = CHANNEL_NUMBER_PATTERN.matcher(canal);
		
		String channelNumberString = "";
		
		// Only the last number on the line is kept, for example "Channel:1" gives 1 and "11, +1
		// -51" gives 51.
		while(matcher.find()){
			channelNumberString = matcher.group();
		}
		
		int channelNumber = 0;
		if(channelNumberString != null && !channelNumberString.equals("")){
			try{
				// A run of digits too long for an int makes parseInt throw, and the result then
				// stays 0.
				channelNumber = Integer.parseInt(channelNumberString);
			}catch(NumberFormatException nfe){
				nfe.printStackTrace();
			}
		}
		
		// 0 means no channel was found or the number could not be read.
		return channelNumber;
	}

	
	/**
	 * Faz a captura do numero do canal de uma string de uma rede wifi 
	 * do sistema operacional MAC OSX.
	 * @param canal
	 */
	public static int captureChannelNumberMacOSXWifiList(String canal) {
		/*
		 REF ESCANEAMENTO SCANEAMENTO:
		 * ESCANEAMENTO EM GERAL
		 Capturar um numero para (canal).
		 
		 MacCanal = "       11, +1      -51         YES  "
		 LinuxCanal = Channel:1
		 */
		Matcher matcher = CHANNEL_NUMBER_PATTERN.matcher(canal);
		
		//Usa apenas o primeiro numero encontrado na linha.
 		String channelNumberString = "";
		// Only the first number is kept, so "11, +1 -51" gives 11.
		if(matcher.find()){
			channelNumberString = matcher.group();
		}
		
		int channelNumber = 0;
		if(channelNumberString != null && !channelNumberString.equals("")){
			try{
				channelNumber = Integer.parseInt(channelNumberString);
			}catch(NumberFormatException nfe){
				nfe.printStackTrace();
			}
		}
		
		return channelNumber;
	}
	
}
