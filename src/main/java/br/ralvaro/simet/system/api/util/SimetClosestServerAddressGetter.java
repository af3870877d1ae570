/*
 * Asks the dispatcher web service for the closest test servers and keeps the result for later
 * queries. Each request method picks a host list to test: the caller's first list, or a default
 * list built from system properties. It builds a SimetServersLister through
 * SimetServerListerFactory, fetches servers with the NTP request type, and shuts the lister down
 * in finally. The listed checked and runtime exceptions are caught and recorded through setError
 * into errorOcurred and errorExceptionMessage, and only AccessControlException is rethrown.
 * Callers run a request first, then read the result and error getters; the instance keeps mutable
 * state between calls, so one instance should not serve concurrent requests.
 */
package br.ralvaro.simet.system.api.util;

import br.ralvaro.simet.measureauxlibhttp.exception.AddressNotFoundException;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.simetsystemclientlocationfinder.control.SimetServersLister;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.ServerDispatcherUnreachableException;
import br.ralvaro.simet.simetsystemclientlocationfinder.exception.ServersForTestsNotFoundException;
import br.ralvaro.simet.simetsystemclientlocationfinder.factory.SimetServerListerFactory;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequestType;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;

import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Random;

import elrozo.exception.AlreadyConnectedException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.HostUnreachableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *         Classe que realiza a requisição da lista
 *         de servidores mais próximos para teste.
 */
public class SimetClosestServerAddressGetter {

    private static final Logger log = LoggerFactory.getLogger(SimetClosestServerAddressGetter.class);

    /**
     * Holds the list stored by the latest request that got one from the lister, in the lister's
     * order; the first entry is treated as the closest. It is not cleared when a request starts,
     * so after a failed request it still holds the earlier list, or null if none was ever stored.
     */
    private List<SimetServerInfo> serverInfoObtidoPeloTeste;
    /**
     * Connection timeout in milliseconds handed to the lister factory; it is 10000 unless the
     * five-argument constructor replaces it.
     */
    private int timeoutConnection = 10000; // 10 sec.
    /**
     * Hosts are split on commas with no trimming, so spaces in a simet.probe.ipv4 or
     * simet.probe.ipv6 override stay inside the host strings.
     */
    private final String[] defaultIPv4Hosts4Test = System.getProperty("simet.probe.ipv4", "203.0.113.30,203.0.113.31,203.0.113.198,203.0.113.201").split(",");
    private final String[] defaultIPv6Hosts4Test = System.getProperty("simet.probe.ipv6", "2001:db8:0:4::30,2001:db8:0:4::31,2001:db8:0:4::198,2001:db8:0:4::201").split(",");
    /**
     * Mutable copies used as the per-family defaults; the getters below shuffle them in place, so
     * the order a default request tests depends on earlier getter calls.
     */
    private final List<String> defaultIPv4Hosts4TestList = new ArrayList<>(Arrays.asList(defaultIPv4Hosts4Test));
    private final List<String> defaultIPv6Hosts4TestList = new ArrayList<>(Arrays.asList(defaultIPv6Hosts4Test));
    /**
     * Starts as the IPv4 hosts, and each constructor appends the IPv6 hosts, so four IPv4 plus
     * four IPv6 entries give eight, IPv4 first, until the list is shuffled.
     */
    private final List<String> defaultHost4TestList = new ArrayList<>(Arrays.asList(defaultIPv4Hosts4Test));
    private final boolean useHttps = true;
    /**
     * Dispatcher connection settings are fixed at construction, either read from InputDataClient
     * or given by the caller.
     */
    private final String DISPATCHER;
    private final int DISPATCHER_PORT;
    private final String DISPATCHER_WEB_SERVICE_NAME;
    private final String DISPATCHER_WEB_SERVICE_PATH;

    /**
     * Set by setError and cleared at the start of each request, so it reflects only the latest
     * request.
     */
    private boolean errorOcurred;
    /**
     * One holder is reused across requests and is never reset, so it keeps the last recorded
     * error; read it only when isErrorOcurred is true.
     */
    private final ErrorExceptionMessage errorExceptionMessage;
    /**
     * Both constructors read this from InputDataClient, so even the explicit-settings constructor
     * depends on that configuration being available.
     */
    private final List<String> uRlOptionalWebServiceAddrGetter;
    /**
     * Set to null before and after each request, so a lister never outlives the request that
     * created it.
     */
    private SimetServersLister simetServersLister;

    /**
     * Reads every dispatcher setting from InputDataClient; Integer.parseInt throws
     * NumberFormatException if the configured port is not an integer.
     */
    public SimetClosestServerAddressGetter() {
        DISPATCHER = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS);
        DISPATCHER_PORT = Integer.parseInt(InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_PORT));
        DISPATCHER_WEB_SERVICE_NAME = InputDataClient.getData(InputDataTypes.LOCATION_FINDER_WEB_SERVICE_NAME);
        DISPATCHER_WEB_SERVICE_PATH = InputDataClient.getData(InputDataTypes.SIMET_WEB_SERVICE_PATH);
        errorOcurred = false;
        errorExceptionMessage = new ErrorExceptionMessage();
        uRlOptionalWebServiceAddrGetter = InputDataClient.getDataList(InputDataTypes.SIMET_WEB_SERVICE_URL, "dispatcher.example");
        // Completes the combined default list; it must run exactly once per instance, which is why
        // both constructors do it.
        defaultHost4TestList.addAll(defaultIPv6Hosts4TestList);
    }


    /**
     * Takes the caller's dispatcher settings, and a timeout in milliseconds that replaces the
     * 10000 default.
     */
    public SimetClosestServerAddressGetter(String dispatcher, int dispatcherPort, String dispatcherWebServiceName, String dispatcherWebServicePath, int timeoutConnection) {
        DISPATCHER = dispatcher;
        DISPATCHER_PORT = dispatcherPort;
        DISPATCHER_WEB_SERVICE_NAME = dispatcherWebServiceName;
        DISPATCHER_WEB_SERVICE_PATH = dispatcherWebServicePath;
        this.timeoutConnection = timeoutConnection;
        errorOcurred = false;
        errorExceptionMessage = new ErrorExceptionMessage();
        uRlOptionalWebServiceAddrGetter = InputDataClient.getDataList(InputDataTypes.SIMET_WEB_SERVICE_URL, "dispatcher.example");

        defaultHost4TestList.addAll(defaultIPv6Hosts4TestList);
    }


    /**
     * Looks up closest servers over both address families. Only the first varargs list is used,
     * and any further lists are ignored. The result goes to serverInfoObtidoPeloTeste and failures
     * go to setError, so nothing is returned.
     */
    public void requestClosestServer(List<String>... listHost2Test) throws AccessControlException {
        log.debug("findClosestServer");
        // Resets per-request state so isErrorOcurred reflects only this call.
        simetServersLister = null;
        errorOcurred = false;
        System.out.println("PARAM: " + uRlOptionalWebServiceAddrGetter);
        System.out.println("PARAM: " + DISPATCHER);

        List<String> hosts2Test;
        // A null varargs array or zero arguments leaves hosts2Test null, which the next check
        // turns into the combined default list, as does an empty list.
        if (listHost2Test!=null && listHost2Test.length>0)
            hosts2Test = listHost2Test[0];
        else
            hosts2Test = null;
        if (hosts2Test==null || hosts2Test.isEmpty())
             hosts2Test = defaultHost4TestList;
        try {
            // The chosen list is passed by reference, so a default list here is the same object
            // that getDefaultHost4TestList reorders.
            simetServersLister = SimetServerListerFactory.createSimetServersLister(
                    uRlOptionalWebServiceAddrGetter,
                    useHttps,
                    0,
                    DISPATCHER, DISPATCHER_PORT, timeoutConnection,
                    DISPATCHER_WEB_SERVICE_NAME, DISPATCHER_WEB_SERVICE_PATH, hosts2Test);

             // If the factory returns null, the field keeps its earlier value and no error is set.
             if (simetServersLister != null)
                serverInfoObtidoPeloTeste = simetServersLister.getClosestServersJson(ServerRequestType.NTP);

            // Prints the first, closest server to standard output when the list has entries.
            if (serverInfoObtidoPeloTeste != null && !serverInfoObtidoPeloTeste.isEmpty()) {
                System.out.println("INFOX: " + serverInfoObtidoPeloTeste.get(0).getDescription());
                System.out.println("INFOY: " + serverInfoObtidoPeloTeste.get(0).getAddress());
            }

            // An empty result is turned into ServersForTestsNotFoundException so the catch below
            // records it; a null result is not treated this way.
            if (serverInfoObtidoPeloTeste != null && serverInfoObtidoPeloTeste.isEmpty()) {
                throw new ServersForTestsNotFoundException("Nenhum servidor para testes presente na lista");
            }
        } catch (ServerDispatcherUnreachableException e) {
            // Each handler prints the stack trace, records the exception's simple name and message
            // through setError, and logs a warning; the method then returns normally.
            e.printStackTrace();
            setError("ServerDispatcherUnreachableException", e.getMessage());
            log.warn("ServerDispatcherUnreachableException: " + e.getMessage(), e);
        } catch (AlreadyConnectedException e) {
            e.printStackTrace();
            setError("AlreadyConnectedException", e.getMessage());
            log.warn("AlreadyConnectedException: " + e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            setError("IOException", e.getMessage());
            log.warn("IOException: " + e.getMessage(), e);
        } catch (HandleDecoderMessageException e) {
            e.printStackTrace();
            setError("HandleDecoderMessageException", e.getMessage());
            log.warn("HandleDecoderMessageException: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            e.printStackTrace();
            setError("InterruptedException", e.getMessage());
            log.warn("InterruptedException: " + e.getMessage(), e);
        } catch (ServersForTestsNotFoundException e) {
            e.printStackTrace();
            // This case is recorded like the others but is not logged at warn level.
            setError("ServersForTestsNotFoundException", e.getMessage());
        } catch (AddressNotFoundException e) {
            e.printStackTrace();
            setError("AddressNotFoundException", e.getMessage());
            log.warn("AddressNotFoundException: " + e.getMessage(), e);
        } catch (HostUnreachableException e) {
            e.printStackTrace();
            setError("HostUnreachableException", e.getMessage());
            log.warn("HostUnreachableException: " + e.getMessage(), e);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            setError("ConcurrentModificationException", e.getMessage());
            log.warn("ConcurrentModificationException: " + e.getMessage(), e);
        } catch (java.security.AccessControlException e) {
            e.printStackTrace();
            setError("AccessControlException", e.getMessage());
            log.warn("AccessControlException: " + e.getMessage(), e);
            throw e;
        } finally {
            // Runs on every path, including the rethrow. Shutdown must come before clearing the
            // field, because closeSimetServerAddressGetterResources skips a null lister.
            closeSimetServerAddressGetterResources();
            simetServersLister = null;
        }
        // With debug logging on, each server is logged with a count starting at 1. A null result
        // logs "lista null", and an empty list logs nothing. After a rethrow this step does not
        // run.
        if (log.isDebugEnabled() && serverInfoObtidoPeloTeste != null) {
            int qt=0;
            for (SimetServerInfo info : serverInfoObtidoPeloTeste) {
                qt++;
                log.debug("Servidor#"+qt+": " + info.getDescription());
                log.debug("ServidorID#" + qt + ": " + info.getIdPoolServer());
                log.debug("ServidorAddress#: " + info.getAddress());
            } //for
        } //if
        else
            if (log.isDebugEnabled())
                log.debug("lista null");
    } //method

    /**
     * Requisita os servidores mais próximos usando apenas IPv6.
     *
     * @param listHost2Test
     */
    public void requestClosestServerIPv6Only(List<String>... listHost2Test) throws AccessControlException {
        // Same flow as requestClosestServer, but it falls back to the IPv6-only defaults and
        // builds the lister with createSimetServersListerInet6.
        log.debug("findClosestServer");
        simetServersLister = null;
        errorOcurred = false;
        System.out.println("PARAM: " + uRlOptionalWebServiceAddrGetter);
        System.out.println("PARAM: " + DISPATCHER);

        List<String> hosts2Test;
        if (listHost2Test!=null && listHost2Test.length>0)
            hosts2Test = listHost2Test[0];
        else
            hosts2Test = null;
        // The fallback is the same list object that getIPv6HostList4Test shuffles.
        if (hosts2Test==null || hosts2Test.isEmpty())
            hosts2Test = defaultIPv6Hosts4TestList;
        try {
            simetServersLister = SimetServerListerFactory.createSimetServersListerInet6(
                    uRlOptionalWebServiceAddrGetter,
                    useHttps,
                    0,
                    DISPATCHER, DISPATCHER_PORT, timeoutConnection,
                    DISPATCHER_WEB_SERVICE_NAME, DISPATCHER_WEB_SERVICE_PATH, hosts2Test);

            if (simetServersLister != null)
                serverInfoObtidoPeloTeste = simetServersLister.getClosestServersJson(ServerRequestType.NTP);

            if (serverInfoObtidoPeloTeste != null && !serverInfoObtidoPeloTeste.isEmpty()) {
                System.out.println("INFOX: " + serverInfoObtidoPeloTeste.get(0).getDescription());
                System.out.println("INFOY: " + serverInfoObtidoPeloTeste.get(0).getAddress());
            }

            // As in requestClosestServer, an empty result becomes a recorded error while a null
            // one does not.
            if (serverInfoObtidoPeloTeste != null && serverInfoObtidoPeloTeste.isEmpty()) {
                throw new ServersForTestsNotFoundException("Nenhum servidor para testes presente na lista");
            }
        } catch (ServerDispatcherUnreachableException e) {
            e.printStackTrace();
            setError("ServerDispatcherUnreachableException", e.getMessage());
            log.warn("ServerDispatcherUnreachableException: " + e.getMessage(), e);
        } catch (AlreadyConnectedException e) {
            e.printStackTrace();
            setError("AlreadyConnectedException", e.getMessage());
            log.warn("AlreadyConnectedException: " + e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            setError("IOException", e.getMessage());
            log.warn("IOException: " + e.getMessage(), e);
        } catch (HandleDecoderMessageException e) {
            e.printStackTrace();
            setError("HandleDecoderMessageException", e.getMessage());
            log.warn("HandleDecoderMessageException: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            e.printStackTrace();
            setError("InterruptedException", e.getMessage());
            log.warn("InterruptedException: " + e.getMessage(), e);
        } catch (ServersForTestsNotFoundException e) {
            e.printStackTrace();
            setError("ServersForTestsNotFoundException", e.getMessage());
        } catch (AddressNotFoundException e) {
            e.printStackTrace();
            setError("AddressNotFoundException", e.getMessage());
            log.warn("AddressNotFoundException: " + e.getMessage(), e);
        } catch (HostUnreachableException e) {
            e.printStackTrace();
            setError("HostUnreachableException", e.getMessage());
            log.warn("HostUnreachableException: " + e.getMessage(), e);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            setError("ConcurrentModificationException", e.getMessage());
            log.warn("ConcurrentModificationException: " + e.getMessage(), e);
        } catch (java.security.AccessControlException e) {
            e.printStackTrace();
            setError("AccessControlException", e.getMessage());
            log.warn("AccessControlException: " + e.getMessage(), e);
            throw e;
        } finally {
            // Shutdown precedes clearing the field, since the close method ignores a null lister.
            closeSimetServerAddressGetterResources();
            simetServersLister = null;
        }
        if (log.isDebugEnabled() && serverInfoObtidoPeloTeste != null) {
            int qt=0;
            for (SimetServerInfo info : serverInfoObtidoPeloTeste) {
                qt++;
                log.debug("Servidor#"+qt+": " + info.getDescription());
                log.debug("ServidorID#" + qt + ": " + info.getIdPoolServer());
                log.debug("ServidorAddress#: " + info.getAddress());
            } //for
        } //if
        else
            if (log.isDebugEnabled())
                log.debug("lista null");
    } //method


    /**
     * Requisita os servidores mais próximos usando apenas IPv4.
     *
     * @param listHost2Test
     */
    public void requestClosestServerIPv4Only(List<String>... listHost2Test) throws AccessControlException {
        // Same flow as requestClosestServer, but it falls back to the IPv4-only defaults and
        // builds the lister with createSimetServersListerInet4.
        log.debug("findClosestServer");
        simetServersLister = null;
        errorOcurred = false;
        System.out.println("PARAM: " + uRlOptionalWebServiceAddrGetter);
        System.out.println("PARAM: " + DISPATCHER);

        List<String> hosts2Test;
        if (listHost2Test!=null && listHost2Test.length>0)
            hosts2Test = listHost2Test[0];
        else
            hosts2Test = null;
        // The fallback is the same list object that getIPv4HostList4Test shuffles.
        if (hosts2Test==null || hosts2Test.isEmpty())
            hosts2Test = defaultIPv4Hosts4TestList;
        try {
            simetServersLister = SimetServerListerFactory.createSimetServersListerInet4(
                    uRlOptionalWebServiceAddrGetter,
                    useHttps,
                    0,
                    DISPATCHER, DISPATCHER_PORT, timeoutConnection,
                    DISPATCHER_WEB_SERVICE_NAME, DISPATCHER_WEB_SERVICE_PATH, hosts2Test);

            if (simetServersLister != null)
                serverInfoObtidoPeloTeste = simetServersLister.getClosestServersJson(ServerRequestType.NTP);

            if (serverInfoObtidoPeloTeste != null && !serverInfoObtidoPeloTeste.isEmpty()) {
                System.out.println("INFOX: " + serverInfoObtidoPeloTeste.get(0).getDescription());
                System.out.println("INFOY: " + serverInfoObtidoPeloTeste.get(0).getAddress());
            }

            // An empty result becomes a recorded error, while a null one leaves errorOcurred
            // false.
            if (serverInfoObtidoPeloTeste != null && serverInfoObtidoPeloTeste.isEmpty()) {
                throw new ServersForTestsNotFoundException("Nenhum servidor para testes presente na lista");
            }
        } catch (ServerDispatcherUnreachableException e) {
            e.printStackTrace();
            setError("ServerDispatcherUnreachableException", e.getMessage());
            log.warn("ServerDispatcherUnreachableException: " + e.getMessage(), e);
        } catch (AlreadyConnectedException e) {
            e.printStackTrace();
            setError("AlreadyConnectedException", e.getMessage());
            log.warn("AlreadyConnectedException: " + e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            setError("IOException", e.getMessage());
            log.warn("IOException: " + e.getMessage(), e);
        } catch (HandleDecoderMessageException e) {
            e.printStackTrace();
            setError("HandleDecoderMessageException", e.getMessage());
            log.warn("HandleDecoderMessageException: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            e.printStackTrace();
            setError("InterruptedException", e.getMessage());
            log.warn("InterruptedException: " + e.getMessage(), e);
        } catch (ServersForTestsNotFoundException e) {
            e.printStackTrace();
            setError("ServersForTestsNotFoundException", e.getMessage());
        } catch (AddressNotFoundException e) {
            e.printStackTrace();
            setError("AddressNotFoundException", e.getMessage());
            log.warn("AddressNotFoundException: " + e.getMessage(), e);
        } catch (HostUnreachableException e) {
            e.printStackTrace();
            setError("HostUnreachableException", e.getMessage());
            log.warn("HostUnreachableException: " + e.getMessage(), e);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            setError("ConcurrentModificationException", e.getMessage());
            log.warn("ConcurrentModificationException: " + e.getMessage(), e);
        } catch (java.security.AccessControlException e) {
            e.printStackTrace();
            setError("AccessControlException", e.getMessage());
            log.warn("AccessControlException: " + e.getMessage(), e);
            throw e;
        } finally {
            // Shutdown precedes clearing the field, since the close method ignores a null lister.
            closeSimetServerAddressGetterResources();
            simetServersLister = null;
        }
        if (log.isDebugEnabled() && serverInfoObtidoPeloTeste != null) {
            int qt=0;
            for (SimetServerInfo info : serverInfoObtidoPeloTeste) {
                qt++;
                log.debug("Servidor#"+qt+": " + info.getDescription());
                log.debug("ServidorID#" + qt + ": " + info.getIdPoolServer());
                log.debug("ServidorAddress#: " + info.getAddress());
            } //for
        } //if
        else
            if (log.isDebugEnabled())
                log.debug("lista null");
    } //method


    /**
     * Marks the current request as failed and overwrites any earlier name and message in the
     * shared error holder.
     */
    private void setError(String simpleName, String message) {
        errorOcurred = true;
        errorExceptionMessage.setError(simpleName, message);
    }

    /**
     *
     * @return serverInfo.
     */
    public SimetServerInfo getInfoClosestServer() {
        // Returns null when no list has been stored or the stored list is empty; after a failed
        // request this can still be an earlier request's server.
        if (serverInfoObtidoPeloTeste != null && !serverInfoObtidoPeloTeste.isEmpty())
            return serverInfoObtidoPeloTeste.get(0);
        else
            return null;
    } //getInfoClosestServer

    /**
     *
     * @return lista de servidores
     */
    public List<SimetServerInfo> getServerInfoCompleteServersFoundList() {
        // Returns the stored list itself, so a caller's changes to it also change what
        // getInfoClosestServer returns; it is null before any list is stored.
        return serverInfoObtidoPeloTeste;
    } //getServerInfoCompleteServersFoundList


    public List<String> getIPv4HostList4Test() {
        // Shuffles in place with a Random seeded by System.nanoTime and returns the live list, so
        // later IPv4 default requests use the new order.
        long seed = System.nanoTime();
        Collections.shuffle(defaultIPv4Hosts4TestList, new Random(seed));
        return defaultIPv4Hosts4TestList;
    } //getIPv4HostList4Test

    public List<String> getIPv6HostList4Test() {
        // Shuffles the live IPv6 list in place, which also reorders what
        // requestClosestServerIPv6Only tests by default.
        long seed = System.nanoTime();
        Collections.shuffle(defaultIPv6Hosts4TestList, new Random(seed));
        return defaultIPv6Hosts4TestList;
    } //getIPv6HostList4Test

    public List<String> getDefaultHost4TestList() {
        // Shuffles the live combined list in place, so IPv4 and IPv6 entries end up mixed for
        // later default requests.
        long seed = System.nanoTime();
        Collections.shuffle(defaultHost4TestList, new Random(seed));
        return defaultHost4TestList;
    } //getDefaultHost4TestList



    public void closeSimetServerAddressGetterResources() {
        // The null check makes this callable when no lister exists, such as before any request;
        // the method does not clear the field itself.
        if (simetServersLister != null) {
            simetServersLister.shutdown();
        }
    } //closeSimetServerAddressGetterResources


    /**
     * Rertorna objeto contendo todo o erro da excessão que foi gerado no teste.
     *
     * @return ErrorExceptionMessage
     */
    public ErrorExceptionMessage getMotivoErro() {
        // The returned holder keeps the last recorded error even after later successful requests,
        // so check isErrorOcurred first.
        return errorExceptionMessage;
    }


    public boolean isErrorOcurred() {
        // True only if the most recent request recorded an error; it is false before any request.
        return errorOcurred;
    }
} //SimetClosestServerAddressGetter
