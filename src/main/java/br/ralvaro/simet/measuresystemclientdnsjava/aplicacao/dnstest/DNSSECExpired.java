/*
 * Probes a server with an A query, DNSSEC OK flag set, for a test name whose signature is expired,
 * and fills a DNSSEC_EXPIRADO DNSData. An empty answer section is read as the expiry having been
 * caught and sets the expired flag. A non-empty answer stores the first record's address, type,
 * TTL and class, plus the second record's type and text if there is one.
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

public class DNSSECExpired {

    private static final Logger log = LoggerFactory.getLogger(DNSSECExpired.class);

    private static final int REQUEST_QUERY_TIMEOUT_SEC = DNSTestsConfigData.REQUEST_QUERY_TIMEOUT_SEC.getData();

    /**
     * Consulta um nome com assinatura DNSSEC expirada
     *
     * @param server DNS server address
     * @return DNSData Resultado da consulta
     */
    public static DNSData doTest(String server) throws IOException {
        String qname = DNSNamesForTestData.DNSSEC_EXPIRADO.getName();
        
        DNSData result = new DNSData(DNSResultType.DNSSEC_EXPIRADO, server, qname);


        try {
            // tipo A (1), classe IN (1)
            Record rec_queryDNS = Record.newRecord(Name.fromString(qname,
                    Name.root), 1, 1);
            Message query = Message.newQuery(rec_queryDNS);

            SimpleResolver res = new SimpleResolver(server);


            // 32768: flag DO (DNSSEC OK)
            res.setEDNS(0, 0, 32768, null);

            res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC);

            // Only the send itself is timed, in wall-clock milliseconds: a start of 2000 and an
            // end of 2120 stores 120.
            long ini_time = System.currentTimeMillis();

            Message response;

            response = res.send(query);

            long end_time = System.currentTimeMillis();
            log.debug(response.toString());

            int rcode = response.getHeader().getRcode();
            long time = end_time - ini_time;

            result.setQueryTimeMillis(time);
            // rCode is recorded before the answer check, so an empty reply still carries the
            // server's response code alongside the expired flag.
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

                result.setAddress(address);
                result.setType(answerRecord.getType());
                result.setCurrentTTL(answerRecord.getTTL());
                result.setDcClass(answerRecord.getDClass());
                
                if(optionalSecondRecordInfo != null){
                    result.setdNSSECRData(optionalSecondRecordInfo.getType(), optionalSecondRecordInfo.rdataToString());
                }
            } else {
                // The expired flag depends only on the answer being empty, not on the response
                // code.
                result.setdNSSECCheckExpiredDNS(true);
                result.setResponseAnswerEmpty(true);
            }

        } catch (SocketTimeoutException e) {
            // A timeout marks the answer empty but leaves the expired flag false, which separates
            // a lost request from an empty reply; rCode and time stay unset.
            log.warn("Timeout requesting server " + server + ": " + e.getMessage());
            result.setResponseAnswerEmpty(true);
        }
        
        return result;
    }

}
