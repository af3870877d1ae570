/*
 * Checks whether a DNS server returns an IPv6 address for a fixed test name, by sending an AAAA
 * query with the DNSSEC OK flag set. The DNSData is created before the query, so it is returned
 * tagged with type, server and name even when the request times out. When the response has
 * answers, the result is filled from the first record. If a second record exists, its type and
 * text are stored as DNSSEC data; any later records are ignored.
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

public class DNSIPv6 {

    private static final Logger log = LoggerFactory.getLogger(DNSSECValido.class);

    private static final int REQUEST_QUERY_TIMEOUT_SEC = DNSTestsConfigData.REQUEST_QUERY_TIMEOUT_SEC.getData();

    /**
     * Verify IPv6 support
     *
     * @param server DNS server address
     * @return DNSData Contains the AAAA query result, the time to
     * request the query and the Return Code
     */
    public static DNSData doTest(String server) throws IOException {
        String qname = DNSNamesForTestData.IPV6.getName();
        
        DNSData result = new DNSData(DNSResultType.IPV6, server, qname);

        try {

            // tipo AAAA (28), classe IN (1)
            Record rec_queryDNS = Record.newRecord(Name.fromString(qname,
                    Name.root), 28, 1);
            Message query = Message.newQuery(rec_queryDNS);

            SimpleResolver res = new SimpleResolver(server);

            // 32768: flag DO (DNSSEC OK)
            res.setEDNS(0, 0, 32768, null);

            res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC);

            // Only the send is timed: a start of 5000 and an end of 5030 stores 30 ms.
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
                Record optionalSecondRecordInfo = null;
                if(answerRecords.length > 1){
                    optionalSecondRecordInfo = answerRecords[1];
                }
                String address = answerRecord.rdataToString();

                // Support is set to 1 whenever the answer section is non-empty; the first record's
                // type is stored separately just below.
                result.sethasIpv6Support(1);
                result.setName(answerRecord.getName().toString());
                result.setAddress(address);
                result.setType(answerRecord.getType());
                result.setCurrentTTL(answerRecord.getTTL());
                result.setDcClass(answerRecord.getDClass());
                
                if(optionalSecondRecordInfo != null){
                    result.setdNSSECRData(optionalSecondRecordInfo.getType(), optionalSecondRecordInfo.rdataToString());
                }
            } else {
                result.setResponseAnswerEmpty(true);
            }

        } catch (SocketTimeoutException e) {
            // A timeout leaves rCode, query time and the IPv6 flag unset and only marks the answer
            // empty. Any other IOException, such as a name that fails to parse, reaches the
            // caller.
            log.warn("Timeout requesting server " + server + ": " + e.getMessage());
            result.setResponseAnswerEmpty(true);
        }

        return result;
    }
}
