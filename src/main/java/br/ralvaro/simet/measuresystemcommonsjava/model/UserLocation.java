package br.ralvaro.simet.measuresystemcommonsjava.model;

import br.ralvaro.simet.measuresystemcommonsjava.data.DNSResults;

import java.util.StringTokenizer;

/**
 * This class describes the local context of the user or equipment.
 */
public class UserLocation {

    /**
     * Numeric fields start at -1 and string fields at "", so a UserLocation that was never filled
     * still serialises every position of the message.
     */
    private long idCep = -1, idCookieNumber = -1;
    private String idCookie = "", idCookieDestiny = "", urlOriginPortal = "", urlOriginStatic = "", connectionType = "",
            deviceType = "", hashMeasure = "", persistenceType = "";
    private String name = "", cpf = "", email = "", serviceProvider = "";
    private long serviceSpeedInKbps = -1, idFacebook = -1;

    /**
     * Creates a new UserLocation
     */
    public UserLocation() {

    }

    /**
     * Creates a new UserLocation, filling the data from a String
     * @param receivedString String that contains the data that will be used to
     * make a new UserLocation
     */
    public UserLocation(String receivedString) {
        this();
        fillFromReceivedString(receivedString);
    }

    /**
     * Fill this user location with the data from a given String
     * @param receivedString String that contains the data that will be used to
     * make a new UserLocation
     */
    public final void fillFromReceivedString(String receivedString) {
        // The tokenizer splits on default whitespace, so every field must be a single token;
        // string fields pass through DNSResults.returnSpace and are written with
        // DNSResults.storeStringAt in getSendString.
        final StringTokenizer stringTokenizer = new StringTokenizer(receivedString);

        // {id_cep} {id_cookie} {id_hash} {id_cookie_number} {deviceType} {origin_portal} {origin_static} {connection_type} {name} {cpf} {email} {service_provider} {persistence_type} {service_speed_Kbps} {id_facebook} [{id_cookie_destiny}] 
        idCep = DNSResults.getLongFromTokenizer(stringTokenizer);
        // Tokens are read strictly in wire order; reordering any line here shifts every following
        // field and must be mirrored in getSendString.
        idCookie = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        hashMeasure = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        // The cookie number comes fourth, after the measurement hash, although its getter and
        // setter sit elsewhere in the class.
        idCookieNumber = DNSResults.getLongFromTokenizer(stringTokenizer);
        deviceType = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        urlOriginPortal = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        urlOriginStatic = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        connectionType = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        name = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        cpf = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        email = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        serviceProvider = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        persistenceType = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
        // The two numeric fields come after the persistence type, matching the order in which
        // getSendString appends them.
        serviceSpeedInKbps = DNSResults.getLongFromTokenizer(stringTokenizer);
        idFacebook = DNSResults.getLongFromTokenizer(stringTokenizer);
        // The destiny cookie is the last token, and getSendString emits it only when it is
        // non-empty, so it is read last here.
        idCookieDestiny = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(stringTokenizer));
    }

    /**
     * Setter for the Brazilian zip-code of the user
     * @param idCep Brazilian postalcode or zipcode
     */
    public void setIdCep(long idCep) {
        this.idCep = idCep;
    }

    /**
     * Getter for the Brazilian zip-code of the user
     * @return Brazilian postalcode or zipcode
     */
    public long getIdCep() {
        return idCep;
    }

    /**
     * Setter for the unique hash for this user, stored as a cookie in the 
     * browse or as the system id in the phone object. Used to correlate accesses
     * of the same user.
     * @param idCookie the unique hash for this user
     */
    public void setIdCookie(String idCookie) {
        this.idCookie = idCookie;
    }

    /**
     * Getter for the unique hash for this user, stored as a cookie in the 
     * browse or as the system id in the phone object. Used to correlate accesses
     * of the same user.
     * @return a String containing the unique hash for this user
     */
    public String getIdCookie() {
        return idCookie;
    }

    /**
     * Setter for the unique hash for this measurement
     * @param hashMeasure the unique hash for this measurement
     */
    public void setHashMeasure(String hashMeasure) {
        this.hashMeasure = hashMeasure;
    }

    /**
     * Getter for the unique hash for this measurement
     * @return a String containing the unique hash for this measurement
     */
    public String getHashMeasure() {
        return hashMeasure;
    }

    /**
     * Setter for the destiny of the user, used when the measurement is returned
     * @param idCookieDestiny a String holding the destiny id for this user
     */
    public void setIdCookieDestiny(String idCookieDestiny) {
        this.idCookieDestiny = idCookieDestiny;
    }

    /**
     * Getter for the destiny of the user, used when the measurement is returned
     * @return a String holding the destiny id for this user
     */
    public String getIdCookieDestiny() {
        return idCookieDestiny;
    }

    /**
     * Setter for the sequential cookie number of the user, used when the 
     * measurement is returned
     * @param idCookieNumber a long holding the sequential cookie number of the user
     */
    public void setIdCookieNumber(long idCookieNumber) {
        this.idCookieNumber = idCookieNumber;
    }

    /**
     * Getter for the sequential cookie number of the user, used when the 
     * measurement is returned
     * @return a long holding the sequential cookie number of the user
     */
    public long getIdCookieNumber() {
        return idCookieNumber;
    }

    /**
     * Getter for the portal that was the entrypoint of the user
     * @return a String holding the SIMET measurement point that was the entrypoint of the user
     */
    public String getUrlOriginPortal() {
        return urlOriginPortal;
    }

    /**
     * Setter for the portal that was the entrypoint of the user
     * @param urlOriginPortal a String holding the SIMET measurement point that was the entrypoint of the user
     */
    public void setUrlOriginDirect(String urlOriginPortal) {
        // The setter name says Direct but it writes urlOriginPortal, which travels as the
        // origin_portal field.
        this.urlOriginPortal = urlOriginPortal;
    }

    /**
     * Getter for the connection technology of the user
     * @return a String holding the connection technology of the user
     */
    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Setter for the connection technology of the user
     * @param connectionType a String holding the connection technology of the user
     */
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Getter for the referrer of the user, or the external origin that indicated 
     * the current access point of the user
     * @return a String holding the referrer of the user
     */
    public String getUrlOriginStatic() {
        return urlOriginStatic;
    }

    /**
     * Setter for the referrer of the user, or the external origin that indicated 
     * the current access point of the user
     * @param urlOriginStatic a String holding the referrer of the user
     */
    public void setUrlOriginExternal(String urlOriginStatic) {
        // The setter name says External but it writes urlOriginStatic, which travels as the
        // origin_static field.
        this.urlOriginStatic = urlOriginStatic;
    }

    /**
     * Setter for the name of the user
     * @param name a String holding the name of the user
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter for the name of the user
     * @return a String holding the name of the user
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for the CPF of the user
     * @param cpf a String holding the CPF of the user
     */
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * Getter for the CPF of the user
     * @return a String holding the CPF of the user
     */
    public String getCpf() {
        return cpf;
    }

    /**
     * Setter for the email of the user
     * @param email a String holding the email address of the user
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Getter for the email of the user
     * @return a String holding the email address of the user
     */
    public String getEmail() {
        return email;
    }

    /**
     * Setter for the Internet Service Provider of the user
     * @param serviceProvider a String holding the Internet Service Provider of the user
     */
    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Getter for the Internet Service Provider of the user
     * @return a String holding the Internet Service Provider of the user
     */
    public String getServiceProvider() {
        return serviceProvider;
    }

    /**
     * Setter for the Internet Service Speed or Bandwidth of the user
     * @param serviceSpeedInKbps a long holding the Internet Service Speed 
     * or Bandwidth in kbits per second of the user
     */
    public void setServiceSpeedInKbps(long serviceSpeedInKbps) {
        this.serviceSpeedInKbps = serviceSpeedInKbps;
    }

    /**
     * Getter for the Internet Service Speed or Bandwidth of the user
     * @return a long holding the Internet Service Speed or Bandwidth in kbits 
     * per second of the user
     */
    public long getServiceSpeedInKbps() {
        return serviceSpeedInKbps;
    }

    /**
     * Getter for the id of the user on Facebook
     * @return a long holding the id of the user on Facebook
     */
    public long getIdFacebook() {
        return idFacebook;
    }

    /**
     * Setter for the id of the user on Facebook
     * @param idFacebook a long holding the id of the user on Facebook
     */
    public void setIdFacebook(long idFacebook) {
        this.idFacebook = idFacebook;
    }

    /**
     * Setter for the id of the user on Facebook
     * @param idFacebookText a String holding the id of the user on Facebook
     */
    public void setIdFacebook(String idFacebookText) {
        // Text that Long.parseLong rejects, such as "abc" or an empty string, stores -1, the same
        // value a new UserLocation starts with.
        long idFacebookAux;
        try {
            idFacebookAux = Long.parseLong(idFacebookText);
        } catch (NumberFormatException e) {
            idFacebookAux = -1;
        }
        setIdFacebook(idFacebookAux);
    }

    /**
     * Setter for the type of the device used by the user
     * @param deviceType a String holding the type of the device used by the user
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Getter for the type of the device used by the user
     * @return a String holding the type of the device used by the user
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Builds the message to be sent for this UserLocation
     * @return an array holding the message type and its space separated payload
     */
    public String[] getSendString() {
        // Index 0 holds the message type and index 1 the space-separated payload.
        final String[] userLocationString = new String[2];
        final StringBuilder sendStringBuilder = new StringBuilder();

        // USERLOCATION {id_cep} {id_cookie} {id_hash} {id_cookie_number} {deviceType} {origin_portal} {origin_static} {connection_type} {name} {cpf} {email} {service_provider} {persistence_type} {service_speed_Kbps} {id_facebook} [{id_cookie_destiny}] 
        sendStringBuilder.append(idCep).append(" ");
        // Each string field goes through DNSResults.storeStringAt rather than a plain append, so
        // the receiver can read it back with getStringFromTokenizer and returnSpace as a single
        // token.
        DNSResults.storeStringAt(idCookie, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(hashMeasure, sendStringBuilder);
        // Numeric fields are appended directly, so an unset value goes out as -1.
        sendStringBuilder.append(" ").append(idCookieNumber).append(" ");
        DNSResults.storeStringAt(deviceType, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(urlOriginPortal, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(urlOriginStatic, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(connectionType, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(name, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(cpf, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(email, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(serviceProvider, sendStringBuilder);
        sendStringBuilder.append(" ");
        DNSResults.storeStringAt(persistenceType, sendStringBuilder);
        sendStringBuilder.append(" ").append(serviceSpeedInKbps).append(" ").append(idFacebook);
        // The destiny field is optional and is appended only when set; a null or empty value
        // leaves the payload ending at id_facebook.
        if (idCookieDestiny != null && !idCookieDestiny.isEmpty()) {
            sendStringBuilder.append(" ");
            DNSResults.storeStringAt(idCookieDestiny, sendStringBuilder);
        }
        // The payload carries no type prefix; the caller takes the type from index 0.
        userLocationString[0] = "USERLOCATION";
        userLocationString[1] = sendStringBuilder.toString();
        return userLocationString;
    }

    /**
     * Getter for the Persistence Type of this UserLocation
     * @return a String with the Persistence Type of this UserLocation
     */
    public String getPersistenceType() {
        return persistenceType;
    }

    /**
     * Setter for the Persistence Type of this UserLocation
     * @param persistenceType a String with the Persistence Type of this UserLocation
     */
    public void setPersistenceType(String persistenceType) {
        this.persistenceType = persistenceType;
    }
}
