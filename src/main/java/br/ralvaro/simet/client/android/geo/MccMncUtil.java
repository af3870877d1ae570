/*
 * Offers three separate ways to turn a cell tower into coordinates. One sends a JSON request with
 * country code, network code, area code and cell ID. The other two post a binary request and read
 * a fixed-layout binary reply. Every method is static synchronized, so calls to any of them run
 * one at a time on the class. The JSON lookup throws IOException on network failure, while the
 * binary lookups catch errors and return arrays holding default values. WriteData produces the
 * binary body for RqsLocation.
 */
package br.ralvaro.simet.client.android.geo;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MccMncUtil {
    public static synchronized double[] getLocationByMCCMNC(String mcc, String mnc, String lac, String cid, boolean isAddress) throws IOException {
        // Every value, including the boolean isAddress, is embedded as a quoted JSON string by
        // plain concatenation.
        String command = "{\"cell_towers\": [{\"location_area_code\": \"" + lac +
                "\", \"mobile_network_code\": \"" + mnc +
                "\", \"cell_id\": \"" + cid +
                "\", \"mobile_country_code\": \"" + mcc + "\"}], " +
                "\"version\": \"1.1.0\", " +
                "\"request_address\": \"" + isAddress + "\"}";

        URL url = new URL("https://www.google.com/loc/json");
        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
        urlc.setRequestMethod("GET");
        urlc.setDoOutput(true);
        urlc.setDoInput(true);
        urlc.setUseCaches(false);
        urlc.setAllowUserInteraction(false);
        urlc.setRequestProperty("Content-type", "application/jsonrequest");

        // The whole body is written and closed before getInputStream, which waits for the
        // response.
        OutputStream os = urlc.getOutputStream();
        // getBytes uses the platform default charset.
        os.write(command.getBytes());
        os.close();

        InputStream is = urlc.getInputStream();
        StringBuilder s = new StringBuilder();
        Reader r = new InputStreamReader(is);
        int c;
        char[] cbuf = new char[1024];

        // Reads in 1024-char chunks until read returns -1, appending only the c characters
        // actually filled each time.
        while ((c = r.read(cbuf)) >= 0)
        {
            s.append(String.valueOf(cbuf, 0, c));
        }

        is.close();
        urlc.disconnect();

        double[] result = new double[2];
        try {
            JSONObject jsonResult = new JSONObject(s.toString());
            JSONObject location = jsonResult.getJSONObject("location");
            result[0] = location.getDouble("latitude");
            result[1] = location.getDouble("longitude");
        } catch (JSONException ex) {
            result[0] = -1;
            result[1] = -1;
        }

        return result;
    }

    /**
     * Reads the same reply layout as GoogleUtils.getGoogleCellID, but sends the request through
     * Apache HttpClient and returns only latitude and longitude.
     */
    public static synchronized double[] getGoogleCellID(final int lac, final int cellId) {
        final int cid = cellId & 0xffff;
        final double[] result = new double[2];

        try {
            final HttpClient client = new DefaultHttpClient();
            final HttpPost post = new HttpPost("http://mobilemaps.clients.google.com/glm/mmap");
            post.setEntity(new CellIDRequestEntity(cid, lac));
            final HttpEntity resEntity = client.execute(post).getEntity();
            final DataInputStream dis = new DataInputStream(resEntity.getContent());
            dis.readShort();
            dis.readByte();
            if (dis.readInt() == 0) {
                // Scaled by one million as in GoogleUtils, so 23550000 becomes 23.55.
                result[0] = dis.readInt() / 1000000D;
                result[1] = dis.readInt() / 1000000D;
            }
        }  catch (Exception e) {
            // Lookup failed; return whatever was read so far
        }

        // On failure or a nonzero status this returns (0.0, 0.0), unlike the -1 values used by the
        // other two methods.
        return result;
    }

    /**
     * Unlike getGoogleCellID, this sends the full cell ID unmasked and returns the raw integer
     * coordinates without dividing by one million.
     */
    public static synchronized int[] RqsLocation(int cellId, int lac) {
        int[] coordinates = new int[2];
        try  {
            URL url = new URL("http://www.google.com/glm/mmap");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();
            OutputStream out = con.getOutputStream();
            WriteData(out, cellId, lac);

            InputStream in = con.getInputStream();
            DataInputStream dataIn = new DataInputStream(in );
            dataIn.readShort();
            dataIn.readByte();
            int errorcode = dataIn.readInt();
            // The -1 defaults are set only after the status has been read, so an IOException
            // earlier leaves both values at 0.
            coordinates[0] = -1;
            coordinates[1] = -1;
            if(errorcode == 0) {
                coordinates[0] = dataIn.readInt();
                coordinates[1] = dataIn.readInt();
            }
        }      catch (IOException ex) {
            Log.i("SimetMobile", "AndroidTelephonyManager: " + ex.getMessage());
            ex.printStackTrace();
        }
        return coordinates;
    }

    /**
     * Writes fields in a fixed order with DataOutputStream, using big-endian ints and longs and
     * writeUTF strings with a two-byte length prefix. cellId and lac are the only fields that vary
     * between calls.
     */
    private static void WriteData(OutputStream out, int cellId, int lac) throws IOException {
        DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeShort(21);
        dataOut.writeLong(0);
        dataOut.writeUTF("en");
        dataOut.writeUTF("Android");
        dataOut.writeUTF("1.0");
        dataOut.writeUTF("Web");
        dataOut.writeByte(27);
        dataOut.writeInt(0);
        dataOut.writeInt(0);
        dataOut.writeInt(3);
        dataOut.writeUTF("");
        dataOut.writeInt(cellId);
        dataOut.writeInt(lac);
        dataOut.writeInt(0);
        dataOut.writeInt(0);
        dataOut.writeInt(0);
        dataOut.writeInt(0);
        // Flushing hands the bytes to the connection stream before RqsLocation opens the input
        // stream to read the reply.
        dataOut.flush();
    }
}
