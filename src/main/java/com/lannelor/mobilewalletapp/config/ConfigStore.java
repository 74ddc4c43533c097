/*
 * Holds app-wide settings and card data as plain fields behind getters and setters that store
 * values as given. The current store lives in a static instance that callers install with
 * setInstance and read with getInstance. The engines read debug mode, locale, issuer name and
 * product name from it to configure secure element channels and build request URLs. The applet and
 * issuer maps are static, so one copy is shared whichever instance sets them.
 */
package com.lannelor.mobilewalletapp.config;

import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;

import java.util.HashMap;

/**
 * Abstract, so the object passed to setInstance is a subclass; every field here has a default
 * until a setter runs.
 */
public abstract class ConfigStore {

    /**
     * Labels for the minimum and maximum of two ICCID ranges; as static fields they hold one value
     * for the whole process.
     */
    public static String iccidRange1Min = "ICCIDRange1Min";
    public static String iccidRange1Max = "ICCIDRange1Max";
    public static String iccidRange2Min = "ICCIDRange2Min";
    public static String iccidRange2Max = "ICCIDRange2Max";

    /**
     * Static, unlike the other data, so setAppletMap or setIssuerMap on any instance replaces the
     * map for all of them. The getters return the same map object, so callers that change it
     * change the shared map.
     */
    private static HashMap<String, String[]> appletMap;
    private static HashMap<String, String[]> issuerMap;

    /**
     * Stays null until setInstance runs, and the engines call getInstance() without a null check,
     * so the store must be installed before either engine starts.
     */
    protected static ConfigStore instance;

    /**
     * The only boolean that starts true; the other flags start false.
     */
    private boolean enabled = true;
    private boolean paused;
    /**
     * Starts as an empty string rather than null, so getServiceName() returns "" before any setter
     * call.
     */
    private String serviceName = "";

    /**
     * Both counters start at zero and are only stored; nothing in this class compares retryCount
     * against maxRetry.
     */
    private int maxRetry;
    private int retryCount;

    /**
     * When true, PipEngine.startEngine and ProxyEngine.initEngine turn on the platform logging
     * with a LoggerCreator factory before opening a channel.
     */
    private boolean debugMode;
    private boolean testMode;
    private boolean reloadRequired;

    private String serverHost;
    /**
     * Public, so it can be read or written directly as well as through setServerUrl.
     */
    public String serverUrl;
    private String serverPort;
    private String serverScheme;
    private String userName;
    private String password;
    private String sessionId;
    private String deviceId;
    private String language;
    private String country;
    /**
     * Both engines pass this value to the secure element channel configuration as its label.
     */
    private String locale;
    private String appVersion;
    private String clientKey;
    private String clientSecret;

    private String mobileNo;
    private String pan;
    private String cardNumber;
    private String expiry;
    private String cvn;
    private String token;
    private String tokenId;
    private String deviceModel;
    private String osVersion;
    private String imei;
    private String simSerial;
    private String cardAid;
    private String appletId;
    private String cardStatus;
    /**
     * issuerName prefixes ProxyEngine's pull servlet URL, and productName (next line) prefixes
     * PipEngine's issuer update URL; each must be set before the matching engine sends a request.
     */
    private String issuerName;
    private String productName;
    private String cardType;
    private String cardBrand;
    private String cardImage;

    private NfcSimSupportedMno simMno;
    private NfcWebtrendsConfigPageItems webtrendsItems;

    private boolean webtrendsEnabled;

    private String pendingTask;
    private String lastError;
    private String placeholder = "";

    /**
     * Returns whatever setInstance last stored, or null if it was never called.
     */
    public static ConfigStore getInstance() {
        return instance;
    }

    /**
     * Replaces the shared store for every later getInstance call; objects that already hold the
     * old instance keep it.
     */
    public static void setInstance(ConfigStore value) {
        ConfigStore.instance = value;
    }

    public String getServerHost() {

        return serverHost;
    }

    public void setServerScheme(String serverScheme) {

        this.serverScheme = serverScheme;
    }

    public String getServerPort() {

        return serverPort;
    }

    public void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }

    public String getServerScheme() {

        return serverScheme;
    }

    public void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    public void setAppVersion(String appVersion) {

        this.appVersion = appVersion;
    }

    public String getSessionId() {

        return sessionId;
    }

    public void setServerUrl(String serverUrl) {

        this.serverUrl = serverUrl;
    }

    public String getDeviceId() { return deviceId; }

    public void setClientKey(String clientKey) { this.clientKey = clientKey; }

    /**
     * Reads the static map, so the result is the same for every instance.
     */
    public HashMap<String, String[]> getAppletMap() {
        return ConfigStore.appletMap;
    }

    public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }

    public HashMap<String, String[]> getIssuerMap() {
        return issuerMap;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPendingTask(String pendingTask) {
        this.pendingTask = pendingTask;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setLastError(String lastError) { this.lastError = lastError; }

    public boolean getPaused() {
        return paused;
    }

    public String getServiceName() {
        return serviceName;
    }

    public NfcSimSupportedMno getSimMno() {
        return simMno;
    }

    public NfcWebtrendsConfigPageItems getWebtrendsItems() {
        return webtrendsItems;
    }

    public String getPendingTask() {
        return pendingTask;
    }

    public String getLastError() { return lastError; }

    public boolean getWebtrendsEnabled() {
        return webtrendsEnabled;
    }

    public String getUserName() {

        return userName;
    }

    public void setRetryCount(int retryCount) {

        this.retryCount = retryCount;
    }

    public void setSimMno(NfcSimSupportedMno simMno) {
        this.simMno = simMno;
    }

    public void setWebtrendsItems(
            NfcWebtrendsConfigPageItems webtrendsItems) {
        this.webtrendsItems = webtrendsItems;
    }

    public void setUserName(String userName) {

        this.userName = userName;
    }

    /**
     * Writes the static field, not a per-instance copy.
     */
    public void setAppletMap(HashMap<String, String[]> appletMap) {
        ConfigStore.appletMap = appletMap;
    }

    public void setTestMode(boolean testMode) {

        this.testMode = testMode;
    }

    public String getPassword() {

        return password;
    }

    public void setMaxRetry(int maxRetry) {

        this.maxRetry = maxRetry;
    }

    public void setPassword(String password) {

        this.password = password;
    }

    /**
     * As with setAppletMap, this replaces the one issuer map shared by all instances.
     */
    public void setIssuerMap(HashMap<String, String[]> issuerMap) {
        ConfigStore.issuerMap = issuerMap;
    }

    public void setDebugMode(boolean debugMode) {

        this.debugMode = debugMode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReloadRequired(boolean reloadRequired) {
        this.reloadRequired = reloadRequired;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getMobileNo() {

        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {

        this.mobileNo = mobileNo;
    }

    public void setWebtrendsEnabled(boolean webtrendsEnabled) {
        this.webtrendsEnabled = webtrendsEnabled;
    }

    public String getPan() {

        return pan;
    }

    public void setPan(String pan) {

        this.pan = pan;
    }

    public String getCardNumber() {

        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {

        this.cardNumber = cardNumber;
    }

    public String getExpiry() {

        return expiry;
    }

    public void setExpiry(String expiry) {

        this.expiry = expiry;
    }

    public String getCvn() {

        return cvn;
    }

    public void setCvn(String cvn) {

        this.cvn = cvn;
    }

    public String getToken() {

        return token;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public String getTokenId() {

        return tokenId;
    }

    public void setTokenId(String tokenId) {

        this.tokenId = tokenId;
    }

    public String getDeviceModel() {

        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {

        this.deviceModel = deviceModel;
    }

    public String getOsVersion() {

        return osVersion;
    }

    public void setOsVersion(String osVersion) {

        this.osVersion = osVersion;
    }

    public String getImei() {

        return imei;
    }

    public void setImei(String imei) {

        this.imei = imei;
    }

    public int getRetryCount() {

        return this.retryCount;
    }

    public void setSimSerial(String simSerial) {

        this.simSerial = simSerial;
    }

    public void setCardAid(String cardAid) {

        this.cardAid = cardAid;
    }

    public boolean getDebugMode() {

        return debugMode;
    }

    public String getCardAid() {

        return cardAid;
    }

    public void setAppletId(String appletId) {

        this.appletId = appletId;
    }

    public String getAppletId() {

        return appletId;
    }

    public void setCardStatus(String cardStatus) {

        this.cardStatus = cardStatus;
    }

    public String getCardStatus() {

        return cardStatus;
    }

    public void setIssuerName(String issuerName) { this.issuerName = issuerName; }

    public String getIssuerName() { return issuerName; }

    public void setProductName(String productName) { this.productName = productName; }

    public String getProductName() { return productName; }

    public void setCardType(String cardType) { this.cardType = cardType; }

    public String getCardType() { return cardType; }

    public void setCardBrand(String cardBrand) { this.cardBrand = cardBrand; }

    public String getCardBrand() { return cardBrand; }

    public void setCardImage(String cardImage) { this.cardImage = cardImage; }

    public String getCardImage() { return cardImage; }

    public void setServerHost(String host) {
        this.serverHost = host;
    }

    public void setServerPort(String port) {
        this.serverPort = port;
    }

    public boolean getReloadRequired() {
        return reloadRequired;
    }

}
