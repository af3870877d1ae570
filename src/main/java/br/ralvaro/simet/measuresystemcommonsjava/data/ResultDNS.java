/*
 * Mutable record of one DNS answer: response code, name, address, record type, current TTL and
 * class. The values are set either all at once through the six-argument constructor or one by one
 * through the setters.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

public class ResultDNS {
	private int rCode; // código
	private String name; // Nome do DNS
	private String address; // Endereço de IP
	private int type; // tipo
	private long currentTTL; // TTL atual
	private int oClass; // Classe de operação

	/**
	 * Leaves the ints and the TTL at 0, and name and address null, until the setters are called.
	 */
	public ResultDNS() {
	}

	/**
	 * The currenTTL argument is stored in currentTTL, which getCurrentTTL returns.
	 */
	public ResultDNS(int rCode, String name, String address, int type,
			long currenTTL, int oClass) {
		super();
		this.rCode = rCode;
		this.name = name;
		this.address = address;
		this.type = type;
		this.currentTTL = currenTTL;
		this.oClass = oClass;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCurrentTTL() {
		return currentTTL;
	}

	public void setCurrentTTL(long currenTTL) {
		this.currentTTL = currenTTL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getoClass() {
		return oClass;
	}

	public void setoClass(int oClass) {
		this.oClass = oClass;
	}

	public int getrCode() {
		return rCode;
	}

	public void setrCode(int rCode) {
		this.rCode = rCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
