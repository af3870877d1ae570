/*
 * Measures how long a TCP connect attempt to a host and port takes before it is rejected, giving
 * nanoseconds or -1. Despite the name, no ICMP packet is sent; a plain Socket connect with a 3000
 * ms limit is tried and closed right away. A delay is produced only when the connect throws a
 * connection error, so a host that accepts the connection yields -1. The instance method rethrows
 * an unresolvable host, while the static one logs it and returns -1.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IcmpEchoServerRequest  implements ServerRequest{
	
	private static final Logger log = LoggerFactory.getLogger(IcmpEchoServerRequest.class);
	private final int serverConnectionPort;
	private final String serverAddress;

	public IcmpEchoServerRequest(String serverAddress, int serverConnectionPort){
		this.serverAddress = serverAddress;
		this.serverConnectionPort = serverConnectionPort;
	}
	
	/**
	 * Returns the time from just before connect to the caught connection error, in nanoseconds, or
	 * -1 when connect succeeds or ends with another IOException.
	 */
	@Override
	public Long doRequestGetDelayRequestTime() throws UnknownHostException {
		Long serverDelay = 0L;
		InetAddress inetAddress = null;
		Socket socket = null;
		InetSocketAddress sockaddr;
		long startTime = 0;
		long endTime = 0;
		
		try{
			inetAddress = InetAddress.getByName(this.serverAddress);
			sockaddr = new InetSocketAddress(inetAddress, this.serverConnectionPort);
			socket = new Socket();
			// Linger on with zero seconds makes close() reset the connection at once instead of a
			// graceful shutdown.
			socket.setSoLinger(true, 0);
			socket.setSoTimeout(0);
			startTime = System.nanoTime();
			// A 3000 ms connect timeout throws SocketTimeoutException, which is not a
			// SocketException, so it reaches the IOException branch without an end time and gives
			// -1.
			socket.connect(sockaddr, 3000);
		}catch(ConnectException e){
			// ConnectException extends SocketException, so it must be caught before the
			// SocketException branch.
			log.debug("ConnectException: " + e.getMessage());
			endTime = System.nanoTime();
		}catch(SocketException e){
			log.debug("SocketException: " + e.getMessage());
			endTime = System.nanoTime();
		}catch(UnknownHostException e){
			// Rethrown so the caller, not the delay value, reports a name that does not resolve.
			throw e;
		}catch(IOException e){
			log.debug("SocketException: " + e.getMessage());
		}
		finally{
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					log.debug("IOException: " + e.getMessage());
				}
			}
		}

		// The end time is only taken when the connection attempt fails
		if (endTime != 0) {
			// For example, start 1000 and end 2500 give 1500 ns.
			serverDelay = endTime - startTime;
		}else {
			serverDelay = -1L;
		}

		return serverDelay;
	}

	/**
	 * Same measurement as a static call, but only ConnectException sets an end time; an unknown
	 * host is logged and gives -1.
	 */
	public static long getTimeIcmpServerRequest(String serverAddress, int serverConnectionPort){
		long serverDelay = 0; 
		InetAddress inetAddress = null;
		Socket socket = null;
		InetSocketAddress sockaddr;
		long startTime = 0;
		long endTime = 0;
		
		try{
			inetAddress = InetAddress.getByName(serverAddress);
			sockaddr = new InetSocketAddress(inetAddress, serverConnectionPort);
			socket = new Socket();
			
			socket.setSoLinger(true, 0);
			socket.setSoTimeout(0);
			startTime = System.nanoTime();
			socket.connect(sockaddr, 3000);
		}catch(UnknownHostException e){
			log.debug("UnknownHostException: " + e.getMessage());
		}catch(ConnectException e){
			log.debug("ConnectException: " + e.getMessage());
			endTime = System.nanoTime();
		}catch(IOException e){
			log.debug("ConnectException: " + e.getMessage());
		}
		finally{
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					log.debug("IOException: " + e.getMessage());
				}
			}
		}
		

		// Only a refused connection yields an end time
		if (endTime != 0) {
			serverDelay = endTime - startTime;
		}else {
			serverDelay = -1L;
		}	
		
		return serverDelay;
	}
}
