/*
 * Supplies socket factories for measurement connections: each createSSLSocketFactory call builds a
 * new SSLContext seeded with a fresh SecureRandom, createSocketFactory hands back the platform's
 * default plain factory, and closeSocket closes a socket.
 */
package elrozo.util.inet;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class MeasureSystemProtocolSocketFactory {
	
	public static SSLSocketFactory createSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException{
	    // null trust managers select the platform's default certificate validation
	    SSLContext sslcontext = SSLContext.getInstance("SSL");
	    sslcontext.init(null, null, new SecureRandom());
	    
	    return sslcontext.getSocketFactory();
	}
	
	
	public static SocketFactory createSocketFactory(){
		return SocketFactory.getDefault();
	}
	
	public static void closeSocket(Socket socketToClose) throws IOException{
		// A null socket is a no-op, so one that was never created can be passed without a
		// NullPointerException.
		if(socketToClose != null){
	    	socketToClose.close();
	    }
	}
	
}
