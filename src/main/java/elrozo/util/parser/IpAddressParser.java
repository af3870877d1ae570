package elrozo.util.parser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds IPv4 and IPv6 addresses in text, such as the lines of a traceroute output, and tells
 * whether a token is an address. An IPv6 address may carry a zone suffix, e.g. "fe80::1%eth0".
 */
public class IpAddressParser {

	/**
	 * One octet, 0 to 255, with no leading zero: "01" and "256" do not match.
	 */
	private static final String IPV4_OCTET = "(?:25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

	private static final String IPV4 = IPV4_OCTET + "(?:\\." + IPV4_OCTET + "){3}";

	/**
	 * One to four hex digits, either case; leading zeros are allowed.
	 */
	private static final String H16 = "[0-9a-fA-F]{1,4}";

	/**
	 * The textual IPv6 forms of RFC 4291 (full, compressed with "::", and with an embedded IPv4
	 * tail), followed by an optional zone.
	 */
	private static final String IPV6 = "(?:"
			+ "(?:" + H16 + ":){7}" + H16
			+ "|(?:" + H16 + ":){6}" + IPV4
			+ "|(?:" + H16 + ":){1,7}:"
			+ "|(?:" + H16 + ":){1,6}:" + H16
			+ "|(?:" + H16 + ":){1,5}(?::" + H16 + "){1,2}"
			+ "|(?:" + H16 + ":){1,4}(?::" + H16 + "){1,3}"
			+ "|(?:" + H16 + ":){1,3}(?::" + H16 + "){1,4}"
			+ "|(?:" + H16 + ":){1,2}(?::" + H16 + "){1,5}"
			+ "|" + H16 + ":(?::" + H16 + "){1,6}"
			+ "|:(?:(?::" + H16 + "){1,7}|:)"
			+ "|(?:" + H16 + ":){1,4}:" + IPV4
			+ "|::(?:[fF]{4}(?::0{1,4})?:)?" + IPV4
			+ ")(?:%[0-9a-zA-Z._-]+)?";

	private static final Pattern IPV4_PATTERN = Pattern.compile(IPV4);

	private static final Pattern IPV6_PATTERN = Pattern.compile(IPV6);

	/**
	 * An address not glued to other address characters, so "1.2.3.4.5" or "host1.2.3.4" give no
	 * match. IPv6 is tried first so an IPv4 tail is not taken alone.
	 */
	private static final Pattern IP_IN_TEXT_PATTERN = Pattern.compile(
			"(?<![0-9a-zA-Z.:%])(?:" + IPV6 + "|" + IPV4 + ")(?![0-9a-zA-Z.:%])");

	public static boolean isIpv4Address(String address) {
		// The whole string must match; a null address gives false.
		return address != null && IPV4_PATTERN.matcher(address).matches();
	}

	public static boolean isIpv6Address(String address) {
		return address != null && IPV6_PATTERN.matcher(address).matches();
	}

	/**
	 * The whole token must be one address; "(1.2.3.4)" is not, since traceroute prints the name
	 * and then the address in parentheses.
	 */
	public static boolean isIpAddress(String token) {
		return isIpv4Address(token) || isIpv6Address(token);
	}

	/**
	 * Returns the first address found in the text, e.g. "10.0.0.1" from
	 * " 3  router.example (10.0.0.1)  1.234 ms", or "" when there is none.
	 */
	public static String captureIpAddress(String text) {
		if (text == null) {
			// Null text gives "" as when no address is found, so callers need one test only.
			return "";
		}
		Matcher m = IP_IN_TEXT_PATTERN.matcher(text);
		if (m.find()) {
			return m.group();
		}
		return "";
	}

	/**
	 * Returns every distinct address in the line, in order of appearance; a name that is printed
	 * as its own address ("10.0.0.1 (10.0.0.1)") counts once.
	 */
	public static List<String> captureListIpAddress(String line) {
		// LinkedHashSet drops repeats and keeps the order of first appearance.
		Set<String> found = new LinkedHashSet<String>();
		if (line != null) {
			Matcher m = IP_IN_TEXT_PATTERN.matcher(line);
			while (m.find()) {
				found.add(m.group());
			}
		}
		// Always a new list; empty for null or a line without addresses.
		return new ArrayList<String>(found);
	}
}
