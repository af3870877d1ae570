/*
 * Holds a Facebook id and a share-tests flag, either as an empty default (id -1, sharing true) or
 * parsed from a space-separated string through the DNSResults token helpers. toString writes the
 * same two fields in the same order, and an empty flag records whether a real id has been set.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataFacebook {
	
	public static final Logger log = LoggerFactory.getLogger(DataFacebook.class);

	private boolean dataFacebookEmpty = false;

	private Long facebookId;
	private Boolean shareTestsFacebook;
	
	public DataFacebook() {
		this.facebookId	  = -1l;
		this.shareTestsFacebook = true;
		
		this.dataFacebookEmpty = true;
	}
	
	public DataFacebook(String simet_db) {
		StringTokenizer st = new StringTokenizer(simet_db);
		// The id token is read first and the flag second, which is the order toString writes them.
		this.facebookId    	  = DNSResults.getLongFromTokenizer(st);
		this.shareTestsFacebook    = DNSResults.getBooleanFromTokenizer(st);
		
		this.dataFacebookEmpty = false;
	}
	
	/**
	 * With no arguments this returns the empty default, and with one String argument it parses
	 * that string; any other count, or a non-String argument (the ClassCastException is logged),
	 * gives null.
	 */
	public static DataFacebook getInstance(Object ...args) {
		try {
			if (args.length == 0 || args == null) {
				return new DataFacebook();
			} else if (args.length == 1) {
				String simet_db = (String) args[0];
				return new DataFacebook(simet_db);
			}
		} catch (ClassCastException e) {
			log.error("ClassCastException: " + e.getLocalizedMessage(), e);
		}

		return null;
	}

	public Long getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(Long facebookUserId) {
		this.facebookId = facebookUserId;
		this.dataFacebookEmpty = false;
	}
	
	/**
	 * A non-numeric string such as "abc" resets the id to -1 and marks the object empty again,
	 * leaving the sharing flag as it was.
	 */
	public void setFacebookId(String facebookUserId) {
		try {
			this.facebookId = Long.parseLong(facebookUserId);
			this.dataFacebookEmpty = false;
		} catch (NumberFormatException e) {
			log.warn("NumberFormatException: " + e.getMessage(), e);
			this.facebookId = -1l;
			this.dataFacebookEmpty = true;
		}
	}
	
	public Boolean isShareTestsFacebook() {
		return shareTestsFacebook;
	}

	public void setShareTestsFacebook(Boolean shareTestsFacebook) {
		this.shareTestsFacebook = shareTestsFacebook;
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so any other text,
	 * including null, stores false.
	 */
	public void setShareTestsFacebook(String shareTestsFacebook) {
		this.shareTestsFacebook = Boolean.parseBoolean(shareTestsFacebook);
	}
	
	public boolean isDataFacebookEmpty(){
		return dataFacebookEmpty;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		DNSResults.storeStringAt(this.facebookId + "", sb);
		sb.append(" ");

		DNSResults.storeStringAt(this.shareTestsFacebook + "", sb);

		return sb.toString();
	}
}
