/*
 * Reads single typed values, and a five-element long array, out of an org.json JSONObject by key
 * without letting JSONException escape. Each getter starts from a default (empty string, 0, false,
 * 0.0, or an array of nulls). It keeps that default when the object is null or when the lookup
 * throws, and logs a warning instead. The stack trace goes into the warning only when debug
 * logging is enabled, so routine missing keys stay one line long.
 */
package br.ralvaro.simet.measuresystemcommonsjava.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONObjectUtil {

    private static final Logger log = LoggerFactory.getLogger(JSONObjectUtil.class);

    /**
     * Callers cannot tell a missing key from a stored empty string, since both give an empty
     * result.
     */
    public String getStringValue(String chave, JSONObject objJson) {
        String retorno = "";

        if (objJson != null) {
            try {
                retorno = objJson.getString(chave);
            } catch (JSONException e) {
                if (log.isDebugEnabled()) {
                    log.warn("JSONException: " + e.getMessage(), e);
                } else {
                    log.warn("JSONException: " + e.getMessage());
                }
            }
        }

        return retorno;
    }

    /**
     * A result of 0 may be a stored zero or a failed lookup, and the return value is never null.
     */
    public Long getLongValue(String chave, JSONObject objJson) {
        Long retorno = 0L;

        if (objJson != null) {
            try {
                retorno = objJson.getLong(chave);
            } catch (JSONException e) {
                if (log.isDebugEnabled()) {
                    log.warn("JSONException: " + e.getMessage(), e);
                } else {
                    log.warn("JSONException: " + e.getMessage());
                }
            }
        }

        return retorno;
    }

    public Boolean getBooleanValue(String chave, JSONObject objJson) {
        Boolean retorno = false;

        if (objJson != null) {
            try {
                retorno = objJson.getBoolean(chave);
            } catch (JSONException e) {
                if (log.isDebugEnabled()) {
                    log.warn("JSONException: " + e.getMessage(), e);
                } else {
                    log.warn("JSONException: " + e.getMessage());
                }
            }
        }

        return retorno;
    }

    public Double getDoubleValue(String chave, JSONObject objJson) {
        Double retorno = 0.0;

        if (objJson != null) {
            try {
                retorno = objJson.getDouble(chave);
            } catch (JSONException e) {
                if (log.isDebugEnabled()) {
                    log.warn("JSONException: " + e.getMessage(), e);
                } else {
                    log.warn("JSONException: " + e.getMessage());
                }
            }
        }

        return retorno;
    }

    /**
     * The returned array always has five slots, filled in order. Reading stops at the first
     * failing index, so a JSON array [7, 8] gives {7, 8, null, null, null}, and elements past the
     * fifth are ignored.
     */
    public Long[] getLongArray(String chave, JSONObject objJson) {
        Long[] retorno = new Long[5];
        try {
            if (objJson != null) {
                JSONArray array = objJson.getJSONArray(chave);
                for (int i = 0; i < retorno.length; i++) {
                    retorno[i] = array.getLong(i);
                }
            }
        } catch (JSONException jex) {
            if (log.isDebugEnabled()) {
                log.warn("Exception: " + jex.getMessage(), jex);
            } else {
                log.warn("Exception: " + jex.getMessage());
            }
        }

        return retorno;
    }
    
    /**
     * As with the other getters, 0 stands for both a stored zero and a failed lookup.
     */
    public Integer getIntegerValue(String chave, JSONObject objJson) {
        Integer retorno = 0;

        if (objJson != null) {
            try {
                retorno = objJson.getInt(chave);
            } catch (JSONException e) {
                if (log.isDebugEnabled()) {
                    log.warn("JSONException: " + e.getMessage(), e);
                } else {
                    log.warn("JSONException: " + e.getMessage());
                }
            }
        }

        return retorno;
    }
}
