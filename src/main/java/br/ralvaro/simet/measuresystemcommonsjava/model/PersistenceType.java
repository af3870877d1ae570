/*
 * Names three persistence targets, and each constant carries a string equal to its own name.
 */
package br.ralvaro.simet.measuresystemcommonsjava.model;

public enum PersistenceType {
	SIMET_CLIENTE("SIMET_CLIENTE"),
	ASNCCL("ASNCCL"),
	COLETORES_CLIENTE("COLETORES_CLIENTE");

	private String persistenceType;

	private PersistenceType(String persistenceType) {
		this.persistenceType = persistenceType;
	}

	public String getPersistenceType() {
		return persistenceType;
	}
}
