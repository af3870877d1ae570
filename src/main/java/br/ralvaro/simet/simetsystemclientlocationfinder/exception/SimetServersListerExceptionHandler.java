/*
 * Keeps the message of the last exception it is given so a caller can read it later through
 * getMessage. Every branch of both methods does the same thing, and handleException always returns
 * null.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.exception;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import elrozo.message.processor.MeasureSystemProtocolExceptionHandler;

public class SimetServersListerExceptionHandler implements MeasureSystemProtocolExceptionHandler {

	/**
	 * Starts empty, and each handled exception overwrites it, so only the latest message is kept.
	 */
	String message = "";
	
	public Object handleException(Exception e) {
		
		if(e instanceof ConnectException) {
			
			message = e.getMessage();

			return null;
		} else if(e instanceof UnknownHostException) {
			
			message = e.getMessage();

			return null;
		} else if(e instanceof IOException) {
			
			message = e.getMessage();

			return null;
		} else {
			
			message = e.getMessage();
			
			return null;
		}
		
	}

	@Override
	public void handleUnfatalException(Exception e) {
		if(e instanceof ConnectException) {
			
			message = e.getMessage();
		} else if(e instanceof UnknownHostException) {
			
			message = e.getMessage();
		} else if(e instanceof IOException) {
			
			message = e.getMessage();
		} else if(e instanceof InterruptedException) {
			
			message = e.getMessage();
		} else if(e instanceof Exception) {
			
			message = e.getMessage();
		}
	}

	/**
	 * Holds whatever the most recent handleException or handleUnfatalException call stored.
	 */
	public String getMessage() {
		return message;
	}

}
