/*
 * Queries an A record, with the DNSSEC OK flag set, for a test name expected not to exist, and
 * records how the server answered. The response code and send time go into the DNSData first. An
 * empty answer only marks the result empty, leaving the code to show the outcome. If the server
 * returns records anyway, the first is stored as the address, and a second one turns on the
 * invalid-DNS flag and stores its type and text.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest;

import br.ralvaro.simet.measuresystemclientdnsjava.data.DNSNamesForTestData;
import br.ralvaro.simet.measuresystemclientdnsjava.data.DNSResultType;
import br.ralvaro.simet.measuresystemclientdnsjava.data.DNSTestsConfigData;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSData;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Record;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DNSNXDomain {
    private static final Logger log = LoggerFactory.getLogger(DNSNXDomain.class);

    private static final int REQUEST_QUERY_TIMEOUT_SEC = DNSTestsConfigData.REQUEST_QUERY_TIMEOUT_SEC.getData();

    /**
     * Query a nonexistent name
     *
     * @param server DNS server address
     * @return DNSData Contains the query result, the time to
     * request the query and the Return Code
     */
    public static DNSData doTest(String server) throws IOException {
        String qname = DNSNamesForTestData.DNS_INEXISTENTE_1.getName();
        
        DNSData result = new DNSData(DNSResultType.DNS_INEXISTENTE_1, server, qname);

        try {


            // tipo A (1), classe IN (1)
            Record rec_queryDNS = Record.newRecord(Name.fromString(qname,
                    Name.root), 1, 1);
            Message query = Message.newQuery(rec_queryDNS);

            SimpleResolver res = new SimpleResolver(server);


            // 32768: flag DO (DNSSEC OK)
            res.setEDNS(0, 0, 32768, null);

            res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC);

            // Timing starts after the resolver is built and stops when the response arrives, so
            // setup cost is excluded.
            long ini_time = System.currentTimeMillis();

            Message response;

            response = res.send(query);

            long end_time = System.currentTimeMillis();

            log.debug(response.toString());

            int rcode = response.getHeader().getRcode();
            long time = end_time - ini_time;

            result.setQueryTimeMillis(time);
            result.setrCode(rcode);

            // seção ANSWER
            Record[] answerRecords = response.getSectionArray(1);
            if (answerRecords.length > 0) {
                Record answerRecord = answerRecords[0];
                Record optinalSecondRecord = null;
                if(answerRecords.length > 1){
                    optinalSecondRecord = answerRecords[1];
                }

                // The record's name is not copied into the result here, unlike in the IPv6 and
                // CHAOS probes.
                String address = answerRecord.rdataToString();

                result.setAddress(address);
                result.setType(answerRecord.getType());
                result.setCurrentTTL(answerRecord.getTTL());
                result.setDcClass(answerRecord.getDClass());

                // Only index 1 is examined, so a reply with three or more records keeps just the
                // first two.
                if(optinalSecondRecord != null){
                    result.setDNSSECCheckInvalidDNS(true);
                    result.setdNSSECRData(optinalSecondRecord.getType(), optinalSecondRecord.rdataToString());
                }
            } else {
                result.setResponseAnswerEmpty(true);
            }

        } catch (SocketTimeoutException e) {
            // On timeout neither rCode nor query time is set; only the empty-answer flag marks the
            // failure.
            log.warn("Timeout requesting server " + server + ": " + e.getMessage());
            result.setResponseAnswerEmpty(true);
        }


        return result;
    }
}
