/*
 * Keeps the outcome of one measurement run in a Serializable object: connection details, server
 * and operator names, packet loss, error flags and seven lists of per-test results (UDP, RTT,
 * jitter and TCP by direction). The no-argument constructor leaves every field at its declared
 * default. The full constructor fills the scalar fields and, when given a TestResult, takes its
 * seven lists in place of the empty defaults. Only id, coordinates, packet loss and the lists have
 * setters, so every other value is fixed once constructed.
 */
package br.ralvaro.simet.client.android.model;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersistentResultModel implements Serializable {

	/**
	 * Fixed version number for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5586975302518738188L;
	/**
	 * Stays -1 until setId is called, since neither constructor assigns it.
	 */
	private long id = -1;
	/**
	 * Latitude and longitude are not constructor arguments, so they remain 0 unless their setters
	 * are called after construction.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private String hashMeasure = null;
	private Date horaTeste = null;
	private String ipExterno = null;
	private String nomeServidor = null;
	private String nomeOperadora = null;
	private float perdaDePacotesEmPct = 0;
	private String tipoConexao = null;
	private double usoWifi = 0;
	private double uso2G = 0;
	private double uso3G = 0;
	private double uso4G = 0;
	/**
	 * Boxed Integer, so unlike the primitive fields it becomes null if null is passed to the
	 * constructor.
	 */
	private Integer ocorreuErro = 0;
	private String menssagemErro = null;
	private String descricaoErro = null;

	/**
	 * Lists start empty so getters return non-null lists when no TestResult is supplied, though
	 * setters can still store any list, including null; serialization succeeds only if each stored
	 * list and its elements are serializable.
	 */
	private List<ResultUdp> resultadoUdpUpload = new ArrayList<ResultUdp>();
	private List<ResultUdp> resultadoUdpDownload = new ArrayList<ResultUdp>();
	private List<ResultRtt> resultadoLatencia = new ArrayList<ResultRtt>();
	private List<ResultJitter> resultadoJitterDownload = new ArrayList<ResultJitter>();
	private List<ResultJitter> resultadoJitterUpload = new ArrayList<ResultJitter>();
	private List<ResultTcp> resultadoTcpDownload = new ArrayList<ResultTcp>();
	private List<ResultTcp> resultadoTcpUpload = new ArrayList<ResultTcp>();

	public PersistentResultModel() {
	}

	public PersistentResultModel(TestResult testResult,
								 String hashMeasure,
								 Date horaTeste,
								 String ipExterno,
								 String nomeServidor,
								 String nomeOperadora,
								 float perdaDePacotesEmPct,
								 String tipoConexao,
								 double usoWifi,
								 double uso2G,
								 double uso3G,
								 double uso4G,
								 Integer ocorreuErro,
								 String menssagemErro,
								 String descricaoErro) {
		// Delegates to the empty constructor, which sets nothing itself; the field initializers
		// above have already supplied the defaults.
		this();

		this.hashMeasure = hashMeasure;
		this.horaTeste = horaTeste;
		this.ipExterno = ipExterno;
		this.nomeServidor = nomeServidor;
		this.nomeOperadora = nomeOperadora;
		this.perdaDePacotesEmPct = perdaDePacotesEmPct;
		this.tipoConexao = tipoConexao;
		this.usoWifi = usoWifi;
		this.uso2G = uso2G;
		this.uso3G = uso3G;
		this.uso4G = uso4G;
		this.ocorreuErro = ocorreuErro;
		this.menssagemErro = menssagemErro;
		this.descricaoErro = descricaoErro;

		// With a null testResult the seven lists keep their empty defaults and only the scalar
		// fields are filled.
		if (testResult != null) {
			// The lists returned by the TestResult getters are stored as given, with no copy made
			// here, so this object and the TestResult may share list instances.
			resultadoUdpUpload = testResult.getResultUdpUps();
			resultadoUdpDownload = testResult.getResultUdpDowns();
			resultadoLatencia = testResult.getResultsRtt();
			resultadoJitterDownload = testResult.getResultJitterDowns();
			resultadoJitterUpload = testResult.getResultJitterUps();
			resultadoTcpDownload = testResult.getResultTcpDowns();
			resultadoTcpUpload = testResult.getResultTcpUps();
		}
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

	public String getHashMeasure() {
		return hashMeasure;
	}

	public Date getHoraTeste() {
		return horaTeste;
	}

	public String getIpExterno() {
		return ipExterno;
	}

	public String getNomeServidor() {
		return nomeServidor;
	}

	public String getNomeOperadora() {
		return nomeOperadora;
	}

	public float getPerdaDePacotesEmPct() {
		return perdaDePacotesEmPct;
	}

	public String getTipoConexao() {
		return tipoConexao;
	}

	public double getUsoWifi() {
		return usoWifi;
	}

	public double getUso2G() {
		return uso2G;
	}

	public double getUso3G() {
		return uso3G;
	}

	public double getUso4G() {
		return uso4G;
	}

	public Integer getOcorreuErro() {
		return ocorreuErro;
	}

	public String getMenssagemErro() {
		return menssagemErro;
	}

	public String getDescricaoErro() {
		return descricaoErro;
	}

	/**
	 * Getters hand out the stored list itself, so changes made by the caller alter this object's
	 * contents.
	 */
	public List<ResultUdp> getResultadoUdpUpload() {
		return resultadoUdpUpload;
	}

	public List<ResultUdp> getResultadoUdpDownload() {
		return resultadoUdpDownload;
	}

	public List<ResultRtt> getResultadoLatencia() {
		return resultadoLatencia;
	}

	public List<ResultJitter> getResultadoJitterDownload() {
		return resultadoJitterDownload;
	}

	public List<ResultJitter> getResultadoJitterUpload() {
		return resultadoJitterUpload;
	}

	public List<ResultTcp> getResultadoTcpDownload() {
		return resultadoTcpDownload;
	}

	public List<ResultTcp> getResultadoTcpUpload() {
		return resultadoTcpUpload;
	}

	public void setPerdaDePacotesEmPct(float perdaDePacotesEmPct) {
		this.perdaDePacotesEmPct = perdaDePacotesEmPct;
	}

	public void setResultadoUdpUpload(List<ResultUdp> resultadoUdpUpload) {
		this.resultadoUdpUpload = resultadoUdpUpload;
	}

	public void setResultadoUdpDownload(List<ResultUdp> resultadoUdpDownload) {
		this.resultadoUdpDownload = resultadoUdpDownload;
	}

	public void setResultadoLatencia(List<ResultRtt> resultadoLatencia) {
		this.resultadoLatencia = resultadoLatencia;
	}

	public void setResultadoJitterDownload(List<ResultJitter> resultadoJitterDownload) {
		this.resultadoJitterDownload = resultadoJitterDownload;
	}

	public void setResultadoJitterUpload(List<ResultJitter> resultadoJitterUpload) {
		this.resultadoJitterUpload = resultadoJitterUpload;
	}

	public void setResultadoTcpDownload(List<ResultTcp> resultadoTcpDownload) {
		this.resultadoTcpDownload = resultadoTcpDownload;
	}

	public void setResultadoTcpUpload(List<ResultTcp> resultadoTcpUpload) {
		this.resultadoTcpUpload = resultadoTcpUpload;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
