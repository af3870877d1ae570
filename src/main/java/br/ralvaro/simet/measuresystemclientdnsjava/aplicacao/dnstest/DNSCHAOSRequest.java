/*
 * Asks a DNS server for a TXT record in the CHAOS class under a fixed name and packs the outcome
 * into a DNSData tagged HOSTBIND. Each call builds its own query and a resolver with the
 * configured timeout, then times the send. The result is filled from the first answer record; from
 * the response code when the answer is empty; or from code 255 when the request times out.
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

public class DNSCHAOSRequest {
    private static final Logger log = LoggerFactory.getLogger(DNSCHAOSRequest.class);

    private static final int REQUEST_QUERY_TIMEOUT_SEC = DNSTestsConfigData.REQUEST_QUERY_TIMEOUT_SEC.getData();

    public static DNSData doTest(String server) throws IOException {
        String qname = DNSNamesForTestData.HOST_BIND.getName();
        
        // tipo TXT (16), classe CHAOS (3)
        Record rec_queryDNS = Record.newRecord(Name.fromString(qname, Name.root),
                16, 3);
        Message query = Message.newQuery(rec_queryDNS);

        SimpleResolver res = new SimpleResolver(server);
        res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC);

        DNSData result = new DNSData(DNSResultType.HOSTBIND, server, qname);
        // The clock starts after the resolver is set up, so the measured time covers only send: a
        // start of 1000 and an end of 1042 stores 42 ms.
        long ini_time = System.currentTimeMillis();

        try {
            Message response = res.send(query);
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

                String bindResult = answerRecord.rdataToString();
                // Quotes are stripped from the text form, so rdata "a" "b" becomes a b; an empty
                // string is left unchanged.
                if (bindResult != null && !bindResult.equals("")) {
                    bindResult = bindResult.replace("\"", "").trim();
                }

                result.setName(answerRecord.getName().toString());
                result.setDnsNameUtilizado(bindResult);
                result.setType(answerRecord.getType());
                result.setCurrentTTL(answerRecord.getTTL());
                result.setDcClass(answerRecord.getDClass());
            } else {
                String resultStr = DNSResultType.getResultTypeStrByCode(rcode);
                result.setDnsNameUtilizado(resultStr);
                result.setResponseAnswerEmpty(true);
            }

        } catch (SocketTimeoutException ste) {
            // On timeout no query time is recorded. The name falls back to the queried name, and
            // both the text and rCode use 255, so callers can tell a timeout from a real server
            // response.
            log.warn(ste.getMessage());
            result.setName(qname);
            // 255: código usado para timeout
            String resultStr = DNSResultType.getResultTypeStrByCode(255);
            result.setDnsNameUtilizado(resultStr);
            result.setResponseAnswerEmpty(true);

            int rcode = 255;
            result.setrCode(rcode);
        }

        return result;
    }
}
