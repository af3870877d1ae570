/*
 * Contract for a probe that returns a request's measured delay, possibly throwing network errors.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

public interface ServerRequest {
	public Long doRequestGetDelayRequestTime() throws UnknownHostException, SocketException, IOException;
}
