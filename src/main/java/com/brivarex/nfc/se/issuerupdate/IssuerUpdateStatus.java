package com.brivarex.nfc.se.issuerupdate;

/**
 * The errors codes the can result from an issuer update.
 */
public enum IssuerUpdateStatus {
    
    /** no error occurred. **/
    NONE,
    
    /** error occurred whilst performing a secure element operation **/
    SE,
    
    /** error occurred whilst processing the secure element status **/
    ADPU_STATUS,
    
    /** error occurred processing the VMG response code. **/
    MG_RESPONSE_CODE,
    
    /** unknown response from VMG error. **/
    INVALID_RESPONSE,
    
    /** error relating to the service activation sub protocol occurred. **/
    INVALID_SERVICE_RESPONSE,
    
    /** error relating to a network operation occurred.. **/
    NETWORK
}
