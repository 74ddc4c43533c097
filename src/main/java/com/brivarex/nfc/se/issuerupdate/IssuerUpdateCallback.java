/*
 * Drives an issuer update as the listener of a terminal connection, with each callback relaying
 * data between the VMG and the secure element and then sending the next request. onConnected sends
 * the init request, onInitResponse passes the joined random and AF data to the secure element and
 * returns its reply in a payment request, onAuthorized sends three scripts and a frame built from
 * amount and currency and returns the reply as an authorization, and onTransactionComplete applies
 * the scripts and ends with a fixed command. Every secure element or I/O failure, and each error
 * callback, goes to IssuerUpdate.fail, which releases the blocked connect call.
 */
package com.brivarex.nfc.se.issuerupdate;

import com.payment.terminal.ConnectionListener;
import com.brivarex.nfc.se.AppSelectionData;
import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.contactless.ByteArrays;
import com.brivarex.nfc.se.contactless.CommandApdu;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.contactless.IuroUtils;
import com.brivarex.nfc.se.tlv.TlvException;

import java.io.IOException;
import java.util.List;

final class IssuerUpdateCallback implements ConnectionListener {

    /**
     * Sent last in onTransactionComplete; it must be accepted before complete() marks the update
     * as succeeded.
     */
    private static final byte[] finalCommand = new byte[] {(byte) 0x80, (byte) 0xEA, 0x00, 0x00, 0x00};
    /**
     * Owner whose channel, connection, session id and amount and currency fields this callback
     * reads and writes; its fail and complete methods release the owner's blocking connect.
     */
    private final IssuerUpdate update;

    public IssuerUpdateCallback(IssuerUpdate update) {
        
        super();
        this.update = update;
    }

    /**
     * Sends zero or more commands to the secure element from a VMG.
     * 
     * @param commands the command to send.
     * @throws SecureElementException if there was a problem communicating with the secure element.
     */
    private void sendScripts(List<byte[]> commands) throws SecureElementException {

        // A null or empty list sends nothing; otherwise commands go out in list order, and the
        // first rejected one throws and stops the rest.
        if (commands != null) {

            if (!commands.isEmpty()) {

                for (byte[] command : commands) {
    
                    transmit(command);
                }
            }
        }
    }

    private byte[] transmit(byte[] command) throws SecureElementException {
        
        // Each command is sent on the owner's channel together with the update data given to the
        // IssuerUpdate constructor.
        byte[] response = this.update.getChannel().transmit(this.update.getUpdateData(),
                                                            command);

        // Only a response ending in the status bytes 9000 is accepted; any other ending throws, so
        // one rejected command aborts the whole callback step that sent it.
        if (!"9000".equals(ByteArrays.lastTwoBytesAsHex(response))) {
                
            throw new SecureElementException("Non 9000 response from " + HexUtils.toHex(command));
        }
        
        return response;
    }
    
    /**
     * @see com.payment.terminal.ConnectionListener#onConnected()
     */
    @Override
    public void onConnected() {
        
        IssuerUpdate.LOG.trace("tcpConnectionOpened()");
        
        try {
            
            // First request of the exchange; its answer arrives later through onInitResponse.
            this.update.getConnection().sendInitRequest(this.update.getSessionId());
        }
        catch (IOException e) {

            this.update.fail("Unable to prepare secure channel",
                       IssuerUpdateStatus.SE,
                       e);
        }
    }

    /**
     * @see com.payment.terminal.ConnectionListener#onError(java.lang.String)
     */
    @Override
    public void onError(String statusHexString) {

        this.update.fail("Invalid APDU command status " + statusHexString ,
                   IssuerUpdateStatus.ADPU_STATUS,
                   null);
    }

    /**
     * @see com.payment.terminal.ConnectionListener#onInitResponse(byte[], byte[])
     */
    @Override
    public void onInitResponse(byte[] mgRandom, byte[] AFData) {
        
        IssuerUpdate.LOG.trace("initializeUpdateCommandReceived( {}, {})",
                           HexUtils.toHex(mgRandom),
                           HexUtils.toHex(AFData));
        
        try {

            // The two arrays are joined into one command: for example, an 8-byte random and 4
            // bytes of AF data give a 12-byte array with the AF data starting at offset 8.
            byte[] initializeUpdateCommand = new byte[mgRandom.length + AFData.length];
            System.arraycopy(mgRandom,   0, initializeUpdateCommand, 0,               mgRandom.length);
            System.arraycopy(AFData, 0, initializeUpdateCommand, mgRandom.length, AFData.length);
            byte[] initializeUpdateResp = transmit(initializeUpdateCommand); 
            // The secure element's whole response, status bytes included, is forwarded, and the
            // VMG's answer arrives through onAuthorized.
            this.update.getConnection().sendPaymentRequest(this.update.getSessionId(), initializeUpdateResp);
        }
        catch (IOException e) {

            this.update.fail("Unable to establish secure channel",
                       IssuerUpdateStatus.SE,
                       e);
        }
        catch (SecureElementException e) {
            
            this.update.fail("Unable to establish secure channel",
                       IssuerUpdateStatus.SE,
                       e);
        }
    }

    /* (non-Javadoc)
     * @see com.payment.terminal.ConnectionListener#onTransactionComplete(byte[], byte[], java.util.List, java.util.List)
     */
    @Override
    public void onTransactionComplete(byte[] serviceScript1,
                                      byte[] serviceScript2,
                                      List<byte[]> issuerUpdateScripts,
                                      List<byte[]> scripts2) {
        
        IssuerUpdate.LOG.trace("issuerUpdateReceived( {}, {})", HexUtils.toHex(serviceScript2), HexUtils.toHex(serviceScript1));

        // all good so apply the issuer update
        try {
            
            // Each service script is optional and skipped when null; the secure element receives
            // the service scripts, then both script lists, then finalCommand, in that order.
            if (serviceScript1 != null) {

                transmit(serviceScript1);
            }
            
            if (serviceScript2 != null) {
                
                transmit(serviceScript2);
            }
            
            sendScripts(issuerUpdateScripts);
            sendScripts(scripts2);
            transmit(finalCommand);
        }
        catch (SecureElementException e) {
            
            this.update.fail("Unable to apply issuer update",
                                           IssuerUpdateStatus.SE,
                                           e);
            // Returns so complete() is not also called after fail has released the latch and
            // disconnected.
            return;
        }

        // Reached only when every transmit above was accepted.
        this.update.complete();
    }

    /**
     * @see com.payment.terminal.ConnectionListener#onAuthorized(byte[], byte[], byte[], java.lang.String, java.lang.String)
     */
    @Override
    public void onAuthorized(byte[] firstScript,
                             byte[] secondScript,
                             byte[] thirdScript,
                             String processingType,
                             String serviceId) {

        IssuerUpdate.LOG.trace("tcpConnectionOpened( {}, {}, {}, {}, {})",
                           new Object[] {
                               HexUtils.toHex(firstScript),
                               HexUtils.toHex(secondScript),
                               HexUtils.toHex(thirdScript),
                               processingType,
                               serviceId});
                
        String amount;
        
        try {
            // Amount and currency are resolved before any script is sent, so a failure here leaves
            // this step's scripts unsent.
            amount = fetchAmount();
        } catch (TlvException e) {
            update.fail("Unable to apply get mobile status update command",
                    IssuerUpdateStatus.SE,
                    e);
            return;
        }
        catch (SecureElementException e) {
            update.fail("Unable to apply get mobile status update command",
                    IssuerUpdateStatus.SE,
                    e);
            return;
        }
        
        String currency;
        try {
            currency = fetchCurrency();

        } catch (SecureElementException e) {
            update.fail("Unable to apply get mobile status update command",
                    IssuerUpdateStatus.SE,
                    e);
            return;
        }
        
        // The connection builds the frame from the resolved amount and currency and the VMG's
        // processing type and service id; it is sent after the three scripts.
        byte[] capDU = this.update.getConnection().buildFrame(amount, currency, processingType, serviceId);
        try {

            transmit(firstScript);
            transmit(secondScript);
            transmit(thirdScript);
            byte[] getMobileDataResp = transmit(capDU);
            // The currency goes with the secure element's response; onTransactionComplete or an
            // error callback follows.
            this.update.getConnection().sendAuthorization(this.update.getSessionId(), getMobileDataResp, currency);
        }
        catch (IOException e) {

            this.update.fail("Unable to apply get mobile status update command",
                       IssuerUpdateStatus.SE,
                       e);
        }
        catch (SecureElementException e) {
            
            this.update.fail("Unable to apply get mobile status update command",
                       IssuerUpdateStatus.SE,
                       e);
        }
    }
    
    /**
     * Returns the preset amount, or reads it from the IURO on the secure element.
     */
    protected String fetchAmount() throws TlvException, SecureElementException {
        
        // A preset amount wins; otherwise the amount is read from the secure element and stored on
        // the owner, so a later connect on the same instance reuses it without asking again.
        if(this.update.amount == null){
            
            // The two status bytes are removed before the response is parsed as app selection
            // data, and the hex app data is the IURO handed to IuroUtils.
            String iuroHexString = AppSelectionData.parse(ByteArrays.withoutLastTwoBytes(transmit(CommandApdu.ofHex("80", "D8", "01", "00").toBytes()))).getAppData();
            IssuerUpdate.LOG.debug("IURO Hex String {}", iuroHexString);
            this.update.amount = IuroUtils.getAmount(HexUtils.fromHex(iuroHexString));
            IssuerUpdate.LOG.debug("issuer update amount {}", this.update.amount);
        }
        else{
            IssuerUpdate.LOG.debug("issuer update amount from config.json {}", this.update.amount);
        }
        return this.update.amount;
    
    }
    
    /**
     * @see com.payment.terminal.ConnectionListener#onStatusError(java.lang.String)
     */
    @Override
    public void onStatusError(String mgResponseCode) {
        
        // A VMG response code failure carries no cause exception, only the code in the message.
        this.update.fail("Invalid MG response code " + mgResponseCode,
                   IssuerUpdateStatus.MG_RESPONSE_CODE,
                   null);
    }
    
    /**
     * Returns the preset currency, or reads it from the secure element.
     */
    protected String fetchCurrency() throws SecureElementException {
        
        if(this.update.currency == null){
            // Takes the response bytes from offset 3 up to offset 5 and stores their hex on the
            // owner, so the secure element is queried only while no currency is set.
            this.update.currency = HexUtils.toHex(ByteArrays.copyRange(transmit(CommandApdu.ofHex("80", "CA", "9F", "51").toBytes()), 3, 5));
            IssuerUpdate.LOG.debug("issuer update currency {}", this.update.currency);
        }
        else{
            IssuerUpdate.LOG.debug("issuer update currency from config.json {}", this.update.currency);
        }
        return this.update.currency;
    }

    /**
     * @see com.payment.terminal.ConnectionListener#onNoResponse(java.lang.String)
     */
    @Override
    public void onNoResponse(String string) {
        
        this.update.fail("Invalid response recieved " + string,
                   IssuerUpdateStatus.INVALID_RESPONSE,
                   null);
    }

    /**
     * @see com.payment.terminal.ConnectionListener#onSocketError(java.lang.String)
     */
    @Override
    public void onSocketError(String string) {
        
        // The socket error text itself becomes the failure message under the NETWORK code.
        this.update.fail(string,
                   IssuerUpdateStatus.NETWORK,
                   null);
    }


}
