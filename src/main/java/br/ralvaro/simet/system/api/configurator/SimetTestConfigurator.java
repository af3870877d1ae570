/*
 * Keeps the measurement settings in the static InputDataClient store, which every method here
 * reads or writes, and tracks in one flag whether a caller has supplied a configuration. The
 * constructor loads platform data and writes the service, control-channel, device and network
 * defaults; configure, configureWithDefault, addConfigData and setSystemConfig then add or
 * overwrite entries. Only configure with a non-empty map, configureWithDefault and setConfigured
 * raise the flag. isConfigured logs the full store together with the flag and returns it, so a
 * caller must go through one of those three before it reports true.
 */
package br.ralvaro.simet.system.api.configurator;

import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.system.api.model.NetworkTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe responsável por manter o controle e armazenar as configurações do
 * Simet.
 * <br/>
 * Controla o que o Simet irá executar e como configurar o serviço nativo do
 * Simet para envio dos resultados.
 *
 */
public class SimetTestConfigurator implements SimetConfigurator {

    private final static Logger log = LoggerFactory.getLogger(SimetTestConfigurator.class);
    /**
     * Written through setConfigured. It is volatile, so a value written on one thread is seen by a
     * thread that later calls isConfigured.
     */
    private volatile boolean configured;

    /**
     * Because InputDataClient is static, building a second instance writes these defaults into the
     * same store again, and every instance sees the result.
     */
    public SimetTestConfigurator() {
        // Runs before the setData calls below, so the explicit values here are written after
        // whatever it loads.
        InputDataClient.fillInputAndroidAPI();

        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS, "measure-service.example");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_PATH, "/SimetServices/");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_HASH_MEASURE_GETTER_SERVICE, "GetHashs");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_USE_IPV6, "false");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_PORT, "80");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_DNS_SERVER_NAME, "DnsServer");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_DNS_RESULTS_NAME, "Dns");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_DNS_RESULTS_SEND_FINISHED, "DNSFinished");
        InputDataClient.setData(InputDataTypes.LOCATION_FINDER_WEB_SERVICE_PATH, "/SimetServices/");
        InputDataClient.setData(InputDataTypes.LOCATION_FINDER_WEB_SERVICE_NAME, "SimetServerList");
        InputDataClient.setData(InputDataTypes.SHOW_TEST_RESULTS_IN_JSON, "FALSE");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_USE_HTTPS, "TRUE");
        InputDataClient.setData(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME, "120000000000");
        InputDataClient.setData(InputDataTypes.TIMEOUT_CONTROL_CONNECTION_MILLIS, "30000000000");
        InputDataClient.setData(InputDataTypes.CONTROL_MESSAGE_RETRY_TIMEOUT, "2000000000");
        InputDataClient.setData(InputDataTypes.CONTROL_MESSAGE_TIMEOUT, "2000");
        InputDataClient.setData(InputDataTypes.CONTROL_MESSAGE_ERROR_RETRY_TIMES, "5");
   
        InputDataClient.setData(InputDataTypes.CONTROL_PORT, "16050");
        InputDataClient.setData(InputDataTypes.CONTROL_PORT_SSL, "16000");
        InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_USE_HTTPS, "TRUE"); //SSL
        InputDataClient.setData(InputDataTypes.DEVICE_ID, "Android");
        InputDataClient.setData(InputDataTypes.NETWORK_TYPE, NetworkTypes.MOVEL.toString());
        // A fresh instance starts unconfigured even though defaults are stored, and stays so until
        // configure, configureWithDefault or setConfigured sets the flag.
        configured = false;
           
    }

    @Override
    public void configure(Map<InputDataTypes, String> config) {
        // A null or empty map returns early and leaves the flag as it was, so an unconfigured
        // instance stays unconfigured.
        if (config == null || config.isEmpty()) {
            return;
        }

        
        // Each entry is written on top of the constructor defaults, so a key supplied here
        // replaces the default stored for that key.
        for (Map.Entry<InputDataTypes, String> entry : config.entrySet()) {
            InputDataClient.setData(entry.getKey(), entry.getValue());
        }
        // Raised only after every entry has been written.
        setConfigured(true);
    }
    
    public void addConfigData(InputDataTypes key, String val){
        // Skips a null key or value silently and never changes the configured flag, unlike
        // configure.
        if (key == null || val == null ){
            return;
        }
        
        InputDataClient.setData(key, val);
    }

    /**
     * Switches on seven test flags and marks the instance configured; keys not listed here keep
     * whatever value they already had.
     */
    public void configureWithDefault() {
        InputDataClient.setData(InputDataTypes.DO_TCP_UPLOAD, "TRUE");
        InputDataClient.setData(InputDataTypes.DO_TCP_DOWNLOAD, "TRUE");
        InputDataClient.setData(InputDataTypes.DO_UDP_UPLOAD, "TRUE");
        InputDataClient.setData(InputDataTypes.DO_UDP_DOWNLOAD, "TRUE");
        InputDataClient.setData(InputDataTypes.DO_JITTER_UPLOAD, "TRUE");
        InputDataClient.setData(InputDataTypes.DO_JITTER_DOWNLOAD, "TRUE");
        InputDataClient.setData(InputDataTypes.DO_RTT, "TRUE");
        setConfigured(true);
    }

    /**
     * Writes one entry with no null check and without touching the configured flag.
     */
    public void setSystemConfig(InputDataTypes type, String value) {
        InputDataClient.setData(type, value);
    }

    @Override
    public void configureRttTest(Map<InputDataTypes, String> config) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configureLatencyTest() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configureJitterTest() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configureTCPTest() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configureUDPTest() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configureTracerouteTest() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configureDNSTest() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configureWirelessTest() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getConnectionConfigurationOption(InputDataTypes option) {
        return InputDataClient.getData(option);
    }

    
    /**
     * Reads a comma-separated setting and returns its trimmed parts, dropping any part that
     * contains the web-service host name the constructor stores; for example "srvA, srvB" yields
     * [srvA, srvB], and a value without commas gives a one-element list.
     */
    public List<String>  getConnectionConfigurationMultipleOption(InputDataTypes option) {
        String optionString = InputDataClient.getData(option);
        String[] tokens = optionString.split(",");
        List<String> returnList = new ArrayList<>();
        for (String token : tokens) {
            // The contains test runs on the untrimmed token, so surrounding spaces do not affect
            // the match.
            if (!token.contains("measure-service.example")) {
                returnList.add(token.trim());
            }
        }
        return returnList;
    }

    @Override
    public int getConnectionConfigurationOptionNumber(InputDataTypes option) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean getConnectionConfigurationOptionBoolean(InputDataTypes option) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Logs every stored key and value and then the flag on each call. The result depends only on
     * the flag, not on what the store holds.
     */
    @Override
    public boolean isConfigured() {
        log.info("Checking parameters...");
        for (Map.Entry<InputDataTypes, String> entry : InputDataClient.getData().entrySet()) {
            log.info(entry.getKey() + " : " + entry.getValue());
        }
        log.info("Parameters configured: " + configured);
        return configured;
    }

    /**
     * Public, so a caller can raise or clear the flag without writing any settings.
     */
    public void setConfigured(boolean configured) {
        this.configured = configured;
    }
}
