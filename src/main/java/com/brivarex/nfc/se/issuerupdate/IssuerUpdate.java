package com.brivarex.nfc.se.issuerupdate;

import org.slf4j.Logger;
import com.payment.terminal.ClientSettings;
import com.payment.terminal.TerminalConnection;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.omapi.OMApiHelper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

/**
 * An instance that performs an issuer update.
 * This operation is synchronous and blocks whilst performing the update. On successful completion
 * {@link #isSucceeded()} returns true.
 */
public class IssuerUpdate {
    
    private final OMApiHelper channel;
    private final TerminalConnection connection;
    private String host;
    private int port;
    String amount;
    String currency;
    
    private final byte[] updateData;
    private final String sessionId;
    
    static final Logger LOG = new LevelLogger(IssuerUpdate.class);
    private CountDownLatch doneLatch = null;
    private boolean succeeded = false;
    private String errorMessage = null;
    private Exception error = null;
    private IssuerUpdateStatus errorCode = IssuerUpdateStatus.NONE;

    /**
     * Creates an issuer update whilst using all the defaults.
     * 
     * @param update              the update loaded from the VMG.
     * @param sessionId           the sessionID returns filtered from the VMG.
     * @param channel             the existing open channel used to perform the update.
     * @param clientSettings      a the settings instance where client certificates are loaded from
     */
    public IssuerUpdate(byte[] update, String sessionId, OMApiHelper channel, ClientSettings clientSettings) {
        this.connection = new TerminalConnection(new IssuerUpdateCallback(this), clientSettings);
        this.updateData = update;
        this.sessionId = sessionId;
        this.channel = channel;
    }
    
    /**
     * Creates an issuer update whilst pre-setting amount and currency,
     * host and port.
     * 
     * @param update              the update loaded from the VMG.
     * @param sessionId           the sessionID returns filtered from the VMG.
     * @param channel             the existing open channel used to perform the update.
     * @param host    the hostname of the VMG
     * @param port    the port number of the VMG
     * @param clientSettings      a the settings instance where client certificates are loaded from
     * @param pre_set_amount      Optionally set the amount (default read from the IURO)
     * @param pre_set_currency    Optionally set the currency (default read from the secure element)
     */
    public IssuerUpdate(byte[] update, String sessionId, OMApiHelper channel, String host, int port, ClientSettings clientSettings, String pre_set_amount, String pre_set_currency) {
        this(update, sessionId, channel, clientSettings);
        this.host = host;
        this.port = port;
        this.amount = pre_set_amount;
        this.currency = pre_set_currency;
    }

    /**
     * Performs the issuer update, blocking until completed. The update can be re-performed
     * once completed. Always check {@link #isSucceeded()} after calling to determine whether
     * this was a success or a failure.
     */
    public void connect() {
        
        doneLatch = new CountDownLatch(1);
        
        try {
            
            connection.connect(this.host, this.port);      
            doneLatch.await();
        }
        catch (UnknownHostException e) {
            fail("Unable to connect to " + this.host + ":" + this.port,
                 IssuerUpdateStatus.NETWORK,
                 e);
        }
        catch (IOException e) {

            fail("Unable to connect to " + this.host + ":" + this.port,
                 IssuerUpdateStatus.NETWORK,
                 e);
        }
        catch (InterruptedException e) {
            
            fail("Interrupted whilst performing the issuer update",
                 IssuerUpdateStatus.NETWORK,
                 e);
            Thread.currentThread().interrupt();
        }   
    }

    void fail(String message, IssuerUpdateStatus errorCode, Exception cause) {
        
        LOG.error("Completed with error " + message , cause);
        this.errorMessage = message;
        this.errorCode = errorCode;
        this.error = cause;
        doneLatch.countDown();
        
        try {
        
            connection.disconnect();
        }
        catch (IOException e) {
    
            LOG.error("Error disconnecting from the VMG", e);
        }
    }
    
    /**
     * @return true if the update completed without error.
     */
    public boolean isSucceeded() {
        
        if (this.doneLatch.getCount() != 0) {
        
            throw new IllegalStateException("Issuer update hasn't been performed, a perform method must be exectued before this method can be called");
        }
        
        return this.succeeded;
    }
    
    /**
     * Fetches the error message. For logging/debugging only.
     * 
     * @return the error message (if any). 
     */
    public String getErrorMessage() {

        return this.errorMessage;
    }
    
    /**
     * @return the error code (if any)
     */
    public IssuerUpdateStatus getErrorCode() {
        
        return this.errorCode;
    }
    
    /**
     * @return an exception that contains the error message and code.
     */
    public IssuerUpdateException createException() {
        
        return new IssuerUpdateException(this, getErrorCode(), getErrorMessage(), error);
    }
    
    TerminalConnection getConnection() {
        
        return this.connection;
    }
    
    OMApiHelper getChannel() {
        
        return this.channel;
    }
    
    String getSessionId() {
        
        return this.sessionId;
    }
    
    byte[] getUpdateData() {
        
        return this.updateData;
    }
    
    void complete() {
        
        LOG.info("Completed Issuer Update");
        this.succeeded = true;
        doneLatch.countDown();
        
        try {
        
            connection.disconnect();
        }
        catch (IOException e) {
        
            LOG.error("Error disconnecting from the VMG", e);
        }
    }
}
