package br.ralvaro.wifianalyzer.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Parser para capturar o MAC Address de um ponto de acesso wifi.
 */
public class MACAddressParser {

	//Regex de captura do mac address de uma rede wifi.
	//INCLUINDO COL\u00D5ES (:)
	
	private static final String delimitadoresMacAddress = ":";
	
	//Utilizando \u00F3 o delimitador (:) \u00E9 possivel fazer a captura do endere\u00E7o MAC de 
	//qualquer formato:
	//- numeros de 00-ff sem o zero do 0 a 9.
	//- numeros de 000-999 e letras de 000 a fff de forma mista.
	private static final String regexPattern = "([0-9a-fA-F]|[0-9a-fA-F][0-9a-fA-F])"+delimitadoresMacAddress+
			"([0-9a-fA-F]|[0-9a-fA-F][0-9a-fA-F])"+delimitadoresMacAddress+""+
			"([0-9a-fA-F]|[0-9a-fA-F][0-9a-fA-F])"+delimitadoresMacAddress+""+
			"([0-9a-fA-F]|[0-9a-fA-F][0-9a-fA-F])"+delimitadoresMacAddress+""+
			"([0-9a-fA-F]|[0-9a-fA-F][0-9a-fA-F])"+delimitadoresMacAddress+""+
			"([0-9a-f][0-9a-f]|[0-9a-f])";
	private static Pattern MAC_ADDRESS_PATTERN = null;

	static{
		try {
			MAC_ADDRESS_PATTERN = Pattern.compile(regexPattern, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException pse) {
			//Parsea exception.
		}
	}

	/**
	 * @param wifiInfoLine
	 * @return String wifi mac address for that line.
	 */
	public static String capturarMACAddress(String wifiInfoLine){

		// With no match the result is "", never null.
		Matcher macthCanal = MAC_ADDRESS_PATTERN.matcher(wifiInfoLine.trim());
		String retorno = "";

		//Fica com a ultima ocorrencia.
		while(macthCanal.find()){
			retorno = macthCanal.group();	
		}

		if(retorno == null || retorno.equals("")){
			retorno = "";
		}

		return retorno;
	}


	/**
	 * Ajeitar o padrao do MAC ADDRESS.
	 * @param macAddr
	 */
	public static String arrumarMacAddressFormatoPadrao( String macAddr ){		

		String macAddressTratabo = "";
		// The text is made uppercase first, so "a:b:c:d:e:f" becomes "0A:0B:0C:0D:0E:0F".
		String[] split = macAddr.toUpperCase().split(MACAddressParser.delimitadoresMacAddress);

		for(int i=0; i < split.length ; i++){
			String data = split[i];

			//Utiliza o zero (0) deste que não seja o ultimo dado do endereço.
			if(data.length() == 1 && (i+1)  < split.length ){
				// Each one-digit octet gets a leading zero, and every octet except the last is
				// followed by the delimiter.
				macAddressTratabo += "0"+data+""+MACAddressParser.delimitadoresMacAddress;
			}else if( (i+1) < split.length ){
				macAddressTratabo += data+""+MACAddressParser.delimitadoresMacAddress;
			}else{
				/*Utiliza o zero (0) somente para o ultimo elemento com tamanho um. 
				  Não inclui o delimitador (:) para este caso. */
				if(data.length() == 1){
					macAddressTratabo += "0"+data;
				}else{
					// Octets already two or more characters long are copied as they are, so longer
					// parts are not cut down.
					macAddressTratabo += data;
				}
			}
		}
		
		return macAddressTratabo;

	}
	
}
