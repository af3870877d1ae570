/*
 * Describes one scanned wireless network: name, channel, signal in dBm and percent, radio
 * technology, encryption type and flag, MAC address, operating system and connection flag. A
 * record can be parsed from a whitespace-separated line, written back by toString in the same
 * ten-field order, or exported as an ObjetoJSON, either as text or as the object itself. Equality
 * depends only on the MAC address.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import br.ralvaro.simet.measuresystemcommonsjava.util.ObjetoJSON;

import java.util.StringTokenizer;

public class ResultWireless {
	StringBuilder message = new StringBuilder();
	private String name;
	private int channel;
	private int signalStrengthDbm;
	private String wirelessTechnology;
	private String criptografy;
	private String macAddress;
	private String operationalSystem;
	private boolean connected;
	private boolean criptografyActive;
	private int signalStrengthPercentage;

	/**
	 * signalStrengthPercentage is not set here and keeps Java's default of 0; the strings start
	 * empty rather than null, so toString and the JSON exports get empty values.
	 */
	public ResultWireless() {
		this.name = "";
		this.channel = 0;
		this.signalStrengthDbm = 0;
		this.wirelessTechnology = "";
		this.criptografy = "";
		this.macAddress = "";
		this.operationalSystem = "";
		this.connected = false;
		this.criptografyActive = false;
	}

	/**
	 * Values are stored as given, with no range checks on channel or signal figures.
	 */
	public ResultWireless(String name, int channel, int signalStrengthDbm,
			int signalStrengthPercentage, String wirelessTechnology,
			String criptografy, String macAddress, String operationalSystem,
			boolean connected, boolean criptografyActive) {
		this.name = name;
		this.channel = channel;
		this.signalStrengthDbm = signalStrengthDbm;
		this.signalStrengthPercentage = signalStrengthPercentage;
		this.wirelessTechnology = wirelessTechnology;
		this.criptografy = criptografy;
		this.macAddress = macAddress;
		this.operationalSystem = operationalSystem;
		this.connected = connected;
		this.criptografyActive = criptografyActive;
	}

	/**
	 * Reads exactly ten fields in the order toString writes them: string fields go through
	 * DNSResults.returnSpace, and numbers and flags go through the tokenizer helpers. Changing the
	 * order here without changing toString, or the reverse, shifts every later field.
	 */
	public ResultWireless(String wifiResult) {
		StringTokenizer tokenizer = new StringTokenizer(wifiResult);
		this.name = DNSResults.returnSpace(DNSResults
				.getStringFromTokenizer(tokenizer));
		this.channel = DNSResults.getIntFromTokenizer(tokenizer);
		this.signalStrengthDbm = DNSResults.getIntFromTokenizer(tokenizer);
		this.signalStrengthPercentage = DNSResults
				.getIntFromTokenizer(tokenizer);
		this.wirelessTechnology = DNSResults.returnSpace(DNSResults
				.getStringFromTokenizer(tokenizer));
		this.criptografy = DNSResults.returnSpace(DNSResults
				.getStringFromTokenizer(tokenizer));
		this.macAddress = DNSResults.returnSpace(DNSResults
				.getStringFromTokenizer(tokenizer));
		this.operationalSystem = DNSResults.returnSpace(DNSResults
				.getStringFromTokenizer(tokenizer));
		this.connected = DNSResults.getBooleanFromTokenizer(tokenizer);
		this.criptografyActive = DNSResults.getBooleanFromTokenizer(tokenizer);
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getOperationalSystem() {
		return operationalSystem;
	}

	public void setOperationalSystem(String operationalSystem) {
		this.operationalSystem = operationalSystem;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getCriptografy() {
		return criptografy;
	}

	public void setCriptografy(String criptografy) {
		this.criptografy = criptografy;
	}

	public boolean isCriptografyActive() {
		return criptografyActive;
	}

	public void setCriptografyActive(boolean criptografyActive) {
		this.criptografyActive = criptografyActive;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSignalStrengthDbm() {
		return signalStrengthDbm;
	}

	public void setSignalStrengthDbm(int signalStrengthDbm) {
		this.signalStrengthDbm = signalStrengthDbm;
	}

	public int getSignalStrengthPercentage() {
		return signalStrengthPercentage;
	}

	public void setSignalStrengthPercentage(int signalStrengthPercentage) {
		this.signalStrengthPercentage = signalStrengthPercentage;
	}

	public String getWirelessTechnology() {
		return wirelessTechnology;
	}

	public void setWirelessTechnology(String wirelessTechnology) {
		this.wirelessTechnology = wirelessTechnology;
	}

	@Override
	public String toString() {
		// Numbers and booleans are turned into strings with + "" so all ten values go through the
		// same storeStringAt call, separated by WHITE_SPACE.
		StringBuilder result = new StringBuilder();
		DNSResults.storeStringAt(name, result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(channel + "", result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(signalStrengthDbm + "", result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(signalStrengthPercentage + "", result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(wirelessTechnology, result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(criptografy, result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(macAddress, result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(operationalSystem, result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(connected + "", result);
		result.append(ResultConstants.WHITE_SPACE);
		DNSResults.storeStringAt(criptografyActive + "", result);
		return result.toString();
	}

	/**
	 * Builds the same key set as getResultWirelessObjetoJSON and returns its text. Several JSON
	 * keys differ from the field names: name is ssid, signalStrengthDbm is signalDB,
	 * wirelessTechnology is radioType, criptografy is securityType and connected is registered,
	 * and every value is passed as a string.
	 */
	public String toJsonString() {
		ObjetoJSON obj = new ObjetoJSON();
		obj.adicionarAtributoValor("ssid", name);
		obj.adicionarAtributoValor("channel", channel + "");
		obj.adicionarAtributoValor("signalDB", signalStrengthDbm + "");
		obj.adicionarAtributoValor("signalStrengthPercentage",
				signalStrengthPercentage + "");
		obj.adicionarAtributoValor("radioType", wirelessTechnology);
		obj.adicionarAtributoValor("securityType", criptografy);
		obj.adicionarAtributoValor("macAddress", macAddress);
		obj.adicionarAtributoValor("operationalSystem", operationalSystem);
		obj.adicionarAtributoValor("registered", connected + "");
		obj.adicionarAtributoValor("criptografyActive", criptografyActive + "");
		return obj.toString();
	}

	/**
	 * Same keys and values as toJsonString, but returns the object instead of its text.
	 */
	public ObjetoJSON getResultWirelessObjetoJSON() {
		ObjetoJSON obj = new ObjetoJSON();
		obj.adicionarAtributoValor("ssid", name);
		obj.adicionarAtributoValor("channel", channel + "");
		obj.adicionarAtributoValor("signalDB", signalStrengthDbm + "");
		obj.adicionarAtributoValor("signalStrengthPercentage",
				signalStrengthPercentage + "");
		obj.adicionarAtributoValor("radioType", wirelessTechnology);
		obj.adicionarAtributoValor("securityType", criptografy);
		obj.adicionarAtributoValor("macAddress", macAddress);
		obj.adicionarAtributoValor("operationalSystem", operationalSystem);
		obj.adicionarAtributoValor("registered", connected + "");
		obj.adicionarAtributoValor("criptografyActive", criptografyActive + "");
		return obj;
	}

	/**
	 * Two records are equal when they have exactly the same class and MAC addresses that are equal
	 * or both null. Name, channel and the other fields are ignored, so two scans of the same MAC
	 * with different signal values match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ResultWireless other = (ResultWireless) obj;
		if (this.macAddress == null ? other.macAddress != null
				: !this.macAddress.equals(other.macAddress)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		return hash;
	}

}
