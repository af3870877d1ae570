/*
 * Turns SAX events from a dict-based XML listing into InternetWifi records. The outermost dict
 * creates a record, nested dicts only move a depth counter, and the record is handed to
 * MacOSWifiNetwork when the depth returns to zero. Key text ("BSSID", "SSID_STR", "CHANNEL",
 * "RSSI") sets a flag, and the next string or integer value is stored into the current record.
 */
package br.ralvaro.wifianalyzer.parser;

import br.ralvaro.wifianalyzer.dominio.InternetWifi;
import br.ralvaro.wifianalyzer.dominio.MacOSWifiNetwork;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXMacOSXWifiParserHandler extends DefaultHandler {

	private MacOSWifiNetwork macOSWifiNetwork;
	private InternetWifi internetWifi;

	private boolean ssid;
	private boolean canal;
	private boolean rssi;
	private boolean tecnologia;
	private boolean criptografia;
	private boolean bssid;
	private boolean criptografiaAtivada;
	private boolean stringTag;
	private boolean integerTag;
	private StringBuilder textoString;
	private int dictTagCount;

	public SAXMacOSXWifiParserHandler(MacOSWifiNetwork macOSWifiNetwork){
		this.macOSWifiNetwork = macOSWifiNetwork;
		internetWifi = null;
		ssid = false;
		canal = false;
		rssi = false;
		tecnologia = false;
		criptografia = false;
		bssid = false;
		criptografiaAtivada = false;
		stringTag = false;
		integerTag = false;
		textoString = new StringBuilder();
		dictTagCount = 0;
	}

	////	Event Handlers  
	@Override
	public void startDocument() throws SAXException{
		//Doing nothing.
	}

	@Override
	public void endDocument() throws SAXException{
		//Doing nothing.
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes ) throws SAXException{
		
		// Only depth 0 starts a new record; inner dicts belong to the same network.
		if(localName.equalsIgnoreCase("DICT") && dictTagCount == 0){
			internetWifi = new InternetWifi();
	        dictTagCount++;
		}else if(localName.equalsIgnoreCase("DICT")){
			dictTagCount++;
		}
			
		if(localName.equalsIgnoreCase("STRING")){
			stringTag = true;
			// Clearing the buffer lets one string value be rebuilt from several character chunks.
			textoString.setLength(0);
		}
		
		if(localName.equalsIgnoreCase("INTEGER")){
			integerTag = true;
		}		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qualifiedName ) throws SAXException{
		
		if(localName.equalsIgnoreCase("STRING")){
			stringTag = false;
			bssid = false;
			ssid = false;
		}
		
		if(localName.equalsIgnoreCase("INTEGER")){
			integerTag = false;
		}
		
		if(localName.equalsIgnoreCase("DICT")){
			dictTagCount--;
		}
		
		// This runs after every closing tag while depth is zero, including tags outside any dict.
		// There internetWifi is null, and adicionarPontoDeAcesso ignores it.
		if(dictTagCount == 0){
			macOSWifiNetwork.adicionarPontoDeAcesso(internetWifi);
			internetWifi = null;  
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException{
		// SAX can split one text value across several calls; string values are collected until
		// the element closes, but a key may still arrive in pieces and then go unrecognized.
		String data = new String( ch, start, length );

		//BSSIS
		if(data.equalsIgnoreCase("BSSID")){
			bssid = true;
		}
		
		// The "BSSID" key text arrives while stringTag is false, so the flag waits for the next
		// string. Its text is stored uppercased, and the flag clears when that string closes.
		if(bssid && stringTag){
			textoString.append(data);
			internetWifi.setMacAddress(textoString.toString().toUpperCase());
		}
		
		//NOME
		if(data.equalsIgnoreCase("SSID_STR")){
			ssid = true;
		}
		
		if(ssid && stringTag){
			textoString.append(data);
			internetWifi.setNome(textoString.toString());
		}
		
		//CANAL
		if(data.equalsIgnoreCase("CHANNEL")){
			canal = true;
		}
		
		if(canal && integerTag){
			// For "CHANNEL" followed by an integer "11", the channel is set to 11 and the flag
			// clears. Non-numeric text makes parseInt throw NumberFormatException out of the
			// handler.
			int channel = Integer.parseInt(data);
			internetWifi.setCanal(channel);
			canal = false;
		}
		
		//RSSI
		if(data.equalsIgnoreCase("RSSI")){
			rssi = true;
		}
		
		if(rssi && integerTag){
			int valorRssi = Integer.parseInt(data);
			internetWifi.setIntensidadeSinalDbm(valorRssi);
			rssi = false;
		}
		
		//TECNOLOIGA
		// TODO: DESENVOLVER
		
		//CRIPTOGRAFIA
		// TODO: DESENVOLVER
		
		//CRIPTOGRAFIA ATIVA
		// TODO: DESENVOLVER
		

	}

}
