/*
 * Feeds raw scan output from each supported system to InternetWifiFactory and checks the networks
 * it builds: name, upper-case MAC, channel, security label and signal. Most tests pass the system
 * and a StringBuffer of tool output to createTodasWifi for the visible networks and to
 * createMinhaWifi for the connected BSSID. The Linux test instead has ContatoDoSO run the tools
 * found under the wifianalyzer.sbin property. The plist test bypasses the factory and feeds XML to
 * SAXMacOSXWifiParser, which fills a MacOSWifiNetwork.
 */
package br.ralvaro.wifianalyzer.processos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.ralvaro.wifianalyzer.dominio.InternetWifi;
import br.ralvaro.wifianalyzer.dominio.MacOSWifiNetwork;
import br.ralvaro.wifianalyzer.dominio.SistemaOperacional;
import br.ralvaro.wifianalyzer.parser.SAXMacOSXWifiParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * The scan job through the iwlist/iwconfig stand-ins (stubs/wifi), then the parsers on the other
 * output forms the code handles: airport -s / -I / plist (macOS) and netsh (Windows).
 */
public class InternetWifiFactoryTest {

	/**
	 * Compares the four identifying fields and derives the expected encryption flag from the
	 * label, so an open network must be passed as an empty string, never null, because isEmpty is
	 * called on it.
	 */
	private static void assertWifi(InternetWifi w, String nome, String mac, int canal, String cripto) {
		assertEquals(nome, w.getNome());
		assertEquals(mac, w.getMacAddress());
		assertEquals(canal, w.getCanal());
		assertEquals(cripto, w.getCriptografia());
		assertEquals(!cripto.isEmpty(), w.isCriptografiaAtivada());
	}

	@Test
	public void listsTheNetworksOfTheLinuxScanTool() throws Exception {
		// Points the tool lookup at stubs/wifi before ContatoDoSO is created; the property is
		// never cleared, so it stays set for later tests in the same JVM.
		System.setProperty("wifianalyzer.sbin", "stubs/wifi");
		ContatoDoSO so = new ContatoDoSO();
		// The expectations below are for the Linux output form, so the test stops here if the
		// system is detected as anything else.
		assertEquals(SistemaOperacional.LINUX, so.getSistema());

		List<InternetWifi> wifis = InternetWifiFactory.createTodasWifi(so.getSistema(), so.requisitarSOTodasWifi());

		// Networks come back in scan order with upper-cased MACs, and the open middle network has
		// an empty label.
		assertEquals(3, wifis.size());
		assertWifi(wifis.get(0), "Casa 2G", "00:1A:2B:3C:4D:5E", 6, "WPA2");
		assertWifi(wifis.get(1), "Cafe Livre", "A4:B1:C1:D2:E3:0F", 11, "");
		assertWifi(wifis.get(2), "Escritorio-5G", "10:20:30:40:50:60", 36, "WPA2");
		assertEquals(-40, wifis.get(0).getIntensidadeSinalDbm());
		assertEquals(-75, wifis.get(1).getIntensidadeSinalDbm());
		// Space-separated send line for the first network: the name (whose space is not kept as a
		// space), channel 6, -40 dBm, then the label, MAC, system name and two flags.
		assertEquals("CasaSpAc-422G 6 -40 0 <Empty> WPA2 00:1A:2B:3C:4D:5E LINUX false true",
				wifis.get(0).getSendResultWirelessString());

		// The connected network is identified only by its BSSID, normalised to the same upper-case
		// form as the scan list.
		assertEquals("00:1A:2B:3C:4D:5E", InternetWifiFactory.createMinhaWifi(so.getSistema(), so.requisitarMinhaWifi()));
	}

	@Test
	public void parsesAirportTableWithMixedModeAndOpenNetworks() throws Exception {
		// The names contain spaces and are right-aligned, and two channels carry a
		// secondary-channel suffix (11,-1 and 36,+1); the last row is an IBSS network.
		String airport = ""
				+ "                            SSID BSSID             RSSI CHANNEL HT CC SECURITY (auth/unicast/group)\n"
				+ "                         Casa 2G 00:1a:2b:3c:4d:5e -56  6       Y  BR WPA2(PSK/AES/AES) \n"
				+ "                      Cafe Livre a4:b1:c1:d2:e3:0f -80  11,-1   Y  -- NONE\n"
				+ "                   Escritorio-5G 10:20:30:40:50:60 -61  36,+1   Y  BR WPA(PSK/TKIP/TKIP) WPA2(PSK/AES,TKIP/TKIP) \n"
				+ "                       AdHocNet 22:22:22:22:22:22 -70  1       N  -- IBSS NONE\n";

		List<InternetWifi> wifis = InternetWifiFactory.createTodasWifi(SistemaOperacional.MAC_OS, new StringBuffer(airport));

		// Four rows give three networks: the IBSS row is dropped, 11,-1 and 36,+1 become channels
		// 11 and 36, and the row listing both WPA and WPA2 reports WPA2.
		assertEquals(3, wifis.size());
		assertWifi(wifis.get(0), "Casa 2G", "00:1A:2B:3C:4D:5E", 6, "WPA2");
		assertWifi(wifis.get(1), "Cafe Livre", "A4:B1:C1:D2:E3:0F", 11, "");
		assertWifi(wifis.get(2), "Escritorio-5G", "10:20:30:40:50:60", 36, "WPA2");
		assertEquals(-56, wifis.get(0).getIntensidadeSinalDbm());
		// The system is reported as the enum's name string.
		assertEquals("MAC_OS", wifis.get(0).getSistemaOperacional());

		// airport -I: the BSSID line, padded to the standard form
		String airportI = "     agrCtlRSSI: -56\n          state: running\n          BSSID: 0:1a:2b:3c:4d:5e\n           SSID: Casa 2G\n";
		// A one-digit first octet is accepted: 0:1a:... comes back as 00:1A:...
		assertEquals("00:1A:2B:3C:4D:5E", InternetWifiFactory.createMinhaWifi(SistemaOperacional.MAC_OS, new StringBuffer(airportI)));
	}

	@Test
	public void airportLineWithUnreadableRssiKeepsTheNetworkWithZeroSignal() throws Exception {
		// The RSSI column holds -- instead of a number.
		String airport = "                         Casa 2G 00:1a:2b:3c:4d:5e --  6       Y  BR WPA2(PSK/AES/AES)\n";

		List<InternetWifi> wifis = InternetWifiFactory.createTodasWifi(SistemaOperacional.MAC_OS, new StringBuffer(airport));

		// The row is kept rather than dropped, and only the signal falls back to 0 while the other
		// fields parse normally.
		assertEquals(1, wifis.size());
		assertEquals(0, wifis.get(0).getIntensidadeSinalDbm());
		assertWifi(wifis.get(0), "Casa 2G", "00:1A:2B:3C:4D:5E", 6, "WPA2");
	}

	@Test
	public void parsesNetshNetworksAndInterfaces() throws Exception {
		// Uses CRLF line ends and trailing spaces. The first SSID has two BSSIDs, and the second
		// network's BSSID has a one-digit last octet (f).
		String netsh = "\r\n"
				+ "Interface name : Wi-Fi \r\n"
				+ "There are 2 networks currently visible. \r\n"
				+ "\r\n"
				+ "SSID 1 : Casa 2G\r\n"
				+ "    Network type            : Infrastructure\r\n"
				+ "    Authentication          : WPA2-Personal\r\n"
				+ "    Encryption              : CCMP \r\n"
				+ "    BSSID 1                 : 00:1a:2b:3c:4d:5e\r\n"
				+ "         Signal             : 87%  \r\n"
				+ "         Radio type         : 802.11n\r\n"
				+ "         Channel            : 6 \r\n"
				+ "    BSSID 2                 : 00:1a:2b:3c:4d:5f\r\n"
				+ "         Signal             : 40%  \r\n"
				+ "         Radio type         : 802.11ac\r\n"
				+ "         Channel            : 44 \r\n"
				+ "\r\n"
				+ "SSID 2 : Cafe Livre\r\n"
				+ "    Network type            : Infrastructure\r\n"
				+ "    Authentication          : Open\r\n"
				+ "    Encryption              : None\r\n"
				+ "    BSSID 1                 : a4:b1:c1:d2:e3:f\r\n"
				+ "         Signal             : 21%  \r\n"
				+ "         Radio type         : 802.11g\r\n"
				+ "         Channel            : 11 \r\n";

		List<InternetWifi> wifis = InternetWifiFactory.createTodasWifi(SistemaOperacional.WINDOWS, new StringBuffer(netsh));

		// One entry per BSSID, not per SSID: 2 + 1 = 3. The expected names keep the trailing
		// carriage return while channel and MAC come back clean, e3:f becomes E3:0F, WPA2-Personal
		// maps to WPA2 and Open to an empty label.
		assertEquals(3, wifis.size());
		assertWifi(wifis.get(0), "Casa 2G\r", "00:1A:2B:3C:4D:5E", 6, "WPA2");
		assertWifi(wifis.get(1), "Casa 2G\r", "00:1A:2B:3C:4D:5F", 44, "WPA2");
		assertWifi(wifis.get(2), "Cafe Livre\r", "A4:B1:C1:D2:E3:0F", 11, "");
		// On Windows the signal is a percentage read from values such as 87%, not dBm.
		assertEquals(87, wifis.get(0).getIntensidadeSinalPorcentagem());
		assertEquals(21, wifis.get(2).getIntensidadeSinalPorcentagem());

		// The BSSID line is what counts here: ...5f is the second BSSID of the first SSID.
		String interfaces = "    Name                   : Wi-Fi\r\n    State                  : connected\r\n"
				+ "    SSID                   : Casa 2G\r\n    BSSID                  : 00:1a:2b:3c:4d:5f\r\n";
		assertEquals("00:1A:2B:3C:4D:5F", InternetWifiFactory.createMinhaWifi(SistemaOperacional.WINDOWS, new StringBuffer(interfaces)));
	}

	@Test
	public void parsesAirportPlist() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><array>\n"
				+ "<dict><key>BSSID</key><string>00:1a:2b:3c:4d:5e</string><key>CHANNEL</key><integer>6</integer>"
				+ "<key>RSN_IE</key><dict><key>IE_KEY_RSN_VERSION</key><integer>1</integer></dict>"
				+ "<key>RSSI</key><integer>-56</integer><key>SSID_STR</key><string>Casa 2G</string></dict>\n"
				+ "<dict><key>BSSID</key><string>a4:b1:c1:d2:e3:0f</string><key>CHANNEL</key><integer>11</integer>"
				+ "<key>RSSI</key><integer>-80</integer><key>SSID_STR</key><string>Cafe Livre</string></dict>\n"
				// an escaped character splits the name into several text calls
				+ "<dict><key>BSSID</key><string>0a:1b:2c:3d:4e:5f</string><key>CHANNEL</key><integer>1</integer>"
				+ "<key>RSSI</key><integer>-70</integer><key>SSID_STR</key><string>Bar &amp; Cia</string></dict>\n"
				+ "</array></plist>\n";
		// parseFile fills this object rather than returning a list, so the results are read back
		// from it afterwards.
		MacOSWifiNetwork rede = new MacOSWifiNetwork();

		new SAXMacOSXWifiParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).parseFile(rede);

		List<InternetWifi> wifis = rede.getListaDeRedesEncontradas();
		assertEquals(3, wifis.size());
		// The first entry carries an RSN_IE block, yet its expected label is empty like the
		// others; its signal is the RSSI in dBm.
		assertWifi(wifis.get(0), "Casa 2G", "00:1A:2B:3C:4D:5E", 6, "");
		assertEquals(-56, wifis.get(0).getIntensidadeSinalDbm());
		assertWifi(wifis.get(1), "Cafe Livre", "A4:B1:C1:D2:E3:0F", 11, "");
		// Scan entries are not marked connected, and an RSSI of -80 stays negative.
		assertFalse(wifis.get(1).isConectado());
		assertTrue(wifis.get(1).getIntensidadeSinalDbm() < 0);
		// The name split across text calls is expected to be joined back into one string, with
		// &amp; decoded to &.
		assertWifi(wifis.get(2), "Bar & Cia", "0A:1B:2C:3D:4E:5F", 1, "");
	}
}
