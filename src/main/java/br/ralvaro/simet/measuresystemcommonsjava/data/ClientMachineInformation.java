/*
 * Holds operating-system, Java runtime, memory and CPU details of a client machine, which
 * subclasses fill in through the protected fields. getSendString flattens them into one
 * space-separated line. Each string goes through DNSResults.storeStringAt, so the line splits back
 * into exactly twelve tokens.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.LinkedList;
import java.util.List;

public abstract class ClientMachineInformation 
{

	public static final String EMPTY = "";

	/**
	 * Strings start empty, which getSendString writes as "<Empty>"; numbers start at -1 until a
	 * subclass sets them.
	 */
	protected String osName = EMPTY;
	protected String osVersion = EMPTY;
	protected String osArch = EMPTY;

	protected String javaRuntimeName = EMPTY;
	protected String javaVendor = EMPTY;
	protected String javaVendorUrl = EMPTY;
	protected String javaVersion = EMPTY;
	protected String javaAwtGraphicsenv = EMPTY;

	protected long javaTotalMemory = -1;
	protected long javaFreeMemory = -1;
	protected long javaMaxMemory = -1;
	
	protected int  numberOfCpus = -1; 

	protected ClientMachineInformation() 
	{
	}
	
	/**
	 * Emits twelve tokens in field order: eight strings with spaces encoded (osName "My OS"
	 * becomes "MySpAc-42OS"), then the three memory values and the CPU count. A null string field
	 * throws NullPointerException inside storeStringAt.
	 */
	public String getSendString ()
	{
		StringBuilder builder = new StringBuilder();
		
		DNSResults.storeStringAt(osName, builder); builder.append(" ");
		DNSResults.storeStringAt(osVersion, builder); builder.append(" ");
		DNSResults.storeStringAt(osArch, builder); builder.append(" ");
		DNSResults.storeStringAt(javaRuntimeName, builder); builder.append(" ");
		DNSResults.storeStringAt(javaVendor, builder); builder.append(" ");
		DNSResults.storeStringAt(javaVendorUrl, builder); builder.append(" ");
		DNSResults.storeStringAt(javaVersion, builder); builder.append(" ");
		DNSResults.storeStringAt(javaAwtGraphicsenv, builder); builder.append(" ");
		builder.append(javaTotalMemory); builder.append(" ");
		builder.append(javaFreeMemory); builder.append(" ");
		builder.append(javaMaxMemory); builder.append(" ");
		builder.append(numberOfCpus);
		
		return builder.toString();
	}

	/**
	 * The live list is returned, so callers add to it directly; it is not part of the
	 * getSendString output.
	 */
	private final List<RunningProcess> runningProcesses = new LinkedList<RunningProcess>();

	public List<RunningProcess> getRunningProcesses() {
		return runningProcesses;
	}
}
