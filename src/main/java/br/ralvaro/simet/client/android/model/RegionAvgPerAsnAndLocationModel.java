/*
 * Holds aggregated figures labeled by asnName: five lists of range/value pairs (TCP download, RTT,
 * packet loss, jitter down and up) and five matching counts. The JSON constructor reads each key
 * independently on top of the defaults. toJson writes the same keys and converts each list element
 * through RangeByValueModel, so parsing toJson output back gives equivalent contents. Lists are
 * held by reference, so the getters, the setters and the list-taking constructor all share list
 * instances with callers.
 */
package br.ralvaro.simet.client.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionAvgPerAsnAndLocationModel {
    /**
     * The literal "asnName" is what remains when the JSON has no readable "asnName" key or the
     * no-argument constructor is used.
     */
    private String asnName = "asnName";

    /**
     * Lists start empty and mutable because the JSON constructor appends to them rather than
     * replacing them.
     */
    private List<RangeByValueModel> tcpDownload = new ArrayList<>();
    private List<RangeByValueModel> rtt = new ArrayList<>();
    private List<RangeByValueModel> packageLoss = new ArrayList<>();
    private List<RangeByValueModel> jitterDownload = new ArrayList<>();
    private List<RangeByValueModel> jitterUpload = new ArrayList<>();

    /**
     * Counts default to 0, which is also what a missing or unreadable JSON key leaves.
     */
    private int quantityTcpDownload = 0;
    private int quantityLatency = 0;
    private int quantityPackageLoss = 0;
    private int quantityJitterDownload = 0;
    private int quantityJitterUpload = 0;

    public RegionAvgPerAsnAndLocationModel() {
    }

    /**
     * The given lists are stored, not copied, and toJson calls size() on each, so every list
     * passed here must be non-null for toJson to work.
     */
    public RegionAvgPerAsnAndLocationModel(String asnName, List<RangeByValueModel> tcpDownload, List<RangeByValueModel> rtt, List<RangeByValueModel> packageLoss, List<RangeByValueModel> jitterDownload, List<RangeByValueModel> jitterUpload, int quantityTcpDownload, int quantityLatency, int quantityPackageLoss, int quantityJitterDownload, int quantityJitterUpload) {
        this();
        this.asnName = asnName;
        this.tcpDownload = tcpDownload;
        this.rtt = rtt;
        this.packageLoss = packageLoss;
        this.jitterDownload = jitterDownload;
        this.jitterUpload = jitterUpload;
        this.quantityTcpDownload = quantityTcpDownload;
        this.quantityLatency = quantityLatency;
        this.quantityPackageLoss = quantityPackageLoss;
        this.quantityJitterDownload = quantityJitterDownload;
        this.quantityJitterUpload = quantityJitterUpload;
    }

    /**
     * Each key sits in its own try, so a missing or malformed key only leaves that field at its
     * default while the rest are still read; a null argument throws NullPointerException because
     * only JSONException is caught.
     */
    public RegionAvgPerAsnAndLocationModel(JSONObject jsonObject) {
        this();

        try {
            this.asnName = jsonObject.getString("asnName");
        } catch (JSONException e) {
        }
        try {
            // If reading an element fails partway, earlier elements are kept and the rest are
            // dropped: for [{"range":"a","value":1}, 5, {"range":"b","value":2}], getJSONObject(1)
            // throws on 5, so tcpDownload ends up holding only the "a" entry.
            JSONArray tcpDownloadJSONArray = jsonObject.getJSONArray("tcpDownload");
            for (int i = 0; i < tcpDownloadJSONArray.length(); i++) {
                // A missing "range" or "value" inside an element falls back to "" or 0 in
                // RangeByValueModel, so even an element {} adds an entry.
                this.tcpDownload.add(new RangeByValueModel(tcpDownloadJSONArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray rttJSONArray = jsonObject.getJSONArray("rtt");
            for (int i = 0; i < rttJSONArray.length(); i++) {
                this.rtt.add(new RangeByValueModel(rttJSONArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray packageLossJSONArray = jsonObject.getJSONArray("packageLoss");
            for (int i = 0; i < packageLossJSONArray.length(); i++) {
                this.packageLoss.add(new RangeByValueModel(packageLossJSONArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray jitterDownloadJSONArray = jsonObject.getJSONArray("jitterDownload");
            for (int i = 0; i < jitterDownloadJSONArray.length(); i++) {
                this.jitterDownload.add(new RangeByValueModel(jitterDownloadJSONArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray jitterUploadJSONArray = jsonObject.getJSONArray("jitterUpload");
            for (int i = 0; i < jitterUploadJSONArray.length(); i++) {
                this.jitterUpload.add(new RangeByValueModel(jitterUploadJSONArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            // getInt converts numbers to int by truncation, so 3.9 becomes 3, and it also accepts
            // a numeric string such as "7".
            this.quantityTcpDownload = jsonObject.getInt("quantityTcpDownload");
        } catch (JSONException e) {
        }
        try {
            this.quantityLatency = jsonObject.getInt("quantityLatency");
        } catch (JSONException e) {
        }
        try {
            this.quantityPackageLoss = jsonObject.getInt("quantityPackageLoss");
        } catch (JSONException e) {
        }
        try {
            this.quantityJitterDownload = jsonObject.getInt("quantityJitterDownload");
        } catch (JSONException e) {
        }
        try {
            this.quantityJitterUpload = jsonObject.getInt("quantityJitterUpload");
        } catch (JSONException e) {
        }
    }

    public String getAsnName() {
        return asnName;
    }

    public void setAsnName(String asnName) {
        this.asnName = asnName;
    }

    public List<RangeByValueModel> getTcpDownload() {
        return tcpDownload;
    }

    public void setTcpDownload(List<RangeByValueModel> tcpDownload) {
        this.tcpDownload = tcpDownload;
    }

    public List<RangeByValueModel> getRtt() {
        return rtt;
    }

    public void setRtt(List<RangeByValueModel> rtt) {
        this.rtt = rtt;
    }

    public List<RangeByValueModel> getPackageLoss() {
        return packageLoss;
    }

    public void setPackageLoss(List<RangeByValueModel> packageLoss) {
        this.packageLoss = packageLoss;
    }

    public List<RangeByValueModel> getJitterDownload() {
        return jitterDownload;
    }

    public void setJitterDownload(List<RangeByValueModel> jitterDownload) {
        this.jitterDownload = jitterDownload;
    }

    public List<RangeByValueModel> getJitterUpload() {
        return jitterUpload;
    }

    public void setJitterUpload(List<RangeByValueModel> jitterUpload) {
        this.jitterUpload = jitterUpload;
    }

    public int getQuantityTcpDownload() {
        return quantityTcpDownload;
    }

    public void setQuantityTcpDownload(int quantityTcpDownload) {
        this.quantityTcpDownload = quantityTcpDownload;
    }

    public int getQuantityLatency() {
        return quantityLatency;
    }

    public void setQuantityLatency(int quantityLatency) {
        this.quantityLatency = quantityLatency;
    }

    public int getQuantityPackageLoss() {
        return quantityPackageLoss;
    }

    public void setQuantityPackageLoss(int quantityPackageLoss) {
        this.quantityPackageLoss = quantityPackageLoss;
    }

    public int getQuantityJitterDownload() {
        return quantityJitterDownload;
    }

    public void setQuantityJitterDownload(int quantityJitterDownload) {
        this.quantityJitterDownload = quantityJitterDownload;
    }

    public int getQuantityJitterUpload() {
        return quantityJitterUpload;
    }

    public void setQuantityJitterUpload(int quantityJitterUpload) {
        this.quantityJitterUpload = quantityJitterUpload;
    }

    /**
     * Builds a new object on every call; each field is written in its own try, so one failure does
     * not stop the others.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("asnName", this.asnName);
        } catch (JSONException e) {
        }
        try {
            JSONArray tcpDownloadJSONArray = new JSONArray();
            // Elements are written in list order, so the order survives a round trip through the
            // JSON constructor.
            for (int i = 0; i < this.tcpDownload.size(); i++) {
                tcpDownloadJSONArray.put(this.tcpDownload.get(i).toJson());
            }
            // An empty list is written as [] rather than left out, so parsing the output back
            // yields an empty list for that key.
            jsonObject.put("tcpDownload", tcpDownloadJSONArray);
        } catch (JSONException e) {
        }
        try {
            JSONArray rttJSONArray = new JSONArray();
            for (int i = 0; i < this.rtt.size(); i++) {
                rttJSONArray.put(this.rtt.get(i).toJson());
            }
            jsonObject.put("rtt", rttJSONArray);
        } catch (JSONException e) {
        }
        try {
            JSONArray packageLossJSONArray = new JSONArray();
            for (int i = 0; i < this.packageLoss.size(); i++) {
                packageLossJSONArray.put(this.packageLoss.get(i).toJson());
            }
            jsonObject.put("packageLoss", packageLossJSONArray);
        } catch (JSONException e) {
        }
        try {
            JSONArray jitterDownloadJSONArray = new JSONArray();
            for (int i = 0; i < this.jitterDownload.size(); i++) {
                jitterDownloadJSONArray.put(this.jitterDownload.get(i).toJson());
            }
            jsonObject.put("jitterDownload", jitterDownloadJSONArray);
        } catch (JSONException e) {
        }
        try {
            JSONArray jitterUploadJSONArray = new JSONArray();
            for (int i = 0; i < this.jitterUpload.size(); i++) {
                jitterUploadJSONArray.put(this.jitterUpload.get(i).toJson());
            }
            jsonObject.put("jitterUpload", jitterUploadJSONArray);
        } catch (JSONException e) {
        }
        try {
            // Counts are written as JSON numbers and read back with getInt, so the same int values
            // come back.
            jsonObject.put("quantityTcpDownload", this.quantityTcpDownload);
        } catch (JSONException e) {
        }
        try {
            jsonObject.put("quantityLatency", this.quantityLatency);
        } catch (JSONException e) {
        }
        try {
            jsonObject.put("quantityPackageLoss", this.quantityPackageLoss);
        } catch (JSONException e) {
        }
        try {
            jsonObject.put("quantityJitterDownload", this.quantityJitterDownload);
        } catch (JSONException e) {
        }
        try {
            jsonObject.put("quantityJitterUpload", this.quantityJitterUpload);
        } catch (JSONException e) {
        }

        return jsonObject;
    }
}
