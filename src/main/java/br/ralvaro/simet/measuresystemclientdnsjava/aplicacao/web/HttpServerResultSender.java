package br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.web;

import br.ralvaro.simet.measuresystemclientdnsjava.exception.AddressNotFoundException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServerResultSender {
    
    private static final Logger log = LoggerFactory.getLogger(HttpServerResultSender.class);
    
    /**
     * Used only by the instance method; the static method sets its own 15000 ms read timeout.
     * Neither sets a connect timeout.
     */
    private final int readTimeOut = 15000;

    /**
     * Envia uma requisição HTTP utilizando a url passada como parâmetro.
     * 
     * @param urlRequestString URL da requisição
     * @return true se o servidor respondeu true ou um ID numérico
     * @throws IOException
     */
    public static boolean sendHttpUrlResult(String urlRequestString) throws IOException, AddressNotFoundException{
        
        log.debug("Sending result URL: "+urlRequestString);
        
        String respostaServer;
        
        boolean estadoResultado = false;
        
        BufferedReader in = null;
        
        try {
            
            URL url = new URL(urlRequestString);
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            
            conn.setRequestMethod("GET");
            conn.setReadTimeout(15000);
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // With an empty body this default stays, so the result is false.
            respostaServer = "false";
            String line;
            while ((line = in.readLine()) != null) {
                log.debug("response = "+line);
                sb.append(line);
                // Only the last line counts; earlier lines are overwritten, and sb is filled but
                // never read.
                respostaServer = line;
            }
            
            // parseBoolean ignores case, so "TRUE" counts; any other text falls through to the
            // numeric check.
            estadoResultado = Boolean.parseBoolean(respostaServer.trim());
            
            
            /**
             * Um ID numérico do resultado inserido também indica sucesso
             */
            if(!estadoResultado){
                
                try {
                    // A numeric ID of the inserted result also counts as success, negative values
                    // included; values outside the long range fail.
                    long id = Long.parseLong(respostaServer.trim());
                    estadoResultado = true;
                    log.debug("ID_RESULT_INSERT: "+id);
                } catch (NumberFormatException ex) {
                    log.warn("valor inválido: "+ex.getMessage());

                }
            }
            
            
            
        } catch (FileNotFoundException ex) {
           
            // HttpURLConnection raises FileNotFoundException for 404 and 410 responses; other
            // error codes surface as IOException.
            throw new AddressNotFoundException(ex);
            
        }finally{
                
            // Closing the reader closes the stream; the connection is never disconnected.
            if(in != null)
                try {
                    in.close();
                } catch (IOException ex) {
                    log.warn(ex.getMessage(), ex);
                }
        }
        
        return estadoResultado;
    }

    /**
     * 
     * Envia uma requisição GET HTTP e interpreta a resposta com parseResult.
     * 
     * @param urlRequestString URL da requisição
     * @return true se o servidor respondeu true ou um ID numérico
     * @throws IOException
     */
    public boolean sendHttpUrlTestResult(final String urlRequestString) throws IOException, AddressNotFoundException{
        
        log.debug("Sending result URL: "+urlRequestString);
         
        boolean estadoResultado = false;
        
        BufferedReader in = null;
        
        try {
            URL url = new URL(urlRequestString);
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            
            conn.setRequestMethod("GET");
            
            conn.setReadTimeout(this.readTimeOut);
            conn.connect();
            InputStreamReader isrIn = new InputStreamReader(conn.getInputStream());
            in = new BufferedReader(isrIn);
            
            estadoResultado = parseResult(in);
            
          
        } catch (FileNotFoundException ex) {
            
            throw new AddressNotFoundException(ex);
            
        }finally{
                
            if(in != null){
                try {
                    in.close();
                } catch (IOException ex) {
                    log.warn(ex.getMessage(), ex);
                }
            }
        }
        
        return estadoResultado;
    }
    
    /**
     * Realiza o parse da resposta HTTP recebida; vale a última linha.
     * @param in Buffer que contem a mensagem
     * @return true se a última linha é true ou um ID numérico
     * @throws java.io.IOException
     */
    public boolean parseResult(BufferedReader in) throws IOException{

        StringBuilder sb = new StringBuilder();
        // An empty reader leaves this default in place and returns false.
        String respostaServer = "false";
        String line;
        while ((line = in.readLine()) != null) {
            
            log.debug("response = "+line);
            sb.append(line);
            // Only the last line decides the result; sb is filled but never read.
            respostaServer = line;
        }

        boolean estadoResultado = Boolean.parseBoolean(respostaServer.trim());

        /**
         * Um ID numérico do resultado inserido também indica sucesso
         */
        if(!estadoResultado){

            try {
                // Trimmed, so "42\n " is accepted; for example "42" gives true and "ok" gives
                // false.
                long id = Long.parseLong(respostaServer.trim());
                estadoResultado = true;
                log.debug("ID_RESULT_INSERT: "+id);
            } catch (NumberFormatException ex) {
                log.warn("valor inválido: "+ex.getMessage());

            }
        }
        
        return estadoResultado;
    }
}
