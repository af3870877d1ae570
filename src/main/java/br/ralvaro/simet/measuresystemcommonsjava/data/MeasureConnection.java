/*
 * Models one connection measurement and moves it between three forms: a space-separated string, an
 * object with getters and setters, and JSON. The fields are a measure hash, the public and
 * internal IP, the IP version, a server id, a timestamp, two origin URLs and a network type. The
 * String constructor reads tokens with the DNSResults helpers in the exact order toString writes
 * them, so a change to one order must be mirrored in the other. Both toJSON methods build the same
 * payload and differ only in the key of the array. Both return "{}" unless the required fields are
 * set.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import static br.ralvaro.simet.measuresystemcommonsjava.data.DNSResults.storeStringAt;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasureConnection extends Measure {
	private static final Logger log = LoggerFactory.getLogger(MeasureConnection.class);

	private String ipConnection;
	private String ipInternal;
	private Long timestampMeasure;
	private Long idServer;
	private int ipVersion;
	private String networkType;
	/**
	 * Indica o portal da aplicação usado para obter o IP público
	 * enviado à API do Measure System
	 */
	private String urlOriginPortal;
	/**
	 * Indica o urlOriginStatic da aplicação usado para obter o IP público
	 * enviado à API do Measure System
	 */
	private String urlOriginStatic;

	/**
	 * Starts every field at an empty string or zero, which toJSON treats as unset. A freshly built
	 * instance therefore serializes to "{}" until ipConnection, ipInternal, ipVersion, idServer
	 * and timestampMeasure are filled, along with the hash kept by Measure.
	 */
	public MeasureConnection() {
		ipConnection = "";
		ipInternal = "";
		timestampMeasure = 0L;
		idServer = 0L;
		ipVersion = 0;
		networkType = "";
		urlOriginPortal = "";
		urlOriginStatic = "";
	}

	/**
	 * Consumes tokens left to right as hash, ipConnection, ipInternal, ipVersion, idServer,
	 * timestampMeasure, urlOriginPortal, urlOriginStatic, networkType. networkType comes last to
	 * match toString, which writes it only when it is non-empty; how a missing final token is read
	 * depends on DNSResults.getStringFromTokenizer.
	 */
	public MeasureConnection(String measureString) {
		StringTokenizer stringTokenizer = new StringTokenizer(measureString);
		setHashMeasure(DNSResults.getStringFromTokenizer(stringTokenizer));
		this.ipConnection = DNSResults.getStringFromTokenizer(stringTokenizer);
		this.ipInternal = DNSResults.getStringFromTokenizer(stringTokenizer);
		this.ipVersion = DNSResults.getIntFromTokenizer(stringTokenizer);
		this.idServer = DNSResults.getLongFromTokenizer(stringTokenizer);
		this.timestampMeasure = DNSResults.getLongFromTokenizer(stringTokenizer);
		this.urlOriginPortal = DNSResults.getStringFromTokenizer(stringTokenizer);
		this.urlOriginStatic = DNSResults.getStringFromTokenizer(stringTokenizer);
		this.networkType = DNSResults.getStringFromTokenizer(stringTokenizer);
	}

	public Long getIdServer() {
		return idServer;
	}

	public void setIdServer(Long idServer) {
		this.idServer = idServer;
	}

	public String getIpConnection() {
		return ipConnection;
	}

	public void setIpConnection(String ipConnection) {
		this.ipConnection = ipConnection;
	}

	public String getIpInternal() {
		return ipInternal;
	}

	public void setIpInternal(String ipInternal) {
		this.ipInternal = ipInternal;
	}

	public int getIpVersion() {
		return ipVersion;
	}

	public void setIpVersion(int ipVersion) {
		this.ipVersion = ipVersion;
	}

	public Long getTimestampMeasure() {
		return timestampMeasure;
	}

	public void setTimestampMeasure(Long timestampMeasure) {
		this.timestampMeasure = timestampMeasure;
	}

    public String getUrlOriginPortal() {
        return urlOriginPortal;
    }

    public void setNetworkType (String networkType) {
		this.networkType = networkType;
	}
	public String getNetworkType () {
		return networkType;
	}
	/**
	 * A null argument is ignored, so the field keeps its previous value (an empty string after the
	 * no-argument constructor) instead of becoming null.
	 */
	public void setUrlOriginPortal (String urlOriginPortal) {
		if (urlOriginPortal != null) {
			this.urlOriginPortal = urlOriginPortal;
		}
	}

	public String getUrlOriginStatic() {
		return urlOriginStatic;
	}

	/**
	 * Follows the same null rule as setUrlOriginPortal.
	 */
	public void setUrlOriginStatic (String urlOriginStatic) {
		if (urlOriginStatic != null) {
			this.urlOriginStatic = urlOriginStatic;
		}
	}

	@Override
	public String toString() {
		// Joins the fields with single spaces and passes each one through
		// DNSResults.storeStringAt. Numbers are turned into text with + "" first, so ipVersion 4
		// goes through the same writer as the string fields.
		StringBuilder stringBld = new StringBuilder();
        storeStringAt(getHashMeasure(), stringBld);
        stringBld.append(" ");
		storeStringAt(getIpConnection(), stringBld);
        stringBld.append(" ");
		storeStringAt(getIpInternal(), stringBld);
        stringBld.append(" ");
		storeStringAt(getIpVersion() + "", stringBld);
        stringBld.append(" ");
		storeStringAt(getIdServer() + "", stringBld);
        stringBld.append(" ");
		storeStringAt(getTimestampMeasure() + "", stringBld);
        stringBld.append(" ");
		storeStringAt(getUrlOriginPortal(), stringBld);
        stringBld.append(" ");
		storeStringAt(getUrlOriginStatic(), stringBld);
		// networkType and its leading space are appended only when it is non-null and non-empty,
		// so records without it end after urlOriginStatic.
		if (networkType != null && !networkType.equals("")) {
			stringBld.append(" ");
			storeStringAt(getNetworkType(), stringBld);
		}
		return stringBld.toString();
	}

    public String toJSON() {
        String js = "{}";
        // Returns "{}" when the hash, ipConnection or ipInternal is empty, or when ipVersion,
        // idServer or timestampMeasure is 0; for example, ipVersion 0 alone is enough. The origin
        // URLs are not checked and may be sent as empty strings.
        if (getHashMeasure().equals("") || getIpConnection().equals("") || getIpInternal().equals("")||
                getIpVersion() == 0 || getIdServer() == 0 || getTimestampMeasure() == 0) {
            return  js;
        }

        try {
            JSONArray jsonArr = new JSONArray();
            // jsonOut holds the hash under the key given by measureConectionParameter, plus a
            // one-element array. jsonObj is the single element and carries ipConnection through
            // urlOriginStatic; networkType is not among its fields.
            JSONObject jsonOut = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            String hashMeasure = this.getHashMeasure();
            jsonOut.put(measureConectionParameter.hashMeasure.getParameter(), hashMeasure);
            jsonObj.put(MeasureConectionParameters.ipConnection.getParameter(), this.getIpConnection());
            jsonObj.put(MeasureConectionParameters.ipInternal.getParameter(), this.getIpInternal());
            jsonObj.put(MeasureConectionParameters.ipVersion.getParameter(), this.getIpVersion());
            jsonObj.put(MeasureConectionParameters.idServer.getParameter(), this.getIdServer());
            jsonObj.put(MeasureConectionParameters.timestampMeasure.getParameter(), this.getTimestampMeasure());
            jsonObj.put(MeasureConectionParameters.urlOriginPortal.getParameter(), this.getUrlOriginPortal());
			jsonObj.put(MeasureConectionParameters.urlOriginStatic.getParameter(), this.getUrlOriginStatic());

            jsonArr.put(jsonObj);
            jsonOut.put(MeasureConectionParameters.jsonObjectId.getParameter(), jsonArr);

            js = jsonOut.toString();
        } catch (JSONException e) {
			// After a JSONException the warning is logged and js still holds "{}", so callers get
			// the same result as for an incomplete measure.
			log.warn("JSONException: " + e.getMessage());
        }

        return js;
    }

    /**
     * Uses the same validation and layout as toJSON(), except that the array is stored under the
     * caller-given id instead of "measure-connection".
     */
    public String toJSON(String id) {
        String js = "{}";
        if (getHashMeasure().equals("") || getIpConnection().equals("") || getIpInternal().equals("")||
                getIpVersion() == 0 || getIdServer() == 0 || getTimestampMeasure() == 0) {
            return  js;
        }

        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonOut = new JSONObject();
            JSONObject jsonObj = new JSONObject();
			String hashMeasure = this.getHashMeasure();
            jsonOut.put(measureConectionParameter.hashMeasure.getParameter(), hashMeasure);
            jsonObj.put(MeasureConectionParameters.ipConnection.getParameter(), this.getIpConnection());
            jsonObj.put(MeasureConectionParameters.ipInternal.getParameter(), this.getIpInternal());
            jsonObj.put(MeasureConectionParameters.ipVersion.getParameter(), this.getIpVersion());
            jsonObj.put(MeasureConectionParameters.idServer.getParameter(), this.getIdServer());
            jsonObj.put(MeasureConectionParameters.timestampMeasure.getParameter(), this.getTimestampMeasure());
            jsonObj.put(MeasureConectionParameters.urlOriginPortal.getParameter(), this.getUrlOriginPortal());
			jsonObj.put(MeasureConectionParameters.urlOriginStatic.getParameter(), this.getUrlOriginStatic());

            jsonArr.put(jsonObj);
            jsonOut.put(id, jsonArr);

            js = jsonOut.toString();
        } catch (JSONException e) {
			log.warn("JSONException: " + e.getMessage());
        }

        return js;
    }

    /**
     * Maps each JSON key to its text; jsonObjectId is the default array key used by toJSON().
     */
    private enum MeasureConectionParameters {
        ipConnection("ipConnection"),
        ipInternal("ipInternal"),
        timestampMeasure("timestampMeasure"),
        idServer("idServer"),
        ipVersion("ipVersion"),
        networkType("networkType"),
        urlOriginPortal("urlOriginPortal"),
		urlOriginStatic("urlOriginStatic"),
        jsonObjectId("measure-connection");

        private final String parameter;
        MeasureConectionParameters(String parameter) { this.parameter = parameter;}
        public String getParameter() { return parameter; }
    }
}
