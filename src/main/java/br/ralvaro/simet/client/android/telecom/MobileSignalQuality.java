/*
 * Listens for signal-strength callbacks and, on each one from a GSM-type phone, picks a 2G, 3G or
 * LTE branch by network family. Each branch reads serving and neighbouring cell values, counts
 * technology, cell and area changes, and reports them through the IMobileSignalQuality callbacks.
 * Between startMeasurement and stopMeasurement each reading also becomes a MobileNetworkData
 * sample, filed under one MobileNetworkMeasure per cell inside a single MobileNetwork. The fields
 * tech, cid, lac, ci, pci and tac carry the last seen identity from one callback to the next, so
 * change detection and measure matching depend on that state. stopMeasurement closes the session
 * with traffic deltas and a handover count.
 */
package br.ralvaro.simet.client.android.telecom;

import android.content.Context;
import android.net.TrafficStats;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import br.ralvaro.simet.client.android.geo.GPSHandler;
import br.ralvaro.simet.client.android.model.CarrierDataModel;
import br.ralvaro.simet.client.android.model.MobileNetwork;
import br.ralvaro.simet.client.android.model.MobileNetworkData;
import br.ralvaro.simet.client.android.model.MobileNetworkMeasure;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * MobileSignalQuality.java | Implements a PhoneStateListener to obtain telecom-related information from
 *                              the device/carrier.
 */
public class MobileSignalQuality extends PhoneStateListener {

    private TelephonyManager telephonyManager;
    /**
     * Neighbour cells for the current callback. Each of the three family branches rebuilds it
     * before handing it to imsq; when no family matches, the previous contents stay.
     */
    private List<NeighboringCellInfo> neighborings;

    // Objects
    private IMobileSignalQuality imsq;
    private GPSHandler gpsHandler;
    /**
     * Set by startMeasurement and cleared by stopMeasurement. Samples are stored in mobileNetwork
     * only while it is true; readings still reach imsq either way.
     */
    private boolean isRecording = false;

    // Used to check a handover in RAT
    private int tech;

    // Used to check a handover in Cell
    private int cid;

    // Used to check a handover in LAC
    private int lac;

    // Used to check specific parts of the LTE when handing over to a new Cell
    private int ci;
    private int pci;
    private int tac;

    // Attributes holding current data to be stored within a new sample
    private int rssi,ber,rscp,rsrp,rsrq;
    /**
     * ecno is derived per callback from neighbour power and is 0 whenever there are no usable
     * neighbours.
     */
    private double ecno;
    /**
     * Last GPS fix. Both stay 0 until the handler reports a location, and they keep the previous
     * fix on callbacks where it has none.
     */
    private double latitude = 0, longitude = 0;

    // Attributes used to count number of handovers
    private int tech_change;
    /**
     * Each counter is incremented only on a change after the first known value. stopMeasurement
     * reports cell_change plus tech_change as the handover count and leaves location_change out of
     * it.
     */
    private int cell_change;
    private int location_change;

    // Object to store all data consumed by the user
    private MobileNetwork mobileNetwork;

    /**
     * Registers for signal-strength callbacks straight away, so readings can reach imsq before any
     * startMeasurement. mobileNetwork stays null until startMeasurement is called.
     */
    public MobileSignalQuality(Context c, IMobileSignalQuality imsq, GPSHandler gpsHandler){
        this.neighborings = new ArrayList<>();

        this.imsq = imsq;
        this.gpsHandler = gpsHandler;

        // Obtain access to TelephonyManager in the context provided when constructing the object
        telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // Register for changes (updates on the signal strength)
        telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        resetFields();
    }

    /**
     * Sets the sample fields to fixed starting values and the identity fields to the sentinels
     * that change checks and measure matching treat as unknown: -1 for tech, cid and lac, and
     * Integer.MAX_VALUE for ci, pci and tac. location_change starts at 1 rather than 0. Only the
     * constructor calls this, so the counters are not reset between measurement sessions.
     */
    private void resetFields(){
        this.tech = -1;
        this.rssi=-114;
        this.ber=0;
        this.rscp=-122;
        this.ecno=0;
        this.rsrp=-142;
        this.rsrq=0;

        this.cid = -1;
        this.lac = -1;
        this.ci = Integer.MAX_VALUE;
        this.pci = Integer.MAX_VALUE;
        this.tac = Integer.MAX_VALUE;
        this.cell_change = 0;
        this.tech_change = 0;
        this.location_change = 1;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // Update the current location
        if(gpsHandler!=null && gpsHandler.getCurrentLocation()!=null){
            latitude = gpsHandler.getCurrentLocation().getLatitude();
            longitude = gpsHandler.getCurrentLocation().getLongitude();
        }

        // CDMA phones, and any phone type other than GSM, produce no imsq callback and no stored
        // sample.
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA){

            // GSM only (CDMA is not supported)
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                /** TELECOM TECHNOLOGY INFORMATION **/
                try {
                    // Get information on the RAT (H, H3+...)
                    if(telephonyManager.getNetworkOperator()!=null && telephonyManager.getNetworkOperator().length()>3) {
                        // The operator string is split after its third character, e.g. "12345"
                        // gives 123 and 45. Strings of three characters or fewer skip the call,
                        // and a non-numeric one throws into the empty catch.
                        imsq.getTechnologyInfo(telephonyManager.getNetworkOperatorName(), Integer.parseInt(telephonyManager.getNetworkOperator().substring(0, 3)), Integer.parseInt(telephonyManager.getNetworkOperator().substring(3)), cell_change, tech_change);
                    }
                } catch (Exception e){
                }

                // TrafficStats gives cumulative totals, which are passed on raw on every callback.
                // A failure here is swallowed so that the signal readings below still run.
                try {
                    // Get information on the amount of mobile traffic
                    imsq.getTrafficInfo(TrafficStats.getMobileRxPackets(),TrafficStats.getMobileRxBytes(),TrafficStats.getMobileTxPackets(),TrafficStats.getMobileTxBytes());
                } catch (Exception e){
                }
                /** END **/

                /** SIGNAL QUALITY FAMILY (2G, 3G and LTE) **/
                // 2G
                MobileNetworkData mobileData = null;

                if(MobileNetworkUtils.getNetworkFamily(telephonyManager.getNetworkType()) == MobileNetworkUtils.NETWORK_FAMILY.GSM) {

                    try {
                        // Neighbours reporting CID -1 are dropped, so the power sum below covers
                        // only identified cells.
                        neighborings = telephonyManager.getNeighboringCellInfo() != null ? telephonyManager.getNeighboringCellInfo() : new ArrayList<>();
                        List<NeighboringCellInfo> temp = new ArrayList<NeighboringCellInfo>();
                        for(int i = 0; i < neighborings.size() ; i++){
                            if(neighborings.get(i).getCid() != -1){
                                temp.add((NeighboringCellInfo)(neighborings.get(i)));
                            }
                        }
                        neighborings = temp;

                        if((GsmCellLocation)telephonyManager.getCellLocation() != null){
                            // The first known value seeds each field in the else clause; only a
                            // later change counts.
                            if(this.tech != -1){
                                if(this.tech != telephonyManager.getNetworkType()){
                                    this.tech_change++;
                                    this.tech = telephonyManager.getNetworkType();
                                }
                            } else {
                                this.tech = telephonyManager.getNetworkType();
                            }

                            // Trace: cid starts at -1, then callbacks report 100, 100, 200. The
                            // first seeds 100, the second changes nothing, and the third counts
                            // one cell change and stores 200. lac and tech follow the same
                            // pattern.
                            if(this.cid != -1){
                                if(this.cid != ((GsmCellLocation)telephonyManager.getCellLocation()).getCid()){
                                    this.cell_change++;
                                    this.cid = ((GsmCellLocation)telephonyManager.getCellLocation()).getCid();
                                }
                            } else {
                                this.cid = ((GsmCellLocation)telephonyManager.getCellLocation()).getCid();
                            }

                            if(this.lac != -1){
                                if(this.lac != ((GsmCellLocation)telephonyManager.getCellLocation()).getLac()){
                                    this.location_change++;
                                    this.lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
                                }
                            } else {
                                this.lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
                            }
                        }

                        this.rssi = signalStrength.getGsmSignalStrength();
                        this.ber = signalStrength.getGsmBitErrorRate();

                        double ni = 0;
                        // Each neighbour's ASU reading is converted to dBm and then to watts, so
                        // the powers can be summed linearly.
                        if(neighborings!=null && neighborings.size()!=0) {
                            for (int i = 0; neighborings != null && i < neighborings.size(); i++) {
                                ni += MobileNetworkUtils.dBm2Watt(MobileNetworkUtils.asu2dbm(neighborings.get(i).getRssi(), MobileNetworkUtils.NETWORK_FAMILY.GSM));
                            }

                        }
                        // The summed power is converted back to dBm and the serving level in dBm
                        // is subtracted. With no neighbours, ni stays 0 and ecno is set to 0
                        // instead of taking the logarithm of zero.
                        this.ecno = (ni!=0) ? (MobileNetworkUtils.watt2dBm(ni) - MobileNetworkUtils.asu2dbm(rssi, MobileNetworkUtils.NETWORK_FAMILY.GSM)) : 0;

                        // imsq receives the raw rssi and ber; scaling applies only to the stored
                        // sample below.
                        imsq.onReceivingGSM(MobileNetworkUtils.getNetworkName(telephonyManager),rssi,ber,(GsmCellLocation)telephonyManager.getCellLocation(),neighborings);
                        // BER 99 is passed through unchanged. Any other value, 0 to 7, is stored as
                        // a percentage of 7, e.g. 3 gives 43.
                        mobileData = new MobileNetworkData(MobileNetworkUtils.getNetworkName(telephonyManager),this.rssi,(int)this.ecno, (ber != 99) ? (int)Math.round((this.ber*100)/7.0) : 99,this.latitude,this.longitude,System.currentTimeMillis());
                    }catch (Exception ie){
                        // Only the exception's cause is logged. mobileData stays null for this
                        // callback.
                        Log.i("MEASURER",ie.getCause()+"");
                    }

                   // 3G
                } else if(MobileNetworkUtils.getNetworkFamily(telephonyManager.getNetworkType()) == MobileNetworkUtils.NETWORK_FAMILY.UMTS) {
                    try {
                        neighborings = telephonyManager.getNeighboringCellInfo() != null ? telephonyManager.getNeighboringCellInfo() : new ArrayList<>();
                        List<NeighboringCellInfo> temp = new ArrayList<NeighboringCellInfo>();
                        for(int i = 0; i < neighborings.size() ; i++){
                            // Only neighbours whose own network type falls in the UMTS family are
                            // kept.
                            if(MobileNetworkUtils.getNetworkFamily(neighborings.get(i).getNetworkType()) == MobileNetworkUtils.NETWORK_FAMILY.UMTS){
                                temp.add((NeighboringCellInfo)(neighborings.get(i)));
                            }
                        }
                        neighborings = temp;

                        if((GsmCellLocation)telephonyManager.getCellLocation() != null){
                            if(this.tech != -1){
                                if(this.tech != telephonyManager.getNetworkType()){
                                    this.tech_change++;
                                    this.tech = telephonyManager.getNetworkType();
                               }
                            } else {
                                this.tech = telephonyManager.getNetworkType();
                            }
                            
                            if(this.cid != -1){
                                if(this.cid != ((GsmCellLocation)telephonyManager.getCellLocation()).getCid()){
                                    this.cell_change++;
                                    this.cid = ((GsmCellLocation)telephonyManager.getCellLocation()).getCid();
                               }
                            } else {
                                this.cid = ((GsmCellLocation)telephonyManager.getCellLocation()).getCid();
                            }

                            if(this.lac != -1){
                                if(this.lac != ((GsmCellLocation)telephonyManager.getCellLocation()).getLac()){
                                    this.location_change++;
                                    this.lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
                               }
                            } else {
                                this.lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
                            }
                        }

                        // The serving level is read as an ASU value from the second
                        // space-separated token of SignalStrength.toString() and converted to dBm,
                        // so it depends on that string's layout. A missing or non-numeric token
                        // throws, and the whole 3G reading is skipped.
                        this.rscp = MobileNetworkUtils.asu2dbm(Integer.parseInt(signalStrength.toString().split(" ")[1]),MobileNetworkUtils.NETWORK_FAMILY.UMTS);

                        double ni = 0;
                        if (neighborings != null && neighborings.size() != 0) {
                            for (int i = 0; neighborings != null && i < neighborings.size(); i++) {
                                ni += MobileNetworkUtils.dBm2Watt(neighborings.get(i).getRssi());
                            }

                        }
                        // This is the same difference as in the 2G branch, and it is again 0 when
                        // the neighbour sum is zero.
                        this.ecno = (ni != 0) ? (MobileNetworkUtils.watt2dBm(ni) - this.rscp) : 0;

                        imsq.onReceivingUMTS(MobileNetworkUtils.getNetworkName(telephonyManager), rscp, (int)ecno, (GsmCellLocation) telephonyManager.getCellLocation(), neighborings);
                        // The sample stores RSCP converted back to ASU, ecno truncated to int, and
                        // a CQI from SINR2CQI of -(rscp/ecno). Whenever ecno truncates to 0, the
                        // CQI is stored as 0.
                        mobileData = new MobileNetworkData(MobileNetworkUtils.getNetworkName(telephonyManager), MobileNetworkUtils.dbm2asu(rscp,MobileNetworkUtils.NETWORK_FAMILY.UMTS), (int) ecno, (int) ecno == 0 ? (int) 0 : (int) Math.round(MobileNetworkUtils.SINR2CQI(-(rscp/ecno))), this.latitude, this.longitude, System.currentTimeMillis());
                    } catch (Exception ie){
                    }
                    // LTE
                } else if(MobileNetworkUtils.getNetworkFamily(telephonyManager.getNetworkType()) == MobileNetworkUtils.NETWORK_FAMILY.LTE) {
                    try {
                        // The list is cleared rather than replaced because the reflection block
                        // below refills it in place. If that block fails partway, the list keeps
                        // the entries already added.
                        if(neighborings != null){
                            neighborings.clear();
                        }

                        if((GsmCellLocation)telephonyManager.getCellLocation() != null){
                            if(this.tech != -1){
                                if(this.tech != telephonyManager.getNetworkType()){
                                    this.tech_change++;
                                    this.tech = telephonyManager.getNetworkType();
                                }
                            } else {
                                this.tech = telephonyManager.getNetworkType();
                            }

                            if(this.cid != -1){
                                if(this.cid != ((GsmCellLocation)telephonyManager.getCellLocation()).getCid()){
                                    this.cell_change++;
                                    this.cid = ((GsmCellLocation)telephonyManager.getCellLocation()).getCid();
                                }
                            } else {
                                this.cid = ((GsmCellLocation)telephonyManager.getCellLocation()).getCid();
                            }

                            if(this.lac != -1){
                                if(this.lac != ((GsmCellLocation)telephonyManager.getCellLocation()).getLac()){
                                    this.location_change++;
                                    this.lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
                                }
                            } else {
                                this.lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
                            }
                        }

                        try {
                            // getAllCellInfo and the LTE cell classes are reached through
                            // reflection. Any failure, such as an empty list or a first entry that
                            // is not a CellInfoLte, is swallowed and leaves ci, pci and tac at
                            // their previous values.
                            Class cl = Class.forName("android.telephony.TelephonyManager");
                            List cellInfo = (List)cl.getMethod("getAllCellInfo").invoke(telephonyManager);

                            Class CellInfoLte = Class.forName("android.telephony.CellInfoLte");
                            Method getCellIdentity = CellInfoLte.getMethod("getCellIdentity");
                            Method getCellSignalStrength = CellInfoLte.getMethod("getCellSignalStrength");
                            CellIdentityLte cellIdentity = (CellIdentityLte)getCellIdentity.invoke(cellInfo.get(0));

                            Class CellIdentityLte = Class.forName("android.telephony.CellIdentityLte");
                            Method getCi = CellIdentityLte.getMethod("getCi");
                            Method getPci = CellIdentityLte.getMethod("getPci");
                            Method getTac = CellIdentityLte.getMethod("getTac");
                            // These are the only assignments of ci, pci and tac. They therefore
                            // keep their last LTE values after the network leaves LTE, and measure
                            // matching below still sees them.
                            this.ci = Integer.valueOf(getCi.invoke(cellIdentity).toString());
                            this.pci = Integer.valueOf(getPci.invoke(cellIdentity).toString());
                            this.tac = Integer.valueOf(getTac.invoke(cellIdentity).toString());

                            // The first entry is the serving cell; the rest are treated as neighbours
                            for(int i = 1; i < cellInfo.size(); i++) {
                                Class CellSignalStrengthLte = Class.forName("android.telephony.CellSignalStrengthLte");
                                Method getAsuLevel = CellSignalStrengthLte.getMethod("getAsuLevel");
                                Method getTimingAdvance = CellSignalStrengthLte.getMethod("getTimingAdvance");
                                CellSignalStrengthLte cellSignalStrength = (CellSignalStrengthLte)getCellSignalStrength.invoke((CellInfoLte)cellInfo.get(i));

                                int rssi = Integer.valueOf(getAsuLevel.invoke(cellSignalStrength).toString());
                                int timingadvance = Integer.valueOf(getTimingAdvance.invoke(cellSignalStrength).toString());

                                // Each neighbour becomes a NeighboringCellInfo with the ASU level
                                // as its rssi, the timing advance as its location string, and type
                                // 13, the value of TelephonyManager.NETWORK_TYPE_LTE.
                                neighborings.add(new NeighboringCellInfo(rssi,timingadvance+"",13));
                            }
                        } catch (Exception ef){}

                        // RSRP, RSRQ and the third argument to onReceivingLTE come from tokens 9,
                        // 10 and 11 of SignalStrength.toString(), so they follow that string's
                        // layout. A short or non-numeric string throws and skips the LTE sample.
                        String[] data = signalStrength.toString().split(" ");
                        this.rsrp = Integer.parseInt(data[9]);
                        this.rsrq = Integer.parseInt(data[10]);

                        imsq.onReceivingLTE(this.rsrp,this.rsrq,Integer.parseInt(data[11]),this.ci,this.pci,this.tac,neighborings);
                        // The sample stores RSRP converted to ASU, then the value of token 11,
                        // then RSRQ unchanged.
                        mobileData = new MobileNetworkData(MobileNetworkUtils.getNetworkName(telephonyManager), MobileNetworkUtils.dbm2asu(this.rsrp,MobileNetworkUtils.NETWORK_FAMILY.LTE), Integer.parseInt(data[11]), rsrq, this.latitude,this.longitude,System.currentTimeMillis());
                    } catch (Exception ie){
                    }
                }
                /** END **/

                if(isRecording) {
                    try {
                        // Stores a new entry
                        if(telephonyManager.getNetworkOperator()!=null && telephonyManager.getNetworkOperator().length()>3 && mobileNetwork.getCarrierData() == null) {
                            mobileNetwork.setCarrierData(new CarrierDataModel(Integer.parseInt(telephonyManager.getNetworkOperator().substring(0, 3)),Integer.parseInt(telephonyManager.getNetworkOperator().substring(3)), telephonyManager.getNetworkOperatorName()));
                        }

                        // Updates the list containing all measures, each being unique per cell-technology
                        List<MobileNetworkMeasure> measures = mobileNetwork.getMobileNetworkMeasure();
                        // index stays -1 unless an existing measure belongs to the same cell, in
                        // which case the loop stops at the first match.
                        int index = -1;
                        for(int i=0; i<measures.size(); i++){
                            // An LTE match needs ci, pci and tac all equal and none of them the
                            // Integer.MAX_VALUE sentinel. Otherwise LAC and CID from the current
                            // cell location must both agree and differ from -1. For example, a
                            // measure stored at LAC 10, CID 200 matches a later callback at LAC
                            // 10, CID 200 even if its LTE fields are unset. A null cell location
                            // throws here.
                            if(
                                    (measures.get(i).getCi() == this.ci && measures.get(i).getCi() != Integer.MAX_VALUE &&
                                            measures.get(i).getPci() == this.pci && measures.get(i).getPci() != Integer.MAX_VALUE &&
                                            measures.get(i).getTac() == this.tac && measures.get(i).getTac() != Integer.MAX_VALUE) ||

                                    (measures.get(i).getLac() == ((GsmCellLocation) telephonyManager.getCellLocation()).getLac() && measures.get(i).getLac() != -1 &&
                                            measures.get(i).getCid() == ((GsmCellLocation) telephonyManager.getCellLocation()).getCid() && measures.get(i).getCid() != -1)
                            ){
                                index = i; break;
                            }
                        }
                        // If it is an existing measure (Cell+MCSI), just add a new entry, otherwise, create a new one.
                        if(index != -1) {
                            // The new sample is appended to the matched measure's data list, and
                            // the measure list is then set back on mobileNetwork.
                            measures.get(index).getMobileNetworkData().add(mobileData);
                            mobileNetwork.setMobileNetworkMeasure(measures);
                        } else {
                            // A new measure takes CID and LAC from the current cell location plus
                            // the current pci, tac and ci, with this callback's sample as its
                            // first entry.
                            List<MobileNetworkData> mnd = new ArrayList<>();
                            mnd.add(mobileData);
                            measures.add(new MobileNetworkMeasure(((GsmCellLocation) telephonyManager.getCellLocation()).getCid(), ((GsmCellLocation) telephonyManager.getCellLocation()).getLac(), this.pci, this.tac, this.ci, mnd));
                            mobileNetwork.setMobileNetworkMeasure(measures);
                        }

                        // When no family branch produced a sample, mobileData is null at this
                        // point and has already been stored as the entry; only this log tells the
                        // two cases apart.
                        if(mobileData!=null) {
                            Log.i("MEASURE", "Inserting an " + mobileData.getTechnology() + " cell [CID " + ((GsmCellLocation) telephonyManager.getCellLocation()).getCid() + "] [LAC " + ((GsmCellLocation) telephonyManager.getCellLocation()).getLac() + "] [PCI " + this.pci + "] [CI " + this.ci + "] [TAC " + this.tac + "]");
                        } else {
                            Log.i("SimetMobile","MobileNetworkData is empty...");
                        }
                    }catch (Exception ie){
                        // Any failure in storing, such as a null cell location, is logged by
                        // message, and this callback's sample is not stored.
                        Log.i("SimetMobile","WARN: "+ie.getMessage());
                    }
                }

            }

        }

    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Starts a new session and replaces any earlier MobileNetwork. The current mobile Tx and Rx
     * byte totals go into the total fields as a baseline, which stopMeasurement later subtracts.
     */
    public void startMeasurement(){
        isRecording = true;
        this.mobileNetwork = new MobileNetwork(null, TrafficStats.getMobileTxBytes(),TrafficStats.getMobileRxBytes(), System.currentTimeMillis(),0, false,0,null,new ArrayList<>());
    }

    /**
     * Needs an earlier startMeasurement, since mobileNetwork is dereferenced directly. With
     * interrupt true the listener is unregistered; otherwise callbacks continue but store nothing.
     */
    public MobileNetwork stopMeasurement(boolean interrupt, String secretCode){
        isRecording = false;
        if(interrupt)
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        // calculate the RX and TX bytes consumed during the measurement time
        mobileNetwork.setHashMeasure(secretCode);
        // Turns the baselines into deltas. For example, a Tx baseline of 5000 bytes and a current
        // total of 8000 stores 3000. Rx is computed the same way.
        mobileNetwork.setTotalTxByte(TrafficStats.getMobileTxBytes() - mobileNetwork.getTotalTxByte());
        mobileNetwork.setTotalRxByte(TrafficStats.getMobileRxBytes() - mobileNetwork.getTotalRxByte());

        mobileNetwork.setEndTimestamp(System.currentTimeMillis());
        mobileNetwork.setConcluded(true);
        // The count covers cell and technology changes since construction, not since
        // startMeasurement, because the counters are reset only in resetFields.
        mobileNetwork.setHandoverCount(this.cell_change+this.tech_change);
        return mobileNetwork;
    }
}
