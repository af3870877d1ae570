/*
 * Turns one stored test result into a flat set of display-ready values: identity fields are copied
 * as they are, while latency, jitter, TCP and UDP figures are reduced from the stored result
 * series to a mean and a median through SimetCalculator. Everything is computed once in the
 * constructor. The setters let values be filled or overwritten afterwards, and the getters only
 * read back what was stored. Latency and jitter are divided by 1000 and packet loss is multiplied
 * by 100 before storage, so callers get numbers that are already scaled.
 */
package br.ralvaro.simet.client.android.share;

import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.util.SimetCalculator;

import java.util.Date;

public class ModelTestePdf {

    private String tipoConexao;

    private Date data;

    private String operadora;

    private String ip;

    private String servidor;

    /**
     * Copied without conversion from the stored result, as is longitude.
     */
    private double latitude;

    private double longitude;

    private double latenciaMedia;

    private double latenciaMediana;

    /**
     * Float rather than double, matching the type produced by the loss scaling in the constructor.
     */
    private float perdaTrafego;

    private double jitterDownload;

    private double jitterUpload;

    private double tcpDownloadMedia;

    private double tcpDownloadMediana;

    private double tcpUploadMedia;

    private double tcpUploadMediana;

    private double udpDownloadMedia;

    private double udpDownloadMediana;

    private double udpUploadMedia;

    private double udpUploadMediana;

    /**
     * With a null argument nothing is set, leaving the strings and the date null and every number
     * at zero. Any exception thrown while reading or reducing the result series propagates out of
     * the constructor, so the caller never receives a half-filled object.
     */
    public ModelTestePdf(PersistentResultModel prm) throws Exception {
        if (prm != null) {
            setTipoConexao(prm.getTipoConexao());
            setData(prm.getHoraTeste());
            setOperadora(prm.getNomeOperadora());
            setIp(prm.getIpExterno());
            setServidor(prm.getNomeServidor());
            setLatitude(prm.getLatitude());
            setLongitude(prm.getLongitude());
            // The calculator output is divided by 1000.0, so a mean of 45000 is stored as 45.0;
            // the median below gets the same scaling.
            setLatenciaMedia(SimetCalculator.getAvgResultTime2(prm.getResultadoLatencia()) / 1000.0);
            setLatenciaMediana(SimetCalculator.getMedianResultTime2(prm.getResultadoLatencia()) / 1000.0);
            // The stored loss value is multiplied by 100, so 0.025 becomes 2.5; the float literal
            // keeps the product a float, matching the field.
            setPerdaTrafego(prm.getPerdaDePacotesEmPct() * 100.0F);
            // Download and upload jitter come from separate series and are scaled by 1000 like
            // latency.
            setJitterDownload(SimetCalculator.getJitter2(prm.getResultadoJitterDownload()) / 1000.0);
            setJitterUpload(SimetCalculator.getJitter2(prm.getResultadoJitterUpload()) / 1000.0);
            // Throughput values are stored exactly as the calculator returns them, with no
            // scaling, for both TCP and UDP.
            setTcpDownloadMedia(SimetCalculator.getAvgResultTcp2(prm.getResultadoTcpDownload()));
            setTcpDownloadMediana(SimetCalculator.getMedianResultTcp2(prm.getResultadoTcpDownload()));
            setTcpUploadMedia(SimetCalculator.getAvgResultTcp2(prm.getResultadoTcpUpload()));
            setTcpUploadMediana(SimetCalculator.getMedianResultTcp2(prm.getResultadoTcpUpload()));
            // UDP uses its own average and median helpers rather than the TCP ones, each fed the
            // series for the matching direction.
            setUdpDownloadMedia(SimetCalculator.getAvgResultUdp2(prm.getResultadoUdpDownload()));
            setUdpDownloadMediana(SimetCalculator.getMedianResultUdp2(prm.getResultadoUdpDownload()));
            setUdpUploadMedia(SimetCalculator.getAvgResultUdp2(prm.getResultadoUdpUpload()));
            setUdpUploadMediana(SimetCalculator.getMedianResultUdp2(prm.getResultadoUdpUpload()));
        }
    }

    public String getTipoConexao() {
        return tipoConexao;
    }

    public void setTipoConexao(String tipoConexao) {
        this.tipoConexao = tipoConexao;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getOperadora() {
        return operadora;
    }

    public void setOperadora(String operadora) {
        this.operadora = operadora;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getServidor() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor = servidor;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatenciaMedia() {
        return latenciaMedia;
    }

    public void setLatenciaMedia(double latenciaMedia) {
        this.latenciaMedia = latenciaMedia;
    }

    public double getLatenciaMediana() {
        return latenciaMediana;
    }

    public void setLatenciaMediana(double latenciaMediana) {
        this.latenciaMediana = latenciaMediana;
    }

    public float getPerdaTrafego() {
        return perdaTrafego;
    }

    public void setPerdaTrafego(float perdaTrafego) {
        this.perdaTrafego = perdaTrafego;
    }

    public double getJitterUpload() {
        return jitterUpload;
    }

    public void setJitterUpload(double jitterUpload) {
        this.jitterUpload = jitterUpload;
    }

    public double getJitterDownload() {
        return jitterDownload;
    }

    public void setJitterDownload(double jitterDownload) {
        this.jitterDownload = jitterDownload;
    }

    public double getTcpDownloadMedia() {
        return tcpDownloadMedia;
    }

    public void setTcpDownloadMedia(double tcpDownloadMedia) {
        this.tcpDownloadMedia = tcpDownloadMedia;
    }

    public double getTcpDownloadMediana() {
        return tcpDownloadMediana;
    }

    public void setTcpDownloadMediana(double tcpDownloadMediana) {
        this.tcpDownloadMediana = tcpDownloadMediana;
    }

    public double getTcpUploadMedia() {
        return tcpUploadMedia;
    }

    public void setTcpUploadMedia(double tcpUploadMedia) {
        this.tcpUploadMedia = tcpUploadMedia;
    }

    public double getTcpUploadMediana() {
        return tcpUploadMediana;
    }

    public void setTcpUploadMediana(double tcpUploadMediana) {
        this.tcpUploadMediana = tcpUploadMediana;
    }

    public double getUdpDownloadMedia() {
        return udpDownloadMedia;
    }

    public void setUdpDownloadMedia(double udpDownloadMedia) {
        this.udpDownloadMedia = udpDownloadMedia;
    }

    public double getUdpDownloadMediana() {
        return udpDownloadMediana;
    }

    public void setUdpDownloadMediana(double udpDownloadMediana) {
        this.udpDownloadMediana = udpDownloadMediana;
    }

    public double getUdpUploadMedia() {
        return udpUploadMedia;
    }

    public void setUdpUploadMedia(double udpUploadMedia) {
        this.udpUploadMedia = udpUploadMedia;
    }

    /**
     * Like every getter here, returns the value computed or last set; it is zero if the
     * constructor got null and no setter ran.
     */
    public double getUdpUploadMediana() {
        return udpUploadMediana;
    }

    public void setUdpUploadMediana(double udpUploadMediana) {
        this.udpUploadMediana = udpUploadMediana;
    }
}
