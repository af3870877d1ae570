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

/**
 * O Cliente envia uma consulta (domínio de teste) ao servidor DNS, com a opção DO=1.
 *
 * Se a resposta trouxer um segundo registro além do registro consultado,
 * considera-se que o servidor entregou a informação DNSSEC.
 * Retorna:
 * ● Respondeu vazio
 * ● Código de resposta (rcode)
 * ● Se recebeu o registro DNSSEC e seus dados
 */
public class DNSSECValido {

    private static final Logger log = LoggerFactory.getLogger(DNSSECValido.class);
    
    /**
     * Read once when the class loads; SimpleResolver.setTimeout takes seconds.
     */
    private static final int REQUEST_QUERY_TIMEOUT_SEC = DNSTestsConfigData.REQUEST_QUERY_TIMEOUT_SEC.getData();
    
    /**
     * Verifica se o servidor DNS suporta DNSSEC
     * 
     * @param server Endereço IP (IPV4 ou IPV6) do servidor DNS
     * @return DNSData - objeto que representa o resultado do teste com a consulta DNS ao teste DNSSECVALIDO
     * @throws java.io.IOException
     */
    public static DNSData doTest(final String server)throws IOException{
        
        log.info("DNSSECTEST: Valid Name DNSSEC Validation");
        
        final String testName = DNSNamesForTestData.DNSSEC_VALIDO.getName();
        
        DNSData dnsData = new DNSData(DNSResultType.DNSSEC_VALIDO,server, testName);

        try {
            final Message query;
               
            // tipo 1 (A), classe 1 (IN)
            query = Message.newQuery(Record.newRecord(Name.fromString(testName, Name.root), 1, 1));
            
            SimpleResolver res = new SimpleResolver(server);

            // 32768 = flag DO (DNSSEC OK)
            res.setEDNS(0,0, 32768, null);

            res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC); //Seconds
            

            Record dsSigRecord = null;

            // The measured time covers only the send call; setup of the query and resolver is
            // outside it.
            long start = System.currentTimeMillis();

            final Message resp = res.send(query);

            long end = System.currentTimeMillis();

            log.debug(resp.toString() + "\n");

            final int rCode = resp.getHeader().getRcode();

            dnsData.setQueryTimeMillis(end - start);
            dnsData.setrCode(rCode);

            // seção 1 = respostas
            final Record[] answers = resp.getSectionArray(1);

            // An answer section with zero records is reported as an empty response, the same flag
            // a timeout sets.
            if (answers.length > 0) {

                // Only the first answer record is reported; any record after it is taken as the
                // DNSSEC data, whatever its type.
                final Record answerRecord = answers[0];

                if (answers.length > 1) {

                    dsSigRecord = answers[1];

                }

                final String rData = answerRecord.rdataToString();

                dnsData.setName(answerRecord.getName().toString());

                dnsData.setAddress(rData);

                dnsData.setType(answerRecord.getType());

                dnsData.setCurrentTTL(answerRecord.getTTL());

                dnsData.setDcClass(answerRecord.getDClass());

                if (dsSigRecord != null) {
                    dnsData.setdNSSECCheckValidDNS(true);  
                    dnsData.setdNSSECRData(dsSigRecord.getType(), dsSigRecord.rdataToString());
                }
                
            } else {

                dnsData.setResponseAnswerEmpty(true);

            }
        } catch (SocketTimeoutException ste) {
            // A timeout is caught and reported as an empty answer; any other IOException
            // propagates to the caller.
            log.warn("Timeout requesting server " + server + ": "+ste.getMessage());
            dnsData.setResponseAnswerEmpty(true);    
        }
    
        return dnsData;
        
    }
    
}
