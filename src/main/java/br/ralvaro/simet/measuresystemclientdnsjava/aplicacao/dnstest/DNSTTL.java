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

public class DNSTTL {
    
    private static final Logger log = LoggerFactory.getLogger(DNSTTL.class);
    
    private static final int REQUEST_QUERY_TIMEOUT_SEC = DNSTestsConfigData.REQUEST_QUERY_TIMEOUT_SEC.getData();
    
    
    
    /**
     * O Cliente envia uma consulta (domínio de teste) ao servidor DNS.
     * 
     * Espera uma resposta com TTL = 0.
     * 
     * TTL igual a 0 Sucesso
     * 
     * TTL maior que 0 Falha
     * 
     * @param server Endereço IP (IPV4 ou IPV6) do servidor DNS
     * @return DNSData - resultado do teste TTL0
     * @throws java.io.IOException
     */
    public static DNSData doTTL0Test(final String server) throws IOException  {
        
        final String testName = DNSNamesForTestData.TTL0.getName();
        
        DNSData dnsData = new DNSData(DNSResultType.TTL0, server, testName);
        
        /**
         * ● 	Tipo (A)
         * ● 	TTL maior que 0 Falha
         * ● 	TTL igual a 0 Sucesso
         * ● 	Classe (IN)
         */
        try {

            final Message query;

            // tipo 1 (A), classe 1 (IN)
            query = Message.newQuery(Record.newRecord(Name.fromString(testName, Name.root), 1, 1));

            SimpleResolver res = new SimpleResolver(server);
            
            res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC); //Seconds
            
            long start = System.currentTimeMillis();
            
            final Message resp1 = res.send(query);
            
            long end = System.currentTimeMillis();

            log.debug(resp1.toString());

            final int rCode = resp1.getHeader().getRcode();
            
            // The pause separates the two queries so the second one is answered from the server's
            // cache; its rCode is not recorded, only the first one's.
            sleep(1000);
            
            long start2 = System.currentTimeMillis();
            
            final Message resp = res.send(query);
            
            long end2 = System.currentTimeMillis();
            
            long resultTime = (end2-start2);
            
            // This logs the first query's time; the time stored in the result is the second one's.
            log.debug("Query time second request: "+(end-start));
            
            // Both the elapsed time and the record data come from the second response, while rCode
            // comes from the first.
            dnsData.setQueryTimeMillis(resultTime);
            dnsData.setrCode(rCode);

            // seção 1 = respostas
            final Record[] answers = resp.getSectionArray(1);
            if (answers.length > 0) {

                final Record answerRecord = answers[0];
                final String rData = answerRecord.rdataToString();

                dnsData.setName(answerRecord.getName().toString());
                dnsData.setAddress(rData);
                dnsData.setType(answerRecord.getType());
                dnsData.setCurrentTTL(answerRecord.getTTL());
                // Only the second response's TTL is judged: exactly 0 succeeds, anything above 0
                // fails.
                dnsData.setRespeitaTTL(dNSServerRespectTTL0(answerRecord.getTTL()));
                dnsData.setDcClass(answerRecord.getDClass());
                
            } else {
                
                dnsData.setResponseAnswerEmpty(true);
                
            }

        } catch (SocketTimeoutException ste) {
            
            log.warn("Timeout ( "+REQUEST_QUERY_TIMEOUT_SEC+" SEC ) requesting server " + server + ": "+ste.getMessage());
            dnsData.setResponseAnswerEmpty(true);
        }
        
        return dnsData;
        
    }
    
    /* 
     * O servidor mantém um cronômetro que reduz o TTL do registro em cache.
     * Assim, ao realizarmos uma primeira consulta obtemos o TTL X 
     * e, realizando uma segunda consulta ao servidor em menos de X segundos,
     * obtemos o TTL Y; se X = Y o cache do servidor não respeita o TTL.
     */
       
    /**
     * TTL <= 240s e decrescente entre as consultas Sucesso
     * Caso contrário Falha
     * 
     * @param server Endereço IP (IPV4 ou IPV6) do servidor DNS
     * @return DNSData - resultado do teste TTL240
     * @throws java.io.IOException
     */
    public static DNSData doTTL240Test(final String server) throws IOException  {
        
        final  String testName = DNSNamesForTestData.TTL240_1.getName();
        
        DNSData dnsData = new DNSData(DNSResultType.TTL240_1, server, testName);
        
        /**
         * ● 	Tipo (A)
         * ● 	Classe (IN)
         */
        try {

            final Message query;

            // tipo 1 (A), classe 1 (IN)
            query = Message.newQuery(Record.newRecord(Name.fromString(testName, Name.root), 1, 1));

            SimpleResolver res = new SimpleResolver(server);
            
            res.setTimeout(REQUEST_QUERY_TIMEOUT_SEC); //Seconds
            
            long start = System.currentTimeMillis();
            
            final Message resp1 = res.send(query);
            
            long end = System.currentTimeMillis();
            
            log.debug(resp1.toString());
            
            log.debug("Query time first request: "+(end-start));
            
            // seção 1 = respostas
            final Record[] answers1 = resp1.getSectionArray(1);
            
            // Stays 0 when the first response has no answer, so the check passes as long as the
            // second TTL is not 0.
            long TTLFirstRequest = 0;
            
            if(answers1.length > 0){
                
                final Record answerRecord1 = answers1[0];
                
                TTLFirstRequest = answerRecord1.getTTL();
                
                log.debug("TTL First Request: "+TTLFirstRequest);
            }
            
            // With a 1000 ms pause a server that counts down should return a TTL about one lower,
            // for example 240 then 239.
            sleep(1000);
            
            long start2 = System.currentTimeMillis();
            
            final Message resp2 = res.send(query);
            
            long end2 = System.currentTimeMillis();
            
            // Unlike the TTL0 test, rCode here comes from the second response.
            final int rCode = resp2.getHeader().getRcode();

            long resultTime = (end2-start2);
            
            log.debug("Query time second request: "+resultTime);
            
            dnsData.setQueryTimeMillis(resultTime);
            dnsData.setrCode(rCode);

            final Record[] answers2 = resp2.getSectionArray(1);
            if (answers2.length > 0) {

                final Record answerRecord2 = answers2[0];
                
                
                final long lastTTL = answerRecord2.getTTL();
                
                log.debug("TTL Second Request: "+lastTTL);
                
                final String response = answerRecord2.rdataToString();

                dnsData.setName(answerRecord2.getName().toString());
                dnsData.setAddress(response);
                dnsData.setType(answerRecord2.getType());
                dnsData.setCurrentTTL(answerRecord2.getTTL());
                dnsData.setRespeitaTTL(dNSServerRespectTTL240(TTLFirstRequest, lastTTL));
                dnsData.setDcClass(answerRecord2.getDClass());
                
            } else {
                dnsData.setResponseAnswerEmpty(true);
                
            }

        } catch (SocketTimeoutException ste) {
            
            log.warn("Timeout requesting server " + server + ": "+ste.getMessage());
            
            dnsData.setResponseAnswerEmpty(true);
        }
        
        return dnsData;
        
    }
    
   
    /**
     * 
     * Método que calcula se o servidor DNS respeitou o tempo de vida do registro consultado
     * 
     * @param ttlFirst Tempo de vida da primeira consulta
     * @param ttlSecond Tempo de vida da segunda consulta
     * @return true se o TTL mudou entre as consultas e o primeiro é no máximo 240
     */
    private static boolean dNSServerRespectTTL240(long ttlFirst, long ttlSecond){
        
        boolean expectedTTLRT = false;
        
        // Any difference counts as respecting the TTL, including a second TTL larger than the
        // first; for example 240 and 239 pass, 300 and 299 fail, and 240 and 240 fail.
        if(ttlFirst != ttlSecond && ttlFirst <= 240){
            
            expectedTTLRT = true;
        }
        
        log.debug("RespeitaTTL240 = "+expectedTTLRT);
        
        return expectedTTLRT;
    }
    
    /**
     * 
     * Método que calcula se o servidor DNS respeitou o tempo de vida do registro consultado
     * 
     * @param ttl Tempo de vida da consulta
     * @return true se o TTL é 0
     */
    private static boolean dNSServerRespectTTL0(long ttl){
        
        boolean expectedTTLRT = false;
        
        if(ttl == 0){
            
            expectedTTLRT = true;
        }
        
        log.debug("RespeitaTTLZERO0 = "+expectedTTLRT);
        
        return expectedTTLRT;
    }
    
    /**
     * An interruption is only logged; the thread's interrupt flag is not restored and the test
     * carries on with a shorter pause.
     */
    private static void sleep(int millis){
        
        log.debug("Sleeping : "+millis);
        
        try {
            Thread.sleep(millis);

        } catch (InterruptedException ex) {
            
            log.warn(ex.getMessage());
        }
    }
}
