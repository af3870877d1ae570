/*
 * Holds one record of device, connection, location and error details, and turns it into two
 * request forms. toString appends every field, unencoded, to a query string starting with "?".
 * getNameValuePairs builds a fresh list of HTTP name/value pairs in the same key order and turns
 * most null text fields into empty values. The constructor sets all fields at once, and setters
 * can change them one by one. Both serializers read whatever the fields hold at call time, so a
 * setter called later affects only output produced after it.
 */
package br.ralvaro.simet.client.android.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OfflineMomentModel {
    private long data;
    private String hashDevice;
    private String hashMeasure;
    private String tipoConexao;
    private boolean duranteOTeste;
    private double latitude;
    private double longitude;
    private String nomeOperadora;
    private String tipoErro;
    private String codSeguranca;
    private String description;
    private String deviceType;
    private String deviceModel;
    private String carrierName;
    private boolean airplaneMode;
    private String mobileTecnology;
    /**
     * mcc and mnc are boxed so that null can stand for an absent code; toString prints such a null
     * as "null", while getNameValuePairs sends an empty value.
     */
    private Integer mcc;
    private Integer mnc;

    /**
     * Arguments are positional and their order differs from the field order: airplaneMode comes
     * after description, and mnc is taken before mcc, so a caller that swaps the last two Integer
     * arguments silently stores each code in the other field. Nothing is validated; each argument
     * is simply assigned.
     */
    public OfflineMomentModel(long data, String hashDevice, String hashMeasure, String tipoConexao, boolean duranteOTeste, double latitude, double longitude, String nomeOperadora, String tipoErro, String codSeguranca, String description, boolean airplaneMode, String deviceType, String deviceModel, String carrierName, String mobileTecnology, Integer mnc, Integer mcc) {
        this.data = data;
        this.hashDevice = hashDevice;
        this.hashMeasure = hashMeasure;
        this.tipoConexao = tipoConexao;
        this.duranteOTeste = duranteOTeste;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nomeOperadora = nomeOperadora;
        this.tipoErro = tipoErro;
        this.codSeguranca = codSeguranca;
        this.description = description;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.carrierName = carrierName;
        this.airplaneMode = airplaneMode;
        this.mobileTecnology = mobileTecnology;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    public String getMobileTecnology() {
        return mobileTecnology;
    }

    public void setMobileTecnology(String mobileTecnology) {
        this.mobileTecnology = mobileTecnology;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }


    public void setData(long data) {
        this.data = data;
    }

    public void setHashDevice(String hashDevice) {
        this.hashDevice = hashDevice;
    }

    public void setHashMeasure(String hashMeasure) {
        this.hashMeasure = hashMeasure;
    }

    public void setTipoConexao(String tipoConexao) {
        this.tipoConexao = tipoConexao;
    }

    public void setDuranteOTeste(boolean duranteOTeste) {
        this.duranteOTeste = duranteOTeste;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNomeOperadora(String nomeOperadora) {
        this.nomeOperadora = nomeOperadora;
    }

    public void setTipoErro(String tipoErro) {
        this.tipoErro = tipoErro;
    }

    public void setCodSeguranca(String codSeguranca) {
        this.codSeguranca = codSeguranca;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public boolean isAirplaneMode() {
        return airplaneMode;
    }

    public void setAirplaneMode(boolean airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public long getData() {
        return data;
    }

    public String getHashDevice() {
        return hashDevice;
    }

    public String getHashMeasure() {
        return hashMeasure;
    }

    public String getTipoConexao() {
        return tipoConexao;
    }

    public boolean isDuranteOTeste() {
        return duranteOTeste;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNomeOperadora() {
        return nomeOperadora;
    }

    public String getTipoErro() {
        return tipoErro;
    }

    public String getCodSeguranca() {
        return codSeguranca;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        // Values are joined with "&" exactly as string concatenation renders them, with no
        // escaping, so a null String or Integer appears as the text "null" and an "&" or "="
        // inside a description stays as it is; for example data 5 and hashDevice null start the
        // result as "?data=5&hashDevice=null".
        return "?" +
                "data=" + data +
                "&hashDevice=" + hashDevice +
                "&hashMeasure=" + hashMeasure +
                "&tipoConexao=" + tipoConexao +
                "&duranteOTeste=" + duranteOTeste +
                "&latitude=" + latitude +
                "&longitude=" + longitude +
                "&nomeOperadora=" + nomeOperadora +
                "&tipoErro=" + tipoErro +
                "&codSeguranca=" + codSeguranca +
                "&description=" + description +
                "&airplaneMode=" + airplaneMode +
                "&deviceType=" + deviceType +
                "&deviceModel=" + deviceModel +
                "&carrierName=" + carrierName +
                "&mobileTecnology=" + mobileTecnology +
                "&mcc=" + mcc +
                "&mnc=" + mnc;
    }

    /**
     * Each call builds a new list of eighteen pairs, so callers may modify it freely; keys match
     * the field names, including the spelling mobileTecnology.
     */
    public List<NameValuePair> getNameValuePairs(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Concatenating with "" renders the long in decimal, e.g. 1500 becomes "1500".
        params.add(new BasicNameValuePair("data", data+""));
        // A null string is replaced with "" so the pair carries a non-null value; the same guard
        // is repeated for most text fields below.
        params.add(new BasicNameValuePair("hashDevice", (hashDevice == null ? "":hashDevice)));
        params.add(new BasicNameValuePair("hashMeasure", (hashMeasure == null ? "":hashMeasure)));
        params.add(new BasicNameValuePair("tipoConexao", (tipoConexao == null ? "":tipoConexao)));
        // Booleans render as "true" or "false".
        params.add(new BasicNameValuePair("duranteOTeste", String.valueOf(duranteOTeste)));
        // String.valueOf on a double uses Java's default rendering, so -23.5 gives "-23.5" and 0
        // gives "0.0".
        params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        params.add(new BasicNameValuePair("nomeOperadora", (nomeOperadora == null ? "":nomeOperadora)));
        params.add(new BasicNameValuePair("tipoErro", (tipoErro == null ? "":tipoErro)));
        params.add(new BasicNameValuePair("codSeguranca", codSeguranca));
        params.add(new BasicNameValuePair("description", (description == null ? "":description)));
        params.add(new BasicNameValuePair("airplaneMode", String.valueOf(airplaneMode)));
        params.add(new BasicNameValuePair("deviceType", (deviceType == null ? "":deviceType)));
        params.add(new BasicNameValuePair("deviceModel", (deviceModel == null ? "":deviceModel)));
        params.add(new BasicNameValuePair("carrierName", (carrierName == null ? "":carrierName)));
        params.add(new BasicNameValuePair("mobileTecnology", (mobileTecnology == null ? "":mobileTecnology)));
        // The null check comes first because String.valueOf on a null Integer would choose the
        // Object overload and produce "null"; a value of 5 becomes "5" and null becomes "".
        params.add(new BasicNameValuePair("mcc", (mcc != null ? String.valueOf(mcc) : "")));
        params.add(new BasicNameValuePair("mnc", (mnc != null ? String.valueOf(mnc) : "")));

        return params;
    }
}
