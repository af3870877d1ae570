/*
 * Collects the app's shared constants: the log tag, preference names, production and lab server
 * bases in IPv4, IPv6 and unsuffixed forms, dispatcher host names and service paths, timeouts, and
 * full service endpoints concatenated from those pieces when the class initialises. Its one
 * method, fixPersistentResult, trims each upload/download pair of result lists (TCP, UDP, jitter)
 * of a finished measurement to the shorter length of that pair, changing the given object in place
 * and returning that same object.
 */
package br.ralvaro.simet.client.android;

import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {

    /**
     * Log tag; DeviceInfo passes it to Log.i.
     */
    public static final String TAG = "SimetMobile";

    public static final String SHARED_PREFS = "SHARED_PREFS";
    public static final String AGREED_TO_PRIVACY_POLICY_KEY = "AGREED_TO_PRIVACY_POLICY";

    public static final String PrivacyPolicyUrl = "https://simet.nic.br/projetos/privacidade-android.html";
    public static final String About = "https://simet.nic.br/projetos/faq.html";

    /**
     * The three forms of each base differ only in host name; of these, only ProdDomain and
     * ProdDomainV6 feed the endpoint strings below.
     */
    public static final String ProdDomainV4 = "https://as-pool-ipv4.simet.nic.br";
    public static final String ProdDomainV6 = "https://as-pool-ipv6.simet.nic.br";
    public static final String ProdDomain = "https://as-pool.simet.nic.br";
    public static final String LabDomainV4 = "https://as-pool-ipv4.lab.simet.nic.br";
    public static final String LabDomainV6 = "https://as-pool-ipv6.lab.simet.nic.br";
    public static final String LabDomain = "https://as-pool.lab.simet.nic.br";

    /**
     * Bare host names, without the scheme or path that the Domain constants carry.
     */
    public static final String DISPATCHER = "as-pool-ipv4.simet.nic.br";
    public static final String DISPATCHERIPV6 = "as-pool-ipv6.simet.nic.br";
    public static final String DISPATCHERPOOL = "as-pool.simet.nic.br";
    public static final int DISPATCHER_PORT = 80;
    public static final String WEB_SERVICE_PATH_OPTIONAL = "/SimetServicesOptional/";
    public static final String WEB_SERVICE_MOBILE_PARAMETERS = ("MeasureMobileParameters");
    public static final String DISPATCHER_WEB_SERVICE_NAME = "SimetServerList";
    public static final String DISPATCHER_WEB_SERVICE_PATH = "/SimetServices/";
    public static final String SERVICE_PROVIDER = "ProviderServlet";
    public static final Boolean USE_HTTPS = true;
    public static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * BootsplashActivity sleeps this long before moving on.
     */
    public static final int BOOTSPLASH_TIMER = 1500; //em milisegundos

    /**
     * Each endpoint is base plus path plus service name, fixed at class initialisation, so
     * changing a base moves every endpoint built on it.
     */
    public static final String MeasureMobileParameters = ProdDomain + WEB_SERVICE_PATH_OPTIONAL + WEB_SERVICE_MOBILE_PARAMETERS;
    public static final String OfflineMomentServlet = ProdDomain + WEB_SERVICE_PATH_OPTIONAL + "OfflineMomentServlet";
    public static final String RegionAvgPerAsnAndLocation = ProdDomain + WEB_SERVICE_PATH_OPTIONAL + "RegionAvgPerAsnAndLocation";
    public static final String AsnNamesPerLocation = ProdDomain + WEB_SERVICE_PATH_OPTIONAL + "AsnNamesPerLocation";
    /**
     * These two spell their paths inline, so editing the path constants above leaves them
     * unchanged.
     */
    public static final String UserFeedback = ProdDomain + "/SimetServices/" + "SendFeedback";
    public static final String MobileNetwork = ProdDomain + "/SimetPersistenceOptional/" + "resources/mobile-network/";
    public static final String CheckIpv6Enable = ProdDomainV6 + "/simet-persistence/" + "resources/ipv6-enable";
    public static final int MAX_MOBILE_TRACKER = 50;

    public static final String LOCAL_DEVICE_PROFILE = "LOCAL_DEVICE_PROFILE";
    public static final int RESPONSE_TIMEOUT = 10000;
    public static final int ESTABLISHED_TIMEOUT = 3000;

    public static final String ResultId = "ResultId";
    public static final String ShareOption = "ShareOption";
    public static final int QUALITYMAP_RADIUS = 1000;

    public static final int timeout = 5000;

    /**
     * All six result lists must be non-null, or a size() call throws NullPointerException. Each
     * pair is handled on its own: when sizes differ, the first n entries of the longer list, n
     * being the shorter size, go into a new ArrayList that replaces it through the setter, and
     * equal sizes leave both untouched. For example 5 TCP uploads and 3 downloads leave uploads 0
     * to 2.
     */
    public static PersistentResultModel fixPersistentResult(PersistentResultModel finishedResult) {
        //se estiverem diferentes, pega o menor e corta a lista maior nesse tamanho
        if (finishedResult.getResultadoTcpUpload().size() > finishedResult.getResultadoTcpDownload().size()) {
            int max = finishedResult.getResultadoTcpDownload().size();
            List<ResultTcp> newList = new ArrayList<>();
            for (int i = 0; i < max; i++)
                newList.add(finishedResult.getResultadoTcpUpload().get(i));
            finishedResult.setResultadoTcpUpload(newList);
        } else if (finishedResult.getResultadoTcpUpload().size() < finishedResult.getResultadoTcpDownload().size()) {
            int max = finishedResult.getResultadoTcpUpload().size();
            List<ResultTcp> newList = new ArrayList<>();
            for (int i = 0; i < max; i++)
                newList.add(finishedResult.getResultadoTcpDownload().get(i));
            finishedResult.setResultadoTcpDownload(newList);
        }

        // Same rule for the UDP pair, regardless of how TCP was trimmed.
        if (finishedResult.getResultadoUdpUpload().size() > finishedResult.getResultadoUdpDownload().size()) {
            int max = finishedResult.getResultadoUdpDownload().size();
            List<ResultUdp> newList = new ArrayList<>();
            for (int i = 0; i < max; i++)
                newList.add(finishedResult.getResultadoUdpUpload().get(i));
            finishedResult.setResultadoUdpUpload(newList);
        } else if (finishedResult.getResultadoUdpUpload().size() < finishedResult.getResultadoUdpDownload().size()) {
            int max = finishedResult.getResultadoUdpUpload().size();
            List<ResultUdp> newList = new ArrayList<>();
            for (int i = 0; i < max; i++)
                newList.add(finishedResult.getResultadoUdpDownload().get(i));
            finishedResult.setResultadoUdpDownload(newList);
        }

        if (finishedResult.getResultadoJitterUpload().size() > finishedResult.getResultadoJitterDownload().size()) {
            int max = finishedResult.getResultadoJitterDownload().size();
            List<ResultJitter> newList = new ArrayList<>();
            for (int i = 0; i < max; i++)
                newList.add(finishedResult.getResultadoJitterUpload().get(i));
            finishedResult.setResultadoJitterUpload(newList);
        } else if (finishedResult.getResultadoJitterUpload().size() < finishedResult.getResultadoJitterDownload().size()) {
            int max = finishedResult.getResultadoJitterUpload().size();
            List<ResultJitter> newList = new ArrayList<>();
            for (int i = 0; i < max; i++)
                newList.add(finishedResult.getResultadoJitterDownload().get(i));
            finishedResult.setResultadoJitterDownload(newList);
        }
        // The argument itself comes back, already changed; no copy is made.
        return finishedResult;
    }

}
