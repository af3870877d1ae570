/*
 * Declares callbacks through which an implementer receives radio signal readings per technology,
 * the serving network's identifiers and traffic counters.
 */
package br.ralvaro.simet.client.android.telecom;

import android.telephony.NeighboringCellInfo;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public interface IMobileSignalQuality {   
	public void onReceivingGSM(String network, int dbm, int asu, GsmCellLocation cellLocation, List<NeighboringCellInfo> neighboringCellsSet);
	public void onReceivingUMTS(String network, int dbm, int asu, GsmCellLocation cellLocation, List<NeighboringCellInfo> neighboringCellsSet);
	/**
	 * Unlike the GSM and UMTS callbacks, the LTE one carries no network name or cell location.
	 */
	public void onReceivingLTE(int dbm, int asu, int rsrp, int rsrq, int snr, int cqi, List<NeighboringCellInfo> neighboringCellsSet);
	public void getTechnologyInfo(String network, int MCC, int MNC, int LAC, int CID);
	public void getTrafficInfo(long upTraffic, long downTraffic, long upPackets, long downPackets);
}
