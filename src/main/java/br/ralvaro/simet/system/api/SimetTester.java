/*
 * Runs one measurement session against a remote server, in a fixed order. First it picks a server,
 * looking up the closest one at most once per instance. Then connectToServer opens a plain or SSL
 * control connection, obtains the measure and device hashes when they are missing, and sends the
 * client configuration. After that, startTest runs test commands one after another until the first
 * error. The connection object built in connectToServer, the shared test list, the TestResult and
 * the latest ErrorExceptionMessage are the state that links these steps. If startTest is called
 * without a live connection, it only records an InitializationException.
 */
package br.ralvaro.simet.system.api;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.MeasureInfo;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.measuresystemcommonsjava.util.time.DateTimeUtils;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.system.api.application.net.connection.SimetGeneralTesterApiREL;
import br.ralvaro.simet.system.api.configurator.SimetTestConfigurator;
import br.ralvaro.simet.system.api.data.TestConfigurationOptions;
import br.ralvaro.simet.system.api.data.TestTypes;
import br.ralvaro.simet.system.api.model.DefaultTestStatus;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;
import br.ralvaro.simet.system.api.util.SimetClosestServerAddressGetter;
import br.ralvaro.simet.system.api.util.SimetHashMeasureGetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import elrozo.exception.AlreadyConnectedException;
import elrozo.exception.AuthorizationException;
import elrozo.exception.MessageFormatException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimetTester implements SimetTesterApi {

    private static final Logger log = LoggerFactory.getLogger(SimetTester.class);
    /**
     * An empty or null value means "not set". In that case configureTestWithServer fetches the
     * value from the server; a value set earlier through a setter is kept.
     */
    private String hashDevice = "",
            hashMeasure = "";
    /**
     * Starts true and is cleared by the first defineClosestServer* call or by setSimetServerInfo.
     * After that, the stored simetServerInfo is reused and no lookup happens again.
     */
    private boolean useClosestServerFinder = true;
    private SimetTestConfigurator simetTestConfigurator = new SimetTestConfigurator();
    /**
     * One instance is handed to the connection object and returned by both getTestResult
     * overloads, so callers always hold the same reference.
     */
    private final TestResult testResult = new TestResult();
    /**
     * Pool server id of the chosen server, stored as text and sent along with the client
     * configuration data.
     */
    private String pttIdUsed = "";
    /**
     * Handed to the connection constructor. At the end of a session, startTest locks on this list
     * and closes each entry's test data.
     */
    private final List<Test> test = new ArrayList<Test>();
    /**
     * Address given to the connection constructor. defineClosestServer replaces it whenever
     * simetServerInfo is non-null.
     */
    private String serverToConnectAddress = "";
    private SimetServerInfo simetServerInfo = null;
    /**
     * Progress reporter shared with the connection object. It is notified through
     * testSessionFinished after every session that actually ran.
     */
    private TestStatus testStatus;
    /**
     * Stays null until connectToServer runs. Both startTest overloads require it to be non-null
     * and connected.
     */
    private SimetGeneralTesterApiREL simetGeneralTesterApiREL = null;
    /**
     * Holds the most recent failure from any step. Only the constructor resets it, so a later
     * successful call leaves an older error in place.
     */
    public ErrorExceptionMessage errorExceptionMessage = null;
    /**
     * Session duration as hh:mm:ss, filled in after each session that ran.
     */
    private String tempoDecorridoTeste = "";
    /**
     * Start instant of the session. Both startTest overloads set it before
     * defineTempoDecorridoTeste reads it, inside the same connected branch.
     */
    private Calendar calendar;

    /**
     * Null until a defineClosestServer* lookup runs, and reset to null by configureTest. While it
     * is null, getSimetServerInfoObtanedList returns null.
     */
    private SimetClosestServerAddressGetter simetClosestServerAddressGetter;

    /**
     * Installs DefaultTestStatus so progress reporting works before any setCustomTestStatus call.
     */
    public SimetTester() {
        this.hashMeasure = "";
        this.hashDevice = "";
        this.testStatus = new DefaultTestStatus();
        this.simetGeneralTesterApiREL = null;
        this.errorExceptionMessage = null;
        this.tempoDecorridoTeste = "";
    }

    /**
     * Faz as configurações iniciais do teste com base nas configurações do usuário
     *
     */
    @Override
    public void configureTest(SimetTestConfigurator simetTestConfiguratorUser) {
        // The user's configurator is adopted only when it is non-null and reports itself
        // configured. Otherwise the current configurator is reset to defaults in place.
        if (simetTestConfiguratorUser != null && simetTestConfiguratorUser.isConfigured()) {
            log.info("User configuration - OK!");
            this.simetTestConfigurator = simetTestConfiguratorUser;
        } else {
            log.info("Configuration invalid - Reset to default!");
            this.simetTestConfigurator.configureWithDefault();
        }
        // Drops the lookup helper but leaves useClosestServerFinder alone, so a server that was
        // already found is not looked up again.
        this.simetClosestServerAddressGetter = null;
    }

    @Override
    public void startConnection() {
        // connectToServer is the working entry point for opening a connection.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Define qual o servidor SIMET mais rápido que será utilizado no teste.
     *
     */
    public void defineClosestServer() {

        System.out.println("Verificar se usar verificador de servidor mais próximo....");
        // Because the flag is cleared right after the lookup, this block runs at most once per
        // instance. This also applies across the IPv4 and IPv6 variants, which share the same
        // flag.
        if (this.useClosestServerFinder) {
            System.out.println("Definindo servidor mais próximo....");
            simetClosestServerAddressGetter = new SimetClosestServerAddressGetter();
            simetClosestServerAddressGetter.requestClosestServer(simetClosestServerAddressGetter.getDefaultHost4TestList());
            this.simetServerInfo = simetClosestServerAddressGetter.getInfoClosestServer();
            this.setUseClosestServerFinder(false);//Para nunca mais redefinir o servidor mais próximo, mesmo que outra chamada ocorra.
        }
        // If the lookup returned null, serverToConnectAddress and pttIdUsed keep their previous
        // values, which may be empty strings or values set through the setters.
        if (this.simetServerInfo != null) {
            System.out.println("Closeset Server Obtained is : " + this.simetServerInfo.getDescription() + "addr: " + this.simetServerInfo.getAddress());
            this.serverToConnectAddress = this.simetServerInfo.getAddress();
            this.pttIdUsed = "" + this.simetServerInfo.getIdPoolServer();
            System.out.println("IP server address: " + this.serverToConnectAddress);
            System.out.println("Server description: " + this.simetServerInfo.getDescription());
        }
    }

    /**
     * Same flow as defineClosestServer, but asks the helper for IPv6 servers only. connectToServer
     * always calls the general variant, so call this one first; the general call will then reuse
     * its result.
     */
    public void defineClosestServerIpv6() {

        System.out.println("Verificar se usar verificador de servidor mais próximo....");
        if (this.useClosestServerFinder) {
            System.out.println("Definindo servidor mais próximo....");

            this.simetClosestServerAddressGetter = new SimetClosestServerAddressGetter();
            this.simetClosestServerAddressGetter.requestClosestServerIPv6Only();
            this.simetServerInfo = simetClosestServerAddressGetter.getInfoClosestServer();
            this.setUseClosestServerFinder(false);//Para nunca mais redefinir o servidor mais próximo, mesmo que outra chamada ocorra.
        }
        if (this.simetServerInfo != null) {
            System.out.println("Closeset Server Obtained is : " + this.simetServerInfo.getDescription() + "addr: " + this.simetServerInfo.getAddress());
            this.serverToConnectAddress = this.simetServerInfo.getAddress();
            this.pttIdUsed = "" + this.simetServerInfo.getIdPoolServer();
            System.out.println("IP server address: " + this.serverToConnectAddress);
            System.out.println("Server description: " + this.simetServerInfo.getDescription());
        }
    }

    /**
     * Same flow as defineClosestServer, but restricted to IPv4 servers. The same ordering rule
     * applies when it is combined with connectToServer.
     */
    public void defineClosestServerIpv4() {

        System.out.println("Verificar se usar verificador de servidor mais próximo....");
        if (this.useClosestServerFinder) {
            System.out.println("Definindo servidor mais próximo....");

            this.simetClosestServerAddressGetter = new SimetClosestServerAddressGetter();
            this.simetClosestServerAddressGetter.requestClosestServerIPv4Only();
            this.simetServerInfo = simetClosestServerAddressGetter.getInfoClosestServer();
            this.setUseClosestServerFinder(false);//Para nunca mais redefinir o servidor mais próximo, mesmo que outra chamada ocorra.
        }
        if (this.simetServerInfo != null) {
            System.out.println("Closeset Server Obtained is : " + this.simetServerInfo.getDescription() + "addr: " + this.simetServerInfo.getAddress());
            this.serverToConnectAddress = this.simetServerInfo.getAddress();
            this.pttIdUsed = "" + this.simetServerInfo.getIdPoolServer();
            System.out.println("IP server address: " + this.serverToConnectAddress);
            System.out.println("Server description: " + this.simetServerInfo.getDescription());
        }
    }

    /**
     * Requisita o HashMeasure do servidor SIMET, para identificar o protocolo desta medição.
     *
     * @return true se as informações da medição foram obtidas do servidor
     */
    public boolean fetchHashMeasureFromServer() {
        // A new getter is created on every call, so each call makes a fresh request to the server.
        SimetHashMeasureGetter simetHashMeasureGetter = new SimetHashMeasureGetter();

        MeasureInfo measureInfo = simetHashMeasureGetter.getMeasureInfo();

        boolean hashMeasureObtained = false;

        // Server values only fill fields that are still null or empty. For example, with
        // hashMeasure "m1" and hashDevice "", only hashDevice is replaced.
        if (measureInfo != null) {
            hashMeasureObtained = true;
            //Se não foi configurado um hashMeasure pelo usuário via Internal API, define o obtido no servidor.
            if (this.hashMeasure == null
                    || this.hashMeasure.equals("")) {
                setHashMeasure(measureInfo.getHashMeasure());
            }
            //Se não foi configurado a identificação do device pelo usuário via Internal API, define o obtido no servidor.
            if (this.hashDevice == null
                    || this.hashDevice.equals("")) {
                setHashDevice(measureInfo.getHashDevice());
            }
        } else {
            // On failure, both hash fields stay unchanged and the method returns false.
            this.errorExceptionMessage = simetHashMeasureGetter.getErrorExceptionMessage();
        }

        System.out.println("HASH_MEASURE: " + hashMeasure);
        System.out.println("HASH_DEVICE: " + hashDevice);

        return hashMeasureObtained;
    }

    /**
     * Any earlier IPv4 or IPv6 choice is preserved, because defineClosestServer only repeats the
     * lookup while useClosestServerFinder is still true.
     */
    public boolean connectToServer(int retries) {

        //resolve o servidor mais próximo.
        defineClosestServer();

        boolean conectado = true;

        //Prove a conexão para o servidor configurando a testStatus para que reporte o andamento do teste.
        this.simetGeneralTesterApiREL = new SimetGeneralTesterApiREL(this.serverToConnectAddress, this.test, this.testStatus, this.testResult);
        //Aqui que ele conecta de fato
        if (InputDataClient.getData(InputDataTypes.SSL_CONN).equals("TRUE")) {
            // The SSL path is taken only when the SSL_CONN input equals exactly "TRUE"; any other
            // value, including "true", uses a plain connection.
            conectado = this.simetGeneralTesterApiREL.startControlCOnnectionSSL(retries);
        } else {
            conectado = this.simetGeneralTesterApiREL.startControlConnection(retries);
        }
        //Vai para proxima etapa que é a iniciplizacao do teste, mas antes verificar o retorno da conexao.
        if (conectado) {
            // Client configuration is sent only after a successful connect, and its result becomes
            // the return value.
            conectado = configureTestWithServer();
        } else {
            // A connect failure takes its error from the connection object rather than building
            // one here.
            this.errorExceptionMessage = this.simetGeneralTesterApiREL.getErrorExceptionMessage();
        }

        //Ensure control connection is closed
        if (!conectado) {
            // The connection is also closed when it connected but configuration failed, so a
            // following startTest finds it not connected and records InitializationException.
            this.simetGeneralTesterApiREL.closeControlConnection();
        }

        return conectado;
    }

    /**
     * Envia ao servidor os dados de configuração do cliente, obtendo antes o HashMeasure se necessário.
     */
    public boolean configureTestWithServer() {

        boolean confirmaIdentCliente = false;
        boolean hashMeasureObtained;

        //Sem hashMeasure ou hashDevice definidos, obtém do servidor.
        if (this.hashMeasure == null
                || this.hashMeasure.equals("")
                || this.hashDevice == null
                || this.hashDevice.equals("")) {
            // The server is contacted when either hash is missing. Values that are already set
            // survive, because fetchHashMeasureFromServer fills only empty fields.
            hashMeasureObtained = fetchHashMeasureFromServer();
        } else {
            hashMeasureObtained = true;
        }

        //Se ainda está conectado.... enviar configuração do cliente.
        if (this.simetGeneralTesterApiREL != null
                && this.simetGeneralTesterApiREL.isConnected()
                && hashMeasureObtained) {

            try {

                // Sends only while still connected and with hashes available. If it is not
                // connected, the method returns false without recording a new error.
                this.simetGeneralTesterApiREL.sendClientTestConfigurationData(this.hashDevice, this.hashMeasure, pttIdUsed);
                // Reached only if the send returned without throwing.
                confirmaIdentCliente = true;
            } catch (UnableToSendMessageException ex) {
                // Each catch below records the exception's simple name and message, and leaves the
                // method returning false.
                this.errorExceptionMessage = new ErrorExceptionMessage();
                this.errorExceptionMessage.setError("UnableToSendMessageException", ex.getMessage());
                log.warn("UnableToSendMessageException: " + ex.getMessage());
            } catch (InterruptedException ex) {
                this.errorExceptionMessage = new ErrorExceptionMessage();
                this.errorExceptionMessage.setError("InterruptedException", ex.getMessage());
                log.warn("InterruptedException: " + ex.getMessage());
            } catch (UnableToReceiveMessageException ex) {
                this.errorExceptionMessage = new ErrorExceptionMessage();
                this.errorExceptionMessage.setError("UnableToReceiveMessageException", ex.getMessage());
                log.warn("UnableToReceiveMessageException: " + ex.getMessage());
            } catch (AuthorizationException ex) {
                this.errorExceptionMessage = new ErrorExceptionMessage();
                this.errorExceptionMessage.setError("AuthorizationException", ex.getMessage());
                log.warn("AuthorizationException: " + ex.getMessage());
            } catch (MessageFormatException ex) {
                this.errorExceptionMessage = new ErrorExceptionMessage();
                this.errorExceptionMessage.setError("MessageFormatException", ex.getMessage());
                log.warn("MessageFormatException: " + ex.getMessage());
            }
        }

        return confirmaIdentCliente;
    }

    /**
     * Inicia o teste rodando a bateria de teste conforme o teste mais completo para a medição.
     *
     */
    public void startTest() {

        //Verifica configurações, se usuário não configurou ou não utilizou método interno.
        if (!this.simetTestConfigurator.isConfigured()) {
            // Passes its own unconfigured configurator, which fails the isConfigured check inside
            // configureTest and so resets it to defaults.
            configureTest(simetTestConfigurator);
        }

        //Se está conectado ao servidor
        if (this.simetGeneralTesterApiREL != null
                && this.simetGeneralTesterApiREL.isConnected()) {

            defineTempoInicioTeste();

            // This local variable shadows the field and is copied to the field only when a step
            // failed.
            ErrorExceptionMessage errorExceptionMessage = null;
            try {

                log.info("Already Connected check!");
                // When the server reports another client already connected, the error is set
                // before any test runs, so every command below is skipped.
                MessageHandler messageHandler = this.simetGeneralTesterApiREL.getMessageHandler();
                if (messageHandler != null
                        && messageHandler.recebeuMensagem("ALREADY_CONNECTED=TRUE")) {
                    log.info("There is another already connected... wait or close another application");
                    errorExceptionMessage = new ErrorExceptionMessage();
                    errorExceptionMessage.setError("AlreadyConnectedException", "There is another client already connected... wait or close the other application");
                    errorExceptionMessage.setException(new AlreadyConnectedException("There is another client already connected... wait or close the other application"));
                }

                //Cada teste só é executado se nenhum erro ocorreu nos anteriores.
                if (errorExceptionMessage == null) {
                    // RTT is the only step whose enable flag comes from input data: it runs when
                    // DO_RTT equals "TRUE". The steps run in the order RTT, jitter, TCP, UDP,
                    // result sender, and the first non-null result skips the rest.
                    errorExceptionMessage = (ErrorExceptionMessage) this.simetGeneralTesterApiREL.getTestCommand(TestConfigurationOptions.DO_RTT).execute(InputDataClient.getData(InputDataTypes.DO_RTT).equals("TRUE"), this.simetGeneralTesterApiREL);
                }
                if (errorExceptionMessage == null) {
                    errorExceptionMessage = (ErrorExceptionMessage) this.simetGeneralTesterApiREL.getTestCommand(TestConfigurationOptions.DO_JITTER).execute(true, this.simetGeneralTesterApiREL);
                }
                if (errorExceptionMessage == null) {
                    errorExceptionMessage = (ErrorExceptionMessage) this.simetGeneralTesterApiREL.getTestCommand(TestConfigurationOptions.DO_TCP).execute(true, this.simetGeneralTesterApiREL);
                }
                if (errorExceptionMessage == null) {
                    errorExceptionMessage = (ErrorExceptionMessage) this.simetGeneralTesterApiREL.getTestCommand(TestConfigurationOptions.DO_UDP).execute(true, this.simetGeneralTesterApiREL);
                }
                if (errorExceptionMessage == null) {
                    // The result sender comes last, so it runs only after every earlier
                    // measurement step returned no error.
                    errorExceptionMessage = (ErrorExceptionMessage) this.simetGeneralTesterApiREL.getTestCommand(TestConfigurationOptions.OPTIONAL_TESTS_RESULT_SENDER).execute(true, this.simetGeneralTesterApiREL);
                }

                if (errorExceptionMessage != null) {
                    log.info("ERRO!!!! --> " + errorExceptionMessage.getExceptionName() + " ---> " + errorExceptionMessage.getExceptionDescription());
                    // Only a failing session overwrites the field; a clean run leaves any earlier
                    // error in place.
                    this.errorExceptionMessage = errorExceptionMessage;
                }
            } finally {
                if (simetGeneralTesterApiREL != null) { //Recheck
                    // The finally block runs even if a command throws. The connection is closed,
                    // the test data is released, the duration is recorded and the status is
                    // notified.
                    simetGeneralTesterApiREL.closeControlConnection();
                }

                // Locks on the same list object that was handed to the connection object.
                synchronized (test) {
                    for (Test teste : test) {
                        teste.getTestData().close();
                    }
                }

                // Relies on calendar having been set by defineTempoInicioTeste earlier in this
                // branch.
                defineTempoDecorridoTeste();

                if (this.testStatus != null) {
                    // Skipped when setCustomTestStatus has been given null.
                    this.testStatus.testSessionFinished();
                }
            }
        } else {
            log.info("Conexao nao iniciada >:-O");
            // Nothing else happens in this case: no connection close, no timing and no status
            // notification.
            this.errorExceptionMessage = new ErrorExceptionMessage();
            this.errorExceptionMessage.setExceptionName("InitializationException");
            this.errorExceptionMessage.setExceptionDescription("\"Conexao nao iniciada.. Execute SimetTester->connectToServer && SimetTester-->configureTestWithServer\"");
        }
    }

    /**
     * Runs the caller's options in list order, each called with an enabled flag of true. Unlike
     * the fixed sequence, RTT here is not gated by the DO_RTT input.
     */
    public void startTest(List<TestConfigurationOptions> testConfigurationOptionses) {

        //Se não configurado com lista de opções dos testes, então sai do método.
        if (testConfigurationOptionses == null
                || testConfigurationOptionses.isEmpty()) {
            // Returns before the connection check, so an open connection stays open and no status
            // notification is sent.
            log.info("Test options set is empty");
            this.errorExceptionMessage = new ErrorExceptionMessage();
            this.errorExceptionMessage.setExceptionName("InitializationException");
            this.errorExceptionMessage.setExceptionDescription("\"Conexao nao iniciada.. testConfigurationOptionses vazio\"");
            return;
        }

        //Verifica configurações, se usuário não configurou ou não utilizou método interno.
        if (!this.simetTestConfigurator.isConfigured()) {
            // Same default reset as in the no-argument overload.
            configureTest(simetTestConfigurator);
        }

        //conectado anteriormente?
        if (this.simetGeneralTesterApiREL != null
                && this.simetGeneralTesterApiREL.isConnected()) {

            defineTempoInicioTeste();

            try {
                ErrorExceptionMessage errorExceptionMessage = null;
                log.info("Already Connected check!");
                MessageHandler messageHandler = this.simetGeneralTesterApiREL.getMessageHandler();
                if (messageHandler != null
                        && messageHandler.recebeuMensagem("ALREADY_CONNECTED=TRUE")) {
                    log.info("There is another already connected... wait or close another application");
                    errorExceptionMessage = new ErrorExceptionMessage();
                    errorExceptionMessage.setError("AlreadyConnectedException", "There is another client already connected... wait or close the other application");
                    errorExceptionMessage.setException(new AlreadyConnectedException("There is another client already connected... wait or close the other application"));
                }

                //roda os teste(s)
                for (TestConfigurationOptions testConfigurationOptions : testConfigurationOptionses) {
                    // The loop keeps iterating after an error but skips execution. A duplicated
                    // option runs once for each time it appears.
                    if (errorExceptionMessage == null) {
                        log.info("TEST EXCUTION: " + testConfigurationOptions.toString());
                        errorExceptionMessage = (ErrorExceptionMessage) this.simetGeneralTesterApiREL.getTestCommand(testConfigurationOptions).execute(true, this.simetGeneralTesterApiREL);
                    }
                }

                if (errorExceptionMessage != null) {
                    log.info("ERRO!!!! --> " + errorExceptionMessage.getExceptionName() + " ---> " + errorExceptionMessage.getExceptionDescription());
                    this.errorExceptionMessage = errorExceptionMessage;
                }
            } finally {
                // Same cleanup order as the fixed sequence, and it runs even when a command
                // throws.
                if (simetGeneralTesterApiREL != null) { //Recheck
                    simetGeneralTesterApiREL.closeControlConnection();
                }

                synchronized (test) {
                    for (Test teste : test) {
                        teste.getTestData().close();
                    }
                }

                defineTempoDecorridoTeste();

                if (this.testStatus != null) {
                    this.testStatus.testSessionFinished();
                }
            }

        } else {
            // Same InitializationException as the no-argument overload.
            log.info("Conexao nao iniciada >:-O");
            this.errorExceptionMessage = new ErrorExceptionMessage();
            this.errorExceptionMessage.setExceptionName("InitializationException");
            this.errorExceptionMessage.setExceptionDescription("\"Conexao nao iniciada.. Execute SimetTester->connectToServer && SimetTester-->configureTestWithServer\"");
        }
    }

    @Override
    public void doRtt() {
        // The RTT step is reached through startTest instead.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getTestResult(TestTypes testType) {
        // testType is ignored; every type returns the one shared TestResult.
        return this.testResult;
    }

    public TestResult getTestResult() {
        return this.testResult;
    }

    @Override
    public String getTestServerDescription() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<String> getTestErrorList() {
        // Always returns null.
        return null;
    }

    /**
     * @return the hashDevice
     */
    public String getHashDevice() {
        return hashDevice;
    }

    /**
     * @return the hashMeasure
     */
    public String getHashMeasure() {
        return hashMeasure;
    }

    /**
     * @return the pttIdUsed
     */
    public String getPttIdUsed() {
        return pttIdUsed;
    }

    /**
     * @param hashMeasure the hashMeasure to set
     */
    public void setHashMeasure(String hashMeasure) {
        // Also stored in the shared input data under HASH_MEASURE, so code reading that store sees
        // the new value.
        this.hashMeasure = hashMeasure;
        //Para atualizar anteriror
        InputDataClient.setData(InputDataTypes.HASH_MEASURE, hashMeasure);
    }

    /**
     * @param hashDevice the hashDevice to set
     */
    public void setHashDevice(String hashDevice) {
        // Stored in the shared input data under ID_COOKIE, not under a key named after the device.
        this.hashDevice = hashDevice;
        //Para atualizar anteriror
        InputDataClient.setData(InputDataTypes.ID_COOKIE, hashDevice);
    }

    /**
     * @param testStatus the testStatus to set
     */
    public void setCustomTestStatus(TestStatus testStatus) {
        // Accepts null, which makes the end-of-session notification skip silently.
        this.testStatus = testStatus;
    }

    /**
     * @param useClosestServerFinder the useClosestServerFinder to set
     */
    public void setUseClosestServerFinder(boolean useClosestServerFinder) {
        // Setting this back to true makes the next defineClosestServer* call do a fresh lookup.
        this.useClosestServerFinder = useClosestServerFinder;
    }

    public void setServerToConnectAddress(String serverAddress) {
        // connectToServer always calls defineClosestServer, which overwrites this value whenever
        // simetServerInfo is non-null.
        this.serverToConnectAddress = serverAddress;
    }

    public String getServerToConnectAddress() {
        return this.serverToConnectAddress;
    }

    /**
     * Obtém a lista de servidores encontrados na consulta
     *
     * @return Lista com os servidores encontrados
     */
    public List<SimetServerInfo> getSimetServerInfoObtanedList() {
        if (this.simetClosestServerAddressGetter != null) {
            // The list comes from the most recent lookup. It returns null if no lookup ran since
            // construction or since the last configureTest.
            return this.simetClosestServerAddressGetter.getServerInfoCompleteServersFoundList();
        }
        return null;
    }

    public void setSimetServerInfo(SimetServerInfo simetServerInfo) {
        // Disables the lookup, so connectToServer connects to this server's address and pool id.
        // Passing null leaves the address unchanged.
        this.useClosestServerFinder = false;
        this.simetServerInfo = simetServerInfo;
    }

    /**
     * @param pttIdUsed the pttIdUsed to set
     */
    public void setPttIdUsed(String pttIdUsed) {
        // Overwritten during connectToServer whenever simetServerInfo is non-null.
        this.pttIdUsed = pttIdUsed;
    }

    public String getFormattedTestTimeServer(String format) {

        //teste anterior, se houver o valor do tempo em millisegundos...
        Long testTimeServerTimeMillis = InputDataClient.getDataLong(InputDataTypes.CLOCK_TIME_LOCAL);

        // The format string follows SimpleDateFormat pattern rules; an invalid pattern throws
        // IllegalArgumentException before any time value is read.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        // Both null and 0 count as "not received", and the method falls back to the local clock at
        // call time.
        if (testTimeServerTimeMillis == null
                || testTimeServerTimeMillis == 0) {
            log.info("Server time not received, getting from client...");

            Calendar testTimeServer = Calendar.getInstance();
            return simpleDateFormat.format(testTimeServer.getTime());
        } else {
            // The stored milliseconds are treated as epoch time and rendered in the default time
            // zone.
            Date testTimeServerDate = new Date(testTimeServerTimeMillis);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(testTimeServerDate);
            return simpleDateFormat.format(calendar.getTime());
        }

    }

    /**
     * Returns the latest recorded failure, or null if none was recorded since construction.
     */
    public ErrorExceptionMessage getErrorExceptionMessage() {
        return errorExceptionMessage;
    }

    /**
     * Registra o instante de início do teste
     *
     */
    private void defineTempoInicioTeste() {
        //Obtém tempo inicial do teste
        this.calendar = Calendar.getInstance();
    }

    /**
     * Calcula o tempo decorrido no teste
     *
     */
    private void defineTempoDecorridoTeste() {

        // Elapsed milliseconds are measured from the instant stored by defineTempoInicioTeste.
        long tempoFinalTeste = DateTimeUtils.calcularTempoDecorrido(calendar.getTimeInMillis()).getTime();

        //Conversão para horas, minutos e segundos
        String rHorasTestePTT = "";
        String rMinTestePTT = "";
        String rSegTestePTT = "";

        //Horas
        long rHoras = DateTimeUtils.getElapsed(tempoFinalTeste, 3);

        // Each part is padded to two digits when below 10; for example, 1 h, 5 min, 42 s becomes
        // "01:05:42". Values of 100 or more keep all their digits.
        if (rHoras < 10) {
            rHorasTestePTT = "0" + rHoras;
        } else {
            rHorasTestePTT = String.valueOf(rHoras);
        }
        //Minutos
        long rMinutos = DateTimeUtils.getElapsed(tempoFinalTeste, 4);

        if (rMinutos < 10) {
            rMinTestePTT = "0" + rMinutos;
        } else {
            rMinTestePTT = String.valueOf(rMinutos);
        }
        //Segundos

        long rSegundos = DateTimeUtils.getElapsed(tempoFinalTeste, 5);

        if (rSegundos < 10) {
            rSegTestePTT = "0" + rSegundos;
        } else {
            rSegTestePTT = String.valueOf(rSegundos);
        }

        // Joined with colons in hours:minutes:seconds order.
        String tempoDecorridoTeste = rHorasTestePTT + ":" + rMinTestePTT + ":" + rSegTestePTT;
        this.setTempoDecorridoTeste(tempoDecorridoTeste);

        log.info("\n*******************Tempo decorrido: " + tempoDecorridoTeste + "\n");
    }

    /**
     * @return the tempoDecorridoTeste
     */
    public String getTempoDecorridoTeste() {
        // Empty until the first session that actually ran has finished.
        return tempoDecorridoTeste;
    }

    /**
     * @param tempoDecorridoTeste the tempoDecorridoTeste to set
     */
    private void setTempoDecorridoTeste(String tempoDecorridoTeste) {
        // Private, so the value can only change at the end of a session.
        this.tempoDecorridoTeste = tempoDecorridoTeste;
    }

    /**
     * @return the testTimeServerTime
     */
    public long getTestTimeServer() {

        //teste anterior, se houver o valor do tempo em millisegundos...
        Long testTimeMilliseconds = InputDataClient.getDataLong(InputDataTypes.CLOCK_TIME_LOCAL);
        // Uses the same null-or-zero fallback as getFormattedTestTimeServer, but returns raw epoch
        // milliseconds.
        if (testTimeMilliseconds == null
                || testTimeMilliseconds == 0) {
            log.info("Server time not received, getting from client...");

            Calendar testTimeServer = Calendar.getInstance();
            testTimeMilliseconds = testTimeServer.getTimeInMillis();
        }

        // Auto-unboxing is safe here because the null case was already replaced above.
        return testTimeMilliseconds;
    }

}
