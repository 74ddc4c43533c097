package com.brivarex.nfc.se.issuerupdate;

/**
 * An exception the contains details about an Issuer Update failure.
 */
public class IssuerUpdateException extends Exception {
    
    private IssuerUpdateStatus status;
    final IssuerUpdate issuerUpdate;

    /**
     * Constructs an instance with the back pointer issuerUpdate, an error code an exception message and the possible cause.
     * 
     * @param issuerUpdate The back pointer
     * @param status The error code.
     * @param message The Exception message.
     * @param cause The underlying cause of the exception, may be null.
     */
    public IssuerUpdateException(IssuerUpdate issuerUpdate, IssuerUpdateStatus status, String message, Exception cause) {
        
        super( message + " : " + status.name(),
               cause);
        
        this.issuerUpdate = issuerUpdate;
        this.status = status;
    }

    /**
     * @return the error code.
     */
    public IssuerUpdateStatus getStatus() { return status; }
}
