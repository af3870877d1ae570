package br.ralvaro.wifianalyzer.sodata;

/**
 * Posicao de cada coluna de uma linha do "airport -s" depois de removido o SSID
 * (BSSID RSSI CHANNEL HT CC SECURITY...). Com WPA e WPA2 juntos a seguranca ocupa a coluna seguinte.
 */
public enum MacOSWifiData {
	BSSID(0),
	RSSI(1),
	CHANNEL(2),
	/**
	 * Index 5 comes after HT and CC at 3 and 4, which have no constant here.
	 */
	SECURITY(5),
	SECURITY_MIXED_MODE(6);

	private final int posicaoNaTabelaResultado;

	MacOSWifiData(int posicaoNaTabelaResultado) {
		this.posicaoNaTabelaResultado = posicaoNaTabelaResultado;
	}

	public int getPosicaoNaTabelaResultado() {
		return posicaoNaTabelaResultado;
	}
}
