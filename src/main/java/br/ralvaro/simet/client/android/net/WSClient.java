/*
 * Calls the measurement web services over HTTP, mostly through OkHttp. Each public call builds one
 * request, executes it synchronously, reads the body when the reply is successful and then calls
 * disconnect, which closes the response and evicts pooled connections. Only checkIpv6Enable
 * throws; the others return false, an empty list or an empty model, and record an HTTP-like code
 * in status, read through getStatus. Request, response and status live in fields, so an instance
 * carries the state of its last call; OfflineTestHandler creates one per item.
 */
package br.ralvaro.simet.client.android.net;

import android.util.Log;

import br.ralvaro.simet.client.android.AppConstants;
import br.ralvaro.simet.client.android.model.MeasureMobileParamsModel;
import br.ralvaro.simet.client.android.model.MobileNetwork;
import br.ralvaro.simet.client.android.model.OfflineMomentModel;
import br.ralvaro.simet.client.android.model.RegionAvgPerAsnAndLocationModel;
import br.ralvaro.simet.measureauxlibhttp.communication.HttpServerCommunication;
import br.ralvaro.simet.measureauxlibhttp.type.MIMEType;
import br.ralvaro.simet.measureauxlibhttp.type.RequestType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSClient {

    /**
     * Starts at 404, so getStatus reports 404 before any call; methods that do not copy the
     * response code leave it unchanged after a success.
     */
    private int status = 404;
    /**
     * Media type for JSON request bodies; its text is also sent as the Content-type header in
     * getAsnNamesByLocation.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private InputStream instream = null;
    private OkHttpClient httpClient = null;
    private Request httpPut = null;
    private Request httpGet = null;
    private Request httpPost = null;
    /**
     * Response of the latest call, closed again by disconnect.
     */
    private Response response = null;
    private HttpParams httpParameters = new BasicHttpParams();

    /**
     * Constructor
     */
    public WSClient() {
        // callTimeout limits the whole call, from connecting to reading the body, to 3 s, so it
        // ends a call before the 10 s read timeout can be reached.
        this.httpClient = new OkHttpClient.Builder()
                .callTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Determine whether the string is an email address
     *
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns the connection state Code
     *
     * @return
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * Insert or update information about last network connection
     *
     * @param mobileNetwork
     * @return
     */
    public boolean putMobileMeasure(MobileNetwork mobileNetwork) {

        try {
            JSONObject test = new JSONObject();
            // The network's JSON is nested under the key mobileNetwork.
            test.put("mobileNetwork", mobileNetwork.toJson());

            RequestBody body = RequestBody.create(JSON, test.toString());
            this.httpPut = new Request.Builder()
                    .url("https://service-pool.example/SimetPersistenceOptional/resources/mobile-network/")
                    .put(body)
                    .build();


            Log.i("SimetMobile", mobileNetwork.toJson().toString());

            this.response = this.httpClient.newCall(this.httpPut).execute();
            // A non-2xx reply falls through to the final disconnect and returns false without
            // changing status.
            if (this.response.isSuccessful()) {
                String mobileString = response.body().string();
                Log.i("SimetMobile", "mobile network response: " + mobileString);
                Log.i("SimetMobile", "putMobileMeasure completado com sucesso ");
                // Disconnect runs here because the return skips the call at the end of the method.
                this.disconnect();
                return true;
            }

        } catch (ConnectTimeoutException e) {

            // The IOException subtypes are caught before IOException itself, since Java rejects a
            // subtype catch placed after its supertype; timeouts map to 408, encoding, protocol
            // and JSON errors to 500, and other I/O errors to 404.
            this.status = 408;

        } catch (SocketTimeoutException e) {

            this.status = 408;

        } catch (UnsupportedEncodingException e) {

            this.status = 500;

        } catch (ClientProtocolException e) {

            this.status = 500;

        } catch (JSONException e) {

            this.status = 500;

        } catch (IOException e) {

            this.status = 404;
        }

        this.disconnect();
        return false;
    }


    /**
     * Asks a separate IPv6 service, via HttpServerCommunication rather than OkHttp, whether this
     * device and measurement are IPv6-enabled; any exception is logged and rethrown, and only a
     * body of exactly true returns true.
     */
    public boolean checkIpv6Enable(String hashDevice, String hashMeasure) throws Exception {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hashMeasure", hashMeasure);
            jsonObject.put("hashDevice", hashDevice);
            jsonObject.put("timestampCreation", "");

            Log.i("SimetMobile", "RESPONSE IPV6-ENABLE REQUEST JSON OBJ STR :: " + jsonObject.toString());
            HttpServerCommunication httpServerCommunication = new HttpServerCommunication("", 10000);
            httpServerCommunication.setUseSSLHttps(AppConstants.USE_HTTPS);
            String responseStrFromServer = httpServerCommunication.requestHttps("https://service-pool-ipv6.example/simet-persistence/resources/ipv6-enable", RequestType.POST, MIMEType.JSON, jsonObject.toString());
            // Here status takes the response code reported by HttpServerCommunication rather than
            // one of the mapped codes.
            this.status = httpServerCommunication.getHttpRequestResponseCode();
            Log.i("SimetMobile", "RESPONSE IPV6-ENABLE REQUEST :: " + responseStrFromServer + " STATUS REQUEST :: #" + httpServerCommunication.getHttpRequestResponseCode());

            if (responseStrFromServer != null && responseStrFromServer.equals("true")) {
                return true;
            }
        } catch (Exception e) {
            Log.i("SimetMobile", "RESPONSE IPV6-ENABLE REQUEST EXCEPTION :: " + e.getMessage());
            throw e;
        }

        return false;
    }

    /**
     * Get the ASN names by location GET
     *
     * @param latitude
     * @param longitude
     * @param radius
     * @return
     */
    public List<String> getAsnNamesByLocation(double latitude, double longitude, int radius) {

        List<String> asnNamesList = new ArrayList<String>();
        try {

            // Coordinates are appended in Java's default double text form, e.g. -23.5, and radius
            // as an integer.
            String url = "https://service-pool.example/SimetServicesOptional/AsnNamesPerLocation?latitude=" + latitude + "&longitude=" + longitude + "&radius=" + radius;

            this.httpGet = new Request.Builder()
                    .url(url)
                    .header("Content-type", JSON.toString())
                    .build();

            this.response = this.httpClient.newCall(this.httpGet).execute();
            // The response code is copied into status for every completed call, successful or not.
            this.status = this.response.code();

            if (this.response.isSuccessful()) {
                Log.i("SimetMobile", "got asn list from webservices");
                // Expects a JSON array of objects each holding asnName; a missing key throws
                // JSONException, giving status 500 while the names read before it stay in the
                // returned list.
                JSONArray jsonObject = new JSONArray(response.body().string());

                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject objAsn = jsonObject.getJSONObject(i);
                    asnNamesList.add(objAsn.getString("asnName"));
                }

            }
        } catch (ConnectTimeoutException e) {
            this.status = 408;
        } catch (SocketTimeoutException e) {
            this.status = 408;
        } catch (UnsupportedEncodingException e) {
            this.status = 500;
        } catch (ClientProtocolException e) {
            this.status = 500;
        } catch (IOException e) {
            this.status = 404;
        } catch (JSONException e) {
            this.status = 500;
        }
        this.disconnect();

        // On failure the list is empty or partial; only getStatus tells an error apart from a real
        // empty result.
        return asnNamesList;
    }

    /**
     * Recovers the region's monthly averages for a given asn and location POST
     *
     * @param latitude
     * @param longitude
     * @param radius
     * @param networkType
     * @param asnName
     * @return
     */
    public RegionAvgPerAsnAndLocationModel getRegionAvgPerAsnAndLocation(double latitude, double longitude, int radius, String networkType, String asnName) {

        try {
            // Form fields are encoded as UTF-8, with radius and coordinates converted by the
            // default Integer and Double text forms.
            FormBody params = new FormBody.Builder(Charset.forName("UTF-8"))
                    .add("search", "Jurassic Park")
                    .add("longitude", Double.toString(longitude))
                    .add("latitude", Double.toString(latitude))
                    .add("radius", Integer.toString(radius))
                    .add("networkType", networkType)
                    .add("asnname", asnName)
                    .build();

            this.httpPost = new Request.Builder()
                    .url("https://service-pool.example/SimetServicesOptional/RegionAvgPerAsnAndLocation")
                    .post(params)
                    .build();

            this.response = this.httpClient.newCall(this.httpPost).execute();
            // The response code is stored first; a parse failure below then overwrites it with
            // 500.
            this.status = this.response.code();
            if (this.response.isSuccessful()) {
                Log.i("SimetMobile", "successful get region request. asnname: " + asnName);
                String jsonStringResults = response.body().string();
                // The body is read before disconnect closes the response, and the JSON is parsed
                // after it.
                this.disconnect();
                return new RegionAvgPerAsnAndLocationModel(new JSONObject(jsonStringResults));
            }
        } catch (ConnectTimeoutException e) {

            this.status = 408;

        } catch (SocketTimeoutException e) {

            this.status = 408;

        } catch (UnsupportedEncodingException e) {

            this.status = 500;

        } catch (ClientProtocolException e) {

            this.status = 500;

        } catch (JSONException e) {
            this.status = 500;
        } catch (IOException e) {

            this.status = 404;
        }

        this.disconnect();
        // Any failure, including a non-2xx reply, returns an empty model instead of null.
        return new RegionAvgPerAsnAndLocationModel();
    }

    /**
     * Sends the FeedBack message
     *
     * @param email
     * @param message
     * @param hashDevice
     * @param firebaseToken
     * @param location
     */
    public void sendUserMessage(String email, String message, String hashDevice, String firebaseToken, String location) {
        try {
            // Each value is URL-encoded as UTF-8, so spaces or ampersands in the message cannot
            // split the query string; the fields travel in the URL while the POST body is empty.
            String url = "https://service-pool.example/SimetServices/SendFeedback?" +
                    "email=" + URLEncoder.encode(email, "UTF-8") + "&" +
                    "mensagem=" + URLEncoder.encode(message, "UTF-8") + "&" +
                    "hashDevice=" + URLEncoder.encode(hashDevice, "UTF-8") + "&" +
                    "ambiente=" + URLEncoder.encode(location, "UTF-8");

            Log.i("SimetMobile", url);
            this.httpPost = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, ""))
                    .build();

            this.response = this.httpClient.newCall(this.httpPost).execute();

            // Nothing is returned; callers learn the outcome only through getStatus.
            this.status = this.response.code();

        } catch (ConnectTimeoutException e) {
            this.status = 408;
        } catch (SocketTimeoutException e) {
            this.status = 408;
        } catch (UnsupportedEncodingException e) {
            this.status = 500;
        } catch (ClientProtocolException e) {
            this.status = 500;
        } catch (IOException e) {
            this.status = 404;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // An IllegalStateException is also mapped to 404.
            this.status = 404;
        }
        this.disconnect();
    }

    /**
     * send a moment that the offline test was started
     *
     * @param offlineMomentObj
     * @return
     */
    public boolean postOfflineMoment(OfflineMomentModel offlineMomentObj) {

        try {

            // The model supplies its fields as name-value pairs, converted into a form body.
            this.httpPost = new Request.Builder()
                    .url("https://service-pool.example/SimetServicesOptional/OfflineMomentServlet")
                    .post(this.nameValuePairsToFormBody(offlineMomentObj.getNameValuePairs()))
                    .build();

            this.response = this.httpClient.newCall(this.httpPost).execute();

            if (this.response.isSuccessful()) {

                String result = this.response.body().string();

                this.disconnect();
                // Success needs both a 2xx reply and the exact body true; anything else returns
                // false, which makes OfflineTestHandler keep the moment for a later retry.
                return "true".equals(result);
            }
        } catch (ConnectTimeoutException e) {

            this.status = 408;
        } catch (SocketTimeoutException e) {

            this.status = 408;
        } catch (UnsupportedEncodingException e) {

            this.status = 500;
        } catch (ClientProtocolException e) {

            this.status = 500;
        } catch (IOException e) {

            this.status = 404;
        }

        this.disconnect();
        return false;
    }

    /**
     * Copies each pair in order into a UTF-8 form body; repeated names become repeated fields.
     */
    private RequestBody nameValuePairsToFormBody(List<NameValuePair> nameValuePairs) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder(Charset.forName("UTF-8"));
        Iterator<NameValuePair> it = nameValuePairs.iterator();
        while (it.hasNext()) {
            NameValuePair nameValuePair = it.next();
            formBodyBuilder.add(nameValuePair.getName(), nameValuePair.getValue());
        }
        return formBodyBuilder.build();
    }


    /**
     * send to webservices a measure mobile params info
     *
     * @param measureMobileParamsModel
     * @return Boolean
     */
    public boolean postMeasureMobileParam(MeasureMobileParamsModel measureMobileParamsModel) {

        try {

            this.httpPost = new Request.Builder()
                    .url("https://service-pool.example/SimetServicesOptional/MeasureMobileParameters")
                    .post(this.nameValuePairsToFormBody(measureMobileParamsModel.getNameValuePairs()))
                    .build();

            this.response = this.httpClient.newCall(this.httpPost).execute();

            if (this.response.isSuccessful()) {

                String result = this.response.body().string();
                this.disconnect();
                // Same rule as postOfflineMoment: only the body true counts as sent, and a false
                // result keeps the record stored for retry.
                return "true".equals(result);
            }
        } catch (ConnectTimeoutException e) {

            this.status = 408;
        } catch (SocketTimeoutException e) {

            this.status = 408;
        } catch (UnsupportedEncodingException e) {

            this.status = 500;
        } catch (ClientProtocolException e) {

            this.status = 500;
        } catch (IOException e) {

            this.status = 404;
        }

        this.disconnect();
        return false;
    }

    /**
     * Disconnect from the webservice
     */
    private void disconnect() {
        // Each step ignores its own failure, so disconnect can run when response is still null
        // because execute threw, or when it holds an earlier call's response.
        try {
            response.close();
        } catch (Exception e) {
            // ignore
        }
        try {
            // Closes this client's idle pooled connections, so no sockets are left open between
            // calls.
            httpClient.connectionPool().evictAll();
        } catch (Exception e) {
            // ignore
        }
    }
}
