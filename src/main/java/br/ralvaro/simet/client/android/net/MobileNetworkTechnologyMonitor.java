/*
 * Records how the device's mobile network technology changes while a measurement runs, then
 * reports each recorded state to the server. Started as a thread, it takes one snapshot at once
 * and then polls every second, adding a snapshot only when the technology text differs from the
 * last one seen. The polling loop holds this object's monitor and waits on it, so stopRunning,
 * which takes the same monitor, can clear the flag and wake the loop.
 * sendMobileNetworkTechnologyData then turns every recorded snapshot into one GET request.
 */
package br.ralvaro.simet.client.android.net;

import android.app.Activity;
import android.util.Log;

import br.ralvaro.simet.client.android.AppConstants;
import br.ralvaro.simet.client.android.device.DeviceInfo;
import br.ralvaro.simet.client.android.model.MeasureMobileParamsModel;
import br.ralvaro.simet.measureauxlibhttp.communication.HttpServerCommunication;
import br.ralvaro.simet.measureauxlibhttp.type.MIMEType;
import br.ralvaro.simet.measureauxlibhttp.type.RequestType;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

/**
 * Atualiza a tecnologia de conectividade disponibilizada pelo aparelho.
 */
public class MobileNetworkTechnologyMonitor extends Thread {
    // URI to send HTTP requests.
    private String urlToSend = HttpServerCommunication.mountUrlToRequest("service-pool.example",
            0, "/SimetServicesOptional/", "MeasureMobileParameters", AppConstants.USE_HTTPS);
    // Timeout of the HTTP requests, in milliseconds.
    private int httpDataSenderTimeout = 10000;
    /**
     * Context passed to every DeviceInfo query for carrier, MCC, MNC and technology.
     */
    private Activity act;
    /**
     * Polling flag: 1 keeps the loop going and any other value ends it at the next check; volatile
     * so the loop thread sees a change made from another thread.
     */
    private volatile Integer keepRunning;
    /**
     * Copied into every snapshot, so each record sent to the server carries the same measurement
     * hash.
     */
    private final String hashMeasure;
    // Estrutura para informações sobre a medição mobile
    private volatile MeasureMobileParamsModel measureMobileParameters;

    // Lista com as estruturas monitoradas durante o teste
    private List<MeasureMobileParamsModel> measureMobileParamsModelList;

    /**
     * Constructor.
     */

    public MobileNetworkTechnologyMonitor(Activity act, String hashMeasure){
        this.act = act;
        this.keepRunning = 1;
        this.hashMeasure = hashMeasure;
        // This single object only receives the hash here; the snapshots kept in the list are
        // separate objects built by getMeasureMobileParameters.
        this.measureMobileParameters = new MeasureMobileParamsModel();
        this.measureMobileParameters.setHashMeasure(hashMeasure);
        // Starts empty and is filled only once run executes, so sending before the thread has
        // started sends nothing.
        measureMobileParamsModelList = new LinkedList<MeasureMobileParamsModel>();
    }

    /**
     * Runs on the monitor thread after start() and returns only when the polling loop ends.
     */
    @Override
    public void run() {
        Log.i("SimetMobile", getId() + " -> Start Monitor test");
        executeTAsk();
    }

    private void executeTAsk(){
        // The loop holds this object's lock because wait requires it; wait releases the lock on
        // each pass, which is the only point where stopRunning can acquire it.
        synchronized(this) {
            Log.i("SimetMobile", getId() + " -> VAR INIT: " + this.keepRunning);
            // The first snapshot is taken before any waiting, so a started monitor always records
            // the technology it began with.
            measureMobileParamsModelList.add(getMeasureMobileParameters(DeviceInfo.getMobileTecnology(this.act)));
            String lastGeneration = DeviceInfo.getMobileTecnology(this.act);

            // Polls the technology every second and records each change until stopped
            while (isKeepRunning() == 1) {
                try {
                    // Waits up to one second or until stopRunning calls notify, then the flag is
                    // checked again, so a stop does not have to sit out the full second.
                    wait(1000);

                    String currentGeneration = DeviceInfo.getMobileTecnology(this.act);
                    // Only changes are recorded: readings A, A, B, B, A add two entries after the
                    // initial one.
                    if (!currentGeneration.equals(lastGeneration)) {
                        measureMobileParamsModelList.add(getMeasureMobileParameters(currentGeneration));
                        lastGeneration = currentGeneration;
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop continues, so the thread ends only
                    // when the flag is cleared.
                    Log.i("SimetMobile", getId() + " -> error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Sends one GET per recorded snapshot with its fields as query parameters on urlToSend; the
     * list is read but never cleared, so a second call sends the same entries again.
     */
    public void sendMobileNetworkTechnologyData() {
        HttpServerCommunication httpsServerCommunication = new HttpServerCommunication("", this.httpDataSenderTimeout);
        String responseStrFromServer;

        // set https protocol
        httpsServerCommunication.setUseSSLHttps(AppConstants.USE_HTTPS);

        // A null or empty list makes no request at all.
        if (measureMobileParamsModelList != null && !measureMobileParamsModelList.isEmpty()) {
            for (MeasureMobileParamsModel mParams : measureMobileParamsModelList) {

                // Each addGetParametersUrl call returns a new string with one more parameter, so
                // every entry starts again from urlToSend and each step continues from the
                // previous result.
                String urlCompleted = HttpServerCommunication.addGetParametersUrl(urlToSend, "hashMeasure", mParams.getHashMeasure());
                urlCompleted = HttpServerCommunication.addGetParametersUrl(urlCompleted, "deviceModel", mParams.getDeviceModel());
                urlCompleted = HttpServerCommunication.addGetParametersUrl(urlCompleted, "carrierName", mParams.getCarrierName());
                urlCompleted = HttpServerCommunication.addGetParametersUrl(urlCompleted, "mobileTechnology", mParams.getMobileTecnology());
                // MCC and MNC are concatenated with an empty string to pass them as text.
                urlCompleted = HttpServerCommunication.addGetParametersUrl(urlCompleted, "mcc", "" + mParams.getMcc());
                urlCompleted = HttpServerCommunication.addGetParametersUrl(urlCompleted, "mnc", "" + mParams.getMnc());

                try {
                    // A failing entry is logged and skipped; the remaining entries are still sent,
                    // and nothing is retried or stored.
                    responseStrFromServer = httpsServerCommunication.requestHttps(urlCompleted, RequestType.GET, MIMEType.TEXT, "");
                    Log.i("SimetMobile", "MobileNetworkTechnologyMonitor.sendMobileNetworkTechnologyData REQUEST -> " + urlCompleted);
                    Log.i("SimetMobile", "MobileNetworkTechnologyMonitor.sendMobileNetworkTechnologyData OK? -> " + responseStrFromServer);
                } catch (IOException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                    Log.i("SimetMobile", e.getClass().getSimpleName() +
                            ": unable to send message -> " + mParams.urlToString() +
                            ". Error message: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Returns the flag that keeps the monitoring loop running
     */
    private Integer isKeepRunning(){
        // Reads the volatile flag without locking; the loop's comparison with 1 unboxes the
        // returned Integer.
        return this.keepRunning;
    }

    /**
     * Stops the monitoring loop and wakes it up
     */
    public synchronized void stopRunning(){
        // Because the loop holds this monitor except while waiting, this runs only while the loop
        // is inside wait or after it has ended; the synchronized setter re-enters the lock already
        // held.
        this.setKeepRunning(0);
        // Allowed because the monitor is held; it wakes the loop thread if it is currently in
        // wait(1000).
        this.notify();
        Log.i("SimetMobile", "MobileNetworkTechnologyMonitor.stopRunning -> " + isKeepRunning());
    }

    /**
     * A thread-safe option for the user thread modify the monitoring status
     * @param keepRunning
     */
    private synchronized void setKeepRunning(Integer keepRunning){
        this.keepRunning = keepRunning;
    }

    /**
     * Seta as informações sobre o cenário de medição
     */
    private void setMeasureMobileParameters(){
        // Recreates the shared object if it is null, then overwrites every field with fresh device
        // readings, including a newly read technology.
        if (measureMobileParameters == null) {
            measureMobileParameters = new MeasureMobileParamsModel();
        }
        this.measureMobileParameters.setHashMeasure(this.hashMeasure);
        this.measureMobileParameters.setCarrierName(DeviceInfo.getCarrierName(this.act));
        this.measureMobileParameters.setDeviceModel(DeviceInfo.getDeviceModel());
        this.measureMobileParameters.setMobileTecnology(DeviceInfo.getMobileTecnology(this.act));
        this.measureMobileParameters.setMcc(DeviceInfo.getCarrierMcc(this.act));
        this.measureMobileParameters.setMnc(DeviceInfo.getCarrierMnc(this.act));
    }

    /**
     * Builds a new object on each call, so every list entry is an independent snapshot; the
     * technology is passed in so the stored value is exactly the one the loop compared, while
     * carrier, model, MCC and MNC are read at the moment of the call.
     */
    private MeasureMobileParamsModel getMeasureMobileParameters(String mobileTechnology){
        MeasureMobileParamsModel mParamModel = new MeasureMobileParamsModel();

        mParamModel.setHashMeasure(this.hashMeasure);
        mParamModel.setCarrierName(DeviceInfo.getCarrierName(this.act));
        mParamModel.setDeviceModel(DeviceInfo.getDeviceModel());
        mParamModel.setMobileTecnology(mobileTechnology);
        mParamModel.setMcc(DeviceInfo.getCarrierMcc(this.act));
        mParamModel.setMnc(DeviceInfo.getCarrierMnc(this.act));

        return mParamModel;
    }
}
