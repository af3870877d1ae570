/*
 * Declares the contract for a control connection to the measurement server: opening it over plain
 * TCP or SSL within a connect timeout, sending protocol messages with or without waiting for a
 * reply, exposing the messaging Client, and closing either kind of connection.
 */
package br.ralvaro.simet.system.api.application.net.connection;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.MessageFormatException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.Message;

/**
 * Interface de controle de conexão da entidade de computação SIMET para
 * a Aplicação de Testes: JBandwidthMeterClient
 * 
 */
public interface ConnectionController {
	
	
	public Client getSimetMessengerComunicator();

	public void sendMessage(Message msg) throws MessageFormatException, UnableToSendMessageException;
	
	public String sendMessageWaitResponse(Message msg);

	public String sendMessageWaitResponse(Message msg, long timer);
	
	/**
	 * SimetConnectionController catches all of these exceptions and reports failure through a
	 * false return instead.
	 */
	public boolean startControlCOnnectionSSL(int connectionTimeout) throws NoSuchAlgorithmException, KeyManagementException, ConnectException, SocketException, SocketTimeoutException, HandleDecoderMessageException, IOException;
	
	/**
	 * The timeout is passed to Socket.connect, so it is in milliseconds there.
	 */
	public boolean startControlConnection(int connectionTimeout) throws HandleDecoderMessageException, ConnectException, SocketException, SocketTimeoutException, IOException;

	public void closeControlConnection();
	
	public void closeControlConnectionSSL();
	
	public void sendMessage(Message msg, long timer);
}
