/*
 * Holds a client machine's operating system, Java runtime, memory and CPU details plus a long id,
 * and rebuilds such an object from a space-separated text record. The static creator reads the
 * tokens in a fixed order and passes each one to a setter in this class. The getters and setters
 * read and write fields declared in ClientMachineInformation. The id starts at -1 and changes only
 * through setId.
 */
package br.ralvaro.simet.measuresystemcommonsjava.model;

import br.ralvaro.simet.measuresystemcommonsjava.data.ClientMachineInformation;
import br.ralvaro.simet.measuresystemcommonsjava.data.DNSResults;

import java.util.StringTokenizer;

/**
 * ClientMachineStoredInfo is used as entity to store information about client
 * machine for Network Measurement purposes.
 * 
 * 
 */
public class ClientMachineStoredInfo extends ClientMachineInformation {

	/**
	 * Stays -1 until setId assigns a value; the creator never sets it, so parsed objects keep -1.
	 */
	private long id = -1;

	/**
	 * Constructor of class
	 * 
	 */
	public ClientMachineStoredInfo() {
		super();
	}

	/**
	 * Creates a ClientMachineStoredInfo from a string containing
	 * Client-machine-information.
	 * 
	 * @param str
	 *            string containing Client-machine-information
	 * @return ClientMachineStoredInfo filled from the string.
	 */
	static ClientMachineStoredInfo ClientMachineStoredInfoCreator(String str) {
		// Tokens are consumed strictly in sequence, so the order of the lines below must match the
		// order in which the text was written, for example by the getSendString output that
		// TestResultServer passes in. Swapping two lines would shift every later value into the
		// wrong field.
		ClientMachineStoredInfo ret = new ClientMachineStoredInfo();
		StringTokenizer st = new StringTokenizer(str);
		// The eight text fields come first, one token each.
		ret.setOsName(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		ret.setOsVersion(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		ret.setOsArch(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		ret.setJavaRuntimeName(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		ret.setJavaVendor(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		ret.setJavaVendorUrl(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		ret.setJavaVersion(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		ret.setJavaAwtGraphicsenv(DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st)));
		// The three longs follow in the order total, free, max, and the CPU count as an int is the
		// last token.
		ret.setJavaTotalMemory(DNSResults.getLongFromTokenizer(st));
		ret.setJavaFreeMemory(DNSResults.getLongFromTokenizer(st));
		ret.setJavaMaxMemory(DNSResults.getLongFromTokenizer(st));
		ret.setNumberOfCpus(DNSResults.getIntFromTokenizer(st));

		return ret;
	}

	/**
	 * Stored used as ID.
	 * 
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * These accessors give direct access to the inherited fields, and the creator fills the object
	 * only through these setters.
	 */
	public void setJavaAwtGraphicsenv(String javaAwtGraphicsenv) {
		this.javaAwtGraphicsenv = javaAwtGraphicsenv;
	}

	public void setJavaFreeMemory(long javaFreeMemory) {
		this.javaFreeMemory = javaFreeMemory;
	}

	public void setJavaMaxMemory(long javaMaxMemory) {
		this.javaMaxMemory = javaMaxMemory;
	}

	public void setJavaRuntimeName(String javaRuntimeName) {
		this.javaRuntimeName = javaRuntimeName;
	}

	public void setJavaTotalMemory(long javaTotalMemory) {
		this.javaTotalMemory = javaTotalMemory;
	}

	public void setJavaVendor(String javaVendor) {
		this.javaVendor = javaVendor;
	}

	public void setJavaVendorUrl(String javaVendorUrl) {
		this.javaVendorUrl = javaVendorUrl;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public void setNumberOfCpus(int numberOfCpus) {
		this.numberOfCpus = numberOfCpus;
	}

	public void setOsArch(String osArch) {
		this.osArch = osArch;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getJavaAwtGraphicsenv() {
		return javaAwtGraphicsenv;
	}

	public long getJavaFreeMemory() {
		return javaFreeMemory;
	}

	public long getJavaMaxMemory() {
		return javaMaxMemory;
	}

	public String getJavaRuntimeName() {
		return javaRuntimeName;
	}

	public long getJavaTotalMemory() {
		return javaTotalMemory;
	}

	public String getJavaVendor() {
		return javaVendor;
	}

	public String getJavaVendorUrl() {
		return javaVendorUrl;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public int getNumberOfCpus() {
		return numberOfCpus;
	}

	public String getOsArch() {
		return osArch;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

}
