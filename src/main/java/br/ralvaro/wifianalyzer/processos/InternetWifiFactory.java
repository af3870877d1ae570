/*
 * Builds InternetWifi records from the text output of operating-system scan commands.
 * createTodasWifi and createMinhaWifi pick a per-platform parser from SistemaOperacional. The Mac
 * parser reads one network per table row and the Linux parser one per "Cell" block. The Windows
 * parser walks the lines, keeping the current name and encryption until a signal line completes a
 * record. The ESSID, MAC address, channel, signal and encryption parsers do the per-field work,
 * and createMinhaWifi returns only the access point's MAC address.
 */
package br.ralvaro.wifianalyzer.processos;

import br.ralvaro.wifianalyzer.dominio.InternetWifi;
import br.ralvaro.wifianalyzer.dominio.SistemaOperacional;
import br.ralvaro.wifianalyzer.parser.ChannelParser;
import br.ralvaro.wifianalyzer.parser.CriptografiaWifiLineParser;
import br.ralvaro.wifianalyzer.parser.ESSIDParser;
import br.ralvaro.wifianalyzer.parser.MACAddressParser;
import br.ralvaro.wifianalyzer.parser.SignalLevelParser;
import br.ralvaro.wifianalyzer.sodata.MacOSWifiData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InternetWifiFactory {

	private static final String delimitadoresDeLinha = "\n";
	/**
	 * Regex for one or more whitespace characters, so runs of padding between Mac table columns
	 * yield no empty fields.
	 */
	private static final String delimitadoresDeLinhaTable = "\\s+";
	/**
	 * Split marker for the Linux output; the text before its first occurrence is discarded.
	 */
	private static final String delimitadoresDeBlocoLinux = "Cell";

	/**
	 * Obtém a lista de wifis a partir da saída do comando do sistema operacional
	 * 
	 * @param so
	 */
	public static List<InternetWifi> createTodasWifi(SistemaOperacional so, StringBuffer todasWifiText) throws IOException {
		List<InternetWifi> todasWifi;

		switch (so) {
		case MAC_OS:
			todasWifi = obterWifisMacOs(todasWifiText);
			break;
		case LINUX:
			todasWifi = obterWifisLinux(todasWifiText);
			break;
		case WINDOWS:
			todasWifi = obterWifisWindows(todasWifiText);
			break;
		default:
			throw new UnsupportedOperationException("Not yet implemented");
		}

		return todasWifi;
	}
	
	public static String createMinhaWifi(SistemaOperacional so,StringBuffer minhaWifiText) throws IOException{
		String minhaWifi;

		switch (so) {
		case MAC_OS:
			minhaWifi = obterMinhaWifiMac(minhaWifiText);
			break;
		case LINUX:
			minhaWifi = obterMinhaWifiLinux(minhaWifiText);
			break;
		case WINDOWS:
			minhaWifi = obterMinhaWifiWindows(minhaWifiText);
			break;
		default:
			throw new UnsupportedOperationException("Not yet implemented");
		}

		return minhaWifi;
	}

	public static List<InternetWifi> obterWifisMacOs(StringBuffer wifiListText) throws IOException {
		String aStringArray[] = new String(wifiListText).split(delimitadoresDeLinha);
		List<InternetWifi> array = new ArrayList<InternetWifi>(20);

		for (String s : aStringArray) {
			s = s.trim();
			// Skips blank lines and any line with "SSID" or "IBSS", which drops the header row.
			if (!s.equals("") && !s.contains("SSID") && !s.contains("IBSS")) {
				InternetWifi internetWifi = new InternetWifi();
				preencherDadosWifiMacOSComDadosLinha(s, internetWifi);
				array.add(internetWifi);
			}
		}
		return array;
	}

	private static void preencherDadosWifiMacOSComDadosLinha(String s, InternetWifi internetWifi) {
		String auxString = "";

		if (s == null || s.equals(""))
			return;

		// capturar nome -------------------------------------------------------
		String nomeESSID = ESSIDParser.capturarSSIDMacOSX(s);

		// aplicar parse ---------------------------------------------------------
		String parse[] = ESSIDParser.capturarResultadosSSIDRemove(s).split(delimitadoresDeLinhaTable);

		// setar no POJO --------------------------------------------------------
		internetWifi.setSistemaOperacional(SistemaOperacional.MAC_OS.toString());
		internetWifi.setNome(nomeESSID);

		// capturar macAddress -----------------------------------------------------
		internetWifi.setMacAddress(parse[MacOSWifiData.BSSID.getPosicaoNaTabelaResultado()].toUpperCase());

		// capturar rssi -----------------------------------------------------------
		int rssi = 0;
		// RSSI stays 0 when the column is absent or is not an integer; the exception is only
		// printed.
		try {
			if (parse.length > MacOSWifiData.RSSI.getPosicaoNaTabelaResultado()) {
				auxString = parse[MacOSWifiData.RSSI.getPosicaoNaTabelaResultado()].trim();
				rssi = Integer.parseInt(auxString);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		internetWifi.setIntensidadeSinalDbm(rssi);

		// descobrir o canal correto...
		auxString = "";
		// -1 is kept when ChannelParser rejects the text; when the column is absent or blank,
		// setCanal is not called at all.
		int canal = -1;
		if (parse.length > MacOSWifiData.CHANNEL.getPosicaoNaTabelaResultado()) {
			auxString = parse[MacOSWifiData.CHANNEL.getPosicaoNaTabelaResultado()].trim();
		}

		if (!auxString.equals("")) {
			try {
				canal = ChannelParser.captureChannelNumberMacOSXWifiList(auxString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			internetWifi.setCanal(canal);
		}

		// montar campo de segurança -----------------------------------------
		auxString = "";

		// With 7 or more fields the security value is read from the mixed-mode position, otherwise
		// from the plain security position; both reads are bounds-checked and leave "" when the
		// column is missing.
		if (parse.length < 7) {
			if (parse.length > MacOSWifiData.SECURITY.getPosicaoNaTabelaResultado()) {
				auxString = parse[MacOSWifiData.SECURITY.getPosicaoNaTabelaResultado()].trim();
			}
		} else {
			if (parse.length > MacOSWifiData.SECURITY_MIXED_MODE.getPosicaoNaTabelaResultado()) {
				auxString = parse[MacOSWifiData.SECURITY_MIXED_MODE.getPosicaoNaTabelaResultado()].trim();
			}
		}

		// capturarCripto ---------------------------------------
		if (!auxString.equals("NONE")) {
			// Any value other than "NONE", including "" from a missing column, sets encryption on;
			// for "NONE" neither setter is called.
			internetWifi.setCriptografia(CriptografiaWifiLineParser.capturarCriptografia(auxString));
			internetWifi.setCriptografiaAtivada(true);
		}
	}

	public static List<InternetWifi> obterWifisLinux(StringBuffer wifiListTextBruto) {
		String ultimoComando = delimitadoresDeBlocoLinux;
		// split takes a regex, and "Cell" has no special characters, so it matches literally. Each
		// block after the first begins with the rest of the line that held "Cell", which is where
		// the "Address" check finds the MAC.
		String[] blocos = new String(wifiListTextBruto).split(ultimoComando);
		String cellsVetor[];
		List<InternetWifi> wifis = new ArrayList<InternetWifi>();

		// Any error stops the loop: records from earlier blocks are returned and the block being
		// read is left out.
		try {
			// Starts at 1 because blocos[0] is the text before the first "Cell".
			for (int i = 1; i < blocos.length; i++) {
				cellsVetor = blocos[i].split(delimitadoresDeLinha);
				InternetWifi internetWifi = new InternetWifi();
				internetWifi.setSistemaOperacional(SistemaOperacional.LINUX.toString());
				for (String cell : cellsVetor) {
					preencherDadosWifiLinuxComDadosLinha(cell, internetWifi);
				}
				// One record per block, added only after all of its lines are read.
				wifis.add(internetWifi);
			}

		} catch (Throwable t) {
			// devolve as wifis lidas até o erro
		}
		return wifis;
	}

	private static void preencherDadosWifiLinuxComDadosLinha(String linha, InternetWifi internetWifi) {
		if (linha == null || linha.equals("")) {
			return;
		}

		// The checks run in order and the first match wins, so a line holding both "Address" and
		// "Channel" sets only the MAC address.
		if (linha.contains("Address")) {
			internetWifi.setMacAddress(MACAddressParser.capturarMACAddress(linha));
		} else if (linha.contains("Channel")) {
			internetWifi.setCanal(ChannelParser.captureChannelNumber(linha));
		} else if (linha.contains("Signal level")) {
			internetWifi.setIntensidadeSinalDbm(SignalLevelParser.capturarSignalLevelValueOnly(linha));
		} else if (linha.contains("ESSID:")) {
			internetWifi.setNome(ESSIDParser.capturarESSID(linha));
		} else if (linha.contains("IEEE")) {
			internetWifi.setCriptografia(CriptografiaWifiLineParser.capturarCriptografia(linha));
			internetWifi.setCriptografiaAtivada(true);
		}
	}

	public static String obterMinhaWifiMac(StringBuffer minhaWifi) throws IOException {
		// The MAC is normalized with arrumarMacAddressFormatoPadrao; the Linux path returns it as
		// captured.
		return MACAddressParser.arrumarMacAddressFormatoPadrao(MACAddressParser.capturarMACAddress(new String(minhaWifi)));
	}

	public static String obterMinhaWifiLinux(StringBuffer minhaWifi) throws IOException {
		String minhaWifiString = new String(minhaWifi);
		String macXXXXX = "";

		// Only the first "Access Point:" line counts; "" is returned when there is none.
		for (String line : minhaWifiString.split(delimitadoresDeLinha))
			if (line.contains("Access Point:")) {
				macXXXXX = MACAddressParser.capturarMACAddress(line);
				break;
			}
		return macXXXXX;
	}

	/**
	 * Obtem a lista de wifis a partir do sistema Windows
	 * 
	 * @param wifiListTextBruto
	 * @throws IOException
	 */
	public static List<InternetWifi> obterWifisWindows(StringBuffer wifiListTextBruto) throws IOException {
		String nome;
		String cripto = "";
		boolean criptoAtivada = false;

		// Skips the one character after the first colon, so "SSID 1 : Net" splits to " Net" and
		// becomes "Net".
		int idxSliceLeftWindows = 1;
		String[] blocosWifi = new String(wifiListTextBruto).split(delimitadoresDeLinha);
		InternetWifi wifi = null;
		List<InternetWifi> wifis = new ArrayList<InternetWifi>();
		nome = "";
		// Starts at 1, so the first line is never examined.
		for (int i = 1; i < blocosWifi.length; i++) {
			String cell = blocosWifi[i];

			// capturar nome ----------------------------------------------
			if (cell.contains("SSID") && !cell.contains("BSSID")) {
				cripto = "";
				criptoAtivada = false;
				nome = cell.split(":")[1].substring(idxSliceLeftWindows);
			}

			// capturar criptliografia --------------------------------------
			if (cell.contains("WPA")) {
				cripto = CriptografiaWifiLineParser.capturarCriptografia(cell);
				criptoAtivada = true;
			}
			if (cell.contains("WEP")) {
				cripto = CriptografiaWifiLineParser.capturarCriptografia(cell);
				criptoAtivada = true;
			}

			// capturar macAddress ----------------------------------------
			if (cell.contains("BSSID")) {
				// Each BSSID line opens a new record with the current name and encryption, so
				// several access points under one SSID all get that name.
				wifi = new InternetWifi();
				{
					wifi.setMacAddress(MACAddressParser.arrumarMacAddressFormatoPadrao(MACAddressParser.capturarMACAddress(cell)));
					wifi.setNome(nome);
					wifi.setCriptografia(cripto);
					wifi.setCriptografiaAtivada(criptoAtivada);
					wifi.setSistemaOperacional(SistemaOperacional.WINDOWS.toString());
				}
			}

			// coletar valores -------------------------------------------
			if (cell.contains("%")) {
				wifi.setIntensidadeSinalPorcentagem(SignalLevelParser.capturarSignalLevelValueOnlyWindows(cell));
				// The channel is read two lines below the signal line, and i += 2 also moves past
				// those lines so they are not examined again.
				wifi.setCanal(ChannelParser.captureChannelNumber(blocosWifi[i += 2]));
				wifis.add(wifi);
			}

		}

		return wifis;
	}

	public static String obterMinhaWifiWindows(StringBuffer wifiListTextBruto) throws IOException {
		String cell;
		String[] blocosWifi;

		blocosWifi = new String(wifiListTextBruto).split(delimitadoresDeLinha);
		String resultMacAddress = "";
		// Each BSSID line overwrites the result, so the last one in the output wins; "" is
		// returned when there is none.
		for (int i = 0; i < blocosWifi.length; i++) {
			cell = blocosWifi[i];

			// capturar macAddress ----------------------------------------
			if (cell.contains("BSSID")) {
				resultMacAddress = MACAddressParser.arrumarMacAddressFormatoPadrao(MACAddressParser.capturarMACAddress(cell));
			}
		}

		return resultMacAddress;
	}

}
