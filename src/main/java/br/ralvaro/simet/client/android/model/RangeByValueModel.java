/*
 * Pairs a text range label with a numeric value and converts it to and from a JSON object with the
 * keys "range" and "value".
 */
package br.ralvaro.simet.client.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RangeByValueModel {
    private String range = "";
    private double value = 0;

    public RangeByValueModel() {
    }

    public RangeByValueModel(String range, double value) {
        this();
        this.range = range;
        this.value = value;
    }

    /**
     * Only JSONException is caught, so a null jsonObject raises NullPointerException at the first
     * lookup.
     */
    public RangeByValueModel(JSONObject jsonObject) {
        this();

        // Missing fields keep their default values.
        try {
            this.range = jsonObject.getString("range");
        } catch (JSONException e) {
        }
        try {
            // If the key exists but cannot be read as a number, the exception is swallowed and
            // value stays 0.
            this.value = jsonObject.getDouble("value");
        } catch (JSONException e) {
        }
    }

    /**
     * @return the range
     */
    public String getRange() {
        return range;
    }

    /**
     * @param range the range to set
     */
    public void setRange(String range) {
        this.range = range;
    }

    /**
     * @return the value
     */
    public double getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Each key is written in its own try, so a failure on one does not stop the other; a new
     * object is built on every call.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("range", this.range);
        } catch (JSONException e) {
        }
        try {
            // org.json rejects NaN and infinite doubles with JSONException, in which case "value"
            // is left out of the result.
            jsonObject.put("value", this.value);
        } catch (JSONException e) {
        }

        return jsonObject;
    }
}
