/*
 * Probes a server with an A query, DNSSEC OK flag set, for a test name with an invalid signature
 * and returns a DNSSEC_INVALIDO DNSData. It builds the query and a fresh resolver, times the send,
 * stores the response code, then reads the answer section. An empty answer sets the invalid-DNS
 * flag. A non-empty answer stores the first record and, if present, the second record's type and
 * text as DNSSEC data.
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

public class DNSSECInvalido {

    private static final Logger log = LoggerFactory.getLogger(DNSSECInvalido.class);

    private static final int REQUEST_QUERY_TIMEOUT_SEC = DNSTestsConfigData.REQUEST_QUERY_TIMEOUT_SEC.getData();

    /**
     * Begin the DNSSEC Test for invalid Names.
     *
     * @param server DNS server address
     * @return DNSData Result of the query
     */
    public static DNSData doTest(String server) throws IOException {
        // Logged at info level on every call, which is once per server in a doDNSTest run.
        log.info("DNSSECTEST: Invalid Name DNSSEC Validation");
        String qname = DNSNamesForTestData.DNSSEC_INVALIDO.getName();
        
        DNSData result = new DNSData(DNSResultType.DNSSEC_INVALIDO, server, qname);


        try {

            // tipo A (1), classe IN (1)
            Record rec_queryDNS = Record.newRecord(Name.fromString(qname,
                    Name.root), 1, 1);
            Message query = Message.newQuery(rec_queryDNS);

            SimpleResolver res = new SimpleResolver(server);
            // 32768: flag DO (DNSSEC OK)
            res.setEDNS(0, 0, 32768, null);

            res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC);

            // The timer brackets only send, so resolver setup is not counted: a start of 3000 and
            // an end of 3015 stores 15 ms.
            long ini_time = System.currentTimeMillis();

            Message response;

            response = res.send(query);

            long end_time = System.currentTimeMillis();
            log.debug("\n" + response.toString() + "\n");

            int rcode = response.getHeader().getRcode();
            long time = end_time - ini_time;

            result.setQueryTimeMillis(time);
            result.setrCode(rcode);

            // seção ANSWER
            Record[] answerRecords = response.getSectionArray(1);
            if (answerRecords.length > 0) {
                Record answerRecord = answerRecords[0];
                Record optionalSecondRecord = null;
                if(answerRecords.length > 1){
                    optionalSecondRecord = answerRecords[1];
                }
                String address = answerRecord.rdataToString();

                result.setAddress(address);
                result.setType(answerRecord.getType());
                result.setCurrentTTL(answerRecord.getTTL());
                result.setDcClass(answerRecord.getDClass());
                
                if(optionalSecondRecord != null){
                    result.setdNSSECRData(optionalSecondRecord.getType(), optionalSecondRecord.rdataToString());
                }
                
                
            } else {
                // Only an empty answer sets the invalid flag. The response code is not consulted,
                // so any code with no records counts.
                result.setDNSSECCheckInvalidDNS(true);
                result.setResponseAnswerEmpty(true);
            }


        } catch (SocketTimeoutException e) {
            log.warn("Timeout requesting server " + server + ": " + e.getMessage());
            // On timeout the invalid flag stays false and rCode and time are unset, so a lost
            // request is not reported as a detected invalid signature.
            result.setResponseAnswerEmpty(true);
        }


        return result;
    }
}
