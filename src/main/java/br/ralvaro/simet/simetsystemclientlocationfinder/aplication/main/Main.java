/*
 * Command-line entry point that asks a server lister for the closest NTP test servers and prints
 * each server's description, address and result under an rtt label. main runs the IPv4/IPv6
 * variant, which builds one lister through the factory, queries it for IPv4 and then IPv6, and
 * prints both lists. The other variants make single-list queries; doServerListerMultiThread2
 * ignores its arguments, uses built-in defaults and ends with System.exit(0). The listed checked
 * exceptions are caught and reported on standard output or the log, so none of them reaches main.
 */
package br.ralvaro.simet.simetsystemclientlocationfinder.aplication.main;

import br.ralvaro.simet.measureauxlibhttp.exception.AddressNotFoundException;
import br.ralvaro.simet.simetsystemclientlocationfinder.control.SimetServersLister;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.ServerDispatcherUnreachableException;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.ServersForTestsNotFoundException;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.SimetServersListerExceptionHandler;
import br.ralvaro.simet.simetsystemclientlocationfinder.factory.SimetServerListerFactory;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequestType;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import elrozo.exception.AlreadyConnectedException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.HostUnreachableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    /**
     * Only the IPv4/IPv6 variant writes here, logging creation failures and IPv6 query failures
     * with their stack traces.
     */
    private static final Logger	log	= LoggerFactory.getLogger(Main.class);

    public static void main(String[] args) {

	// The arguments are passed through unchanged.
	doServerListerTestJsonIPv4IPv6(args);
    }

    
    private static void doServerListerMultiThread(String[] args) {
	
	// The address and port are both required; with fewer than two arguments the method prints
	// usage and returns without contacting anything.
	if (args.length < 2) {
	    System.out.println("Erro, fatam parâmetros...");
	    System.out.println(
		    "java -jar simet-system-client-location-finder.jar <address> <port>");
	    System.out.println(
		    "java -jar simet-system-client-location-finder.jar 203.0.113.30 80");
	    return;
	}

	// With more than three arguments the method switches to doServerListerMultiThread2, which
	// ignores them and uses its fixed defaults.
	if (args.length > 3)
	{
	    doServerListerMultiThread2(args);
	    return;
	}
	
	String address = args[0];
	int port;
	try {
	    port = Integer.parseInt(args[1]);
	} catch (NumberFormatException e) {
	    // A port that is not a number falls back to the fixed-default query, which ends with
	    // System.exit(0) inside that call.
	    doServerListerMultiThread2(args);
	    System.out.println("Formato parâmetro inválido");
	    return;
	}
	SimetServersLister lister = null;

	// UnknownHostException and SocketException extend IOException, so their catch clauses must
	// come before the IOException catch or compilation fails.
	try {
	    System.out.println("---->Parametros de teste\n");
	    System.out.println("hostname: " + address);
	    System.out.println("porta: " + port);
	    System.out.println("timeout: "+5000);
	    System.out.println("/*************************/");
	    
	    // The lister is built with a 5000 ms timeout and a new exception handler and then asked
	    // for NTP servers; a null result prints nothing.
	    lister = SimetServerListerFactory
		    .createSimetServersLister(address, port,
			    new SimetServersListerExceptionHandler(), 5000);
	    
	    List<SimetServerInfo> list = lister
		    .getClosestServers(ServerRequestType.NTP);

	    if (list != null) {

		System.out.println("Lista tamanho: " + list.size());
		Iterator<SimetServerInfo> iterator = list.iterator();
		while (iterator.hasNext()) {
		    SimetServerInfo server = iterator.next();
		    System.out.println("Servidor: " + server.getDescription()
			    + " address: " + server.getAddress() + " rtt: "
			    + server.getTestResultInMicroseconds());
		}

	    }
	    return;
	} catch (UnknownHostException e) {
	    System.out.println("UnknownHostException: " + e.getMessage());
	} catch (HostUnreachableException e) {
	    System.out.println("HostUnreachableException: " + e.getMessage());
	} catch (SocketException e) {
	    System.out.println("SocketException: " + e.getMessage());
	} catch (IOException e) {
	    System.out.println("IOException: " + e.getMessage());
	} catch (HandleDecoderMessageException e) {
	    System.out.println(
		    "HandleDecoderMessageException: " + e.getMessage());
	} catch (InterruptedException e) {
	    System.out.println("InterruptedException: " + e.getMessage());
	} catch (ServersForTestsNotFoundException e) {
	    System.out.println(
		    "ServerForTestsNotFoundException: " + e.getMessage());
	} catch (AlreadyConnectedException e) {
	    System.out.println("AlreadyConnectedException: " + e.getMessage());
	} catch (ServerDispatcherUnreachableException e) {
	    System.out.println(
		    "ServerDispatcherUnreachableException: " + e.getMessage());
	}
    }
    
    private static void doServerListerTestJson(String args[]) {
   	
	// Prints the method name first so the output shows which variant ran; the IPv4/IPv6 variant
	// prints the same label.
	System.out.println("doServerListerTestJson");
   	
   	// Needs at least the address, port, web path and service name, in that order.
   	if (args.length < 4) {
   	    System.out.println("Erro, fatam parâmetros...");
   	    System.out.println(
   		    "Exemplo: java -jar simetserverlister <address> <port> /<web_service_server_name>/ <web_service_name> <useIPv6>");
   	    System.out.println(
   		    "Exemplo: java -jar simetserverlister 203.0.113.31 8080 /simet-aux-data-services/ SimetServerList true");
   	    return;
   	}
   	
   	String address = args[0];
   	String webPath = args[2];
   	String webService = args[3];
   	// Echoes each argument with its index so the run shows exactly what was received.
   	for (int i = 0; i < args.length; i++) {
   	    System.out.println("arg#"+i+": "+args[i]);
   	}
   	
   	int port;
   	try {	   
   	    port = Integer.parseInt(args[1]);
   	    // With more than five arguments, args[5] must also parse as an integer, or the method
   	    // takes the same fallback as for a bad port; its value is not kept.
   	    if (args.length > 5) {
   		Integer.parseInt(args[5]);
   	    }
   	} catch (NumberFormatException e) {
   	    doServerListerMultiThread2(args);
   	    System.out.println("Formato parâmetro inválido");
   	    return;
   	}
   	SimetServersLister lister = null;


   	try {
   	    int timeoutMilis = 10000;
   	    
   	    System.out.println("---->Parametros de teste\n");
   	    System.out.println("hostname: " + address);
   	    System.out.println("porta: " + port);
   	    System.out.println("timeout: "+timeoutMilis);
   	    System.out.println("/*************************/");
   	    
   	    // This factory overload takes the timeout, service name and path, and no exception handler
   	    // is passed.
   	    lister = SimetServerListerFactory.createSimetServersLister(address, port, timeoutMilis,webService, webPath);
   	    
   	    // The JSON query form is used, and AddressNotFoundException is caught along with the same
   	    // exceptions as the socket variant.
   	    List<SimetServerInfo> list = lister
   		    .getClosestServersJson(ServerRequestType.NTP);

   	    if (list != null) {

   		System.out.println("Lista tamanho: " + list.size());
   		Iterator<SimetServerInfo> iterator = list.iterator();
   		while (iterator.hasNext()) {
   		    SimetServerInfo server = iterator.next();
   		    System.out.println("Servidor: " + server.getDescription()
   			    + " address: " + server.getAddress() + " rtt: "
   			    + server.getTestResultInMicroseconds());
   		}

   	    }
   	    return;
   	} catch (UnknownHostException e) {
   	    System.out.println("UnknownHostException: " + e.getMessage());
   	} catch (HostUnreachableException e) {
   	    System.out.println("HostUnreachableException: " + e.getMessage());
   	} catch (SocketException e) {
   	    System.out.println("SocketException: " + e.getMessage());
   	} catch (IOException e) {
   	    System.out.println("IOException: " + e.getMessage());
   	} catch (HandleDecoderMessageException e) {
   	    System.out.println(
   		    "HandleDecoderMessageException: " + e.getMessage());
   	} catch (InterruptedException e) {
   	    System.out.println("InterruptedException: " + e.getMessage());
   	} catch (ServersForTestsNotFoundException e) {
   	    System.out.println(
   		    "ServerForTestsNotFoundException: " + e.getMessage());
   	} catch (AlreadyConnectedException e) {
   	    System.out.println("AlreadyConnectedException: " + e.getMessage());
   	} catch (ServerDispatcherUnreachableException e) {
   	    System.out.println(
   		    "ServerDispatcherUnreachableException: " + e.getMessage());
   	} catch (AddressNotFoundException e) {
   	    System.out.println(
   		    "AddressNotFoundException: " + e.getMessage());
   	}
       }
    
    
    
    private static void doServerListerTestJsonIPv4IPv6(String args[]) {
   	System.out.println("doServerListerTestJson");
	   
	if (args.length < 4) {
	    System.out.println("Erro, fatam parâmetros...");
	    System.out.println(
		    "Exemplo: java -jar simetserverlister <address> <port> /<web_service_server_name>/ <web_service_name>");
	    System.out.println(
		    "Exemplo: java -jar simetserverlister 203.0.113.31/2001:db8::30 8080 /simet-aux-data-services/ SimetServerList");
	    return;
	}
	
	String address = args[0];
	int port;
	// Here a bad port only prints the parse error and returns, with no fallback to the default
	// query.
	try { port = Integer.parseInt(args[1]); } 
	catch (NumberFormatException e) {  System.out.println("Formato parâmetro inválido: "+e.getMessage());	    return; }
	
	SimetServersLister listerTest = null;
	List<SimetServerInfo> list4 = null;
	List<SimetServerInfo> list6 = null;
	
	int timeoutMilis = 10000;
	boolean bIPv6 = false;
	    
   	String webPath = args[2];
   	String webService = args[3];

	System.out.println("---->Parametros de teste\n");
	System.out.println("hostname: " + address);
	System.out.println("porta: " + port);
	System.out.println("timeout: " + timeoutMilis);
	System.out.println("IPv6 ACTIVE?: " + bIPv6);
	System.out.println("/*************************/");

	   // Any creation failure is logged and leaves listerTest null, which skips both queries and
	   // makes both lists print as empty.
	   try {
	      
	       listerTest = SimetServerListerFactory.createSimetServersListerIPV4IPV6(true, address, port, timeoutMilis, webService, webPath);
	   
	   } catch (HostUnreachableException e) {
	       log.warn("HostUnreachableException: " + e.getMessage(),e);
	       listerTest = null;
	   } catch (IOException e) {
	       log.warn("IOException: " + e.getMessage(),e);
	       listerTest = null;
	   } catch (HandleDecoderMessageException e) {
	       log.warn("HandleDecoderMessageException: " + e.getMessage(),e);
	       listerTest = null;
	   }
	   
	   // The IPv4 and IPv6 queries sit in separate try blocks, so a failed IPv4 query still lets
	   // the IPv6 query run; IPv4 failures go to standard output and IPv6 failures to the log.
	   try {   
	      if (listerTest != null) {
	    	list4 = listerTest.getClosestServersJsonIPv4(ServerRequestType.NTP);
	      }
	   } catch (InterruptedException e) {
	    System.out.println("InterruptedException: " + e.getMessage());
	} catch (ServersForTestsNotFoundException e) {
	    System.out.println("ServerForTestsNotFoundException: " + e.getMessage());
	} catch (AlreadyConnectedException e) {
	    System.out.println("AlreadyConnectedException: " + e.getMessage());
	} catch (ServerDispatcherUnreachableException e) {
	    System.out.println("ServerDispatcherUnreachableException: " + e.getMessage());
	} catch (AddressNotFoundException e) {
	    System.out.println(
		    "AddressNotFoundException: " + e.getMessage());
	}
	   
   	// This if has no braces, so it guards the whole try statement below, and no IPv6 query is
   	// tried when creation failed.
   	if(listerTest != null)   
   	    try {
   		list6 = listerTest.getClosestServersJsonIPv6(ServerRequestType.NTP);

	    } catch (InterruptedException e) {
		log.warn("InterruptedException: " + e.getMessage(),e);
	} catch (ServersForTestsNotFoundException e) {
	    log.warn("ServersForTestsNotFoundException: " + e.getMessage(),e);   
	} catch (AlreadyConnectedException e) {
	    log.warn("AlreadyConnectedException: " + e.getMessage(),e);   
	} catch (ServerDispatcherUnreachableException e) {
	    log.warn("ServerDispatcherUnreachableException: " + e.getMessage(),e);   
	} catch (AddressNotFoundException e) {
	    log.warn("AddressNotFoundException: " + e.getMessage(),e);   
	}
	    
	// A null list, from a failed or skipped query, prints the empty-list message instead of a
	// size.
	if (list4 != null) {

	    System.out.println("Lista IPv4 tamanho: " + list4.size());
	    Iterator<SimetServerInfo> iterator = list4.iterator();
	    while (iterator.hasNext()) {
		SimetServerInfo server = iterator.next();
		System.out.println("Servidor IPv4: " + server.getDescription() + " address: " + server.getAddress() + " rtt: "
			+ server.getTestResultInMicroseconds());
	    }

	} else {
	    System.out.println("Lista de IPv4 vazia");
	}

	// Each list is reported on its own, so one can show servers while the other prints as empty.
	if (list6 != null) {

	    System.out.println("Lista IPv6 tamanho: " + list6.size());
	    Iterator<SimetServerInfo> iterator = list6.iterator();
	    while (iterator.hasNext()) {
		SimetServerInfo server = iterator.next();
		System.out.println("Servidor IPv6: " + server.getDescription() + " address: " + server.getAddress() + " rtt: "
			+ server.getTestResultInMicroseconds());
	    }

	} else {
	    System.out.println("Lista de IPv6 vazia");
	}

    }
  
    private static void doServerListerMultiThread2(String[] args) {
	System.out.println("doServerListerMultiThread2");

	// These built-in defaults replace the caller's arguments, which are never read, so every
	// fallback call runs the same query.
	String address = "203.0.113.30";
	int port = 80;
	int timeoutMilis = 5000;
	String serverName = "SimetServerList";
	String serverPath = "/simet-aux-data-services/";
	// Passed as the first factory argument, in the position where the IPv4/IPv6 variant passes
	// true.
	boolean bIPv6Dispach = false;
	SimetServersLister lister = null;

	// An empty LinkedList goes into getClosestServers and the returned reference replaces it, so
	// the printed list is whatever the lister returns.
	List<SimetServerInfo> list = new LinkedList<>();

	try {
	    lister = SimetServerListerFactory.createSimetServersListerIPV4IPV6(bIPv6Dispach, address,port,timeoutMilis,serverName,serverPath);
	    list = lister.getClosestServers(ServerRequestType.NTP,list);

	    Iterator<SimetServerInfo> iterator = list.iterator();
	    while (iterator.hasNext()) {
		SimetServerInfo server = iterator.next();
		System.out.println("Servidor: " + server.getDescription()
			+ " address: " + server.getAddress() + " rtt: "
			+ server.getTestResultInMicroseconds());
	    }

	} catch (UnknownHostException e) {
	    System.out.println("UnknownHostException: " + e.getMessage());
	} catch (HostUnreachableException e) {
	    System.out.println("HostUnreachableException: " + e.getMessage());
	} catch (SocketException e) {
	    System.out.println("SocketException: " + e.getMessage());
	} catch (IOException e) {
	    System.out.println("IOException: " + e.getMessage());
	} catch (HandleDecoderMessageException e) {
	    System.out.println(
		    "HandleDecoderMessageException: " + e.getMessage());
	} catch (InterruptedException e) {
	    System.out.println("InterruptedException: " + e.getMessage());
	} catch (ServersForTestsNotFoundException e) {
	    System.out.println(
		    "ServerForTestsNotFoundException: " + e.getMessage());
	} catch (AlreadyConnectedException e) {
	    System.out.println("AlreadyConnectedException: " + e.getMessage());
	} catch (ServerDispatcherUnreachableException e) {
	    System.out.println(
		    "ServerDispatcherUnreachableException: " + e.getMessage());
	}

	// This runs after the try/catch whether or not the query succeeded, so the JVM exits with
	// status 0 even after a reported error, and callers of this method never regain control.
	System.exit(0);
    }
}
