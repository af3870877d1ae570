/*
 * Holds one Wi-Fi network reading: name, channel, signal in dBm and percent, technology,
 * encryption, MAC address, operating system and two flags. Identity rests on the MAC address
 * alone. The SAX handler in this document fills the name, MAC, channel and dBm through the
 * setters. The record can be rendered two ways: as multi-line "Key=value" text, or as a
 * space-separated field string built with SimetProtocolMessageParserAssistant.storeStringAt.
 */
package br.ralvaro.wifianalyzer.dominio;

import br.ralvaro.wifianalyzer.parser.SimetProtocolMessageParserAssistant;

public class InternetWifi {

	private String nome;
	private int canal;
	private int intensidadeSinalDbm;
	private int intensidadeSinalPorcentagem;
	private String tecnologia;
	private String criptografia;
	private String macAddress;
	private String sistemaOperacional;
	private boolean conectado;
	private boolean criptografiaAtivada;

	
	/**
	 * Starts every field as an empty string, zero or false rather than null. A record built here
	 * therefore only holds null where a setter stores one, for example setCriptografia("NONE").
	 */
	public InternetWifi(){
		nome = "";
		canal = 0;
		intensidadeSinalDbm = 0;
		intensidadeSinalPorcentagem = 0;
		tecnologia = "";
		criptografia = "";
		macAddress = "";
		sistemaOperacional = "";
		conectado = false;
		criptografiaAtivada = false;
	}
	
	public InternetWifi(
			String nome, 
			int canal, 
			int intensidadeSinalDbm,
			int intensidadeSinalPorcentagem, 
			String tecnologia, 
			String criptografia,
			String macAddress,
			String sistemaOperacional,
			boolean conectado, 
			boolean criptografiaAtivada) {
		// Stores criptografia exactly as given. Unlike setCriptografia, a value of "NONE" is kept
		// here and not turned into null.
		this.nome = nome;
		this.canal = canal;
		this.intensidadeSinalDbm = intensidadeSinalDbm;
		this.intensidadeSinalPorcentagem = intensidadeSinalPorcentagem;
		this.tecnologia = tecnologia;
		this.criptografia = criptografia;
		this.macAddress = macAddress;
		this.sistemaOperacional = sistemaOperacional;
		this.conectado = conectado;
		this.criptografiaAtivada = criptografiaAtivada;
	}

	public boolean isConectado() {
		return conectado;
	}
	
	public void setConectado(boolean conectado) {
		this.conectado = conectado;
	}
	
	public boolean isCriptografiaAtivada() {
		return criptografiaAtivada;
	}
	
	public void setCriptografiaAtivada(boolean criptografiaAtivada) {
		this.criptografiaAtivada = criptografiaAtivada;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	public int getCanal() {
		return canal;
	}
	
	public void setCanal(int canal) {
		this.canal = canal;
	}
	
	public int getIntensidadeSinalDbm() {
		return intensidadeSinalDbm;
	}
	
	public void setIntensidadeSinalDbm(int intensidadeSinalDbm) {
		this.intensidadeSinalDbm = intensidadeSinalDbm;	
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCriptografia() {
		return criptografia;
	}

	public void setCriptografia(String valor) { 
		// Only the exact, case-sensitive "NONE" becomes null. Values such as "none" or "" are
		// stored unchanged. After this, toString prints "Criptografia=null".
		this.criptografia = ((valor != null && valor.equals("NONE")) ? null : valor);
	}

	public String getTecnologia() {
		return tecnologia;
	}

	public void setTecnologia(String tecnologia) {
		this.tecnologia = tecnologia;
	}

	public int getIntensidadeSinalPorcentagem() {
		return intensidadeSinalPorcentagem;
	}

	public void setIntensidadeSinalPorcentagem(int intensidadeSinalPorcentagem) {
		this.intensidadeSinalPorcentagem = intensidadeSinalPorcentagem;
	}
	
	public String getSistemaOperacional() {
		return sistemaOperacional;
	}

	public void setSistemaOperacional(String sistemaOperacional) {
		this.sistemaOperacional = sistemaOperacional;
	}
	
	@Override
	public boolean equals(Object valor) {
		// Equality compares macAddress only. Two records with the same MAC but different names or
		// channels are equal, and a null MAC equals only another null MAC. The getClass comparison
		// keeps subclass instances from ever being equal to this class.
		if (valor == null) {
			return false;
		} else if (getClass() != valor.getClass()) {
			return false;
		} else {
			final InternetWifi ou = (InternetWifi) valor;
			if ((this.macAddress == null) ? (ou.macAddress != null) : !this.macAddress.equals(ou.macAddress)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Every instance gets the same constant. This stays consistent with equals, because any
		// two equal records share the hash.
		return 7; //Parece-me que esse método quebra completamente o padrão de hascode para cada objeto, mas eu não sei o que fazer para arrumar!
	}
	
	@Override
	public String toString(){
		// Writes one "Key=value" per line and ends with a newline.
		StringBuilder aux = new StringBuilder();
		aux.append("Nome="+this.nome);
		aux.append("\n Canal=" + this.canal);
		aux.append("\nIntensidadeSinalDbm=" + this.intensidadeSinalDbm);
		aux.append("\nIntensidadeSinalPorcentagem=" + this.intensidadeSinalPorcentagem);
		aux.append("\nTecnologia=" + this.tecnologia);
		aux.append("\nCriptografia=" + this.criptografia);
		aux.append("\nMacAddress=" + this.macAddress);
		aux.append("\nSistemaOperacional=" + this.sistemaOperacional);
		aux.append("\nConectado=" + this.conectado);
		aux.append("\ncriptografiaAtivada=" + this.criptografiaAtivada);
		aux.append("\n");
		return aux.toString();
	}
	
	
	/**
	 * Retorna String com os dados da internet wifi, separados por espaco.
	 * 
	 * Ordem dos dados:
		nome	>> String
		canal	>> int
		intensidadeSinalDbm	>> int
		intensidadeSinalPorcentagem	>> int
		tecnologia	>> String
		criptografia	>> String
		macAddress	>> String
		sistemaOperacional	>> String 
		conectado	>> boolean
		criptografiaAtivada	>> boolean
	 */
	public String getSendResultWirelessString() {		
		// Fields are written in a fixed order with one space between them. Numbers and booleans
		// become text through "" + (channel 11 gives "11", true gives "true"). sistemaOperacional
		// also goes through "" +, so a null becomes "null". nome, tecnologia, criptografia and
		// macAddress are passed as they are, which includes a null criptografia.
		StringBuilder aux = new StringBuilder();

		// storeStringAt decides how each single value is written; this method only adds the
		// separating spaces.
		SimetProtocolMessageParserAssistant.storeStringAt(this.nome, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt("" + this.canal, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt("" + this.intensidadeSinalDbm, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt("" + this.intensidadeSinalPorcentagem, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt(this.tecnologia, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt(this.criptografia, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt(this.macAddress, aux);	
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt("" + this.sistemaOperacional, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt("" + this.conectado, aux);
		aux.append(" ");
		SimetProtocolMessageParserAssistant.storeStringAt("" + this.criptografiaAtivada, aux);
		
		return aux.toString();
	}
	
}
