package br.ralvaro.wifianalyzer.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SignalLevelParser {

	//Regex SIGNAL_WAVE_PATTERN de captura de 'Signal level' de uma linha de uma rede wifi.
	private static final String signalLevelRegexPattern = "Signal level[:=][\\-\\+][\\d]*\\sdBm";
	/**
	 * The signal needs a sign and the dBm unit, so "Signal level:-53 dBm" matches.
	 */
	private static Pattern SIGNAL_WAVE_PATTERN = null;

	//Regex SIGNAL_WAVE_VALUE_PATTERN de captura do valor de 'Signal level' da rede wifi.
	private static final String signalLevelValueRegexPattern = "[\\-\\+][\\d]*\\sdBm";
	private static Pattern SIGNAL_WAVE_VALUE_PATTERN = null;
	
	//Regex SIGNAL_WAVE_VALUEONLY_PATTERN de captura do valor de 'Signal level' da rede wifi, sem dBm.
	private static final String signalLevelValueOnlyRegexPattern = "[\\-\\+][\\d]*";
	private static Pattern SIGNAL_WAVE_VALUEONLY_PATTERN = null;
	
	//Regex SIGNAL_WAVE_VALUEONLY_WIN_PATTERN de captura do valor do WindowsSignal de em porcentagem: '2%', '23%' etc.
	private static final String signalLevelValueWindows = "\\d+%";
	private static Pattern SIGNAL_WAVE_VALUEONLY_WIN_PATTERN = null;

	static{
		try {
			SIGNAL_WAVE_PATTERN = Pattern.compile(signalLevelRegexPattern, Pattern.CASE_INSENSITIVE);
			SIGNAL_WAVE_VALUE_PATTERN = Pattern.compile(signalLevelValueRegexPattern, Pattern.CASE_INSENSITIVE);
			SIGNAL_WAVE_VALUEONLY_PATTERN = Pattern.compile(signalLevelValueOnlyRegexPattern, Pattern.CASE_INSENSITIVE);
			SIGNAL_WAVE_VALUEONLY_WIN_PATTERN = Pattern.compile(signalLevelValueWindows, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException pse) {
			//Parsea exception.
		}
	}

	/**
	 * 'Signal level' de uma linha do arquivo wifi (EX: "Signal level:-53 dBm").
	 * @param wifiInfo
	 * @return String com o valor do Signal level, com dBm.
	 */
	public static String capturarSignalLevel(String wifiInfo){
		/*
		 * GERAL
		 RTA WPA2PSK PowerS= 0/0 GI/HT= 20M/sg MCS= 0/15 Tx=172/48  90/70 Signal level:-53 dBm  Noise level:-256 dBm Link quality:90/100
		 RTA WPA2PSK PowerS= 0/0 GI/HT= 20M/sg MCS= 7/9 Tx=150/9  100/71 Signal level:-27 dBm  Noise level:-256 dBm Link quality:100/100
		*/
		
		Matcher materSignalWave = SIGNAL_WAVE_PATTERN.matcher(wifiInfo.trim());
		String retorno = "";
		String getSignalWaveValue = "";
		String getSignalWaveSignal = "";
		String signalWave = "";
		
		//Fica com a ultima ocorrencia.
		while(materSignalWave.find()){
			getSignalWaveSignal = materSignalWave.group();	
		}
		
		if(getSignalWaveSignal != null && !getSignalWaveSignal.equals("")){
			Matcher macherValue = SIGNAL_WAVE_VALUE_PATTERN.matcher(getSignalWaveSignal.trim());
			while(macherValue.find()){
				getSignalWaveValue = macherValue.group();	
			}
			
			// For "Signal level:-53 dBm" this gives "-53 dBm"; with no match it gives "".
			signalWave = getSignalWaveValue.trim();
		}else{
			signalWave = "";
		}

		return signalWave;
	}
	
	/**
	 * Captura apenas o valor de 'Signal level' da rede wifi, sem dB.
	 * @param signalLevelInput
	 */
	public static int capturarSignalLevelValueOnly(String signalLevelInput){
		/*
		 * GERAL
			RTA WPA2PSK PowerS= 0/0 GI/HT= 20M/sg MCS= 0/15 Tx=172/48  90/70 Signal level:-53 dBm  Noise level:-256 dBm Link quality:90/100
		 RTA WPA2PSK PowerS= 0/0 GI/HT= 20M/sg MCS= 7/9 Tx=150/9  100/71 Signal level:-27 dBm  Noise level:-256 dBm Link quality:100/100
		 */
		
		Matcher materSignalWave = SIGNAL_WAVE_PATTERN.matcher(signalLevelInput.trim());
		String getSignalWaveSignal = "";
		String signalWaveValueOnly = "";
		int signalWaveValueInt = 0;
		
		//Fica com a ultima ocorrencia.
		while(materSignalWave.find()){
			getSignalWaveSignal = materSignalWave.group();	
		}
		
		if(getSignalWaveSignal != null && !getSignalWaveSignal.equals("")){
			Matcher macherValue = SIGNAL_WAVE_VALUEONLY_PATTERN.matcher(getSignalWaveSignal.trim());
			while(macherValue.find()){
				// Only the sign and digits are kept, for example "-53".
				signalWaveValueOnly = macherValue.group();	
			}
			
			try{
				//Tratando valor + = valor para parse.
				if(!signalWaveValueOnly.isEmpty() && signalWaveValueOnly.charAt(0) == '+'){
					// parseInt can read a leading plus sign, so this step only removes it.
					signalWaveValueOnly = signalWaveValueOnly.replace('+', ' ').trim();               
				}
				
				// A sign with no digits, for example "Signal level:- dBm", gives "-", which throws
				// here, and the result stays 0.
				signalWaveValueInt = Integer.parseInt(signalWaveValueOnly);
			}catch(NumberFormatException nfa){
				System.out.println("Error message: " + nfa.getMessage());
			}
		}else{
			signalWaveValueInt = 0;
		}
		return signalWaveValueInt;
	}
	
	/**
	 * Captura apenas o valor do 'Signal level' da rede wifi,
	 * no windows só vem em porcentagens.
	 * @param signalLevelString
	 */
	public static int capturarSignalLevelValueOnlyWindows(String signalLevelString){ 
		
		// A null input throws NullPointerException here.
		Matcher materSignalWave = SIGNAL_WAVE_VALUEONLY_WIN_PATTERN.matcher(signalLevelString);
		String getSignalWaveSignal = "";
		String signalWaveValueOnly = "";
		int signalWaveValueInt = 0;

		//Fica com a ultima ocorrencia.
		while(materSignalWave.find()){
			// The last percentage on the line is kept, for example "Signal : 87%" gives "87%".
			getSignalWaveSignal = materSignalWave.group();	
		}
		
		if(getSignalWaveSignal != null && !getSignalWaveSignal.equals("")){
			//Trocando porcentagem '%' por espaco.
			signalWaveValueOnly = getSignalWaveSignal.replace('%',' ');
			
			try{
				signalWaveValueInt = Integer.parseInt(signalWaveValueOnly.trim());
			}catch(NumberFormatException nfa){
				System.out.println("SignalLevelParser#capturarSignalLevelValueOnlyWindows");
				System.out.println("Erro: "+nfa.getMessage());
			}

		}else{
			signalWaveValueInt = 0;
		}
		// 0 means no percentage was found or it could not be read.
		return signalWaveValueInt;
	}

}
