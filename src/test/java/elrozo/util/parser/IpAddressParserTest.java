/*
 * Checks IpAddressParser on single traceroute lines, TraceRouteInterpreter on whole traceroute
 * output, and the IPv4 and IPv6 tests of SimetIPAddressUtil. The line parser returns the first
 * address or an empty string. The list form returns each distinct address in order. The
 * interpreter produces one ResultTraceRoute per hop address.
 */
package elrozo.util.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.ralvaro.simet.dalleto.test.traceroute.TraceRouteInterpreter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTraceRoute;

import elrozo.util.inet.SimetIPAddressUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IpAddressParserTest {

    @Test
    public void capturesTheFirstAddressOfATracerouteLine() {
        // Where a host name is followed by its address in parentheses, the address is returned. A
        // line of stars gives an empty string, not null.
        assertEquals("192.0.2.1", IpAddressParser.captureIpAddress(" 3  router.example.net (192.0.2.1)  1.234 ms  1.100 ms"));
        assertEquals("2001:db8::1", IpAddressParser.captureIpAddress(" 4  2001:db8::1  0.512 ms"));
        assertEquals("", IpAddressParser.captureIpAddress(" 5  * * *"));
    }

    @Test
    public void listsEachDistinctAddressOfALoadBalancedLine() {
        // Each address appears twice, bare and in parentheses, but is listed once, in first-seen
        // order.
        List<String> ips = IpAddressParser.captureListIpAddress(
                " 7  198.51.100.7 (198.51.100.7)  9.1 ms 198.51.100.9 (198.51.100.9)  9.3 ms");
        assertEquals(Arrays.asList("198.51.100.7", "198.51.100.9"), ips);
        // A version number or a longer dotted name is not an address.
        assertTrue(IpAddressParser.captureListIpAddress("traceroute 2.1.0.4.5 host1.2.3.4").isEmpty());
    }

    @Test
    public void tracerouteOutputGivesOneResultPerHopAddress() {
        TraceRouteInterpreter interpreter = new TraceRouteInterpreter('D');
        interpreter.processTracerouteResult(new StringBuffer(
                "traceroute to 203.0.113.9 (203.0.113.9), 30 hops max, 60 byte packets\n"
                + " 1  gw.example (192.0.2.1)  0.401 ms  0.389 ms  0.377 ms\n"
                + " 2  198.51.100.7  9.100 ms 198.51.100.9  9.300 ms\n"
                // a load-balanced hop whose last address got no answer
                + " 3  198.51.100.20  12.000 ms 198.51.100.21\n"));
        List<ResultTraceRoute> hops = interpreter.getResultsTraceRouteDownload();
        assertEquals(5, hops.size());
        assertEquals("198.51.100.21", hops.get(4).getHostAddress());
        assertEquals("192.0.2.1", hops.get(0).getHostAddress());
        assertEquals("198.51.100.9", hops.get(2).getHostAddress());
    }

    @Test
    public void tellsIpv4FromIpv6IncludingScopedAddresses() {
        assertTrue(SimetIPAddressUtil.isIpv4Address("127.0.0.1"));
        // 256 is outside the 0 to 255 octet range.
        assertFalse(SimetIPAddressUtil.isIpv4Address("256.0.0.1"));
        assertFalse(SimetIPAddressUtil.isIpv4Address("::1"));

        assertTrue(SimetIPAddressUtil.isIpv6Address("::1"));
        // A zone suffix such as %wlan0 is accepted, as are the full and IPv4-mapped forms.
        // fe80::1::2 is rejected because :: may appear only once.
        assertTrue(SimetIPAddressUtil.isIpv6Address("fe80::1%wlan0"));
        assertTrue(SimetIPAddressUtil.isIpv6Address("0:0:0:0:0:0:0:1"));
        assertTrue(SimetIPAddressUtil.isIpv6Address("::ffff:192.0.2.1"));
        assertFalse(SimetIPAddressUtil.isIpv6Address("192.0.2.1"));
        assertFalse(SimetIPAddressUtil.isIpv6Address("fe80::1::2"));
    }
}
